/*
 * Shows the last step of a dealer appointment flow: a recap of the chosen packages, interventions,
 * time slot, dealer and contact details, or, in quotation mode, a reduced recap that saves a
 * quotation. Arguments from newInstance are read in onActivityCreated, which fills the shared
 * fields (phone, comment, mobility flag, dealer, appointment object) and then builds each section
 * from them. The contact phone is resolved once from the appointment or user profile, and can
 * later be replaced through a child phone dialog; only a non-empty phone enables the validate
 * button. User choices are passed back to the host activity through Step3FragmentListener,
 * carrying the current phone, mobility flag and comment each time.
 */
package com.peldeto.mym.activity.dealer.appointment;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.core.widget.TextViewCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.peldeto.bouser.mym.bo.DealerAgendaBO;
import com.peldeto.bouser.mym.bo.DealerAppointmentBO;
import com.peldeto.bouser.mym.bo.OperationBO;
import com.peldeto.bouser.mym.event.BORequestAppointmentErrorEvent;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.user.iuser.bo.UserBO;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.dialog.EditValueDialogFragment;
import com.peldeto.mym.mypeugeot.R;
import com.peldeto.mym.utilities.AnimationUtils;
import com.peldeto.mym.utilities.UIUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Requires the host activity to implement Step3FragmentListener; the cast in onActivityCreated
 * throws ClassCastException otherwise.
 */
public class DealerAppointmentStep3Fragment extends AbstractDealerAppointmentStepFragment {

    /**
     * Extra touch margin, in the units UIUtils.increaseTouchArea takes, added both ways around the
     * dealer edit icon.
     */
    private static final int INCREASE_TOUCH_ZONE_BY = 15;
    @SuppressWarnings("WeakerAccess")
    public static final int EDIT_COMMENT_SCROLL_FIX = 120;

    /**
     * Implemented by the host activity. Most callbacks pass the phone, mobility checkbox state and
     * comment as they stand, so the host can restore them when it comes back to this step.
     */
    interface Step3FragmentListener {
        void onClickEditForfaits(String phone, boolean edit, String comment);

        void onClickEditDealer(String phone, boolean edit, String comment);

        /**
         * Called from the error-120 dialog in onEvent with edit set to true, followed by the
         * mobility state and the comment text.
         */
        void onClickEditDateForCreation(String phone, boolean edit, boolean b, String s);

        void onConfirmed(String phone, boolean mobilitySolution, String comment);

        /**
         * Fired after every text change in the comment field, not only on confirmation.
         */
        void onCommentChanged(String text);

        void onClickQuotationToAppointment();
    }

    /**
     * Set in onActivityCreated; click handlers and the text watcher dereference it, so they rely
     * on that call having run.
     */
    private Step3FragmentListener mListener;

    private static final String EXTRA_BO = "EXTRA_BO";
    private static final String EXTRA_CAN_EDIT = "EXTRA_CAN_EDIT";

    private ViewGroup root;
    private ViewGroup groupForfaits;
    private ViewGroup groupInterventions;
    private ViewGroup groupComment;

    private EditText editComment;
    private String comment;
    /**
     * Empty defaults stand until onActivityCreated replaces them with the lists from the
     * arguments.
     */
    private List<OperationBO> selectedForfaits = Collections.emptyList();
    private List<OperationBO> selectedInterventions = Collections.emptyList();
    /**
     * Time slot taken from the appointment; its discount is passed to the package and intervention
     * sections, and it stays null when no appointment was given.
     */
    private DealerAgendaBO.TimeSlotBO selectedDate;
    private TextView txtPhone;
    private ImageView imgEditPhone;
    private TextView txtEmail;
    private TextView txtDate;
    private CheckBox checkBoxMobility;
    private TextView txtDealer;
    private TextView txtPhoneMandatory;
    private Button btnValidate;
    private Button btnQuotation;

    /**
     * Non-empty phone is the only condition enableValidate checks; it comes from the appointment,
     * the user profile or the phone dialog.
     */
    private String phone;
    private boolean withMobility;
    private DealerBO dealerBO;
    private DealerAppointmentBO appointmentBO;
    private boolean isDevis = false;
    private boolean isInEdition = false;
    /**
     * Highest comment line count seen so far; the text watcher scrolls only when the field grows
     * past it.
     */
    private int editCommentLineCount = 1;

    /**
     * Argument keys written here must match the keys read in onActivityCreated; the lists and
     * appointment are stored as Parcelables.
     */
    public static DealerAppointmentStep3Fragment newInstance(ArrayList<OperationBO> selected, ArrayList<OperationBO> interventions, DealerAppointmentBO bo, boolean isDevis, boolean canEdit, boolean isInEdition, String idRdvLeads) {

        DealerAppointmentStep3Fragment fragment = new DealerAppointmentStep3Fragment();
        Bundle bundle = new Bundle();

        bundle.putParcelableArrayList("EXTRA_SELECTION", selected);
        bundle.putParcelableArrayList("EXTRA_INTERVENTION", interventions);
        bundle.putParcelable(EXTRA_BO, bo);
        bundle.putBoolean("EXTRA_ISDEVIS", isDevis);
        bundle.putBoolean(EXTRA_CAN_EDIT, canEdit);
        bundle.putBoolean("EXTRA_IS_IN_EDITION", isInEdition);
        bundle.putString("EXTRA_ID_RDV_LEADS", idRdvLeads);

        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Only finds views and applies styling; data binding waits for onActivityCreated, where the
     * arguments and listener are read.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        root = (ViewGroup) inflater.inflate(R.layout.fragment_dealer_appointment_step_3, container, false);

        btnValidate = root.findViewById(R.id.btn_validate);
        btnQuotation = root.findViewById(R.id.btn_save_quotation);
        txtPhone = root.findViewById(R.id.txt_phone);
        txtPhoneMandatory = root.findViewById(R.id.txt_phone_mandatory);
        // In the DS case the mandatory-phone banner takes the agenda slot colour instead of the
        // layout's background.
        if (UIUtils.isDS(getContext())) {
            txtPhoneMandatory.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorDealerAgendaSlotNormal));
        }

        checkBoxMobility = root.findViewById(R.id.checkbox_mobility);
        txtEmail = root.findViewById(R.id.txt_email);
        txtDate = root.findViewById(R.id.txt_date);
        imgEditPhone = root.findViewById(R.id.icon_edit);
        txtDealer = root.findViewById(R.id.txt_address);
        ImageView imgEditDealer = root.findViewById(R.id.icon_edit_dealer);

        groupForfaits = root.findViewById(R.id.group_forfaits);
        groupInterventions = root.findViewById(R.id.group_interventions);
        groupComment = root.findViewById(R.id.group_comment);

        initCGU(root);
        // Brand-dependent colour used below as the unchecked tint of the mobility checkbox.
        final int colorOrange = isPeugeot() ?
                UIUtils.getTextColor(getContext(), R.style.DealerAppointment_TextHeader) :
                UIUtils.getTextColor(getContext(), R.style.DCP_Text);

        final Drawable drawableEdit = ContextCompat.getDrawable(getContext(), R.drawable.ic_maintenance_edit);
        imgEditPhone.setImageDrawable(drawableEdit);
        imgEditDealer.setVisibility(View.VISIBLE);
        imgEditDealer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads editComment, which is assigned in onActivityCreated, when the icon is
                // clicked.
                mListener.onClickEditDealer(phone, checkBoxMobility.isChecked(), editComment.getText().toString());
            }
        });

        imgEditDealer.setImageDrawable(drawableEdit);
        // Widens the icon's tap area through its parent so the small icon is easier to hit.
        UIUtils.increaseTouchArea((View) imgEditDealer.getParent(), imgEditDealer, INCREASE_TOUCH_ZONE_BY, INCREASE_TOUCH_ZONE_BY);

        // Order matters: a ColorStateList uses the first matching state set, so checked comes
        // before the empty set, which matches any state.
        final int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked}, // checked
                new int[]{}  // default
        };

        final int[] colors = new int[]{
                ContextCompat.getColor(getContext(), R.color.colorDealerAgendaDaySelected),
                colorOrange
        };


        // Tints the checkbox with the selected-day colour when checked and the brand colour
        // otherwise.
        CompoundButtonCompat.setButtonTintList(checkBoxMobility, new ColorStateList(states, colors));
        return root;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // The host activity must act as the listener; a wrong host fails fast here with a
            // clear message.
            mListener = (Step3FragmentListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().getClass().getSimpleName() + " must implement Step3FragmentListener");
        }
        EditValueDialogFragment phoneDialog = (EditValueDialogFragment) getChildFragmentManager().findFragmentByTag("dialog-phone");
        if (phoneDialog != null) {
            phoneDialog.setListener(phoneListener);
        }

        // Without arguments all fields keep their defaults: empty lists, null appointment, null
        // date and empty phone.
        if (getArguments() != null) {
            selectedForfaits = getArguments().getParcelableArrayList("EXTRA_SELECTION");
            selectedInterventions = getArguments().getParcelableArrayList("EXTRA_INTERVENTION");
            appointmentBO = getArguments().getParcelable(EXTRA_BO);
            isDevis = getArguments().getBoolean("EXTRA_ISDEVIS", false);
            isInEdition = getArguments().getBoolean("EXTRA_IS_IN_EDITION", false);

            // Pushes a different screen-open tag for quotation and appointment modes.
            if (isDevis) {
                taggingRepository.pushOpenScreenEvent("QUOTATION_SAVE", "");
            } else {
                taggingRepository.pushOpenScreenEvent("PRDV_CONTACT", "");
            }

            // A null appointment leaves phone, comment, date and dealer null, so initContact falls
            // back to the user profile.
            if (appointmentBO != null) {

                selectedDate = appointmentBO.getTimeSlotBO();
                phone = appointmentBO.getContactPhone();
                comment = appointmentBO.getComment();
                withMobility = appointmentBO.isWithMobilitySolution();
                dealerBO = appointmentBO.getDealerBO();
            }
        }

        // Passed as -1 when there is no time slot; otherwise the slot's discount goes to both
        // sections.
        int discount = -1;

        if (selectedDate != null) {
            discount = selectedDate.getDiscount();
        }

        initSelectedPackages(groupForfaits, selectedForfaits, discount);
        initSelectedInterventions(groupInterventions, selectedInterventions, discount);
        initDate(txtDate, selectedDate);
        initContact();

        // Always hidden here.
        groupComment.setVisibility(View.GONE);


        final TextInputLayout tilComment = root.findViewById(R.id.textInputLayout_comment);
        editComment = root.findViewById(R.id.edit_comment);
        final TextView txtCommentAdd = root.findViewById(R.id.txt_comment_add);

        // In appointment mode an empty comment shows only the add link; an existing comment shows
        // the filled, enabled field.
        if (!isDevis) {
            if (TextUtils.isEmpty(comment)) {
                tilComment.setVisibility(View.GONE);
                txtCommentAdd.setVisibility(View.VISIBLE);
            } else {
                tilComment.setVisibility(View.VISIBLE);
                txtCommentAdd.setVisibility(View.GONE);
                tilComment.setEnabled(true);
                editComment.setText(comment);
            }

            // Tapping the add link hides it, fades in the field and focuses it, which triggers the
            // focus listener below.
            txtCommentAdd.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            txtCommentAdd.setVisibility(View.GONE);
                            AnimationUtils.showFadeIn(tilComment);
                            editComment.requestFocus();
                        }
                    });

            final ScrollView scrollView = root.findViewById(R.id.scrollView);

            // On focus, waits 1500 ms, then opens the keyboard and scrolls down 210 dp so the
            // field stays visible above it.
            editComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(final View v, boolean hasFocus) {
                    if (hasFocus) {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The delayed task may run after the fragment is detached; a null
                                // context skips the keyboard and scroll.
                                if (getContext() != null) {
                                    UIUtils.openKeyboard(btnValidate);
                                    scrollView.smoothScrollBy(0, UIUtils.dpToPx(getContext(), 210));
                                }
                            }
                        }, 1500);
                    }
                }
            });

            // Bug du scroll lorsque le clavier s'affiche lors du focus sur le commentaire
            // On scroll de quelques pixels vers le bas tant que la zone texte prend plus de lignes
            editComment.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                // Example: typing a second line raises the count from 1 to 2, scrolls 25 dp and
                // stores 2; deleting back to one line keeps 2, so the next second line does not
                // scroll again.
                @Override
                public void afterTextChanged(Editable s) {
                    if (editComment.getLineCount() > editCommentLineCount) {
                        scrollView.smoothScrollBy(0, UIUtils.dpToPx(getContext(), 25));
                        editCommentLineCount = editComment.getLineCount();
                    }
                    mListener.onCommentChanged(editComment.getText().toString());
                }
            });
        } else {
            // In quotation mode neither the comment field nor its add link is shown.
            tilComment.setVisibility(View.GONE);
            txtCommentAdd.setVisibility(View.GONE);
        }
        // Must run before initViewForDevis, because activateButtonForDevis then replaces the
        // validate button's label, state and click action.
        enableValidate();
        initDealerInfo(txtDealer, dealerBO);

        if (isDevis) {
            initViewForDevis();
        } else {
            btnQuotation.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the mobility, contact, appointment and comment sections, shows the quotation date text
     * and switches the buttons to quotation actions.
     */
    private void initViewForDevis() {
        root.findViewById(R.id.mobilitySolutionTitle).setVisibility(View.GONE);
        root.findViewById(R.id.mobilitySolutionCard).setVisibility(View.GONE);
        root.findViewById(R.id.icon_edit_dealer).setVisibility(View.VISIBLE);
        root.findViewById(R.id.contactTitle).setVisibility(View.GONE);
        root.findViewById(R.id.contactCard).setVisibility(View.GONE);
        root.findViewById(R.id.rdvTitle).setVisibility(View.GONE);
        root.findViewById(R.id.rdvCard).setVisibility(View.GONE);
        root.findViewById(R.id.txt_date_devis).setVisibility(View.VISIBLE);
        groupInterventions.setVisibility(View.GONE);
        txtPhoneMandatory.setVisibility(View.GONE);

        root.findViewById(R.id.commentCardView).setVisibility(View.GONE);
        root.findViewById(R.id.rdvView).setVisibility(View.GONE);

        activateButtonForDevis();
    }

    /**
     * Applies both the UIUtils button styling and the real enabled state, and removes the click
     * listener when disabled, so an empty phone cannot reach validate.
     */
    private void enableValidate() {
        boolean enable = !TextUtils.isEmpty(phone);
        UIUtils.enableButton(getContext(), btnValidate, enable);
        btnValidate.setEnabled(enable);

        if (enable) {
            btnValidate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    validate();
                }
            });
        } else {
            btnValidate.setOnClickListener(null);
        }
    }

    /**
     * Turns on the save-quotation button and changes the validate button into a link to booking an
     * appointment, whatever the phone state.
     */
    private void activateButtonForDevis() {
        btnQuotation.setVisibility(View.VISIBLE);
        btnQuotation.setEnabled(true);
        UIUtils.enableButton(getContext(), btnQuotation, true);
        btnQuotation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDevis();
            }
        });

        btnValidate.setEnabled(true);
        UIUtils.enableButton(getContext(), btnValidate, true);
        btnValidate.setText(getString(R.string.DealerCard_Appointment));
        btnValidate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClickQuotationToAppointment();
            }
        });

        // The divider between the two buttons is shown except in the Citroen case.
        if (!isCitroen()) {
            root.findViewById(R.id.divider_buttons).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the appointment with the selected packages, the current date, the quotation flag and
     * the selected car VIN before inserting it with the user's email.
     */
    private void saveDevis() {
        appointmentBO.setOperations(selectedForfaits);
        appointmentBO.setCreationDate(new Date());
        appointmentBO.setQuotation(true);
        appointmentBO.setVin(carRepository.getSelectedCarVin());

        BOUserService.getInstance(getActivity()).insertQuotation(appointmentBO, getUserEmail());

        // Closes the activity right after the insert call returns.
        getActivity().finish();
    }

    /**
     * Phone order: appointment phone first, then profile mobile, then profile landline. Example:
     * empty appointment phone, mobile "0600" and landline "0100" gives "0600"; if both profile
     * numbers are empty, phone stays empty and the mandatory banner is shown.
     */
    private void initContact() {
        UserBO user = getUser();
        txtEmail.setText(user.getEmail());
        // Téléphone du rendez-vous
        if (TextUtils.isEmpty(phone)) {
            // Pas de tel dans le rendez-vous
            if (TextUtils.isEmpty(user.getPhone()) && TextUtils.isEmpty(user.getMobile())) {
                // Pas de tel dans la fiche client
                txtPhone.setText(R.string.Appointment_Recap_Phone_Mandatory);
                txtPhoneMandatory.setVisibility(View.VISIBLE);
                // Index 0 is the left drawable and index 2 the right one; mutate keeps the white
                // tint from changing other views that share these drawables.
                final Drawable drawableLeft = txtPhoneMandatory.getCompoundDrawables()[0].mutate();
                DrawableCompat.setTint(DrawableCompat.wrap(drawableLeft), Color.WHITE);
                final Drawable drawableRight = txtPhoneMandatory.getCompoundDrawables()[2].mutate();
                DrawableCompat.setTint(DrawableCompat.wrap(drawableLeft), Color.WHITE);
                DrawableCompat.setTint(DrawableCompat.wrap(drawableRight), Color.WHITE);
                // Sets the tinted drawables back as start and end drawables of the banner.
                TextViewCompat.setCompoundDrawablesRelative(txtPhoneMandatory, drawableLeft, null, drawableRight, null);

                txtPhoneMandatory.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openEditPhonePopup();
                    }
                });
            } else if (!TextUtils.isEmpty(user.getMobile())) {
                // Mobile disponible dans la fiche client
                txtPhone.setText(user.getMobile());
                // Storing the profile number in phone makes it count for enableValidate and for
                // the listener callbacks.
                phone = user.getMobile();
                txtPhoneMandatory.setVisibility(View.INVISIBLE);
            } else if (!TextUtils.isEmpty(user.getPhone())) {
                // Telephone fixe disponible dans la fiche client
                txtPhone.setText(user.getPhone());
                phone = user.getPhone();
                txtPhoneMandatory.setVisibility(View.INVISIBLE);
            }
        } else {
            txtPhone.setText(phone);
            txtPhoneMandatory.setVisibility(View.INVISIBLE);
        }
        // The edit icon opens the phone dialog in every case, not only when the phone is missing.
        imgEditPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEditPhonePopup();
            }
        });

        // Restores the mobility choice carried by the appointment; false when there was none.
        checkBoxMobility.setChecked(withMobility);
    }

    // Also given again in onActivityCreated to a phone dialog the system made anew.
    private final EditValueDialogFragment.EditValueDialogFragmentListener phoneListener = new EditValueDialogFragment.EditValueDialogFragmentListener() {
            // Replaces the phone, hides the mandatory banner and re-runs enableValidate, so a
            // non-empty value enables validation.
            @Override
            public void onValidate(String value) {
                phone = value;
                txtPhone.setText(phone);
                txtPhoneMandatory.setVisibility(View.INVISIBLE);
                enableValidate();
            }
        };

    /**
     * The "dialog-phone" tag must match the lookup in onActivityCreated that re-attaches
     * phoneListener to a recreated dialog.
     */
    private void openEditPhonePopup() {
        final EditValueDialogFragment editValueDialogFragment = EditValueDialogFragment.newInstance(getString(R.string.Appointment_ContactMeans_Phone_Popin_Title), phone,
                getString(R.string.Appointment_ContactMeans_Phone_Popin_Text), null, getString(R.string.Common_Phone));

        editValueDialogFragment.setListener(phoneListener);

        editValueDialogFragment.show(getChildFragmentManager(), "dialog-phone");
    }

    /**
     * Hides the keyboard before passing the phone, mobility state and comment to the host.
     */
    private void validate() {
        UIUtils.closeKeyboard(editComment);
        mListener.onConfirmed(phone, checkBoxMobility.isChecked(), editComment.getText().toString());
    }

    /**
     * Title is set on each resume so it is restored when returning to this step.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (isDevis) {
            getActivity().setTitle(getString(R.string.Maintenance_Packages));
        } else {
            getActivity().setTitle(getString(R.string.Appointment_Title));
        }
    }

    /**
     * Closes the keyboard when the fragment stops so it does not stay open over the next screen.
     */
    @Override
    public void onStop() {
        super.onStop();
        UIUtils.closeKeyboard(btnValidate);
    }

    /**
     * Hides the progress overlay first. Error code 120 shows an action dialog whose edit button
     * sends the user back to date selection with the current data; other codes use the generic
     * error display.
     */
    public void onEvent(BORequestAppointmentErrorEvent event) {
        showOverlayProgress(false);
        if (120 == event.getErrorCode()) {

            ((BaseActivity) getContext()).showActionDialog(
                    null,
                    getString(R.string.Common_Error_120),
                    getString(R.string.Maintenance_Edit),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mListener.onClickEditDateForCreation(phone, true, checkBoxMobility.isChecked(), editComment.getText().toString());
                        }
                    });
        } else {
            showError(getString(R.string.Common_Error), event.getErrorCode());
        }
    }
}
