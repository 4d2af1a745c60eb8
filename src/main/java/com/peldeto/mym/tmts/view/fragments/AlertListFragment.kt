/*
 * Shows the user's alerts in a RecyclerView, fed by alertsListData from AlertListViewModel and by
 * filter events from a view model shared through the hosting activity. onResume loads local data
 * when TMTS alerts are enabled and resets the filter to 1. The observers registered in
 * initObservers store the resulting list in alertObj and rebuild the adapter through setListData;
 * when there is nothing to show, they hide the list and show txtErrorMessage instead. Tapping an
 * alert logs analytics events, marks the alert read and opens AlertDetailActivity. onPause marks
 * the list as viewed, and the back handler first returns the filter to 1.
 */
package com.peldeto.mym.tmts.view.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.view.Event
import com.base.view.fragments.BaseFragment
import com.peldeto.bouser.mym.bo.AlertModel
import com.peldeto.mym.tmts.R as mymR
import com.peldeto.mym.tmts.R
import com.peldeto.mym.tmts.domain.entities.Alert
import com.peldeto.mym.tmts.domain.entities.AlertState
import com.peldeto.mym.tmts.view.activities.AlertDetailActivity
import com.peldeto.mym.tmts.view.activities.AlertListActivity
import com.peldeto.mym.tmts.view.viewmodel.AlertListSharedViewModel
import com.peldeto.mym.tmts.view.viewmodel.AlertListViewModel
import com.peldeto.mym.view.CustomTextView
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class AlertListFragment : BaseFragment<AlertListViewModel>(), AlertListActivity.IOnBackPressed {
    /**
     * Obtained with Koin's sharedViewModel, so it is scoped to the hosting activity and its filter
     * state is visible to anything else in that activity that uses it.
     */
    private val alertListSharedViewModel: AlertListSharedViewModel by sharedViewModel()
    /**
     * Holds the list last given to the adapter: either the full result from manageAlertData or the
     * filtered copy from manageFilteredData.
     */
    private var alertObj: List<AlertModel>? = null
    /**
     * Tag under which the filter dialog is added to childFragmentManager.
     */
    val FILTER_LIST_TAG = "FILTER_LIST_TAG"

    override fun initViews() {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_alert_list_screen, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        baseFragmentViewModel = getViewModel<AlertListViewModel>()
    }

    /**
     * Builds a new adapter on each call. It passes alertObj, together with the localized new and
     * old alert labels, through getDisplayListData and binds the result with a linear layout
     * manager.
     */
    private fun setListData() {
        val clickListener = object : AlertListAdapter.OnAlertItemClickInterface {
            override fun onAlertItemClick(position: Int, alertModel: AlertModel?) {
                // Logs the screen-open and click analytics events, then updates the alert's read
                // state before starting the detail screen.
                if (alertModel?.id != "") {
                    baseFragmentViewModel.pushOpenScreenEvent(
                        "MY_NOTIFICATIONS_ALERT_DETAIL",
                        "USER_PROFILE"
                    )
                    baseFragmentViewModel.pushClickEvent(
                        "MY_NOTIFICATIONS",
                        "CLICK_ALERT",
                        "LABEL_OPEN_ALERT",
                        ""
                    )
                    baseFragmentViewModel.updateAlertReadState(alertModel?.id)
                    val intent = Intent(requireContext(), AlertDetailActivity::class.java)
                    // ALERT_ID carries the tapped alert's id, and REFRESH_DATA is sent as false to
                    // AlertDetailActivity.
                    intent.putExtra("ALERT_ID", alertModel?.id ?: null)
                    intent.putExtra("REFRESH_DATA", false)
                    (requireContext().startActivity(intent))
                }
            }
        }

        // alert_list is looked up with requireView on every use, so this method must only run
        // while the fragment has a view.
        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.alert_list).adapter =
            AlertListAdapter(
                requireContext(),
                (baseFragmentViewModel.getDisplayListData(
                    alertObj,
                    getString(
                        mymR.string.TmtsNewAlerts_Label
                    ),
                    getString(
                        mymR.string.TmtsOldAlerts_Label
                    )
                )),
                clickListener
            )
        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.alert_list).layoutManager =
            LinearLayoutManager(requireContext())

        (requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.alert_list).adapter as AlertListAdapter).notifyDataSetChanged()
    }

    /**
     * Both observers use the activity as lifecycle owner, so they follow the activity's lifecycle
     * rather than the fragment view's.
     */
    override fun initObservers() {

        baseFragmentViewModel.alertsListData
            .observe(requireActivity(), object : Observer<Alert?> {
                override fun onChanged(alert: Alert?) {
                    // A null Alert is ignored. A non-empty list goes through manageAlertData,
                    // while an empty or null list shows TmtsNoAlerts_Text formatted with the
                    // MyBrand string.
                    alert?.let {
                        if (!alert.alertListObj.isNullOrEmpty()) {
                            manageAlertData(alert)
                            showAlertList(true, "")
                        } else {
                            showAlertList(
                                false,
                                getString(
                                    mymR.string.TmtsNoAlerts_Text,
                                    getString(
                                        mymR.string.MyBrand
                                    )
                                )
                            )
                        }
                    }
                }
            })

        alertListSharedViewModel.currentFilterSelected
            .observe(requireActivity(), object : Observer<Event<Int>> {
                override fun onChanged(eventData: Event<Int>) {
                    // A filter event is handled only when getContentIfNotHandled returns content.
                    // getFilteredListData is called twice: once to test for an empty result and
                    // once to get the data to show.
                    eventData.getContentIfNotHandled()?.let { sortOption ->
                        if (!baseFragmentViewModel.getFilteredListData(
                                sortOption
                            ).isNullOrEmpty()
                        ) {
                            manageFilteredData(baseFragmentViewModel.getFilteredListData(sortOption))
                            showAlertList(true, "")
                        } else {
                            showAlertList(
                                false,
                                getString(
                                    mymR.string.TmtsNoAlerts_Text,
                                    getString(mymR.string.MyBrand)
                                )
                            )
                        }
                    }
                }
            })
    }

    /**
     * Only the SUCCESS and ERROR states lead to an action; any other state leaves the screen
     * unchanged. The list is set through setListData only on SUCCESS with a non-null list.
     */
    private fun manageAlertData(alertResponseObj: Alert?) {
        if (alertResponseObj?.state == AlertState.SUCCESS) {
            alertObj = alertResponseObj.alertListObj
            if (alertObj != null) {
                setListData()
            } else {
                showError(
                    getString(R.string.ALERTS_SERVER_ERROR),
                    getErrorMessageByCode(-999)
                )
            }
        } else if (alertResponseObj?.state == AlertState.ERROR) {
            if (alertResponseObj.alertFailure == null) {
                showError(
                    getString(R.string.ALERTS_SERVER_ERROR),
                    getErrorMessageByCode(-999)
                )
            } else {
                // When a failure exists but its errorCode is null, the let yields null and
                // showError receives a null message.
                showError(
                    getString(R.string.ALERTS_SERVER_ERROR),
                    alertResponseObj.alertFailure?.errorCode?.let { getErrorMessageByCode(it) }
                )
            }
        }
    }

    /**
     * Copies the filtered items into a new ArrayList assigned to alertObj, so the next setListData
     * shows only that set; a null input gives an empty list.
     */
    private fun manageFilteredData(filteredListData: List<AlertModel>?) {
        val list = ArrayList<AlertModel>()
        alertObj = list
        filteredListData?.let { list.addAll(it) }
        setListData()
    }

    override fun onResume() {
        super.onResume()
        // When alerts are enabled, the list is made visible right away and getLocalData is left to
        // refresh alertsListData. Otherwise the activation text replaces the list.
        if (baseFragmentViewModel.isTMTSAlertEnabled()) {
            baseFragmentViewModel.getLocalData()
            showAlertList(true, "")
        } else {
            showAlertList(
                false,
                getString(mymR.string.TmtsAletsActivation_Text)
            )
        }

        // back to the default filter
        alertListSharedViewModel.setFilter(1)
    }

    override fun onPause() {
        super.onPause()
        // Runs every time the fragment leaves the foreground, so the list counts as viewed even
        // without any tap on an alert.
        baseFragmentViewModel.setAlertListViewed()
    }


    /**
     * Switches between the RecyclerView and txtErrorMessage; message is used only when the list is
     * hidden.
     */
    private fun showAlertList(isListVisible: Boolean, message: String) {
        if (isListVisible) {
            requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.alert_list).visibility =
                View.VISIBLE
            requireView().findViewById<CustomTextView>(R.id.txtErrorMessage).visibility = View.GONE
        } else {
            requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.alert_list).visibility =
                View.GONE
            requireView().findViewById<CustomTextView>(R.id.txtErrorMessage).visibility =
                View.VISIBLE
            requireView().findViewById<CustomTextView>(R.id.txtErrorMessage).text = message
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called, and the filter action never appears.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The menu is inflated with the activity's menuInflater rather than the inflater passed
        // in.
        activity?.menuInflater?.inflate(R.menu.alertlistmenu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The filter action opens FilterAlertListDialogFragment as a child dialog and reports the
        // item as handled.
        if (item.itemId == R.id.action_filter) {
            val filterDialog = FilterAlertListDialogFragment()
            filterDialog.show(childFragmentManager, FILTER_LIST_TAG)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Returns true when the current filter is already 1. For any other filter, or when no filter
     * event exists yet, it resets the filter to 1 and returns false.
     */
    override fun onBackPressed(): Boolean {
        return if (alertListSharedViewModel.currentFilterSelected.value?.peekContent() == 1) {
            true
        } else {
            alertListSharedViewModel.setFilter(1)
            false
        }
    }
}
