/*
 * Row with a text label and a switch, built only from code through its single Context constructor.
 * init(Context) inflates the layout and caches both views. The public init(int, Boolean) then
 * fills them, and setListener forwards switch changes to the caller.
 */
package com.peldeto.mym.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.peldeto.mym.R;

public class SettingSwitchView extends LinearLayout {

    private TextView tvLabel;
    private SwitchCompat scSwitch;

    public SettingSwitchView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_setting_switch, this);
        findViewById();
    }

    /**
     * A no-argument overload, separate from View's findViewById(int), that caches the two child
     * views.
     */
    private void findViewById() {
        tvLabel = findViewById(R.id.tv_label);
        scSwitch = findViewById(R.id.sc_switch);
    }

    /**
     * isChecked is unboxed, so null throws. If a listener is already set and the checked state
     * changes, it fires here.
     */
    public void init(int labelId, Boolean isChecked) {
        tvLabel.setText(labelId);
        scSwitch.setChecked(isChecked);
    }

    /**
     * Set it after init, or the initial setChecked call will reach it.
     */
    public void setListener(CompoundButton.OnCheckedChangeListener listener) {
        scSwitch.setOnCheckedChangeListener(listener);
    }

}
