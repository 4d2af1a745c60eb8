package com.peldeto.mym.smartaccess.pincode.editcodepin

import android.os.Bundle
import com.peldeto.mym.activity.BaseRouteFragment

class EditPinCodeEndFragment: BaseRouteFragment() {

    companion object {
        /**
         * @param title text to display in middle of view
         * @return A new instance of fragment EditPinCodeEndFragment.
         */
        fun newInstance(title: String): EditPinCodeEndFragment {
            // Builds a title-only end screen: icon id 0 and empty message and action labels.
            return newInstance(0, title, "", "", "")
        }

        /**
         * Display a endPage
         * @param idIcon icon resource id
         * @param title text to display in middle of view
         * @param message text to display in below of view
         * @param action1Label text to action one
         * @param action2Label text to action two
         * @return A new instance of fragment EditPinCodeEndFragment.
         */
        fun newInstance(idIcon: Int,
                        title: String,
                        message: String,
                        action1Label: String,
                        action2Label: String): EditPinCodeEndFragment {
            // These argument keys must match the ones BaseRouteFragment reads, or the end screen
            // shows nothing.
            val args = Bundle()
            args.putInt("ARG_ID_ICON", idIcon)
            args.putString("ARG_TITLE", title)
            args.putString("ARG_MESSAGE", message)
            args.putString("ARG_ACTION_1", action1Label)
            args.putString("ARG_ACTION_2", action2Label)
            val fragment = EditPinCodeEndFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Both actions do nothing here, since the title-only screen passes empty action labels.
     */
    override fun onClickAction1() {
    }

    override fun onClickAction2() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Logs a screen-open event for the change-PIN confirmation each time the fragment is
        // created.
        taggingRepository.pushOpenScreenEvent("MYACCOUNT_CHANGE_PIN_CONFIRMATION", "")


    }
}
