/*
 * Inflates the assistance contact card and makes its first child open the submission screen,
 * logging a click event after the activity is started.
 */
package com.peldeto.mym.activity.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.navigation.Activities;
import com.peldeto.mym.navigation.ActivityHelperKt;

public class SlidingCardAssistanceFragment extends BaseFragment {

    private ViewGroup root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.item_contact_card_assistance, container, false);
        initCardAssistance();
        return root;
    }

    private void initCardAssistance() {
        // The listener sits on the layout's first child rather than on a view looked up by id, so
        // the whole card body acts as the button.
        root.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ActivityHelperKt.intentTo(ctx, Activities.SubmissionActivity.INSTANCE));
                taggingRepository.pushClickEvent("CONTACT_ASSISTANCE", "CLICK_ASSISTANCE_BUTTON",
                        "OPEN_ASSISTANCE_DESCRIPTION_PAGE", "");
            }
        });
    }

}
