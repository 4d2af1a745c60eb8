/*
 * Shows the start screen of the scan flow, built from an icon id and four strings stored in the
 * arguments Bundle under the same keys the error screen uses. The first action asks the listener
 * to launch the camera and the second asks it to open the VIN help. With no listener set, or after
 * detach clears it, clicks do nothing.
 */
package com.peldeto.mym.activity.car.scan

import android.os.Bundle
import com.peldeto.mym.activity.BaseRouteFragment

class StartScanRouteFragment: BaseRouteFragment() {

    interface OnRouteScanListener {
        fun onLaunchCamera()

        fun onStartHelpVinActivity()
    }

    private var onRouteScanListener: OnRouteScanListener? = null

    override fun onDetach() {
        super.onDetach()
        onRouteScanListener = null
    }

    fun setOnRouteScanListener(onRouteScanListener: OnRouteScanListener) {
        this.onRouteScanListener = onRouteScanListener

    }

    override fun onClickAction1() {
        onRouteScanListener?.onLaunchCamera()
    }

    override fun onClickAction2() {
        onRouteScanListener?.onStartHelpVinActivity()
    }

    companion object {
        /**
         * Only idIcon is stored as an Int; the other id-named parameters are plain strings.
         */
        fun newInstance(idIcon: Int, idTitle: String, idMessage: String, idAction1: String, idAction2: String) = StartScanRouteFragment().apply {
            arguments = Bundle().apply {
                putInt("ARG_ID_ICON", idIcon)
                putString("ARG_TITLE", idTitle)
                putString("ARG_MESSAGE", idMessage)
                putString("ARG_ACTION_1", idAction1)
                putString("ARG_ACTION_2", idAction2)
            }
        }
    }
}
