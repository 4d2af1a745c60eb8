/*
 * Shows a duration given in hours as up to three number-and-label pairs inside an existing stat
 * block. The constructor finds the block's children, then sets their colour, circle drawable and
 * title. setData splits the duration with CalendarUtils and puts the largest non-zero unit in the
 * first pair. It hides the first pair when both the month and day parts are zero.
 */
package com.peldeto.mym.view;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldeto.mym.R;
import com.peldeto.mym.utilities.CalendarUtils;

public class StatButtomViewItemDuration extends ViewGroup {

	Context context;
	TextView title, hours, minutes, days, hoursLabel, minLabel, daysLabel;
	ViewGroup root;
	View cercleView;
	

	public StatButtomViewItemDuration(Context context, ViewGroup groupeView,
			int color, int cercleColor, String title) {
		super(context);
		this.context = context;
		this.root = groupeView;
		cercleView = root.findViewById(R.id.cercleView);
		hours = (TextView) root.findViewById(R.id.hours);
		days = (TextView) root.findViewById(R.id.days);
		minutes = (TextView) root.findViewById(R.id.mins);
		daysLabel = (TextView) root.findViewById(R.id.daysLabel);
		hoursLabel = (TextView) root.findViewById(R.id.hoursLabel);
		minLabel = (TextView) root.findViewById(R.id.minsLabel);
		this.title = (TextView) root.findViewById(R.id.value);	

		setColor(color);
		// Set circle background drawable
		setCercleView(cercleColor);
		setTitle(title);
	}

	public void setTitle(String title){
		this.title.setText(title);
	}
	
	public void setColor(int id) {
		hours.setTextColor(id);
		days.setTextColor(id);
		minutes.setTextColor(id);
	}

	public void setCercleView(int id) {
		cercleView.setBackground(context.getResources().getDrawable(id));
	}
	

	public void setData(float duration, String period) {
		String[] units = { getContext().getString(R.string.Common_Time_Month_Short).toUpperCase(),
				getContext().getString(R.string.Common_Time_Day_Short).toUpperCase(),
				getContext().getString(R.string.Common_Time_Hour_Short).toUpperCase(), ""
		};
		
		// Hours become whole seconds, dropping any fraction, then milliseconds: 1.5 becomes 5400 s
		// and then 5,400,000 ms. The branches below read the result as months, days, hours and
		// minutes at indexes 0 to 3.
		long[] times = CalendarUtils.getInstance().getMonthsDaysHoursMinutesSeconds(
				(long) (duration * 3600) * DateUtils.SECOND_IN_MILLIS);
		
		days.setVisibility(View.VISIBLE);
		daysLabel.setVisibility(View.VISIBLE);
		// When months are present, the pairs show months, days and hours, and the last label holds
		// only the period, so minutes are not shown.
		if (times[0] > 0) { // show months
			days.setText(String.valueOf(times[0]));
			daysLabel.setText(units[0]);
			hours.setText(String.valueOf(times[1]));
			hoursLabel.setText(units[1]);
			minutes.setText(String.valueOf(times[2]));
			minLabel.setText("/"+ period);
		} else if (times[1] > 0) { // show days
			days.setText(String.valueOf(times[1]));
			daysLabel.setText(units[1]);
			hours.setText(String.valueOf(times[2]));
			hoursLabel.setText(units[2]);
			// Minutes are padded to two digits, so 5 shows as 05; units[3] is empty, which leaves
			// the label as a slash followed by the period.
			minutes.setText(String.format("%02d",times[3]));
			minLabel.setText(units[3] + "/" + period);
		} else {
			// The days pair is set GONE here; each setData call makes it visible again before
			// choosing the units.
			days.setVisibility(View.GONE);
			daysLabel.setVisibility(View.GONE);
			hours.setText(String.valueOf(times[2]));
			hoursLabel.setText(units[2]);
			minutes.setText(String.format("%02d", times[3]));
			minLabel.setText(units[3] + "/" + period );
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
	}

}
