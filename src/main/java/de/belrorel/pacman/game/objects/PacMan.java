/*
 * The player's figure. It moves each tick in the direction of rowUsing, which the swipes set.
 */
package de.belrorel.pacman.game.objects;

import android.graphics.Bitmap;

import de.belrorel.pacman.enums.GameObjectType;
import de.belrorel.pacman.game.GameSurface;

public class PacMan extends GameObject {

    private final GameSurface gameSurface;
    private int rowUsing;   //Richtung: unten 0, links 1, rechts 2, oben 3

    public PacMan(GameSurface gameSurface, Bitmap bitmap, int x, int y) {
        super(bitmap, x, y, GameObjectType.PACMAN);
        this.gameSurface = gameSurface;
    }

    public void update() {
        move(rowUsing, gameSurface.getMOVEDISTACE(), gameSurface);
    }

    public int getRowUsing() {
        return rowUsing;
    }

    public void setRowUsing(int rowUsing) {
        this.rowUsing = rowUsing;
    }
}
