package com.peldeto.mym.activity.trips;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.peldeto.profile.interfaces.bo.TripCategory;

import java.util.List;

/**
 * Single-choice list of trip categories; only checking a row, not unchecking it, is reported to
 * the listener.
 */
public class CategoriesAdapter extends ArrayAdapter<TripCategory> {
    public interface CategoriesAdapterListener {
        public void onCategorySelected(TripCategory category);
    }

    private List<TripCategory> items;
    private TripCategory selectedCategory;
    private CategoriesAdapterListener listener;

    /**
     * @param context the current context
     * @param resource the resource ID for a layout file containing a TextView to use when
     * instantiating views.
     * @param textViewResourceId the id of the TextView within the layout resource to be populated
     * @param objects the objects to represent in the ListView
     */
    public CategoriesAdapter(Context context, int resource, int textViewResourceId, List<TripCategory> objects, TripCategory selectedCategory, CategoriesAdapterListener listener) {
        super(context, resource, textViewResourceId, objects);
        this.items = objects;
        this.selectedCategory = selectedCategory;
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CheckedTextView checkedTextView = (CheckedTextView) super.getView(position, convertView, parent);
        checkedTextView.setText(items.get(position).getLabel());

        checkedTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles first, so a click on an already checked row unchecks it and sends no
                // callback.
                checkedTextView.setChecked(!checkedTextView.isChecked());

                // The checked row becomes the selection; the other rows bind again unchecked.
                if (checkedTextView.isChecked()) {
                    selectedCategory = items.get(position);
                    notifyDataSetChanged();
                }

                if (CategoriesAdapter.this.listener != null && checkedTextView.isChecked()) {
                    CategoriesAdapter.this.listener.onCategorySelected(items.get(position));
                }
            }
        });

        // With a selected category, the row with the same id is checked and the rest unchecked;
        // with none, the last row is checked by default and the rest unchecked.
        if (selectedCategory != null) {
            if (items.get(position).getId() == selectedCategory.getId()) {
                checkedTextView.setChecked(true);
            }
            else {
                checkedTextView.setChecked(false);
            }
        }
        else {
            checkedTextView.setChecked(position == items.size() - 1);
        }

        return checkedTextView;
    }
}
