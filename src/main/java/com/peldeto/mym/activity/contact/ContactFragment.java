/*
 * Shows a contact screen as a stack of cards in one container, rebuilt each time the fragment
 * resumes. refresh clears the container and resets the flags. It takes the user's first preferred
 * APV dealer and works out whether that dealer offers the PRDV business and APV or VN service. It
 * then adds the matching dealer card, or a placeholder card when no dealer is set. The card
 * builders read those flags and the stored dealer, so they must run after that detection. Most
 * taps push a GTMService click event before dialing or opening another screen.
 */
package com.peldeto.mym.activity.contact;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peldeto.mmx.dealers.idealers.bo.BusinessBO;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness;
import com.peldeto.gtm.GTMService;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.activity.dealer.DealerDetailsActivity;
import com.peldeto.mym.activity.dealer.DealerLocatorActivity;
import com.peldeto.mym.activity.dealer.appointment.WebviewAppointmentActivity;
import com.peldeto.mym.activity.dealer.appointment.WebviewForfaitActivity;
import com.peldeto.mym.utilities.PhoneUtils;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;

import java.util.List;

public class ContactFragment extends BaseFragment {

    /**
     * A dealer counts as PRDV when any of its businesses matches this description
     * (case-insensitive) or the code below.
     */
    private static final String PRDV_BUSINESS_LABEL = "PRDV";
    private static final String PRDV_BUSINESS_CODE = "165";

    private static final String GTM_EVENT_CATEGORY = "Contact";
    private static final String GTM_EVENT_ACTION_CALL_DEALER = "Redirection::SaleRate";

    private ViewGroup parent;
    private TextView btnCall;
    private ViewGroup dealerRates;
    private TextView btnDevis;
    private TextView btnRDV;
    private TextView txtSubtitle;
    private TextView txtFindDealer;

    /**
     * Set in refresh and read later by the card click listeners, so taps act on the dealer that
     * was current at the last refresh.
     */
    private DealerBO userDealerAPV;
    /**
     * These flags are reset to false on every refresh before being recomputed.
     */
    private boolean isPRDV;
    private boolean isAPV;
    private boolean isVN;


    public ContactFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_contact, container, false);
        parent = (ViewGroup) root.findViewById(R.id.container);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on every resume makes the cards reflect the stored preferred dealer and URLs
        // each time the fragment comes back to the foreground.
        refresh();
    }

    private void refresh() {
        // Without this, each resume would append another full set of cards.
        parent.removeAllViews();

        // The assistance card is appended first, the dealer card is later inserted at index 0
        // above it, and the brand card goes last, giving the order dealer, assistance, brand.
        initCardAssistance();

        // init PR&DV
        isPRDV = false;
        isAPV = false;
        isVN = false;

        // Only the first entry of the list is used; a null or empty list leads to the placeholder
        // card.
        List<DealerBO> userDealers = UserProfileService.getInstance().listUserPrefererredDealers(getUserEmail(), EnumBusiness.APV);
        if (userDealers != null && !userDealers.isEmpty()) {
            userDealerAPV = userDealers.get(0);

            // search if PRDV is available
            for (BusinessBO businessBO : userDealerAPV.getBusinesses()) {
                // Either the description or the code is enough, and the loop stops at the first
                // match.
                if (PRDV_BUSINESS_LABEL.equalsIgnoreCase(businessBO.getDescription()) || PRDV_BUSINESS_CODE.equalsIgnoreCase(businessBO.getCode())) {
                    isPRDV = true;
                    break;
                }
            }

            // The APV and VN flags are only computed when the dealer has an APV block note;
            // otherwise isAPV stays false and the rating row is hidden.
            if (userDealerAPV.isBlockNoteAPVExist()) {
                checkDealerServiceType(userDealerAPV);
            }

            //add dealer contact card
            initCardDealer();
        } else {
            // add default dealer contact card
            initCardNoDealer();
        }
        // end init PR&DV

        initCardMark();
    }

    private void initCardAssistance(){
        ViewGroup cardAssistanceLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.item_contact_card_assistance, parent, false);

        cardAssistanceLayout.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber = getString(R.string.Assistance_PhoneNumber);

                // An empty assistance number makes the tap do nothing, with no call and no
                // tracking event.
                if (!TextUtils.isEmpty(phoneNumber)) {
                    PhoneUtils.callNumber(getContext(), phoneNumber);
                    GTMService.getInstance(getContext()).pushClickEvent("contact-assistance",
                            "Redirection::Call", getString(R.string.DealerCard_ContactCall));
                }
                }
        });
        parent.addView(cardAssistanceLayout);
    }

    private void initCardDealer() {
        ViewGroup cardLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.item_contact_card_dealer, parent, false);

        dealerRates = (ViewGroup) cardLayout.findViewById(R.id.container_rating_apv_dealer);
        txtSubtitle = (TextView) cardLayout.findViewById(R.id.txt_subtitle);

        // Three lines are produced, for example "Garage Nord", "12 Main Street", then "75001
        // Paris".
        String address = userDealerAPV.getName() + "\n" + userDealerAPV.getAddress().getLine1() + "\n" + userDealerAPV.getAddress().getZipCode() + " " + userDealerAPV.getAddress().getCity();

        txtSubtitle.setText(address);

        // The rating is only built when isCitroen() is true, and showDealerRate still hides its
        // container unless isAPV is set.
        if (isCitroen()) {
            showDealerRate(dealerRates);
        }

        // buttons
        // phone button
        btnCall = (TextView) cardLayout.findViewById(R.id.btn_call);
        cardLayout.findViewById(R.id.btn_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GTMService.getInstance(getContext()).pushClickEvent(GTM_EVENT_CATEGORY, GTM_EVENT_ACTION_CALL_DEALER, btnCall.getText().toString());
                PhoneUtils.callNumber(getContext(), userDealerAPV.getPhoneNumber());
            }
        });

        btnDevis = (TextView) cardLayout.findViewById(R.id.btn_devis);
        btnRDV = (TextView) cardLayout.findViewById(R.id.btn_rdv);

        // PR&DV buttons
        if (isPRDV) {
            // disable RDV if no URL
            if (TextUtils.isEmpty(SharedPreferencesHelper.getInstance(getContext()).getPrdvUrl())) disableButton(btnRDV);
            else {
                // The appointment button appears only when a PRDV URL is stored; otherwise
                // disableButton removes it from the layout.
                btnRDV.setVisibility(View.VISIBLE);
                btnRDV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GTMService.getInstance(getContext()).pushClickEvent("contact-assistance", "Redirection::Forms::AppointmentRequest", btnRDV.getText().toString());
                        WebviewAppointmentActivity.launchActivity(getContext(), userDealerAPV.getId());
                    }
                });
            }

            // disable Devis if no URL
            if (TextUtils.isEmpty(Parameters.getInstance(getContext()).getUrlForfait())) disableButton(btnDevis);
            else {
                // The quote button depends on a different source, the forfait URL from Parameters,
                // so the two buttons can appear independently.
                btnDevis.setVisibility(View.VISIBLE);
                btnDevis.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GTMService.getInstance(getContext()).pushClickEvent("contact-assistance", "Redirection::Services", btnDevis.getText().toString());
                        WebviewForfaitActivity.launchActivity(getContext(), userDealerAPV.getId());
                    }
                });
            }
        } else {
            // A dealer without PRDV has both buttons removed (GONE), unlike the placeholder card,
            // which shows them greyed out.
            disableButton(btnRDV);
            disableButton(btnDevis);
        }

        // dealer locator action link
        txtFindDealer = (TextView) cardLayout.findViewById(R.id.action_dealer_locator);
        cardLayout.findViewById(R.id.action_dealer_locator).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GTMService.getInstance(getContext()).pushClickEvent("contact-assistance", "Redirection::dealer-locator", txtFindDealer.getText().toString());
                startActivity(new Intent(getContext(), DealerLocatorActivity.class));
                }
        });

        // Dealer details action
        cardLayout.findViewById(R.id.group_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This event reuses the call button's label and the "Redirection::Call" action
                // even though it opens the dealer details.
                GTMService.getInstance(getContext()).pushClickEvent("contact-assistance", "Redirection::Call", btnCall.getText().toString());
                DealerDetailsActivity.launchActivity(getContext(), userDealerAPV, null, false);
            }
        });

        // Inserting at index 0 puts the dealer card above the assistance card added earlier.
        parent.addView(cardLayout, 0);
    }

    private void showDealerRate(final ViewGroup dealerRates) {
        ViewGroup root = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.item_rating_bar_apv_dealer, dealerRates, false);

        final ProgressBar progressBar = (ProgressBar) root.findViewById(R.id.dealer_progress_bar);
        final TextView txtDealer = (TextView) root.findViewById(R.id.textDealer);

        if (isAPV) {
            dealerRates.setVisibility(View.VISIBLE);
            if (userDealerAPV.getNoteApv() > 0.0f) {
                // The note is scaled by ten and truncated, so a note of 4.37 gives a progress of
                // 43.
                progressBar.setProgress((int) (userDealerAPV.getNoteApv() * 10.0f));
                txtDealer.setText(getString(R.string.DealerLocator_Note_Number_APV, String.valueOf(userDealerAPV.getTotalApv())));
            } else {
                progressBar.setProgress(0);
                // A note of zero or less shows empty progress and a count of 0.
                txtDealer.setText(getString(R.string.DealerLocator_Note_Number_APV, 0));
            }

            txtDealer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    GTMService.getInstance(getContext()).pushClickEvent("contact-assistance::MyFavorite-dealer", "Redirection::external::advisor", "rating-bar");

                    String urlApv = userDealerAPV.getUrlApv();
                    // Whatever URL the dealer carries is handed to ACTION_VIEW, so the system
                    // picks the app that opens it.
                    Uri uri = Uri.parse(urlApv);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });

        } else {
            dealerRates.setVisibility(View.GONE);
        }

        // The rating row is added even when the container is GONE, so it stays hidden but present.
        dealerRates.addView(root);
    }

    private void initCardNoDealer() {
        ViewGroup cardLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.item_contact_card_dealer, parent, false);

        txtSubtitle = (TextView) cardLayout.findViewById(R.id.txt_subtitle);
        btnRDV = (TextView) cardLayout.findViewById(R.id.btn_rdv);

        txtSubtitle.setText(getString(R.string.DealerCard_Not_Defined_Favorite));

        // phone button disable
        TextView btnPhone = (TextView) cardLayout.findViewById(R.id.btn_call);
        // Without a dealer, the phone button stays visible but greyed and disabled.
        btnPhone.setTextColor(getResources().getColor(R.color.disabledColor));
        btnPhone.setEnabled(false);


        TextView btnDevis = (TextView) cardLayout.findViewById(R.id.btn_devis);
        // Both booking buttons are forced visible yet disabled, so the placeholder card always
        // shows the full row of actions.
        btnRDV.setVisibility(View.VISIBLE);
        btnRDV.setTextColor(getResources().getColor(R.color.disabledColor));
        btnRDV.setEnabled(false);
        btnDevis.setVisibility(View.VISIBLE);
        btnDevis.setTextColor(getResources().getColor(R.color.disabledColor));
        btnDevis.setEnabled(false);

        // dealer locator action link
        cardLayout.findViewById(R.id.action_dealer_locator).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This locator link sends no tracking event, unlike the one on the dealer card.
                startActivity(new Intent(getContext(), DealerLocatorActivity.class));
            }
        });


        parent.addView(cardLayout, 0);
    }

    /**
     * The parameter shadows the field of the same name; the method only sets flags and never
     * clears them, which is why refresh resets them first.
     */
    private void checkDealerServiceType(DealerBO userDealerAPV) {
        if (userDealerAPV.isDealerAPV()) {
            isAPV = true;
        }
        if (userDealerAPV.isDealerVN()) {
            isVN = true;
        }
    }

    /**
     * Disabling here means removing the button from the layout with GONE, not greying it out.
     */
    private void disableButton(TextView btn) {
        btn.setVisibility(View.GONE);
    }

    private void initCardMark() {
        // The brand card exists only when a customer help number is stored, and the number is read
        // again at tap time.
        if (!TextUtils.isEmpty(SharedPreferencesHelper.getInstance(getContext()).getCustomerHelpTel())) {
            ViewGroup cardMarkLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.item_contact_card_mark, parent, false);

            TextView title = (TextView) cardMarkLayout.findViewById(R.id.txt_title);
            final String mark = getString(R.string.VehicleSpecs_BrandLabel);
            // The brand label from resources is inserted into the title, and the same text is sent
            // as the event label on tap.
            title.setText(getString(R.string.Contact_Brand_Title, mark));

            cardMarkLayout.getChildAt(0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String phoneNumber = SharedPreferencesHelper.getInstance(getContext()).getCustomerHelpTel();

                    if (!TextUtils.isEmpty(phoneNumber)) {
                        GTMService.getInstance(getContext()).pushClickEvent("contact-assistance", "Redirection::Call", getString(R.string.Contact_Brand_Title, mark));
                        PhoneUtils.callNumber(getContext(), phoneNumber);
                    }
                }
            });
            parent.addView(cardMarkLayout);
        }
    }
}
