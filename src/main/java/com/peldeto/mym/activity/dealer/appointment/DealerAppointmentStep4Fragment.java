/*
 * Shows the summary of a dealer appointment, either as the last booking step (package and
 * intervention lists come in the arguments) or as a reminder of an existing appointment (the lists
 * are rebuilt from its operations). onActivityCreated copies the arguments into fields and then
 * the init helpers render them, and isDevis swaps in a reduced layout with a delete button. On
 * every resume the agenda button is set either to open the stored device-calendar event, if it
 * still exists, or to add one. Adding goes through a calendar permission check and an insert
 * intent, and onActivityResult then saves the new event id on the appointment through
 * BOUserService.
 */
package com.peldeto.mym.activity.dealer.appointment;

import android.Manifest;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import com.peldeto.bouser.mym.bo.DealerAgendaBO;
import com.peldeto.bouser.mym.bo.DealerAppointmentBO;
import com.peldeto.bouser.mym.bo.OperationBO;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.R;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.utilities.permission.PermissionHelper;
import com.peldeto.mym.utilities.permission.RequestPermissionCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DealerAppointmentStep4Fragment extends AbstractDealerAppointmentStepFragment {

    /**
     * Argument key used by both factories; the other keys are literals that must match the reads
     * in onActivityCreated exactly.
     */
    private static final String EXTRA_BO = "EXTRA_BO";
    private TextView txtTitle, txtSubtitle, txtDate, txtPhone, txtEmail, txtDealer, btnAddAgenda, btnDelete;
    private ViewGroup groupForfaits, groupInterventions, groupComment;
    private View txtTitleMobility;
    private View cardMobility;
    private List<OperationBO> selectedInterventions, selectedPackages;
    private DealerAgendaBO.TimeSlotBO selectedDate;
    private String selectedPhone;
    private boolean withMobilitySolution;
    private DealerBO dealerBO;
    private String comment;
    private ViewGroup root;
    private DealerAppointmentBO dealerAppointmentBO;
    /**
     * Request code of the calendar insert screen, matched in onActivityResult to know that the
     * user is coming back from it.
     */
    private static final int CREATE_EVENT_ACTION = 1524;
    private boolean isDevis;

    /**
     * Reminder mode puts no EXTRA_SELECTION or EXTRA_INTERVENTION, so onActivityCreated takes its
     * else branch and sorts the appointment's operations itself.
     */
    public static Fragment newInstanceAsReminder(DealerAppointmentBO dealerAppointmentBO, boolean isDevis) {
        DealerAppointmentStep4Fragment f = new DealerAppointmentStep4Fragment();

        Bundle b = new Bundle();
        b.putParcelable(EXTRA_BO, dealerAppointmentBO);
        b.putBoolean("EXTRA_ISDEVIS", isDevis);
        f.setArguments(b);
        return f;
    }

    /**
     * Booking mode puts no EXTRA_ISDEVIS, so isDevis reads false and the appointment layout is
     * used; isInEdition only changes the title and adds a tagging event.
     */
    public static Fragment newInstanceAsStep4(DealerAppointmentBO dealerAppointmentBO, ArrayList<OperationBO> packages, ArrayList<OperationBO> interventions, boolean isInEdition) {
        DealerAppointmentStep4Fragment f = new DealerAppointmentStep4Fragment();

        Bundle b = new Bundle();
        b.putParcelable(EXTRA_BO, dealerAppointmentBO);
        b.putParcelableArrayList("EXTRA_SELECTION", packages);
        b.putParcelableArrayList("EXTRA_INTERVENTION", interventions);
        b.putBoolean("EXTRA_IS_IN_EDITION", isInEdition);

        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because disableForPRDV and initViewForDevis look up more views in it
        // later.
        root = (ViewGroup) inflater.inflate(R.layout.fragment_dealer_appointment_step_4, container, false);
        txtDate = root.findViewById(R.id.txt_date);
        txtTitle = root.findViewById(com.peldeto.mym.mypeugeot.R.id.txt_title);
        txtSubtitle = root.findViewById(com.peldeto.mym.mypeugeot.R.id.txt_subtitle);
        groupForfaits = root.findViewById(R.id.group_forfaits);
        groupInterventions = root.findViewById(R.id.group_interventions);
        groupComment = root.findViewById(R.id.group_comment);
        txtPhone = root.findViewById(R.id.txt_phone);
        txtEmail = root.findViewById(R.id.txt_email);
        txtDealer = root.findViewById(R.id.txt_address);
        cardMobility  = root.findViewById(R.id.group_mobility);
        txtTitleMobility  = root.findViewById(R.id.txt_mobility);
        btnAddAgenda = root.findViewById(R.id.btn_add_agenda);
        btnDelete = root.findViewById(R.id.btn_delete);
        initCGU(root);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no arguments every field stays null or false, the helpers below receive those
        // nulls, and discount stays -1.
        if (getArguments() != null) {
            this.dealerAppointmentBO = getArguments().getParcelable(EXTRA_BO);
            this.isDevis = getArguments().getBoolean("EXTRA_ISDEVIS", false);
            boolean isInEdition = getArguments().getBoolean("EXTRA_IS_IN_EDITION");
            if (dealerAppointmentBO != null) {
                selectedDate = dealerAppointmentBO.getTimeSlotBO();
                selectedPhone = dealerAppointmentBO.getContactPhone();
                comment = dealerAppointmentBO.getComment();
                withMobilitySolution = dealerAppointmentBO.isWithMobilitySolution();
                dealerBO = dealerAppointmentBO.getDealerBO();
                selectedPackages = getArguments().getParcelableArrayList("EXTRA_SELECTION");
                selectedInterventions = getArguments().getParcelableArrayList("EXTRA_INTERVENTION");
                // Both lists are non-null only when newInstanceAsStep4 was given non-null lists;
                // any other case is handled as a reminder.
                if (this.selectedPackages != null && this.selectedInterventions != null) { //N'existe pas dans le cas de l'affichage d'un rdv déjà créé, mais seulement à la création
                    taggingRepository.pushOpenScreenEvent("PRDV_RECAP", "");
                } else {
                    //On réinitialise les listes de forfaits et d'interventions : avant, elles doivent être à null
                    if (this.isDevis) {
                        taggingRepository.pushOpenScreenEvent("QUOTATION_REMINDER", "");
                    } else {
                        taggingRepository.pushOpenScreenEvent("PRDV_REMINDER", "");
                    }
                    this.txtTitle.setVisibility(View.GONE);
                    this.txtSubtitle.setVisibility(View.GONE);
                    // Fresh lists replace the null ones so the loop can fill them and the init
                    // helpers never receive null here.
                    this.selectedPackages = new ArrayList<>();
                    this.selectedInterventions = new ArrayList<>();
                    // Example: type 0 goes to packages, type 2 with one package goes to packages,
                    // type 2 with an empty or null package list goes to interventions, and type 1
                    // goes to interventions.
                    for (OperationBO operation : dealerAppointmentBO.getOperations()) {
                        // Type 0, or type 2 with packages, goes to the packages list
                        if (operation.getType() == 0 ||
                                (2 == operation.getType() && operation.getPackages() != null && operation.getPackages().size() > 0)) {
                            this.selectedPackages.add(operation);
                        } else {
                            this.selectedInterventions.add(operation);
                        }
                    }
                }
            }
            // Read even when the appointment is null; when true, the edition title replaces the
            // default one and a second open-screen event is pushed.
            if (isInEdition) {
                this.txtTitle.setText(R.string.Edit_Rdv_Confimation_Title);
                taggingRepository.pushOpenScreenEvent("PRDV_REMINDER_EDIT_SUCCESS", "");

            }
        }

        // -1 means there is no time slot; the same value goes to both the package and the
        // intervention lists so they show one discount.
        int discount = -1;
        if (selectedDate != null) {
            discount = selectedDate.getDiscount();
        }
        // These helpers depend on the views bound in onCreateView and the fields set just above,
        // so they must run after both.
        initComment(groupComment, comment);
        initSelectedPackages(groupForfaits, selectedPackages, discount);
        initSelectedInterventions(groupInterventions, selectedInterventions, discount);
        initDate(txtDate, selectedDate);
        initContact();
        initDealerInfo(txtDealer, dealerBO);

        // Exactly one of the two layouts is applied: isDevis hides the appointment blocks,
        // otherwise the quotation-only blocks are hidden.
        if (isDevis) {
            initViewForDevis();
        } else {
            disableForPRDV();
        }
    }

    /**
     * Hides the views that only a quotation uses: the delete button with its dividers, the info
     * text and the quotation date.
     */
    private void disableForPRDV() {
        btnDelete.setVisibility(View.GONE);
        root.findViewById(R.id.txt_info).setVisibility(View.GONE);
        root.findViewById(R.id.txt_date_devis).setVisibility(View.GONE);
        root.findViewById(R.id.deleteUpDivider).setVisibility(View.GONE);
        root.findViewById(R.id.deleteDownDivider).setVisibility(View.GONE);
    }

    /**
     * Hides every appointment-specific card and the agenda button, then writes the creation date
     * into the quotation text, formatted once as a date with the year and once as a time; this
     * needs a non-null creation date.
     */
    private void initViewForDevis() {
        root.findViewById(R.id.agendaUpDivider).setVisibility(View.GONE);
        root.findViewById(R.id.agendaDownDivider).setVisibility(View.GONE);
        root.findViewById(R.id.txt_mobility).setVisibility(View.GONE);
        root.findViewById(R.id.group_mobility).setVisibility(View.GONE);
        root.findViewById(R.id.contactTitle).setVisibility(View.GONE);
        root.findViewById(R.id.contactCard).setVisibility(View.GONE);
        root.findViewById(R.id.rdvTitle).setVisibility(View.GONE);
        root.findViewById(R.id.rdvCard).setVisibility(View.GONE);
        groupInterventions.setVisibility(View.GONE);
        root.findViewById(R.id.commentCardView).setVisibility(View.GONE);
        root.findViewById(R.id.rdvView).setVisibility(View.GONE);
        btnAddAgenda.setVisibility(View.GONE);

        ((TextView) root.findViewById(R.id.txt_date_devis)).setText(getString(R.string.Appointment_Quotation_Reminder_Rdv_Text,
                DateUtils.formatDateTime(getContext(), dealerAppointmentBO.getCreationDate().getTime(), DateUtils.FORMAT_SHOW_YEAR),
                DateUtils.formatDateTime(getContext(), dealerAppointmentBO.getCreationDate().getTime(), DateUtils.FORMAT_SHOW_TIME)));
        showDeleteDevisButton();
    }

    private void showDeleteDevisButton() {
        btnDelete.setVisibility(View.VISIBLE);

        // The delete request is sent and the activity is finished right after the call returns.
        btnDelete.setOnClickListener(v -> {
            taggingRepository.pushClickEvent("QUOTATION_REMINDER_DETAIL", "CLICK_DELETE", "DELETE_QUOTATION", "");
            BOUserService.getInstance(getActivity()).deleteUserDealerQuotation(getUserEmail(), dealerAppointmentBO.getVin(), dealerAppointmentBO.getId());
            getActivity().finish();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the button is refreshed after returning from the calendar app
        // or the permission dialog.
        refreshCalendarState();
    }

    private void refreshCalendarState() {
        // A stored id counts only if it is non-empty and listed among the device event ids;
        // without READ_CALENDAR that list is empty, so this is false.
        if (dealerAppointmentBO.getCalendarId() != null && !dealerAppointmentBO.getCalendarId().isEmpty()
                && isEventInCal(dealerAppointmentBO)) {
            btnAddAgenda.setText(getString(R.string.Appointment_PhoneAgenda_Rdv_Added_CTA));
            btnAddAgenda.setOnClickListener(view -> {
                showEventCalendar();
            });
        } else {
            btnAddAgenda.setText(getString(R.string.Appointment_Confirmation_PhoneAgenda));
            btnAddAgenda.setOnClickListener(view -> manageCalendarPermission());
            // When an id is stored but not found, it is cleared and the appointment is saved
            // again; the same happens when READ_CALENDAR is missing, since the id list is then
            // empty.
            if (dealerAppointmentBO.getCalendarId() != null && !dealerAppointmentBO.getCalendarId().isEmpty()) {
                dealerAppointmentBO.setCalendarId(null);
                BOUserService.getInstance(getActivity()).updateDealerAppointments(dealerAppointmentBO, getUserEmail());
            }
        }
    }

    protected void showEventCalendar() {
        if (dealerAppointmentBO != null && dealerAppointmentBO.getCalendarId() != null) {
            taggingRepository.pushClickEvent("APPOINTEMENT_REMINDER_DETAIL","CLICK_AGENDA_BUTTON","SHOW_AGENDA","");
            // The id is parsed as a number because onActivityResult stores the event's numeric _ID
            // as a string; a non-numeric value throws NumberFormatException.
            long eventID = Long.parseLong(dealerAppointmentBO.getCalendarId());
            Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventID);
            Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri);
            startActivity(intent);
        }
    }

    private int lastEventIDSize;

    protected void addActionToCalendar() {
        if (dealerAppointmentBO != null) {
            taggingRepository.pushClickEvent("APPOINTEMENT_REMINDER_DETAIL","CLICK_AGENDA_BUTTON","ADD_AGENDA","");
            // The event count before launching is remembered so that onActivityResult can tell
            // whether a new event appeared.
            lastEventIDSize = getCalendarAllEventIds(getActivity()).size();

            Intent intent = new Intent(Intent.ACTION_INSERT);
            intent.setData(CalendarContract.Events.CONTENT_URI);
            intent.putExtra(CalendarContract.Events.TITLE, getString(R.string.Appointment_PhoneAgenda_Reminder_Title, getString(R.string.brand_name)));
            intent.putExtra(CalendarContract.Events.DESCRIPTION, dealerAppointmentBO.getCalendarId());
            String location = "";
            // Any exception while building the dealer address, such as a null dealer or address,
            // is logged and the location stays empty.
            try {
                location = dealerAppointmentBO.getDealerBO().getName() + "\n" +
                        dealerAppointmentBO.getDealerBO().getAddress().getLine1() + "\n" +
                        dealerAppointmentBO.getDealerBO().getAddress().getZipCode() + " " +
                        dealerAppointmentBO.getDealerBO().getAddress().getCity();
            } catch (Exception e) {
                Logger.get().e(DealerAppointmentStep4Fragment.class, " ", "addActionToCalendar", "Unexpected creating the address", e);
            }
            intent.putExtra(CalendarContract.Events.EVENT_LOCATION, location);

            // Begin and end times are added only when the slot provides them; otherwise the
            // calendar app uses its own defaults.
            if (dealerAppointmentBO.getTimeSlotBO() != null && dealerAppointmentBO.getTimeSlotBO().getStartAsDate() != null) {
                intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, dealerAppointmentBO.getTimeSlotBO().getStartAsDate().getTime());
            }
            if (dealerAppointmentBO.getTimeSlotBO() != null && dealerAppointmentBO.getTimeSlotBO().getEndAsDate() != null) {
                intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, dealerAppointmentBO.getTimeSlotBO().getEndAsDate().getTime());
            }

            // When no installed app handles the insert intent, an error is shown instead of
            // launching.
            if (intent.resolveActivity(getApplication().getPackageManager()) != null) {
                startActivityForResult(intent, CREATE_EVENT_ACTION);
            } else {
                showError("", getString(R.string.Universe_Not_Exist));
            }
        }
    }

    public boolean isEventInCal(DealerAppointmentBO bo) {
        ArrayList<String> ids = getCalendarAllEventIds(getActivity());
        // Returns false for an empty list, which is also what a missing permission produces.
        if(ids != null && ids.size() != 0) {
            return ids.contains(bo.getCalendarId());
        }
        return false;
    }

    public ArrayList<String> getCalendarAllEventIds(Context c) {
        // Without READ_CALENDAR an empty list is returned and no query is made.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            // Sorting by _ID ascending puts the highest id last, which onActivityResult relies on
            // to pick the newest event.
            Cursor cursor = c.getContentResolver().query(CalendarContract.Events.CONTENT_URI, new String[]{
                    CalendarContract.Events._ID
            }, null, null, CalendarContract.Events._ID + " ASC"
            );
            cursor.moveToFirst();
            String[] eventIds = new String[cursor.getCount()];
            // Copies column 0 (_ID) of each row, moving the cursor once per row.
            for (int i = 0; i < eventIds.length; i++) {
                eventIds[i] = cursor.getString(0);
                cursor.moveToNext();
            }
            cursor.close();
            return new ArrayList<>(Arrays.asList(eventIds));
        } else return new ArrayList<>();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CREATE_EVENT_ACTION) {
            ArrayList<String> eventIDs = getCalendarAllEventIds(getActivity());
            // The result code is not consulted: a count that grew is taken as the new event.
            // Example: 12 ids before and 13 after, so the id at index 12 (the highest) is saved.
            if (eventIDs.size() > lastEventIDSize) {
                dealerAppointmentBO.setCalendarId(String.valueOf(eventIDs.get(eventIDs.size() - 1)));
                BOUserService.getInstance(getActivity()).updateDealerAppointments(dealerAppointmentBO, getUserEmail());
            }
        }
    }

    /**
     * Shared by the request and onRequestPermissionsResult so that only the calendar request's
     * result reaches the callback.
     */
    protected static int REQUEST_PERMISSION_CALENDAR_LOCATION = 164;
    protected RequestPermissionCallback permissionReadStorageCallback;

    protected void manageCalendarPermission() {
        managePermissionOrLaunchLocationRequest(this::addActionToCalendar);
    }

    /**
     * Runs the action at once when both calendar permissions are held; otherwise it stores a
     * callback that runs the action when the permissions are granted, does nothing when they are
     * denied, and then requests both.
     */
    protected void managePermissionOrLaunchLocationRequest(Runnable actionTodo) {
        // Below JELLY_BEAN the action runs with no permission check at all.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            actionTodo.run();
            return;
        }

        if (PermissionHelper.hasPermission(getActivity(), Manifest.permission.WRITE_CALENDAR)
                && PermissionHelper.hasPermission(getActivity(), Manifest.permission.READ_CALENDAR)) {
            actionTodo.run();
        } else {
            permissionReadStorageCallback = new RequestPermissionCallback() {
                @Override
                public void onPermissionGranted(int requestCode, List<String> listGranted) {
                    actionTodo.run();
                }
                @Override
                public void onPermissionDenied(int requestCode, List<String> listDenied) {
                }
            };
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                PermissionHelper.requestPermissions(this, new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR},
                        REQUEST_PERMISSION_CALENDAR_LOCATION, "", null, permissionReadStorageCallback);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (REQUEST_PERMISSION_CALENDAR_LOCATION == requestCode) {
            PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionReadStorageCallback);
            // The callback is cleared after dispatch, so one result runs the action at most once.
            permissionReadStorageCallback = null;
        }
    }

    /**
     * Fills the contact card with the user's email and the chosen phone, tints the phone's left
     * drawable with the header text colour, and shows the mobility card and its title only when
     * the appointment includes a mobility solution.
     */
    private void initContact() {
        txtEmail.setText(getUserEmail());
        txtPhone.setText(selectedPhone);
        Drawable drawable = DrawableCompat.wrap(txtPhone.getCompoundDrawables()[0]);
        DrawableCompat.setTint(drawable, UIUtils.getTextColorFromStyle(getContext(), R.style.DealerAppointment_TextHeader));
        if (withMobilitySolution) {
            cardMobility.setVisibility(View.VISIBLE);
            txtTitleMobility.setVisibility(View.VISIBLE);
        } else {
            cardMobility.setVisibility(View.GONE);
            txtTitleMobility.setVisibility(View.GONE);
        }
    }
}
