/*
 * Confirmation dialog for the valet offer price. onCreateDialog reads the serializable price
 * argument and formats it into the message. Cancel only closes the dialog, while OK notifies the
 * listener given through setListener.
 */
package com.peldeto.mym.activity.service;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.peldeto.mym.R;

/**
 * Asks the user to confirm the valet offer at the price given in the "price" argument; the
 * confirmation goes to the listener, which then books the offer.
 */
public class OfferPriceDialog extends DialogFragment {

    /**
     * A plain field that is not restored with the fragment. After recreation it stays null until
     * setListener is called again, and OK then does nothing.
     */
    private ReservationListener listener;

    public void setListener(ReservationListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments, or without a price entry, null is passed into the formatted message.
        Object price = getArguments() != null ? getArguments().getSerializable("price") : null;
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.Services_ParkingValet_Title)
                .setMessage(getString(R.string.Services_ParkingValet_Offer_Price, price))
                .setNegativeButton(R.string.Common_Cancel, null)
                .setPositiveButton(R.string.Common_Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onConfirmClicked();
                        }
                    }
                })
                .create();
    }
}
