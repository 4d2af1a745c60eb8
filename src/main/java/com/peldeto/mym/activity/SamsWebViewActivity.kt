/*
 * Shows a web page whose URL and title come from the launching intent's ARG_URL and ARG_TITLE
 * extras, and adds an inboundapplication header.
 */
package com.peldeto.mym.activity

import android.os.Bundle

import com.peldeto.mym.R

class SamsWebViewActivity : AbstractWebViewActivity() {
    private var mUrl: String? = null

    override fun getUrl(): String? {
        return mUrl
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val intent = intent
        // Set before super.onCreate, so getUrl already returns the extra if the base onCreate
        // reads it.
        mUrl = intent.getStringExtra(ARG_URL)
        super.onCreate(savedInstanceState)

        if (isDS()) {
            toolbar.setBackgroundColor(getColor(R.color.toolbar_background))
        }

        title = intent.getStringExtra(ARG_TITLE)

        headers["inboundapplication"] = "mym-app"
    }

    companion object {
        val ARG_URL = "arg_url"
        val ARG_TITLE = "arg_title"
    }
}
