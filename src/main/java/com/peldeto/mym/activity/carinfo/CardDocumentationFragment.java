/*
 * Documentation card that makes its subtitle visible, tints the icon background with the inactive
 * service color, and opens the documentation screen when tapped. Views are looked up in
 * onCreateView and used in onActivityCreated, so that lifecycle order is required.
 */
package com.peldeto.mym.activity.carinfo;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;

public class CardDocumentationFragment extends BaseFragment {

    private ViewGroup root;
    private ImageView icon;
    private TextView txtStatus;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.fragment_card_documentation, container, false);
        txtStatus = (TextView) root.findViewById(R.id.txt_subtitle);
        icon = (ImageView) root.findViewById(R.id.icon);

        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        txtStatus.setVisibility(View.VISIBLE);

        int colorDisabled = getColorByAttribute(R.attr.colorServiceInactive);
        icon.getBackground().setColorFilter(colorDisabled, PorterDuff.Mode.SRC_IN);

        // The tap target is the first child of the inflated root, not the root itself, so the
        // layout must keep the clickable content at index 0.
        root.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), DocumentationActivity.class);
                startActivity(intent);
            }
        });
    }
}
