/*
 * Feeds a category chooser with the given categories plus one trailing null entry, which renders
 * as a separate manage-categories row. Labels come from the view model. The check mark follows the
 * selected category or, when there is none, the first row. A click toggles a row's check mark and,
 * when it becomes checked, reports the choice back to the view model.
 */
package com.peldeto.mym.smartapps.view.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckedTextView

import com.base.domain.entities.TripCategoryMyM
import com.peldeto.mym.smartapps.R
import com.peldeto.mym.smartapps.view.viewmodel.TripsDetailsViewModel

class TripDetailCategoryAdapter(context: Context, resource: Int, textViewResourceId: Int, objects: ArrayList<TripCategoryMyM?>,
                                selectedCategory: TripCategoryMyM?, tripsDetailsViewModel: TripsDetailsViewModel
):
  ArrayAdapter<TripCategoryMyM?>(context, resource, textViewResourceId, objects)
{
  private var items: ArrayList<TripCategoryMyM?>? = null
  private var TYPE_NORMAL:Int = 0
  private val TYPE_SETTINGS:Int = 1

  private var selectedCategory:TripCategoryMyM? = null
  private var tripsDetailsViewModel:TripsDetailsViewModel
  init
  {
    // The caller's list is kept by reference, so the null appended below is added to that list
    // too.
    items = objects
    //make NULL last item
    items?.add(null)
    this.selectedCategory = selectedCategory
    this.tripsDetailsViewModel = tripsDetailsViewModel
  }

  override fun getCount(): Int
  {
    return items?.size?:0
  }

  override fun getViewTypeCount(): Int
  {
    return 2
  }

  override fun getItemViewType(position: Int): Int
  {
    // Only the trailing null yields TYPE_SETTINGS, so the two view types match getViewTypeCount.
    return if (getItem(position)!=null) TYPE_NORMAL else TYPE_SETTINGS
  }

  override fun getView(position: Int, convertView: View?, parent: ViewGroup)
  : View
  {
    var view = if (TYPE_NORMAL == getItemViewType(position))
    {
      (convertView as CheckedTextView? ?: LayoutInflater.from(context).inflate(R.layout.item_trip_choice_category,
        parent,
        false) as CheckedTextView).apply {
        val currentCategory = items?.get(position)
        text = tripsDetailsViewModel.getCategoryLabel(currentCategory)
        if (selectedCategory != null)
        {
          // Besides plain id matches, a selected id of -1 checks the row whose category id is 0.
          isChecked = selectedCategory?.run{
            currentCategory?.id== this.id||
                    id==-1&&currentCategory?.id==0
          } ?: false
        }
        else
        {
          isChecked = position == 0
        }
      }
    }
    else
    {
      (LayoutInflater.from(context).inflate(R.layout.item_trip_choice_category_manage, parent, false) as CheckedTextView)
        .apply { setText(R.string.activity_trip_category_manage) }
    }
    // Unchecking only flips the mark without notifying anyone; checking the null row reports -1 to
    // the view model.
    view?.setOnClickListener(){
      view.isChecked = !view.isChecked
      if (view.isChecked)
      {
        if(items?.get(position)==null)
        {
          tripsDetailsViewModel.onCategorySelected(-1)
        }
        else
        {
          tripsDetailsViewModel.onCategorySelected(items!![position])
        }
      }
    }
    return view
  }
}
