package com.peldeto.mym.dialog;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's own dialogs: an AndroidX DialogFragment, so that every dialog is shown
 * through the support fragment manager of the screen that opens it.
 */
public class BaseDialogFragment extends DialogFragment {
}
