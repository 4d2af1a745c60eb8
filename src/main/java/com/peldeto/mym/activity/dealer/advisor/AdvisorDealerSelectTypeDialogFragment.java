/*
 * A dialog with two choices, APV and VN, each requesting the advisor dealer review configuration
 * for the selected car's VIN. A button shows a progress overlay once its request call returns
 * without a connectivity exception. The result arrives through the two onEvent handlers. Success
 * hides the progress and dismisses the dialog. An error only hides the progress, so the dialog
 * stays open for another try. The buttons get listeners only when a dealer was passed to
 * newInstance; otherwise the layout shows with no actions.
 */
package com.peldeto.mym.activity.dealer.advisor;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.base.domain.repository.CarRepository;
import com.peldeto.bouser.mym.event.BOGetAdvisorReviewConfigurationErrorEvent;
import com.peldeto.bouser.mym.event.BOGetAdvisorReviewConfigurationSuccessEvent;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.user.iuser.bo.EnumTypeDealer;
import com.peldeto.mmx.user.iuser.event.NoConnectivityException;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.dialog.BaseDialogFragment;
import com.peldeto.mym.utilities.UIUtils;

import org.koin.java.KoinJavaComponent;

public class AdvisorDealerSelectTypeDialogFragment extends BaseDialogFragment {

	/**
	 * Resolved from Koin when the fragment object is built; supplies the VIN sent with each
	 * request.
	 */
	private final CarRepository carRepository = KoinJavaComponent.get(CarRepository.class);

	private static final String EXTRA_BO = "EXTRA_BO";
	/**
	 * Stays null when no dealer argument was given, which is why both event handlers check it
	 * before use.
	 */
	private View progressLayout;

	/**
	 * Stores the dealer in the arguments bundle, which the framework restores when it recreates
	 * the fragment.
	 */
	public static AdvisorDealerSelectTypeDialogFragment newInstance(DealerBO dealerBO) {
		AdvisorDealerSelectTypeDialogFragment fragment = new AdvisorDealerSelectTypeDialogFragment();
		Bundle args = new Bundle();
		args.putParcelable(EXTRA_BO, dealerBO);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle instanceState) {
		// Applies the dialog theme to both the builder and the views it shows.
		ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getContext(), R.style.MyBase_Dialog);
		AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);
		LayoutInflater inflater = getActivity().getLayoutInflater();

		// Inflate and set the layout for the dialog
		// Pass null as the parent view because its going in the dialog layout
		ViewGroup v = (ViewGroup) inflater.inflate(R.layout.dialog_advisor_apv_or_vn, null);
		// Only tested for null below; its contents are not otherwise read here.
		DealerBO dealerBO = getArguments().getParcelable(EXTRA_BO);

		if (dealerBO != null) {
			TextView btnApv = v.findViewById(R.id.btn_apv);
			TextView btnVn = v.findViewById(R.id.btn_vn);

			progressLayout = v.findViewById(R.id.progress);

			UIUtils.colorCompoundDrawableLeft(getContext(), R.style.Advisor_Form_TextHint, btnApv, true);
			UIUtils.colorCompoundDrawableLeft(getContext(), R.style.Advisor_Form_TextHint, btnVn, true);

			btnApv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// If NoConnectivityException is thrown, the progress is never shown and
						// the error goes to the host, which must be a BaseActivity for the cast to
						// succeed.
						BOUserService.getInstance(getContext()).getAdvisorDealerReviewConfiguration(carRepository.getSelectedCarVin(), EnumTypeDealer.APV);
						progressLayout.setVisibility(View.VISIBLE);
					} catch (NoConnectivityException e) {
						((BaseActivity) getActivity()).showError(getString(R.string.Common_Error), getString(R.string.Common_Error_NoNetwork));
					}
				}
			});

			btnVn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Same flow as the APV button, with VN as the dealer type.
						BOUserService.getInstance(getContext()).getAdvisorDealerReviewConfiguration(carRepository.getSelectedCarVin(), EnumTypeDealer.VN);
						progressLayout.setVisibility(View.VISIBLE);
					} catch (NoConnectivityException e) {
						((BaseActivity) getActivity()).showError(getString(R.string.Common_Error), getString(R.string.Common_Error_NoNetwork));
					}
				}
			});
		}

		builder.setView(v);
		return builder.create();
	}

	@SuppressWarnings("unused")
	public void onEvent(BOGetAdvisorReviewConfigurationSuccessEvent event) {
		if (progressLayout != null) {
			progressLayout.setVisibility(View.GONE);
		}

		// Allowing state loss lets the dialog close even if the event arrives after the host has
		// saved its state.
		dismissAllowingStateLoss();
	}

	@SuppressWarnings("unused")
	public void onEvent(BOGetAdvisorReviewConfigurationErrorEvent event) {
		if (progressLayout != null) {
			progressLayout.setVisibility(View.GONE);
		}
	}
}
