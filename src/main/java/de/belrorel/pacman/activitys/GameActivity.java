/*
 * Runs one game round on screen. A GameSurface is built in code and placed below the inventory
 * bar, and this activity registers itself as its listener so the surface can report bin hits,
 * inventory changes, score, warnings and the end of the game. Each view change from those
 * callbacks is posted with runOnUiThread. The inventory bar mirrors the surface's list in seven
 * slots, and tapping a slot hands the item back to the surface together with binType, which is set
 * while the bin panel is open and cleared when it closes. Leaving the round by back press, restart
 * or game over opens MenuActivity with a message string ID.
 */
package de.belrorel.pacman.activitys;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import de.belrorel.pacman.R;
import de.belrorel.pacman.enums.GameObjectType;
import de.belrorel.pacman.enums.TrashType;
import de.belrorel.pacman.game.GameSurface;
import de.belrorel.pacman.game.objects.Bin;
import de.belrorel.pacman.game.objects.GameObject;

import java.util.ArrayList;
import java.util.Random;

public class GameActivity extends SampleActivity implements GameSurface.GameListener {

    TextView textViewScore, textViewWarningCause, textViewWarningGoodToKnow, textViewBinType;
    ConstraintLayout constraintLayoutInv, constraintLayoutBin, constraintLayoutWarning;
    Button buttonBinClose, buttonWarning;
    GameSurface gameSurface;
    /**
     * The seven ImageView and ImageButton slots are kept in matching order, so entry i of the
     * inventory list drives both inv(i+1) and invBtn(i+1).
     */
    ImageView inv1, inv2, inv3, inv4, inv5, inv6, inv7;
    ImageButton invBtn1, invBtn2, invBtn3, invBtn4, invBtn5, invBtn6, invBtn7;
    /**
     * Type of the bin whose panel is open, or null when none is. applyDetection sets it, every
     * inventory tap passes it along, and the close button resets it.
     */
    Enum binType = null;

    /**
     * Set all Layouts and Listeners
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        constraintLayoutInv = findViewById(R.id.constraintLayoutInv);
        inv1 = findViewById(R.id.invImage1);
        inv2 = findViewById(R.id.invImage2);
        inv3 = findViewById(R.id.invImage3);
        inv4 = findViewById(R.id.invImage4);
        inv5 = findViewById(R.id.invImage5);
        inv6 = findViewById(R.id.invImage6);
        inv7 = findViewById(R.id.invImage7);
        textViewScore = findViewById(R.id.textViewScore);
        constraintLayoutBin = findViewById(R.id.constraintLayoutBin);
        textViewBinType = findViewById(R.id.textViewBinType);
        buttonBinClose = findViewById(R.id.buttonBinClose);
        invBtn1 = findViewById(R.id.invBtn1);
        invBtn2 = findViewById(R.id.invBtn2);
        invBtn3 = findViewById(R.id.invBtn3);
        invBtn4 = findViewById(R.id.invBtn4);
        invBtn5 = findViewById(R.id.invBtn5);
        invBtn6 = findViewById(R.id.invBtn6);
        invBtn7 = findViewById(R.id.invBtn7);
        constraintLayoutWarning = findViewById(R.id.constraintLayoutWarning);
        textViewWarningCause = findViewById(R.id.textViewWarningCause);
        textViewWarningGoodToKnow = findViewById(R.id.textViewWarningGoodToKnow);
        buttonWarning = findViewById(R.id.buttonWarning);

        ConstraintLayout cl = findViewById(R.id.constraintLayoutGame);

        // The surface is created in code rather than in the layout, so it needs a generated ID
        // before ConstraintSet can address it. Adding it at child index 0 draws it beneath the
        // inventory bar and the bin and warning panels.
        gameSurface = new GameSurface(getApplicationContext());
        gameSurface.setObjectDetector(this);
        gameSurface.setId(View.generateViewId());
        cl.addView(gameSurface, 0);
        ConstraintSet cs = new ConstraintSet();
        cs.clone(cl);
        // A size of 0 with constraints on both sides makes the surface fill the space between
        // them. Target ID 0 is the parent, so the surface spans the parent's width and runs from
        // the inventory bar's bottom to the parent's bottom.
        cs.constrainHeight(gameSurface.getId(), 0);
        cs.constrainWidth(gameSurface.getId(), 0);
        cs.connect(gameSurface.getId(), ConstraintSet.LEFT, 0, ConstraintSet.LEFT, 0);
        cs.connect(gameSurface.getId(), ConstraintSet.RIGHT, 0, ConstraintSet.RIGHT, 0);
        cs.connect(gameSurface.getId(), ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM, 0);
        cs.connect(gameSurface.getId(), ConstraintSet.TOP, constraintLayoutInv.getId(), ConstraintSet.BOTTOM, 0);
        cs.applyTo(cl);

        // Closing the bin panel resumes the game thread on the surface's holder and calls
        // closeBin. It then refreshes the inventory slots and clears binType, so later taps are
        // sent with null.
        buttonBinClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                constraintLayoutBin.setVisibility(View.GONE);
                gameSurface.startGameThread(gameSurface.getHolder());
                gameSurface.closeBin();
                gameSurface.updateInventory();
                binType = null;
            }
        });

        // The warning panel only hides itself; the game thread is left as it is.
        buttonWarning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                constraintLayoutWarning.setVisibility(View.GONE);
            }
        });

        // Each inventory button hides itself before its index is worked out, so a slot can be
        // tapped only once until updateInventory shows it again.
        ImageButton[] imageButtons = {invBtn1, invBtn2, invBtn3, invBtn4, invBtn5, invBtn6, invBtn7};
        for (final ImageButton ib : imageButtons) {
            ib.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The index sent to the surface is the number of still visible buttons
                            // left of the tapped one, not its slot number, so buttons hidden by
                            // earlier taps are skipped. Example: tap invBtn1, then invBtn3 while
                            // invBtn2 is still shown. invBtn1 is now GONE and invBtn2 VISIBLE, so
                            // invButton becomes 1.
                            int invButton = 0;
                            v.setVisibility(View.GONE);

                            //Check which Button was pressed and determine the inventory index
                            switch (v.getId()) {
                                case R.id.invBtn1:
                                    invButton = 0;
                                    break;
                                case R.id.invBtn2:
                                    if (invBtn1.getVisibility() == View.VISIBLE) {
                                        invButton = 1;
                                    }
                                    break;
                                case R.id.invBtn3:
                                    if (invBtn1.getVisibility() == View.VISIBLE) {
                                        invButton++;
                                    }
                                    if (invBtn2.getVisibility() == View.VISIBLE) {
                                        invButton++;
                                    }
                                    break;
                                case R.id.invBtn4:
                                    if (invBtn1.getVisibility() == View.VISIBLE) {
                                        invButton++;
                                    }
                                    if (invBtn2.getVisibility() == View.VISIBLE) {
                                        invButton++;
                                    }
                                    if (invBtn3.getVisibility() == View.VISIBLE) {
                                        invButton++;
                                    }
                                    break;
                                case R.id.invBtn5:
                                    if (invBtn1.getVisibility() == View.VISIBLE) {
                                        invButton++;
                                    }
                                    if (invBtn2.getVisibility() == View.VISIBLE) {
                                        invButton++;
                                    }
                                    if (invBtn3.getVisibility() == View.VISIBLE) {
                                        invButton++;
                                    }
                                    if (invBtn4.getVisibility() == View.VISIBLE) {
                                        invButton++;
                                    }
                                    break;
                                case R.id.invBtn6:
                                    if (invBtn1.getVisibility() == View.VISIBLE) {
                                        invButton++;
                                    }
                                    if (invBtn2.getVisibility() == View.VISIBLE) {
                                        invButton++;
                                    }
                                    if (invBtn3.getVisibility() == View.VISIBLE) {
                                        invButton++;
                                    }
                                    if (invBtn4.getVisibility() == View.VISIBLE) {
                                        invButton++;
                                    }
                                    if (invBtn5.getVisibility() == View.VISIBLE) {
                                        invButton++;
                                    }
                                    break;
                                case R.id.invBtn7:
                                    if (invBtn1.getVisibility() == View.VISIBLE) {
                                        invButton++;
                                    }
                                    if (invBtn2.getVisibility() == View.VISIBLE) {
                                        invButton++;
                                    }
                                    if (invBtn3.getVisibility() == View.VISIBLE) {
                                        invButton++;
                                    }
                                    if (invBtn4.getVisibility() == View.VISIBLE) {
                                        invButton++;
                                    }
                                    if (invBtn5.getVisibility() == View.VISIBLE) {
                                        invButton++;
                                    }
                                    if (invBtn6.getVisibility() == View.VISIBLE) {
                                        invButton++;
                                    }
                                    break;
                                // An ID outside the seven buttons returns without calling the
                                // surface, so nothing is removed.
                                default:
                                    return;
                            }
                            // The surface receives the computed index, the open bin type or null,
                            // and the tapped view.
                            gameSurface.removeInvItem(invButton, binType, v);
                        }
                    });
                }
            });
        }
    }

    /**
     * On restart, return to the menu with a cancel message
     */
    @Override
    protected void onRestart() {
        // Coming back to a stopped game does not continue the round. onPause has already stopped
        // the game thread, and the menu is opened with the cancel message instead.
        super.onRestart();
        Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
        intent.putExtra("stringID", R.string.cancelGame);
        startActivity(intent);
    }

    /**
     * Stop the Gamethread
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Stops the loop of the surface's thread. In this class, only the bin close button starts
        // it again.
        gameSurface.getGameThread().setRunning(false);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first. Then the game thread is stopped and the menu is
        // opened with the same cancel message that onRestart uses.
        super.onBackPressed();
        gameSurface.getGameThread().setRunning(false);
        Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
        intent.putExtra("stringID", R.string.cancelGame);
        startActivity(intent);
    }

    @Override
    public void applyDetection(GameObject go) {
        // Only bins react; any other object type is ignored. A bin that is not paper, plastic or
        // organic is treated as a bottle bin.
        if (go.getType() == GameObjectType.BIN) {
            Bin detectedBin = (Bin) go;
            final int binText;
            if (detectedBin.getTrashType() == TrashType.PAPER) {
                binType = TrashType.PAPER;
                binText = R.string.binPaper;
            } else if (detectedBin.getTrashType() == TrashType.PLASTIC) {
                binType = TrashType.PLASTIC;
                binText = R.string.binPlastic;
            } else if (detectedBin.getTrashType() == TrashType.ORGANIC) {
                binType = TrashType.ORGANIC;
                binText = R.string.binOrganic;
            } else {
                binType = TrashType.BOTTLE;
                binText = R.string.binBottle;
            }
            // binType is set on the calling thread; the bin label and the visibility change are
            // posted to the UI thread, since the game thread may not touch views.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    textViewBinType.setText(binText);
                    constraintLayoutBin.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void updateInventory(final ArrayList<Enum> inventory) {
        // All five bitmaps are decoded again on every call. The list must hold at most seven
        // entries, one per slot, or the loops index past the arrays.
        Bitmap bmPaper = BitmapFactory.decodeResource(getResources(), R.drawable.trash_paper);
        Bitmap bmPlastic = BitmapFactory.decodeResource(getResources(), R.drawable.trash_plastic);
        Bitmap bmOrganic = BitmapFactory.decodeResource(getResources(), R.drawable.trash_organic);
        Bitmap bmBottle = BitmapFactory.decodeResource(getResources(), R.drawable.trash_bottle);
        final Bitmap bmEmptyInv = BitmapFactory.decodeResource(getResources(), R.drawable.inv_empty);
        final ImageView[] invImg = {inv1, inv2, inv3, inv4, inv5, inv6, inv7};
        final ImageButton[] invBtn = {invBtn1, invBtn2, invBtn3, invBtn4, invBtn5, invBtn6, invBtn7};
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int i = 0;
                int size = inventory.size();
                // Filled slots show their item on both the image and the button and make the
                // button tappable. Any entry that is not paper, plastic or organic shows the
                // bottle image. Example: with three items, slots 0 to 2 are filled and visible,
                // and slots 3 to 6 get the empty image with their buttons GONE.
                for (i = 0; i < size; i++) {
                    if (inventory.get(i) == TrashType.PAPER) {
                        invImg[i].setImageBitmap(bmPaper);
                        invBtn[i].setImageBitmap(bmPaper);
                    } else if (inventory.get(i) == TrashType.PLASTIC) {
                        invImg[i].setImageBitmap(bmPlastic);
                        invBtn[i].setImageBitmap(bmPlastic);
                    } else if (inventory.get(i) == TrashType.ORGANIC) {
                        invImg[i].setImageBitmap(bmOrganic);
                        invBtn[i].setImageBitmap(bmOrganic);
                    } else {
                        invImg[i].setImageBitmap(bmBottle);
                        invBtn[i].setImageBitmap(bmBottle);
                    }
                    invBtn[i].setVisibility(View.VISIBLE);
                }
                for (i = size; i < 7; i++) {
                    invImg[i].setImageBitmap(bmEmptyInv);
                    invBtn[i].setImageBitmap(bmEmptyInv);
                    invBtn[i].setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void updateScore(final int score) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The score is shown as plain decimal text.
                textViewScore.setText(String.valueOf(score));
            }
        });
    }

    @Override
    public void gameOver(final int stringID, final int score) {
        //Check highscore
        SharedPreferences sp = getApplicationContext().getSharedPreferences("pacman", MODE_PRIVATE);
        // The best score is kept under "highscore" in the private "pacman" preferences that
        // MenuActivity reads. It is replaced only when this score is strictly higher, so a tie
        // leaves it as is, and apply writes it in the background.
        int currentHs = sp.getInt("highscore", 0);
        if (score > currentHs) {
            SharedPreferences.Editor spe = sp.edit();
            spe.putInt("highscore", score);
            spe.apply();
        }


        // MenuActivity shows the message for stringID and the score taken from these extras. Any
        // exception while starting it is printed and otherwise ignored.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
                    intent.putExtra("stringID", stringID);
                    intent.putExtra("score", score);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void showWarning(final int stringID) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // stringID must be a string resource. The good-to-know line is a random entry of
                // the information array, which must not be empty, because nextInt(0) throws.
                textViewWarningCause.setText(stringID);
                Random r = new Random();
                String[] goodToKnow = getResources().getStringArray(R.array.information);
                String gtk = goodToKnow[r.nextInt(goodToKnow.length)];
                textViewWarningGoodToKnow.setText(gtk);
                constraintLayoutWarning.setVisibility(View.VISIBLE);
            }
        });
    }
}
