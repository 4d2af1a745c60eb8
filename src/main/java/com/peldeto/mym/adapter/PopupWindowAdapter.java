/*
 * Renders a list of Item entries, each an icon plus a text, as rows of a popup menu. Each Item
 * also carries an integer action that callers can read back from the chosen entry. getView
 * inflates a row once, caches its views in a TripHeaderHolder tag, and then binds icon and text by
 * position.
 */
package com.peldeto.mym.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldeto.mym.R;

import java.util.List;

public class PopupWindowAdapter extends ArrayAdapter<PopupWindowAdapter.Item> {

    private Context context;
    /**
     * The same list is handed to the superclass, so getView and the inherited count read identical
     * data.
     */
    private final List<Item> values;

    public PopupWindowAdapter(Context context, List<Item> values) {
        super(context, R.layout.item_trips_header_more, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TripHeaderHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_trips_header_more, parent, false);
            holder = new TripHeaderHolder();
            holder.texte = convertView.findViewById(R.id.text);
            holder.icon = convertView.findViewById(androidx.work.R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (TripHeaderHolder) convertView.getTag();
        }
        Item item = values.get(position);

        // idDrawable must be a drawable resource id. Setting it on every bind keeps recycled rows
        // from showing an old icon.
        holder.icon.setImageResource(item.getIdDrawable());
        holder.texte.setText(item.getText());
        return convertView;
    }

    public static class TripHeaderHolder {
        ImageView icon;
        TextView texte;
    }

    public static class Item {
        /**
         * A caller-chosen code that getView does not read.
         */
        private int action;
        private String text;
        private int idDrawable;

        public Item(int action, String text, int idDrawable) {
            this.action = action;
            this.text = text;
            this.idDrawable = idDrawable;
        }

        public int getAction() {
            return action;
        }

        public String getText() {
            return text;
        }

        public int getIdDrawable() {
            return idDrawable;
        }
    }
}
