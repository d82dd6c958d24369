/*
 * Boots the real activity at a 360 by 640 dp screen with native graphics, so drawing the decor
 * view produces real pixels rather than recorded calls. It asserts nothing, so it passes whenever
 * the activity starts and the image can be written.
 */
package com.velbenix.app;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app under Robolectric: mvn test -Dtest=StartApp. Prints what the screen holds and
 * writes the window to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Three seconds of main-looper time lets the intro animations and delayed steps run before
        // the snapshot.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        System.out.println("WebView asked to load: " + shadowOf(activity.webView).getLastLoadedUrl());
        System.out.println("Loading overlay visible: " + (activity.loadingOverlay.getVisibility() == View.VISIBLE));
        System.out.println("Progress: " + activity.loadingProgress.getProgress() + ", percent text: " + activity.loadingPercent.getText());
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which the screen qualifiers on the
        // class determine.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory has to exist already, as it does under a Maven build; otherwise
        // opening the stream throws and the test errors.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/screen.png");
    }
}
