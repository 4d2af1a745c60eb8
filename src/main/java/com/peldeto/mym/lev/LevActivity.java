/*
 * Runs the shared refresh cycle for the vehicle remote screens: a rotating refresh icon, a loader
 * and an optional overlay progress layout, plus reactions to bus events. setRefreshing(true) calls
 * refreshData, which in demo mode loads stored vehicle data on a single-thread executor and falls
 * back to the back-office repository when none is stored, or otherwise hands the work to
 * RemoteServiceManager. Results come back through handleLevVehicleResponse or the Remote*Event
 * handlers, which call setRefreshing(false) to stop the icon and loader. Subclasses must assign
 * iconRefresh and swipeRefreshLayout, since neither is set here.
 */
package com.peldeto.mym.lev;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.base.domain.entities.LRRVehicleInformationMYM;
import com.base.domain.entities.ResultEvent;
import com.base.utils.CallBackListener;
import com.base.utils.Failure;
import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation;
import com.peldeto.bouser.mym.event.BOSetChargingStateErrorEvent;
import com.peldeto.bouser.mym.event.BOSetChargingTimeErrorEvent;
import com.peldeto.bouser.mym.event.BOSetPrecondStateErrorEvent;
import com.peldeto.bouser.mym.event.BOUpdatePrecondInfoErrorEvent;
import com.peldeto.mmx.user.iuser.event.AbstractErrorEvent;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.R;
import com.peldeto.mym.UpdatableUI;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.events.OnMockStateChanged;
import com.peldeto.mym.events.RemoteFailureEvent;
import com.peldeto.mym.events.RemoteSuccessEvent;
import com.peldeto.mym.lev.demo.data.DemoManager;
import com.peldeto.mym.lev.demo.utils.AppExecutorKt;
import com.peldeto.mym.lev.events.RemoteSendCommandEvent;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.peldeto.mym.utilities.UIUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import kotlin.Unit;

public abstract class LevActivity extends BaseActivity implements UpdatableUI, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Delay in milliseconds, so demo commands passed to runCommandDelayed run 3 seconds later.
     */
    protected static final long DELAY_MOCK_REQUESTS = 3000;
    /**
     * A single thread means demo loads run one at a time; onDestroy shuts it down, and later
     * submits are rejected.
     */
    protected ExecutorService executor = Executors.newSingleThreadExecutor();
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected Animation rotation;
    protected ImageView iconRefresh;
    protected Handler mockHandler;
    /**
     * Written only by setRefreshing and read on each animation repeat.
     */
    protected boolean isRefreshing;
    protected LinearLayout progressLayout;
    protected Toolbar toolbar;

    @Override
    protected void onStart() {
        super.onStart();

        rotation = AnimationUtils.loadAnimation(this, R.anim.counter_clockwise_rotation_anim);
        // With an infinite repeat count the icon keeps turning until the repeat callback sees
        // isRefreshing false.
        rotation.setRepeatCount(Animation.INFINITE);
        rotation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

                // Checked at each repeat, so after setRefreshing(false) the icon stops at the end
                // of a full turn rather than mid-spin.
                if (!isRefreshing) {
                    iconRefresh.clearAnimation();
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();

        if (isLevDemoEnabled()) {
            // Created lazily in demo mode; while it exists, runCommandDelayed posts commands with
            // a delay instead of running them at once.
            if (mockHandler == null) {
                mockHandler = new Handler();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Same lazy setup here, because this callback can arrive before onResume.
        if (isLevDemoEnabled()) {
            if (mockHandler == null) {
                mockHandler = new Handler();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (isLevDemoEnabled()) {
            if (mockHandler != null) {
                // With the handler cleared, runCommandDelayed runs commands right away until the
                // next onResume.
                mockHandler = null;
            }
        }
        iconRefresh.setOnClickListener(null);
        rotation.setAnimationListener(null);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        executor.shutdownNow();
    }

    @Override
    public void onRefresh() {
        // The swipe layout's own spinner is hidden at once; the rotating icon and the loader show
        // progress instead.
        swipeRefreshLayout.setRefreshing(false);
        setRefreshing(true, false);
    }

    protected void refreshData(boolean allowNetworkBanner, boolean force) {
        // Stored on the shared manager before either path runs, so the banner setting applies to
        // this load.
        RemoteServiceManager.getInstance(this).allowNetworkBanner = allowNetworkBanner;
        iconRefresh.startAnimation(rotation);

        showLoader();
        if (isLevDemoEnabled()) {
            // Reads the demo vehicle info saved for the selected VIN and stores it in the manager;
            // the stored value may be null.
            Runnable runnable = () -> {
                try {
                    RemoteServiceManager.getInstance(this).setVehicleInfo(
                            DemoManager.getInstance(getApplicationContext()).getLevVehicleInformation(getSelectedCar().getVin()));
                } catch (Exception e) {
                    e.printStackTrace();
                    UIUtils.showToast(this, "refreshData-DemoManager : " + e.getMessage(), Toast.LENGTH_SHORT);
                }
            };

            Future<?> future = executor.submit(runnable, null);
            try {
                // Waits for the demo task to finish so the null check below sees its result.
                future.get();
            } catch (Exception e) {
                Logger.get().e(getClass(), "MYM", "refreshData", "Something happen when running task : " + e.getCause());
                UIUtils.showToast(this, "refreshData-DemoManager <Future.get()> : " + e.getMessage(), Toast.LENGTH_SHORT);
            }

            // No demo data stored yet, so the repository is queried; a successful response is
            // saved back for later demo refreshes.
            if (RemoteServiceManager.getInstance(this).getVehicleInfo() == null) {
                boRepositoryV2.getLevVehicleInformation(getSelectedCar().getVin(), new CallBackListener<ResultEvent<LRRVehicleInformationMYM>>() {
                    @Override
                    public void invoke(ResultEvent<LRRVehicleInformationMYM> resultEvent) {
                        handleLevVehicleResponse(resultEvent);
                    }

                    @Override
                    public void onError(Failure error) {
                        setRefreshing(false, false);
                        UIUtils.showToast(LevActivity.this, "Error : " + error, Toast.LENGTH_SHORT);
                    }
                });
            } else {
                updateUI();
            }
        } else {
            // Non-demo path; completion arrives as a RemoteSuccessEvent or RemoteFailureEvent.
            RemoteServiceManager.getInstance(this).refreshData(this, allowNetworkBanner, force);
        }

    }

    /**
     * Handles only Success and Failure; any other result type leaves the UI unchanged.
     */
    private void handleLevVehicleResponse(ResultEvent<LRRVehicleInformationMYM> resultEvent) {
        if (resultEvent instanceof ResultEvent.Success) {
            LRRVehicleInformationMYM levVehicleInformation = ((ResultEvent.Success<LRRVehicleInformationMYM>) resultEvent).getValue();
            LRRVehicleInformation vehicle = levVehicleInformation.toMMX();
            RemoteServiceManager.getInstance(this).setVehicleInfo(vehicle);
            // Saved on an IO thread, so a later demo refresh reads it from DemoManager instead of
            // calling the repository.
            if (SharedPreferencesHelper.getInstance(this).isLevDemoEnabled() && vehicle.getVin() != null) {
                AppExecutorKt.ioThread(() -> {
                    DemoManager.getInstance(this).saveLevVehicleInformation(vehicle);
                    return Unit.INSTANCE;
                });
            }
            updateUI();
            hideNotification();
            showOverlayProgress(false);
        } else if (resultEvent instanceof ResultEvent.Failure) {
            String error = ((ResultEvent.Failure) resultEvent).getErrorLabel();
            // The failure label is shown both as an auto-hiding notification and as a toast, then
            // the refresh is stopped.
            showAutoHideNotification(getDrawable(R.drawable.icon_com_vh), error, false);
            UIUtils.showToast(this, "Error : " + error, Toast.LENGTH_SHORT);
            setRefreshing(false, false);
        }
    }

    protected boolean isLevDemoEnabled() {
        // Demo mode follows the remote mock flag held by RemoteServiceManager.
        return RemoteServiceManager.isRemoteMockEnabled(this);
    }

    protected void setRefreshing(boolean refreshing, boolean force) {

        // True starts a load with the network banner allowed; false stops the icon and loader. The
        // flag is updated only afterwards, so during refreshData isRefreshing still holds its
        // previous value.
        if (refreshing) {
            refreshData(true, force);
        } else {
            iconRefresh.clearAnimation();
            dismissLoader();
        }

        // Example: a swipe calls setRefreshing(true, false), then refreshData(true, false), and
        // the flag becomes true; a later success event calls setRefreshing(false, false), which
        // clears the icon and sets the flag to false.
        isRefreshing = refreshing;
    }


    protected void runCommandDelayed(Runnable runnable) {
        // The handler exists only in demo mode between onResume and onStop; the runnable then runs
        // 3000 ms later on the main looper, otherwise synchronously on the caller's thread.
        if (mockHandler != null) {
            mockHandler.postDelayed(runnable, DELAY_MOCK_REQUESTS);
        } else {
            runnable.run();
        }
    }

    @Override
    public void showOverlayProgress(boolean visibility) {
        // The progress layout is optional, so this does nothing when a subclass never set it.
        if (progressLayout != null) {
            if (visibility) {
                this.progressLayout.setVisibility(View.VISIBLE);
            } else {
                this.progressLayout.setVisibility(View.GONE);
            }
        }
    }

    // **************************************************************************************************
    //                                   Bus events
    // **************************************************************************************************


    public void onEvent(AbstractErrorEvent event) {
        // Generic error: clears the notification and overlay, then shows the event text as a
        // toast.
        hideNotification();
        showOverlayProgress(false);
        UIUtils.showToast(this, "Error : " + event.toString(), Toast.LENGTH_SHORT);
    }

    public void onEvent(BOSetPrecondStateErrorEvent event) {
        // Each back-office command error event below is handled the same way: its label goes to an
        // auto-hiding notification and its text to a toast.
        showAutoHideNotification(getDrawable(R.drawable.icon_com_vh), event.getErrorLabel(), false);
        UIUtils.showToast(this, "Error : " + event.toString(), Toast.LENGTH_SHORT);
    }

    public void onEvent(BOSetChargingStateErrorEvent event) {
        showAutoHideNotification(getDrawable(R.drawable.icon_com_vh), event.getErrorLabel(), false);
        UIUtils.showToast(this, "Error : " + event.toString(), Toast.LENGTH_SHORT);
    }

    public void onEvent(BOSetChargingTimeErrorEvent event) {
        showAutoHideNotification(getDrawable(R.drawable.icon_com_vh), event.getErrorLabel(), false);
        UIUtils.showToast(this, "Error : " + event.toString(), Toast.LENGTH_SHORT);
    }

    public void onEvent(BOUpdatePrecondInfoErrorEvent event) {
        showAutoHideNotification(getDrawable(R.drawable.icon_com_vh), event.getErrorLabel(), false);
        UIUtils.showToast(this, "Error : " + event.toString(), Toast.LENGTH_SHORT);
    }

    public void onEvent(OnMockStateChanged onMockStateChanged) {
        // A change of mock state reloads data without the network banner.
        refreshData(false, false);
    }

    @Override
    public void onEvent(RemoteSuccessEvent event) {
        super.onEvent(event);

        // Cached data never ends the refresh. Fresh data ends it when either the charging or the
        // precondition command is not in progress. updateUI runs in every case.
        if ((!event.isCachedData() && !RemoteServiceManager.getInstance(this).isCommandChargingInProgress()) ||
                (!event.isCachedData() && !RemoteServiceManager.getInstance(this).isCommandPrecondInProgress())) {
            dismissLoader();
            setRefreshing(false, false);
        }
        updateUI();
    }

    @Override
    public void onEvent(RemoteFailureEvent event) {
        super.onEvent(event);

        // The loader is kept only while both commands are in progress; the refresh state is reset
        // and the UI updated in all cases.
        if (!RemoteServiceManager.getInstance(this).isCommandChargingInProgress() || !RemoteServiceManager.getInstance(this).isCommandPrecondInProgress()) {
            dismissLoader();
        }
        setRefreshing(false, false);
        updateUI();
    }

    @Override
    public void onEvent(RemoteSendCommandEvent event) {
        super.onEvent(event);
        // The overlay stays visible until a success response or an AbstractErrorEvent hides it.
        showOverlayProgress(true);
    }
}
