/*
 * Shows the success screen after a dongle connects, pushes its screen event and swaps the
 * toolbar's navigation icon for a tinted close icon. Tapping that icon clears the whole task and
 * opens MainTabActivity as its new root with EXTRA_RELOAD_DATA set to false.
 */
package com.peldeto.mym.activity.dongle

import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.peldeto.mym.R
import com.peldeto.mym.activity.BaseActivity
import com.peldeto.mym.activity.MainTabActivity

/**
 * UI Class for Dongle Success page management
 */
class ConnectionSuccessDongleActivity : BaseActivity() {

    /**
     * onCreate function
     * @param savedInstanceState Recreate activity from this param
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_connection_success_dongle)

        // Creates the toolbar
        setSupportActionBar(findViewById(R.id.toolbar))

        taggingRepository.pushOpenScreenEvent("O2C_HOME_SUCCESS_FULL_CNX", "")

        // Display the home button
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        supportActionBar?.title = getString(R.string.O2C_ConnectionTutorial_ActivateDongle, getString(R.string.O2C_DongleName))



        // Create the custom close drawable and set the click listener
        val backDrawable = resources.getDrawable(R.drawable.close_pu, null)
        // SRC_ATOP paints the icon's opaque pixels in the toolbar title color and keeps its
        // transparent areas.
        backDrawable.setColorFilter(resources.getColor(R.color.toolbarTitle, null), PorterDuff.Mode.SRC_ATOP)
        findViewById<Toolbar>(R.id.toolbar).navigationIcon = backDrawable

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {

            val intent = Intent(this@ConnectionSuccessDongleActivity, MainTabActivity::class.java)
            // NEW_TASK with CLEAR_TASK removes every activity in the task, this tutorial flow
            // included, before MainTabActivity starts. Back from there therefore cannot reach
            // these screens.
            intent.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            intent.putExtra("EXTRA_RELOAD_DATA", false)
            startActivity(intent)
            finish()
        }
    }
}
