package com.peldeto.mym.smartaccess

import android.content.Context
import android.content.Intent
import com.peldeto.mym.activity.MainTabActivity
import com.peldeto.mym.dialog.NeedMoreStepsDialogFragment
import com.peldeto.mym.smartaccess.steps.SmartAccessStepsActivity

/**
 * Choices of the dialog shown when a remote command needs smart access steps the user has not
 * done: go on with the steps, or go back to the home screen.
 */
class NeedMoreStepsDialogFragmentPresenter(var context: Context, var view: NeedMoreStepsDialogFragment) {

    fun continueSteps() {
        view.dismiss()
        context.startActivity(Intent(context, SmartAccessStepsActivity::class.java))
    }

    fun backToHome() {
        view.dismiss()
        val intent = Intent(context, MainTabActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        context.startActivity(intent)
    }
}
