package com.peldeto.mym.lev.debug

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import com.peldeto.mym.R
import com.peldeto.mym.lev.demo.data.DemoManager
import com.peldeto.mym.lev.demo.utils.ioThread
import com.peldeto.mym.utilities.SharedPreferencesHelper

/**
 * Debug screen of the electric vehicle functions: switches the demo mode, in which the vehicle
 * information is read from and saved to the local demo database instead of the remote service,
 * and clears that database.
 */
class DebugLevActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val preferences = SharedPreferencesHelper.getInstance(this)
        val demoSwitch = SwitchCompat(this).apply {
            setText(R.string.debug_lev_demo)
            isChecked = preferences.isLevDemoEnabled
            setOnCheckedChangeListener { _, checked -> preferences.setLevDemoEnabled(checked) }
        }
        val cleanButton = Button(this).apply {
            setText(R.string.debug_lev_clean)
            setOnClickListener { ioThread { DemoManager.getInstance(this@DebugLevActivity).cleanDatabase() } }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(32, 32, 32, 32)
            addView(demoSwitch)
            addView(cleanButton)
        })
    }
}
