/*
 * The loop of one round. While running, each tick locks the holder's canvas, calls
 * GameSurface.update and draws the surface when a canvas was given, then sleeps the rest of the
 * frame, so that the tick counts in GameSurface stand for FPS ticks a second. The loop ends when
 * setRunning(false) is called, also from update itself.
 */
package de.belrorel.pacman.game;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

public class GameThread extends Thread {

    private static final int FPS = 30;          //Bilder pro Sekunde
    private final GameSurface gameSurface;
    private final SurfaceHolder surfaceHolder;
    private volatile boolean running = false;

    public GameThread(GameSurface gameSurface, SurfaceHolder surfaceHolder) {
        this.gameSurface = gameSurface;
        this.surfaceHolder = surfaceHolder;
    }

    @Override
    public void run() {
        while (running) {
            long startTime = System.currentTimeMillis();
            Canvas canvas = surfaceHolder.lockCanvas();
            gameSurface.update();
            if (canvas != null) {
                gameSurface.draw(canvas);
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
            long waitTime = 1000 / FPS - (System.currentTimeMillis() - startTime);
            if (waitTime > 0) {
                try {
                    sleep(waitTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public boolean isRunning() {
        return running;
    }
}
