/*
 * Shows the result of a send as a title and subtitle chosen from an error code passed in the
 * launching intent, with 0 meaning success. Success swaps in the confirmation texts, hides the
 * retry button and shows the icon. Three known codes get their own failure texts, and any other
 * code is looked up as a string resource by name. Retry finishes with RESULT_OK, while OK finishes
 * without setting a result.
 */
package com.peldeto.mym.activity.send2nav

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.peldeto.mym.R
import com.peldeto.mym.utilities.UIUtils
import com.peldeto.mym.view.CustomTextView

/**
 * Activity that handle the status of the destination sent to the car
 */
class SendToNavStatusActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_CODE_ERROR = "EXTRA_CODE_ERROR"
        const val ERROR_SEND_TO_NAV_PREFIX = "CEA_ErrorNavigation_"
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_send_to_nav_status)


        // A missing extra also reads as 0, so an intent without a code shows the success screen.
        val errorCode = intent.getIntExtra(EXTRA_CODE_ERROR, 0)

        when (errorCode) {
            0 -> {
                findViewById<CustomTextView>(R.id.send2nav_status_title).text = getString(R.string.AssistanceCard_Form_ConfirmationPage_Title)
                findViewById<CustomTextView>(R.id.send2nav_status_subtitle).text = getString(R.string.Send2Nav_success)
                findViewById<CustomTextView>(R.id.send2nav_status_btn_retry).visibility = View.GONE
                // Only the success case shows the icon; for failures its visibility stays as the
                // layout sets it.
                findViewById<ImageView>(R.id.send2nav_status_icon).visibility = View.VISIBLE
            }
            2304 -> {
                findViewById<CustomTextView>(R.id.send2nav_status_title).text = getString(R.string.AssistanceCard_Form_ConfirmationPage_Fail_Title)
                findViewById<CustomTextView>(R.id.send2nav_status_subtitle).text = getString(R.string.Send2Nav_Error_VinMismatch)
            }
            2201 -> {
                findViewById<CustomTextView>(R.id.send2nav_status_title).text = getString(R.string.AssistanceCard_Form_ConfirmationPage_Fail_Title)
                findViewById<CustomTextView>(R.id.send2nav_status_subtitle).text = getString(R.string.Send2Nav_ErrorNavigation_Timeout)
            }
            2342 -> {
                findViewById<CustomTextView>(R.id.send2nav_status_title).text = getString(R.string.AssistanceCard_Form_ConfirmationPage_Fail_Title)
                findViewById<CustomTextView>(R.id.send2nav_status_subtitle).text = getString(R.string.Send2Nav_Navigation_NotParied)
            }
            else -> {
                findViewById<CustomTextView>(R.id.send2nav_status_title).text = getString(R.string.AssistanceCard_Form_ConfirmationPage_Fail_Title)
                // The resource name is the prefix plus the code, so code 1234 looks up
                // "CEA_ErrorNavigation_1234".
                findViewById<CustomTextView>(R.id.send2nav_status_subtitle).text = UIUtils.getStringResourceByName(this, "$ERROR_SEND_TO_NAV_PREFIX$errorCode")
            }
        }


        // Set listeners
        findViewById<CustomTextView>(R.id.send2nav_status_btn_retry).setOnClickListener {
            // RESULT_OK lets the launching screen tell a retry apart from the OK button, whose
            // finish leaves the default canceled result.
            setResult(RESULT_OK)
            finish()
        }
        findViewById<CustomTextView>(R.id.send2nav_status_btn_ok).setOnClickListener {
            finish()
        }

    }




}
