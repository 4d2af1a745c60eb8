/*
 * Hosts the smart-access steps fragment, after checking when asked that the user holds a contract
 * of the requested type. If the intent carries a contract type and a car is selected, the
 * contracts are force-reloaded through ContractViewModel, and the observer shows
 * SmartAccessStepsFragment only when a returned contract has that type. With no selected car, the
 * activity shows an error straight away. With a car but no contract type, it shows the fragment
 * directly. Every failure path ends in a dialog whose Close button restarts MainTabActivity in a
 * fresh task and finishes this activity.
 */
package com.peldeto.mym.smartaccess.steps;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.base.domain.entities.ResultEvent;
import com.base.view.viewmodel.ContractViewModel;
import com.peldeto.bouser.mym.bo.UserContractMergeBO;
import com.peldeto.mmx.user.iuser.event.BOGetUserContractErrorEvent;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.FragmentWrapperActivity;
import com.peldeto.mym.activity.MainTabActivity;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.koin.java.KoinJavaComponent;

public class SmartAccessStepsActivity extends FragmentWrapperActivity {

    /**
     * Intent extra key holding the contract type that must be present among the user's contracts.
     */
    public static String CONTRACT_TYPE = "contractType";

    private String contractType;
    private ProgressBar loadingContracts;
    /**
     * Resolved from Koin when the activity object is constructed, before onCreate runs.
     */
    private ContractViewModel contractViewModel = KoinJavaComponent.get(ContractViewModel.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.StrongAuth_AssociationRoute_Caremote_Titile);

        loadingContracts = findViewById(R.id.loading_bar);
        loadingContracts.setVisibility(View.GONE);

        // Branch order matters: without a selected car, the second branch runs whether or not the
        // extra is present. The fragment is shown directly only when a car exists and the extra is
        // absent.
        if (getIntent() != null && getIntent().getStringExtra(CONTRACT_TYPE) != null && getSelectedCar() != null) {
            contractType = getIntent().getStringExtra(CONTRACT_TYPE);
            try {
                loadingContracts.setVisibility(View.VISIBLE);
                // Forces a reload so the type check below runs against a freshly fetched contract
                // list.
                UserProfileService.getInstance().setForceReload(true);
                contractViewModel.getContractsV2(true);
            } catch (Exception e) {
                loadingContracts.setVisibility(View.GONE);
                showErrorLasting(getString(R.string.Common_Error), getString(R.string.Common_Error_NoNetwork));
            }
        } else if (getSelectedCar() == null) {
            loadingContracts.setVisibility(View.GONE);
            showErrorLasting(getString(R.string.Common_Error), getString(R.string.Common_Error_103));
        } else {
            goToStepsFragment();
        }
        // The observer is registered on every branch, including those that start no load.
        initObserver();
    }

    private void initObserver() {
        contractViewModel.getContractsV2().observe(this, event -> {
            // Unregisters from EventBus on the first result, so onEvent is not delivered to this
            // activity afterwards.
            EventBus.getDefault().unregister(this);

            // getContentIfNotHandled returns null once the event was consumed, and a null result
            // falls through to the error dialog below.
            ResultEvent<List<UserContractMergeBO>> result = event.getContentIfNotHandled();
            if (result != null && result instanceof ResultEvent.Success) {
                List<UserContractMergeBO> contracts = ((ResultEvent.Success<List<UserContractMergeBO>>) result).getValue();
                if (contracts != null) {
                    for (UserContractMergeBO contract : contracts) {
                        // Case-insensitive match, so a requested "abc" matches a contract of type
                        // "ABC". The first match shows the fragment and leaves the lambda before
                        // the error lines.
                        if (contractType.equalsIgnoreCase(contract.getType())) {
                            goToStepsFragment();
                            return;

                        }
                    }
                }
            }
            // Reached on a failed result, a null list, or a list with no contract of the requested
            // type.
            loadingContracts.setVisibility(View.GONE);
            showErrorLasting(getString(R.string.Common_Error), getString(R.string.ConnectedServices_Not_Ready));
        });
    }

    private void goToStepsFragment() {
        loadingContracts.setVisibility(View.GONE);
        setContentFragment(new SmartAccessStepsFragment());
    }

    /**
     * EventBus handler for a failed contract fetch, ending in the same error dialog as the
     * observer.
     */
    public void onEvent(BOGetUserContractErrorEvent event) {
        EventBus.getDefault().unregister(this);
        loadingContracts.setVisibility(View.GONE);
        showErrorLasting(getString(R.string.Common_Error), getString(R.string.ConnectedServices_Not_Ready));
    }

    public void showErrorLasting(String title, String msg) {
        // A null or empty message shows no dialog at all, while a null title only leaves the title
        // unset.
        if (TextUtils.isEmpty(msg))
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
        if (title != null)
            builder.setTitle(title);

        builder.setMessage(msg);
        builder.setPositiveButton(R.string.Common_Close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(SmartAccessStepsActivity.this, MainTabActivity.class);
                // NEW_TASK with CLEAR_TASK drops the whole back stack, so MainTabActivity becomes
                // the only activity, and the extra asks it to reload its data.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("EXTRA_RELOAD_DATA", true);
                startActivity(intent);
                finish();
            }
        });
        showDialog(BaseActivity.MymDialog.newInstance(builder));
    }
}
