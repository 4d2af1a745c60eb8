/*
 * Gives timeline fragments a shared congratulations dialog for the selected car.
 * showDimboCongratulationsAlert shows it only when the car is eligible for "dimbo", the user's
 * DIMBO contract exists with status 2, and the per-VIN preference is not yet set. It sets that
 * preference before showing the dialog, so later calls for the same VIN skip it.
 */
package com.peldeto.mym.activity.maintenance.timeline;

import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility;
import com.peldeto.mmx.user.iuser.bo.UserContractBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.dialog.InfoAndActionDialogFragment;
import com.peldeto.mym.utilities.SharedPreferencesHelper;

public abstract class BaseTimelineFragment extends BaseFragment
{
  /**
   * Does nothing when no car is selected.
   */
  protected void showDimboCongratulationsAlert()
  {
    if (getSelectedCar() != null)
    {
      UserContractBO dimbo = UserProfileService.getInstance().getUserContract(getUserEmail(), getSelectedCar().getVin(), "DIMBO");

      boolean show = MymUserCarBOEligibility.hasEligibility(getSelectedCar(), "dimbo")
              && dimbo != null
              && dimbo.getStatus() == 2
              && !SharedPreferencesHelper.getInstance(requireContext()).isDisableDimboCongrats(getSelectedCar().getVin());
      if (show)
      {
        SharedPreferencesHelper.getInstance(requireContext()).setDisableDimboCongrats(getSelectedCar().getVin());

        String message = getString(R.string.DimboMaintenanceMessage_Desc);
        // The message is split on literal periods (escaped for the regex), and the first two
        // pieces are rejoined with a blank line, dropping the periods and any text after the
        // second piece; for example "A. B. C" becomes "A", a blank line, then " B".
        String[] messageSplit = message.split("\\.");
        message = messageSplit[0] + "\n\n" + messageSplit[1];

        InfoAndActionDialogFragment dialog = InfoAndActionDialogFragment.newInstance(getString(R.string.DimboMaintenanceMessage_Title), R.style.dialog_dimbo_congratulations_title_style,
                true, message, R.style.dialog_dimbo_congratulations_message_style,
                getString(R.string.Common_Close), R.style.dialog_dimbo_close_button_style,
                null, null, true, R.color.dimbo_close_icon_color);
        // The single close action only dismisses the dialog.
        getParentActivity().showDialog(dialog.setOneActionListener((dialog1, which) ->
        {
          dialog1.dismiss();
        }));
      }
    }
  }
}
