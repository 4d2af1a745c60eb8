/*
 * Shows the vehicle's climate preconditioning state and its weekly schedules in a RecyclerView,
 * and turns the user's actions into remote commands. The adapter's callbacks either open
 * PrecondSchedulingActivity or change the vehicle info cached in RemoteServiceManager. Every
 * change goes through updatePrecondInformation: it stores the new data, redraws through updateUI,
 * posts a RemoteSendCommandEvent and then sends the command. In demo mode the command goes to
 * mockSchedulePrecond instead. Edited schedules come back through onActivityResult and are turned
 * into a replaced or appended schedule before being sent.
 */
package com.peldeto.mym.lev.precond;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obreno.mmx.longrangeremote.enums.LRRDays;
import com.obreno.mmx.longrangeremote.enums.LRRPrecondState;
import com.obreno.mmx.longrangeremote.model.LRRPrecondInformation;
import com.obreno.mmx.longrangeremote.model.LRRPrecondScheduling;
import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation;
import com.obreno.mmx.longrangeremote.util.Utils;
import com.peldeto.mym.R;
import com.peldeto.mym.events.RemoteSuccessEvent;
import com.peldeto.mym.lev.LevActivity;
import com.peldeto.mym.lev.RemoteServiceManager;
import com.peldeto.mym.lev.charging.ChargingActivity;
import com.peldeto.mym.lev.demo.data.DemoManager;
import com.peldeto.mym.lev.demo.utils.AppExecutorKt;
import com.peldeto.mym.lev.events.RemoteSendCommandEvent;
import com.peldeto.mym.utilities.SharedPreferencesHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import kotlin.Unit;

public class PrecondActivity extends LevActivity {

    public static final int NB_MAX_PRECOND = 4;
    private static final String TAG = ChargingActivity.class.getSimpleName();
    /**
     * Uses find(), so an attribute only has to contain DMW02 to DMW09 or DMW10: "XDMW05" matches,
     * and so does "DMW100".
     */
    private static final Pattern PATTERN_ATTRIBUTES_CORVET_DMW = Pattern.compile("DMW0[2-9]|DMW10");
    private PrecondAdapter precondAdapter;
    /**
     * Number of schedules in the adapter when delete mode was switched on. It is compared on exit
     * to tell whether anything was removed.
     */
    private int listCount = 0;

    PrecondStateView.OnTogglePrecondBtnClickListener onTogglePrecondBtnClickListener = new PrecondStateView.OnTogglePrecondBtnClickListener() {
        @Override
        public void onTogglePrecondBtnClick() {
            performTogglePrecondClick();
        }
    };
    private PrecondScheduleHeaderViewItem.OnAddScheduleClickListener onAddScheduleClickListener = new PrecondScheduleHeaderViewItem.OnAddScheduleClickListener() {
        @Override
        public void onClick() {
            launchSchedulingActivity(-1);
        }
    };
    private PrecondNoScheduleView.OnCreateScheduleClickListener onCreateScheduleClickListener = new PrecondNoScheduleView.OnCreateScheduleClickListener() {
        @Override
        public void OnCreateScheduleBtnClicked() {
            launchSchedulingActivity(-1);
        }
    };
    /**
     * Entering delete mode only redraws and records the count. Leaving it clears the adapter's
     * last-item flag when no schedules remain, and sends an update only if the count changed.
     * Example: 3 schedules, one deleted, 2 != 3, so the reduced list is sent.
     */
    private PrecondScheduleHeaderViewItem.OnDeleteModeChangedListener onDeleteModeChagedListener = new PrecondScheduleHeaderViewItem.OnDeleteModeChangedListener() {
        @Override
        public void deleteMode(boolean enabled) {
            Log.d(TAG, "deleteMode: " + (enabled ? "enabled" : "disabled"));
            if (enabled) {
                precondAdapter.setDeleteMode(true);
                precondAdapter.notifyDataSetChanged();
                listCount = precondAdapter.getSchedulingList().size();
            } else {
                precondAdapter.setDeleteMode(false);
                if (precondAdapter.getSchedulingList().isEmpty() && precondAdapter.isLastItem()) {
                    precondAdapter.setLastItem(false);
                }
                precondAdapter.notifyDataSetChanged();
                if (listCount != precondAdapter.getSchedulingList().size()) {
                    updatePrecondInformation(precondAdapter.getPrecondInformation());
                }
            }
        }
    };
    private PrecondScheduleItem.OnItemClickListener onItemClickListener = new PrecondScheduleItem.OnItemClickListener() {
        @Override
        public void onItemClick(PrecondScheduleItem item) {
            // Taps are ignored while deleting, so selecting rows for removal does not open the
            // editor.
            if (!precondAdapter.isDeleteModeActivated()) {
                // The row's tag holds its schedule index, which is passed on as the update index.
                launchSchedulingActivity((Integer) item.getTag());
            }
        }
    };
    private PrecondScheduleItem.OnScheduleStateChangedListener onScheduleStateChangedListener = new PrecondScheduleItem.OnScheduleStateChangedListener() {
        @Override
        public void onScheduleStateChanged(int index, boolean enabled) {
            // Changes the schedule in the adapter's info object in place before the whole
            // information is sent. Only enabling a schedule triggers the start-time check.
            LRRPrecondInformation precondInformation = precondAdapter.getPrecondInformation();
            LRRPrecondScheduling[] precondSchedules = precondInformation.getPrecondScheduling();
            precondSchedules[index].setEnabled(enabled);
            if (enabled) {
                checkPrecondTiming(precondInformation.getPrecondScheduling()[index]);
            }
            updatePrecondInformation(precondInformation);
        }
    };
    private PrecondStateView.OnPrecondStateRefreshClick onPrecondStateRefreshClickListener =
            new PrecondStateView.OnPrecondStateRefreshClick() {
                @Override
                public void onRefreshClick() {
                    refreshData(true, false);
                }
            };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.precond_activity);
        taggingRepository.pushOpenScreenEvent("HOME_REMOTELEV_CLIM", "");
        // The intro dialog appears once; the flag is cleared right after the dialog is shown, not
        // when it is closed.
        if (SharedPreferencesHelper.getInstance(this).isFirstTimePrecond()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyBase_DialogLight);

            builder.setTitle(R.string.LEV_Home_Clim)
                    .setMessage(R.string.LEV_Precond_Description_Info)
                    .setPositiveButton(getString(R.string.Common_Close), (dialog, id) -> {
                        dialog.cancel();
                    });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            SharedPreferencesHelper.getInstance(this).setFirstTimePrecond(false);
        }
        toolbar = findViewById(com.peldeto.mym.mypeugeot.R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ((TextView) findViewById(R.id.txt_precond_title)).setText(R.string.LEV_Home_Clim);
        iconRefresh = findViewById(R.id.icon_refresh_precond);
        ImageView iconeInfo = findViewById(R.id.icon_infos_precond);
        progressLayout = findViewById(R.id.layout_overlay_progressBar);
        iconeInfo.setOnClickListener(view -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyBase_DialogLight);

            builder.setMessage(R.string.LEV_CLIM_Info)
                    .setPositiveButton(getString(R.string.Common_Close), (dialog, id) -> {
                        dialog.cancel();
                    });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        });
        notificationView = findViewById(R.id.notification);

        RecyclerView recyclerView = findViewById(R.id.precond_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        precondAdapter = new PrecondAdapter();
        precondAdapter.setPrecondToggleListener(onTogglePrecondBtnClickListener);
        precondAdapter.setScheduleAddBtnClickListener(onAddScheduleClickListener);
        precondAdapter.setCreateScheduleBtnClickListener(onCreateScheduleClickListener);
        precondAdapter.setOnDeleteModeChangedListener(onDeleteModeChagedListener);
        precondAdapter.setOnItemClickListener(onItemClickListener);
        precondAdapter.setOnScheduleStateChangedListener(onScheduleStateChangedListener);
        precondAdapter.setOnPrecondStateRefreshClickListener(onPrecondStateRefreshClickListener);

        recyclerView.setAdapter(precondAdapter);

        swipeRefreshLayout = findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Posting queues the first refresh on the view's message queue, so it runs after onCreate
        // returns and the swipe layout is attached.
        swipeRefreshLayout.post(() -> {
            refreshData(false, false);
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Brings back the in-progress banner and overlay for a precondition command that is still
        // pending, for example after the screen was recreated.
        if (RemoteServiceManager.getInstance(PrecondActivity.this).isCommandPrecondInProgress()) {
            showSendCommandDisplay(getDrawable(R.drawable.icon_com_vh), getString(R.string.LEV_Command_In_Progress), true);
            showOverlayProgress(true);
        }
        // The refresh icon toggles the refreshing state instead of always starting a refresh.
        iconRefresh.setOnClickListener(v -> {
            if (!isRefreshing) {
                setRefreshing(true,false);
            } else {
                setRefreshing(false,false);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws from cached data only when no precondition command is pending.
        if (!RemoteServiceManager.getInstance(this).isCommandPrecondInProgress())
            updateUI();
    }

    /**
     * Reads the cached vehicle info and does nothing when it is null. It drops schedules without
     * days before handing them to the adapter together with the ignition state.
     */
    @Override
    public void updateUI() {
        setRefreshing(false, false);
        LRRVehicleInformation vehicleInformation = RemoteServiceManager.getInstance(this).getVehicleInfo();
        if (vehicleInformation == null) return;

        // The filtering replaces the schedule array on the precondition object itself, so adapter
        // indexes refer to the filtered array.
        LRRPrecondInformation precondInformation = removeEmptyPrecondSchedule(vehicleInformation.getPrecondInformation());
        if (precondInformation != null) {
            precondAdapter.setPrecondInformation(precondInformation, vehicleInformation.getIgnition());
            precondAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends a precondition command with no schedule payload; mockSchedulePrecond treats null as a
     * switch between ENABLED and DISABLED.
     */
    private void performTogglePrecondClick() {
        EventBus.getDefault().post(new RemoteSendCommandEvent());
        if (isLevDemoEnabled()) {
            mockSchedulePrecond(null);
        } else {
            RemoteServiceManager.getInstance(this).schedulePrecond(this, null);
        }
    }

    /**
     * The cache is updated and the UI redrawn before the command goes out, so the screen shows the
     * requested values while the command is pending.
     */
    private void updatePrecondInformation(LRRPrecondInformation precondInformation) {
        RemoteServiceManager remoteServiceManager = RemoteServiceManager.getInstance(this);
        LRRVehicleInformation info = remoteServiceManager.getVehicleInfo();
        info.setPrecondInformation(precondInformation);
        updateUI();

        EventBus.getDefault().post(new RemoteSendCommandEvent());
        if (isLevDemoEnabled()) {
            mockSchedulePrecond(precondInformation);
        } else {
            RemoteServiceManager.getInstance(this).schedulePrecond(this, precondInformation);
        }
    }

    private void mockSchedulePrecond(LRRPrecondInformation precondInformation) {
        // In demo mode this runs the command's effect through runCommandDelayed. A null argument
        // flips the precondition state; otherwise the given information replaces the vehicle's.
        // The demo store is written on an IO thread while the in-memory copy is updated at once,
        // and then the same UI cleanup and success event as a real command follow.
        runCommandDelayed(() -> {
            LRRVehicleInformation vehicle = RemoteServiceManager.getInstance(PrecondActivity.this).getVehicleInfo();
            if (precondInformation == null) {
                // The state is read once so the stored value and the in-memory value are flipped
                // from the same start value.
                LRRPrecondState state = vehicle.getPrecondInformation().getPreconditionState();
                AppExecutorKt.ioThread(() -> {
                    DemoManager.getInstance(getApplicationContext()).
                            setPrecondState(vehicle.getVin(), state == LRRPrecondState.ENABLED ? LRRPrecondState.DISABLED : LRRPrecondState.ENABLED);
                    return Unit.INSTANCE;
                });
                vehicle.getPrecondInformation().setPreconditionState(state == LRRPrecondState.ENABLED ? LRRPrecondState.DISABLED : LRRPrecondState.ENABLED);
            } else {
                AppExecutorKt.ioThread(() -> {
                    DemoManager.getInstance(getApplicationContext()).updatePrecondSchedule(vehicle.getVin(), precondInformation);
                    return Unit.INSTANCE;
                });
                vehicle.setPrecondInformation(precondInformation);
            }
            updateUI();
            hideNotification();
            showOverlayProgress(false);
            EventBus.getDefault().post(new RemoteSuccessEvent(vehicle, getString(R.string.Common_Cmd_Success),false));
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled edits and results without data change nothing.
        if (resultCode != RESULT_OK) return;
        if (data == null) return;
        PrecondScheduling schedulingObject = (PrecondScheduling) data.getParcelableExtra("extra_schedule_object");
        switch (requestCode) {
            case PrecondSchedulingActivity.REQUEST_SCHEDULE_CREATE:
                createPrecondScheduling(schedulingObject);
                break;
            case PrecondSchedulingActivity.REQUEST_SCHEDULE_UPDATE:
                int scheduleIndex = data.getIntExtra("extra_schedule_index", -1);
                updatePrecondScheduling(schedulingObject, scheduleIndex);
                break;
            default:
                // Any request code other than create or update is treated as a programming error.
                throw new UnsupportedOperationException();
        }
    }

    private void updatePrecondScheduling(PrecondScheduling schedulingObject, int scheduleIndex) {
        // An index of -1 means the editor was opened without the index extra, so the result is
        // added as a new schedule.
        if (scheduleIndex == -1) {
            createPrecondScheduling(schedulingObject);
        } else {
            LRRVehicleInformation info = RemoteServiceManager.getInstance(this).getVehicleInfo();
            LRRPrecondInformation precondInfo = info.getPrecondInformation();
            LRRPrecondScheduling[] precondSchedules = precondInfo.getPrecondScheduling();
            // The edited schedule keeps the slot of the entry it replaces; only a new schedule
            // gets a freshly computed slot.
            precondSchedules[scheduleIndex] = PrecondScheduling.getLRRPrecondScheduling(schedulingObject, precondSchedules[scheduleIndex].getSlot());
            checkPrecondTiming(precondSchedules[scheduleIndex]);
            updatePrecondInformation(precondInfo);
        }
    }

    /**
     * Appends the new schedule by copying the current array into one that is one element longer,
     * so existing indexes and slots stay unchanged. The slot is the lowest free one, or 1 when
     * there are no schedules yet.
     */
    private void createPrecondScheduling(PrecondScheduling schedulingObject) {
        LRRVehicleInformation info = RemoteServiceManager.getInstance(this).getVehicleInfo();
        int newSlot = 1;
        if (info.getPrecondInformation().getPrecondScheduling() != null) {
            List<LRRPrecondScheduling> schedulings = Arrays.asList(info.getPrecondInformation().getPrecondScheduling());
            newSlot = calculateNextSlot(schedulings);
        }
        LRRPrecondScheduling newSchedule = PrecondScheduling.getLRRPrecondScheduling(schedulingObject, newSlot);

        LRRPrecondInformation precondInfo = info.getPrecondInformation();
        LRRPrecondScheduling[] precondSchedules = precondInfo.getPrecondScheduling();
        if (precondSchedules == null)
            precondSchedules = new LRRPrecondScheduling[0];
        LRRPrecondScheduling[] updatedPrecondSchedules = new LRRPrecondScheduling[precondSchedules.length + 1];
        System.arraycopy(precondSchedules, 0, updatedPrecondSchedules, 0, precondSchedules.length);
        updatedPrecondSchedules[updatedPrecondSchedules.length - 1] = newSchedule;
        precondInfo.setPrecondScheduling(updatedPrecondSchedules);
        updatePrecondInformation(precondInfo);
    }

    /**
     * Marks the pending command as too early in RemoteServiceManager when the car has a matching
     * DMW attribute and one of the schedule's days starts within the next 45 minutes. Each day is
     * placed in the current calendar week. A day earlier in the week gives a negative difference
     * and is not flagged. Example: now Monday 08:00, schedule Monday 08:30, diff 30, so it is
     * flagged; Monday 09:00 gives diff 60 and is not. Nothing happens when no car is selected.
     */
    private void checkPrecondTiming(LRRPrecondScheduling precondScheduling) {

        if (getSelectedCar() != null) {
            boolean attributesCorvetDmw = false;
            for (String attribut : getSelectedCar().getAttributes()) {
                if (PATTERN_ATTRIBUTES_CORVET_DMW.matcher(attribut).find()) {
                    attributesCorvetDmw = true;
                    break;
                }
            }
            Calendar calendarNow = Calendar.getInstance();
            int nextHour = precondScheduling.getHour();
            int nextMinute = precondScheduling.getMinutes();
            LRRDays[] dayOfWeeks = precondScheduling.getOccurence();

            for (LRRDays day : dayOfWeeks) {
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.DAY_OF_WEEK, Utils.getDayIndex(day));
                cal.set(Calendar.HOUR_OF_DAY, nextHour);
                cal.set(Calendar.MINUTE, nextMinute);
                // toMinutes truncates, and the seconds of the current time are kept in cal, so 44
                // minutes 59 seconds counts as 44.
                long diff = TimeUnit.MILLISECONDS.toMinutes(cal.getTimeInMillis() - calendarNow.getTimeInMillis());

                if (attributesCorvetDmw && diff >= 0 && diff < 45) { // vehicle has a DMW02 to DMW10 attribute
                    RemoteServiceManager.getInstance(this).setPrecondTooEarly(true);
                    break;
                }
            }
        }

    }

    /**
     * Keeps only schedules whose day list is non-null and non-empty, replacing the array on the
     * given object. A null argument returns null, and a null array is left as it is.
     */
    private LRRPrecondInformation removeEmptyPrecondSchedule(LRRPrecondInformation precondInformation) {
        if (precondInformation == null)
            return null;

        LRRPrecondScheduling[] schedules = precondInformation.getPrecondScheduling();
        if (schedules != null) {
            int nbSchedules = precondInformation.getPrecondScheduling().length;
            Log.d(TAG, "removeEmptyPrecondSchedule: nb currend schedules = " + nbSchedules);
            List<LRRPrecondScheduling> filteredList = new ArrayList<>();
            for (int i = 0; i < nbSchedules; i++) {
                if (schedules[i].getOccurence() != null && schedules[i].getOccurence().length > 0) {
                    filteredList.add(schedules[i]);
                }
            }
            Log.d(TAG, "removeEmptyPrecondSchedule: removed " + (nbSchedules - filteredList.size()));

            precondInformation.setPrecondScheduling(filteredList.toArray(new LRRPrecondScheduling[]{}));
        }

        return precondInformation;
    }

    /**
     * Returns the lowest positive slot not in use, filling gaps before growing. Slots {1, 3} give
     * max 3 and return 2; {1, 2} return 3; an empty list leaves max at 0 and returns 1.
     */
    private int calculateNextSlot(List<LRRPrecondScheduling> precondSchedulings) {
        if (precondSchedulings == null)
            return 1;

        int max = 0;
        Set<Integer> slotsSet = new HashSet<>();
        for (LRRPrecondScheduling precondScheduling : precondSchedulings) {
            if (precondScheduling.getSlot() > max)
                max = precondScheduling.getSlot();
            slotsSet.add(precondScheduling.getSlot());
        }
        for (int i = 1; i <= max; i++) {
            if (!slotsSet.contains(i)) {
                return i;
            }
        }
        return max + 1;
    }

    /**
     * Index -1 opens an empty editor as a create request. An index of 0 or more passes a copy of
     * that cached schedule and its index, which come back in the result extras to identify the
     * entry to replace.
     */
    private void launchSchedulingActivity(int index) {
        Intent intent = new Intent(this, PrecondSchedulingActivity.class);
        if (index >= 0) {
            intent.putExtra("extra_schedule_object", PrecondScheduling.getInstanceFromLRRPrecondScheduling(RemoteServiceManager.getInstance(this).getVehicleInfo().getPrecondInformation().getPrecondScheduling()[index]));
            intent.putExtra("extra_schedule_index", index);
        }
        startActivityForResult(intent, index == -1 ? PrecondSchedulingActivity.REQUEST_SCHEDULE_CREATE : PrecondSchedulingActivity.REQUEST_SCHEDULE_UPDATE);
    }
}
