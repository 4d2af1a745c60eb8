/*
 * Fallback screen for an order that cannot be tracked step by step. It inflates a layout holding a
 * call button, and on every resume it reads the order from its arguments. It then either shows the
 * button, wired to dial the dealer's phone, or hides it when the order has no phone. onCreateView
 * must run first so the button reference exists before refresh uses it.
 */
package com.peldeto.mym.activity.commande;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldeto.mmx.user.iuser.bo.OrderBO;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.utilities.PhoneUtils;

/**
 * This fragment is presented to the user if it can't follow its command / car delivery. It lets
 * the user call the dealer so that someone helps it
 */
public class UnexpectedCommandFragment extends BaseFragment {

    /**
     * Argument key written by newInstance and read back in refresh.
     */
    public final static String EXTRA_BO = "EXTRA_BO";

    private TextView btnCall;

    public static UnexpectedCommandFragment newInstance(OrderBO orderBO) {
        UnexpectedCommandFragment f = new UnexpectedCommandFragment();
        Bundle b = new Bundle();
        b.putParcelable(EXTRA_BO, orderBO);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_unexpected_command, container, false);
        btnCall = rootView.findViewById(R.id.btn_call);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on each resume re-applies the button's visibility and listener whenever the
        // fragment returns to the foreground.
        refresh();
    }

    private void refresh() {

        OrderBO orderBO = getArguments().getParcelable(EXTRA_BO);

        // A null order leaves the button as inflated, with no listener.
        if (orderBO != null) {

            // Both null and an empty phone count as empty, so either one hides the button.
            if (!TextUtils.isEmpty(orderBO.getDealerPhone())) {

                btnCall.setVisibility(View.VISIBLE);

                btnCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The number is read again from the same order object at click time.
                        PhoneUtils.callNumber(getContext(), orderBO.getDealerPhone());
                    }
                });

                // This event is pushed during refresh, on every resume where a phone exists, not
                // when the button is clicked.
                taggingRepository.pushClickEvent("ORDER", "CLICK_DEALER_BUTTON", "CALL_DEALER", "");

            } else {
                btnCall.setVisibility(View.GONE);
            }
        }
    }
}
