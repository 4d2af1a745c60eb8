/*
 * Wraps one inflated circle layout that holds a text label and a background image, ready for a
 * caller to place in its own parent. The constructor inflates the layout with no parent, finds
 * both children and shows the given text. The other methods only change the text, the text colour,
 * the background or the visibility of that single view.
 */
package com.peldeto.mym.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldeto.mym.R;

public class ButtomGraphCercleView {
	
	Context context;
	View view;
	TextView value;
	ImageView backgroundImage;
	float barValue;
	ViewGroup root;
	
	public ButtomGraphCercleView(Context context, String value, float barValue){
		this.context = context;
	    LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    
	    view = inflater.inflate(R.layout.graph_buttom_cercle, null);
	   
		this.value = (TextView)view.findViewById(R.id.value);
		this.backgroundImage = (ImageView)view.findViewById(R.id.backgroundImage);
		this.barValue = barValue;
		update(value,barValue);

	}

	
	/**
	 * Only the text is applied; this method ignores the barValue argument.
	 */
	public void update(String value, float barValue){
		this.value.setText(value);
	}
	
	public void setTextColor(int color){
		value.setTextColor(color);
	}
	
	public void setBackgroundImage(Drawable drawable){
			backgroundImage.setBackground(drawable);
	}
	
	public void setValue(String value2) {
		value.setText(value2);
	}


	public View getView() {
		return view;
	}
	
	public void hide(){
		view.setVisibility(View.INVISIBLE);
	}
	
	public void show(){
		view.setVisibility(View.VISIBLE);
	}

}
