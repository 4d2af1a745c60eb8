/*
 * Shows a maintenance notice whose title, description and button depend on the maintenanceType
 * intent extra, and ignores the back key so the screen cannot be left that way.
 */
package com.peldeto.mym.activity.home

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.base.utils.AppUtils
import com.peldeto.mym.R
import com.peldeto.mym.activity.BaseActivity

import org.koin.android.ext.android.inject

class MaintenanceMessageActivity : BaseActivity() {

    private val appUtils: AppUtils by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_maintenance_blocked_message)
        val title = findViewById<TextView>(com.peldeto.mym.mypeugeot.R.id.txt_title)
        val description = findViewById<TextView>(com.peldeto.mym.mypeugeot.R.id.txt_description)
        val button = findViewById<TextView>(R.id.btn_maintenance_cancel)

        // May be null; Kotlin's nullable equals then returns false for both branches, leaving the
        // layout's default text and button.
        val maintenanceType = intent.getStringExtra("maintenanceType")

        // Match ignores case; hiding the button leaves no control to leave this screen.
        if (maintenanceType.equals("blocking", true)) {
            title.text = getString(R.string.Move2Cloud_maintenance_title)
            description.text = getString(R.string.Move2Cloud_maintenance_complete_description)
            button.visibility = View.GONE
        } else if (maintenanceType.equals("mandatory_update", true)) {
            title.text = getString(R.string.Move2Cloud_maintenance_update_title)
            description.text = getString(R.string.Move2Cloud_maintenance_update_description)
            button.text = getString(R.string.Common_maintenance_update_button)
            button.setOnClickListener {
                appUtils.lauchPlayStoreForPackage(applicationContext
                          .packageName)
            }
        }
    }

    /**
     * Not calling super keeps the activity in front when back is pressed.
     */
    override fun onBackPressed() {
        return
    }
}
