/*
 * Renders a list of strings as dialog rows, each with a leading icon that marks whether it is the
 * chosen row, in a shared text style.
 */
package com.base.view.adapter

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.peldeto.mym.R
import com.peldeto.mym.utilities.UIUtils

class ArrayAdapterWithIcon(
    context: Context, items: List<String>,
    private val itemSelected: Int,
    private val iconSelected: Int,
    private val iconNotSelected: Int
) :
    ArrayAdapter<String>(
        context,
        android.R.layout.select_dialog_item,
        items
    ) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The platform select_dialog_item layout supplies the text1 TextView.
        val view = super.getView(position, convertView, parent)
        val textView = view.findViewById<TextView>(android.R.id.text1)
        // Only the row at itemSelected gets iconSelected; the zeros leave top, right and bottom
        // empty, so a reused view never keeps an old icon.
        if (position == itemSelected) {
            textView.setCompoundDrawablesWithIntrinsicBounds(iconSelected, 0, 0, 0)
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(iconNotSelected, 0, 0, 0)
        }
        // 12 dp converted to pixels for this screen, e.g. 24 px at density 2.
        textView.compoundDrawablePadding =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                12f,
                context.resources.displayMetrics
            ).toInt()
        // Uses the style-only setTextAppearance when hasMarshmallow() is true, else the older
        // overload that also takes a context.
        if (UIUtils.hasMarshmallow()) {
            textView.setTextAppearance(R.style.SettingsUnitPopupStyle)
        } else {
            textView.setTextAppearance(context, R.style.SettingsUnitPopupStyle)
        }
        return view
    }
}
