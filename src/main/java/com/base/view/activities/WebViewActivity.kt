package com.base.view.activities

import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.base.framework.di.domainWebViewModules
import com.base.framework.di.vmWebViewModules
import com.base.view.fragments.BaseFragment
import com.base.view.fragments.BaseFragmentViewModel
import com.base.view.fragments.KuanticWebViewFragment
import com.base.view.fragments.WebViewFragment
import com.base.view.viewmodel.WebViewSharedViewModel
import com.peldeto.mym.R
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.context.loadKoinModules

/**
 * @class WebViewActivity
 * @Description : This is host activity contains WebFragment in it
 * Just pass the url in the intent under the "key_web_url_to_load" extra
 * whose value be the URL itself.
 * Similarly for title, under the "key_web_title" extra.
 * The "key_fragment_type" extra tells which web fragment to show.
 */

class WebViewActivity : FragmentWrapperActivity<BaseActivityViewModel>() {


    private val webViewSharedViewModel: WebViewSharedViewModel by viewModel()
    /**
     * Lazy so the Koin modules are loaded at most once per activity instance, however often
     * injectFeatures is called.
     */
    private val loadModules by lazy {
        loadKoinModules(listOf(vmWebViewModules, domainWebViewModules))
    }
    private lateinit var webUrl: String
    private var title: String? = null
    private var fragmentType: String? = null
    override fun getLayoutId(): Int = R.layout.activity_base_webview

    private fun injectFeatures() = loadModules

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate, so initViews and initObservers, if invoked from there, cannot
        // rely on these modules.
        injectFeatures()
        // A missing "key_web_url_to_load" extra throws here, so callers must always supply the
        // URL.
        webUrl = intent?.extras?.getString("key_web_url_to_load")!!
        title = intent?.extras?.getString("key_web_title")
        fragmentType = intent?.extras?.getString("key_fragment_type")
    }

    override fun initViews() {
        baseViewModel = getViewModel<BaseActivityViewModel>()
        initToolbar("")
        // The cast is unchecked at runtime, so both fragment types must extend BaseFragment.
        setFragment(getWebFragment() as BaseFragment<BaseFragmentViewModel>, R.id.webview_activity_frame)

    }

    override fun initObservers() {
        webViewSharedViewModel.pageTitle.observe(this, Observer {
            setToolbarTitle(it)
        })
        // A false value keeps the activity open, for example when the page can still go back.
        webViewSharedViewModel.closeWebActivity.observe(this, Observer { isToClose ->
            if (isToClose) {
                finish()
            }
        })

    }

    /**
     * The shared view model decides when to leave; the activity only finishes once
     * closeWebActivity emits true.
     */
    override fun onBackPressed() {
        // forward the back key press to the shared view model instead of finishing
        webViewSharedViewModel.onBackPress()
    }

    private fun getWebFragment(): Fragment {
        // Null or empty type falls back to the generic fragment, which also gets the title.
        return if (TextUtils.isEmpty(fragmentType)) {
            WebViewFragment.newInstance(webUrl, title)
        } else {
            when (fragmentType) {
                "key_fragment_kuantic" -> { KuanticWebViewFragment.newInstance(webUrl)}
                else -> {WebViewFragment.newInstance(webUrl, title)}
            }
        }
    }
}
