/*
 * Gives typed access to the child views of an already inflated stat block. The constructor finds
 * the circle, title, value and unit views inside the passed group, and the setters write straight
 * into them. The class is a ViewGroup with an empty onLayout, but every change lands on the passed
 * group's children, and hide hides that whole group.
 */
package com.peldeto.mym.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldeto.mym.R;

public class StatButtomViewItem extends ViewGroup {

	Context context;
	TextView title, valueView, unitView;
	ViewGroup root;
	View cercleView;

	public StatButtomViewItem(Context context, ViewGroup groupeView) {
		super(context);
		this.context = context;
		this.root = groupeView;
		cercleView = root.findViewById(R.id.cercleView);
		title = (TextView) root.findViewById(R.id.value);
		valueView = (TextView) root.findViewById(R.id.moyenne_value);
		unitView = (TextView) root.findViewById(R.id.unit);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
	}
	
	public void setColor(int id){
		valueView.setTextColor(id);
	}
	
	public void setCercleView(int id){
		cercleView.setBackground(context.getResources().getDrawable(id));
	}

	public void setTitle(String title) {
		this.title.setText(title);
	}
	
	public void setValue(String unit){
		valueView.setText(unit);
	}

	public void setUnit(String unit) {
		unitView.setText(unit.toUpperCase());	
	}

	public void hide() {
		root.setVisibility(View.INVISIBLE);
	}
}
