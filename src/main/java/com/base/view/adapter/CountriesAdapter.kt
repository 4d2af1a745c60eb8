/*
 * Lists locales as radio buttons labelled with country and language in that locale's own language,
 * and keeps one selected position. A tap moves the selection, refreshes the old and new rows, and
 * reports the locale and position to the listener.
 */
package com.base.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatRadioButton
import androidx.recyclerview.widget.RecyclerView

import com.base.utils.upperCaseFirstLetters
import com.peldeto.mym.R

import java.util.Locale

class CountriesAdapter(
    private val context: Context,
    private val countriesList: List<Locale>,
    var selectedPosition: Int,
    var listener: OnLocaleItemClickListener
) : RecyclerView.Adapter<CountriesAdapter.CountriesListHolder>() {

    /**
     * Set in onCreateViewHolder, which runs before any onBindViewHolder, so it is ready by the
     * time rows are bound.
     */
    private lateinit var mContext: Context

    class CountriesListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var view: View = itemView
        val radioButton: AppCompatRadioButton = itemView.findViewById(R.id.radioButton)

        fun initialize(item: Locale, action: OnLocaleItemClickListener, selectedPosition: Int, context: Context) {
            var countryName = item.getDisplayCountry(item).trim().upperCaseFirstLetters()
            val languageName = item.getDisplayLanguage(item).trim().upperCaseFirstLetters()
            // Only the exact locale string "fr_FR" takes its country label from a string resource,
            // with a trailing space before " (language)" is appended.
            countryName = if (item.toString() == "fr_FR") {
                "${context.resources.getString(R.string.DOM_France_Label)} "
            } else {
                countryName
            }

            radioButton.text = "$countryName ($languageName)"
            // Checked only on the row whose position equals selectedPosition; a negative value
            // leaves every row unchecked.
            radioButton.isChecked = adapterPosition == selectedPosition

            radioButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    action.onClick(item, adapterPosition)
                }
            })
        }
    }

    interface OnLocaleItemClickListener {
        fun onClick(locale: Locale, position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountriesListHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_country, parent, false)
        mContext = context
        return CountriesListHolder(view)
    }

    override fun onBindViewHolder(holder: CountriesListHolder, position: Int) {
        val item = countriesList[position]
        holder.initialize(item, listener, selectedPosition, mContext)
        // Set after initialize, so this listener handles taps. E.g. with row 2 selected, tapping
        // row 5 sets selectedPosition to 5 and rebinds rows 2 and 5, which unchecks row 2; a
        // negative old position skips the first refresh.
        holder.radioButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val tmpPosition = selectedPosition
                selectedPosition = position
                if (tmpPosition >= 0) {
                    notifyItemChanged(tmpPosition)
                }
                holder.radioButton.isChecked = true
                notifyItemChanged(position)
                listener.onClick(item, position)
            }
        })
    }

    override fun getItemCount(): Int {
        return countriesList.size
    }
}
