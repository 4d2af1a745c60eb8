/*
 * Shows a simple information dialog with a title, a message and one close button. The two texts
 * and optional text appearance styles travel in the fragment arguments, where a style of 0 keeps
 * the layout's own appearance. The close button is tinted on show with the text colour read from
 * the LinkMyDialogButtonSimple style.
 */
package com.peldeto.mym.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.StyleRes;
import androidx.appcompat.app.AlertDialog;

import com.peldeto.mym.R;

public class InfoDialogFragment extends BaseDialogFragment {

    private static final String EXTRA_TITLE = "EXTRA_TITLE";
    private static final String EXTRA_TITLE_STYLE = "EXTRA_TITLE_STYLE";
    private static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
    private static final String EXTRA_MESSAGE_STYLE = "EXTRA_MESSAGE_STYLE";

    /** Title and message in the layout's own text appearance. */
    public static InfoDialogFragment newInstance(String title, String message) {
        return newInstance(title, 0, message, 0);
    }

    /**
     * Pass 0 for either style to keep the layout's text appearance; any other value must be a
     * style resource.
     */
    public static InfoDialogFragment newInstance(String title, @StyleRes int titleStyle, String message, @StyleRes int messageStyle) {
        InfoDialogFragment fragment = new InfoDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_TITLE, title);
        bundle.putInt(EXTRA_TITLE_STYLE, titleStyle);
        bundle.putString(EXTRA_MESSAGE, message);
        bundle.putInt(EXTRA_MESSAGE_STYLE, messageStyle);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The themed wrapper styles the dialog, while the layout itself is inflated with the
        // activity's inflater.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getContext(), R.style.CustomAlertDialog);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(contextThemeWrapper)
                .setNegativeButton(R.string.Common_Close, (dialog, which) -> dialog.dismiss())
                .setCancelable(true);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        @SuppressLint("InflateParams") ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.dialog_info, null);
        dialogBuilder.setView(layout);

        AlertDialog dialog = dialogBuilder.create();

        TextView titleDesc = layout.findViewById(com.peldeto.mym.mypeugeot.R.id.txt_title);
        titleDesc.setText(getArguments().getString(EXTRA_TITLE));
        // getInt also yields 0 for a missing key, which likewise leaves the appearance unchanged.
        int titleStyle = getArguments().getInt(EXTRA_TITLE_STYLE);
        if (titleStyle != 0)
            titleDesc.setTextAppearance(titleStyle);

        TextView descriptionText = layout.findViewById(com.peldeto.mym.mypeugeot.R.id.txt_description);
        descriptionText.setText(getArguments().getString(EXTRA_MESSAGE));
        int messageStyle = getArguments().getInt(EXTRA_MESSAGE_STYLE);
        if (messageStyle != 0)
            descriptionText.setTextAppearance(messageStyle);

        // Reads only the textColor attribute of that style; if the style has none, getColor
        // returns the default 0, a fully transparent colour.
        TypedArray attributes = getContext().obtainStyledAttributes(R.style.LinkMyDialogButtonSimple, new int[]{android.R.attr.textColor});
        final int colorLabel = attributes.getColor(0, 0);
        attributes.recycle();

        // The negative button is reachable only once the dialog is shown, so its colour is set
        // here rather than right after create().
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(colorLabel);
            }
        });

        return dialog;
    }
}
