/*
 * A test, also runnable from the command line, that launches the app through AppHost, prints the
 * labels of the two poem buttons and renders the home window into a PNG. main runs this class
 * through JUnit and exits with 0 on success and 1 otherwise.
 */
package com.garnerel.bt_shool_lite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the host does and shows its home screen: prints the two poem buttons and saves
 * a picture of the window to target/home.png. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(AppStart.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        ActivityMain main = AppHost.startApp();
        System.out.println("BtnLast: " + ((Button) main.findViewById(R.id.BtnLast)).getText());
        System.out.println("BtnNext: " + ((Button) main.findViewById(R.id.BtnNext)).getText());
        View window = main.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size; the native graphics mode makes draw
        // produce real pixels.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The path is relative to the working directory, and the target folder must exist for the
        // stream to open.
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window picture: " + png.getAbsolutePath());
    }
}
