/*
 * Walks through the app screen by screen under Robolectric. Each pass builds the activity named by
 * the current intent, lets it run, and records it with show. The next intent the app started
 * becomes the following screen. The loop ends when nothing was started or after ten screens, so an
 * app that keeps starting activities cannot loop forever. show relies on setup() having laid out
 * the decor view: its width and height size the bitmap, and a zero size makes Bitmap.createBitmap
 * throw.
 */
package com.zaltefen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The start: plays Android's part for the app. Starts the backend stand-in, launches the launcher activity, then each
 * activity the app starts, idling the main looper so the app's timers and HTTP callbacks run; for each screen reached
 * it prints the visible texts and saves a screenshot to target/screens/.
 * Run: mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Host.start();
        Intent next = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (int screen = 1; next != null && screen <= 10; screen++) {
            // The intent carries only a class name, so the class is loaded by reflection, and
            // asSubclass throws ClassCastException if it does not extend Activity.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            Host.idle(4000);
            show(activity, screen);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
    }

    static void show(Activity activity, int screen) throws Exception {
        View decor = activity.getWindow().getDecorView();
        System.out.println("== Screen " + screen + ": " + activity.getClass().getSimpleName());
        for (String text : Host.texts(decor, new ArrayList<>())) System.out.println("   " + text);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + screen + "-" + activity.getClass().getSimpleName() + ".png");
        // If the folder cannot be made, the FileOutputStream below throws and the test fails.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so Android ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
