/*
 * Walks the app from launch through the portal sign-in to the application dashboard, then prints
 * that screen's view tree and saves a PNG of it. Screens.next is followed as many times as needed,
 * because the number of screens in between is not fixed here.
 */
package com.dalbetix.daaaasi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import testsupport.Screens;

/** The start (mvn -Pstart test): launcher, portal sign-in, dashboard; prints the screen and writes target/start-screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Activity splash = Screens.launch();
        Activity screen = Screens.signIn(splash);
        while (!(screen instanceof ApplicationDashBoardActivity)) {
            screen = Screens.next(screen, 30000);
        }
        Activity dashboard = screen;
        Screens.idleUntil(() -> Screens.text(dashboard).contains("Field Service"), 30000);
        View root = dashboard.getWindow().getDecorView();
        System.out.println(Screens.tree(root));
        // The bitmap is at least 1×1, because createBitmap throws on a zero size if the window was
        // never laid out; the white fill keeps transparent areas white in the PNG.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
