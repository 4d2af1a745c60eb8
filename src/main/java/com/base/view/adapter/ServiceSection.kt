/*
 * Binds a list of available connected services into one header-plus-items block of a sectioned
 * RecyclerView, using the same header and item holders as ServiceContractSection. Each item shows
 * the service's title, its trimmed description, an icon chosen from its lowercased serviceID, and
 * a price label. The view model supplies the currency symbol and decides, through isSamsEnabled,
 * whether cards are enabled. Tapping an item passes the service to the OnServiceSelectedListener.
 */
package com.base.view.adapter

import android.content.Context
import android.view.View

import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.base.domain.entities.OnServiceSelectedListener
import com.base.view.viewmodel.ConnectedServicesViewModel
import com.peldeto.bouser.mym.bo.ServicesConnectedBO
import com.peldeto.mym.R
import com.peldeto.mym.view.CustomTextView
import com.peldeto.mym.view.ItemConnectedServicesView

import io.github.luizgrp.sectionedrecyclerviewadapter.Section
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters

import java.util.Locale

class ServiceSection(
    private val context: Context,
    private val connectedServicesViewModel: ConnectedServicesViewModel,
    private val sectionParameters: SectionParameters,
    @StringRes private val serviceType: Int,
    private val connectedServices: ArrayList<ServicesConnectedBO>,
    private val onServiceSelectedListener: OnServiceSelectedListener
) : Section(sectionParameters) {

    override fun getContentItemsTotal(): Int {
        return connectedServices.size
    }

    override fun getItemViewHolder(view: View): RecyclerView.ViewHolder {
        return ServiceItemViewHolder(view)
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = holder as ServiceItemViewHolder
        val servicesConnectedBO = connectedServices[position]

        itemHolder.itemConnectedServicesView?.setTitle(servicesConnectedBO.title)
        itemHolder.itemConnectedServicesView?.setSubtitle(servicesConnectedBO.description?.trim())
        setIcon(servicesConnectedBO.serviceID?.lowercase(Locale.getDefault()), itemHolder.itemConnectedServicesView)

        // A null price counts as 0, so null, zero and negative prices all show the free label.
        // Otherwise the raw Double is joined to the symbol with no space or formatting: price 4.5
        // with symbol "€" gives "4.5€".
        if ((servicesConnectedBO.price ?: 0.0) > 0) {
            val currencySymbol = connectedServicesViewModel.getSymbolForCurrency(servicesConnectedBO)
            itemHolder.itemConnectedServicesView?.setPriceStatus("${servicesConnectedBO.price}$currencySymbol")
        } else {
            itemHolder.itemConnectedServicesView?.setPriceStatus(context.getString(R.string.ConnectedServices_Price_Free_Label))
        }

        // This runs on every bind, so each recycled card takes the current isSamsEnabled state
        // instead of keeping an earlier one.
        setCardDisable(itemHolder.itemConnectedServicesView)

        itemHolder.itemConnectedServicesView?.setOnClickListener {
            onServiceSelectedListener.onServiceSelected(servicesConnectedBO)
        }
    }

    override fun getHeaderViewHolder(view: View): RecyclerView.ViewHolder {
        return ServiceHeaderViewHolder(view)
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder) {
        val headerHolder = holder as ServiceHeaderViewHolder
        headerHolder.headerTextView?.text = context.getString(serviceType)
    }

    /**
     * When isSamsEnabled is true, this shows the txt_more child and enables the card. Otherwise it
     * hides txt_more with GONE, so it takes no layout space, and disables the card.
     */
    private fun setCardDisable(ivConnectedServices: ItemConnectedServicesView?) {
        if (connectedServicesViewModel.isSamsEnabled()) {
            ivConnectedServices?.findViewById<CustomTextView>(R.id.txt_more)?.visibility = View.VISIBLE
            ivConnectedServices?.isEnabled = true
        } else {
            ivConnectedServices?.findViewById<CustomTextView>(R.id.txt_more)?.visibility = View.GONE
            ivConnectedServices?.isEnabled = false
        }
    }

    /**
     * Unlike the contract section's version, this sets only the icon and has no fallback: a null
     * or unlisted serviceID makes no setIcon call.
     */
    private fun setIcon(serviceID: String?, ivConnectedServices: ItemConnectedServicesView?) {
        when (serviceID) {
            "remotelev", "remotelev_bev", "remotelev_phev", "remotelev_" ->
                ivConnectedServices?.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_remotelev))
            "tmts" ->
                ivConnectedServices?.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_tmts))
            "zar" ->
                ivConnectedServices?.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_carto_zar))
            "navcozar" ->
                ivConnectedServices?.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_carto_connectnav))
            "navco" ->
                ivConnectedServices?.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_carto_connectnav))
            "dimbo" ->
                ivConnectedServices?.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_dimbo))
        }
    }
}
