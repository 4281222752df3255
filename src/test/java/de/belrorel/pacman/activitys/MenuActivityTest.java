/*
 * Checks MenuActivity under Robolectric. One test shows the high score from the "pacman"
 * preferences. Another shows the message and score from the intent's stringID and score extras.
 * The rest check that Start opens GameActivity with its surface laid out below the inventory bar,
 * and that back goes to the home screen.
 */
package de.belrorel.pacman.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.belrorel.pacman.R;
import de.belrorel.pacman.game.GameSurface;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    /**
     * Same preferences file and key that GameActivityTest sees GameActivity write;
     * firstRunShowsHighscoreZeroOnly relies on the test starting with no stored value.
     */
    private final SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("pacman", Context.MODE_PRIVATE);

    @Test
    public void firstRunShowsHighscoreZeroOnly() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        assertEquals("High score: 0", menu.textViewHighscore.getText().toString());
        // On a first run, the menu is expected to store the high score as well as show 0.
        assertTrue(sp.contains("highscore"));
        // Without extras, the message and the last score stay hidden.
        assertEquals(View.GONE, menu.textViewMess.getVisibility());
        assertEquals(View.GONE, menu.textViewScoreMenu.getVisibility());
    }

    @Test
    public void extrasShowMessageAndScore() {
        sp.edit().putInt("highscore", 42).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class)
                .putExtra("stringID", R.string.collisionP).putExtra("score", 7);
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, intent).setup().get();
        assertEquals(menu.getString(R.string.collisionP), menu.textViewMess.getText().toString());
        assertEquals(View.VISIBLE, menu.textViewMess.getVisibility());
        assertEquals("Your score: 7", menu.textViewScoreMenu.getText().toString());
        assertEquals(View.VISIBLE, menu.textViewScoreMenu.getVisibility());
        assertEquals("High score: 42", menu.textViewHighscore.getText().toString());
    }

    @Test
    public void startButtonStartsGameWithSurfaceBelowInventory() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.btnStart.performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
        GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        ViewGroup root = game.findViewById(R.id.constraintLayoutGame);
        // The surface is expected to be the layout's first child, so that it starts just below the
        // inventory bar and fills the rest of the layout's height and all of its width.
        View surface = root.getChildAt(0);
        assertTrue(surface instanceof GameSurface);
        assertEquals(game.constraintLayoutInv.getBottom(), surface.getTop());
        assertEquals(root.getHeight(), surface.getBottom());
        assertEquals(root.getWidth(), surface.getWidth());
    }

    @Test
    public void backPressGoesHome() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.onBackPressed();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        // Back is expected to start the home screen: an ACTION_MAIN intent with CATEGORY_HOME.
        assertEquals(Intent.ACTION_MAIN, intent.getAction());
        assertTrue(intent.hasCategory(Intent.CATEGORY_HOME));
    }
}
