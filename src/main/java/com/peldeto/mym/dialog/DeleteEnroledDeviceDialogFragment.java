/*
 * Asks the user to confirm deleting the enrolled strong-authentication device. The delete button
 * starts the asynchronous PimsUseCase call and dismisses at once. The outcome is later reported to
 * the target fragment through onActivityResult, with RESULT_OK on success and RESULT_CANCELED on
 * failure. On failure, the error is also passed to RemoteServiceManager.
 */
package com.peldeto.mym.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.base.domain.entities.AMError;
import com.base.domain.entities.AuthentManagerCallback;
import com.base.domain.usecases.pims.PimsUseCase;
import com.peldeto.mym.R;
import com.peldeto.mym.lev.RemoteServiceManager;

import kotlin.Unit;

import org.koin.java.KoinJavaComponent;

public class DeleteEnroledDeviceDialogFragment extends BaseDialogFragment {
    private final PimsUseCase pimsUseCase = KoinJavaComponent.get(PimsUseCase.class);


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle("").setPositiveButton("", null).setNegativeButton("", null);

        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_delete_enroled_device, null);
        builder.setView(dialogView);

        TextView textView = dialogView.findViewById(R.id.description_delete_enroled_device);
        // The description text is formatted with the brand string resource.
        textView.setText(getString(R.string.Lev_StrongAuth_DeleteEnroledDevice_Description, getString(R.string.MyBrand)));

        Button deleteBtn = dialogView.findViewById(R.id.delete_enroled_device_btn);
        Button cancelBtn = dialogView.findViewById(R.id.close_delete_enrolled_device_btn);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        deleteBtn.setOnClickListener(view -> {
            deleteEnrolledDevice();
            // Dismisses without waiting, so the result callback may run after the dialog is gone.
            getDialog().dismiss();
        });

        cancelBtn.setOnClickListener(view -> {
            alertDialog.dismiss();
        });

        return alertDialog;

    }

    private void deleteEnrolledDevice() {
        // The outcome reaches the caller only through notifyToTarget, and nothing is returned
        // here.
        pimsUseCase.strongAuthDeleteUserAccount(new AuthentManagerCallback<Unit>() {
            @Override
            public void onSuccess(Unit result) {
                Log.i("enrolled Device", "deleted");
                notifyToTarget(Activity.RESULT_OK);
            }

            @Override
            public void onFailure(AMError error) {
                // The target is notified before the error handler runs.
                notifyToTarget(Activity.RESULT_CANCELED);
                RemoteServiceManager.handleStrongAuthStatus(getContext(), error);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Does nothing when no target fragment was set. The request code passed back is the one
     * registered with the target.
     */
    private void notifyToTarget(int result) {
        Fragment targetFragment = getTargetFragment();
        if (targetFragment != null) {
            targetFragment.onActivityResult(getTargetRequestCode(), result, null);
        }
    }
}
