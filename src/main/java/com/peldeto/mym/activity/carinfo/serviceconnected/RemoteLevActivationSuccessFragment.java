/*
 * Success screen for remote LEV activation. The static factory returns a bare instance with no
 * arguments, and onCreateView only inflates a fixed layout without attaching it, leaving that to
 * the fragment manager.
 */
package com.peldeto.mym.activity.carinfo.serviceconnected;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;

public class RemoteLevActivationSuccessFragment extends BaseFragment {

    public static RemoteLevActivationSuccessFragment newInstance() {
        return new RemoteLevActivationSuccessFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_remote_lev_success, container, false);
    }

}
