/*
 * Provides shared behaviour for the app's screens: a culture-wrapped context, dialogs, a loading
 * overlay, notifications and reactions to app-wide events. Subclasses get repositories that Koin
 * resolves when the object is built, and they call the show* helpers. Most of these helpers route
 * through showDialog under one fragment tag, so a new dialog replaces the previous one. The
 * activity registers on the default EventBus in onStart and unregisters in onStop, so its onEvent
 * handlers run only while it is started. Those handlers turn token, certificate and
 * API-incompatibility events into logout or an upgrade prompt, and remote-command events into
 * notifications or a PIN prompt.
 */
package com.peldeto.mym.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.LocaleHelperAppCompatDelegate;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.base.data.datasources.PimsFacadeDataSource;
import com.base.domain.entities.AMError;
import com.base.domain.entities.AuthentManagerCallback;
import com.base.domain.repository.BoRepositoryV2;
import com.base.domain.repository.CarRepository;
import com.base.domain.repository.TaggingRepository;
import com.base.domain.repository.UserPreferenceRepository;
import com.base.domain.repository.UserRepository;
import com.base.domain.usecases.pims.PimsUseCase;
import com.base.utils.AppUtils;
import com.google.android.material.snackbar.Snackbar;
import com.obreno.mmx.longrangeremote.util.LRRError;
import com.obreno.mmx.uvs.contract.callbacks.UVSCallback;
import com.obreno.mmx.uvs.model.Steps;
import com.obreno.mmx.uvs.model.UVSError;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.bouser.mym.bo.UserMergeBO;
import com.peldeto.bouser.mym.event.BOCertificateExpiredErrorEvent;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationContext;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.dealers.interfaces.event.DealerApiIncompatible;
import com.peldeto.mmx.car.protocol.icarprotocol.event.BOTokenInvalidEvent;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.user.iuser.bo.UserContractBO;
import com.peldeto.mmx.user.iuser.event.BOApiIncompatible;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserTokenInvalidEvent;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.activity.home.SlidingCardTutoBSRFFragment;
import com.peldeto.mym.activity.home.SlidingCardTutoBTAFragment;
import com.peldeto.mym.activity.login.ConnectionActivity;
import com.peldeto.mym.dialog.BaseDialogFragment;
import com.peldeto.mym.dialog.ErrorWithCallButtonDialogFragment;
import com.peldeto.mym.dialog.MyMarqueUpgradeDialogFragment;
import com.peldeto.mym.dialog.NeedMoreStepsDialogFragment;
import com.peldeto.mym.dialog.WarningResetPinDialogFragment;
import com.peldeto.mym.events.EmptyEvent;
import com.peldeto.mym.events.OnConnectivityErrorEvent;
import com.peldeto.mym.events.OnDisplayAccountBlockedEvent;
import com.peldeto.mym.events.OnDisplayErrorEvent;
import com.peldeto.mym.events.OnNeedOTPEvent;
import com.peldeto.mym.events.RemoteFailureEvent;
import com.peldeto.mym.events.RemoteSuccessEvent;
import com.peldeto.mym.lev.RemoteServiceManager;
import com.peldeto.mym.lev.events.RemoteSendCommandEvent;
import com.peldeto.mym.mypeugeot.R;
import com.peldeto.mym.smartaccess.StepsManager;
import com.peldeto.mym.smartaccess.pincode.TypeInPinCodeDialogFragment;
import com.peldeto.mym.utilities.DealerHelper;
import com.peldeto.mym.utilities.IconBadgeHelper;
import com.peldeto.mym.utilities.MymGTMHelper;
import com.peldeto.mym.view.NotificationView;
import com.peldeto.mym.view.PinDialogFragment;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.List;

import org.koin.java.KoinJavaComponent;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate, so it is null before that runs.
     */
    protected MymGTMHelper gtmHelper;
    public static final String EXTRA_BO = "EXTRA_BO";

    /**
     * Prefix for looking up an error text resource by status code: code 500 gives the resource
     * name "Common_Error_500".
     */
    private static final String ERROR_WS_MSG_PREFIX = "Common_Error_";
    /**
     * Fragment tag of the upgrade dialog. showMymUpgradeDialog checks it so repeated
     * incompatibility events show a single dialog, and checkAppVersion looks it up to dismiss that
     * dialog.
     */
    private static final String TAG_DIALOG_UPGRADE = "dialog-upgrade";

    /**
     * Last dialog passed to showDialog, which hideDialog dismisses. Dialogs shown by other paths,
     * such as the coloured action dialog or the PIN retry dialog, are not kept here.
     */
    private DialogFragment dialogFragment;
    /**
     * Overlay view that showOverlayProgress adds to the window's decor view. It holds only the
     * most recently added overlay.
     */
    private View progressLayout;

    /**
     * Number of showLoader calls not yet matched by dismissLoader. The overlay is added when the
     * count leaves 0 and removed when it drops to 0 or below.
     */
    private int countProgress = 0;

    /**
     * Created lazily by getDelegate and then reused for the activity's lifetime.
     */
    private AppCompatDelegate appCompatDelegate = null;

    /**
     * Error code for which showError(String, int) shows nothing and getErrorMessageByCode returns
     * an empty string. The incompatibility events below show the upgrade dialog.
     */
    public static final int ERROR_API_INCOMPATIBLE = 1023;

    /**
     * Static, so every instance shares one reference. It is reassigned from Koin in each onCreate.
     */
    public static TaggingRepository taggingRepository;

    /**
     * Set by subclasses. While it is null, the notification helpers do nothing.
     */
    protected NotificationView notificationView;

    protected Snackbar snackbar;

    /**
     * Holds this activity for the OTP callbacks in onEvent(OnNeedOTPEvent). Inside those anonymous
     * callbacks, 'this' would mean the callback itself.
     */
    Context context;

    /**
     * PIN dialog from the latest OnNeedOTPEvent. Its lambda and callbacks read this field, not a
     * local variable.
     */
    private TypeInPinCodeDialogFragment pinCodeDialogFragment;

    /**
     * Charging and preconditioning in-progress states, saved from RemoteServiceManager when an OTP
     * is requested and written back once the OTP arrives.
     */
    private boolean isCommandCharging;
    private boolean isCommandPrecond;

    /**
     * Resolved from Koin while the instance is constructed, before onCreate, so Koin must already
     * be started by then.
     */
    protected final PimsFacadeDataSource pimsFacadeDataSource = KoinJavaComponent.get(PimsFacadeDataSource.class);
    protected final PimsUseCase pimsUseCase = KoinJavaComponent.get(PimsUseCase.class);
    protected final CarRepository carRepository = KoinJavaComponent.get(CarRepository.class);
    protected final UserRepository userRepository = KoinJavaComponent.get(UserRepository.class);
    protected final UserPreferenceRepository userPreferenceRepository = KoinJavaComponent.get(UserPreferenceRepository.class);
    protected final BoRepositoryV2 boRepositoryV2 = KoinJavaComponent.get(BoRepositoryV2.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gtmHelper = MymGTMHelper.getInstance(this);
        Log.d("screen", "Activity onCreate: " + getClass().getName());

        ((MyMarqueApplication) getApplicationContext()).getCrashlytics().log("activity " + getClass().getName());

        // Refreshed on every creation. Because the field is static, the latest screen's assignment
        // is what all instances see.
        taggingRepository = KoinJavaComponent.get(TaggingRepository.class);
    }

    @Override
    protected void attachBaseContext(Context base) {
        CultureConfigurationContext cultureConfigurationContext = CultureConfigurationContext.getInstance();
        // The culture configuration wraps the base context, so resources resolve through the
        // wrapped context from the very first lookup.
        Context customizedContext = cultureConfigurationContext.getWrappedContext(base);

        super.attachBaseContext(customizedContext);
        // Called after super.attachBaseContext, so getBaseContext inside the
        // applyOverrideConfiguration override already returns the wrapped context.
        applyOverrideConfiguration(customizedContext.getResources().getConfiguration());
    }

    /**
     * Build fixed IntentFilter.
     *
     * @param actions Actions to add to the intent filter.
     * @return Resulted intent filter with appropriate actions.
     */
    public static IntentFilter buildIntentFilter(String... actions) {
        IntentFilter intentFilter = new IntentFilter();

        // With no actions the filter is returned empty, and an IntentFilter without actions
        // matches no intent.
        for (String action : actions) {
            intentFilter.addAction(action);
        }
        return intentFilter;
    }

    protected void initToolbar() {
        // The layout must contain a Toolbar with this id. Without one, setSupportActionBar gets
        // null and getSupportActionBar below returns null.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    @Override
    public AppCompatDelegate getDelegate() {
        // Wraps the default delegate on the first call and returns the same wrapper afterwards, so
        // every caller shares one delegate and its state.
        if (appCompatDelegate == null) {
            appCompatDelegate = new LocaleHelperAppCompatDelegate(super.getDelegate());
        }
        return appCompatDelegate;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The toolbar's up arrow simply closes this screen instead of navigating to a declared
        // parent.
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public boolean isCGUValidated(String userEmail) {
        // The key depends on the country of the current locale: country FR gives
        // PARAM_CGU_VALIDATION_DATE_FR, so an acceptance stored under one country is not found
        // under another.
        String keyPrefKeyCGU = "PARAM_CGU_VALIDATION_DATE_" + getResources().getConfiguration().locale.getCountry();

        final String date = this.userPreferenceRepository.getUserPreference(keyPrefKeyCGU);

        // Any non-empty stored value counts as validated. The value itself is not parsed or
        // compared.
        return !TextUtils.isEmpty(date);
    }

    public void setCGUValidated(String userEmail, Date value) {
        // A null e-mail or a null date stores nothing.
        if (userEmail != null && value != null) {
            String keyPrefKeyCGU = "PARAM_CGU_VALIDATION_DATE_" + getResources().getConfiguration().locale.getCountry();

            // Stored as whole seconds since the epoch: 1700000000123 ms becomes "1700000000".
            UserProfileService.getInstance().updateUserPreference(userEmail, keyPrefKeyCGU, String.valueOf(value.getTime() / 1000L));
        }
    }

    public Date getCGUValidated(String userEmail) {
        String keyPrefKeyCGU = "PARAM_CGU_VALIDATION_DATE_" + getResources().getConfiguration().locale.getCountry();

        final String date = UserProfileService.getInstance().getUserPreference(userEmail, keyPrefKeyCGU);

        Date result = null;
        if (!TextUtils.isEmpty(date)) {
            // Converts the stored seconds back to milliseconds, so "1700000000" gives
            // 1700000000000 and the sub-second part is lost. A non-numeric value makes parseLong
            // throw NumberFormatException.
            result = new Date(Long.parseLong(date) * 1000L);
        }
        return result;
    }

    public void goToHome(boolean forceRefresh) {
        // Back to main
        final Intent intent = new Intent(BaseActivity.this, MainTabActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity in the task, so the home screen becomes
        // the only entry and back leaves the app.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Tells the home screen whether it should reload.
        intent.putExtra("EXTRA_NEED_REFRESH", forceRefresh);
        startActivity(intent);
    }


    protected UserCarMergeBO getSelectedCar() {
        // May be null when no car is selected; onEvent(OnDisplayAccountBlockedEvent) checks for
        // that.
        return carRepository.getSelectedCarMMX();
    }

    protected UserMergeBO getMergedUser() {
        // Returns null when no user data is loaded; otherwise the data is converted with toMMX.
        return userRepository.getUserData() == null
                ? null
                : userRepository.getUserData().toMMX();
    }

    protected String getUserEmail() {
        return userRepository.getUserEmail();
    }

    public void pushGTMOpenScreen(String screen) {
        MymGTMHelper
                .getInstance(this)
                .pushGTMOpenScreen(screen);
    }

    protected boolean isCarUsingBTA(UserCarBO car) {
        // Cars that are not BTA-compatible skip the contract lookup and return false.
        if (car.isBTACompatible()) {
            String userEmail = getUserEmail();
            // The contract is looked up by the current user's e-mail, the car's VIN and the type
            // "bta". A missing contract gives false.
            UserContractBO userContractBO = UserProfileService.getInstance().getUserContract(userEmail, car.getVin(), "bta");
            return (userContractBO != null && userContractBO.isBTAActive());
        }
        return false;
    }

    protected void checkDSCarWarning(List<Integer> brandIds) {
        String userEmail = getUserEmail();
        // A null list is ignored, and only a list containing 106 goes on.
        if (brandIds != null && brandIds.contains(106)) {
            String prefRedirectDSMYDS = UserProfileService.getInstance().getUserPreference(userEmail, "PREF_REDIRECT_MYDS_DIALOG");
            if (prefRedirectDSMYDS == null) {
                // First time a DS is found: set the redirect preference
                UserProfileService.getInstance().updateUserPreference(userEmail, "PREF_REDIRECT_MYDS_DIALOG", "true");
            }
        }
    }

    public boolean isCitroen() {
        // Each brand check compares the build's brand_name string with its own literal, ignoring
        // case, so at most one of the five is true for a given build.
        return "CITROËN".equalsIgnoreCase(getString(com.peldeto.mym.R.string.brand_name));
    }

    public boolean isPeugeot() {
        return "PEUGEOT".equalsIgnoreCase(getString(com.peldeto.mym.R.string.brand_name));
    }

    public boolean isDS() {
        return "DS".equalsIgnoreCase(getString(com.peldeto.mym.R.string.brand_name));
    }

    public boolean isOpel() {
        return "OPEL".equalsIgnoreCase(getString(com.peldeto.mym.R.string.brand_name));
    }

    public boolean isVauxhall() {
        return "VAUXHALL".equalsIgnoreCase(getString(com.peldeto.mym.R.string.brand_name));
    }

    @SuppressWarnings("unchecked")
    public <T extends Fragment> T getFragmentByTag(String tag) {
        // Unchecked cast: the caller's target type must match the fragment stored under the tag,
        // or the assignment throws ClassCastException. An unknown tag gives null.
        return (T) getSupportFragmentManager().findFragmentByTag(tag);
    }

    protected void showError(String title, int errorCode) {
        // Code 1023 shows nothing. Other codes become text through getErrorMessageByCode; a code
        // without matching resource text yields null, which showError(String, String) then
        // ignores.
        if (ERROR_API_INCOMPATIBLE != errorCode) {
            showError(title, getErrorMessageByCode(errorCode));
        }
    }

    public void showError(final String title, final String message) {
        // A null or empty message shows no dialog at all.
        if (TextUtils.isEmpty(message))
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(this, com.peldeto.mym.R.style.CustomAlertDialog);

        if (title != null) {
            builder.setTitle(title);
        }

        builder.setMessage(message);

        // The empty listener still lets OK close the dialog, since AlertDialog buttons dismiss by
        // default.
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // Wrapped in MymDialog so it goes through showDialog and replaces any dialog already under
        // the shared tag.
        showDialog(MymDialog.newInstance(builder));
    }

    public void showError(final String title, final String message, final DialogInterface.OnClickListener listener) {
        if (TextUtils.isEmpty(message))
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(this, com.peldeto.mym.R.style.CustomAlertDialog);

        if (title != null) {
            builder.setTitle(title);
        }

        builder.setMessage(message);

        // The caller's listener is optional. With null, OK only closes the dialog.
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            if (listener != null) {
                listener.onClick(dialog, which);
            }
        });

        showDialog(MymDialog.newInstance(builder));
    }

    protected void showNetworkError() {
        showError(getString(com.peldeto.mym.R.string.Common_Error), getString(com.peldeto.mym.R.string.Common_Error_NoNetwork));
    }

    public void showErrorWithCallButton(String title, String message) {
        if (TextUtils.isEmpty(message))
            return;

        // A null title becomes an empty string before it reaches the fragment.
        showDialog(ErrorWithCallButtonDialogFragment.newInstance(title != null ? title : "", message));
    }

    public void showErrorWithCallButton(String title, String message, ErrorWithCallButtonDialogFragment.CloseCallBack callBack) {
        if (TextUtils.isEmpty(message))
            return;

        ErrorWithCallButtonDialogFragment errorWithCallButtonDialogFragment =
                ErrorWithCallButtonDialogFragment.newInstance(title != null ? title : "", message);

        if (callBack != null)
            errorWithCallButtonDialogFragment.setOnCloseCallback(callBack);

        showDialog(errorWithCallButtonDialogFragment);
    }

    protected String getErrorMessageByCode(int errorCode) {
        // Maps a status code to display text. For example, -1 gives Common_Error_NoNetwork and -7
        // gives Common_Error_0. 1023 gives an empty string. 0 and 404 look up Common_Error_0 and
        // Common_Error_404 by name, giving null if no such resource exists. Any exception during
        // the lookup falls back to Common_Error_0.
        String errorMessage = null;

        if (-1 == errorCode) {
            errorMessage = getString(com.peldeto.mym.R.string.Common_Error_NoNetwork);
        } else if (0 > errorCode) {
            errorMessage = getString(com.peldeto.mym.R.string.Common_Error_0);
        } else {
            // Find corresponding resource by message for error status code
            try {
                switch (errorCode) {
                    case ERROR_API_INCOMPATIBLE:
                        errorMessage = "";
                        break;

                    default:
                        errorMessage = getStringResourceByName(ERROR_WS_MSG_PREFIX + errorCode);
                        break;
                }

            } catch (Exception e) {
                errorMessage = getString(com.peldeto.mym.R.string.Common_Error_0);
            }
        }
        return errorMessage;
    }

    protected String getStringResourceByName(String strResName) {
        String packageName = getPackageName();
        // getIdentifier returns 0 when no resource has that name, and the check below turns that
        // into null.
        int resId = getResources().getIdentifier(strResName, "string", packageName);

        return (resId > 0) ? getString(resId) : null;
    }

    public void showInfoDialog(final String title, final String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, com.peldeto.mym.R.style.CustomAlertDialog);

        if (title != null) {
            builder.setTitle(title);
        }

        builder.setMessage(message);

        builder.setPositiveButton(com.peldeto.mym.R.string.Common_Close, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        showDialog(MymDialog.newInstance(builder));
    }

    public void showConfirmDialog(final String message, final DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, com.peldeto.mym.R.style.CustomAlertDialog);
        builder.setMessage(message);

        // Only Yes runs the caller's listener; No just dismisses.
        builder.setPositiveButton(com.peldeto.mym.R.string.Common_Yes, onClickListener);

        builder.setNegativeButton(com.peldeto.mym.R.string.Common_No, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        showDialog(MymDialog.newInstance(builder));
    }

    public void showActionDialog(String title, String message, String negative, String positif, final DialogInterface.OnClickListener positifButtonClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, com.peldeto.mym.R.style.CustomAlertDialog);

        // The title is set only when it is non-empty, so a null or empty title gives a dialog
        // without a title row.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }

        builder.setMessage(message);
        builder.setPositiveButton(positif, positifButtonClickListener);

        // The negative button does nothing beyond the default dismissal.
        builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        MymDialog mymDialog = MymDialog.newInstance(builder);

        showDialog(mymDialog);
    }

    public void showActionDialog(String title, String message, String negative, String positif,
                                 final DialogInterface.OnClickListener positifButtonClickListener, final DialogInterface.OnClickListener negativeButtonClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, com.peldeto.mym.R.style.CustomAlertDialog);

        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }

        builder.setMessage(message);
        builder.setPositiveButton(positif, positifButtonClickListener);
        // Either listener may be null; that button then only dismisses.
        builder.setNegativeButton(negative, negativeButtonClickListener);

        MymDialog mymDialog = MymDialog.newInstance(builder);

        showDialog(mymDialog);
    }

    public void showActionDialog(String title, String message, String positif, DialogInterface.OnClickListener positifButtonClickListener) {
        // Uses the Common_Cancel label for the negative button and the default dismiss-only
        // behaviour.
        showActionDialog(title, message, getString(com.peldeto.mym.R.string.Common_Cancel), positif, positifButtonClickListener);
    }

    public void showPinDialog(TypeInPinCodeDialogFragment pinDialogFragment) {
        // Goes through showDialog, so it replaces any dialog under the shared tag and becomes the
        // one hideDialog closes.
        showDialog(pinDialogFragment);
    }

    public void showTutoBTADialog() {
        showDialog(SlidingCardTutoBTAFragment.getInstance());
    }

    public void showTutoBSRFDialog() {
        showDialog(SlidingCardTutoBSRFFragment.getInstance());
    }

    public void showWarningResetPinDialog(WarningResetPinDialogFragment warningResetPinDialogFragment) {
        showDialog(warningResetPinDialogFragment);
    }

    public void showStepNeededToContinueDialogFragment() {
        showDialog(new NeedMoreStepsDialogFragment());
    }

    public void showActionDialog(String title, String message, String positif, int positiveButtonColor, final DialogInterface.OnClickListener positifButtonClickListener) {
        // This overload uses the default theme and shows the AlertDialog directly instead of
        // through showDialog. The shared tag and hideDialog therefore do not cover it, and it is
        // not kept as a fragment.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positif, positifButtonClickListener);
        builder.setNegativeButton(com.peldeto.mym.R.string.Common_Cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        MymDialog dialog = MymDialog.newInstance(builder);

        final AlertDialog ad = builder.create();
        // Buttons exist only once the dialog is shown, so the colour is applied in the show
        // listener.
        ad.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button bPositive = ad.getButton(AlertDialog.BUTTON_POSITIVE);
                bPositive.setTextColor(positiveButtonColor);
            }
        });
        ad.show();
    }

    public void showDialog(AlertDialog.Builder builder) {
        showDialog(MymDialog.newInstance(builder));
    }

    public void showDialog(DialogFragment dialogFragment) {
        // One tag for all dialogs shown this way, so at most one is found and replaced.
        String tag = "dialog";

        // Remove elder dialog
        final DialogFragment df = getFragmentByTag(tag);
        if (df != null) {
            // The older dialog is dismissed here; the field below keeps the one about to be
            // shown, so hideDialog acts on the dialog currently displayed.
            df.dismissAllowingStateLoss();
        }
        this.dialogFragment = dialogFragment;

        // Display dialog
        try {
            // Showing commits a fragment transaction, which can throw, for example after the
            // activity state was saved. The failure is logged and the method returns normally.
            dialogFragment.show(getSupportFragmentManager(), tag);
        } catch (Exception e) {
            Logger.get().e(BaseActivity.class, " ", "showDialog", "Cannot show dialog", e);
        }
    }

    public void hideDialog() {
        // Dismisses the last dialog passed to showDialog, even if another path has already closed
        // it.
        if (this.dialogFragment != null) {
            this.dialogFragment.dismissAllowingStateLoss();
        }
    }

    /**
     * Animate the show toolbar
     *
     * @param toolbar The parent activity toolbar.
     */
    public void showToolbar(Toolbar toolbar) {
        // Slides the toolbar back to its laid-out position, decelerating.
        toolbar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
    }

    /**
     * Animate the hide toolbar
     *
     * @param toolbar The parent activity toolbar.
     */
    public void hideToolbar(Toolbar toolbar) {
        // Moves the toolbar up by its own height so it leaves the screen. A toolbar not yet laid
        // out has height 0 and does not move.
        toolbar.animate().translationY(-toolbar.getHeight()).setInterpolator(new AccelerateInterpolator(2));
    }


    @Override
    protected void onStart() {
        super.onStart();

        // The check avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the upgrade prompt comes back each time while the stored
        // incompatible version still matches the current one.
        checkAppVersion();

        CultureConfigurationService cultureConfigurationService = new CultureConfigurationService(getBaseContext());
        final String lang = cultureConfigurationService.getSavedCulture();
        // A null saved culture means none was chosen, and no culture file is loaded.
        if (lang != null) {
            cultureConfigurationService.loadCultureFile(lang);
        }

        // Failures here are logged and do not stop the resume.
        try {
            IconBadgeHelper.resetBadgeCounter(getApplicationContext());
        } catch (Exception e) {
            Logger.get().e(BaseActivity.class, " ", "resetBadgeCounter", "Cannot Reset Badge counter", e);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // After unregistering, events posted while the activity is stopped are not delivered to
        // it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void onTokenInvalid() {
        // Clears tagging data, logs out a known user, empties the car and user caches, then opens
        // the login screen with the token-expired extra and closes this screen.
        MymGTMHelper.getInstance(this).clearAllUserData();

        String userEmail = getUserEmail();

        // Logout current user
        if (!TextUtils.isEmpty(userEmail)) {
            // An empty e-mail skips logout, but the caches below are still reset.
            UserProfileService.getInstance().logout(userEmail);
        }
        carRepository.resetCache();
        userRepository.resetCache();

        Intent intent = new Intent(this, ConnectionActivity.class);
        intent.putExtra("EXTRA_TOKEN_EXPIRED", true);
        // With CLEAR_TOP and NEW_TASK, an existing ConnectionActivity in the task is brought
        // forward and the activities above it are removed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    private void showMymUpgradeDialog() {
        // The tag check keeps repeated incompatibility events from stacking several upgrade
        // dialogs.
        if (getFragmentByTag(TAG_DIALOG_UPGRADE) == null) {
            new MyMarqueUpgradeDialogFragment()
                    .show(getSupportFragmentManager(), TAG_DIALOG_UPGRADE);
        }
    }

    protected void checkAppVersion() {
        // Holds the app version at which an incompatible-API answer was recorded. Null or empty
        // means none was recorded.
        String prevAppVersion = PreferenceManager.getDefaultSharedPreferences(this).getString("PREF_ERROR_VERSION_INCOMPATIBLE", null);
        AppUtils appUtils = KoinJavaComponent.get(AppUtils.class);
        // Example: stored A with current A shows the upgrade dialog. Stored A with current B means
        // the version changed, so the flag is removed and any open upgrade dialog is dismissed. No
        // stored value does nothing. Case is ignored in both comparisons.
        if (!TextUtils.isEmpty(prevAppVersion) && prevAppVersion.equalsIgnoreCase(appUtils.getAppVersion())) {
            showMymUpgradeDialog();
        } else if (!TextUtils.isEmpty(prevAppVersion) && !prevAppVersion.equalsIgnoreCase(appUtils.getAppVersion())) {
            // commit writes synchronously, so the flag is cleared before the dialog is dismissed.
            PreferenceManager.getDefaultSharedPreferences(this).edit().remove("PREF_ERROR_VERSION_INCOMPATIBLE").commit();
            DialogFragment dialogFragment = getFragmentByTag(TAG_DIALOG_UPGRADE);
            if (dialogFragment != null) {
                dialogFragment.dismissAllowingStateLoss();
            }
        }
    }

    public void showOverlayProgress(boolean showProgress) {

        // The overlay is added as the last child of the decor view, so it is drawn over the whole
        // window, toolbar included.
        ViewGroup layoutContent = (ViewGroup) getWindow().getDecorView();
        if (showProgress) {
            FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);

            progressLayout = LayoutInflater.from(this).inflate(com.peldeto.mym.R.layout.layout_progressbar, layoutContent, false);
            // Each true call inflates a new layout and points progressLayout at it. False removes
            // only the layout it points to; showLoader avoids stacking by adding it only when its
            // count is zero.
            layoutContent.addView(progressLayout, layoutContent.getChildCount(), params);
        } else if (progressLayout != null) {
            layoutContent.removeView(progressLayout);
        }
    }

    public void showOverlayProgress(boolean showProgress, String message) {

        ViewGroup layoutContent = (ViewGroup) getWindow().getDecorView();
        if (showProgress) {
            FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);

            progressLayout = LayoutInflater.from(this).inflate(com.peldeto.mym.R.layout.layout_progressbar, layoutContent, false);
            layoutContent.addView(progressLayout, layoutContent.getChildCount(), params);

            // Found through the decor view, which now contains the overlay just added.
            TextView loaderMessage = layoutContent.findViewById(com.peldeto.mym.R.id.loaderMessage);
            // message must be non-null because isEmpty is called on it. An empty message hides the
            // text view.
            if (!message.isEmpty()) {
                loaderMessage.setVisibility(View.VISIBLE);
                loaderMessage.setText(message);
            } else {
                loaderMessage.setVisibility(View.GONE);
            }

        } else if (progressLayout != null) {
            layoutContent.removeView(progressLayout);
        }
    }

    protected DealerBO getPreferedDealer(EnumBusiness business) {
        return DealerHelper.getPreferedDealer(business);
    }

    protected void showLoader() {
        if (countProgress == 0) {
            // Example: two overlapping loads call showLoader twice. Going from 0 to 1 adds the
            // overlay, and 1 to 2 adds nothing. The first dismissLoader leaves 1 and keeps the
            // overlay; the second reaches 0 and removes it.
            showOverlayProgress(true);
        }
        countProgress++;
    }

    protected void dismissLoader() {
        countProgress--;
        if (countProgress <= 0) {
            showOverlayProgress(false);
        }
    }

    /**
     * Dialog fragment that builds its dialog from an AlertDialog.Builder and tells an optional
     * listener when the dialog goes away.
     */
    public static class MymDialog extends BaseDialogFragment {
        private AlertDialog.Builder mBuilder;
        /**
         * Set through setListener. It is told of a dismissal from onDismiss and also when onAttach
         * closes an instance that has no builder.
         */
        private MymDialogListener mListener;

        public static MymDialog newInstance(AlertDialog.Builder builder) {
            final MymDialog mymDialog = new MymDialog();
            mymDialog.mBuilder = builder;
            // The instance is retained, but the builder, which holds the screen that made it, goes
            // with that screen in onDetach; attached again without a builder, after a configuration
            // change for example, the fragment closes in onAttach instead of showing a dialog.
            mymDialog.setRetainInstance(true);

            return mymDialog;
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            if (mBuilder == null) {
                // Turning off showsDialog before dismissing keeps the fragment from trying to
                // create a dialog without a builder.
                setShowsDialog(false);
                dismissAllowingStateLoss();
                // The listener still hears that the dialog is gone, as on any other dismissal.
                if (mListener != null) {
                    mListener.onDismiss();
                }
            }
        }

        @Override
        public void onDetach() {
            super.onDetach();
            mBuilder = null;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // This falls back to the base dialog when no builder was set.
            return (mBuilder != null) ? mBuilder.create() : super.onCreateDialog(savedInstanceState);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);

            // Runs after the base dismissal, whether the user or code closed the dialog.
            if (mListener != null) {
                mListener.onDismiss();
            }
        }


        public void setListener(MymDialogListener listener) {
            this.mListener = listener;
        }
    }

    /**
     * Callback for MymDialog dismissal, set with setListener.
     */
    public interface MymDialogListener {
        void onDismiss();
    }

    public void requestPinAndRetry(PinDialogFragment.PinDialogFragmentListener callback) {

        // Shown under its own tag, not through showDialog, so it neither replaces nor is replaced
        // by the dialog under the shared tag.
        PinDialogFragment pinDialogFragment = PinDialogFragment.newInstance(
                "Saisissez votre code PIN",
                "",
                getString(com.peldeto.mym.R.string.Common_Confirm),
                getString(com.peldeto.mym.R.string.Common_Cancel));
        pinDialogFragment.setListener(callback);
        pinDialogFragment.show(getSupportFragmentManager(), "dialog-pin");
    }

    private void onCertificateExpired() {
        // Same logout sequence as onTokenInvalid; only the extra passed to ConnectionActivity
        // differs.
        MymGTMHelper.getInstance(this).clearAllUserData();

        String userEmail = getUserEmail();

        // Logout current user
        if (!TextUtils.isEmpty(userEmail)) {
            UserProfileService.getInstance().logout(userEmail);
        }
        carRepository.resetCache();
        userRepository.resetCache();

        Intent intent = new Intent(this, ConnectionActivity.class);
        intent.putExtra("EXTRA_CERTIFICATE_EXPIRED", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    protected void showNotification(Drawable drawable, String message, boolean hideNotificationAuto, String moreInfo){
        // Does nothing when the subclass set no notification view or the message is null.
        if (notificationView != null && message  != null) {
            notificationView.setNotification(drawable, message, hideNotificationAuto, moreInfo);
        }
    }

    protected void hideNotification(){
        if (notificationView != null) {
            notificationView.hideNotification();
        }
    }

    protected void showAutoHideNotification(Drawable drawable, String message, boolean hideNotificationAuto){
        if (notificationView != null && message  != null) {
            notificationView.setAutoHideNotification(drawable, message, hideNotificationAuto);
        }
    }

    protected void showSendCommandDisplay(Drawable drawable, String message, boolean hideNotificationAuto){
        // Shown with no more-info text.
        showNotification(drawable, message, hideNotificationAuto, null);
    }

    public void onEvent(OnDisplayAccountBlockedEvent event) {
        // Without a selected car nothing happens. The loader is matched by dismissLoader in both
        // callbacks, so its count stays balanced.
        if (getSelectedCar() != null) {
            showLoader();
            StepsManager.getInstance(this).updateSteps("REMOTELEV", getSelectedCar(), true, new UVSCallback<Steps>() {
                @Override
                public void onSuccess(Steps result) {
                    dismissLoader();
                    // A reset-PIN warning carried by the event takes precedence; otherwise the
                    // need-more-steps dialog is shown.
                    if (event.getWarningResetPinDialogFragment() != null) {
                        showWarningResetPinDialog(event.getWarningResetPinDialogFragment());
                    } else {
                        showStepNeededToContinueDialogFragment();
                    }
                }

                @Override
                public void onFailure(UVSError error) {
                    dismissLoader();
                    // A failure is only logged, and no dialog is shown.
                    Logger.get().d(getClass(), "MYM", "onFailure", "[" + error.getCode() + "] - " + error.getMessage());
                }
            });
        }
    }

    public void onEvent(OnDisplayErrorEvent event) {
        // An event with an empty message shows nothing, through showError's check.
        showError(event.getTitle(), event.getMessage());
    }

    public void onEvent(BOCertificateExpiredErrorEvent event) {
        onCertificateExpired();
    }

    /**
     * Handlers named onEvent run on the thread that posted the event, following EventBus's
     * method-name convention.
     */
    public void onEvent(UserTokenInvalidEvent event) {
        Logger.get().d(getClass(), "MYM", "UserTokenInvalidEvent", "redirect to login");
        onTokenInvalid();
    }

    /**
     * Three incompatibility event types lead to the same upgrade dialog, which its tag keeps to a
     * single instance.
     */
    public void onEvent(BOApiIncompatible event) {
        showMymUpgradeDialog();
    }

    public void onEvent(BOTokenInvalidEvent event) {
        onTokenInvalid();
    }

    public void onEvent(com.peldeto.mmx.car.protocol.icarprotocol.event.BOApiIncompatible event) {
        showMymUpgradeDialog();
    }

    public void onEvent(DealerApiIncompatible event) {
        showMymUpgradeDialog();
    }

    /**
     * The onEventMainThread name makes EventBus deliver this on the main thread; the handler does
     * nothing with the event.
     */
    public void onEventMainThread(EmptyEvent event) {
        //Intentionally Empty.
    }

    public void onEvent(RemoteSendCommandEvent remoteSendCommandEvent) {
        Logger.get().i(getClass(), "Remote", "RemoteSendCommandEvent", "Command in progress ...");
        // Passes true as hideNotificationAuto for the in-progress message.
        showSendCommandDisplay(this.getDrawable(com.peldeto.mym.R.drawable.icon_com_vh), getString(com.peldeto.mym.R.string.LEV_Command_In_Progress), true);
    }

    public void onEvent(RemoteSuccessEvent remoteSuccessEvent) {
        Logger.get().i(getClass(), "Remote", "RemoteSuccessEvent",
                "Message = " + remoteSuccessEvent.getMessage() + (remoteSuccessEvent.isCachedData() ? " - <Cached data>" : ""));
        // Passes false as hideNotificationAuto.
        showAutoHideNotification(this.getDrawable(com.peldeto.mym.R.drawable.icon_com_vh), remoteSuccessEvent.getMessage(), false);
    }

    public void onEvent(RemoteFailureEvent remoteFailureEvent) {
        Logger.get().e(getClass(), "Remote", "RemoteFailureEvent",
                "[%d] - %s", remoteFailureEvent.getErrorCode(), remoteFailureEvent.getMessage());
        // Uses the alert icon and forwards the event's more-info text.
        showNotification(AppCompatResources.getDrawable(this, com.peldeto.mym.R.drawable.icon_alerte), remoteFailureEvent.getMessage(), false, remoteFailureEvent.getMoreInfo());
    }

    public void onEvent(OnNeedOTPEvent event) {
        Logger.get().i(getClass(), "Remote", "OnNeedOTPEvent", "showPinDialog()");
        // Saves the charging and preconditioning flags, then clears them while the PIN is asked.
        // They are restored only on OTP success, so after a failure both stay false.
        isCommandCharging = RemoteServiceManager.getInstance(this).isCommandChargingInProgress();
        isCommandPrecond = RemoteServiceManager.getInstance(this).isCommandPrecondInProgress();
        RemoteServiceManager.getInstance(this).setCommandChargingInProgress(false);
        RemoteServiceManager.getInstance(this).setCommandPrecondInProgress(false);
        context = this;
        // Runs when the user submits a PIN: shows progress inside the PIN dialog and requests an
        // OTP with that PIN.
        pinCodeDialogFragment = TypeInPinCodeDialogFragment.newInstance((pinNumber)->{
            pinCodeDialogFragment.showOverlayProgress(true);
            pimsUseCase.getOTPCodeWithPin(pinNumber, new AuthentManagerCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    Logger.get().d(getClass(), "RemoteServiceManager", "getOTPCodeWithPin", "onSuccess");
                    // Restores the saved flags before closing the PIN dialog and handing the OTP
                    // to the event's callback, if it has one.
                    RemoteServiceManager.getInstance(context).setCommandPrecondInProgress(isCommandPrecond);
                    RemoteServiceManager.getInstance(context).setCommandChargingInProgress(isCommandCharging);
                    pinCodeDialogFragment.showOverlayProgress(false);
                    pinCodeDialogFragment.dismiss();
                    if (event.getLrrNeedOTPCallback() != null) {
                        event.getLrrNeedOTPCallback().onOtpSuccess(result);
                    }
                }

                @Override
                public void onFailure(AMError error) {
                    pinCodeDialogFragment.showOverlayProgress(false);
                    Logger.get().d(getClass(), "RemoteServiceManager", "getOTPCodeWithPin", "onFailure : [" + error.getCode() + "] - " + error.getMessage());

                    // A refused-access error keeps the PIN dialog open with a wrong-PIN message so
                    // the user can retry. Any other error goes to handleStrongAuthStatus, is
                    // reported to the event's callback as a server error, and is posted as
                    // RemoteFailureEvent. Neither branch dismisses the PIN dialog.
                    if (error instanceof AMError.RenvoZoRefusedAccess) {
                        if (context != null) {
                            pinCodeDialogFragment.displayErrorMessage(context.getString(com.peldeto.mym.R.string.PIN_Wrong));
                        }
                    } else {
                        RemoteServiceManager.handleStrongAuthStatus(context, error);

                        if (event.getLrrNeedOTPCallback() != null) {
                            event.getLrrNeedOTPCallback().onOtpError(new LRRError.ServerError(error.getCode(), error.getMessage()));
                        }
                        // onEvent(RemoteFailureEvent) in any registered activity shows this as a
                        // failure notification.
                        EventBus.getDefault().post(new RemoteFailureEvent(error.getCode(), error.getMessage()));
                    }
                }
            });
        });

        // Goes through showDialog, so the PIN dialog replaces whatever is under the shared tag.
        showPinDialog(pinCodeDialogFragment);
    }

    public void onEvent(OnConnectivityErrorEvent event) {
        // Shows the generic error title with the no-network text.
        showNetworkError();
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // Only on API 21 to 25 (LOLLIPOP to N_MR1) is the override replaced by the base context's
        // full configuration while its own uiMode is kept. On other versions it passes through
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1
                && overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;

            Configuration config = getBaseContext().getResources().getConfiguration();
            // setTo copies every field, so uiMode is read first and written back afterwards.
            overrideConfiguration.setTo(config);
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }
}
