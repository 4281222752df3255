/*
 * Everything on the game field: a bitmap at a pixel position (its top-left corner) and a type that
 * GameSurface switches on after a collision.
 */
package de.belrorel.pacman.game.objects;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import de.belrorel.pacman.enums.GameObjectType;
import de.belrorel.pacman.game.GameSurface;

public abstract class GameObject {

    protected final Bitmap bitmap;
    protected int x;
    protected int y;
    private final GameObjectType type;

    public GameObject(Bitmap bitmap, int x, int y, GameObjectType type) {
        this.bitmap = bitmap;
        this.x = x;
        this.y = y;
        this.type = type;
    }

    /**
     * Moves distance pixels towards row (bottom 0, left 1, right 2, top 3) and keeps the bitmap
     * inside the surface.
     */
    protected void move(int row, int distance, GameSurface gameSurface) {
        if (row == 0) y += distance;
        else if (row == 1) x -= distance;
        else if (row == 2) x += distance;
        else if (row == 3) y -= distance;
        x = Math.max(0, Math.min(x, gameSurface.getWidth() - bitmap.getWidth()));
        y = Math.max(0, Math.min(y, gameSurface.getHeight() - bitmap.getHeight()));
    }

    public void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, x, y, null);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public GameObjectType getType() {
        return type;
    }
}
