/*
 * A bin in a corner of the field; touching it opens the bin panel for its trash type.
 */
package de.belrorel.pacman.game.objects;

import android.graphics.Bitmap;

import de.belrorel.pacman.enums.GameObjectType;
import de.belrorel.pacman.enums.TrashType;

public class Bin extends GameObject {

    private final TrashType trashType;

    public Bin(Bitmap bitmap, int x, int y, TrashType trashType) {
        super(bitmap, x, y, GameObjectType.BIN);
        this.trashType = trashType;
    }

    public TrashType getTrashType() {
        return trashType;
    }
}
