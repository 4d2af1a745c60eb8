/*
 * Shows an AlertDialog built from the dialog_need_more_steps layout and hands each of its two
 * button clicks to a presenter. onCreate builds the presenter from the context and this fragment.
 * The lateinit field is only set there, so onCreate must run before either button can be clicked.
 * The continue button calls continueSteps and the close button calls backToHome.
 */
package com.peldeto.mym.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import com.peldeto.mym.R
import com.peldeto.mym.smartaccess.NeedMoreStepsDialogFragmentPresenter
import com.peldeto.mym.view.CustomButton

class NeedMoreStepsDialogFragment : BaseDialogFragment() {

    lateinit var fragmentPresenter: NeedMoreStepsDialogFragmentPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This throws if the fragment has no context yet. The presenter also receives this
        // fragment.
        fragmentPresenter =
            NeedMoreStepsDialogFragmentPresenter(context ?: throw NullPointerException(), this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
        val inflater: LayoutInflater = requireActivity().layoutInflater
        // The layout is inflated with a null parent because the AlertDialog provides the container
        // through setView.
        val view = inflater.inflate(R.layout.dialog_need_more_steps, null)
        builder.setView(view)

        view.findViewById<CustomButton>(R.id.continue_need_steps_btn).setOnClickListener {
            fragmentPresenter.continueSteps()
        }

        view.findViewById<CustomButton>(R.id.close_need_steps_btn).setOnClickListener {
            fragmentPresenter.backToHome()
        }

        // Create the AlertDialog object and return it
        return builder.create() ?: throw IllegalStateException("Activity cannot be null")
    }

    companion object {
        @JvmStatic
        fun newInstance() = NeedMoreStepsDialogFragment()
    }
}
