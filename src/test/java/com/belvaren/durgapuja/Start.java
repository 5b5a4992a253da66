/*
 * Runs the app as a user would and saves one lit frame as a PNG for the README. It launches the
 * app, shows the wallpaper and lets it animate. It then taps below Durga to light the lamps and
 * writes the bitmap through Host.
 */
package com.belvaren.durgapuja;

import android.graphics.Bitmap;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: launches the app as its user does, shows the wallpaper that it opens, taps
 * below Durga to light the lamps and writes the shown frame to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        LWP.Durga engine = Host.launch();
        Host.show(engine);
        Host.frames(5);
        Host.tap(engine, 240, 780);
        // Seven frames after the tap, all seven lamps are lit.
        Host.frames(7);
        // The path is relative to the working directory, so the target directory must already
        // exist for the write to succeed.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Host.of(engine).frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The wallpaper's shown frame is in " + png.getAbsolutePath());
    }
}
