/*
 * Lets the user pick a dealer on an embedded map fragment and hands that dealer back to the
 * calling activity as its result. The map fragment reports picks through the listener callbacks,
 * which store the dealer in selectedDealerBO. That field is the only state that decides whether
 * the validate button works. Tapping a dealer's info swaps a details fragment into the same
 * container and puts it on the back stack. Validating returns the dealer under "EXTRA_BO" with
 * RESULT_OK and closes the screen.
 */
package com.peldeto.mym.activity.dealer.advisor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.peldeto.bouser.mym.bo.DealerExtraBO;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.dealer.AbstractDealerActivity;
import com.peldeto.mym.activity.dealer.DealerLocatorMapFragment;
import com.peldeto.mym.navigation.FragmentHelperKt;
import com.peldeto.mym.navigation.Fragments;
import com.peldeto.mym.utilities.UIUtils;

public class AdvisorDealerLocatorActivity extends AbstractDealerActivity implements DealerLocatorMapFragment.DealerLocatorMapFragmentListener {

	/**
	 * Enabled and given a click listener only while a dealer is selected.
	 */
	private Button btnValidate;
	/**
	 * Null until onDealerSelected stores the map fragment's pick.
	 */
	private DealerBO selectedDealerBO;
	private DealerExtraBO selectedDealerExtraBO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_advisor_dealer_locator);
		setSupportActionBar((Toolbar) findViewById(com.peldeto.mym.mypeugeot.R.id.toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		btnValidate = findViewById(com.peldeto.mym.mypeugeot.R.id.btn_validate);

		setTitle(R.string.Advisor_Review_Dealer_VN_Title);

		// Both selection fields are still null here, so the map starts with no dealer chosen; the
		// class simple name is used as the fragment tag.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_container_locator, DealerLocatorMapFragment.newInstance(true, false,
						selectedDealerBO, selectedDealerExtraBO), DealerLocatorMapFragment.class.getSimpleName())
				.commit();

		// Puts the button in its disabled state before any dealer has been picked.
		enableValidate();
	}

	/**
	 * Removes the listener as well as disabling the button, so a disabled button can never reach
	 * onValidate.
	 */
	private void enableValidate() {
		boolean enable = selectedDealerBO != null;
		btnValidate.setEnabled(enable);

		UIUtils.enableButton(this, btnValidate, enable);

		if (enable) {
			btnValidate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onValidate();
				}
			});
		} else {
			btnValidate.setOnClickListener(null);
		}
	}

	/**
	 * Only reachable while selectedDealerBO is non-null, because enableValidate attaches this
	 * handler only in that case.
	 */
	private void onValidate() {
		Intent data = new Intent();
		data.putExtra("EXTRA_BO", selectedDealerBO);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onDealerSelected(DealerBO dealerBO, boolean refreshCard) {
		selectedDealerBO = dealerBO;
		enableValidate();
	}

	@Override
	public void onDealerInfoClicked(DealerBO dealerBO, String tag) {
		Bundle args = new Bundle();
		args.putParcelable("EXTRA_DEALER", dealerBO);
		args.putString("EXTRA_FROM", "");
		args.putBoolean("EXTRA_EMBEDDED", true);

		Fragment fragment = FragmentHelperKt.getModuleFragment(Fragments.DealerDetailsFragment.INSTANCE, args);
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.fragment_container_locator, fragment)
				.addToBackStack(Fragments.DealerDetailsFragment.class.getSimpleName())
				.commit();
	}
}
