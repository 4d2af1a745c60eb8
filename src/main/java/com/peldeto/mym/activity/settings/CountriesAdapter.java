/*
 * Backs a RecyclerView of locales shown as radio buttons, with at most one checked. The
 * constructor copies the locales and records the index of the one matching currentLocale. Each
 * bind labels the row in that locale's own language and tints the button by its checked state. It
 * also installs a click handler that moves the selection, refreshes the old and new rows and
 * reports the position to the listener.
 */
package com.peldeto.mym.activity.settings;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peldeto.mym.R;
import com.peldeto.mym.utilities.WordUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class CountriesAdapter extends RecyclerView.Adapter<CountriesAdapter.MyViewHolder> {

    private List<Locale> list;
    private RecycleViewClickListener listener;
    /**
     * -1 means no row is checked. It stays -1 when currentLocale is null or nothing matches, and
     * the click handler then skips refreshing an old row.
     */
    private int selectedPosition = -1;
    private Context context;

    public interface RecycleViewClickListener {
        void onClick(int position);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private AppCompatRadioButton radioButton;

        MyViewHolder(View view) {
            super(view);
            radioButton = view.findViewById(R.id.radioButton);
        }

        void bind(Locale locale) {
            // The label has the form country + "(" + language + ")", with both names taken in the
            // locale's own language rather than the device's.
            String language = WordUtils.upperCaseFirstLetters(locale.getDisplayLanguage(locale)).trim();
            String country = WordUtils.upperCaseFirstLetters(locale.getDisplayCountry(locale));
            // For fr_FR only, the country name is replaced by a string resource followed by a
            // space.
            if (locale.toString().equals("fr_FR")) {
                country = context.getResources().getString(R.string.DOM_France_Label) + " ";
            }
            radioButton.setText(country + "(" + language + ")");
        }
    }


    CountriesAdapter(Context context, RecycleViewClickListener listener, List<Locale> list, Locale currentLocale) {
        this.context = context;
        this.listener = listener;
        // The locales are copied into a new list, so adding to or removing from the caller's list
        // afterwards does not change the rows.
        this.list = new ArrayList<>();
        int i = 0;
        for (Locale locale : list) {
            // Country and language are compared ignoring case. If several locales match, the loop
            // keeps overwriting, so the last match is selected.
            if (currentLocale != null && locale.getCountry().equalsIgnoreCase(currentLocale.getCountry()) && locale.getLanguage().equalsIgnoreCase(currentLocale.getLanguage()))
                selectedPosition = i;
            this.list.add(locale);
            i++;
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_country, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.bind(list.get(position));
        // Checked state is set on every bind because holders are recycled and may still show
        // another row's state.
        holder.radioButton.setChecked(position == selectedPosition);
        // The minus sign negates state_checked. The first state set matches unchecked buttons and
        // takes UnSelectedCountryColor, and the second matches checked buttons.
        int[][] states = {{-android.R.attr.state_checked}
                , {android.R.attr.state_checked}};
        int[] colors = {context.getResources().getColor(R.color.UnSelectedCountryColor)
                , context.getResources().getColor(R.color.SelectedCountryColor)};
        ColorStateList myList = new ColorStateList(states, colors);
        CompoundButtonCompat.setButtonTintList(holder.radioButton, myList);

        (holder.radioButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Updating old as well as new positions  and Informing the RecyclerView that the data at
                // selectedPosition has changed. This will trigger the creation or  binding of the item
                // at selectedPosition.
                int copyOfLastCheckedPosition = selectedPosition;
                selectedPosition = position;
                // The old row is rebound so its button turns unchecked. The new row is checked at
                // once and then rebound.
                if (copyOfLastCheckedPosition >= 0)
                    notifyItemChanged(copyOfLastCheckedPosition);
                holder.radioButton.setChecked(true);
                notifyItemChanged(position);

                // Notify the listener of the new selection
                listener.onClick(position);
            }
        });
    }


    @Override
    public int getItemCount() {
        return list.size();
    }
}
