/*
 * Shows the user's cars in a list, followed by one extra "add vehicle" row that is represented by
 * a null entry at the end of the list. The constructor appends that null to the list it is given,
 * and setItems rebuilds the list with the null last before notifying. getView renders either a car
 * row, with a label or logo plus a selected or unselected icon chosen by comparing VINs with
 * CarRepository, or, for the null entry, the add row.
 */
package com.peldeto.mym.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.domain.repository.CarRepository;
import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mym.R;
import com.peldeto.mym.utilities.SharedPreferencesHelper;

import java.util.List;

import org.koin.java.KoinJavaComponent;

public class ListCarArrayAdapter extends ArrayAdapter<UserCarBO> {
    /**
     * Resolved from Koin when the adapter is built. getView reads the selected VIN from it on
     * every row bind.
     */
    private final CarRepository carRepository = KoinJavaComponent.get(CarRepository.class);
    private final Activity context;
    private List<UserCarBO> listCars;
    private SharedPreferencesHelper sharedPreferencesHelper;

    public ListCarArrayAdapter(Activity context, int resource, List<UserCarBO> items) {
        super(context, resource, items);
        this.context = context;
        // Shares the caller's list with the superclass, so the null appended next also adds one
        // entry to the caller's list and one row to the adapter count.
        this.listCars = items;
        items.add(null);
        sharedPreferencesHelper = SharedPreferencesHelper.getInstance(getContext());
    }

    /**
     * Stored in the row's tag so that recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        TextView text;
        ImageView image;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder viewHolder;

        if (rowView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.menu_list_car_item, null);
            viewHolder = new ViewHolder();

            viewHolder.text = rowView.findViewById(R.id.textItem);
            viewHolder.image = rowView.findViewById(R.id.imageItem);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }
        UserCarBO car = listCars.get(position);

        // Reset on every bind because a recycled row may come from any earlier item.
        viewHolder.image.setVisibility(View.VISIBLE);

        if(car != null) {

            // Eligible cars show the logo as a background with no text. Other cars show the brand
            // prefix, a space, then the short model, or the bare VIN when the short model is
            // empty.
            if(MymUserCarBOEligibility.isO2CEligible(car)) {
                viewHolder.text.setText(null);
                viewHolder.text.setBackgroundResource(R.drawable.ic_logo_o2c);
            } else {
                String carName = car.getShortModel();
                if (TextUtils.isEmpty(carName)) {
                    carName = car.getVin();
                } else {
                    carName = context.getString(R.string.current_car_brand_prefix) + " " + carName;
                }
                viewHolder.text.setText(carName);
                // Clears any logo background left behind by a recycled eligible row.
                viewHolder.text.setBackgroundResource(0);
            }

            // The VIN comparison ignores case, and only the car matching the repository's selected
            // VIN gets the filled icon.
            if(!car.getVin().equalsIgnoreCase(carRepository.getSelectedCarVin())){
                viewHolder.image.setImageResource(R.drawable.ic_car_unselected);
            }
            else
                viewHolder.image.setImageResource(R.drawable.ic_car);
        } else {
            String label;
            // The add-row title is upper-cased only when the brand_name string equals the literal
            // checked here, ignoring case.
            if("DS".equalsIgnoreCase(viewHolder.text.getContext().getString(R.string.brand_name)))
                label = viewHolder.text.getContext().getString(R.string.AddVehicle_PageTitle).toUpperCase();
            else
                label = viewHolder.text.getContext().getString(R.string.AddVehicle_PageTitle);
            viewHolder.text.setText(label);
            viewHolder.text.setBackgroundResource(0);
            viewHolder.image.setImageResource(R.drawable.ic_add_car);
        }

        return rowView;
    }

    /**
     * Clears the shared list in place, so the list first passed to the constructor changes too.
     * The trailing null is re-added on each call.
     */
    public void setItems(List<UserCarMergeBO> carList){
        listCars.clear();
        listCars.addAll(carList);
        listCars.add(null);
        notifyDataSetChanged();
    }
}
