package com.peldeto.mym.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;

/**
 * The welcome page shown to a user who is not signed in (in OnBoardingActivity and DispatchActivity):
 * its button opens the login screen.
 */
public class OnboardingFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_onboarding, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btn_onboarding_login).setOnClickListener(v ->
                startActivity(new Intent(requireContext(), ConnectionActivity.class)));
    }
}
