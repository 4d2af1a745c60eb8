/*
 * Shows one dealer's details with a contact sheet in a sliding-up panel. The static launchers put
 * the dealer parcelable and optional flags into the intent. onCreate installs the contact sheet
 * fragment and, on first creation, the module's dealer-details fragment. It then sets up the panel
 * and the contact button according to EXTRA_SHOW_PRDV_BUTTONS. onStart logs the screen and fills
 * the contact sheet from the intent's dealer, and EXTRA_FROM_DEALER_LOCATOR decides whether the
 * options menu is inflated.
 */
package com.peldeto.mym.activity.dealer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.maintenance.ContactSheetFragment;
import com.peldeto.mym.navigation.FragmentHelperKt;
import com.peldeto.mym.navigation.Fragments;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class DealerDetailsActivity extends AbstractDealerActivity {

    public static final String EXTRA_EMBEDDED = "EXTRA_EMBEDDED";
    public static final String EXTRA_DEALER = "EXTRA_DEALER";
    public static final String EXTRA_FROM = "EXTRA_FROM";
    public static final String EXTRA_SHOW_PRDV_BUTTONS = "EXTRA_SHOW_PRDV_BUTTONS";
    private static final String EXTRA_FROM_DEALER_LOCATOR = "EXTRA_FROM_DEALER_LOCATOR";

    private SlidingUpPanelLayout slidingUpPanelLayout;

    /**
     * EXTRA_SHOW_PRDV_BUTTONS is not set here, so onCreate's default of true keeps the contact
     * button; passing fromDealerLocator false shows the options menu.
     */
    public static void launchActivity(Context context, DealerBO dealerBO, String from, boolean fromDealerLocator) {
        Intent intent = new Intent(context, DealerDetailsActivity.class);
        intent.putExtra(EXTRA_DEALER, dealerBO);
        intent.putExtra(EXTRA_FROM, from);
        intent.putExtra(EXTRA_FROM_DEALER_LOCATOR, fromDealerLocator);
        context.startActivity(intent);
    }

    /**
     * EXTRA_FROM_DEALER_LOCATOR is not set here, so its default of true means no options menu is
     * inflated.
     */
    public static void launchActivity(Context context, DealerBO dealerBO, boolean showPrdvButtons) {
        Intent intent = new Intent(context, DealerDetailsActivity.class);
        intent.putExtra(EXTRA_DEALER, dealerBO);
        intent.putExtra(EXTRA_SHOW_PRDV_BUTTONS, showPrdvButtons);
        context.startActivity(intent);
    }

    /**
     * @param activity  : from activity
     * @param dealerBO  : selected DealerBO
     * @param fromState : origin passed as EXTRA_FROM
     */
    public static void launchActivityForResultDealerChange(Activity activity, DealerBO dealerBO, String fromState) {
        Intent intent = new Intent(activity, DealerDetailsActivity.class);
        intent.putExtra(EXTRA_DEALER, dealerBO);
        intent.putExtra(EXTRA_FROM, fromState);
        intent.putExtra(EXTRA_FROM_DEALER_LOCATOR, true);
        intent.setAction(ACTION_USER_DEALER_CHANGE);
        intent.putExtra(EXTRA_REQUEST_CODE, REQUEST_CODE_USER_DEALER_CHANGE);
        activity.startActivityForResult(intent, REQUEST_CODE_USER_DEALER_CHANGE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dealer_details);
        Toolbar toolbar = (Toolbar) findViewById(com.peldeto.mym.mypeugeot.R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // replace, run on every create under the class-name tag, swaps in a fresh contact sheet
        // instead of stacking one, and onStart finds it by that tag.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container_contact, ContactSheetFragment.newInstance(-1.0F, false),
                        ContactSheetFragment.class.getSimpleName())
                .commit();

        // After recreation, the fragment manager restores the details fragment, so it is added
        // only the first time to avoid a duplicate.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable(EXTRA_DEALER, (DealerBO) getIntent().getParcelableExtra(EXTRA_DEALER));
            // The details fragment always gets false here, whatever the intent says; the activity
            // handles the contact button itself.
            bundle.putBoolean(EXTRA_SHOW_PRDV_BUTTONS, false);
            Fragment dealerDetailsFragment = FragmentHelperKt.getModuleFragment(Fragments.DealerDetailsFragment.INSTANCE, bundle);
            getSupportFragmentManager().beginTransaction()
                    .add(com.peldeto.mym.mypeugeot.R.id.fragment_container, dealerDetailsFragment)
                    .commit();
        }
        // Set on every create, recreation included, so the panel and the contact button work
        // after a screen rotation as well.
        slidingUpPanelLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        // An absent extra counts as true, so the contact button is shown unless a launcher passed
        // false.
        if (!getIntent().getBooleanExtra(EXTRA_SHOW_PRDV_BUTTONS, true)) {
            // Hiding means a zero panel height and a gone button with no click listener.
            slidingUpPanelLayout.setPanelHeight(0);
            View btnContact = findViewById(com.peldeto.mym.mypeugeot.R.id.btn_contact);
            btnContact.setVisibility(View.GONE);
            btnContact.setOnClickListener(null);
        } else {
            FrameLayout fragmentContainer = (FrameLayout) findViewById(com.peldeto.mym.mypeugeot.R.id.fragment_container);
            // The bottom padding grows by one button height so the details are not hidden behind
            // the contact button; a fresh layout is inflated on each create, so it does not add
            // up.
            fragmentContainer.setPadding(fragmentContainer.getPaddingLeft(),
                    fragmentContainer.getPaddingTop(),
                    fragmentContainer.getPaddingRight(),
                    fragmentContainer.getPaddingBottom() + getResources().getDimensionPixelSize(R.dimen.button_height));
            findViewById(com.peldeto.mym.mypeugeot.R.id.btn_contact)
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // Each tap toggles the panel between expanded and collapsed.
                            if (SlidingUpPanelLayout.PanelState.EXPANDED == slidingUpPanelLayout.getPanelState()) {
                                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

                            } else {
                                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                            }

                        }
                    });
        }
        // Lets the panel tell scrolling of this view apart from dragging the panel.
        slidingUpPanelLayout.setScrollableView(findViewById(R.id.scrollView));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The open-screen event is pushed on every start, including a return from another screen.
        taggingRepository.pushOpenScreenEvent("DEALER_LOCATOR_DETAILS", "");
        // Depends on the contact sheet committed in onCreate under this tag.
        ContactSheetFragment contactSheet = (ContactSheetFragment) getFragmentByTag(ContactSheetFragment.class.getSimpleName());
        // The sheet is refilled from the intent's dealer each time the activity starts.
        contactSheet.setDataForDealer((DealerBO) getIntent().getParcelableExtra(EXTRA_DEALER), false);

        if (slidingUpPanelLayout != null) {
            // Tapping the faded area outside the expanded panel collapses it.
            slidingUpPanelLayout.setFadeOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
            });
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated only when the launch explicitly passed false for
        // EXTRA_FROM_DEALER_LOCATOR.
        if (!getIntent().getBooleanExtra(EXTRA_FROM_DEALER_LOCATOR, true)) {
            getMenuInflater().inflate(R.menu.menu_dealer_details, menu);
        }

        // Returns true even when nothing was inflated, so the menu stays enabled, just empty.
        return true;
    }


}
