/*
 * A piece of trash lying on the field until PacMan collects it.
 */
package de.belrorel.pacman.game.objects;

import android.graphics.Bitmap;

import de.belrorel.pacman.enums.GameObjectType;
import de.belrorel.pacman.enums.TrashType;

public class Trash extends GameObject {

    private final TrashType trashType;

    public Trash(Bitmap bitmap, int x, int y, TrashType trashType) {
        super(bitmap, x, y, GameObjectType.TRASH);
        this.trashType = trashType;
    }

    public TrashType getTrashType() {
        return trashType;
    }
}
