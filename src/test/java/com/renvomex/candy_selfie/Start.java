/*
 * Finds the app's launcher activity through the package manager, optionally gives it a photo, runs
 * it through Robolectric's create-start-resume setup, drains the main looper and renders the decor
 * view into a PNG. Nothing is asserted, so the test passes whenever every step runs without
 * throwing.
 */
package com.renvomex.candy_selfie;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under Robolectric (see README): the manifest's launcher activity, with
 * -Dphoto=PATH as its imageUri extra, drawn to target/screen.png. Surefire runs it only by name.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String photo = System.getProperty("photo");
        // An empty -Dphoto counts as absent, so the activity starts with no imageUri extra.
        if (photo != null && !photo.isEmpty()) {
            launch.putExtra("imageUri", Uri.fromFile(new File(photo).getAbsoluteFile()).toString());
        }
        // asSubclass throws a ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        // Runs the tasks the activity posted during setup, so the picture shows their effects.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        // createBitmap throws if the decor view has zero width or height.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The path resolves against the working directory, and the target folder must already
        // exist.
        File out = new File("target/screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen written to " + out.getAbsolutePath());
    }
}
