/*
 * Hosts the vehicle inspection detail screen and swaps between the performed-details fragment and
 * TechnicalControlDetailsFragment as the inspection is declared or cancelled. onCreate picks the
 * first fragment from the performed flag of the item in the intent. A RESULT_OK from the
 * declaration screen stores the updated item and defers the swap to onPostResume. onCanceled swaps
 * back at once. Both paths leave RESULT_OK for the caller.
 */
package com.peldeto.mym.activity.maintenance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.peldeto.bouser.mym.bo.AbstractMaintenanceBO;
import com.peldeto.bouser.mym.bo.TechnicalCheckBO;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;

public class TechnicalControlActivity extends BaseActivity implements MaintenancePerformedDetailsFragment.MaintenancePerformedDetailsFragmentListener {

    /*************************************************************************************
     * STATIC CONST
     *************************************************************************************/
    public static final String EXTRA_BO = "EXTRA_BO";
    public static final String EXTRA_STEP_DECLARABLE = "EXTRA_STEP_DECLARABLE";


    /*************************************************************************************
     * DATA
     *************************************************************************************/

    private TechnicalCheckBO technicalCheckBO;
    /**
     * Set by a RESULT_OK in onActivityResult and cleared in onPostResume, which performs the
     * deferred fragment replacement.
     */
    private boolean isReturningWithResult;

    /*************************************************************************************
     * SETUP
     *************************************************************************************/

    public static void launchActivityForResult(Activity context, TechnicalCheckBO technicalCheckBO, boolean isStepDeclarable) {
        Intent intent = new Intent(context, TechnicalControlActivity.class);
        intent.putExtra(EXTRA_BO, technicalCheckBO);
        intent.putExtra(EXTRA_STEP_DECLARABLE, isStepDeclarable);
        // The caller's onActivityResult receives whatever result code this activity has set.
        context.startActivityForResult(intent, 1456);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintenance_details);
        setTitle(R.string.MaintenanceTimeline_VehicleInspection_Label);
        setSupportActionBar((Toolbar) findViewById(com.peldeto.mym.mypeugeot.R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        technicalCheckBO = getIntent().getParcelableExtra(EXTRA_BO);
        // Fragments are added only on a fresh start; after recreation the fragment manager
        // restores the existing one, and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            if (technicalCheckBO.isPerformed()) {
                getSupportFragmentManager().beginTransaction().replace(com.peldeto.mym.mypeugeot.R.id.fragment_container, MaintenancePerformedDetailsFragment.newInstance(technicalCheckBO)).commit();
            } else
                getSupportFragmentManager().beginTransaction().replace(com.peldeto.mym.mypeugeot.R.id.fragment_container, TechnicalControlDetailsFragment.newInstance((TechnicalCheckBO) getIntent().getParcelableExtra(EXTRA_BO), getIntent().getBooleanExtra(EXTRA_STEP_DECLARABLE, false))).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            // A RESULT_OK is expected to carry the updated inspection under EXTRA_BO; the swap
            // waits for onPostResume, when committing a fragment transaction is allowed.
            technicalCheckBO = data.getParcelableExtra(EXTRA_BO);
            isReturningWithResult = true;
        }
        // Every result code except a cancel is passed back to the caller, and the result is also
        // forwarded to every attached fragment.
        if (Activity.RESULT_CANCELED != resultCode)
            setResult(resultCode);
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f != null)
                (f).onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Replaces the shown fragment with the performed view of the stored inspection, then
        // clears the flag so later resumes keep the current fragment.
        if (isReturningWithResult)
            getSupportFragmentManager().beginTransaction().replace(com.peldeto.mym.mypeugeot.R.id.fragment_container, MaintenancePerformedDetailsFragment.newInstance(technicalCheckBO)).commit();
        isReturningWithResult = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Logs a screen-open event on every start, including returns from the declaration screen.
        taggingRepository.pushOpenScreenEvent("TECHNICAL_CHECK_DETAIL", "");
    }

    @Override
    public void onCanceled(AbstractMaintenanceBO abstractMaintenanceBO) {
        // The cancelled inspection replaces the stored one, and the undeclared details fragment is
        // shown with the original declarable flag; RESULT_OK tells the caller the data changed.
        technicalCheckBO = (TechnicalCheckBO) abstractMaintenanceBO;
        getSupportFragmentManager().beginTransaction().replace(com.peldeto.mym.mypeugeot.R.id.fragment_container, TechnicalControlDetailsFragment.newInstance(technicalCheckBO, getIntent().getBooleanExtra(EXTRA_STEP_DECLARABLE, false))).commit();
        setResult(RESULT_OK);
    }
}
