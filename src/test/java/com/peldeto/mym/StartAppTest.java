package com.peldeto.mym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.base.domain.entities.ResultEvent;
import com.base.domain.repository.BOSettingsRepository;
import com.base.framework.network.AbstractErrorEvent;
import com.base.view.activities.ChooseCountryActivity;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.activity.SplashscreenActivity;
import com.peldeto.mym.activity.login.ConnectionActivity;
import com.peldeto.mym.activity.login.OnBoardingActivity;
import com.peldeto.mym.activity.tuto.AppTutoActivity;
import com.google.android.material.tabs.TabLayout;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import localserver.SignInServer;

/**
 * The start example: starts the manifest's launcher activity with the manifest's application (as
 * {@link HostApplication} starts it), lets
 * the app go where it goes, and writes a PNG of each screen shown to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = StartAppTest.RetrofitOnAndroid.class, instrumentedPackages = "retrofit2")
public class StartAppTest {

    private static final int MAX_SCREENS = 8;

    /** The screen in front. */
    static ActivityController<? extends Activity> current;

    /**
     * Retrofit 2 calls back on the main thread where it finds Dalvik; on this JVM it would call back
     * on OkHttp's thread, so the host gives it Android's main-thread executor.
     */
    @Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
    public static class RetrofitOnAndroid {
        @Implementation
        protected Executor defaultCallbackExecutor() {
            return new Handler(Looper.getMainLooper())::post;
        }
    }

    /** How long a screen may wait for an answer (the back office, the sign-in stand-in) before it moves on. */
    private static final long WAIT_MS = 15000;
    /** A screen that starts the next one on its own does it while it is set up: follow waits this much more for it. */
    private static final long FOLLOW_MS = 1000;

    /**
     * A first start: the splash goes to the country choice; the user picks the first country, which
     * leads to onboarding, whose button opens the login. The login signs in through the sign-in
     * stand-in (brand ID, then CVS) and its back office (session, user); the user accepts the terms,
     * the notifications and the tutorial, and reaches the main tabs, where the next start goes at once.
     */
    @Test
    public void firstStartChoosesACountryAndSignsInToTheMainTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignInServer server = SignInServer.start(8080);
        try {
            List<Activity> shown = startApp("start");
            assertEquals(SplashscreenActivity.class, shown.get(0).getClass());
            Activity countries = last(shown);
            assertEquals(ChooseCountryActivity.class, countries.getClass());
            waitFor(countries, R.id.radioButton, "countries").performClick();
            countries.findViewById(R.id.languageSelection).performClick();
            follow(nextStarted(app), "start", shown);
            assertEquals(OnBoardingActivity.class, last(shown).getClass());

            last(shown).findViewById(R.id.btn_onboarding_login).performClick();
            follow(nextStarted(app), "start", shown);
            Activity login = last(shown);
            assertEquals(ConnectionActivity.class, login.getClass());
            ((EditText) login.findViewById(R.id.editEmail)).setText("driver@example.com");
            ((EditText) login.findViewById(R.id.editPassword)).setText("Secret-123");
            login.findViewById(R.id.btnConnexion).performClick();
            // Signed in, the back office's session and user calls lead to the terms, then the consent.
            waitFor(login, R.id.checkbox, "terms").performClick();
            assertNotNull("no token from the sign-in stand-in", UserProfileService.getInstance().getToken());
            login.findViewById(R.id.btn_validate).performClick();
            waitFor(login, R.id.gdpr_notification_validations_validate_btn, "notifications").performClick();
            follow(nextStarted(app), "start", shown);
            assertEquals(AppTutoActivity.class, last(shown).getClass());
            last(shown).findViewById(R.id.btn_app_tuto_continue).performClick();
            follow(nextStarted(app), "start", shown);
            Activity main = last(shown);
            assertEquals(MainTabActivity.class, main.getClass());
            assertEquals(4, ((TabLayout) main.findViewById(R.id.tabs)).getTabCount());
            main.findViewById(R.id.btn_open_drawer).performClick();
            // The drawer slides in as frames are drawn: the PNG draws one once the slide's time is up.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            writePng(main, "start-" + shown.size() + "-MainTabActivity-drawer");
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.END));

            // The next start, signed in with the saved culture, goes from the splash to the main tabs.
            assertEquals(MainTabActivity.class, last(startApp("restart")).getClass());
        } finally {
            server.stop();
        }
    }

    /** The back office's settings asked for without a network: the answer says so at once. */
    @Test
    public void settingsAskedOfflineAnswerThatThereIsNoNetwork() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        List<Object> answers = new ArrayList<>();
        KoinJavaComponent.get(BOSettingsRepository.class).getSettings(answers::add);
        assertEquals(Collections.singletonList(new ResultEvent.Failure(AbstractErrorEvent.Companion.getERROR_NO_NETWORK(), null, null)), answers);
    }

    /** The back office's settings asked for a culture it has none for: it answers 404, and the answer is a failure. */
    @Test
    public void settingsTheBackOfficeRefusesAnswerAFailure() throws Exception {
        SignInServer server = SignInServer.start(8080);
        try {
            KoinJavaComponent.get(CultureConfigurationService.class).saveCulture("de_DE");
            List<Object> answers = new ArrayList<>();
            KoinJavaComponent.get(BOSettingsRepository.class).getSettings(answers::add);
            CarInAccount.until(() -> !answers.isEmpty(), "answer");
            assertEquals(Collections.singletonList(new ResultEvent.Failure(AbstractErrorEvent.Companion.getERROR_UNEXPECTED(), null, null)), answers);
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
            // As on a device, the screen that started this one is stopped, and destroyed if it finished.
            if (current != null) {
                current.pause().stop();
                if (current.get().isFinishing()) {
                    current.destroy();
                }
            }
            current = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup();
            Activity activity = current.get();
            shown.add(activity);
            intent = nextStarted(app, FOLLOW_MS);
            writePng(activity, run + "-" + shown.size() + "-" + activity.getClass().getSimpleName());
        }
        return shown;
    }

    /** Waits for the screen to show the view (a fragment put in on an answer) and writes its PNG. */
    static View waitFor(Activity activity, int id, String name) throws Exception {
        long end = System.currentTimeMillis() + 3 * WAIT_MS;
        View view;
        while ((view = activity.findViewById(id)) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertNotNull("no " + name + " screen", view);
        writePng(activity, "start-" + activity.getClass().getSimpleName() + "-" + name);
        return view;
    }

    static Activity last(List<Activity> shown) {
        return shown.get(shown.size() - 1);
    }

    static Intent nextStarted(Application app) throws InterruptedException {
        return nextStarted(app, WAIT_MS);
    }

    private static Intent nextStarted(Application app, long waitMs) throws InterruptedException {
        long end = System.currentTimeMillis() + waitMs;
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

    /** A dialog's window laid out as on a device (720 px wide), written as writePng does. */
    public static void writeDialogPng(android.app.Dialog dialog, String name) throws IOException {
        View decor = dialog.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
        writePng(decor, name);
    }

    public static void writePng(Activity activity, String name) throws IOException {
        writePng(activity.getWindow().getDecorView(), name);
    }

    private static void writePng(View decor, String name) throws IOException {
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
