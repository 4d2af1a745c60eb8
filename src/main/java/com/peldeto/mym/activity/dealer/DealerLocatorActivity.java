/*
 * Shows a dealer map with a contact sheet in a sliding-up panel that stays hidden until a dealer
 * is picked. The map fragment calls back into onDealerSelected, which fills the contact sheet,
 * gives the panel a button-high peek and fades in the contact button; a null dealer hides it
 * again. The button toggles the panel, a tap outside the panel collapses it, and onStop collapses
 * it too. Taps on a dealer's info open the details screen, and a successful dealer-change result
 * is passed back to the caller before this activity finishes.
 */
package com.peldeto.mym.activity.dealer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.maintenance.ContactSheetFragment;
import com.peldeto.mym.utilities.AnimationUtils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class DealerLocatorActivity extends AbstractDealerActivity implements DealerLocatorMapFragment.DealerLocatorMapFragmentListener {


    public static final  String   EXTRA_DEALER_TYPE="EXTRA_DEALER_TYPE_FILTER";
    private SlidingUpPanelLayout slidingUpPanelLayout;
    private View btnContact;
    private FrameLayout frameContainer;

    /**
     * Puts the business type into the intent under EXTRA_DEALER_TYPE and starts the activity from
     * the given context.
     */
    public static void launchActivity(final Context context, EnumBusiness type) {
        final Intent intent = new Intent(context, DealerLocatorActivity.class);
        intent.putExtra(EXTRA_DEALER_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dealer);
        setTitle(R.string.DealerLocator_FindDealer);

        // Each fragment is registered under its simple class name; onDealerSelected later finds
        // the contact sheet through that tag.
        getSupportFragmentManager().beginTransaction()
                .replace(com.peldeto.mym.mypeugeot.R.id.container, DealerLocatorMapFragment.newInstance(false, null, null), DealerLocatorMapFragment.class.getSimpleName())
                .commit();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container_contact, ContactSheetFragment.newInstance(-1.0f, false), ContactSheetFragment.class.getSimpleName())
                .commit();

    slidingUpPanelLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
      // A height of zero hides the panel's peek strip; onDealerSelected raises it to the button
      // height once a dealer is chosen.
      slidingUpPanelLayout.setPanelHeight(0);
      btnContact = findViewById(com.peldeto.mym.mypeugeot.R.id.btn_contact);
      frameContainer = (FrameLayout) findViewById(com.peldeto.mym.mypeugeot.R.id.container);


      // An expanded panel collapses; any other state, including collapsed, expands.
      btnContact.setOnClickListener( v -> {
        if (SlidingUpPanelLayout.PanelState.EXPANDED == slidingUpPanelLayout.getPanelState()) {
          slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
          slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        }
      });

    }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // Only the first touch of a gesture is checked, and only while the panel is not collapsed, so
    // the move and up events pass through untouched.
    if (ev.getAction() == MotionEvent.ACTION_DOWN && slidingUpPanelLayout.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
      Rect outRect = new Rect();
      slidingUpPanelLayout.findViewById(R.id.container_panel).getGlobalVisibleRect(outRect);
      // Raw coordinates are relative to the screen, which matches the global visible rect. A touch
      // outside the panel content collapses the panel and returns true, so the map below does not
      // also get that tap.
      if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        return true;
      }
    }
    return super.dispatchTouchEvent(ev);
  }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful dealer-change result is forwarded. The reply carries the request code
        // under "requestCode" so the caller can tell which flow finished, and finish returns
        // control to it.
        if (requestCode == REQUEST_CODE_USER_DEALER_CHANGE && Activity.RESULT_OK == resultCode) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("requestCode", REQUEST_CODE_USER_DEALER_CHANGE);
            setResult(resultCode, resultIntent);
            finish();
        }
    }

  @Override
  protected void onStop() {
    super.onStop();
    //for dismissing the bottom sheet.
    slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
  }

  @Override
    public void onDealerSelected(DealerBO dealer, boolean isGM) {
        // A null dealer means the selection was cleared: the panel collapses, its peek height
        // drops to zero and the map container's padding is reset.
        if (dealer != null) {
          ((ContactSheetFragment)getFragmentByTag(ContactSheetFragment.class.getSimpleName())).setDataForDealer(dealer, isGM);
          slidingUpPanelLayout.setPanelHeight(getResources().getDimensionPixelSize(R.dimen.button_height));
          AnimationUtils.showFadeIn(btnContact);
        } else {
          slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
          slidingUpPanelLayout.setPanelHeight(0);
          frameContainer.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void onDealerInfoClicked(DealerBO dealer, String label) {
        // Select this DealerBO for changing
        if ("AbstractDealerActivity.ACTION_USER_DEALER_CHANGE".equals(getIntent().getAction())) {
            // The for-result dealer-change flow runs only when the launching intent's action
            // equals this exact string; otherwise the details screen opens normally.
            DealerDetailsActivity.launchActivityForResultDealerChange(this, dealer, label);
        } else {
            DealerDetailsActivity.launchActivity(this, dealer, label, true);
        }
    }
}
