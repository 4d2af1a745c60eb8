/*
 * A settings screen whose save button exports the signed-in user's trips as an email attachment.
 * onCreateView inflates and keeps the root view, and onActivityCreated later finds the save button
 * inside it, so it relies on that order. The click runs export, which collects a VIN for each of
 * the user's cars, builds a dated file name, asks the car protocol service to write the trips
 * file, and opens an email with it only when a Uri comes back.
 */
package com.peldeto.mym.activity.settings;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldeto.carprotocol.strategy.service.CarProtocolStrategyService;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.utilities.PhoneUtils;
import com.peldeto.profile.interfaces.bo.UserCarBO;
import com.peldeto.profile.service.UserProfileService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DrivingDataSettingsFragment extends BaseFragment  {

	private TextView save;
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_driving_data_settings,
				container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		save = (TextView) rootView
				.findViewById(R.id.save);

		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				export();
			}
		});
	}
	
	private void export() {
		List<UserCarBO> userCars = UserProfileService.getInstance(getActivity()).listUserCars(getUserEmail());
		
		List<String> vins = new ArrayList<String>(userCars.size());
		
		for(UserCarBO userCarBO : userCars) {
			vins.add(userCarBO.getVin());
		}
		
		// The name has the shape my<brand in lower case>-MM-dd-yyyy.<extension>, with today's date
		// formatted in the English locale so the digits don't depend on the device language.
		String filename = "my" + getString(R.string.brand_name).toLowerCase() + "-"
				+ new SimpleDateFormat("MM-dd-yyyy", Locale.ENGLISH).format(new Date())
				+ "." + getString(R.string.IMPORT_TRIPS_FILE_EXTENSION);
		
		Uri uri = CarProtocolStrategyService.getInstance(getContext()).exportTripsToEmail(getContext(), vins, filename);
		
		// A null Uri means no file was produced; in that case nothing is sent and the user sees no
		// message.
		if (uri != null) {
			PhoneUtils.sendEmail(getContext(), getString(R.string.TripsExport_MailSubject), 
					getString(R.string.TripsExport_EmailText), 
					uri,
					"application/x-stream");
		}		
	}

}
