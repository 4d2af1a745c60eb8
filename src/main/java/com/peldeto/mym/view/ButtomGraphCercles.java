/*
 * Places circle label views along a RelativeLayout row, each centred horizontally on a given x
 * offset. addCercleView appends a new circle on each call. addOrUpdateCurrentCercleView keeps a
 * single tracked circle and removes the previous one from the row before adding its replacement.
 * Both size the circle from a dimension resource, choose a wider size and drawable for labels of
 * three or more characters, and apply a brand-specific text colour.
 */
package com.peldeto.mym.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.peldeto.mym.R;

public class ButtomGraphCercles {
	
	Context context;
	ViewGroup root;
	/**
	 * The circle made by the last addOrUpdateCurrentCercleView call; null until that method first
	 * runs.
	 */
	ButtomGraphCercleView currentCercle;
	
	public ButtomGraphCercles(Context context, ViewGroup groupeView) {
	   this.context = context;
	   root = groupeView;
   }


	public void addCercleView(String value, float barValue, float edgeMarge, int cercleID, int longCercleID, boolean isCurrentDay) {
		int cercleDiameter;
		if(value.length() >= 3){
			float width = context.getResources().getDimension(R.dimen.statButtomLongCercleWidth);
			// getDimension returns pixels, so dividing by density gives dp, truncated to an int,
			// which applyDimension turns back into pixels below. For example, a 25dp dimen at
			// density 1.5 gives 37.5px, which becomes 25 and then 37px.
			cercleDiameter = (int) (width / context.getResources().getDisplayMetrics().density);
		}
		else {
			float width = context.getResources().getDimension(R.dimen.statButtomCercleWidth);
			cercleDiameter = (int) (width / context.getResources().getDisplayMetrics().density);
		}
		int cercleSizePix = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) cercleDiameter, context.getResources().getDisplayMetrics());
		
		// Subtracting half the size centres the circle on edgeMarge; for example, edgeMarge 100
		// and a 60px circle give a left margin of 70.
		int cercleMarge = (int) edgeMarge - cercleSizePix/2;
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(cercleSizePix, cercleSizePix); 
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.leftMargin = cercleMarge;

		ButtomGraphCercleView cercle = new ButtomGraphCercleView(context, value, barValue);
		if(value.length() >= 3){
			cercle.setBackgroundImage(context.getResources().getDrawable(longCercleID));
		}
		else 
			cercle.setBackgroundImage(context.getResources().getDrawable(cercleID));
		
		
			
		// The text colour changes only when the brand_name string equals DS, ignoring case, and
		// this circle is the current day.
		if ("DS".equalsIgnoreCase(context.getResources().getString(R.string.brand_name))  )            
	           if(isCurrentDay){
	        	   cercle.setTextColor(context.getResources().getColor(R.color.normalTextColorEtiquette)); 
	        	   }
		
		root.addView(cercle.getView(), params);
	}

	public void addOrUpdateCurrentCercleView(String value, float barValue, float edgeMarge, int cercleID, int longCercleID) {
	    int cercleDiameter;
		if(value.length() >= 3){
			float width = context.getResources().getDimension(R.dimen.statButtomLongCercleWidth);
			cercleDiameter = (int) (width / context.getResources().getDisplayMetrics().density);
		}
		else {
			float width = context.getResources().getDimension(R.dimen.statButtomCercleWidth);
			cercleDiameter = (int) (width / context.getResources().getDisplayMetrics().density);
		}
		
		int cercleSizePix = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) cercleDiameter, context.getResources().getDisplayMetrics());
		int cercleMarge = (int) edgeMarge - cercleSizePix/2;
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(cercleSizePix, cercleSizePix);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.leftMargin = cercleMarge;
		//remove existing cercle
		if(currentCercle != null) root.removeView(currentCercle.getView());
		currentCercle = new ButtomGraphCercleView(context, value, barValue);
		
		currentCercle.setBackgroundImage(context.getResources().getDrawable(cercleID));
		currentCercle.show();
		
		if(value.length() >= 3){
			currentCercle.setBackgroundImage(context.getResources().getDrawable(longCercleID));
		}
		else 
			currentCercle.setBackgroundImage(context.getResources().getDrawable(cercleID));
		
		// Unlike addCercleView, this colour depends on the brand check alone, with no current-day
		// condition.
		if ("DS".equalsIgnoreCase(context.getResources().getString(R.string.brand_name))  )            
		        	   currentCercle.setTextColor(context.getResources().getColor(R.color.normalTextColorEtiquette)); 
		
		root.addView(currentCercle.getView(), params);

	}

	public void hideCurrentCercle() {
		if(currentCercle != null) currentCercle.hide();
	}

}
