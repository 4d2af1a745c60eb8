/*
 * Hosts the finance contract screen. It sets the toolbar title and up navigation, attaches the
 * contract fragment on first creation, and records a screen-open event.
 */
package com.peldeto.mym.activity.carinfo

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.peldeto.mym.R
import com.peldeto.mym.activity.BaseActivity

class FinanceContractActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_finance_contract)
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        toolbar.setTitle(R.string.FinancingAgreementCard)
        setSupportActionBar(toolbar)
        // Enable back navigation on the ActionBar
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // Only on a fresh start. After recreation the fragment manager restores the existing
        // fragment, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.container, FinanceContractFragment())
                .commit()
        }
        taggingRepository.pushOpenScreenEvent("VEHICLEPAGE_FINANCE_SERVICES", "")
    }
}
