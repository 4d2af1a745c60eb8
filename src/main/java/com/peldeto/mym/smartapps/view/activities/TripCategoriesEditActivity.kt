/*
 * Lets the user view, check, add, rename and delete trip categories, up to five of them. The view
 * model loads the categories and exposes them as LiveData. Each emission either fills or updates
 * the RecyclerView adapter and then re-evaluates the add button. Adapter callbacks and popup menu
 * choices call back into the view model, and the add and rename dialogs run the duplicate-name
 * check first. Leaving through back or the toolbar home button finishes with RESULT_OK only when
 * the view model reports a modification.
 */
package com.peldeto.mym.smartapps.view.activities

import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.widget.ListPopupWindow
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.domain.entities.TripCategoryMyM
import com.base.view.activities.BaseActivity
import com.peldeto.mym.adapter.PopupWindowAdapter
import com.peldeto.mym.dialog.AddCategoryDialogFragment
import com.peldeto.mym.smartapps.R
import com.peldeto.mym.smartapps.framework.di.getDomainTripsCategoriesModules
import com.peldeto.mym.smartapps.framework.di.getVmTripsDataViewModules
import com.peldeto.mym.smartapps.view.adapters.TripCategoriesAdapter
import com.peldeto.mym.smartapps.view.viewmodel.TripCategoriesEditActivityViewModel
import com.peldeto.mym.utilities.UIUtils
import com.peldeto.mym.view.CustomTextView
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.module.Module

class TripCategoriesEditActivity : BaseActivity<TripCategoriesEditActivityViewModel>(), TripCategoriesAdapter.CallBack {
	companion object{
		/**
		 * Cap on the number of categories; refreshAddCategoryButton disables adding once the list
		 * reaches it.
		 */
		const val MAX_CATEGORIES = 5
		const val ALPHA_MORE_TRANSPARENT = 0.3f
		const val MENU_ACTION_MODIFY = 1
		const val MENU_ACTION_DELETE = 2
		const val ALPHA_TRANSPARENT = 0.3f
		const val ALPHA_OPAQUE = 1f
	}

	/**
	 * Holds the category list and edit state; in this class baseViewModel is used only to push
	 * analytics events.
	 */
	private val viewModel: TripCategoriesEditActivityViewModel by viewModel()
	/**
	 * Null until the first list emission; it is created once and afterwards only updated.
	 */
	private var adapter: TripCategoriesAdapter? = null

	override fun getLayoutId(): Int {
		return R.layout.activity_trip_categories_edit_refacto
	}

	override fun getModulesList(): List<Module> {
		return listOf(
				getVmTripsDataViewModules(),
				getDomainTripsCategoriesModules()
		)
	}

	override fun onStart() {
		super.onStart()

		baseViewModel.pushOpenScreenEvent("DRIVING_DATA_CATEGORIES", "")
	}

	override fun initViews() {
		initToolbar(R.string.trip_categories_edit_action_bar_title)
		// Starts loading; the result arrives through listTripCategories, which initObservers
		// observes.
		viewModel.getTripCategories(true)
	}

	override fun initObservers() {
		baseViewModel = getViewModel()

		// When adapter is non-null, the list goes to updateData. When it is null, the lambda after
		// the elvis runs at once to build the adapter and attach it with a vertical layout
		// manager. In both cases the add button is refreshed afterwards, so its state follows the
		// list size.
		viewModel.listTripCategories.observe(this, Observer {list ->
			adapter?.updateData(list) ?: { // else
				adapter = TripCategoriesAdapter(this, list, this)
				findViewById<RecyclerView>(R.id.rv_categories).layoutManager = LinearLayoutManager(this)
				findViewById<RecyclerView>(R.id.rv_categories).adapter = adapter
			}()

			refreshAddCategoryButton()
		})
	}

	override fun onBackPressed() {
		// Does not call super; save() sets the result and finishes, so back always reports whether
		// categories changed.
		save()
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		// The toolbar up arrow behaves like back; every other item goes to the default handling.
		when (android.R.id.home == item.itemId) {
			true -> {
				save()
				return true
			}
			else -> {}
		}

		return super.onOptionsItemSelected(item)
	}

	/***************************************************************************
	 * Handle events
	 **************************************************************************/
	private fun onClickAddCategory() {
		// A value of -1 means no id is free, and in that case no dialog is opened.
		val id = viewModel.getAvailableId()

		if(id == -1) return // Cannot add ID

		AddCategoryDialogFragment.newInstance("").also { frag ->
			frag.setListener(object : AddCategoryDialogFragment.AddCategoryDialogFragmentListener {
				override fun onValidate(categoryName: String) {
					baseViewModel.pushClickEvent("DRIVING_CATEGORY", "INPUT_ADD_CATEGORY", "ADD_CATEGORY", "")

					// A true result from the duplicate check lets the name through; otherwise an
					// error dialog is shown and nothing is added.
					if (viewModel.checkDuplicatesCategoryNames(categoryName))
						viewModel.addTripCategory(categoryName, id)
					else
						showErrorDialog(getString(R.string.Common_Error),
								getString(R.string.trip_categories_edit_duplicates_description))
				}
			})
		}.show(supportFragmentManager, "Add Category")
	}

	/**
	 * [TripCategoriesAdapter.CallBack] interface
	 */
	override fun onCheckedChanged(category: TripCategoryMyM, isChecked: Boolean) {
		viewModel.toggleTripCategoryChecked(category, isChecked)
	}
	override fun onLabelClick(textLabel: TextView, category: TripCategoryMyM) {

		// Shows a modal popup anchored to the tapped label, with Modify and Delete entries.
		ListPopupWindow(this).also { window ->

			val list = ArrayList<PopupWindowAdapter.Item>()
			list.add(PopupWindowAdapter.Item(MENU_ACTION_MODIFY, getString(R.string.trip_categories_edit_menu_modify_text), R.drawable.ic_edit_white_24dp))
			list.add(PopupWindowAdapter.Item(MENU_ACTION_DELETE, getString(R.string.trip_categories_edit_menu_delete_text), R.drawable.ic_delete_1))
			window.setAdapter(PopupWindowAdapter(this, list))
			window.anchorView = textLabel

			// The width is the screen width minus UIUtils.dpToPx(this, 150). For example, if those
			// calls return 1080 and 450, the popup is 630 px wide.
			val size = UIUtils.getScreenWidth(this) - UIUtils.dpToPx(this, 150)
			window.width = size
			window.height = ListPopupWindow.WRAP_CONTENT
			window.isModal = true

			if (UIUtils.isDS(this))
				window.setBackgroundDrawable(
						ContextCompat.getDrawable(this, android.R.drawable.dialog_holo_light_frame)
				)

			// Position i indexes the same list that was handed to PopupWindowAdapter, so list[i]
			// is the tapped row.
			window.setOnItemClickListener { _, _, i, _ ->
				val item = list[i]
				when (item.action) {
					MENU_ACTION_MODIFY-> {
						baseViewModel.pushClickEvent("DRIVING_CATEGORY", "CLICK_MODIFY_BUTTON", "MODE_MODIFICATION", "")
						// The rename dialog opens with the current label. The popup stays open
						// until validation, which dismisses it whether or not the new name was
						// accepted.
						AddCategoryDialogFragment.newInstance(category.label).also { frag ->

							frag.setListener(object : AddCategoryDialogFragment.AddCategoryDialogFragmentListener {
								override fun onValidate(categoryName: String) {

									if (viewModel.checkDuplicatesCategoryNames(categoryName))
										viewModel.updateTripCategory(category, categoryName)
									else
										showErrorDialog(getString(R.string.Common_Error),
												getString(R.string.trip_categories_edit_duplicates_description))

									window.dismiss()
								}
							})
						}.show(supportFragmentManager, "Modify Category")
					}

					MENU_ACTION_DELETE->{
						baseViewModel.pushClickEvent("DRIVING_CATEGORY", "SELECT_DELETE", "DELETE_CATEGORY", "")
						// Deletes at once, with no confirmation step, and then closes the popup.
						viewModel.deleteTripCategory(category)
						window.dismiss()
					}
				}
			}

			window.show()
		}
	}

	private fun refreshAddCategoryButton() {
		// Elvis binds tighter than >=, so a null list counts as 0. With 5 categories the button is
		// dimmed to 0.3 alpha and disabled; with 4 it is opaque and clickable.
		if (viewModel.listTripCategories.value?.size ?: 0 >= MAX_CATEGORIES) {
			findViewById<CustomTextView>(R.id.txt_add_category).also { btn ->
				btn.alpha = ALPHA_MORE_TRANSPARENT
				btn.isEnabled = false
			}

		} else {
			findViewById<CustomTextView>(R.id.txt_add_category).also { btn ->
				btn.alpha = ALPHA_OPAQUE
				btn.isEnabled = true
				// The listener is set again on every refresh and replaces the previous one.
				btn.setOnClickListener {
					baseViewModel.pushClickEvent("DRIVING_CATEGORY", "INPUT_ADD_CATEGORY", "ADD_CATEGORY", "")
					onClickAddCategory()
				}

			}
		}
	}

	private fun save(){
		// The caller receives RESULT_OK only when the view model reports a change; otherwise it
		// receives RESULT_CANCELED.
		val out = if(viewModel.getHasModification()){
			RESULT_OK
		} else {
			RESULT_CANCELED
		}
		setResult(out)
		finish()
	}
}
