/*
 * Shows recorded API calls in a list and lets the user switch between a flat newest-first view and
 * a view grouped by URL with section headers. Lists from the view model's apiLogCallList arrive
 * through an observer and are stored in apiCallLogs. Both filter buttons rebuild their rows from
 * apiCallLogs and pass them to the adapter. onResume asks the view model to reload. The delete
 * button asks it to delete, then reload, and shows a toast when deletedFiles emits true.
 */
package com.peldeto.mym.activity.debug

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.view.activities.FragmentWrapperActivity
import com.base.view.adapter.ApiCallCellItem
import com.base.view.adapter.ApiCallLogAdapter
import com.base.view.viewmodel.ApiLogCallViewModel
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.peldeto.bouser.mym.bo.ApiCall
import com.peldeto.mym.R
import com.peldeto.mym.view.CustomTextView
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class ApiLogCallActivity : FragmentWrapperActivity<ApiLogCallViewModel>() {

    /**
     * lateinit and assigned in initViews, so any notifyDataChanges call before initViews has run
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter: ApiCallLogAdapter
    /**
     * Koin's lazy delegate; observers and click handlers go through this property, while
     * baseViewModel is assigned separately with getViewModel.
     */
    val viewModel: ApiLogCallViewModel by viewModel()
    private var apiCallLogs: List<ApiCall> = emptyList()
    /**
     * Written only by the service filter handler, which rebuilds it from apiCallLogs on every tap.
     */
    private lateinit var sectionedApiCalls: List<ApiCallCellItem>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = getString(R.string.Call_logs)
        setSupportActionBar(findViewById(R.id.toolbar))
        // The !! holds because setSupportActionBar has just installed a toolbar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        findViewById<CustomTextView>(R.id.btn_filter_date).setOnClickListener {
            // apiCallLogs is empty until the list observer sets it, so a tap before the first
            // emission is skipped like a tap on an empty list.
            if (apiCallLogs.isNotEmpty()) {
                // Turns the date button white and the service button filter_disabled, so the
                // highlighted button shows the active mode.
                findViewById<CustomTextView>(R.id.btn_filter_date)
                    .setBackgroundColor(ContextCompat.getColor(this, R.color.white))
                findViewById<CustomTextView>(R.id.btn_filter_date)
                    .setBackgroundColor(ContextCompat.getColor(this, R.color.white))
                findViewById<CustomTextView>(R.id.btn_filter_service)
                    .setBackgroundColor(
                        ContextCompat.getColor(
                            this,
                            R.color.filter_disabled
                        )
                    )
                adapter.notifyDataChanges(sortApiCallByDate())
            }
        }

        findViewById<CustomTextView>(R.id.btn_filter_service).setOnClickListener {
            if (apiCallLogs.isNotEmpty()) {
                findViewById<CustomTextView>(R.id.btn_filter_service)
                    .setBackgroundColor(ContextCompat.getColor(this, R.color.white))
                findViewById<CustomTextView>(R.id.btn_filter_service)
                    .setBackgroundColor(ContextCompat.getColor(this, R.color.white))
                findViewById<CustomTextView>(R.id.btn_filter_date)
                    .setBackgroundColor(
                        ContextCompat.getColor(
                            this,
                            R.color.filter_disabled
                        )
                    )

                // Example: calls B at 30 on /y and A at 10 and C at 20 on /x sort to B, C, A.
                // groupBy keeps first-seen key order, giving /y:[B] and /x:[C, A]. The result is
                // Section(/y), B, Section(/x), C, A, so sections follow each URL's newest call.
                sectionedApiCalls = apiCallLogs
                    .sortedByDescending { it.date }
                    .groupBy { it.url }
                    .flatMap { (url, calls) ->
                        listOf(ApiCallCellItem.Section(url)) + calls.map {
                            // Each row gets BY_SERVICE as its last argument, whereas rows built by
                            // sortApiCallByDate get BY_DATE.
                            ApiCallCellItem.ApiResponse(
                                it.date,
                                it.url,
                                it.method,
                                it.status,
                                it.duration,
                                it.header,
                                it.response,
                                BY_SERVICE
                            )
                        }
                    }
                adapter.notifyDataChanges(sectionedApiCalls)
            }
        }
        findViewById<FloatingActionButton>(R.id.button_delete_logs).setOnClickListener {
            // Reloading after the delete sends a fresh list to the apiLogCallList observer, which
            // redraws the rows in date order.
            viewModel.deleteApiLogCall()
            viewModel.getApiLogCallList()
            // The toast appears only when deletedFiles emits true; false emissions are ignored.
            viewModel.deletedFiles.observe(this, Observer { deletedFiles ->
                if (deletedFiles) {
                    Toast.makeText(
                        applicationContext,
                        getString(R.string.Call_logs_deleted),
                        Toast.LENGTH_LONG
                    ).show()
                }
            })
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_call_log
    }

    override fun initViews() {
        baseViewModel = getViewModel<ApiLogCallViewModel>()
        // Starts with no rows; rows arrive later through notifyDataChanges.
        adapter = ApiCallLogAdapter(ArrayList())
        findViewById<RecyclerView>(R.id.recycler_view_api_call).apply {
            layoutManager = LinearLayoutManager(this@ApiLogCallActivity,
                LinearLayoutManager.VERTICAL,
                false)
            // The qualified this is needed because inside apply, a bare adapter would mean the
            // RecyclerView's own property.
            adapter = this@ApiLogCallActivity.adapter
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so calls logged while the screen was hidden appear when it
        // returns.
        viewModel.getApiLogCallList()
    }

    override fun initObservers() {
        baseViewModel = getViewModel<ApiLogCallViewModel>()
        viewModel.apiLogCallList.observe(this, Observer { apiCalls ->
            this.apiCallLogs = apiCalls
            // Every emission redraws the rows in date order, even if the service filter was the
            // last one chosen.
            adapter.notifyDataChanges(sortApiCallByDate())
        })
    }

    /**
     * Builds a flat newest-first list with no section rows; sortedByDescending returns a new list
     * and leaves apiCallLogs unchanged.
     */
    private fun sortApiCallByDate(): List<ApiCallCellItem> = apiCallLogs
        .sortedByDescending { it.date }
        .map {
            ApiCallCellItem.ApiResponse(
                it.date,
                it.url,
                it.method,
                it.status,
                it.duration,
                it.header,
                it.response,
                BY_DATE
            )
        }

    companion object {
        const val BY_DATE = "bydate"
        const val BY_SERVICE = "byservice"
    }
}
