/*
 * Renders the startup screen for a visual check: builds Spark on a 960×540 dp landscape
 * configuration with native graphics, lets startup work settle, then draws the whole window into a
 * bitmap and saves it as PNG.
 */
package org.bitspark.android;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Starts Spark under Robolectric on a TV-sized screen and writes what it shows to target/screen.png (README). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land")
public class Launch {

    @Test
    public void launch() throws Exception {
        Spark spark = Robolectric.buildActivity(Spark.class).setup().get();
        // Gives about two seconds in 100 steps: idleFor runs tasks queued on the paused main
        // looper, and the real sleep lets request's background threads post their answers.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        View screen = spark.getWindow().getDecorView();
        // The decor view's laid-out size fixes the bitmap size; the quality value 100 is ignored
        // for lossless PNG, and the target directory must already exist.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
