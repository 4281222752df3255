/*
 * An angry person who walks about the field at half PacMan's speed, turning at random now and
 * then, and at whose place GameSurface drops the trash.
 */
package de.belrorel.pacman.game.objects;

import android.graphics.Bitmap;

import de.belrorel.pacman.enums.GameObjectType;
import de.belrorel.pacman.game.GameSurface;

import java.util.Random;

public class AngryPeople extends GameObject {

    private final GameSurface gameSurface;
    private final Random random = new Random();
    private int row;        //Richtung wie bei PacMan

    public AngryPeople(GameSurface gameSurface, Bitmap bitmap, int x, int y) {
        super(bitmap, x, y, GameObjectType.ANGRYPEOPLE);
        this.gameSurface = gameSurface;
        row = random.nextInt(4);
    }

    public void update() {
        //Etwa einmal in 40 Aktualisierungen eine neue Richtung
        if (random.nextInt(40) == 0) row = random.nextInt(4);
        move(row, gameSurface.getMOVEDISTACE() / 2, gameSurface);
    }
}
