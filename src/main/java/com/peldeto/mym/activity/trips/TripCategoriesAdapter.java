/*
 * Lists trip categories as checkable rows plus one final "configure" row. Each category row is
 * checked when it matches the selected category. Clicking a row toggles its check, and a row that
 * ends up checked is reported to the listener. The two row kinds use separate view types, so a
 * recycled category row never arrives as a configure row.
 */
package com.peldeto.mym.activity.trips;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.peldeto.mym.R;
import com.peldeto.mmx.user.iuser.bo.TripCategory;

import java.util.List;

class TripCategoriesAdapter extends ArrayAdapter<TripCategory> {
    public interface CategoriesAdapterListener {
        void onCategorySelected(TripCategory category);
    }

    private List<TripCategory> items;
    private TripCategory selectedCategory;
    private CategoriesAdapterListener listener;
    /**
     * The values 0 and 1 must stay below the count of 2 returned by getViewTypeCount.
     */
    private int TYPE_NORMAL = 0;
    private int TYPE_SETTINGS = 1;

    /**
     * @param context the current context
     * @param resource the resource ID for a layout file containing a TextView to use when
     * instantiating views.
     * @param textViewResourceId the id of the TextView within the layout resource to be populated
     * @param objects the objects to represent in the ListView
     */
    public TripCategoriesAdapter(Context context, int resource, int textViewResourceId, List<TripCategory> objects, TripCategory selectedCategory, CategoriesAdapterListener listener) {
        // The list passed in gets a null appended below, so it must accept additions.
        super(context, resource, textViewResourceId, objects);
        this.items = objects;
        // Trailing null entry stands for the "configure" row
        this.items.add(null);
        this.selectedCategory = selectedCategory;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The null entry added in the constructor is the only settings row.
        return getItem(position) != null ? TYPE_NORMAL : TYPE_SETTINGS;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int itemType = getItemViewType(position);

        final CheckedTextView checkedTextView;
        // Category rows reuse convertView, while the configure row is inflated fresh every time.
        if (TYPE_NORMAL == itemType) {
            if (convertView == null) {
                checkedTextView = (CheckedTextView) LayoutInflater.from(getContext()).inflate(R.layout.item_trip_choice_category, parent, false);
            }
            else {
                checkedTextView = (CheckedTextView)convertView;
            }

            TripCategory category = items.get(position);
            checkedTextView.setText(TripsProvider.getCategoryLabel(checkedTextView.getContext(), category));

            if (selectedCategory != null && category != null) {
                // A selected id of -1 also checks the category with id 0. For example,
                // selectedCategory id -1 checks the row whose category id is 0.
                if (category.getId() == selectedCategory.getId() ||
                        (selectedCategory.getId() == -1 && category.getId() == 0)) {
                    checkedTextView.setChecked(true);
                }
                else {
                    checkedTextView.setChecked(false);
                }
            }
            else if (selectedCategory == null) {
                // With no selected category, the first row is checked by default and every other
                // category row is unchecked.
                checkedTextView.setChecked(position == 0);
            }
        }
        else {
            checkedTextView = (CheckedTextView)LayoutInflater.from(getContext()).inflate(R.layout.item_trip_choice_category_manage, parent, false);
            checkedTextView.setText(R.string.Common_Configure);
        }

        checkedTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkedTextView.setChecked(!checkedTextView.isChecked());

                if (TripCategoriesAdapter.this.listener != null && checkedTextView.isChecked()) {
                    // For the configure row, items.get(position) is the trailing null, so the
                    // listener receives null.
                    TripCategoriesAdapter.this.listener.onCategorySelected(items.get(position));
                }
            }
        });

        return checkedTextView;
    }
}
