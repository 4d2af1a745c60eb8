/*
 * Shows a dealer's rating as a horizontal row with a label, a star bar and a review count, filled
 * from a DealerBO for either its APV or its VN rating block. The constructors inflate the row and
 * pick up its three children by position. initAsDealerAPV or initAsDealerVN then decides
 * visibility and passes the label, note and total to setData. Each also builds a click listener on
 * the count that logs a tagging event and opens the block's URL in a browser intent.
 */
package com.peldeto.mym.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;

public class DealerAdvisorRatingLayout extends LinearLayout {
    private RatingBar ratingBar;
    private TextView txtCount;
    private TextView txtLabel;

    public DealerAdvisorRatingLayout(Context context) {
        super(context);

        init();
    }

    public DealerAdvisorRatingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public DealerAdvisorRatingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    public DealerAdvisorRatingLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_dealer_rating, this);

        setOrientation(HORIZONTAL);

        // Children are taken by index, so the layout must keep the label first, the rating bar
        // second and the count third; any other order makes these casts throw ClassCastException.
        this.txtLabel = (TextView) getChildAt(0);
        this.ratingBar = (RatingBar) getChildAt(1);
        this.txtCount = (TextView) getChildAt(2);
    }

    public void initAsDealerAPV(final DealerBO dealerBO, boolean isSimplified) {
        // With no APV block, the whole row is GONE and setData is not called, so the texts and
        // listener keep whatever they held before.
        if(dealerBO.isBlockNoteAPVExist()) {
            setVisibility(VISIBLE);
            setData(getContext().getString(R.string.DealerLocator_Note_Text_APV), dealerBO.getNoteApv(), dealerBO.getTotalApv(),getDealerAPVClickListener(dealerBO));
            // The label shows only in simplified mode; otherwise only the stars and count are
            // visible.
            if (isSimplified) {
                txtLabel.setVisibility(View.VISIBLE);
            } else {
                txtLabel.setVisibility(View.GONE);
            }
        } else {
            setVisibility(GONE);
        }
    }

    public void initAsDealerVN(final DealerBO dealerBO, boolean isSimplified) {
        if(dealerBO.isBlockNoteVNExist()) {
            setVisibility(VISIBLE);
            setData(getContext().getString(R.string.DealerLocator_Note_Text_VN), dealerBO.getNoteVn(), dealerBO.getTotalVn(), getDealerVNClickListener(dealerBO));
            if (isSimplified) {
                txtLabel.setVisibility(View.VISIBLE);
            } else {
                txtLabel.setVisibility(View.GONE);
            }
        } else {
            setVisibility(GONE);
        }
    }

    public void setData(String label, float note, int count, OnClickListener countClick){
        txtLabel.setText(label);
        // A note of zero or below shows empty stars and a count of "0" whatever count was passed;
        // for example, note 0 with count 12 shows 0, and note 4.5 with count 12 shows 12.
        if(note > 0) {
            ratingBar.setRating(note);
            txtCount.setText(getContext().getString(R.string.DealerLocator_Note_Number_APV, String.valueOf(count)));
        } else {
            ratingBar.setRating(0);
            txtCount.setText(getContext().getString(R.string.DealerLocator_Note_Number_APV, String.valueOf(0)));
        }
        // The listener goes on the count text only, and it is set even when the note is zero.
        txtCount.setOnClickListener(countClick);
    }

    private OnClickListener getDealerAPVClickListener(final DealerBO dealerBo) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.taggingRepository.pushClickEvent("DEALER_LOCATOR_DETAILS",
                        "CLICK_ADVISOR",
                        "OPEN_ADVISOR",
                        "");
                // fixUri calls startsWith on the URL, so getUrlApv must not return null here.
                Uri uri = Uri.parse(fixUri(dealerBo.getUrlApv()));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                DealerAdvisorRatingLayout.this.getContext().startActivity(intent);
            }
        };
    }

    private OnClickListener getDealerVNClickListener(final DealerBO dealerBo) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.taggingRepository.pushClickEvent("DEALER_LOCATOR_DETAILS",
                        "CLICK_ADVISOR",
                        "OPEN_ADVISOR",
                        "");
                Uri uri = Uri.parse(fixUri(dealerBo.getUrlVn()));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                DealerAdvisorRatingLayout.this.getContext().startActivity(intent);
            }
        };
    }

    private String fixUri(String uri) {
        return uri.startsWith("//") ? "http:" + uri : uri;
    }
}
