/*
 * Shows the terms-acceptance screen: it puts the registration fragment into the container on first
 * creation and makes the toolbar the action bar with an up button.
 */
package com.peldeto.mym.activity.login

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.peldeto.mym.R
import com.peldeto.mym.activity.BaseActivity

class CGURegistrationActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_cgu_registration)
        // Added only when there is no saved state, because after recreation the fragment manager
        // restores the fragment itself, and replacing it again would drop the restored one.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .replace(com.peldeto.mym.mypeugeot.R.id.container, CGURegistrationFragment.newInstance())
                .commit()
        }
        //Set back btn
        val toolbar = findViewById<View>(com.peldeto.mym.mypeugeot.R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        // The action bar is non-null here only because setSupportActionBar ran just above.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
    }
}
