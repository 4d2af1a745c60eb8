/*
 * Contract card that shows a fixed title and an icon tinted with the inactive service color. On
 * tap it opens the contract details screen with the contract given to newInstance. The contract
 * travels as a parcelable fragment argument and is only read back when the card is tapped.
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
import com.peldeto.mmx.user.iuser.bo.UserContractBO;

public class CardContractFragment extends BaseFragment {

    private ViewGroup root;
    private ImageView icon;
    private TextView txtTitle;

    private int colorDisabled;

    private static final String EXTRA_BO = "EXTRA_BO";

    /**
     * Stores the contract under EXTRA_BO so the tap handler can forward it later.
     */
    public static CardContractFragment newInstance(UserContractBO contractBO) {

        final CardContractFragment f = new CardContractFragment();

        final Bundle args = new Bundle();
        args.putParcelable(EXTRA_BO, contractBO);
        f.setArguments(args);

        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.fragment_card_contract, container, false);
        icon = (ImageView) root.findViewById(R.id.icon);
        txtTitle = (TextView) root.findViewById(R.id.txt_title);

        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        colorDisabled = getColorByAttribute(R.attr.colorServiceInactive);
        icon.getBackground().setColorFilter(colorDisabled, PorterDuff.Mode.SRC_IN);
        if (getArguments() != null) {
            // The title is the same fixed string for every contract; the arguments only have to be
            // present.
            txtTitle.setText(getString(R.string.Services_Contract_Card));
        }

        root.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), ContractDetailsActivity.class);
                if (getArguments() != null) {
                    final UserContractBO serviceInfo = getArguments().getParcelable(EXTRA_BO);
                    // Forwarded under the key "usercontracts". Without arguments, the details
                    // screen starts with no contract extra.
                    i.putExtra("usercontracts", serviceInfo);
                }
                startActivity(i);

            }
        });
    }

    /**
     * Reapplies the inactive tint. It is called from onStart, which runs after onActivityCreated,
     * so the tint is set again each time the fragment starts.
     */
    private void initHeader() {
        colorDisabled = getColorByAttribute(R.attr.colorServiceInactive);
        icon.getBackground().setColorFilter(colorDisabled, PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void onStart() {
        super.onStart();
        initHeader();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
