package com.peldeto.mym.dialog;

import android.app.Dialog;
import android.os.Bundle;

import com.peldeto.mym.R;

/**
 * Dialog renaming a trip category: the category name dialog, prefilled with the current name and
 * titled for a change; a non-empty value goes to the listener.
 */
public class ModifyCategoryDialogFragment extends AddCategoryDialogFragment {

    public static ModifyCategoryDialogFragment newInstance(String name) {
        ModifyCategoryDialogFragment fragment = new ModifyCategoryDialogFragment();
        fragment.setArguments(AddCategoryDialogFragment.newInstance(name).getArguments());
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setTitle(R.string.Common_Modify);
        return dialog;
    }

    public interface CategoryModifyDialogFragmentListener {
        void onValidate(String name);
    }

    public void setListener(final CategoryModifyDialogFragmentListener listener) {
        super.setListener(listener::onValidate);
    }
}
