/*
 * Shows the user's vehicles in a list dialog pinned to the top of the screen and passes the user's
 * choice to a view model shared with the host activity. initViews gets this screen's view model
 * and starts the car list fetch. initObservers rebuilds the RecyclerView each time the list data
 * is emitted, passing the cars, the selected VIN and the DS flag. The adapter callback always
 * dismisses the dialog first, then either asks the shared model to open the add-vehicle page or
 * makes the picked car the selected one.
 */
package com.peldeto.mym.vehicle.view.fragments

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.view.fragments.BaseDialogFragment
import com.base.view.viewmodel.MainTabSharedViewModel
import com.peldeto.mym.vehicle.R
import com.peldeto.mym.vehicle.framework.di.vmVehicleListModules
import com.peldeto.mym.vehicle.view.adapter.VehicleListViewAdapter
import com.peldeto.mym.vehicle.view.viewmodel.VehicleListDialogFragmentViewModel
import kotlin.LazyThreadSafetyMode
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.module.Module

class VehicleListDialogFragment : BaseDialogFragment<VehicleListDialogFragmentViewModel>() {

    /**
     * Koin's getSharedViewModel scopes this to the activity, so other screens see the same
     * selection; NONE skips locking, so it should only be read from one thread.
     */
    private val mainTabSharedViewModel by lazy(LazyThreadSafetyMode.NONE) { getSharedViewModel<MainTabSharedViewModel>() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_vehicle_list_dialog_list,
            container,
            false
        )
    }

    override fun onStart() {
        super.onStart()
        // The window is sized in onStart rather than onCreateView because the dialog's window is
        // not ready earlier; it spans the full width and wraps its content height.
        dialog?.window?.apply {
            setGravity(Gravity.TOP)
            setLayout(MATCH_PARENT, WRAP_CONTENT)
        }
    }

    override fun initViews() {
        baseFragmentViewModel = getViewModel<VehicleListDialogFragmentViewModel>()
        baseFragmentViewModel.fetchCarList()
    }

    override fun initObservers() {
        // Bound to viewLifecycleOwner, so emissions arrive only while the view exists, which the
        // view!! below relies on; each emission replaces both the layout manager and the adapter.
        baseFragmentViewModel.displayVehicleListData.observe(viewLifecycleOwner, Observer{
            it.apply {
                view!!.findViewById<RecyclerView>(R.id.select_vehicle_rv).apply {
                    layoutManager = LinearLayoutManager(context)
                    adapter = VehicleListViewAdapter(
                        requireContext(),
                        carList,
                        selectedCarVin,
                        baseFragmentViewModel.isDs(),
                        { addVehicle, car ->
                            dismiss()
                            // A true first argument marks the add-vehicle entry and the car is
                            // ignored; false with a null car only closes the dialog.
                            if (addVehicle) {
                                mainTabSharedViewModel.openAddVehiclePage()
                            } else if (car != null) {
                                // The car is converted with toMMX before the shared model receives
                                // it.
                                mainTabSharedViewModel.setSelectedCar(car.toMMX())
                            }
                        }
                    )
                }
            }
        })
    }

    /**
     * Returns the Koin module that holds this screen's view model bindings.
     */
    override fun getModulesList(): List<Module> = listOf(vmVehicleListModules)

    companion object {
        @JvmStatic
        fun newInstance() = VehicleListDialogFragment()
    }
}
