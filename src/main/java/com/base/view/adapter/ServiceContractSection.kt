/*
 * Binds a list of user contracts into one header-plus-items block of a sectioned RecyclerView. The
 * header shows the string resource passed as serviceType. Each item shows a status line, a title,
 * and a subtitle and icon chosen from the contract's lowercased type. Status text and colour come
 * from the view model, except for status codes 2 and 107, which are handled inline. Tapping an
 * item passes the contract and its day count back through the OnServiceSelectedListener.
 */
package com.base.view.adapter

import android.content.Context
import android.view.View

import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.base.domain.entities.OnServiceSelectedListener
import com.base.domain.entities.UserContractBOMyM
import com.base.view.viewmodel.ConnectedServicesViewModel
import com.peldeto.mym.R
import com.peldeto.mym.view.ItemConnectedServicesView

import io.github.luizgrp.sectionedrecyclerviewadapter.Section
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters

import java.util.Locale

/**
 * Entries may be null and every access below is null-safe. A null entry binds with no title, and
 * setIcon(null) then fills in the generic title, subtitle and icon.
 */
class ServiceContractSection(
    private val context: Context,
    private val connectedServicesViewModel: ConnectedServicesViewModel,
    private val sectionParameters: SectionParameters,
    @StringRes private val serviceType: Int,
    private val contractServices: ArrayList<UserContractBOMyM?>,
    private val onServiceSelectedListener: OnServiceSelectedListener
) : Section(sectionParameters) {

    override fun getContentItemsTotal(): Int {
        return contractServices.size
    }

    override fun getItemViewHolder(view: View): RecyclerView.ViewHolder {
        return ServiceItemViewHolder(view)
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = holder as ServiceItemViewHolder
        val contract = contractServices[position]

        // The pair's first value is a string resource id and its second is passed as the colour
        // argument of setStatus. Only the else branch below uses them, but the string is resolved
        // on every bind.
        val contractStatus = connectedServicesViewModel.getContractStatus(contract)
        val statusInfo = contractStatus?.first?.let { context.getString(it) }
        val numberOfDays = connectedServicesViewModel.checkIfContractActiveORExpireIn(contract)

        // Branch order matters: the status-2 expiry check must come before the plain status-2
        // case, or the expiry label would never show. A null day count counts as 0, so status 2
        // with no count also takes this branch. Example: status 2 with 30 days shows the expiry
        // text with 31, while 61 days falls through to the activated branch.
        when {
            contract?.status == 2 && (numberOfDays ?: 0L) <= 60 -> {
                itemHolder.itemConnectedServicesView?.setStatus(
                    context.getString(
                        R.string.ConnectedServices_Contract_ExpiredIn_Status_107, numberOfDays?.plus(1)
                    ), ContextCompat.getColor(context, R.color.ConnectedServicesContractCancelled)
                )
            }
            // Status 107 shows the same expiry label and colour whatever the day count is.
            contract?.status == 107 -> {
                itemHolder.itemConnectedServicesView?.setStatus(
                    context.getString(
                        R.string.ConnectedServices_Contract_ExpiredIn_Status_107, numberOfDays?.plus(1)
                    ), ContextCompat.getColor(context, R.color.ConnectedServicesContractCancelled)
                )
            }
            contract?.status == 2 -> {
                itemHolder.itemConnectedServicesView?.setStatus(
                    context.getString(R.string.ConnectedServices_Contract_Status_Activate),
                    ContextCompat.getColor(context, R.color.ConnectedServicesContractActivated)
                )
            }
            else -> {
                // Any other status, including a null contract, shows the view model's text and
                // colour as given, and either may be null.
                itemHolder.itemConnectedServicesView?.setStatus(
                    statusInfo, contractStatus?.second
                )
            }
        }

        // The title must be set before setIcon, because setIcon's fallback branch overwrites it
        // with a generic title.
        itemHolder.itemConnectedServicesView?.setTitle(contract?.title)
        setIcon(contract?.type?.lowercase(Locale.getDefault()), itemHolder.itemConnectedServicesView)

        // The listener captures this bind's contract and day count, and a later bind of the same
        // holder replaces it.
        itemHolder.itemConnectedServicesView?.setOnClickListener {
            onServiceSelectedListener.onContractSelected(contract, numberOfDays)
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
     * The four remotelev variants share one entry, and navco and navcozar share an icon but have
     * different subtitles. Any other type, or null, falls back to a generic title, subtitle and
     * icon.
     */
    private fun setIcon(serviceID: String?, ivConnectedServices: ItemConnectedServicesView?) {
        when (serviceID) {
            "remotelev", "remotelev_bev", "remotelev_phev", "remotelev_" -> {
                ivConnectedServices?.setSubtitle(context.getString(R.string.ConnectedServices_RemoteLev_Contract_Intro))
                ivConnectedServices?.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_remotelev))
            }
            "tmts" -> {
                // This subtitle takes one format argument, which is read from another string
                // resource.
                ivConnectedServices?.setSubtitle(context.getString(R.string.ConnectedServices_Tmts_Contract_Intro, context.getString(R.string.current_car_brand_prefix)))
                ivConnectedServices?.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_tmts))
            }
            "zar" -> {
                ivConnectedServices?.setSubtitle(context.getString(R.string.ConnectedServices_Zar_Contract_Intro))
                ivConnectedServices?.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_carto_zar))
            }
            "navcozar" -> {
                ivConnectedServices?.setSubtitle(context.getString(R.string.ConnectedServices_NavcoZar_Contract_Intro))
                ivConnectedServices?.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_carto_connectnav))
            }
            "navco" -> {
                ivConnectedServices?.setSubtitle(context.getString(R.string.ConnectedServices_Navigation_Contract_Intro))
                ivConnectedServices?.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_carto_connectnav))
            }
            "dimbo" -> {
                ivConnectedServices?.setSubtitle(context.getString(R.string.Aftersales_Services_Dimbo_Contract_Intro))
                ivConnectedServices?.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_dimbo))
            }
            else -> {
                ivConnectedServices?.setTitle(context.getString(R.string.ConnectedServices_Connections_Title))
                ivConnectedServices?.setSubtitle(context.getString(R.string.ConnectedServices_Connections_Text))
                ivConnectedServices?.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_moyens_connect))
            }
        }
    }
}
