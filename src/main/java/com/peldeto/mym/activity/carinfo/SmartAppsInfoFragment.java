/*
 * Shows whether the vehicle data link is enabled for the selected car, together with a bundled
 * HTML page and a button that hands control to the host. onAttach requires the context to
 * implement SmartAppsInfoFragmentListener. onActivityCreated binds the views and loads the page.
 * Each onResume recolors the header and icon and sets the status text from whether last car info
 * exists for the selected VIN.
 */
package com.peldeto.mym.activity.carinfo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;

public class SmartAppsInfoFragment extends BaseFragment {

    private TextView txtStatus;
    private Button btnNext;
    private ImageView icon;
    private SmartAppsInfoFragmentListener mListener;

    public interface SmartAppsInfoFragmentListener {
        void onButtonTutoClicked();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_smartapps_info, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context that does not implement the listener is rejected with a ClassCastException
        // naming that context.
        try {
            mListener = (SmartAppsInfoFragmentListener) context;
        } catch (final ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement SmartAppsInfoFragmentListener");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up through getView() here, after onCreateView has returned the inflated
        // layout.
        txtStatus = getView().findViewById(com.peldeto.mym.mypeugeot.R.id.txt_subtitle);
        btnNext = getView().findViewById(R.id.btn_next);
        WebView webView = getView().findViewById(R.id.webview);
        icon = getView().findViewById(androidx.work.R.id.icon);
        // The page is read from the app's raw resources through the android_res file URL.
        webView.loadUrl("file:///android_res/raw/page_link.html");


    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume so the status follows the latest stored car info.
        refreshData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void refreshData() {
        int statusInactiveColor = getColorByAttribute(R.attr.colorServiceInactive);
        // When isCitroen() returns true, the active color equals the inactive one, so both states
        // look the same and only the text tells them apart.
        int statusActiveColor = isCitroen() ? statusInactiveColor : getColorByAttribute(R.attr.colorServiceActive);
        // The icon background is tinted white whatever the status.
        icon.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        // The enabled state depends only on getLastCarInfo returning non-null for the selected
        // car's VIN.
        if (getLastCarInfo(getSelectedCar().getVin()) != null) {
            getView().findViewById(R.id.group_header).setBackgroundColor(statusActiveColor);
            icon.getDrawable().setColorFilter(statusActiveColor, PorterDuff.Mode.SRC_IN);
            txtStatus.setText(R.string.VehicleDataLink_EnabledStatus);
        } else {
            getView().findViewById(R.id.group_header).setBackgroundColor(statusInactiveColor);
            icon.getDrawable().setColorFilter(statusInactiveColor, PorterDuff.Mode.SRC_IN);
            txtStatus.setText(R.string.VehicleDataLink_DisabledStatus);
        }
        // The click listener is set again on each refresh and forwards the tap to the host through
        // onButtonTutoClicked.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onButtonTutoClicked();
            }
        });
    }
}
