/*
 * Shows the detail screen of a club offer, which is either an event or a benefit, and lets the
 * user reserve it. newInstance packs the offer, the event flag and the filter group into fragment
 * arguments. onCreateView reads them back and binds the views, then onViewCreated runs init, which
 * fills the title, address, paragraphs, credits, reservation text, images, status block and
 * benefit-only parts. A tap on reserve leads to a booking form, a scroll to the coupon, a
 * confirmation alert or a one-or-two-people dialog, and confirmed choices call
 * BOUserService.bookClubOffer behind a loader. The success event, or a non-cancelled activity
 * result, sets booking status 1 and redraws the status block, which also re-evaluates the reserve
 * buttons.
 */
package com.peldeto.mym.activity.clubs;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.peldeto.bouser.mym.bo.ClubBookingBO;
import com.peldeto.bouser.mym.bo.ClubFilterGroupBO;
import com.peldeto.bouser.mym.bo.ClubOfferBO;
import com.peldeto.bouser.mym.event.BOBookClubEventErrorEvent;
import com.peldeto.bouser.mym.event.BOBookClubEventSuccessEvent;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mmx.user.iuser.event.NoConnectivityException;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.dialog.BaseDialogFragment;
import com.peldeto.mym.utilities.MapsUtils;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.view.TextLinkView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OfferDetailFragment extends BaseFragment {

    /**
     * Argument keys shared by newInstance and onCreateView; both sides must use the same key or
     * the read gets null or false back.
     */
    private static String EVENT = "EVENT";
    private static String TYPE = "TYPE";
    private static String FILTERS = "FILTERS";

    TextView title;
    TextView subTitle;
    TextView addressLabel;
    TextView creditsLabels;
    TextView reserve;
    TextView reserveButton;
    ScrollView scrollView;
    ImageView upAction;
    LinearLayout paragraphs;
    TextView reservationEtat;
    TextView categorie;
    ViewGroup groupCoupon;
    EditText coupon;
    TextView linkRedirectPartnerSites;
    TextView eventLabelSource;

    private ClubBookingBO clubBooking;

    /**
     * True for an event, false for a benefit; overwritten from the TYPE argument in onCreateView.
     * It drives tagging, the button labels and which booking call a confirmation makes.
     */
    private boolean isEvent = true;
    private LinearLayout mBlocReservationStatus;
    private ImageView mReservationStatusImage;
    private TextLinkView mReservationStatusMessage;
    private RelativeLayout mReservationLayout;
    /**
     * Holds the last loader shown so hideLoader can cancel it; each showLoader call replaces it.
     */
    ProgressDialog progress;
    /**
     * The offer being shown; onActivityResult and the success event change its booking status in
     * place before the status block is redrawn.
     */
    ClubOfferBO clubOfferBO;
    ClubFilterGroupBO clubFilterGroupBO;

    /**
     * Keeps the inputs in the argument bundle rather than in fields, so they come back when the
     * system recreates the fragment. For a benefit, setViewForBenefit walks the group's items, so
     * the group must be non-null then.
     */
    public static OfferDetailFragment newInstance(ClubOfferBO clubOfferBO, boolean isEvent, ClubFilterGroupBO clubFilterGroupBO) {
        OfferDetailFragment fragment = new OfferDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EVENT, clubOfferBO);
        bundle.putBoolean(TYPE, isEvent);
        bundle.putParcelable(FILTERS, clubFilterGroupBO);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.event_detail_light, container, false);
        // Arguments are read before any view is filled because init relies on clubOfferBO, isEvent
        // and clubFilterGroupBO being set; newInstance guarantees getArguments is non-null.
        clubOfferBO = getArguments().getParcelable(EVENT);
        isEvent = getArguments().getBoolean(TYPE);
        clubFilterGroupBO = getArguments().getParcelable(FILTERS);
        title = root.findViewById(R.id.title);
        subTitle = root.findViewById(R.id.subTitle);
        addressLabel = root.findViewById(R.id.address);
        creditsLabels = root.findViewById(R.id.credits);
        reserve = root.findViewById(R.id.reserve);
        upAction = root.findViewById(R.id.upAction);
        reserveButton = root.findViewById(R.id.reserveButton);
        mReservationLayout=root.findViewById(R.id.reservationLayout);
        paragraphs = root.findViewById(R.id.paragraphs);
        scrollView = root.findViewById(R.id.scrollView);
        reservationEtat = root.findViewById(R.id.reservationEtat);
        categorie = root.findViewById(R.id.categorie);
        groupCoupon = root.findViewById(R.id.group_coupon);
        coupon = root.findViewById(R.id.coupon);
        linkRedirectPartnerSites = root.findViewById(R.id.linkRedirectPartnerSites);
        eventLabelSource = root.findViewById(R.id.eventLabelSource);

        // Status block views used by initBlocReservationStatus, which shows or hides them and
        // mReservationLayout by booking status.
        mBlocReservationStatus = root.findViewById(R.id.bloc_reservation_status);
        mReservationStatusImage = root.findViewById(R.id.reservation_status_image);
        mReservationStatusMessage = root.findViewById(R.id.reservation_status_message);

        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init runs only once the view exists, so every reference found in onCreateView is ready
        // to fill.
        init();
    }

    private void init() {
        title.setText(clubOfferBO.getTitle());

        // getSubtitle must be non-null here; an empty subtitle hides the view so it takes no
        // space.
        if (clubOfferBO.getSubtitle().isEmpty()) {
            subTitle.setVisibility(View.GONE);
        } else {
            subTitle.setVisibility(View.VISIBLE);
            subTitle.setText(clubOfferBO.getSubtitle());
        }

        // Builds "City - Country" followed, on a new line, by the formatted date and time. With
        // only a location the label is just "City - Country"; with only a date it starts with a
        // newline; with neither it stays empty and the address view is hidden.
        String headLabel = "";
        if (clubOfferBO.getDate() != null) {
            // Formats the same timestamp twice, once with the year flag and once with the time
            // flag, and passes both into the string resource.
            headLabel = "\n" + getActivity().getString(R.string.Common_Date_At_Mileage, DateUtils.formatDateTime(getActivity(), clubOfferBO.getDate().getTime(), DateUtils.FORMAT_SHOW_YEAR), DateUtils.formatDateTime(getActivity(), clubOfferBO.getDate().getTime(), DateUtils.FORMAT_SHOW_TIME));
        }

        if (clubOfferBO.getLocation() != null) {
            headLabel = clubOfferBO.getLocation().getCity() + " - " + clubOfferBO.getLocation().getCountry() + headLabel;
        }

        if (headLabel.isEmpty()) {
            addressLabel.setVisibility(View.GONE);
        } else {
            addressLabel.setText(headLabel);
        }

        // Each helper fills its own views. initBlocReservationStatus also sets the reserve
        // buttons' state through setReservationButton, and setViewForBenefit, run last, relabels
        // those buttons for benefits.
        initParagraphs();
        initCredit();
        initReservation();
        initImages();

        initBlocReservationStatus();

        upAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls the whole detail back to the top.
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });

        setViewForBenefit();
    }

    /**
     * Maps the offer's booking status to the status block. Status 1 or 2 shows the processing icon
     * and 3 the confirmed one, both hiding the reservation layout. Status 4 and 5 show the denied
     * or cancelled message but keep the layout visible so booking is possible again. Any other
     * value hides the block. Only 1 to 3 block the reserve buttons outright.
     */
    private void initBlocReservationStatus() {

        boolean enableButton;
        switch (clubOfferBO.getBookingStatus()) {
            case 1:
            case 2:
                mReservationStatusImage.setImageResource(R.drawable.ic_event_processing);
                mReservationStatusMessage.setTextView(R.string.Events_Request_Reservation_Processing, clubOfferBO.getEmail());
                mReservationLayout.setVisibility(View.GONE);
                mBlocReservationStatus.setVisibility(View.VISIBLE);
                enableButton = false;
                break;
            case 3:
                mReservationStatusImage.setImageResource(R.drawable.ic_event_confirmed);
                mReservationStatusMessage.setTextView(R.string.Events_Request_Reservation_Confirmed, clubOfferBO.getEmail());
                mReservationLayout.setVisibility(View.GONE);
                mBlocReservationStatus.setVisibility(View.VISIBLE);
                enableButton = false;
                break;
            case 4:
                mReservationStatusImage.setImageResource(R.drawable.ic_event_cancelled);
                mReservationStatusMessage.setTextView(R.string.Events_Request_Reservation_Denied, clubOfferBO.getEmail());
                mReservationLayout.setVisibility(View.VISIBLE);
                mBlocReservationStatus.setVisibility(View.VISIBLE);
                enableButton = true;
                break;
            case 5:
                mReservationStatusImage.setImageResource(R.drawable.ic_event_cancelled);
                mReservationStatusMessage.setTextView(R.string.Events_Request_Reservation_Cancelled, clubOfferBO.getEmail());
                mReservationLayout.setVisibility(View.VISIBLE);
                mBlocReservationStatus.setVisibility(View.VISIBLE);
                enableButton = true;
                break;
            default:
                mBlocReservationStatus.setVisibility(View.GONE);
                enableButton=true;
                break;

        }
        // The status message can hold a link; tapping it opens a mailto view intent to the offer's
        // email. Each call replaces the previous listener.
        mReservationStatusMessage.setOnClickableSpanListener(new TextLinkView.OnClickableSpanListener() {
            @Override
            public void onClickTextLink(TextLinkView view, int index) {
                Uri address = Uri.parse("mailto:" + clubOfferBO.getEmail());
                Intent intent = new Intent(Intent.ACTION_VIEW, address);
                startActivity(intent);
            }
        });

        // enableButton is only the status gate; setReservationButton still checks the validity
        // window, fullness and clubBooking before enabling.
        setReservationButton(enableButton);



    }

    /**
     * Benefits only: hides the event source label, gives both reserve views the take-advantage
     * text, and shows the category, the coupon group and the partner link as their data allows.
     * Events just hide the category and coupon group.
     */
    private void setViewForBenefit() {
        if (!isEvent) {
            eventLabelSource.setVisibility(View.GONE);
            String buttonName = getString(R.string.Benefits_Take_Advantage);
            reserveButton.setText(buttonName);
            reserve.setText(buttonName);

            String categorieAction = "";
            // Finds the category name by matching the offer's first filter id against the group
            // items. If several match the last one wins, and with no match the category view is
            // hidden.
            for (ClubFilterGroupBO.ClubFilterBO clubFilterBO : clubFilterGroupBO.getItems()) {
                if (clubOfferBO.getFilter1Id() == clubFilterBO.getId()) {
                    categorieAction = clubFilterBO.getName();
                }
            }

            if (categorieAction.isEmpty()) {
                categorie.setVisibility(View.GONE);
            } else {
                categorie.setText(categorieAction);
            }

            // A direct-coupon benefit shows its code in the coupon field; enableReservation hides
            // the top reserve view for such offers, and reserve scrolls down to this group.
            if (clubOfferBO.isDirectCoupon()) {
                groupCoupon.setVisibility(View.VISIBLE);
                coupon.setText(clubOfferBO.getCouponCode());
            } else {
                groupCoupon.setVisibility(View.GONE);
            }

            // The partner link appears only when both label and URL are non-null and non-empty;
            // otherwise its visibility is left as the layout sets it.
            if (clubOfferBO.getCTALibelle() != null && !clubOfferBO.getCTALibelle().isEmpty() && clubOfferBO.getCTAUrl() != null && !clubOfferBO.getCTAUrl().isEmpty()) {
                linkRedirectPartnerSites.setVisibility(View.VISIBLE);
                linkRedirectPartnerSites.setText(clubOfferBO.getCTALibelle());
                linkRedirectPartnerSites.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        taggingRepository.pushClickEvent("DSCLUB_BENEFIT", "CLICK_CLUB_BENEFIT_LINK_PARTNER_SITES", "OPEN_PARTNER_SITES", "");
                        // Logs the click first, then opens the CTA URL with a view intent.
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(clubOfferBO.getCTAUrl()));
                        startActivity(i);
                    }
                });
            }

        } else {
            categorie.setVisibility(View.GONE);
            groupCoupon.setVisibility(View.GONE);
        }
    }

    /**
     * Any activity result that is not cancelled, whatever its request code, marks the offer as booking
     * status 1 (processing) and redraws the status block, e.g. on return from the booking form.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        clubOfferBO.setBookingStatus(1);
        initBlocReservationStatus();
    }

    private void sendEmailAction(String email) {
        if (isEvent) {
            taggingRepository.pushClickEvent("DSCLUB_EVENT", "CLICK_CLUB_EVENT_CONTACT_EMAIL", "OPEN_CLIENT_EMAIL", "");
        } else {
            taggingRepository.pushClickEvent("DSCLUB_BENEFIT", "CLICK_CLUB_BENEFIT_CONTACT_EMAIL", "OPEN_CLIENT_EMAIL", "");

        }
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/html");
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        startActivity(Intent.createChooser(emailIntent, "Send Email"));
    }

    /**
     * Reservation is enabled only when every check passes: the status allows it, a validity
     * exists, the offer is not full, the end is after now, the start is not after now, and
     * clubBooking is null. Example: start yesterday, end tomorrow, not full, status 0 gives
     * enabled. A start equal to now counts as open, an end equal to now as closed.
     */
    private void setReservationButton(boolean processingOk) {
        if (processingOk) {
            if (clubOfferBO.getValidity() == null) {
                enableReservation(false);
            } else {
                if (clubOfferBO.getValidity().isFull() || clubOfferBO.getValidity().getEnd().compareTo(new Date()) <= 0) {
                    enableReservation(false);
                } else {
                    if (clubOfferBO.getValidity().getStart().compareTo(new Date()) > 0) {
                        enableReservation(false);
                    } else {
                        if (clubBooking != null) {
                            enableReservation(false);
                        } else {
                            enableReservation(true);
                        }
                    }
                }
            }
        } else {
            enableReservation(false);
        }
    }

    /**
     * Handles a tap on either reserve view. Benefits go, in this priority, to the booking form
     * when isBookingType, to a scroll down to the coupon when isDirectCoupon, or else to a
     * confirmation alert. Events always go to showReservationAlert. Each benefit branch logs its
     * own tagging event first.
     */
    private void reserve() {
        if (!isEvent) {
            if (clubOfferBO.isBookingType()) {
                taggingRepository.pushClickEvent("DSCLUB_BENEFIT", "CLICK_CLUB_BENEFIT_BUTTON", "OPEN_CLUB_BOOKING_FORM", "");
                ClubDSReserveOfferActivity.launchActivity(getActivity(), clubOfferBO, false);
            } else if (clubOfferBO.isDirectCoupon()) {
                taggingRepository.pushClickEvent("DSCLUB_BENEFIT", "CLICK_CLUB_BENEFIT_BUTTON", "SCROLL_CLUB_COUPON", "");
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            } else {
                taggingRepository.pushClickEvent("DSCLUB_BENEFIT", "CLICK_CLUB_BENEFIT_BUTTON", "OPEN_POPIN_CONFIRMATION", "");
                showSimpleConfirmationReservationAlert(getString(R.string.Benefits_Reservation_Popup));
            }
        } else {
            showReservationAlert();
        }
    }

    /**
     * Books a benefit: shows the loader, then calls bookClubOffer with false where the event
     * booking passes true. The outcome arrives later through onEvent, which hides the loader. Only
     * a NoConnectivityException thrown at once is handled here, by hiding the loader and showing
     * the network error.
     */
    private void emailBenefitReservation() {
        showLoader();
        try {
            taggingRepository.pushClickEvent("DSCLUB_BENEFIT", "CLICK_CLUB_BENEFIT_COUPON_CONFIRM_BUTTON", "CONFIRM_CLUB_BENEFIT_POPIN", "");
            BOUserService.getInstance(getActivity()).bookClubOffer(getUserEmail(), carRepository.getSelectedCarVin(), false, clubOfferBO.getId(), -1, null, null);
        } catch (NoConnectivityException e) {
            hideLoader();
            showNetworkError();
        }
    }

    /**
     * Books an event for amount people, 1 or 2 from the dialogs. The tagging action gets the
     * amount appended, for example CLICK_CLUB_EVENT_BOOK_FOR_PEOPLE_CONFIRM_BUTTON2 for two
     * people. The result is handled as in emailBenefitReservation.
     */
    private void reservationAction(int amount) {
        showLoader();
        try {
            taggingRepository.pushClickEvent("DSCLUB_EVENT", "CLICK_CLUB_EVENT_BOOK_FOR_PEOPLE_CONFIRM_BUTTON" + amount, "CONFIRM_CLUB_EVENT_BOOKING", "");
            BOUserService.getInstance(getActivity()).bookClubOffer(getUserEmail(), carRepository.getSelectedCarVin(), true, clubOfferBO.getId(), amount, null, null);
        } catch (NoConnectivityException e) {
            hideLoader();
            showNetworkError();
        }
    }

    private void showReservationAlert() {

        taggingRepository.pushClickEvent("DSCLUB_EVENT", "CLICK_CLUB_EVENT_BOOK_BUTTON", "OPEN_POPIN_CONFIRMATION", "");

        // An amount below 2 gets a plain confirm alert that books one person; otherwise
        // BookDialogFragment offers one or two people. Example: amount 1 gives the alert, while
        // amount 3 still offers only one or two.
        if (clubOfferBO.getAmount() < 2) {
            showSimpleConfirmationReservationAlert(getString(R.string.Events_Reservation_Popup));
        } else {
            BookDialogFragment bookDialogFragment = new BookDialogFragment();
            bookDialogFragment.setOption1ClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reservationAction(1);
                }
            });

            bookDialogFragment.setOption2ClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reservationAction(2);
                }
            });

            ((BaseActivity) getContext()).showDialog(bookDialogFragment);
        }

    }

    /**
     * Shows a confirm-or-cancel alert with the given message. Confirm books one person for an
     * event or sends the benefit booking, and cancel only dismisses. Button colours are set in the
     * show listener because AlertDialog buttons exist only once the dialog is shown.
     */
    private void showSimpleConfirmationReservationAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage(message);
        builder.setPositiveButton(R.string.Common_Confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                if (isEvent) {
                    reservationAction(1);
                } else {
                    emailBenefitReservation();
                }
            }
        });
        builder.setNegativeButton(R.string.Common_Cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        final AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getContext(), R.color.EventDialogButtonColor));
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(UIUtils.getTextColor(getContext(), R.style.EventFilterStyle));
            }
        });
        alertDialog.show();
    }

    /**
     * Booking success: hides the loader and sets status 1 locally, so the processing block appears
     * and the reserve buttons turn disabled without reloading the offer.
     */
    public void onEvent(BOBookClubEventSuccessEvent event) {
        hideLoader();
        clubOfferBO.setBookingStatus(1);
        initBlocReservationStatus();
    }

    /**
     * Booking failure: hides the loader and shows the error for the event's error code; the
     * booking status stays as it was.
     */
    public void onEvent(BOBookClubEventErrorEvent event) {
        hideLoader();
        showError(null, event.getErrorCode());
    }

    /**
     * Applies one state to both reserve views: full opacity and a click handler when enabled, half
     * opacity, disabled and no handler otherwise. For direct-coupon offers the top reserve view is
     * hidden whatever the state.
     */
    private void enableReservation(boolean enable) {
        if (clubOfferBO.isDirectCoupon()) {
            reserve.setVisibility(View.GONE);
        }
        reserve.setAlpha(enable ? 1f : 0.5f);
        reserveButton.setAlpha(enable ? 1f : 0.5f);
        reserve.setEnabled(enable);
        reserveButton.setEnabled(enable);

        // Both the reserve view and reserveButton get the same click handler when enabled.
        reserve.setOnClickListener(enable ? (m -> reserve()) : null);
        reserveButton.setOnClickListener(enable ? (m -> reserve()) : null);
    }


    /**
     * Collects the picture URLs in order and shows them in an ImagePagerFragment inside
     * fragment_container. replace swaps out any pager from an earlier call, and the transaction
     * joins the child back stack.
     */
    private void initImages() {
        ArrayList<String> images = new ArrayList<>();
        for (ClubOfferBO.ClubImageBO imageBO : clubOfferBO.getPictures()) {
            images.add(imageBO.getUrl());
        }
        ImagePagerFragment fragment = ImagePagerFragment.newInstance(images);
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).addToBackStack(ImagePagerFragment.class.getSimpleName()).commit();

    }

    /**
     * Clears old rows first so a repeated call does not duplicate them, then inflates one row per
     * paragraph. A null title or text hides that part, and the maps link shows only when isViewMap
     * is true.
     */
    private void initParagraphs() {
        paragraphs.removeAllViews();
        for (ClubOfferBO.ClubParagraphBO paragrapheBO : clubOfferBO.getParagraphs()) {
            View paragrapheView = getActivity().getLayoutInflater().inflate(R.layout.event_paragraphe_light, null);
            TextView titleEvent = paragrapheView.findViewById(R.id.titleEvent);
            TextView detail = paragrapheView.findViewById(R.id.detail);
            TextView maps = paragrapheView.findViewById(R.id.maps);
            if (paragrapheBO.getTitle() != null) {
                titleEvent.setText(paragrapheBO.getTitle());
            } else {
                titleEvent.setVisibility(View.GONE);
            }
            if (paragrapheBO.getText() != null) {
                detail.setText(paragrapheBO.getText());
            } else {
                detail.setVisibility(View.GONE);
            }

            if (paragrapheBO.isViewMap()) {
                initLocation(maps);
            } else {
                maps.setVisibility(View.GONE);
            }
            paragraphs.addView(paragrapheView);
        }
    }

    /**
     * Wires the maps link to walking navigation toward the offer's latitude and longitude; with no
     * location no click listener is set.
     */
    private void initLocation(TextView maps) {

        if (clubOfferBO.getLocation() != null) {
            maps.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MapsUtils.launchGoogleMapsForNavigationWalking(getActivity(), 0.0, 0.0, clubOfferBO.getLocation().getLatitude(), clubOfferBO.getLocation().getLongitude());
                }
            });
        }
    }

    private void initCredit() {
        List<String> copyRights = new ArrayList<>();
        for (ClubOfferBO.ClubImageBO imageBO : clubOfferBO.getPictures()) {
            if (!copyRights.contains(imageBO.getCopyright())) {
                copyRights.add(imageBO.getCopyright());
            }
        }
        String textCopyRight = getString(R.string.Events_Copyright1) + " ";
        for (int i = 0; i < copyRights.size(); i++) {
            if (i == copyRights.size() - 1) {
                textCopyRight += copyRights.get(i);
            } else {
                textCopyRight += copyRights.get(i) + ",";
            }
        }
        creditsLabels.setText(textCopyRight);
    }

    /**
     * Sets the reservation text from the validity window; with no validity the text keeps its
     * layout value. The checks run in order: an end at or before now gives the upper-cased closed
     * text, a full offer the full text, a start at or after now the opening date, otherwise the
     * closing date. Events show date and time, benefits the date only.
     */
    private void initReservation() {

        if (clubOfferBO.getValidity() == null) {
            return;
        }
        if (clubOfferBO.getValidity().getEnd().compareTo(new Date()) <= 0) {
            if (isEvent) {
                reservationEtat.setText(getActivity().getString(R.string.Events_Reservation_Close).toUpperCase());
            } else {
                reservationEtat.setText(getActivity().getString(R.string.Benefits_Reservation_Close).toUpperCase());
            }
        } else {
            if (clubOfferBO.getValidity().isFull()) {
                reservationEtat.setText(getString(R.string.Events_Full));
            } else {
                if (clubOfferBO.getValidity().getStart().compareTo(new Date()) >= 0) {
                    if (isEvent) {
                        reservationEtat.setText(getString(R.string.Events_Open_Reservation_Date, DateUtils.formatDateTime(getActivity(), clubOfferBO.getValidity().getStart().getTime(), DateUtils.FORMAT_SHOW_YEAR), DateUtils.formatDateTime(getActivity(), clubOfferBO.getValidity().getStart().getTime(), DateUtils.FORMAT_SHOW_TIME)));
                    } else {
                        reservationEtat.setText(getString(R.string.Benefits_Open_Date, DateUtils.formatDateTime(getActivity(), clubOfferBO.getValidity().getStart().getTime(), DateUtils.FORMAT_SHOW_YEAR)));
                    }
                } else {
                    if (isEvent) {
                        reservationEtat.setText(getString(R.string.Events_Close_Reservation_Date, DateUtils.formatDateTime(getActivity(), clubOfferBO.getValidity().getEnd().getTime(), DateUtils.FORMAT_SHOW_YEAR), DateUtils.formatDateTime(getActivity(), clubOfferBO.getValidity().getEnd().getTime(), DateUtils.FORMAT_SHOW_TIME)));
                    } else {
                        reservationEtat.setText(getString(R.string.Benefits_Close_Date, DateUtils.formatDateTime(getActivity(), clubOfferBO.getValidity().getEnd().getTime(), DateUtils.FORMAT_SHOW_YEAR)));
                    }
                }
            }

        }
    }

    /**
     * Shows a progress dialog the user can cancel, with a transparent window and loader_view as
     * its content.
     */
    @Override
    public void showLoader() {
        progress = ProgressDialog.show(getActivity(), null, null, false, true);
        progress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progress.setContentView(R.layout.loader_view);
    }

    /**
     * Cancels the last loader shown; does nothing if none has been shown yet.
     */
    public void hideLoader() {
        if (progress != null) {
            progress.cancel();
        }
    }

    /**
     * Dialog for booking one or two people. The host sets both listeners before showing it. Each
     * option button runs its listener if set and then dismisses, and the close button only
     * dismisses. The listeners are plain fields, so on a recreated dialog they are null and the
     * buttons only dismiss. dismissAllowingStateLoss lets dismissal proceed even after the host's
     * state is saved.
     */
    public static class BookDialogFragment extends BaseDialogFragment {
        private View.OnClickListener option1ClickListener;
        private View.OnClickListener option2ClickListener;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Wraps the context in the MyBase_Dialog theme so the builder styles the dialog with
            // it.
            Context themedContext = new ContextThemeWrapper(getContext(), R.style.MyBase_Dialog);
            final AlertDialog.Builder builder = new AlertDialog.Builder(themedContext);
            ViewGroup contentView = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.dialog_club_book_event_2_people, null);
            contentView.findViewById(R.id.btn_one_people).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (option1ClickListener != null) {
                        option1ClickListener.onClick(v);
                    }
                    dismissAllowingStateLoss();
                }
            });
            TextView option2Ui = contentView.findViewById(R.id.btn_two_people);
            // The second option's label is the many-people string filled with 2, the same count
            // option2ClickListener passes to reservationAction.
            option2Ui.setText(getString(R.string.Events_Reservation_Popup_ForMany, String.valueOf(2)));
            option2Ui.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (option2ClickListener != null) {
                        option2ClickListener.onClick(v);
                    }
                    dismissAllowingStateLoss();
                }
            });

            contentView.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAllowingStateLoss();
                }
            });

            builder.setView(contentView);

            return builder.create();
        }

        public void setOption1ClickListener(View.OnClickListener option1ClickListener) {
            this.option1ClickListener = option1ClickListener;
        }

        public void setOption2ClickListener(View.OnClickListener option2ClickListener) {
            this.option2ClickListener = option2ClickListener;
        }
    }
}
