/*
 * Adapter that shows each PlaceBO's name in the platform's single-text row, colored with
 * dealerColorSuggestion. A view holder is stored in the row's tag, so recycled rows skip both
 * inflation and the color setup and only get new text.
 */
package com.peldeto.mym.activity.dealer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.peldeto.mmx.dealers.idealers.bo.PlaceBO;
import com.peldeto.mym.R;

import java.util.List;

public class SuggestionsArrayAdapter extends ArrayAdapter<PlaceBO> {

    public SuggestionsArrayAdapter(Context context, int resource, List<PlaceBO> objects) {
        super(context, resource, objects);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflate view if there is no convert view to reuse
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            // The root of simple_list_item_1 is itself a TextView, which is why the row can be
            // cast directly below.
            convertView = layoutInflater.inflate(android.R.layout.simple_list_item_1, parent, false);

            // Initialize view holder and cache children
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.textName = (TextView)convertView;
            viewHolder.textName.setTextColor(ContextCompat.getColor(getContext(), R.color.dealerColorSuggestion));

            // Attaches the view holder
            convertView.setTag(viewHolder);
        }

        // Reuse existing view
        ViewHolder viewHolder = (ViewHolder)convertView.getTag();

        PlaceBO place = getItem(position);

        // Recycled rows keep their color, so only the text changes for each position.
        viewHolder.textName.setText(place.getName());

        return convertView;
    }

    class ViewHolder{
        TextView textName;
    }

}
