/*
 * Shows a scan-failure route screen whose icon, title, message and two action labels are passed in
 * the arguments Bundle, and sets the title colour once the view exists. The first action is
 * forwarded to the listener given through setOnErrorPhotoListener. The second action does nothing.
 * Detaching clears the listener, so it must be set again after the fragment is reattached.
 */
package com.peldeto.mym.activity.car.scan

import android.os.Bundle
import android.view.View
import com.peldeto.mym.R
import com.peldeto.mym.activity.BaseRouteFragment

class EndingErrorScanRouteFragment : BaseRouteFragment() {

    interface OnErrorPhotoListener {
        fun onRetryScan()
    }

    /**
     * Stays null until a caller sets it, so a click before that, or after detach, is ignored by
     * the safe call in onClickAction1.
     */
    private var onErrorPhotoListener: OnErrorPhotoListener? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitleColor(R.color.title1)
    }

    override fun onDetach() {
        super.onDetach()
        onErrorPhotoListener = null
    }

    fun setOnErrorPhotoListener(onErrorPhotoListener: OnErrorPhotoListener) {
        this.onErrorPhotoListener = onErrorPhotoListener

    }

    override fun onClickAction1() {
        onErrorPhotoListener?.onRetryScan()
    }

    override fun onClickAction2() {

    }

    companion object {
        fun newInstance(idIcon: Int, title: String, message: String, action1: String, action2: String) = EndingErrorScanRouteFragment().apply {
            arguments = Bundle().apply {
                putInt("ARG_ID_ICON", idIcon)
                putString("ARG_TITLE", title)
                putString("ARG_MESSAGE", message)
                putString("ARG_ACTION_1", action1)
                putString("ARG_ACTION_2", action2)
            }
        }
    }

}
