package com.peldeto.mym.activity.trips;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldeto.mym.R;

import java.util.List;

/**
 * Rows of the trips "more" menu (CSV export, help, settings): one label each, in the row layout
 * of the other header menus, without an icon.
 */
public class TripHeaderMoreAdapter extends ArrayAdapter<String> {

    public TripHeaderMoreAdapter(Context context, List<String> values) {
        super(context, R.layout.item_trips_header_more, values);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_trips_header_more, parent, false);
            ((ImageView) view.findViewById(R.id.icon)).setVisibility(View.GONE);
        }
        ((TextView) view.findViewById(R.id.text)).setText(getItem(position));
        return view;
    }
}
