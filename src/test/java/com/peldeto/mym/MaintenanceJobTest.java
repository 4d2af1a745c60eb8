package com.peldeto.mym;

import static com.peldeto.mym.CarInAccount.openNext;
import static com.peldeto.mym.CarInAccount.until;
import static com.peldeto.mym.StartAppTest.nextStarted;
import static com.peldeto.mym.StartAppTest.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.base.domain.repository.CarHelperRepository;
import com.base.domain.repository.CarProtocolStrategyServiceRepository;
import com.base.domain.repository.CarRepository;
import com.base.domain.repository.CultureConfigurationRepository;
import com.base.domain.repository.DealerRepository;
import com.base.domain.repository.MymUserCarBOEligibilityRepository;
import com.base.domain.repository.ParametersRepository;
import com.base.domain.repository.ResourcesRepository;
import com.base.domain.repository.SalesforceManagerRepository;
import com.base.domain.repository.SharedPreferenceRepository;
import com.base.domain.repository.UnitServiceRepository;
import com.base.domain.repository.UserPreferenceRepository;
import com.base.domain.repository.UserRepository;
import com.base.domain.usecases.GetCurrentBrandUseCase;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.peldeto.bouser.mym.bo.MaintenanceStepBO;
import com.peldeto.bouser.mym.bo.TechnicalCheckBO;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.mmx.dealers.idealers.bo.BusinessBO;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.activity.dealer.DealerLocatorActivity;
import com.peldeto.mym.activity.dealer.appointment.DealerAppointmentActivity;
import com.peldeto.mym.activity.dealer.appointment.WebviewAppointmentActivity;
import com.peldeto.mym.maintenance.domain.repositories.MaintenanceRepository;
import com.peldeto.mym.maintenance.domain.usecases.MaintenanceUseCase;
import com.peldeto.mym.maintenance.view.activities.MaintenanceDeclarationActivity;
import com.peldeto.mym.maintenance.view.activities.MaintenanceDetailActivity;
import com.peldeto.mym.maintenance.view.activities.MaintenancePerformedActivity;
import com.peldeto.mym.maintenance.view.activities.TechnicalControlActivity;
import com.peldeto.mym.maintenance.view.fragments.MaintenanceContactFragment;
import com.peldeto.mym.maintenance.view.fragments.MaintenanceDonePCDTimelineFragment;
import com.peldeto.mym.maintenance.view.fragments.MaintenanceFuturePCDTimelineFragment;
import com.peldeto.mym.maintenance.view.items.ItemWrapper;
import com.peldeto.mym.maintenance.view.adapter.MaintenanceTimelineAdapterPCD;
import com.peldeto.mym.utilities.DealerHelper;
import com.peldeto.mym.testing.Fake;
import com.peldeto.mym.utilities.LocalNotificationHelper;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;


/**
 * The maintenance tab from the start, through the back office's maintenance area: the timeline
 * with the plan's steps, its contact sheet closed until a row's contact opens it, a
 * step's details, declaring the work done on it (first with the mileage left empty, then above the
 * car's mileage, then with its amount and a comment), its details from the done page with the
 * operations expanded, editing its amount and removing it; both screens read top to bottom;
 * the to-do page read again from the cache shows the same technical checks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = StartAppTest.RetrofitOnAndroid.class, instrumentedPackages = "retrofit2")
public class MaintenanceJobTest {

    @Rule
    public final LocalServer server = new LocalServer();

    @Test
    public void twoCarsRemindersForTheSameTimeAreBothScheduled() {
        Application app = RuntimeEnvironment.getApplication();
        long tomorrow = System.currentTimeMillis() + 24 * 3600 * 1000L;
        for (String vin : new String[]{"VM1AA2B3C4D567890", "VM1BT2B3C4D567890"}) {
            LocalNotificationHelper.scheduleNotification(app, new Notification(), LocalNotificationHelper.NOTIFICATION_ID_MAINTENANCE, tomorrow, vin);
        }
        assertEquals(2, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
    }

    private static <T> T none(Class<T> type) {
        return Fake.of(type).instance;
    }

    @Test
    public void theSelectedCarOnOrderIsInOrder() {
        UserCarMergeBO car = new UserCarMergeBO();
        car.setIsOrder(true);
        ResourcesRepository resources = Fake.of(ResourcesRepository.class).returns("getTimeLimit", 0L).instance;
        MaintenanceUseCase useCase = new MaintenanceUseCase(none(MaintenanceRepository.class),
                Fake.of(CarRepository.class).returns("getSelectedCarMMX", car).instance, none(UserRepository.class),
                none(UserPreferenceRepository.class), none(CarHelperRepository.class), resources,
                none(CarProtocolStrategyServiceRepository.class), new GetCurrentBrandUseCase(resources),
                none(SharedPreferenceRepository.class), none(SalesforceManagerRepository.class),
                none(UnitServiceRepository.class), none(ParametersRepository.class),
                none(CultureConfigurationRepository.class), none(MymUserCarBOEligibilityRepository.class),
                none(DealerRepository.class));
        assertTrue(useCase.getCarIsInOrder());
    }

    @Test
    public void theTimelineShowsTheStepsAndWorkIsDeclaredAndRemoved() throws Exception {
        // A car of model year 2004 (10th VIN character 4) that has driven 32000 km.
        MainTabActivity main = CarInAccount.signInWithCar("VM1AA2B3C4D567890", "32000");
        ActivityController<? extends Activity> tabs = StartAppTest.current;
        until(() -> step(main, TO_DO) >= 0, "the timeline's steps");
        List<String> fromNetwork = checks(main); // the first reading, from the network: the technical checks shown
        // The maintenance tab, before the car's.
        ViewPager pager = main.findViewById(R.id.viewpager);
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(pager.getAdapter().getCount() - 2).select();
        until(() -> shown(main, TO_DO) != null, "the maintenance tab");
        writePng(main, "maintenance-1-timeline");

        // The contact sheet shows none of its buttons until a row's contact joins them:
        // closed, on both pages, it shows nothing.
        for (Class<?> page : new Class<?>[]{DONE, TO_DO}) {
            openPage(main, page);
            closedSheet(main, page);
            writePng(main, "maintenance-1-closed-" + (page == TO_DO ? "to-do" : "done"));
        }
        // A to-do row's contact (the step overdue) opens it: its quotation and appointment start
        // their form, its call (no dealer chosen yet) the dealer locator; a second tap closes it.
        View toDo = page(main, TO_DO);
        View sheet = toDo.findViewById(R.id.fragment_container_contact);
        SlidingUpPanelLayout panel = toDo.findViewById(R.id.sliding_layout);
        until(() -> shown(main, TO_DO) != null, "the step's row");
        shown(main, TO_DO).findViewById(R.id.actionRDV).performClick();
        drawUntil(main, () -> panel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED, "the row's contact sheet");
        assertTrue(onScreen(sheet.findViewById(R.id.actionTel)));
        assertEquals(View.VISIBLE, toDo.findViewById(R.id.backView).getVisibility());
        writePng(main, "maintenance-1-timeline-contact");
        sheet.findViewById(R.id.actionForfait).performClick();
        assertTrue(started(DealerAppointmentActivity.class).getBooleanExtra("EXTRA_ISDEVIS", false));
        sheet.findViewById(R.id.actionRDV).performClick();
        assertFalse(started(DealerAppointmentActivity.class).getBooleanExtra("EXTRA_ISDEVIS", true));
        sheet.findViewById(R.id.actionTel).performClick();
        started(DealerLocatorActivity.class);
        shown(main, TO_DO).findViewById(R.id.actionRDV).performClick();
        drawUntil(main, () -> panel.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED, "the contact sheet closed");
        assertEquals(View.GONE, toDo.findViewById(R.id.backView).getVisibility());

        // The car's technical checks (every 2 years from its 4th): the next one to come shows its
        // details with the contact sheet under its button, the last one overdue its details alone.
        for (boolean upcoming : new boolean[]{true, false}) {
            until(() -> technicalCheck(main, upcoming) != null, "the technical check " + (upcoming ? "to come" : "overdue"));
            writePng(main, "maintenance-1-timeline-check-" + (upcoming ? "to-come" : "overdue"));
            assertEquals(main.getString(R.string.maintenance_timeline_fragment_technical_checkup),
                    ((TextView) technicalCheck(main, upcoming).findViewById(R.id.txtTitle)).getText().toString());
            technicalCheck(main, upcoming).performClick();
            Activity check = openNext("maintenance");
            assertEquals(TechnicalControlActivity.class, check.getClass());
            until(() -> check.findViewById(R.id.txt_date) != null, "the technical check's details");
            assertTrue(((TextView) check.findViewById(R.id.txt_date)).getText().toString().startsWith(check.getString(R.string.txt_proposed_date)));
            assertTrue(check.findViewById(R.id.declareButton).isShown());
            assertEquals(upcoming, check.findViewById(R.id.btn_contact) != null);
            if (upcoming) {
                openContactSheet(check, "the contact sheet");
            }
            writePng(check, "maintenance-check-" + (upcoming ? "to-come" : "overdue"));
            home(tabs);
        }
        until(() -> shown(main, TO_DO) != null, "the timeline's step");

        // The step reached by date and not done, below today: its details list the plan's operations.
        MaintenanceStepBO due = item(main, TO_DO);
        assertFalse(due.isPerformed());
        assertEquals(330000, due.getMileageTheo());
        shown(main, TO_DO).performClick();
        Activity details = openNext("maintenance");
        ActivityController<? extends Activity> detailsScreen = StartAppTest.current;
        assertEquals(MaintenanceDetailActivity.class, details.getClass());
        until(() -> details.findViewById(R.id.btn_declare) != null, "the step's details");
        assertEquals(due.getOperations().size(), ((ViewGroup) details.findViewById(R.id.list)).getChildCount());
        writePng(details, "maintenance-2-details");
        assertTrue(details.findViewById(R.id.txt_title).isShown());
        openContactSheet(details, "the step's contact sheet");
        writePng(details, "maintenance-2-details-contact");

        details.findViewById(R.id.btn_declare).performClick();
        Activity declare = openNext("maintenance");
        assertEquals(MaintenanceDeclarationActivity.class, declare.getClass());
        until(() -> declare.findViewById(R.id.btn_validate) != null, "the declaration form");
        declare.findViewById(R.id.edit_date).performClick();
        until(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog, "the date picker");
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the date over once its click is handled
        // The mileage, required, is left empty: the button shows disabled and sends nothing.
        declare.findViewById(R.id.btn_validate).performClick();
        assertNull(shadowOf((View) declare.findViewById(R.id.btn_validate)).getOnClickListener());
        assertFalse(declare.isFinishing());
        writePng(declare, "maintenance-3-declaration-no-mileage");

        // A mileage above the car's is refused by the back office, shown on the field.
        ((EditText) declare.findViewById(R.id.edit_mileage)).setText("45000");
        declare.findViewById(R.id.btn_validate).performClick();
        TextInputLayout mileage = declare.findViewById(R.id.textInputLayout_mileage);
        until(() -> mileage.getError() != null, "the mileage's error");
        assertEquals(declare.getString(R.string.Common_Error_202), mileage.getError().toString());
        writePng(declare, "maintenance-4-declaration-mileage-refused");

        ((EditText) declare.findViewById(R.id.edit_mileage)).setText("30500");
        ((EditText) declare.findViewById(R.id.edit_cost)).setText("180");
        declare.findViewById(R.id.txt_comment_add).performClick();
        ((EditText) declare.findViewById(R.id.edit_comment)).setText("Front brake pads checked");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the time to type it: the form scrolls to the field
        readsInOrder(declare, R.id.imgPicto, R.id.txt_title, R.id.txt_label_date, R.id.edit_date, R.id.textInputLayout_mileage,
                R.id.textInputLayout_cost, R.id.textInputLayout_comment, R.id.txt_mandatory, R.id.btn_validate);
        declare.findViewById(R.id.btn_validate).performClick();
        Activity performed = openNext("maintenance");
        assertEquals(MaintenancePerformedActivity.class, performed.getClass());
        until(() -> performed.findViewById(R.id.icon_delete) != null, "the work declared");
        writePng(performed, "maintenance-5-performed");

        // Back on the tabs, the work shows among the done ones.
        home(tabs, detailsScreen);
        openPage(main, DONE);
        until(() -> shown(main, DONE) != null && item(main, DONE).isPerformed(), "the work done");
        assertEquals(180f, item(main, DONE).getPerformedCost(), 0f);
        writePng(main, "maintenance-6-done");

        // Its details show the amount and the comment, and expand to the plan's operations.
        shown(main, DONE).performClick();
        Activity opened = openNext("maintenance");
        until(() -> opened.findViewById(R.id.icon_edit) != null, "the work's details");
        assertEquals("Front brake pads checked", ((TextView) opened.findViewById(R.id.txt_comment)).getText().toString());
        assertEquals("30\u202f500\u00a0km", ((TextView) opened.findViewById(R.id.txt_mileage)).getText().toString());
        assertEquals("180,00\u00a0EUR", ((TextView) opened.findViewById(R.id.txt_cost)).getText().toString());
        ViewGroup operations = opened.findViewById(R.id.list);
        opened.findViewById(R.id.txt_expand).performClick();
        until(() -> operations.isShown() && operations.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT && operations.getHeight() > 0,
                "the operations");
        assertEquals(due.getOperations().size(), operations.getChildCount());
        writePng(opened, "maintenance-6a-details-expanded");
        readsInOrder(opened, R.id.imgPicto, R.id.txt_label_date, R.id.txt_date, R.id.txt_label_mileage, R.id.txt_mileage, R.id.txt_label_cost,
                R.id.txt_cost, R.id.txt_label_comment, R.id.txt_comment, R.id.divider2, R.id.list);

        // Editing opens the form filled in; the new amount shows on the done page.
        opened.findViewById(R.id.icon_edit).performClick();
        Activity edit = openNext("maintenance");
        assertEquals(MaintenanceDeclarationActivity.class, edit.getClass());
        until(() -> edit.findViewById(R.id.btn_validate) != null, "the edit form");
        assertEquals("30500", ((EditText) edit.findViewById(R.id.edit_mileage)).getText().toString());
        assertEquals(180f, Float.parseFloat(((EditText) edit.findViewById(R.id.edit_cost)).getText().toString()), 0f);
        assertEquals("Front brake pads checked", ((EditText) edit.findViewById(R.id.edit_comment)).getText().toString());
        ((EditText) edit.findViewById(R.id.edit_cost)).setText("195");
        writePng(edit, "maintenance-6b-edit");
        edit.findViewById(R.id.btn_validate).performClick();
        assertEquals(MaintenancePerformedActivity.class, openNext("maintenance").getClass());
        home(tabs);
        openPage(main, DONE);
        until(() -> shown(main, DONE) != null && item(main, DONE).getPerformedCost() == 195f, "the new amount");
        writePng(main, "maintenance-6c-done-edited");

        // Its details remove it on confirmation: the step is to do again.
        shown(main, DONE).performClick();
        Activity declared = openNext("maintenance");
        until(() -> declared.findViewById(R.id.icon_delete) != null, "the work's details");
        declared.findViewById(R.id.icon_delete).performClick();
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, "the confirmation");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(declared::isFinishing, "the removal");
        home(tabs);
        openPage(main, TO_DO);
        until(() -> shown(main, TO_DO) != null && item(main, TO_DO).getMileageTheo() == 330000 && !item(main, TO_DO).isPerformed(),
                "the step to do again");
        writePng(main, "maintenance-7-timeline");

        // The tabs made again within the cache's freshness (as a notification opens the maintenance
        // tab) read the to-do page from the cache, with no maintenance request: the same checks show.
        tabs.pause().stop().destroy();
        StartAppTest.current = Robolectric.buildActivity(MainTabActivity.class,
                new Intent(main, MainTabActivity.class).putExtra(LocalNotificationHelper.FLAG_TAB_MAINTENANCE, true)).setup();
        MainTabActivity again = (MainTabActivity) StartAppTest.current.get();
        until(() -> !checks(again).isEmpty(), "the to-do page from the cache");
        assertEquals(fromNetwork, checks(again));
        writePng(again, "maintenance-8-timeline-cache");
    }

    /** With central booking, a dealer's contact sheet offers a dealer of the program the appointment, which opens its form. */
    @Test
    public void centralBookingOffersTheAppointmentOfADealerOfTheProgram() throws Exception {
        MainTabActivity main = CarInAccount.signInWithCar("VM1AA2B3C4D567890", "32000");
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("PREF_PRDV_PARAMS", "1")
                .putString("PREF_PRDV_URL", "https://rdv.example.com/").putString("PREF_PRDV_TYPE", "").commit();
        MaintenanceContactFragment contact = new MaintenanceContactFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, contact).commitNow();
        BusinessBO appointments = new BusinessBO();
        appointments.setCode(DealerHelper.PRDV_BUSINESS_CODE);
        DealerBO dealer = new DealerBO();
        dealer.setBusinesses(Collections.singletonList(appointments));
        contact.refreshData(dealer);
        View appointment = contact.getView().findViewById(R.id.actionRDV);
        assertTrue(appointment.isShown() && appointment.isEnabled());
        appointment.performClick();
        started(WebviewAppointmentActivity.class);
    }

    private static final Class<?> TO_DO = MaintenanceFuturePCDTimelineFragment.class;
    private static final Class<?> DONE = MaintenanceDonePCDTimelineFragment.class;

    /** The screen's contact button slides its sheet up, frame by frame as the screen is drawn, to the call action. */
    private static void openContactSheet(Activity screen, String what) throws InterruptedException {
        screen.findViewById(R.id.btn_contact).performClick();
        SlidingUpPanelLayout sheet = screen.findViewById(R.id.sliding_layout);
        drawUntil(screen, () -> sheet.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED, what);
        assertTrue(screen.findViewById(R.id.actionTel).isShown());
    }

    /** The page given stands whole on the screen, its contact sheet closed: none of the sheet's buttons is on the screen. */
    private static void closedSheet(MainTabActivity main, Class<?> page) throws InterruptedException {
        View whole = page(main, page);
        Rect seen = new Rect();
        drawUntil(main, () -> whole.getGlobalVisibleRect(seen) && seen.width() == whole.getWidth(), "the page on the screen");
        View sheet = whole.findViewById(R.id.fragment_container_contact);
        for (int button : new int[]{R.id.actionForfait, R.id.actionRDV, R.id.actionTel}) {
            assertFalse(whole.getResources().getResourceEntryName(button) + " on the screen", onScreen(sheet.findViewById(button)));
        }
    }

    /** The screen the app asked for last, of the class given (left unstarted). */
    private static Intent started(Class<? extends Activity> screen) throws InterruptedException {
        Intent next = nextStarted(RuntimeEnvironment.getApplication());
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Some of the view stands on the screen: shown, and not wholly outside its parents. */
    private static boolean onScreen(View view) {
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    /** Draws the screen frame by frame (slides and scrolls move as it is drawn) until the condition holds. */
    private static void drawUntil(Activity screen, BooleanSupplier condition, String what) throws InterruptedException {
        View window = screen.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        until(() -> {
            window.draw(frame);
            return condition.getAsBoolean();
        }, what);
    }

    /** The screen's views, those shown, stand top to bottom in the order given (tops in the window, below the fold too). */
    private static void readsInOrder(Activity screen, int... ids) {
        int[] at = new int[2];
        int above = Integer.MIN_VALUE;
        String before = "the top";
        for (int id : ids) {
            View view = screen.findViewById(id);
            if (view.isShown()) {
                view.getLocationInWindow(at);
                String name = screen.getResources().getResourceEntryName(id);
                assertTrue(name + " (y " + at[1] + ") stands above " + before + " (y " + above + ")", at[1] >= above);
                above = at[1];
                before = name;
            }
        }
    }

    /** Once the maintenance tab's pages are made again, its sub-tab of the page given (to do or done) is selected. */
    private static void openPage(MainTabActivity main, Class<?> page) throws InterruptedException {
        until(() -> timeline(main, TO_DO) != null && timeline(main, DONE) != null, "the maintenance pages");
        ((TabLayout) main.findViewById(R.id.maintenance_tab)).getTabAt(page == TO_DO ? 0 : 1).select();
    }

    /** The screen in front goes, with the ones given below it; the tabs come back to the front. */
    private static void home(ActivityController<? extends Activity> tabs, ActivityController<?>... below) {
        StartAppTest.current.pause().stop().destroy();
        for (ActivityController<?> screen : below) {
            screen.destroy();
        }
        tabs.restart().resume();
        StartAppTest.current = tabs;
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The position of the last step in the page's timeline (the latest come first), or -1. */
    private static int step(MainTabActivity main, Class<?> page) {
        List<ItemWrapper> items = items(main, page);
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).getItem() instanceof MaintenanceStepBO) {
                return i;
            }
        }
        return -1;
    }

    private static MaintenanceStepBO item(MainTabActivity main, Class<?> page) {
        return (MaintenanceStepBO) items(main, page).get(step(main, page)).getItem();
    }

    /** The last step's row in the page, scrolled to; null until the timeline shows it. */
    private static View shown(MainTabActivity main, Class<?> page) {
        RecyclerView timeline = timeline(main, page);
        int step = step(main, page);
        RecyclerView.ViewHolder row = step < 0 ? null : timeline.findViewHolderForAdapterPosition(step);
        if (step >= 0 && row == null) {
            timeline.scrollToPosition(step);
        }
        return row == null ? null : row.itemView;
    }

    /** The row of the to-do page's technical check to come (or overdue), scrolled to; null until the timeline shows it. */
    private static View technicalCheck(MainTabActivity main, boolean upcoming) {
        RecyclerView timeline = timeline(main, TO_DO);
        List<ItemWrapper> items = items(main, TO_DO);
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getItem() instanceof TechnicalCheckBO
                    && ((TechnicalCheckBO) items.get(i).getItem()).getTheoricDate().after(new Date()) == upcoming) {
                RecyclerView.ViewHolder row = timeline.findViewHolderForAdapterPosition(i);
                if (row == null) {
                    timeline.scrollToPosition(i);
                }
                return row == null ? null : row.itemView;
            }
        }
        return null;
    }

    /** The ids of the technical checks the to-do page shows (to come, then overdue). */
    private static List<String> checks(MainTabActivity main) {
        return items(main, TO_DO).stream().filter(row -> row.getItem() instanceof TechnicalCheckBO)
                .map(row -> ((TechnicalCheckBO) row.getItem()).getId()).collect(Collectors.toList());
    }

    /** The rows of the page's timeline (empty until it is made). */
    private static List<ItemWrapper> items(MainTabActivity main, Class<?> page) {
        RecyclerView timeline = timeline(main, page);
        return timeline == null || timeline.getAdapter() == null ? Collections.emptyList()
                : ((MaintenanceTimelineAdapterPCD) timeline.getAdapter()).getItems();
    }

    private static RecyclerView timeline(MainTabActivity main, Class<?> type) {
        View page = page(main, type);
        return page == null ? null : page.findViewById(R.id.recyclerView);
    }

    /** The maintenance tab's page given (to do or done), or null until it is made. */
    private static View page(MainTabActivity main, Class<?> type) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                if (page.getClass() == type && page.getView() != null) {
                    return page.requireView();
                }
            }
        }
        return null;
    }
}
