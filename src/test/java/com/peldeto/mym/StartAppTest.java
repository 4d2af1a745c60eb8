package com.peldeto.mym;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The start example: starts the manifest's launcher activity with the manifest's application (as
 * {@link HostApplication} starts it), lets
 * the app go where it goes, and writes a PNG of each screen shown to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAppTest {

    private static final int MAX_SCREENS = 5;

    /** How long a screen may wait for an answer (the back office, the sign-in stand-in) before it moves on. */
    private static final long WAIT_MS = 5000;

    @Test
    public void firstStartGoesToCountryChoice() throws Exception {
        List<String> shown = startApp("first-start");

        assertEquals("com.peldeto.mym.activity.SplashscreenActivity", shown.get(0));
        assertEquals("com.base.view.activities.ChooseCountryActivity", shown.get(shown.size() - 1));
    }

    /** Starts the launcher and follows the screens it starts; returns their class names in order. */
    static List<String> startApp(String run) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        List<String> shown = new ArrayList<>();
        while (intent != null && shown.size() < MAX_SCREENS) {
            String name = intent.getComponent().getClassName();
            Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
            shown.add(name);
            intent = nextStarted(app);
            writePng(activity, run + "-" + shown.size() + "-" + activity.getClass().getSimpleName());
        }
        return shown;
    }

    private static Intent nextStarted(Application app) throws InterruptedException {
        long end = System.currentTimeMillis() + WAIT_MS;
        Intent next;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(50);
            }
        } while (next == null && System.currentTimeMillis() < end);
        return next;
    }

    private static void writePng(Activity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        int width = Math.max(decor.getWidth(), 1);
        int height = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
