/*
 * Shows a dialog listing the user's cars, one ItemSelectCar row per car, and hands the tapped car
 * to a registered listener before dismissing. newInstance stores the car list and the currently
 * selected car as parcelables, onCreate reads them back, and onCreateDialog inflates the container
 * and keeps a reference to it. The rows are built in onStart, right after a fresh click listener
 * is created, and onStop drops that listener. As a result the rows are rebuilt on every start and
 * carry the listener of that start.
 */
package com.peldeto.mym.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mym.R;
import com.peldeto.mym.view.ItemSelectCar;

import java.util.ArrayList;
import java.util.List;

/**
 * We use this widget to allow the user to select a car from a list
 */

public class SelectItemDialogFragment extends BaseDialogFragment {
    private static final String ARG1 = "ARG1";
    private static final String ARG2 = "ARG2";
    private LinearLayout rgSelectItem;
    private Context ctx;
    private List<UserCarBO> listCar;
    private UserCarBO carSelected;
    private OnSelectItemDialogListener onSelectItemDialogListener;
    private View.OnClickListener onClickListener;


    public static SelectItemDialogFragment newInstance(List<UserCarMergeBO> listSelectItem, UserCarBO userCarBO) {
        SelectItemDialogFragment f = new SelectItemDialogFragment();
        Bundle argument = new Bundle();
        // The unchecked double cast requires the list passed in to be an ArrayList at runtime,
        // otherwise a ClassCastException is thrown here.
        argument.putParcelableArrayList(ARG1, (ArrayList<UserCarBO>) (List<?>) listSelectItem);
        argument.putParcelable(ARG2, userCarBO);
        f.setArguments(argument);
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for building the rows in initView.
        ctx = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        // Assumes the arguments were set by newInstance; a fragment built any other way has null
        // arguments and fails here.
        listCar = b.getParcelableArrayList(ARG1);
        carSelected = b.getParcelable(ARG2);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ContextThemeWrapper ctw = new ContextThemeWrapper(getContext(), R.style.CustomAlertDialog);
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(ctw);

        ViewGroup selectItemView = ( ViewGroup ) getActivity().getLayoutInflater().inflate(R.layout.dialog_radio_button, null);
       // Only binds the container; the rows are added later in onStart.
       findViewById(selectItemView);
       alertDialogBuilder.setCancelable(false);
       alertDialogBuilder.setView(selectItemView);

        final androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilder.create();
       // Cancelable is turned off on both the builder and the dialog, and outside touches are
       // disabled, so back presses and outside taps do not close it.
       alertDialog.setCancelable(false);
       alertDialog.setCanceledOnTouchOutside(false);
       return alertDialog;
    }

    /**
     * We loop in the list car and add each new item to parent layout
     *
     * item : "New car item"
     * onClickListener : "Select a car"
     */
    private void initView(){
        // Clear items added by a previous onStart
        rgSelectItem.removeAllViews();
        for (UserCarBO item : listCar){
            ItemSelectCar carItemView = new ItemSelectCar(ctx);
            // The selected car's VIN is passed to every row along with that row's car, so
            // carSelected must be non-null or this line throws.
            carItemView.setView(item, carSelected.getVin());
            // The tag carries the car back to the click listener, which reads it with getTag.
            carItemView.setTag(item);
            // onClickListener must already exist, which is why onStart creates it before calling
            // initView.
            carItemView.setOnClickListener(onClickListener);
            rgSelectItem.addView(carItemView);
        }
    }

    /**
     * @param onSelectItemDialogListener OnSelectItemDialogListener
     */
    public void setOnSelectItemDialogListener(OnSelectItemDialogListener onSelectItemDialogListener) {
        // A plain field, so it is not restored if the fragment is recreated; the host must set it
        // again.
        this.onSelectItemDialogListener = onSelectItemDialogListener;
    }

    /**
     * Binds UI views
     * @param view view
     */
    private void findViewById(View view) {
        rgSelectItem = view.findViewById(R.id.radio);
    }

    @Override
    public void onStart() {
        super.onStart();
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener must have been registered through setOnSelectItemDialogListener
                // before a tap, otherwise this call throws a NullPointerException.
                onSelectItemDialogListener.getValue(((UserCarBO)v.getTag()));
                SelectItemDialogFragment.this.dismiss();
                }
        };
       // Rebuilds the rows, so every start attaches the listener just created.
       initView();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The rows still hold the previous listener object until initView replaces them on the
        // next start.
        onClickListener = null;
    }

    public interface OnSelectItemDialogListener{
        /**
         * Receives the tapped car just before the dialog dismisses.
         */
        void getValue(UserCarBO carBO);
    }
}
