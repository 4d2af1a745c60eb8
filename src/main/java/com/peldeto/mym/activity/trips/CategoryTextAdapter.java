/*
 * Builds list rows that show an icon and a label for one of two actions, modify or delete. Row
 * views are recycled through a holder kept in the view's tag.
 */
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

public class CategoryTextAdapter extends ArrayAdapter<String> {
    /**
     * Caches the two child views so that a recycled row skips findViewById.
     */
    static class CategoryTextHolder {
        TextView texte;
        ImageView icon;
    }

    Context context;
    private final List<String> values;

    public CategoryTextAdapter(Context context, List<String> values) {
        super(context, R.layout.item_trips_header_more, values);
        this.context = context;
        this.values = values;
    }



    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CategoryTextHolder holder = null;
        // Only a new row is inflated and given a holder; a recycled row already carries its holder
        // in the tag.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_trips_header_more, parent, false);
            holder = new CategoryTextHolder();
            holder.texte = (TextView)view.findViewById(R.id.text);
            holder.icon = (ImageView)view.findViewById(R.id.icon);
            view.setTag(holder);
        }
        else {
            holder = (CategoryTextHolder)view.getTag();
        }

        String s = values.get(position);
        // Only a value equal to the localized Modify string gets the modify icon and text. Any
        // other value, whatever it says, is drawn as Delete.
        if (s.equals(getContext().getString(R.string.Common_Modify))) {
            holder.icon.setImageResource(R.drawable.ic_modify);
            holder.texte.setText(getContext().getString(R.string.Common_Modify));
        }
        else {
            holder.icon.setImageResource(R.drawable.ic_delete);
            holder.texte.setText(getContext().getString(R.string.Common_Delete));
        }


        return view;
    }
}
