/*
 * Runs one boot through AppHost: launch, about five seconds of running, then the top activity's
 * decor view is drawn into a bitmap of that view's size. If the latest dialog is still showing,
 * the screen is dimmed and the dialog's own decor view is drawn centred over it. The activity's
 * class name is printed, with a note when a dialog is open, and the file's absolute path.
 */
package com.teldavex.common;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The README's start command (mvn test -Dtest=StartApp): boots the app from its launcher intent
 * as Android would, lets it run a few seconds, prints the screen it shows and saves it as
 * target/start.png. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws IOException {
        AppHost host = new AppHost();
        host.launch();
        // The condition depends only on the clock, so waitFor just keeps the app running until
        // then; its 10000 ms timeout, tripled inside waitFor, is far past the five seconds.
        long end = System.currentTimeMillis() + 5000;
        host.waitFor("a few seconds", 10000, () -> System.currentTimeMillis() > end);

        Activity top = host.top();
        View screen = top.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the picture matches the qualifiers
        // set on the class.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String shown = top.getClass().getName();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            // The dim is drawn over the whole canvas before the translate, so only the dialog is
            // offset towards the centre.
            canvas.drawColor(0x99000000);
            // Centring offset: half the difference in each direction, so a dialog 300 px narrower
            // than the screen starts 150 px in.
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            shown += " with a dialog over it";
        }
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The app shows " + shown + "; screen saved as " + png.getAbsolutePath());
        host.closeAll();
    }
}
