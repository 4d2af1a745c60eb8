/*
 * Runs the app's account screens end to end under Robolectric against a local back-office server
 * rule. The flows covered are the forgotten password, the activation mail of an account not yet
 * activated, and the unit and notification settings followed by sign-out and sign-in again, plus
 * two checks on token handling. Screens are driven by clicking views and following each started
 * activity with helpers from StartAppTest; the list of shown activities is passed along, and its
 * last element is taken as the current screen. toLogin and signIn bundle the repeated first-start
 * and sign-in paths, switches collects the notification toggles, and await idles the main looper
 * until a condition holds, failing after 15 seconds.
 */
package com.peldeto.mym;

import static com.peldeto.mym.StartAppTest.follow;
import static com.peldeto.mym.StartAppTest.last;
import static com.peldeto.mym.StartAppTest.nextStarted;
import static com.peldeto.mym.StartAppTest.startApp;
import static com.peldeto.mym.StartAppTest.waitFor;
import static com.peldeto.mym.StartAppTest.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.base.data.datasources.boModels.AccessTokenV2Success;
import com.base.domain.repository.SharedPreferenceRepository;
import com.base.framework.network.RestTokenV2;
import com.base.framework.network.TokenAuthenticator;
import com.base.view.activities.NotificationSettingActivity;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.activity.login.ConnectionActivity;
import com.peldeto.mym.activity.login.ForgotPasswordActivity;
import com.peldeto.mym.activity.login.MailActivationActivity;
import com.peldeto.mym.activity.login.SuccessAccountActivity;
import com.peldeto.mym.activity.login.SuccessPasswordActivity;
import com.peldeto.mym.activity.settings.SettingsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.BooleanSupplier;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import retrofit2.Response;


/**
 * The account's jobs from the start, through the sign-in stand-in: the forgotten password, the
 * activation mail of an account not yet activated, and the notification and unit settings.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = StartAppTest.RetrofitOnAndroid.class, instrumentedPackages = "retrofit2")
public class AccountJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * As a JUnit rule the server is set up and torn down around each test; get() gives the object
     * on which accounts are created with signUp.
     */
    @Rule
    public final LocalServer server = new LocalServer();

    @Test
    public void forgottenPasswordSendsTheLinkToTheAccountsEmail() throws Exception {
        server.get().signUp("jane.doe@example.com", "Secret-123", "Jane", "Doe");
        // The run name given to toLogin and follow labels the snapshots written for this flow.
        List<Activity> shown = toLogin("forgot");
        last(shown).findViewById(R.id.txtForgotPassword).performClick();
        follow(nextStarted(app), "forgot", shown);
        Activity forgot = last(shown);
        assertEquals(ForgotPasswordActivity.class, forgot.getClass());
        TextView error = forgot.findViewById(R.id.tv_errorMessage);
        // Validating with the field empty sets the required-mail message at once: the assert
        // follows the click with no wait.
        forgot.findViewById(R.id.btnValidate).performClick();
        assertEquals(forgot.getString(R.string.Register_Mail_Required), error.getText().toString());

        ((EditText) forgot.findViewById(R.id.editEmail)).setText("nobody@example.com");
        forgot.findViewById(R.id.btnValidate).performClick();
        // The answer for an unknown address comes back asynchronously, so the test waits for the
        // message to change from the required one before checking that it is the invalid-mail
        // text.
        await("the unknown e-mail's error", () -> !forgot.getString(R.string.Register_Mail_Required).equals(error.getText().toString()));
        assertEquals(forgot.getString(R.string.Register_Mail_Invalid), error.getText().toString());
        writePng(forgot, "forgot-unknown-email");

        ((EditText) forgot.findViewById(R.id.editEmail)).setText("jane.doe@example.com");
        forgot.findViewById(R.id.btnValidate).performClick();
        // A known address opens the confirmation screen showing that address, and its button leads
        // back to the login screen.
        follow(nextStarted(app), "forgot", shown);
        Activity sent = last(shown);
        assertEquals(SuccessPasswordActivity.class, sent.getClass());
        assertEquals("jane.doe@example.com", ((TextView) sent.findViewById(R.id.email)).getText().toString());
        sent.findViewById(R.id.btnValidate).performClick();
        follow(nextStarted(app), "forgot", shown);
        assertEquals(ConnectionActivity.class, last(shown).getClass());
    }

    @Test
    public void anAccountNotYetActivatedSignsInOnceItsActivationMailIsRequested() throws Exception {
        server.get().signUp("jane.doe@example.com", "Secret-123", "Jane", "Doe");
        List<Activity> shown = toLogin("activation");
        Activity login = last(shown);
        ((EditText) login.findViewById(R.id.editEmail)).setText("jane.doe@example.com");
        ((EditText) login.findViewById(R.id.editPassword)).setText("Secret-123");
        login.findViewById(R.id.btnConnexion).performClick();
        TextView error = login.findViewById(R.id.tv_errorMessage);
        // The not-activated answer shows as styled text holding exactly one clickable span, the
        // link to the activation request; until the text becomes a Spanned, the condition stays
        // false.
        await("the activation link", () -> error.getText() instanceof Spanned
                && ((Spanned) error.getText()).getSpans(0, error.length(), ClickableSpan.class).length == 1);
        writePng(login, "activation-not-activated");
        ((Spanned) error.getText()).getSpans(0, error.length(), ClickableSpan.class)[0].onClick(error);
        follow(nextStarted(app), "activation", shown);
        Activity request = last(shown);
        assertEquals(MailActivationActivity.class, request.getClass());
        // The request screen comes prefilled with the e-mail typed at login.
        assertEquals("jane.doe@example.com", ((EditText) request.findViewById(R.id.editEmail)).getText().toString());

        request.findViewById(R.id.btnValidate).performClick();
        follow(nextStarted(app), "activation", shown);
        assertEquals(SuccessAccountActivity.class, last(shown).getClass());
        last(shown).findViewById(R.id.btnValidate).performClick();
        // The activities after the success screen are gathered in a new list, which signIn then
        // continues from its own login screen.
        shown = follow(nextStarted(app), "activation-signin", new ArrayList<>());
        // With the activation mail requested, the same credentials now pass through terms,
        // notification consent and the tutorial to the main tabs.
        Activity main = signIn(last(shown), "jane.doe@example.com", "Secret-123", "activation-signin");
        main.findViewById(R.id.btn_open_drawer).performClick();
        // Idles a second so the drawer has opened before the snapshot and the name check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        writePng(main, "activation-drawer");
        // The drawer shows the first and last name given at sign-up.
        assertEquals("Jane Doe", ((TextView) main.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void notificationSettingsKeepWhatTheUserTurnedOffAndOnThenTheUserSignsOutAndIn() throws Exception {
        // a connected car (smart apps): the car's notification kinds show beside maintenance; the
        // United Kingdom's row (the last)
        MainTabActivity main = CarInAccount.signInWithCar("VM1SA2B3C4D567890", "12000", 5);
        // The drawer must be opened before its footer, which leads to the settings screen, can be
        // clicked.
        main.findViewById(R.id.btn_open_drawer).performClick();
        main.findViewById(R.id.menu_user_footer).performClick();
        List<Activity> shown = follow(nextStarted(app), "notifications-settings", new ArrayList<>());
        Activity settings = last(shown);
        assertEquals(SettingsActivity.class, settings.getClass());
        // The logout row's label and the visible audience-measurement row show the settings screen
        // of a signed-in user.
        assertEquals(settings.getString(R.string.UserMenu_Logout), ((TextView) settings.findViewById(R.id.txt_logout)).getText().toString());
        assertTrue(settings.findViewById(R.id.tv_audience_measurement).isShown());

        // The new account's units are the country's defaults of the culture file, its prices in pounds.
        settings.findViewById(R.id.txt_unit).performClick();
        follow(nextStarted(app), "units-settings", shown);
        List<String> units = new ArrayList<>();
        // Reads the unit label of the distance, volume, average consumption and fuel price rows in
        // that order, matching the order of the expected list.
        for (int row : new int[] {R.id.group_distance, R.id.group_volume, R.id.group_avg_consumption, R.id.group_fuel_price}) {
            units.add(((TextView) last(shown).findViewById(row).findViewById(R.id.txt_unit_volume)).getText().toString());
        }
        // The fuel price unit is built as the currency code, a slash and the litre symbol.
        assertEquals(Arrays.asList(settings.getString(R.string.Common_Units_Metrics_Miles), settings.getString(R.string.Common_Units_Volume_Liters),
                settings.getString(R.string.Common_Conso_Mpg), "GBP/" + settings.getString(R.string.Common_Volume_L)), units);
        // Back returns to the settings activity still held in settings, so its rows can be clicked
        // again.
        last(shown).onBackPressed();

        // Two passes: the first turns the first two toggles off, since they start on, and the
        // second turns them back on; each pass reopens the screen to check that the choice was
        // kept.
        for (boolean turnedOn : new boolean[] {false, true}) {
            settings.findViewById(R.id.txt_notifications).performClick();
            follow(nextStarted(app), "notifications-settings", shown);
            List<SwitchCompat> kinds = switches(last(shown));
            // At least two toggles must exist, because the first two are the ones switched.
            assertTrue(kinds.size() >= 2);
            for (SwitchCompat kind : kinds.subList(0, 2)) {
                assertEquals(!turnedOn, kind.isChecked());
                kind.performClick();
            }
            writePng(last(shown), "notifications-" + (turnedOn ? "on" : "off"));
            last(shown).onBackPressed();
            settings.findViewById(R.id.txt_notifications).performClick();
            follow(nextStarted(app), "notifications-settings", shown);
            // The reopened screen is a new activity with new views, so matching states show that
            // the choice was saved, not just left on the old views.
            for (SwitchCompat kind : switches(last(shown)).subList(0, 2)) {
                assertEquals(turnedOn, kind.isChecked());
            }
            last(shown).onBackPressed();
        }

        // Logging out starts a new chain of activities, followed into a new list.
        settings.findViewById(R.id.txt_logout).performClick();
        shown = follow(nextStarted(app), "signed-out", new ArrayList<>());
        // Zero or more onboarding screens can come after sign-out; each is snapshotted and passed
        // with its login button until the login screen shows.
        while (!(last(shown) instanceof ConnectionActivity)) {
            writePng(last(shown), "signed-out-" + last(shown).getClass().getSimpleName());
            last(shown).findViewById(R.id.btn_onboarding_login).performClick();
            follow(nextStarted(app), "signed-out", shown);
        }
        Activity login = last(shown);
        ((EditText) login.findViewById(R.id.editEmail)).setText(CarInAccount.lastEmail);
        ((EditText) login.findViewById(R.id.editPassword)).setText("Secret-123");
        // lastEmail is the account that CarInAccount signed in with; signing in again reaches the
        // main tabs after following a single started activity, without the consent and tutorial
        // steps that signIn goes through.
        login.findViewById(R.id.btnConnexion).performClick();
        follow(nextStarted(app), "signed-in-again", shown);
        writePng(last(shown), "signed-in-again");
        assertEquals(MainTabActivity.class, last(shown).getClass());
    }

    /** At the login screen the app keeps no ticket yet: a back-office call refused (401) is handed back, not retried. */
    @Test
    public void aCallRefusedBeforeAnySignInIsHandedBack() throws Exception {
        toLogin("refused");
        // A 401 response is built by hand for a back-office user URL and passed with no route. In
        // OkHttp an authenticator that returns null gives up, and the response is delivered as it
        // is.
        okhttp3.Request refused = new okhttp3.Request.Builder().url("http://localhost:8080/me/v1/user").build();
        assertNull(KoinJavaComponent.get(TokenAuthenticator.class).authenticate(null, new okhttp3.Response.Builder()
                .request(refused).protocol(okhttp3.Protocol.HTTP_1_1).code(401).message("Unauthorized").build()));
    }

    /** Signed in, the token client's suspending call gets a back-office session token for the user's ticket. */
    @Test
    public void theTokenClientGetsASessionTokenForTheSignedInUser() throws Exception {
        CarInAccount.signIn("token@example.com");
        // The login ticket saved at sign-in is what the token call exchanges, along with the site
        // code and the language from the saved culture.
        String ticket = KoinJavaComponent.get(SharedPreferenceRepository.class).getLoginToken();
        CultureConfigurationService culture = KoinJavaComponent.get(CultureConfigurationService.class);
        RestTokenV2 tokens = KoinJavaComponent.get(RestTokenV2.class);
        // runBlocking runs on its own single thread so this thread stays free to idle the main
        // looper in await; the lambda hands its continuation to the suspending getAccessToken.
        Future<Response<AccessTokenV2Success>> answer = Executors.newSingleThreadExecutor().submit(() -> BuildersKt.<Response<AccessTokenV2Success>>runBlocking(
                EmptyCoroutineContext.INSTANCE, (scope, done) -> tokens.getAccessToken(ticket, culture.getSiteCode(), culture.splitLanguage(culture.getSavedCulture()), done)));
        await("the session token", answer::isDone);
        // Since await waited for isDone, get() returns without blocking; a non-empty session token
        // in the body shows the exchange succeeded.
        assertFalse(answer.get().body().getAccessTokenV2Body().getMymAccessToken().isEmpty());
    }

    /** A first start: the first country, onboarding, then the login screen. */
    private List<Activity> toLogin(String run) throws Exception {
        // startApp returns the activities shown so far, with the country picker last.
        List<Activity> shown = startApp(run);
        Activity countries = last(shown);
        // waitFor hands back the first country's radio button once the list shows it; picking it
        // and confirming the language leads to onboarding.
        waitFor(countries, R.id.radioButton, "countries").performClick();
        countries.findViewById(R.id.languageSelection).performClick();
        follow(nextStarted(app), run, shown);
        // Onboarding's login button opens the login screen.
        last(shown).findViewById(R.id.btn_onboarding_login).performClick();
        follow(nextStarted(app), run, shown);
        assertEquals(ConnectionActivity.class, last(shown).getClass());
        return shown;
    }

    /** Signs in from the login screen, accepts the terms, notifications and tutorial: the main tabs. */
    private Activity signIn(Activity login, String email, String password, String run) throws Exception {
        ((EditText) login.findViewById(R.id.editEmail)).setText(email);
        ((EditText) login.findViewById(R.id.editPassword)).setText(password);
        login.findViewById(R.id.btnConnexion).performClick();
        // Terms and notification consent are looked up on the login activity itself, not on a
        // newly started one; only after consent does a new activity, the tutorial, start.
        waitFor(login, R.id.checkbox, "terms").performClick();
        login.findViewById(R.id.btn_validate).performClick();
        waitFor(login, R.id.gdpr_notification_validations_validate_btn, "notifications").performClick();
        // The new list begins with the tutorial activity started after consent.
        List<Activity> shown = follow(nextStarted(app), run, new ArrayList<>());
        last(shown).findViewById(R.id.btn_app_tuto_continue).performClick();
        follow(nextStarted(app), run, shown);
        assertEquals(MainTabActivity.class, last(shown).getClass());
        return last(shown);
    }

    /**
     * Takes the third child of each row in the two containers as its switch, the first container's
     * rows first, so the result depends on that row layout; the cast fails if a row differs.
     */
    private static List<SwitchCompat> switches(Activity notifications) {
        assertEquals(NotificationSettingActivity.class, notifications.getClass());
        List<SwitchCompat> found = new ArrayList<>();
        for (int container : new int[] {R.id.container_notification_liees, R.id.container_notification_autres}) {
            ViewGroup rows = notifications.findViewById(container);
            for (int i = 0; i < rows.getChildCount(); i++) {
                found.add((SwitchCompat) ((ViewGroup) rows.getChildAt(i)).getChildAt(2));
            }
        }
        return found;
    }

    /**
     * Each round idles the main looper 50 ms and sleeps 50 ms; on timeout the test fails with "no
     * " followed by the description, for example "no the session token".
     */
    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("no " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }
}
