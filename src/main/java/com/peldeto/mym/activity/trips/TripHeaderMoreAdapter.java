package com.peldeto.mym.activity.trips;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.peldeto.mym.R;

import java.util.List;

/**
 * Rows of the trips header "more" menu: one label each, in the header menu row layout, whose icon
 * stays hidden.
 */
public class TripHeaderMoreAdapter extends ArrayAdapter<String> {

    public TripHeaderMoreAdapter(Context context, List<String> values) {
        super(context, R.layout.item_trips_header_more, R.id.text, values);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        view.findViewById(R.id.icon).setVisibility(View.GONE);
        return view;
    }
}
