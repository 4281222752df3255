/*
 * Common base class of MenuActivity and GameActivity. Both use only what Activity has.
 */
package de.belrorel.pacman.activitys;

import android.app.Activity;

public class SampleActivity extends Activity {
}
