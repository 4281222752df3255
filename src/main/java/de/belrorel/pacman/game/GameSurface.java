/*
 * Holds the whole game state and logic on a SurfaceView. The constructor loads every bitmap and
 * wires swipes to PacMan's direction. surfaceCreated places PacMan, four corner bins and one
 * person at the centre, then starts a GameThread. update advances a tick counter, spawns people
 * and trash on fixed tick multiples, moves the actors and reacts to the first object PacMan
 * touches. The list objects holds everything that can be hit, while trashes and angryPeople hold
 * the subsets that are drawn or moved, so additions and removals go to both. Results leave through
 * GameListener; removeInvItem scores a sorting choice and closeBin turns PacMan away from a bin.
 */
package de.belrorel.pacman.game;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.core.content.ContextCompat;

import de.belrorel.pacman.R;
import de.belrorel.pacman.enums.GameObjectType;
import de.belrorel.pacman.enums.TrashType;
import de.belrorel.pacman.game.objects.AngryPeople;
import de.belrorel.pacman.game.objects.Bin;
import de.belrorel.pacman.game.objects.GameObject;
import de.belrorel.pacman.game.objects.PacMan;
import de.belrorel.pacman.game.objects.Trash;
import de.belrorel.pacman.listener.OnSwipeTouchListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class GameSurface extends SurfaceView implements SurfaceHolder.Callback {

    //Interface durch das Ereignisse mit anderen Komponenten ausgetauscht werden.
    public interface GameListener {
        /**
         * message is a string resource id, such as R.string.collisionP.
         */
        void gameOver(int message, int score);
        void updateInventory(ArrayList<Enum> inventory);
        void updateScore(int score);
        /**
         * Receives the bin PacMan ran into, after the thread has been stopped.
         */
        void applyDetection(GameObject object);
        void showWarning(int warning);
    }
    //Konstanten zur Spiellogik
    private final int ANGRYPEOPLESPAWN = 500;   //Zeit für die Spawnrate der bösen Bürger
    private final int TRASHSPAWN = 90;          //Zeit für die Spawnrate des Abfalls
    /**
     * Radius in pixels, compared with the distance between the centres of PacMan and an object.
     */
    private final int DETECTIONDISTACE = 58;    //Erkennungsradius
    //Zeiger, auf weitere Komponenten im Spiel
    private GameThread gameThread;
    private PacMan pacMan;
    private Bin paperBin;
    private Bin plasticBin;
    private Bin organicBin;
    private Bin bottleBin;
    //Listen zur Speicherung von Spielelementen
    private List<Trash> trashes = new ArrayList<>();
    private List<AngryPeople> angryPeople = new ArrayList<>();
    /**
     * Bins are added first, then people and trash, so a bin is checked first in
     * collisionDetection.
     */
    private List<GameObject> objects = new ArrayList<>();
    //Weitere Attribute
    private GameListener gameListener = null;
    /**
     * Stays 10 unless the constructor lowers it to 5 on short displays.
     */
    private int MOVEDISTACE = 10;               //Bewegung in Pixel bei Eingabe
    /**
     * Holds TrashType values; collection is allowed while the size is 6 or less, so it holds at
     * most 7.
     */
    private ArrayList<Enum> inventory = new ArrayList<>();  //Inventar von PacMan
    private int score = 0;                              //Punktestand
    /**
     * Counts update calls; spawning is keyed to its multiples.
     */
    private int timeSinceStart = 0;                     //Messuerung der vergangenen zeit im Spiel
    //Spielbilder
    Bitmap bitmapSample;
    Bitmap pacManBitmap;
    Bitmap trashBitmap;
    Bitmap angryPeopleBitmap;
    Bitmap binPaperBitmap;
    Bitmap binPlasticBitmap;
    Bitmap binOrganicBitmap;
    Bitmap binBottleBitmap;
    Bitmap trashPaperBitmap;
    Bitmap trashPlasticBitmap;
    Bitmap trashOrganicBitmap;
    Bitmap trashBottleBitmap;
    Bitmap spawnPoint;

    public GameSurface(Context context) {
        super(context);
        this.setFocusable(true);
        this.getHolder().addCallback(this);
        //OnTouchListener der den Gesten eine Bewegungsrichtung zuordnet.
        this.setOnTouchListener(new OnSwipeTouchListener(getContext()) {
            @Override
            public void onSwipeRight() {
                // Row indices are bottom 0, left 1, right 2, top 3; closeBin relies on this
                // pairing of opposites.
                if (gameThread.isRunning()) pacMan.setRowUsing(2);
            }

            @Override
            public void onSwipeLeft() {
                if (gameThread.isRunning()) pacMan.setRowUsing(1);
            }

            @Override
            public void onSwipeBottom() {
                if (gameThread.isRunning()) pacMan.setRowUsing(0);
            }

            @Override
            public void onSwipeTop() {
                if (gameThread.isRunning()) pacMan.setRowUsing(3);
            }
        });
        //Festlegung der Bewegungsdistanz abhängig von der verfügbaren Pixelanzahl
        if ((Resources.getSystem().getDisplayMetrics().heightPixels) < 1080) setMOVEDISTACE(5);
        //Laden aller Bilder als Bitmaps
        bitmapSample = BitmapFactory.decodeResource(this.getResources(), R.drawable.bitmap_sample);
        pacManBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.pacman);
        trashBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.trash);
        angryPeopleBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.boesemensch);
        binPaperBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.bin_paper);
        binPlasticBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.bin_plastic);
        binOrganicBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.bin_organic);
        binBottleBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.bin_bottle);
        trashPaperBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.trash_paper);
        trashPlasticBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.trash_plastic);
        trashOrganicBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.trash_organic);
        trashBottleBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.trash_bottle);
        spawnPoint = BitmapFactory.decodeResource(this.getResources(), R.drawable.spawn);
    }

    //Setzen des Rückkanals
    public void setObjectDetector(GameListener gl) {
        gameListener = gl;
    }

    //Erstellung und Festlegung der Logik der periodischen Aufgaben
    public void update() {
        //Erhöhung der Zeit
        timeSinceStart++;
        //Alle 500 Aktualisierungen
        if ((timeSinceStart % ANGRYPEOPLESPAWN) == 0) {
            // Spawns at the screen centre, where the spawn marker is drawn. At tick 4500 both this
            // and the trash branch fire; the person is added first and can be chosen as the
            // thrower.
            AngryPeople people = new AngryPeople(this, angryPeopleBitmap, getWidth() / 2 - bitmapSample.getWidth() / 2, getHeight() / 2 - bitmapSample.getHeight() / 2);
            angryPeople.add(people);
            objects.add(people);
        }
        //Alle 90 Aktualisierungen
        if ((timeSinceStart % TRASHSPAWN) == 0) {
            //Spawnrate
            Random rand = new Random();
            Trash trash = null;
            // Picks which person drops the trash; this needs at least one person, which
            // surfaceCreated adds before the thread starts.
            int target = rand.nextInt(angryPeople.size());
            // Values 0 to 3 map to paper, plastic, organic and bottle.
            int trashKind = rand.nextInt(4);
            switch (trashKind) {
                //Erzeugen des benötigten Typs
                case 0:
                    trash = new Trash(trashPaperBitmap, angryPeople.get(target).getX(), angryPeople.get(target).getY(), TrashType.PAPER);
                    break;
                case 1:
                    trash = new Trash(trashPlasticBitmap, angryPeople.get(target).getX(), angryPeople.get(target).getY(), TrashType.PLASTIC);
                    break;
                case 2:
                    trash = new Trash(trashOrganicBitmap, angryPeople.get(target).getX(), angryPeople.get(target).getY(), TrashType.ORGANIC);
                    break;
                case 3:
                    trash = new Trash(trashBottleBitmap, angryPeople.get(target).getX(), angryPeople.get(target).getY(), TrashType.BOTTLE);
                    break;
            }
            if (trash != null) {
                //Der Abfallliste und Objektliste hinzufügen.
                trashes.add(trash);
                objects.add(trash);
            }
        }

        //Update der Spielelemente
        pacMan.update();
        for (AngryPeople a : angryPeople) {
            a.update();
        }

        //Collision detection Call
        GameObject detectedObject = collisionDetection();
        if (detectedObject != null) {
            switch (detectedObject.getType()) {
                // PacMan is never put into objects, so this case does nothing.
                case PACMAN:
                    break;
                case TRASH:
                    //Sammeln des Mülls
                    if (inventory.size() <= 6) {
                        Trash trash = (Trash) detectedObject;
                        inventory.add(trash.getTrashType());
                        // Removing it from both lists stops it being drawn and detected.
                        objects.remove(trash);
                        trashes.remove(trash);
                        updateInventory();
                        // Each piece collected is worth one point.
                        score++;
                        updateScore();
                    }
                    break;
                case ANGRYPEOPLE:
                    //Spiel vorbei bei Kollision mit einem Bürger.
                    this.gameThread.setRunning(false);
                    gameListener.gameOver(R.string.collisionP, score);
                    break;
                case BIN:
                    //Vor dem Mülleimer anhalten, um auf die Benutzerentscheidung zu warten.
                    this.gameThread.setRunning(false);
                    gameListener.applyDetection(detectedObject);
                    break;
            }
        }
    }

    //Methoden die an den Rückkanal Befehle weiterreichen.
    public void updateInventory() {
        // Hands over the inventory list itself, so the listener sees later changes.
        gameListener.updateInventory(inventory);
    }

    public void updateScore() {
        // Clamps at zero before reporting: a score of 20 after a wrong bin is -10, which becomes
        // 0.
        if (score < 0) score = 0;
        gameListener.updateScore(score);
    }

    //Instantiierung und Start des Threads
    public void startGameThread(SurfaceHolder holder) {
        // A new thread is built on each call because a Java thread can be started only once.
        gameThread = new GameThread(this, holder);
        gameThread.setRunning(true);
        gameThread.start();
    }

    //Umkehren der Bewegungsrichtung, damit Pacman vom Mülleimer wegfährt
    public void closeBin() {
        // Swaps opposite rows (0 and 3, 1 and 2), then takes one update step in the new direction.
        // Any other row value leaves PacMan unchanged.
        switch (pacMan.getRowUsing()) {
            case 0:
                pacMan.setRowUsing(3);
                pacMan.update();
                break;
            case 1:
                pacMan.setRowUsing(2);
                pacMan.update();
                break;
            case 2:
                pacMan.setRowUsing(1);
                pacMan.update();
                break;
            case 3:
                pacMan.setRowUsing(0);
                pacMan.update();
                break;
        }
    }

    //Prüfung auf Collision
    private GameObject collisionDetection() {
        // Returns the first object in list order whose centre lies within DETECTIONDISTACE of
        // PacMan's centre, or null.
        for (GameObject go : objects) {
            // Half the sample width is added to both coordinates of both objects, so every sprite
            // is treated as a square of that size.
            int pX = pacMan.getX() + bitmapSample.getWidth() / 2;
            int pY = pacMan.getY() + bitmapSample.getWidth() / 2;
            int[] between = new int[]{go.getX() + bitmapSample.getWidth() / 2 - pX, go.getY() + bitmapSample.getWidth() / 2 - pY};
            // Example: a difference of (40, 30) gives a distance of 50, which is below 58 and
            // counts as a hit.
            double dis = Math.sqrt(Math.pow(between[0], 2) + Math.pow(between[1], 2));
            if (dis < DETECTIONDISTACE) return go;
        }
        return null;
    }

    public int getMOVEDISTACE() {
        return MOVEDISTACE;
    }

    public void setMOVEDISTACE(int MOVEDISTACE) {
        this.MOVEDISTACE = MOVEDISTACE;
    }

    //Zeichnet das Spielfeld
    @Override
    public void draw(Canvas canvas) {
        // Draws from back to front: background, spawn marker, bins, trash, people, then PacMan on
        // top.
        super.draw(canvas);
        canvas.drawColor(ContextCompat.getColor(getContext(),R.color.colorGray6));
        canvas.drawBitmap(spawnPoint, getWidth() / 2 - bitmapSample.getWidth() / 2, getHeight() / 2 - bitmapSample.getHeight() / 2, null);
        paperBin.draw(canvas);
        plasticBin.draw(canvas);
        organicBin.draw(canvas);
        bottleBin.draw(canvas);
        for (Trash t : trashes) {
            t.draw(canvas);
        }
        for (AngryPeople a : angryPeople) {
            a.draw(canvas);
        }
        pacMan.draw(canvas);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        //Instantiierung der Spielelemente; die einer früheren Surface werden zuvor entfernt
        objects.clear();
        trashes.clear();
        angryPeople.clear();
        pacMan = new PacMan(this, pacManBitmap, 0, getHeight() / 2 - pacManBitmap.getHeight() / 2);
        paperBin = new Bin(binPaperBitmap, 0, 0, TrashType.PAPER);
        plasticBin = new Bin(binPlasticBitmap, getWidth() - binPlasticBitmap.getWidth(), 0, TrashType.PLASTIC);
        // The corner offsets for this bin and the next use the plastic bin's size, which assumes
        // all bins share one size.
        organicBin = new Bin(binOrganicBitmap, 0, getHeight() - binPlasticBitmap.getHeight(), TrashType.ORGANIC);
        bottleBin = new Bin(binBottleBitmap, getWidth() - binPlasticBitmap.getWidth(), getHeight() - binPlasticBitmap.getHeight(), TrashType.BOTTLE);
        // Bins go into objects but not into the trash or people lists; they are drawn through
        // their own fields.
        objects.addAll(Arrays.asList(paperBin, plasticBin, organicBin, bottleBin));
        // The first person stands where later ones spawn, so trash can be thrown from the first
        // tick onward.
        AngryPeople people = new AngryPeople(this, angryPeopleBitmap, getWidth() / 2 - bitmapSample.getWidth() / 2, getHeight() / 2 - bitmapSample.getHeight() / 2);
        angryPeople.add(people);
        objects.add(people);
        //Start des Threads
        startGameThread(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        //ZUr Sicherheit des Threads und Unterbrechungsbehandlung.
        boolean retry = true;
        while (retry) {
            try {
                gameThread.setRunning(false);
                gameThread.join();
                retry = false;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    //Durch diese Methode wird der Score errechnet. Das item wird markiert.
    public void removeInvItem(int position, Enum binType, View v) {
        // position must be a valid inventory index; enum constants can be compared by identity.
        if (inventory.get(position) == binType) {
            // A correct choice removes the item and earns 10 points.
            inventory.remove(position);
            score=score+10;
            updateScore();
        } else {
            // A wrong choice keeps the item, costs 30 points and makes the passed view visible
            // again; from a score of 5 this gives -25, which updateScore clamps to 0.
            score=score-30;
            updateScore();
            gameListener.showWarning(R.string.wrongBin);
            v.setVisibility(VISIBLE);
        }
    }

    public Bitmap getBitmapSample() {
        return bitmapSample;
    }

    public GameThread getGameThread() {
        return gameThread;
    }
    /**
     * Exposes the detection radius in pixels used by collisionDetection.
     */
    public int getDETECTIONDISTACE() {
        return DETECTIONDISTACE;
    }
}
