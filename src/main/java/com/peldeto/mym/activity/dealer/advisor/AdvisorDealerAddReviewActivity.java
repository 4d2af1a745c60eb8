/*
 * Collects a review of the selected car or of a dealer and posts it through BOUserService. The
 * launch helpers share one intent builder that carries the dealer and the allowed day count, then
 * add the review kind. onCreate fills the header and wires the send button, send validates the
 * fields and starts the request, and the two onEvent handlers finish with the success screen or an
 * error dialog.
 */
package com.peldeto.mym.activity.dealer.advisor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.peldeto.bouser.mym.bo.AdvisorReviewConfigurationBO;
import com.peldeto.bouser.mym.event.BOPostAdvisorReviewErrorEvent;
import com.peldeto.bouser.mym.event.BOPostAdvisorReviewSuccessEvent;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mmx.user.iuser.event.NoConnectivityException;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.user.iuser.bo.EnumTypeDealer;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;

import java.util.Date;

/**
 * Review form of the advisor: a review of the user's car (from the advisor card) or of a dealer
 * (from the dealer details, after-sales or sales). Opened once the back office allows a review;
 * sends the dealer's site, a title, the stars and text, then shows SuccessAdvisorReviewActivity.
 */
public class AdvisorDealerAddReviewActivity extends BaseActivity {

    private static final String EXTRA_DEALER = "EXTRA_DEALER";
    private static final String EXTRA_FOR_DEALER = "EXTRA_FOR_DEALER";
    private static final String EXTRA_DEALER_APV = "EXTRA_DEALER_APV";
    private static final String EXTRA_MAX_DAYS = "EXTRA_MAX_DAYS";

    private DealerBO dealerBO;
    private EditText reviewTitle;
    private EditText comment;
    private RatingBar rating;
    private TextView tvErrorMessage;

    /** Review of the selected car; the dealer shown is the user's preferred after-sales one. */
    public static void launchActivityForCar(Context context, DealerBO preferredDealer, AdvisorReviewConfigurationBO configurationBO) {
        // The dealer's id is still sent as the site of a car review, so the preferred dealer is
        // needed here too.
        context.startActivity(intent(context, preferredDealer, configurationBO).putExtra(EXTRA_FOR_DEALER, false));
    }

    /** Review of the dealer, for its after-sales (isAPV) or its sales business. */
    public static void launchActivityForDealer(Context context, DealerBO dealerBO, AdvisorReviewConfigurationBO configurationBO, boolean isAPV) {
        context.startActivity(intent(context, dealerBO, configurationBO)
                .putExtra(EXTRA_FOR_DEALER, true)
                .putExtra(EXTRA_DEALER_APV, isAPV));
    }

    /**
     * configurationBO must not be null; only its maximum number of calendar days is kept, for the
     * subtitle.
     */
    private static Intent intent(Context context, DealerBO dealerBO, AdvisorReviewConfigurationBO configurationBO) {
        return new Intent(context, AdvisorDealerAddReviewActivity.class)
                .putExtra(EXTRA_DEALER, dealerBO)
                .putExtra(EXTRA_MAX_DAYS, configurationBO.getMaxCalendarDays());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advisor_add_review);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A missing flag means a car review, so the header shows the selected car's name.
        final boolean forDealer = getIntent().getBooleanExtra(EXTRA_FOR_DEALER, false);
        dealerBO = getIntent().getParcelableExtra(EXTRA_DEALER);
        TextView title = findViewById(R.id.title);
        if (forDealer) {
            title.setText(dealerBO != null ? dealerBO.getName() : "");
        } else {
            title.setText(getSelectedCar() != null ? getSelectedCar().getName() : "");
        }
        ((TextView) findViewById(R.id.subtitle)).setText(getString(R.string.Advisor_Review_Form_Days,
                String.valueOf(getIntent().getIntExtra(EXTRA_MAX_DAYS, 0))));

        reviewTitle = findViewById(R.id.edit_title);
        comment = findViewById(R.id.edit_comment);
        rating = findViewById(R.id.rating);
        tvErrorMessage = findViewById(R.id.tv_errorMessage);

        findViewById(R.id.btnValidate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(forDealer);
            }
        });
    }

    /** Every field and at least one star are required before anything is sent. */
    private void send(boolean forDealer) {
        String titleText = reviewTitle.getText().toString().trim();
        String text = comment.getText().toString().trim();
        // Stars are rounded to a whole number: 3.5 gives 4, while 0.4 gives 0 and fails the check
        // below.
        int stars = Math.round(rating.getRating());
        // Title and comment are trimmed first, so whitespace alone counts as empty.
        if (TextUtils.isEmpty(titleText) || TextUtils.isEmpty(text) || stars == 0) {
            tvErrorMessage.setText(R.string.Advisor_Review_Form_Required);
            tvErrorMessage.setVisibility(View.VISIBLE);
            return;
        }
        tvErrorMessage.setVisibility(View.GONE);
        String vin = carRepository.getSelectedCarVin();
        // A null dealer sends a null site.
        String siteGeo = dealerBO != null ? dealerBO.getId() : null;
        try {
            if (forDealer) {
                // Defaults to true, so a dealer review without the flag is filed under after-sales
                // (APV); otherwise it goes under sales (VN).
                EnumTypeDealer type = getIntent().getBooleanExtra(EXTRA_DEALER_APV, true) ? EnumTypeDealer.APV : EnumTypeDealer.VN;
                // The dealer review also carries the current time as its date; the car review
                // instead sends the user's e-mail.
                BOUserService.getInstance(this).sendAdvisorDealerReview(vin, siteGeo, titleText, text, stars, new Date(), type);
            } else {
                BOUserService.getInstance(this).sendAdvisorVehicleReview(getUserEmail(), vin, siteGeo, titleText, text, stars);
            }
            // Reached only if the request started without a connectivity exception, so no progress
            // overlay is left up when offline.
            showOverlayProgress(true);
        } catch (NoConnectivityException e) {
            showNetworkError();
        }
    }

    public void onEvent(BOPostAdvisorReviewSuccessEvent event) {
        showOverlayProgress(false);
        // Reads the same flag as onCreate, where the default of false means a car review.
        if (!getIntent().getBooleanExtra(EXTRA_FOR_DEALER, false)) {
            // one review per car: the advisor card no longer offers it
            carRepository.updateReview(true);
        }
        startActivity(new Intent(this, SuccessAdvisorReviewActivity.class));
        // Finishing this form means Back from the success screen does not return to the filled
        // form.
        finish();
    }

    public void onEvent(BOPostAdvisorReviewErrorEvent event) {
        showOverlayProgress(false);
        // The dialog has an empty title; its message is looked up from the event's error code.
        showError("", getErrorMessageByCode(event.getErrorCode()));
    }
}
