/*
 * Shows the selected car's VIN with a copy-to-clipboard action, and a rent button that opens a
 * stored rental link. The clipboard service and the link are fetched when the view is created.
 * onStart then builds one listener shared by both controls, which reads those fields, and onStop
 * drops the listener reference. The VIN text view is both the display and the source of the copied
 * text.
 */
package com.peldeto.mym.activity.carinfo

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.google.android.material.snackbar.Snackbar
import com.peldeto.mym.R
import com.peldeto.mym.activity.BaseFragment
import com.peldeto.mym.utilities.SharedPreferencesHelper
import com.peldeto.mym.view.CustomTextView

class MobilityPassV2Fragment : BaseFragment() {

    private var myClipboard: ClipboardManager? = null
    private var myClip: ClipData? = null

    private var onClickListener: View.OnClickListener? = null
    private var urlRentCar: String? = null

    companion object {
        @JvmStatic
        fun newInstance(): MobilityPassV2Fragment {
            return MobilityPassV2Fragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_mobility_pass_v2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // Null when the fragment has no activity or the service is not a ClipboardManager; copying
        // then does nothing.
        myClipboard = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        urlRentCar = SharedPreferencesHelper.getInstance(activity).mobilityPassV2Url

        // When no car is selected, vin is null and the text is left empty.
        requireView().findViewById<CustomTextView>(R.id.txt_mobility_pass_v2_vin_value)?.let {
            it.text = getSelectedCar()?.vin
        }
    }

    override fun onStart() {
        super.onStart()

        onClickListener = View.OnClickListener { view ->
            when (view.id) {
                R.id.img_vin_copy -> {
                    Snackbar.make(view, getString(R.string.MobilityPass_Free_VINcopy), Snackbar.LENGTH_SHORT).show()
                    val clip = "vin"
                    // Copies whatever the VIN view currently shows, labelled "vin".
                    myClip = ClipData.newPlainText(clip, requireView().findViewById<CustomTextView>(R.id.txt_mobility_pass_v2_vin_value).text)
                    myClipboard?.setPrimaryClip(myClip!!)
                }
                R.id.btn_rent ->{
                    taggingRepository.pushClickEvent(
                        "MOBILITY_PASS_V2",
                        "CLICK_FLEXILEASE_RENT",
                        "OPEN_FLEXILEASE_RENT",
                        ""
                    )
                    with(Intent(Intent.ACTION_VIEW)) {
                        // Uses the link read in initView, so a change to the stored value only
                        // takes effect after the view is recreated.
                        data = Uri.parse(urlRentCar)
                        startActivity(this)
                    }
                }
            }
        }

        requireView().findViewById<ImageView>(R.id.img_vin_copy).setOnClickListener(onClickListener)
        requireView().findViewById<CustomTextView>(R.id.btn_rent).setOnClickListener(onClickListener)

    }

    override fun onStop() {
        super.onStop()
        // Clears only this field; the two views still hold the listener set in onStart.
        onClickListener = null
    }

}
