/*
 * Launches the activity the package manager gives as the launcher entry, passing the launch
 * intent. It then draws the decor view into a bitmap and writes it out as a PNG. NATIVE graphics
 * mode makes the drawing real pixels, and the qualifiers fix the screen at 360 by 640 dp, xhdpi.
 */
package com.soltebex.ly_hospital;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the stand-in server and the app at its launcher screen, as the launcher would, and saves a
 * screenshot to target/screens/launcher.png (README: the start command).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Class.forName plus asSubclass turns the component's class name into an Activity type,
        // and throws ClassCastException if the class is not one.
        Activity activity = start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        View root = activity.getWindow().getDecorView();
        // setup has already laid the decor view out, so its size is not zero; at xhdpi, 360 dp of
        // width is 720 px.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/launcher.png");
        // mkdirs creates target/screens when it is missing. Its result is ignored; if the
        // directory could not be made, FileOutputStream throws.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Launcher screen: " + activity.getClass().getName() + ", screenshot " + file.getAbsolutePath());
    }
}
