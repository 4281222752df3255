/*
 * Drives GameActivity under Robolectric and checks the round's rules through GameSurface's private
 * fields, which ReflectionHelpers reads and sets by name. Each test gets a fresh round from
 * startRound, with its game thread already running. Tests that step the game by hand call
 * stopThread first, so surface.update then runs only on the test thread and nothing else changes
 * the fields while they are checked. stopThread runs again after every test; a second
 * setRunning(false) and join on an ended thread return at once. idle drains the main looper, so
 * views are checked only after work the round posted there has run.
 */
package de.belrorel.pacman.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import de.belrorel.pacman.R;
import de.belrorel.pacman.enums.TrashType;
import de.belrorel.pacman.game.GameSurface;
import de.belrorel.pacman.game.GameThread;
import de.belrorel.pacman.game.objects.AngryPeople;
import de.belrorel.pacman.game.objects.GameObject;
import de.belrorel.pacman.game.objects.PacMan;
import de.belrorel.pacman.game.objects.Trash;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * Set anew by startRound for each test; holder is kept so that
     * leavingRoundStopsThreadAndOpensMenu can replay surfaceDestroyed and surfaceCreated on the
     * same surface.
     */
    private ActivityController<GameActivity> controller;
    private GameActivity activity;
    private GameSurface surface;
    private SurfaceHolder holder;

    /** Starts a round as a device does: the activity, then surfaceCreated from the surface's holder. */
    @Before
    public void startRound() {
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        surface = activity.gameSurface;
        ShadowSurfaceView.FakeSurfaceHolder fake = ((ShadowSurfaceView) shadowOf((SurfaceView) surface)).getFakeSurfaceHolder();
        holder = fake;
        // Robolectric's fake holder does not call its callbacks by itself, so surfaceCreated is
        // called by hand on each one; the tests expect a running thread after this.
        for (SurfaceHolder.Callback callback : fake.getCallbacks()) callback.surfaceCreated(fake);
    }

    @After
    public void stopThread() throws InterruptedException {
        // join after setRunning(false) waits for the current tick to finish, so no update runs
        // alongside the code that follows.
        surface.getGameThread().setRunning(false);
        surface.getGameThread().join();
    }

    /**
     * The field names are looked up at run time, so renaming a field in GameSurface breaks these
     * helpers only when a test runs.
     */
    private PacMan pacMan() {
        return ReflectionHelpers.getField(surface, "pacMan");
    }

    private List<Enum> inventory() {
        return ReflectionHelpers.getField(surface, "inventory");
    }

    /** Lays a trash of the given type where PacMan stands, as a person's throw does. */
    private Trash trashOnPacMan(TrashType type) {
        // Uses PacMan's own position, so the next update finds the two touching; the trash goes
        // into both objects and trashes, because collecting it is expected to remove it from both.
        Trash trash = new Trash(surface.getBitmapSample(), pacMan().getX(), pacMan().getY(), type);
        ReflectionHelpers.<List<GameObject>>getField(surface, "objects").add(trash);
        ReflectionHelpers.<List<Trash>>getField(surface, "trashes").add(trash);
        return trash;
    }

    private void assertMenuOpenedWithCancel() {
        // getNextStartedActivity takes the intent off Robolectric's queue, so each call checks a
        // different start.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(R.string.cancelGame, intent.getIntExtra("stringID", 0));
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The three events span 20 ms, so even a 30 pixel move is fast; in swipesTurnPacMan that short
     * swipe is expected to fail on distance, not on speed.
     */
    private void swipe(float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void threadRunsTicksUntilStopped() throws InterruptedException {
        GameThread thread = surface.getGameThread();
        // PacMan starts with rowUsing 0, downwards, so a larger y after 200 ms shows that the
        // thread ticks without any update call from the test.
        int y = pacMan().getY();
        Thread.sleep(200);
        assertTrue(pacMan().getY() > y);
        thread.setRunning(false);
        thread.join(2000);
        assertFalse(thread.isAlive());
    }

    @Test
    public void binHitOpensPanelAndClosingTurnsPacManAway() throws InterruptedException {
        // PacMan starts downwards and runs into the organic bin, which stops the thread.
        GameThread thread = surface.getGameThread();
        // Waits up to five seconds for the thread to end on its own; if the join times out, the
        // thread is still alive and the next assertion fails.
        thread.join(5000);
        assertFalse(thread.isAlive());
        idle();
        assertEquals(View.VISIBLE, activity.constraintLayoutBin.getVisibility());
        assertEquals(activity.getString(R.string.binOrganic), activity.textViewBinType.getText().toString());
        assertEquals(TrashType.ORGANIC, activity.binType);

        // Holds one item, so after closing, the panel's first inventory button is expected to be
        // visible.
        inventory().add(TrashType.PAPER);
        activity.buttonBinClose.performClick();
        idle();
        assertEquals(View.GONE, activity.constraintLayoutBin.getVisibility());
        assertNotSame(thread, surface.getGameThread());
        assertTrue(surface.getGameThread().isRunning());
        // Closing reverses PacMan: downwards 0 becomes upwards 3.
        assertEquals(3, pacMan().getRowUsing());
        assertEquals(View.VISIBLE, activity.invBtn1.getVisibility());
        assertNull(activity.binType);

        // Stops the thread restarted by closing, so the loop below calls closeBin alone and checks
        // the other three reversals: left 1 to right 2, right to left, top 3 to bottom 0.
        stopThread();
        int[][] rows = {{1, 2}, {2, 1}, {3, 0}};
        for (int[] row : rows) {
            pacMan().setRowUsing(row[0]);
            surface.closeBin();
            assertEquals(row[1], pacMan().getRowUsing());
        }
    }

    @Test
    public void collectingTrashUpToSevenItems() throws InterruptedException {
        stopThread();
        List<GameObject> objects = ReflectionHelpers.getField(surface, "objects");
        List<Trash> trashes = ReflectionHelpers.getField(surface, "trashes");
        Trash trash = trashOnPacMan(TrashType.PLASTIC);
        // One update with the thread stopped is expected to move the piece into the inventory,
        // remove it from the field and raise the score from 0 to 1.
        surface.update();
        idle();
        assertEquals(Arrays.asList(TrashType.PLASTIC), inventory());
        assertFalse(objects.contains(trash) || trashes.contains(trash));
        assertEquals("1", activity.textViewScore.getText().toString());
        assertEquals(View.VISIBLE, activity.invBtn1.getVisibility());

        // Six more items make seven; an eighth piece under PacMan is expected to stay on the
        // field, so seven is the inventory's cap.
        for (int i = 0; i < 6; i++) inventory().add(TrashType.PAPER);
        Trash eighth = trashOnPacMan(TrashType.BOTTLE);
        surface.update();
        assertEquals(7, inventory().size());
        assertTrue(objects.contains(eighth));
    }

    @Test
    public void runningIntoPersonEndsGameAndKeepsHigherScore() throws InterruptedException {
        stopThread();
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("pacman", Context.MODE_PRIVATE);
        sp.edit().putInt("highscore", 20).commit();
        ReflectionHelpers.setField(surface, "score", 25);
        List<AngryPeople> people = ReflectionHelpers.getField(surface, "angryPeople");
        // Puts the first person on PacMan's place, so the next update finds a collision.
        ReflectionHelpers.setField(people.get(0), "x", pacMan().getX());
        ReflectionHelpers.setField(people.get(0), "y", pacMan().getY());
        surface.update();
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(R.string.collisionP, intent.getIntExtra("stringID", 0));
        assertEquals(25, intent.getIntExtra("score", 0));
        // The round ends with collisionP and score 25, and the stored high score rises from 20 to
        // 25.
        assertEquals(25, sp.getInt("highscore", 0));

        // A later, lower score of 10 must leave 25 in place.
        activity.gameOver(R.string.collisionP, 10);
        assertEquals(25, sp.getInt("highscore", 0));
    }

    @Test
    public void thousandTicksSpawnPeopleAndTrashInsideTheSurface() throws InterruptedException {
        stopThread();
        // Counts spawns from zero; 1000 ticks are about 33 seconds at 30 ticks a second, and they
        // are expected to add two people to the first one and lay 11 pieces in all, on the field
        // or collected.
        ReflectionHelpers.setField(surface, "timeSinceStart", 0);
        for (int i = 0; i < 1000; i++) surface.update();
        List<AngryPeople> people = ReflectionHelpers.getField(surface, "angryPeople");
        List<Trash> trashes = ReflectionHelpers.getField(surface, "trashes");
        assertEquals(3, people.size());
        assertEquals(11, trashes.size() + inventory().size());
        // PacMan ran down into the corner; people stay inside the field.
        int maxX = surface.getWidth() - surface.getBitmapSample().getWidth();
        int maxY = surface.getHeight() - surface.getBitmapSample().getHeight();
        // Heading down from the start, PacMan ends at x 0 and at maxY, the lowest place that keeps
        // its bitmap inside, as GameObject.move clamps it.
        assertEquals(0, pacMan().getX());
        assertEquals(maxY, pacMan().getY());
        for (AngryPeople person : people) {
            assertTrue(person.getX() >= 0 && person.getX() <= maxX && person.getY() >= 0 && person.getY() <= maxY);
        }
    }

    @Test
    public void swipesTurnPacMan() {
        // 30 pixels to the left is under the 100 pixel swipe distance, so rowUsing stays 0.
        swipe(200, 200, 170, 200);
        assertEquals(0, pacMan().getRowUsing());
        // 150 pixels left against 10 down: the x axis is larger, so this counts as a left swipe,
        // 1.
        swipe(200, 200, 50, 210);
        assertEquals(1, pacMan().getRowUsing());
        // 200 pixels up against 10 across counts as a top swipe, 3.
        swipe(200, 300, 190, 100);
        assertEquals(3, pacMan().getRowUsing());
    }

    @Test
    public void sortingScoresAndWarnsOnWrongBin() throws InterruptedException {
        stopThread();
        // Opens the panel for the paper bin, so binType becomes paper.
        activity.applyDetection(ReflectionHelpers.getField(surface, "paperBin"));
        inventory().addAll(Arrays.asList(TrashType.PAPER, TrashType.PLASTIC));
        ReflectionHelpers.setField(surface, "score", 5);
        // Shows buttons for the items added by reflection.
        surface.updateInventory();
        activity.invBtn1.performClick();
        assertEquals(Arrays.asList(TrashType.PLASTIC), inventory());
        // Paper into the paper bin adds 10: 5 becomes 15, and the item leaves the inventory.
        assertEquals("15", activity.textViewScore.getText().toString());

        activity.invBtn2.performClick();
        assertEquals(Arrays.asList(TrashType.PLASTIC), inventory());
        // Plastic into the paper bin brings the score from 15 to 0 and keeps the item; its button
        // stays invBtn2, so the removed item's button is hidden rather than the rest moving left.
        assertEquals("0", activity.textViewScore.getText().toString());
        assertEquals(View.VISIBLE, activity.invBtn2.getVisibility());
        assertEquals(View.VISIBLE, activity.constraintLayoutWarning.getVisibility());
        assertEquals(activity.getString(R.string.wrongBin), activity.textViewWarningCause.getText().toString());
        assertTrue(Arrays.asList(activity.getResources().getStringArray(R.array.information))
                .contains(activity.textViewWarningGoodToKnow.getText().toString()));
        activity.buttonWarning.performClick();
        assertEquals(View.GONE, activity.constraintLayoutWarning.getVisibility());
    }

    @Test
    public void slotIndexCountsVisibleButtonsLeftOfIt() throws InterruptedException {
        stopThread();
        // Set directly, without the panel, since the clicks only need the open bin's type.
        activity.binType = TrashType.PAPER;
        inventory().addAll(Arrays.asList(TrashType.PAPER, TrashType.PLASTIC, TrashType.PAPER));
        surface.updateInventory();
        activity.invBtn1.performClick();
        // With invBtn1 hidden, invBtn3 has one visible button to its left, so it stands for index
        // 1 of [PLASTIC, PAPER], the second paper: 10 plus 10 gives 20.
        activity.invBtn3.performClick();
        assertEquals(Arrays.asList(TrashType.PLASTIC), inventory());
        assertEquals("20", activity.textViewScore.getText().toString());
    }

    @Test
    public void leavingRoundStopsThreadAndOpensMenu() {
        // Pausing is expected to stop the thread, and restarting to send the player to the menu
        // with cancelGame.
        controller.pause();
        assertFalse(surface.getGameThread().isRunning());
        controller.stop().restart();
        assertMenuOpenedWithCancel();

        // Coming back builds the surface again: it holds the four bins and one person, once.
        surface.surfaceDestroyed(holder);
        surface.surfaceCreated(holder);
        // Four bins and one person make 5; had the old lists been kept and added to, there would
        // be more.
        assertEquals(5, ReflectionHelpers.<List<GameObject>>getField(surface, "objects").size());
        assertEquals(1, ReflectionHelpers.<List<AngryPeople>>getField(surface, "angryPeople").size());
        controller.start().resume();
        // Back is expected to stop the thread and open the menu with cancelGame, as leaving does.
        activity.onBackPressed();
        assertFalse(surface.getGameThread().isRunning());
        assertMenuOpenedWithCancel();
    }
}
