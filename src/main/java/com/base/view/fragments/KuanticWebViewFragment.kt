/*
 * Shows a web page whose cookies are restored from preferences when the page starts and saved back
 * to default shared preferences in onStop. newInstance stores the URL both in a field and in the
 * arguments, and onCreate reloads the field from the arguments so the URL survives recreation. The
 * Koin module that provides the view model is loaded lazily in onCreate, before initialOperations
 * first uses the view model.
 */
package com.base.view.fragments

import android.os.Bundle
import android.preference.PreferenceManager
import android.webkit.CookieManager
import com.base.framework.di.vmKuanticFragmentViewModules
import com.base.view.viewmodel.KuanticWebViewFragmentViewModel
import com.peldeto.mym.R
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.context.loadKoinModules

class KuanticWebViewFragment : WebViewFragment() {

    //Web page URL
    private var webpage = ""
    /**
     * A single key is used for every URL, so only the last saved cookie string is kept.
     */
    private val PREF_KUANTIC_COOKIES = "PREF_KUANTIC_COOKIES_"


    private val kuanticWebViewFragmentViewModel by viewModel<KuanticWebViewFragmentViewModel>()

    /**
     * Because it is lazy, loadKoinModules runs at most once per fragment instance, the first time
     * injectFeatures reads it.
     */
    private val loadModules  by lazy {
        loadKoinModules(listOf(vmKuanticFragmentViewModules))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the arguments have no URL, the value already in the field is kept.
        webpage = arguments?.getString("arg_web_url") ?: webpage
        injectFeatures()
    }

    private fun injectFeatures() {
        loadModules
    }

    override fun getWebPageTitle(): String {
        return getString(R.string.Electric_Kuantic_Access_Button)
    }

    override fun initialOperations() {
        super.initialOperations()
        // Cookies are restored before the URL to load is handed to the view model.
        kuanticWebViewFragmentViewModel.setCookiesFromPreferences()
        kuanticWebViewFragmentViewModel.mWebPageUrl = getWebPageUrlToLoad()
    }

    override fun onStop() {
        // webpage is set by newInstance and restored from arguments in onCreate; nothing is
        // saved while it is empty.
        if (webpage != "") saveCookie()
        super.onStop()
    }

    //Save cookie value to shared preferences
    private fun saveCookie() {
        // getCookie returns null when the URL has no cookies, and putString with null removes the
        // key.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(
            PREF_KUANTIC_COOKIES,
            CookieManager.getInstance().getCookie(webpage)
        ).apply()
    }

    companion object {

        /**
         * You can instantiate the KuanticWebViewFragment using this method.
         *
         */
        @JvmStatic
        fun newInstance(webPageUrl: String): KuanticWebViewFragment {
            val fragment = KuanticWebViewFragment()
            val args = Bundle()
            args.putString("arg_web_url", webPageUrl)
            fragment.webpage = webPageUrl
            fragment.arguments = args
            return fragment
        }
    }

}
