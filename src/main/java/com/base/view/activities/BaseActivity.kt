/*
 * Base activity that places each subclass layout inside a shared frame with a toolbar and a loader
 * container, loads Koin modules and offers toolbar, loader and dialog helpers. onCreate sets the
 * content and loads modules. onStart calls the subclass's initViews and initObservers, then
 * viewReady, then observes the loader events of two view models, and onStop removes those
 * observers. The base context is wrapped with the culture configuration and the AppCompat delegate
 * is wrapped once. Most dialogs go through showDialog under the tag "dialog", which replaces any
 * dialog already shown there.
 */
package com.base.view.activities

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.app.LocaleHelperAppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationContext
import com.peldeto.mmx.utility.logger.util.Logger
import com.peldeto.mym.R
import com.peldeto.mym.activity.BaseActivity.MymDialog
import com.peldeto.mym.activity.home.SlidingCardTutoBSRFFragment
import com.peldeto.mym.activity.home.SlidingCardTutoBTAFragment
import com.peldeto.mym.dialog.ErrorWithCallButtonDialogFragment
import kotlin.LazyThreadSafetyMode
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.loadKoinModules
import org.koin.core.module.Module

abstract class  BaseActivity<VM : BaseActivityViewModel> : AppCompatActivity() {

	/**
	 * The lazy block runs loadKoinModules at most once per activity instance, the first time
	 * injectFeatures reads it.
	 */
	private val loadModules by lazy { loadKoinModules(getModulesList()) }
	/**
	 * Resolved through Koin on first read in onStart, with no lazy synchronization.
	 */
	private val activitySharedViewModel: BaseActivityViewModel by lazy(LazyThreadSafetyMode.NONE) { getViewModel() as BaseActivityViewModel }
	/**
	 * Subclasses must assign this before onStart, or the lateinit read there throws
	 * UninitializedPropertyAccessException.
	 */
	lateinit var baseViewModel: VM

	private var appCompatDelegate: AppCompatDelegate? = null
	/**
	 * Kept so that a later showOverlayProgress(false) can remove the view from the decor view.
	 */
	private var progressLayout: View? = null
	private var dialogFragment: DialogFragment? = null

	/**
	 * method witch is called by onCreate to load feature modules. Use loadModules property
	 */
	private fun injectFeatures() = loadModules

	/**
	 * The default empty list makes injectFeatures register nothing.
	 */
	protected open fun getModulesList(): List<Module> = emptyList()

	/**
	 * Get the layout of the Activity
	 *
	 * @return layout Id
	 */
	@LayoutRes
	abstract fun getLayoutId(): Int

	/**
	 * used to initialise views contained in layout. Called in onStart, after the
	 * feature modules were loaded in onCreate.
	 */
	abstract fun initViews()

	/**
	 * used to initialise live data observables. Called in onStart, after initViews.
	 */
	abstract fun initObservers()

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// Goes through the override below, so the subclass layout ends up inside activity_base
		// rather than replacing it.
		setContentView(getLayoutId())

		// Runs after the layout is set and before onStart, so injected dependencies are ready for
		// initViews.
		injectFeatures()
	}

	override fun onStart() {
		super.onStart()
		initViews()
		initObservers()
		// Called after views and observers exist, so anything it emits has a receiver.
		baseViewModel.viewReady()

		// Both view models drive the same loader container, so the last event wins: base shows it
		// with true, then shared sends false and it is hidden.
		baseViewModel.showLoader.observe(this, Observer {
			it.getContentIfNotHandled()?.let {
				handleLoader(it)
			}
		})
		activitySharedViewModel.showLoader.observe(this,
			Observer {
				it.getContentIfNotHandled()?.let {
					handleLoader(it)
				}
			})
	}

	/**
	 * observe registers a new observer on every onStart, and stopped observers stay registered, so
	 * without this removal each restart would add another pair.
	 */
	override fun onStop() {
		baseViewModel.showLoader.removeObservers(this)
		activitySharedViewModel.showLoader.removeObservers(this)
		super.onStop()
	}

	protected fun hideLoader() {
		handleLoader(false)
	}

	protected fun showLoader() {
		handleLoader(true)
	}

	@SuppressLint("InflateParams")
	override fun setContentView(layoutResID: Int) {
		// activity_base must hold contentLayout, toolbar and cl_generic_loader_container, since
		// the other methods look them up by id.
		super.setContentView(R.layout.activity_base)
		// attachToRoot is true, so the subclass views are added directly to contentLayout.
		this.layoutInflater.inflate(
			layoutResID,
			findViewById(R.id.contentLayout),
			true
		)
	}

	/* initialisations */

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		// The up/home button finishes the activity instead of navigating to a parent.
		if (android.R.id.home == item.itemId) {
			finish()
			return true
		}
		return super.onOptionsItemSelected(item)
	}

	fun initToolbar(@StringRes title: Int, isDisplayHomeAsUpEnabled: Boolean = true, isDisplayShowHomeEnabled : Boolean = true, isCrossIconDisplayed: Boolean = false) {
		initToolbar(getString(title), isDisplayHomeAsUpEnabled, isDisplayShowHomeEnabled, isCrossIconDisplayed)
	}

	fun initToolbar(title: String, isDisplayHomeAsUpEnabled: Boolean = true, isDisplayShowHomeEnabled : Boolean = true, isCrossIconDisplayed: Boolean = false) {
		findViewById<Toolbar>(R.id.toolbar).title = title
		// The cross icon is set before setSupportActionBar, and the display flags below are then
		// applied to the same toolbar.
		if (isCrossIconDisplayed) findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_trips_filter_close)
		setSupportActionBar(findViewById(R.id.toolbar))
		supportActionBar?.let {
			it.setDisplayHomeAsUpEnabled(isDisplayHomeAsUpEnabled)
			it.setDisplayShowHomeEnabled(isDisplayShowHomeEnabled)
		}
	}

	fun setToolBarVisibility(isShow: Boolean){
		if(isShow){
			findViewById<Toolbar>(R.id.toolbar).visibility = View.VISIBLE
		}else{
			findViewById<Toolbar>(R.id.toolbar).visibility = View.GONE
		}
	}
	fun setToolbarTitle(title: String) {
		// Has no effect while supportActionBar is null.
		supportActionBar?.title = title
	}

	// Loader
	@SuppressLint("RestrictedApi")
	private fun handleLoader(show: Boolean) {
		// GONE rather than INVISIBLE, so the hidden container takes no layout space.
		findViewById<ConstraintLayout>(R.id.cl_generic_loader_container).visibility =
			if (show) View.VISIBLE else View.GONE
	}

	// Dialogs
	fun showInfoDialog(title: String, msg: String) {
		val builder =
			AlertDialog.Builder(this, R.style.CustomAlertDialog)
		builder.setTitle(title)
		builder.setMessage(msg)
		// The empty handler only needs the button to exist, because clicking it closes the dialog.
		builder.setPositiveButton(R.string.Common_Close) { _, _ -> }
		val dialog = MymDialog.newInstance(builder)
		showDialog(dialog)
	}

	open fun showError(title: String?, msg: String?) {
		// Null or empty messages show nothing, while a null title only omits the title.
		if (TextUtils.isEmpty(msg)) return
		val builder =
			AlertDialog.Builder(this, R.style.CustomAlertDialog)
		if (title != null) builder.setTitle(title)
		builder.setMessage(msg)
		builder.setPositiveButton(android.R.string.ok) { _, _ -> }
		showDialog(MymDialog.newInstance(builder))
	}

	protected open fun showError(
		errorTitle: String?,
		errorCode: Int
	) {
		// Codes equal to ERROR_API_INCOMPATIBLE show nothing; other messages go through
		// showErrorDialog, which also drops null or empty text.
		if (ERROR_API_INCOMPATIBLE != errorCode) {
			showErrorDialog(errorTitle ?: "", getErrorMessageByCode(errorCode))
		}
	}

	protected open fun getErrorMessageByCode(errorCode: Int): String? {
		// For example, -1 gives the no-network text, -7 gives Common_Error_0, and 404 looks up
		// "Common_Error_404", yielding null if no such string exists.
		return if (-1 == errorCode) {
			getString(R.string.Common_Error_NoNetwork)
		} else if (errorCode < 0) {
			getString(R.string.Common_Error_0)
		} else {
			try {
				if (ERROR_API_INCOMPATIBLE != errorCode) {
					getStringResourceByName("Common_Error_" + errorCode)
				} else {
					""
				}
			} catch (e: Exception) {
				// Exceptions from the name lookup fall back to the generic error text instead of
				// reaching the caller.
				getString(R.string.Common_Error_0)
			}
		}
	}

	protected open fun getStringResourceByName(name: String): String? {
		val packageName: String = packageName
		val resId: Int = resources
			.getIdentifier(name, "string", packageName)
		// getIdentifier returns 0 for an unknown name, which is turned into null here.
		return if (resId > 0) {
			getString(resId)
		} else null
	}


	fun showErrorDialog(title: String, msg: String?, callback : (()->Unit)? = null) {

		if(msg.isNullOrEmpty())
			return

		// Uses the platform AlertDialog directly, not a DialogFragment, so it is not tagged
		// "dialog" and showDialog does not replace it.
		val builder: android.app.AlertDialog.Builder = android.app.AlertDialog.Builder(this)
		builder.setTitle(title)
		builder.setMessage(msg)
		builder.setPositiveButton(android.R.string.ok, DialogInterface.OnClickListener { dialogInterface, i ->
			dialogInterface.dismiss()
			// The callback runs only from the OK button, after the dialog is dismissed.
			callback?.invoke()
		})
		builder.create().show()
	}

   fun showActionDialog(title: String?, message: String?, negativeButtonLabel: String?, positveButtonLabel: String?, okClickListener: DialogInterface.OnClickListener?, cancelListener: DialogInterface.OnClickListener?) {
	 val builder = AlertDialog.Builder(this, R.style.CustomAlertDialog)
	 // Null or empty titles are left out, and either listener may be null.
	 if (!title.isNullOrEmpty()) {
		builder.setTitle(title)
	 }
	 builder.setMessage(message)
	 builder.setPositiveButton(positveButtonLabel, okClickListener)
	 builder.setNegativeButton(negativeButtonLabel, cancelListener)
	 val dialog = MymDialog.newInstance(builder)
	 showDialog(dialog)
   }
	// wraps the base context with the culture configuration
	protected override fun attachBaseContext(newBase: Context) {
		val wrappedContext =
			CultureConfigurationContext.getInstance().getWrappedContext(newBase)

		// After this call baseContext is the wrapped context, which applyOverrideConfiguration
		// then copies from on API 21 to 25.
		super.attachBaseContext(wrappedContext)

		val resources = wrappedContext.resources
		// applyOverrideConfiguration must run before resources are first used, so it is applied
		// here while the context is attached.
		applyOverrideConfiguration(resources.configuration)
	}

	// on API 21 to 25 the base configuration is copied while the requested uiMode is kept
	override fun applyOverrideConfiguration(overrideConfiguration: android.content.res.Configuration?) {
		if (overrideConfiguration != null && Build.VERSION.SDK_INT in 21..25) {
			val uiMode: Int = overrideConfiguration.uiMode
			overrideConfiguration.setTo(baseContext.resources.configuration)
			overrideConfiguration.uiMode = uiMode
		}
		super.applyOverrideConfiguration(overrideConfiguration)
	}

	// wraps the default delegate in a LocaleHelperAppCompatDelegate, created once
	override fun getDelegate(): AppCompatDelegate {
		if (appCompatDelegate == null) {
			appCompatDelegate =
				LocaleHelperAppCompatDelegate(super.getDelegate())
		}
		return appCompatDelegate!!
	}

	// progress bar added on top of the decor view
	open fun showOverlayProgress(isLoading: Boolean ) {
		// Each true call inflates a new view and adds it as the top child, and false removes the
		// view stored by the latest true call.
		val group = window.decorView as ViewGroup
		if (isLoading) {
			val params = FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT)
			progressLayout = LayoutInflater.from(this).inflate(R.layout.layout_progressbar, group, false)
			group.addView(progressLayout, group.childCount, params)
		} else progressLayout?.let {
			group.removeView(progressLayout)
		}
	}

	open fun showConfirmDialog(
		message: String?,
		okClickListener: (dialog: DialogInterface?, which: Int) -> Unit
	) {
		val builder =
			AlertDialog.Builder(this, R.style.CustomAlertDialog)
		builder.setMessage(message)
		builder.setPositiveButton(
			R.string.Common_Yes
		) { dialog, which -> okClickListener(dialog, which) }
		builder.setNegativeButton(R.string.Common_No) { _, _ -> }
		showDialog(MymDialog.newInstance(builder))
	}

	open fun showDialog(dialog: DialogFragment) {
		// Any dialog already under the tag is dismissed with state loss allowed, so at most one
		// tagged dialog comes from here at a time.
		val fragment = supportFragmentManager.findFragmentByTag("dialog")
		fragment?.let {
			dialogFragment = it as DialogFragment
			dialogFragment?.dismissAllowingStateLoss()
		}
		try{
			dialog.show(supportFragmentManager, "dialog")
		}catch (ex:Exception){
			// Failures from show, such as one after the state was saved, are logged instead of
			// crashing the activity.
			Logger.get().e(com.peldeto.mym.activity.BaseActivity::class.java, " ", "showDialog", "Cannot show dialog", ex)
		}

	}
	open fun showErrorWithCallButton(title: String?, msg: String?){
		if (TextUtils.isEmpty(msg)) return
		// A null title becomes an empty string, and msg!! is reached only after the emptiness
		// check.
		showDialog(ErrorWithCallButtonDialogFragment.newInstance(title ?: "", msg!!))
	}

	open fun showErrorWithCallButton(
		title: String?,
		msg: String?,
		onCloseCallback: ErrorWithCallButtonDialogFragment.CloseCallBack?
	){
		if (TextUtils.isEmpty(msg)) return
		val fragment = ErrorWithCallButtonDialogFragment.newInstance(title ?: "", msg!!)
		// The close callback is set only when one is given.
		onCloseCallback?.let { fragment.onCloseCallback = it }
		showDialog(fragment)
	}

	open fun showTutoBTADialog(slidingCardTutoBTAFragment: SlidingCardTutoBTAFragment?){
		// A null fragment shows nothing.
		slidingCardTutoBTAFragment?.let { showDialog(it) }
	}

	open fun showTutoBSRFDialog(slidingCardTutoBSRFFragment: SlidingCardTutoBSRFFragment?){
		slidingCardTutoBSRFFragment?.let { showDialog(it) }
	}
}
