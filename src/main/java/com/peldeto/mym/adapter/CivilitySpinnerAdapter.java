/*
 * Builds the rows of a title (civility) spinner from the culture configuration service and keeps a
 * parallel list that maps each row to an EnumUserTitle. The constructor runs initCivility once,
 * which fills items and userAvailableTitles in lockstep and then pushes the labels into the
 * ArrayAdapter's own storage. getTitle turns a selected row back into a title, and
 * getPosition(EnumUserTitle) goes the other way by matching the displayed label. When the config
 * returns a list, row 0 is a placeholder paired with a null title.
 */
package com.peldeto.mym.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.peldeto.cultureconfigurationinterfacelib.exceptions.NoCultureConfigFileException;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.user.iuser.bo.EnumUserTitle;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.R;

import java.util.ArrayList;
import java.util.List;

public class CivilitySpinnerAdapter extends ArrayAdapter<String> {

    /**
     * Starts empty, so a missing config file or a null civility list still leaves a valid adapter
     * with zero rows.
     */
    private List<String> items = new ArrayList<>();
    /**
     * Uses the same indices as items. It stays null if the service returns no list, in which case
     * getTitle logs and returns null.
     */
    private List<EnumUserTitle> userAvailableTitles;
    private Context context;
    private CultureConfigurationService cultureService;

    public CivilitySpinnerAdapter(Context context, CultureConfigurationService cultureService) {
        super(context, R.layout.item_spinner);
        this.context = context;
        this.cultureService = cultureService;
        initCivility();
        setDropDownViewResource(R.layout.item_dropdown_spinner);
    }

    /**
     * Count and item come from items, not from the superclass storage. Both hold the same labels
     * because initCivility ends with addAll(items).
     */
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    private void initCivility(){
        // call culture config service
        try {
            cultureService.initialize();
            List<String> availableCivilities = cultureService.getAvailableCivilities();
            if(availableCivilities != null) {
                // Capacity is one more than the config list, to make room for the placeholder row.
                items = new ArrayList<>(availableCivilities.size() + 1);
                userAvailableTitles = new ArrayList<>(availableCivilities.size() + 1);
                // The placeholder label gets " *" appended, and getPosition must build the same
                // string to find row 0.
                items.add(context.getResources().getString(R.string.Register_Placeholder_Civility) + " *");
                userAvailableTitles.add(null);
                // Matching is case-insensitive against enum names, and unknown strings are skipped
                // in both lists, so indices stay aligned. Example: ["mrs", "MR", "XYZ"] yields
                // rows [placeholder *, Mrs, Mr] and titles [null, MRS, MR], so getTitle(2) is MR.
                // Duplicate config entries give duplicate rows, and label lookup finds the first
                // of them.
                for (String ut : availableCivilities) {
                    if (EnumUserTitle.MR.name().equalsIgnoreCase(ut)) {
                        items.add(context.getResources().getString(R.string.Common_Mr));
                        userAvailableTitles.add(EnumUserTitle.MR);
                    } else if (EnumUserTitle.MRS.name().equalsIgnoreCase(ut)) {
                        items.add(context.getResources().getString(R.string.Common_Mrs));
                        userAvailableTitles.add(EnumUserTitle.MRS);

                    } else if (EnumUserTitle.MISS.name().equalsIgnoreCase(ut)) {
                        items.add(context.getResources().getString(R.string.Common_Miss));
                        userAvailableTitles.add(EnumUserTitle.MISS);

                    } else if (EnumUserTitle.MS.name().equalsIgnoreCase(ut)) {
                        items.add(context.getResources().getString(R.string.Common_Ms));
                        userAvailableTitles.add(EnumUserTitle.MS);

                    } else if (EnumUserTitle.OTHER.name().equalsIgnoreCase(ut)) {
                        items.add(context.getResources().getString(R.string.Common_Civility_Other));
                        userAvailableTitles.add(EnumUserTitle.OTHER);
                    }
                }
            }
        } catch (NoCultureConfigFileException e) {
            // A missing config file is only logged, and items keeps what it held before the try,
            // which is empty.
            Logger.get().e(getClass(), " ", "initCivility", "No culture configuration file found", e);
        }
        // Copies the labels into the ArrayAdapter storage, which the inherited getPosition(String)
        // searches.
        addAll(items);
    }

    /**
     * Any failure, such as an out-of-range position or a null title list, is logged and yields
     * null, the same value as the placeholder row.
     */
    public EnumUserTitle getTitle(int pos) {
        EnumUserTitle title = null;
        try {
            title = userAvailableTitles.get(pos);
        } catch(Exception e) {
            Logger.get().e(getClass()," ", "getTitle", "Cannot set title on UserBO", e);
        }
        return title;
    }

    /**
     * Looks up by displayed label, so -1 comes back when that title was not in the config. A null
     * or unlisted title searches for the placeholder with its " *" suffix, which matches row 0.
     */
    public int getPosition(EnumUserTitle t) {
        int position = -1;
        if(EnumUserTitle.MR == t) {
            position = getPosition(context.getResources().getString(R.string.Common_Mr));
        } else if(EnumUserTitle.MISS == t) {
            position = getPosition(context.getResources().getString(R.string.Common_Miss));
        } else if(EnumUserTitle.MRS == t) {
            position = getPosition(context.getResources().getString(R.string.Common_Mrs));
        } else if(EnumUserTitle.MS == t) {
            position = getPosition(context.getResources().getString(R.string.Common_Ms));
        } else if(EnumUserTitle.OTHER == t) {
            position = getPosition(context.getResources().getString(R.string.Common_Civility_Other));
        } else {
            position = getPosition(context.getResources().getString(R.string.Register_Placeholder_Civility) + " *");
        }
        return position;
    }
}
