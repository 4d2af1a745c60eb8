/*
 * Shows a message dialog built from the dialog_message layout. Its title, optional description and
 * close button colour depend on which of three known tags has a fragment in the fragment manager.
 * The builder's own title and buttons are left blank, so the layout's button does the closing, and
 * touching outside does not dismiss the dialog.
 */
package com.peldeto.mym.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.peldeto.mym.R;

public class DialogMessageFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Creates message dialog

        // Builds the message dialog view
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity())
                .setTitle("")
                .setPositiveButton("",null)
                .setNegativeButton("", null);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Each lookup returns null when no fragment with that tag is attached, so at most one
        // branch below runs and the first match wins in the order OK, error, no connection.
        Fragment deleteEnrolledDeviceDialogOK = getFragmentManager().findFragmentByTag("delete-enrolled-device-ok");
        Fragment deleteEnrolledDeviceDialogError = getFragmentManager().findFragmentByTag("delete-enrolled-device-error");
        Fragment connectiondialog = getFragmentManager().findFragmentByTag("absence-of-connection");
        View layout = inflater.inflate(R.layout.dialog_message,null);

        dialogBuilder.setView(layout);

        @SuppressLint("ResourceType")
        final Button button = layout.findViewById(R.id.close_delete_enrolled_device_btn);
        TextView title = layout.findViewById(R.id.title_delete_enrolled_device);
        TextView description = layout.findViewById(R.id.description_message_dialog);
        final AlertDialog dialog =  dialogBuilder.create();
        dialog.setCanceledOnTouchOutside(false);

        // If none of the three tags is found, the layout's default texts stay as they are and the
        // description keeps its layout visibility.
        if (deleteEnrolledDeviceDialogOK != null) {
            title.setText(R.string.Lev_StrongAuth_DeleteEnroledDevice_OK);
        } else if (deleteEnrolledDeviceDialogError != null) {
            title.setText(R.string.Lev_StrongAuth_DeleteEnroledDevice_Error);
        } else if (connectiondialog != null) {
            // Only the no-connection case shows the description and tints the button with the
            // carmin colour.
            description.setVisibility(View.VISIBLE);
            description.setText(R.string.LEV_NoConnection_Description);
            title.setText(R.string.LEV_NoConnection);
            button.setTextColor(ContextCompat.getColor(getActivity(), R.color.carmin));
        }

        button.setOnClickListener(v -> dialog.dismiss());
        return dialog;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
