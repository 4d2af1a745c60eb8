/*
 * A card fragment that starts a vehicle review request when its first child view is tapped and
 * handles the configuration events that follow. A tap pushes a tagging event, requests the
 * configuration for the car's VIN and shows a progress overlay. On success, an allowed
 * configuration opens AdvisorDealerAddReviewActivity with the preferred APV dealer. A refused one
 * shows a message with the maximum calendar days and updates the car's review flag. An error is
 * shown as a message mapped from its error code.
 */
package com.peldeto.mym.activity.dealer.advisor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peldeto.bouser.mym.event.BOGetAdvisorReviewConfigurationErrorEvent;
import com.peldeto.bouser.mym.event.BOGetAdvisorReviewConfigurationSuccessEvent;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.user.iuser.event.NoConnectivityException;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;

public class CardAdvisorVehicleFragment extends BaseFragment {
	private ViewGroup root;
	private View progressLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = (ViewGroup) inflater.inflate(R.layout.fragment_card_advisor, container, false);
		progressLayout = root.findViewById(R.id.progress);

		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		UserCarBO selectedCar = getSelectedCar();
		refreshData(selectedCar);
	}

	/**
	 * Needs root from onCreateView; with a null car no listener is attached, so the tap does
	 * nothing, and a later call with a car replaces any earlier listener.
	 */
	public void refreshData(final UserCarBO selectedCar) {
		if (selectedCar != null) {
			root.getChildAt(0).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						taggingRepository.pushClickEvent("ADVISOR_PRODUCT_REVIEW", "CLICK_ADVISOR_PRODUCT_BUTTON", "OPEN_ADVISOR_FORM", "");
						BOUserService.getInstance(getContext()).getAdvisorVehicleReviewConfiguration(selectedCar.getVin());
						// Reached only when the request call did not throw, so a network error
						// never leaves the overlay showing.
						progressLayout.setVisibility(View.VISIBLE);
					} catch (NoConnectivityException e) {
						showNetworkError();
					}
				}
			});
		}
	}

	@SuppressWarnings("unused")
	public void onEvent(BOGetAdvisorReviewConfigurationSuccessEvent event) {
		if (progressLayout != null) {
			progressLayout.setVisibility(View.GONE);
		}

		if (event.getConfigurationBO().isAllowed()) {
			AdvisorDealerAddReviewActivity.launchActivityForCar(getContext(), getPreferedDealer(EnumBusiness.APV), event.getConfigurationBO());
		} else {
			// The day count is formatted into the message as text, for example 30 becomes "30".
			showError("", getString(R.string.Advisor_Review_Dealer_Error_Not_Allowed, String.valueOf(event.getConfigurationBO().getMaxCalendarDays())));
			// Only the refused case updates the review flag.
			carRepository.updateReview(true);
		}
	}

	@SuppressWarnings("unused")
	public void onEvent(BOGetAdvisorReviewConfigurationErrorEvent event) {
		if (progressLayout != null) {
			progressLayout.setVisibility(View.GONE);
		}

		// Leaves the card in place so the user can tap again.
		showError("", getErrorMessageByCode(event.getErrorCode()));
	}
}
