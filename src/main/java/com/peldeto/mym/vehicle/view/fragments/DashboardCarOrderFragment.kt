/*
 * Shows the car order card on the dashboard. It inflates the layout, finds the images and the
 * order button, and redraws them each time the view model's viewData or imageUrl LiveData emits.
 * viewData sets which header images are visible, and it also sets whether the order button shows
 * and which label and style it uses, reading the order's steps from the view model's orderBO.
 * imageUrl is loaded into the main image with Glide. The refresh methods use views found in
 * initUiIds, so initViews must run before any observer fires.
 */
package com.peldeto.mym.vehicle.view.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import androidx.lifecycle.Observer

import com.base.utils.FontManager
import com.base.utils.UIUtils
import com.base.utils.setViewBackground
import com.base.view.fragments.BaseFragment
import com.bumptech.glide.Glide
import com.peldeto.mym.vehicle.R as mymR
import com.peldeto.mym.activity.commande.SuiviCommandeActivity
import com.peldeto.mym.vehicle.domain.entities.DashboardCarOrderData
import com.peldeto.mym.vehicle.framework.di.dataDashboardCarOrderModules
import com.peldeto.mym.vehicle.framework.di.domainDashboardCarOrderModules
import com.peldeto.mym.vehicle.framework.di.vmDashboardCarOrderModules
import com.peldeto.mym.vehicle.view.viewmodel.DashboardCarOrderViewModel

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.module.Module

class DashboardCarOrderFragment : BaseFragment<DashboardCarOrderViewModel>() {
    private lateinit var mView: View

    override fun getModulesList(): List<Module> =
            listOf(vmDashboardCarOrderModules, domainDashboardCarOrderModules, dataDashboardCarOrderModules)


    private val fontManager by inject<FontManager>()

    private val uiUtils by inject<UIUtils>()

    /**
     * These two images are nullable and always reached with a safe call, while imgDashboard is
     * lateinit and must be found before use.
     */
    private var imgCarHalo: ImageView? = null
    private var imgDashboardMy: ImageView? = null
    private lateinit var imgDashboard: ImageView

    private lateinit var btnOrder: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(mymR.layout.dashboard_car_order_refacto, container, false)
        return mView
    }

    override fun initViews() {
        baseFragmentViewModel = getViewModel()
        initUiIds()
        initBtnOrderOnclickListener()
    }

    override fun initObservers() {
        baseFragmentViewModel.viewData.observe(viewLifecycleOwner, Observer {
            refreshHeader(it)
            refreshButtonOrder(it)
        })
        baseFragmentViewModel.imageUrl.observe(viewLifecycleOwner, Observer {
            refreshImage(it)
        })
    }

    private fun initUiIds() {
        imgCarHalo = mView.findViewById(mymR.id.imgCarHalo)
        imgDashboardMy = mView.findViewById(mymR.id.imgDashboard_my)
        imgDashboard = mView.findViewById(mymR.id.img_dashboard)
        btnOrder = mView.findViewById(mymR.id.btn_order)

    }

    /**
     * The hasRealVIN check comes last, so it overrides the DS halo. For example, isDS true with
     * hasRealVIN true leaves the halo GONE. If the brand is not DS, the halo keeps whatever
     * visibility it had before.
     */
    private fun refreshHeader(viewData: DashboardCarOrderData) {
        if (viewData.isCitroen) {
            imgDashboardMy?.visibility = View.VISIBLE
        } else {
            imgDashboardMy?.visibility = View.INVISIBLE
        }
        imgDashboard.visibility = View.VISIBLE

        if (viewData.isDS) {
            imgCarHalo?.visibility = View.VISIBLE
        }

        if (viewData.hasRealVIN) {
            imgCarHalo?.visibility = View.GONE
            imgDashboard.visibility = View.GONE
        }
    }

    private fun refreshButtonOrder(viewData: DashboardCarOrderData) {

        val bo = baseFragmentViewModel.orderBO
        // A null orderBO or a null step list gives false, which hides the button.
        val hasAvailableSteps = bo?.availableSteps?.isNotEmpty() == true
        if (hasAvailableSteps) {
            btnOrder.visibility = View.VISIBLE
        } else {
            btnOrder.visibility = View.GONE
        }

        // A missing order or step counts as 0, which takes the tracking-label branch.
        val currentStep = baseFragmentViewModel.orderBO?.currentStep ?: 0

        // Steps above 6 switch the button to the appointment label and the inverted style. For
        // example, step 7 gives RDV_ENT and step 6 gives the tracking text. DS keeps the layout's
        // own button style in both branches.
        val B7_ID = 6
        if (currentStep > B7_ID) {
            btnOrder.text = getString(mymR.string.RDV_ENT)
            if (!viewData.isDS) {
                btnOrder.setTextAppearance(mymR.style.CircleButtonInverted)
                btnOrder.setViewBackground(uiUtils.getBackgroundFromStyle(requireContext(), mymR.style.CircleButtonInverted))
            }
        } else {
            btnOrder.text = getString(mymR.string.btn_text_titre_dashboard_suivi)
            if (!viewData.isDS) {
                btnOrder.setTextAppearance(mymR.style.CircleButton)
                btnOrder.setViewBackground(uiUtils.getBackgroundFromStyle(requireContext(), mymR.style.CircleButton))
            }
        }

        // The font always comes from the CircleButton style, even in the inverted branch, and it
        // is applied after any text appearance change.
        fontManager.setFont(btnOrder, uiUtils.getFontFromStyle(requireContext(), mymR.style.CircleButton))


    }

    private fun initBtnOrderOnclickListener() {
        btnOrder.setOnClickListener {
            val intent = Intent(context, SuiviCommandeActivity::class.java)
            // The order is passed through its toMMX form. When orderBO is null, the extra is null.
            intent.putExtra("EXTRA_BO", baseFragmentViewModel.orderBO?.toMMX())
            startActivity(intent)
        }
    }

    private fun refreshImage(imegUrl: String) {
        // Clearing the image first keeps the previous picture from showing while the new URL
        // loads.
        imgDashboard.setImageDrawable(null)
        Glide.with(activity)
                .load(imegUrl)
                .into(imgDashboard)
    }
}
