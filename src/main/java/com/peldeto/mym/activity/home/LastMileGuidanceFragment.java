/*
 * Shows a home card for the destination passed to newInstance, offering walking navigation to its
 * address and a swipe gesture that dismisses it. newInstance stores the LocationBO in the
 * arguments, onCreateView inflates and caches the views, and onActivityCreated resolves the
 * listener and then passes the stored location to refreshData. refreshData asks checkDisplayed
 * whether the card may appear, which requires the destination date to be less than 60 minutes old
 * and a per-car, per-destination boolean in default shared preferences to be true. Dismissing the
 * card writes that boolean as false, and the listener receives a click handler that deletes it
 * again.
 */
package com.peldeto.mym.activity.home;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.peldeto.mmx.location.ilocation.bo.LocationBO;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.animation.SwipeDismissTouchListener;
import com.peldeto.mym.utilities.MapsUtils;

import java.util.Date;

public class LastMileGuidanceFragment extends BaseFragment {

    /**
     * Argument key under which newInstance stores the LocationBO that onActivityCreated reads
     * back.
     */
    private static final String EXTRA_BO = "EXTRA_BO";

    /**
     * The full preference key appends the selected car's VIN and the destination date in epoch
     * milliseconds, so each car and destination pair has its own flag.
     */
    private static final String PREF_SHOW_LAST_MILE_GUIDANCE_PREFIX = "PREF_LMG_SHOW_";
    /**
     * Display window in minutes; checkDisplayed multiplies it by 1000 * 60, giving 3,600,000 ms.
     */
    private static final int SHOW_LAST_MILE_GUIDANCE_DURING_MIN = 60;

    private ViewGroup root;
    private ViewGroup groupContent;
    private TextView txtAddress;
    private TextView btnNavigate;

    private LastMileGuidanceFragmentListener mListener;
    private UserCarBO selectedCar;

    public static LastMileGuidanceFragment newInstance(LocationBO location) {
        LastMileGuidanceFragment fragment = new LastMileGuidanceFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_BO, location);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.fragment_lastmileguidance, container, false);
        // The first child of the inflated root is the card body, which receives the click and
        // swipe handlers and is removed from root on dismiss.
        groupContent = (ViewGroup) root.getChildAt(0);
        ImageView imgPicto = (ImageView) root.findViewById(R.id.imgPicto);
        txtAddress = (TextView) root.findViewById(R.id.txt_address);
        btnNavigate = (TextView) root.findViewById(R.id.btn_navigate);

        // The picto background is tinted with the last-mile colour only when isDS() returns false;
        // the filter is applied to the background drawable itself.
        if (imgPicto != null && !isDS()) {
            imgPicto.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.colorLastMileGuidancePicto), PorterDuff.Mode.SRC_IN);
        }

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A parent fragment takes priority over the hosting activity as the listener, and
        // whichever is chosen must implement the interface or a ClassCastException naming its
        // class is thrown.
        if(getParentFragment() != null) {
            try {
                mListener = (LastMileGuidanceFragmentListener) getParentFragment();
            } catch (ClassCastException e) {
                throw new ClassCastException(getParentFragment().getClass().getSimpleName() + " must implement LastMileGuidanceFragmentListener");
            }
        } else {
            try {
                mListener = (LastMileGuidanceFragmentListener) getActivity();
            } catch (ClassCastException e) {
                throw new ClassCastException(getActivity().getClass().getSimpleName() + " must implement LastMileGuidanceFragmentListener");
            }
        }

        // Without arguments refreshData is never called, so the card keeps its inflated content
        // and the listener is not notified.
        if (getArguments() != null) {
            LocationBO location = getArguments().getParcelable(EXTRA_BO);

            refreshData(location);
        }
    }

    /**
     * Requires onCreateView and onActivityCreated to have run, since it uses the cached views and
     * mListener. For a null or expired destination it only calls onLastMileGuidanceCardExpired;
     * otherwise it fills in the address and installs the handlers.
     */
    public void refreshData(final LocationBO destinationBO) {
        // Read before checkDisplayed because the preference key built there, and in the dismiss
        // callbacks, uses this car's VIN.
        selectedCar = getSelectedCar();

        // Check can be displayed
        if (destinationBO == null
                || !checkDisplayed(destinationBO)) {
            mListener.onLastMileGuidanceCardExpired();
            return;
        }

        txtAddress.setText(destinationBO.getAddress());

        // The card body and the navigate button both log the same click event and start walking
        // navigation to the destination address.
        groupContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taggingRepository.pushClickEvent("HOME_LAST_MILE_GUIDANCE",
                        "CLICK_ITINERARY", "OPEN_MAP_ITINERARY",
                        "");

                MapsUtils.launchGoogleMapsForNavigationWalking(getContext(), Float.MAX_VALUE, Float.MAX_VALUE, destinationBO.getAddress());
            }
        });

        btnNavigate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taggingRepository.pushClickEvent("HOME_LAST_MILE_GUIDANCE",
                        "CLICK_ITINERARY", "OPEN_MAP_ITINERARY",
                        "");

                MapsUtils.launchGoogleMapsForNavigationWalking(getContext(), Float.MAX_VALUE, Float.MAX_VALUE, destinationBO.getAddress());
            }
        });

        // canDismiss returning true lets any swipe dismiss the card; the token argument is passed
        // as null.
        groupContent.setOnTouchListener(new SwipeDismissTouchListener(
                root,
                null,
                new SwipeDismissTouchListener.DismissCallbacks() {

                    @Override
                    public boolean canDismiss(Object token) {
                        return true;
                    }

                    @Override
                    public void onDismiss(View view, Object token) {
                        root.removeView(groupContent);
                        // commit writes synchronously, so a checkDisplayed that runs right
                        // afterwards already reads false and hides the card.
                        PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                                .putBoolean(PREF_SHOW_LAST_MILE_GUIDANCE_PREFIX + selectedCar.getVin() + destinationBO.getDate().getTime(), false)
                                .commit();

                        // The handler given to the listener deletes the key, so the flag falls
                        // back to its default of true and a later refresh inside the time window
                        // shows the card again.
                        mListener.onLastMileGuidanceCardDismissed(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PreferenceManager.getDefaultSharedPreferences(v.getContext()).edit()
                                        .remove(PREF_SHOW_LAST_MILE_GUIDANCE_PREFIX + selectedCar.getVin() + destinationBO.getDate().getTime())
                                        .commit();
                            }
                        });
                    }
                }));
    }

    private boolean checkDisplayed(LocationBO destinationBO) {
        Date date = new Date();
        // Example: a destination dated 30 minutes ago gives 1,800,000 ms, which is under
        // 3,600,000, so the result is true; at 61 minutes 3,660,000 is not under it, so false. A
        // date in the future gives a negative difference and counts as inside the window.
        boolean isDestinationSent = (date.getTime() - destinationBO.getDate().getTime()) < 1000 * 60 * SHOW_LAST_MILE_GUIDANCE_DURING_MIN ? true : false;
        // Inside the window the stored flag decides, and it defaults to true when no dismiss has
        // been recorded for this car and destination.
        boolean displayed = isDestinationSent && PreferenceManager.getDefaultSharedPreferences(getContext())
                .getBoolean(PREF_SHOW_LAST_MILE_GUIDANCE_PREFIX + selectedCar.getVin() + destinationBO.getDate().getTime(), true);
        // Once the window has passed, the flag for this car and destination is deleted, so an
        // expired destination leaves no key behind.
        if (!isDestinationSent) {
            PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                    .remove(PREF_SHOW_LAST_MILE_GUIDANCE_PREFIX + selectedCar.getVin() + destinationBO.getDate().getTime())
                    .commit();
        }
        return displayed;
    }

    /**
     * Implemented by the parent fragment or the activity. Dismissed receives a handler that clears
     * the dismiss flag; Expired is called whenever refreshData decides the card must not be shown.
     */
    public interface LastMileGuidanceFragmentListener {
        void onLastMileGuidanceCardDismissed(View.OnClickListener onClickListener);
        void onLastMileGuidanceCardExpired();
    }
}
