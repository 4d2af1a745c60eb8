package com.peldeto.mym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.peldeto.cultureconfigurationlib.service.CultureConfigurationContext;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.activity.login.ConnectionActivity;
import com.peldeto.mym.activity.login.OnBoardingActivity;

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
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import localserver.SignInServer;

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
        List<Activity> shown = startApp("first-start");

        assertEquals("com.peldeto.mym.activity.SplashscreenActivity", shown.get(0).getClass().getName());
        assertEquals("com.base.view.activities.ChooseCountryActivity", last(shown).getClass().getName());
    }

    /**
     * A saved culture and no user: the splash goes to onboarding, whose button opens the login, which
     * signs in through the sign-in stand-in (brand ID, then CVS); its back office stand-in then opens
     * the V2 session.
     */
    @Test
    public void savedCultureLeadsToTheLoginWhichSignsIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // As the splash screen saves a culture listed in raw cultures.
        CultureConfigurationService cultures = new CultureConfigurationService(app);
        cultures.initialize();
        Locale locale = cultures.getAvailableLocales().get(0);
        cultures.saveCulture(locale.getLanguage(), locale.getCountry());
        cultures.loadCultureFile(locale.getLanguage() + "_" + locale.getCountry());
        ((MyMarqueApplication) app).onCultureSaved();
        Parameters.getInstance(CultureConfigurationContext.getInstance().getWrappedContext(app)).load();
        SignInServer server = SignInServer.start(8080);
        try {
            List<Activity> shown = startApp("login");
            assertEquals(OnBoardingActivity.class, last(shown).getClass());
            last(shown).findViewById(R.id.btn_onboarding_login).performClick();
            follow(nextStarted(app), "login", shown);
            Activity login = last(shown);
            assertEquals(ConnectionActivity.class, login.getClass());

            ((EditText) login.findViewById(R.id.editEmail)).setText("driver@example.com");
            ((EditText) login.findViewById(R.id.editPassword)).setText("Secret-123");
            login.findViewById(R.id.btnConnexion).performClick();
            nextStarted(app);
            writePng(login, "login-" + shown.size() + "-ConnectionActivity-signed-in");
            assertNotNull("no token from the sign-in stand-in", UserProfileService.getInstance().getToken());
        } finally {
            server.stop();
        }
    }

    /** Starts the launcher and follows the screens it starts; returns them in order. */
    static List<Activity> startApp(String run) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        return follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), run, new ArrayList<>());
    }

    /** Starts the intent's screen and the screens it starts in turn, adding them to shown. */
    static List<Activity> follow(Intent intent, String run, List<Activity> shown) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        while (intent != null && shown.size() < MAX_SCREENS) {
            String name = intent.getComponent().getClassName();
            Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
            shown.add(activity);
            intent = nextStarted(app);
            writePng(activity, run + "-" + shown.size() + "-" + activity.getClass().getSimpleName());
        }
        return shown;
    }

    private static Activity last(List<Activity> shown) {
        return shown.get(shown.size() - 1);
    }

    private static Intent nextStarted(Application app) throws InterruptedException {
        long end = System.currentTimeMillis() + WAIT_MS;
        Intent next;
        do {
            // The clock moves on too: the brand ID answer is posted with a delay.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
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
