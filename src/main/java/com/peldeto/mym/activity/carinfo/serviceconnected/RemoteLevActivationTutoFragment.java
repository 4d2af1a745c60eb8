/*
 * Shows the remote LEV activation instructions and a way to contact the brand. onCreateView
 * inflates the layout and records an open-screen tracking event. It fills the title and the second
 * step with the service and app names, and wires the contact link to showSlidingCard. That method
 * loads the call-brand card into a child container inside a sliding-up panel and expands the
 * panel. onCreateView also marks StepsManager as needing a refresh.
 */
package com.peldeto.mym.activity.carinfo.serviceconnected;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.activity.home.SlidingCardCallBrandFragment;
import com.peldeto.mym.smartaccess.StepsManager;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 * Fragment showing the Remote Lev activation instructions.
 */
public class RemoteLevActivationTutoFragment extends BaseFragment {

    private ViewGroup root;

    private SlidingUpPanelLayout sliderLayout; //Where the Contact Us fragment will be rendered
    private TextView title;
    private TextView step2;
    private TextView contactUs;


    public static RemoteLevActivationTutoFragment newInstance() {
        return new RemoteLevActivationTutoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.fragment_remote_lev_activation_tuto, container, false);

        // This fires on every view creation, so coming back to this fragment from the back stack
        // logs the screen again.
        taggingRepository.pushOpenScreenEvent("SERVICE_SUBSCRIPTION_SOFTWARE_INSTALL", "");
        title = root.findViewById(R.id.fragment_remote_lev_activation_tuto_title);
        title.setText(getString(R.string.CarKey_Tuto_Title_Screen, getString(R.string.LEV_ServiceName)));
        step2 = root.findViewById(R.id.activation_step2);
        step2.setText(getString(R.string.CarKey_Tuto_2, getString(R.string.app_name)));
        contactUs = root.findViewById(R.id.tuto_contact_us);
        sliderLayout = root.findViewById(R.id.sliding_layout);
        // Each tap builds a new SlidingCardCallBrandFragment, tagged with its simple class name.
        contactUs.setOnClickListener(view -> {
            showSlidingCard(new SlidingCardCallBrandFragment(), SlidingCardCallBrandFragment.class.getSimpleName());
        });
        StepsManager.getInstance(getContext()).setNeedRefresh(true);
        return root;
    }

    /**
     * Collapses the panel, swaps the given fragment into the child container under the given tag,
     * and then expands the panel to reveal it.
     */
    public void showSlidingCard(Fragment fragment, String fragmentId) {
        sliderLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        // replace removes any card already in the container, so repeated taps leave exactly one
        // card in it.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragment_container_contact, fragment, fragmentId)
                .commit();
        // Runs the commit synchronously, so the new card is in place before the panel expands; a
        // plain commit would defer it to a later pass of the main loop.
        getChildFragmentManager().executePendingTransactions();
        sliderLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }
}
