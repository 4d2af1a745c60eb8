package com.peldeto.mym.smartapps.view.adapters

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.base.domain.entities.TripCategoryMyM
import com.peldeto.mmx.user.iuser.bo.TripCategory
import com.peldeto.mym.smartapps.R
import com.peldeto.mym.view.CustomTextView

class TripCategoriesAdapter(private val context: Context, private var dataSet: List<TripCategoryMyM>, private val callback: CallBack) :
    RecyclerView.Adapter<TripCategoriesAdapter.ViewHolder>() {

    private val categoriesColors = intArrayOf(
        R.color.CatSixColour,
        R.color.CatSvnColour,
        R.color.CatEightColour,
        R.color.CatNineColour,
        R.color.CatTenColour
    )


    /**
     * Provide a reference to the type of views that you are using
     * (custom ViewHolder).
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val shortLabel: CustomTextView = view.findViewById(R.id.txt_category_short_label)
        val label: CustomTextView = view.findViewById(R.id.txt_category_label)
        val switch: SwitchCompat = view.findViewById(R.id.icon_switch)

    }

    interface CallBack {
        fun onCheckedChanged(category: TripCategoryMyM, isChecked: Boolean)
        fun onLabelClick(textLabel: TextView, category: TripCategoryMyM)
    }

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        // Create a new view, which defines the UI of the list item
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_trip_manage_category, viewGroup, false)

        return ViewHolder(view)
    }

    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {

        val category = dataSet[position]
        viewHolder.switch.setOnCheckedChangeListener(null)
        viewHolder.switch.isChecked = category.isEnabled
        // An enabled switch is locked once no more than MIN_CATEGORIES_ENABLED categories are
        // enabled, so the last two can't be turned off; disabled ones stay toggleable.
        viewHolder.switch.isEnabled =
            getCountChecked() > MIN_CATEGORIES_ENABLED || category.isEnabled != true
        // The listener is set after isChecked so restoring a recycled row's state doesn't report a
        // change through the callback.
        viewHolder.switch.setOnCheckedChangeListener { _, isChecked ->
            callback.onCheckedChanged(category, isChecked)
        }
        viewHolder.shortLabel.text = category.shortLabel
        viewHolder.label.text = getCategoryLabel(context, category.toMMX())

        when {
            /**
             * Add click listener to category name label of all categories except the first
             */
            position > 0 -> {
                viewHolder.label.setOnClickListener {
                    callback.onLabelClick(it as TextView, category)
                }
            }
            else -> viewHolder.label.setOnClickListener(null)
        }

        when {
            /**
             * First category can't be renamed; it gets its own sticker and label color.
             */
            position == 0 -> {
                viewHolder.shortLabel.setBackgroundResource(R.drawable.allow_black_sticker_background)
                viewHolder.label.setTextColor(context.getColor(R.color.colorPrimary))
                viewHolder.shortLabel.alpha = 1F
            }
            else -> {
                viewHolder.label.setTextColor(context.getColor(R.color.GuideTextColor))
                viewHolder.shortLabel.setBackgroundResource(R.drawable.category_sticker_background)
                if (category.isEnabled) {
                    viewHolder.shortLabel.alpha = 1F
                } else {
                    viewHolder.shortLabel.alpha = .3F
                }
            }
        }
        viewHolder.shortLabel.setTextColor(context.getColor(R.color.white))

        // The sticker drawable set above must resolve to a GradientDrawable, otherwise this cast
        // throws.
        val currentCategoryBag = viewHolder.shortLabel.background.current as GradientDrawable
        // Colors are picked by position, so the list must hold at most five categories or this
        // index throws.
        currentCategoryBag.setColor(ContextCompat.getColor(context, categoriesColors[position]))
    }

    fun updateData(data: List<TripCategoryMyM>) {
        dataSet = data
        // Every row is rebound, which also refreshes the switch locks that depend on the enabled
        // count.
        notifyDataSetChanged()
    }

    // Return the size of your dataset (invoked by the layout manager)
    override fun getItemCount() = dataSet.size

    private fun renameShortLabels(currentCategory: TripCategoryMyM): String {
        dataSet.forEach {
            // Only when another category shares this short label and the label has more than
            // LABEL_MIN_LENGTH characters, e.g. "Work" becomes "Wo".
            if (((currentCategory.label?.length ?: 0) > LABEL_MIN_LENGTH) && (it.id != currentCategory.id) && it.shortLabel == currentCategory.shortLabel) {
                return currentCategory.label?.substring(0, 2)?.capitalize() ?: currentCategory.shortLabel ?: ""
            }
        }
        return currentCategory.shortLabel ?: ""
    }

    private fun getCountChecked(): Int {
        return dataSet.count { it.isEnabled }
    }

    fun getCategoryLabel(context: Context, category: TripCategory?): String? {
        // A category whose short label matches the unknown string, ignoring case, or a null one,
        // shows the full unknown name.
        return if (category == null || context.getString(R.string.app_category_unknown)
                .equals(category.shortLabel, true)
        ) context.getString(
            R.string.app_category_unknown_full_name
        ) else category.label
    }

    companion object {

        const val LABEL_MIN_LENGTH = 1

        const val MIN_CATEGORIES_ENABLED = 2
    }
}
