/*
 * Builds the contract details screen from a contract passed in the intent, looking under EXTRA_BO
 * first and then under EXTRA_USER_CONTRACTS.
 */
package com.peldeto.mym.activity.carinfo;

import android.os.Bundle;

import com.peldeto.mmx.user.iuser.bo.UserContractBO;
import com.peldeto.mym.activity.FragmentWrapperActivity;

/**
 * Hosts the details of one contract, given under "EXTRA_BO" (car info screen) or "usercontracts"
 * (contract card).
 */
public class ContractDetailsActivity extends FragmentWrapperActivity {

    public static final String EXTRA_BO = "EXTRA_BO";
    public static final String EXTRA_USER_CONTRACTS = "usercontracts";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation; after recreation the system restores the fragment that was
        // already added.
        if (savedInstanceState == null) {
            UserContractBO contract = getIntent().getParcelableExtra(EXTRA_BO);
            if (contract == null) {
                contract = getIntent().getParcelableExtra(EXTRA_USER_CONTRACTS);
            }
            // Neither key holds a contract, so the activity closes without showing anything.
            if (contract == null) {
                finish();
                return;
            }
            setContentFragment(ContractDetailsFragment.newInstance(contract));
        }
    }
}
