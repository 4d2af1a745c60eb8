package com.peldeto.mym.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mym.R;

/**
 * The class whose aim is to set the display of a car.
 *
 */

public class ItemSelectCar extends LinearLayout {

    private Context ctx;

    private TextView tvName;
    private ImageView ivCheck;

    /**
     * Constructor of ItemSelectCar class.
     * @param context
     */
    public ItemSelectCar(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Method with the aim of initializing the display of the view.
     * @param ctx
     */
    private void initView(Context ctx) {
        this.ctx = ctx;
        LayoutInflater.from(ctx).inflate(R.layout.item_select_car, this, true);
        this.setOrientation(HORIZONTAL);
        findViewById();
    }

    /**
     * Method that takes care to associate object graphics.
     */
    private void findViewById() {
        tvName = (TextView) findViewById(R.id.textItem);
        ivCheck = (ImageView) findViewById(R.id.imageItem);
    }

    /**
     * Method that takes care to set view.
     * @param car
     * @param vinCurrentCar
     */
    public void setView(UserCarBO car, String vinCurrentCar) {
        // Falls back to the VIN when no short model exists; otherwise the brand prefix and model
        // are joined by one space.
        tvName.setText(TextUtils.isEmpty(car.getShortModel()) ? car.getVin() : ctx.getString(R.string.current_car_brand_prefix) + " " + car.getShortModel());
        ivCheck.setImageResource(R.drawable.ic_car);
        // The VIN comparison ignores case; a null car VIN throws, while a null current VIN simply
        // marks the car unselected.
        if(car.getVin().equalsIgnoreCase(vinCurrentCar))
            ivCheck.setImageResource(R.drawable.ic_car);
        else
            ivCheck.setImageResource(R.drawable.ic_car_unselected);
    }
}
