/*
 * Hosts the order-tracking screen. It reads the order passed in the launching intent and sets up
 * the toolbar with an up button. On first creation it adds either the step-by-step tracking
 * fragment or the fallback fragment to the container, depending on the order's current step, and
 * it pushes an open-screen event on each creation.
 */
package com.peldeto.mym.activity.commande;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.peldeto.mmx.user.iuser.bo.OrderBO;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;

/**
 * This Activity holds the SuiviCommandeFragment
 * /UnexpectedCommandFragment. It presents the different steps of a car
 * command followed by the user
 */
public class SuiviCommandeActivity extends BaseActivity {

    /**
     * Intent extra key under which callers must put the OrderBO parcelable.
     */
    public final static String EXTRA_BO = "EXTRA_BO";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment_container);

        this.setTitle(getString(R.string.Order_Title));

        Toolbar toolbar = findViewById(com.peldeto.mym.mypeugeot.R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        OrderBO orderBO = getIntent().getParcelableExtra(EXTRA_BO);
        // A non-null bundle means the activity is being recreated and the fragment manager
        // restores the existing fragment. Adding another one here would stack a second copy.
        if (savedInstanceState == null) {
            // Current steps up to 6 go to the tracking list. A step of 7 or higher, for example 9,
            // shows the fallback fragment instead.
            if (orderBO.getCurrentStep() < 7) {
                getSupportFragmentManager().beginTransaction().add(com.peldeto.mym.mypeugeot.R.id.fragment_container,
                        SuiviCommandeFragment.newInstance(orderBO)).commit();
            } else {
                getSupportFragmentManager().beginTransaction().add(com.peldeto.mym.mypeugeot.R.id.fragment_container,
                        UnexpectedCommandFragment.newInstance(orderBO)).commit();
            }
        }
        // Runs on every onCreate, including recreation after a rotation.
        taggingRepository.pushOpenScreenEvent("ORDER", "");
    }

}
