/*
 * Shows a full-screen mandatory update message. The message depends on the obsolete type that the
 * host activity's intent carries. After the view is created, the type is copied into a companion
 * field and initViews fills the title, description and button. For "os_obsolete", the button opens
 * the device info settings. For "mym_obsolete", it opens the store page for this app's package.
 * Each button first pushes a tagging click event.
 */
package com.peldeto.mym.activity.settings

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.peldeto.mym.R
import com.peldeto.mym.activity.BaseActivity
import com.peldeto.mym.activity.BaseFragment
import com.peldeto.mym.utilities.AppUtils
import com.peldeto.mym.view.CustomTextView

class UpdateMandatoryFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_update_mandatory, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing extra becomes the string "null", so neither branch in initViews matches and
        // the layout keeps its inflated texts.
        obsoleteType = activity?.intent?.getStringExtra(EXTRA_OBSOLETE_TYPE).toString()
        initViews()
    }

    companion object {
        /**
         * Held in the companion, so the value is shared by every instance and kept until the next
         * onViewCreated replaces it.
         */
        var obsoleteType = ""
        var EXTRA_OBSOLETE_TYPE = "OBSOLETE_TYPE"
    }

    /**
     * Uses requireView, so it must run only after the view exists, as it does when called from
     * onViewCreated.
     */
    fun initViews() {

        when(obsoleteType) {
            "os_obsolete" -> {
                requireView().findViewById<CustomTextView>(R.id.txt_title_update).text = getString(R.string.common_Update_Required)
                requireView().findViewById<CustomTextView>(R.id.txt_description_update).text = getString(R.string.updateMessage_mandatory_OSandMyM_Obsolete_full_description)
                requireView().findViewById<CustomTextView>(R.id.btn_update).text = getString(R.string.common_Update)
                requireView().findViewById<CustomTextView>(R.id.btn_update).setOnClickListener {
                    BaseActivity.taggingRepository.pushClickEvent(
                        "UPDATE",
                        "CLICK_UPDATE_BUTTON",
                        "OPEN_SETTING_SYSTEM",
                        ""
                    )
                    // Opens the system device info screen rather than an app page, since the OS
                    // itself is below its minimum.
                    val intent = Intent(Settings.ACTION_DEVICE_INFO_SETTINGS)
                    startActivity(intent)
                }
            }
            "mym_obsolete" -> {
                requireView().findViewById<CustomTextView>(R.id.txt_title_update).text = getString(R.string.common_Update_Required)
                requireView().findViewById<CustomTextView>(R.id.txt_description_update).text = getString(R.string.updateMessage_mandatory_MyM_Obsolete_full_description)
                requireView().findViewById<CustomTextView>(R.id.btn_update).text = getString(R.string.common_Update)
                requireView().findViewById<CustomTextView>(R.id.btn_update).setOnClickListener {
                    BaseActivity.taggingRepository.pushClickEvent(
                        "UPDATE",
                        "CLICK_UPDATE_BUTTON",
                        "OPEN_APP_STORE",
                        ""
                    )
                    // Uses the application's own package name, so the store opens this app's
                    // listing.
                    AppUtils.lauchPlayStoreForPackage(context, context?.getApplicationContext()?.getPackageName())
                }
            }
        }

    }
}
