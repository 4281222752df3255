/*
 * The start: runs the game under Robolectric, the stand-in for an Android device here. It starts the
 * launcher activity, prints the menu's texts and saves target/screens/menu.png, presses Start, does
 * the device's part for the game surface (surfaceCreated), lets the round run for a second and saves
 * target/screens/game.png. Not a test: the README's start command runs it by name.
 */
package de.belrorel.pacman;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;

import de.belrorel.pacman.game.GameSurface;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity menu = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        System.out.println("== " + menu.getClass().getSimpleName());
        printTexts(menu.getWindow().getDecorView());
        save(menu, null, "menu");

        menu.findViewById(R.id.btnStart).performClick();
        Intent started = shadowOf(menu).getNextStartedActivity();
        Activity game = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                .asSubclass(Activity.class), started).setup().get();
        GameSurface surface = (GameSurface) ((ViewGroup) game.findViewById(R.id.constraintLayoutGame)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf((SurfaceView) surface)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        surface.getGameThread().setRunning(false);
        surface.getGameThread().join();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + game.getClass().getSimpleName());
        printTexts(game.getWindow().getDecorView());
        save(game, surface, "game");
    }

    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }

    /**
     * Draws the window and, as a device's compositor would, one frame of the game surface at its
     * place beneath the window's other views, whose background then gives way to it.
     */
    private static void save(Activity activity, GameSurface surface, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        if (surface != null) {
            int[] at = new int[2];
            surface.getLocationInWindow(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            canvas.clipRect(0, 0, surface.getWidth(), surface.getHeight());
            surface.draw(canvas);
            canvas.restore();
            root.setBackground(null);
        }
        root.draw(canvas);
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
