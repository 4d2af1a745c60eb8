/*
 * Binds a header tab's icon and title view, both found inside the passed view, and switches them
 * between an active and a disabled look. The constructor applies the look that matches its active
 * flag and sets the title. setSelected and setInselected later swap the stored icon drawable and
 * the title colour together and record the state in the active field.
 */
package com.peldeto.mym.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldeto.mym.R;

public class StatHeaderViewItem extends ViewGroup {

	Context context;
	TextView titleView;
	ImageView icon;
	View groupeView;
	int activeDrawable, disableDrawable;
	boolean active;

	public StatHeaderViewItem(Context context, View groupeView, int activeDrawable,
			int disableDrawable, String title, boolean active) {
		super(context);
		this.context = context;
		icon = (ImageView) groupeView.findViewById(R.id.icon);
		titleView = (TextView) groupeView.findViewById(R.id.iteamTitle);
		if(active){
			icon.setImageResource(activeDrawable);
			titleView.setTextColor(context.getResources().getColor(R.color.bleuHeaderLabelGraph));
		}
		else {
			icon.setImageResource(disableDrawable);
			titleView.setTextColor(context.getResources().getColor(R.color.disabledHeaderItemColor));
		}
		titleView.setText(title);
		this.groupeView = groupeView;
		this.activeDrawable = activeDrawable;
		this.disableDrawable = disableDrawable;

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
	}
	
	public View getGroupeView(){
		return groupeView;
	}
	
	/**
	 * Reads the title back from the TextView, so it returns whatever text that view holds at the
	 * time of the call.
	 */
	public String getTitle(){
		return titleView.getText().toString();
	}
	
	public void setSelected(){
		active = true;
		icon.setImageResource(activeDrawable);
		titleView.setTextColor(context.getResources().getColor(R.color.bleuHeaderLabelGraph));
	}
	
	public void setInselected(){
		active = false;
		icon.setImageResource(disableDrawable);
		titleView.setTextColor(context.getResources().getColor(R.color.disabledHeaderItemColor));
	}
}
