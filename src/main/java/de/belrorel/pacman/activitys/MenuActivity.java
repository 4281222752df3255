/*
 * Shows the menu between rounds. It displays an optional message and last score taken from intent
 * extras, and the high score from the "pacman" preferences that GameActivity updates. Its button
 * starts a new GameActivity.
 */
package de.belrorel.pacman.activitys;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import de.belrorel.pacman.R;

public class MenuActivity extends SampleActivity {

    TextView textViewMess, textViewScoreMenu, textViewHighscore;
    Button btnStart;

    /**
     * Layout of MenuActivity
     *
     * @param savedInstanceState parent
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        // Hides the status bar and the navigation bar for this screen.
        this.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        btnStart = findViewById(R.id.btnStart);
        textViewMess = findViewById(R.id.textViewMessage);
        textViewScoreMenu = findViewById(R.id.textViewScoreMenu);
        textViewHighscore = findViewById(R.id.textViewHighscore);


        //When Button is clicked, start the GameActivity
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent activityGameIntent = new Intent(getApplicationContext(), GameActivity.class);
                startActivity(activityGameIntent);
            }
        });

        //When this Activity is called with avaliable StringID as Extra, show it to User
        if (getIntent().hasExtra("stringID")) {
            // The extra is checked first, so the R.string.xxx fallback applies only if "stringID"
            // holds something other than an int.
            textViewMess.setText(getString(getIntent().getIntExtra("stringID", R.string.xxx)));
            textViewMess.setVisibility(View.VISIBLE);
        }
        //Show Score to User
        if (getIntent().hasExtra("score")) {
            // Both yourScore and highscore are format strings that take the number as their
            // argument.
            textViewScoreMenu.setText(getString(R.string.yourScore, getIntent().getIntExtra("score", 0)));
            textViewScoreMenu.setVisibility(View.VISIBLE);
        }
        //Show Highscore to User
        SharedPreferences sp = getApplicationContext().getSharedPreferences("pacman", MODE_PRIVATE);
        //Create SharedPreferences if not avaliable
        if (!sp.contains("highscore")) {
            // Writes 0 when the key is missing, so the key exists from then on. The read below
            // also defaults to 0, so the shown value is the same either way.
            SharedPreferences.Editor spe = sp.edit();
            spe.putInt("highscore", 0);
            spe.apply();
        }
        int currentHs = sp.getInt("highscore", 0);
        textViewHighscore.setText(getString(R.string.highscore, currentHs));
    }

    /**
     * BACK Buttonpress goes to the home screen instead of leaving to a previous Activity
     */
    @Override
    public void onBackPressed() {
        // Starting the home intent sends the app to the background without finishing this
        // activity, because super.onBackPressed is not called.
        Intent in = new Intent(Intent.ACTION_MAIN);
        in.addCategory(Intent.CATEGORY_HOME);
        startActivity(in);
    }
}
