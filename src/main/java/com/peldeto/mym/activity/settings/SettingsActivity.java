/*
 * Runs the settings screen, where each entry opens another screen or acts on the account, all
 * routed through one onClick by view id. onCreate hides entries that don't apply: audience
 * measurement without a GDPR cookie URL, LinkMy import unless a stored choice is false, and
 * driving data unless some car is connected. LinkMy import progress arrives through onEvent as
 * integer statuses, which drive a single progress dialog and the error or success dialogs. On
 * success it hides the import entry and sets RESULT_CODE_IMPORT_LINK_MY as the activity result.
 */
package com.peldeto.mym.activity.settings;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.base.view.activities.DrivingDataSettingsActivity;
import com.base.view.activities.NotificationSettingActivity;
import com.base.view.activities.UnitSettingsActivity;
import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.settings.audiencemeasurement.AudienceMeasurementActivity;
import com.peldeto.mym.dialog.LinkMyImportDialogFragment;
import com.peldeto.mym.dialog.LinkMyImportErrorDialogFragment;
import com.peldeto.mym.dialog.LinkMySuccessDialogFragment;
import com.peldeto.mym.utilities.LinkMyMigrationHelper;
import com.peldeto.mym.utilities.MymService;

import java.util.List;

public class SettingsActivity extends BaseActivity implements View.OnClickListener
{

	/**
	 * Set as the activity result once an import succeeds, so the calling screen can react.
	 */
	public static final int RESULT_CODE_IMPORT_LINK_MY = 37;
	public static final int REQUEST_CODE_SETTINGS_ACTIVITY = 12001;
	
	/**
	 * All three LinkMy dialogs are shown under this one fragment tag.
	 */
	private static final String TAG_DIALOG_LINKMY = "dialog-linkmy";
	/**
	 * Holds the one progress dialog while it is shown. It is null otherwise, and
	 * showProgressDialog and hideProgressDialog rely on that.
	 */
	private ProgressDialog progressDialog;
	
	private TextView btnLinkMyImport;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		Toolbar toolbar = (Toolbar) findViewById(com.peldeto.mym.mypeugeot.R.id.toolbar);
		toolbar.setTitle(R.string.UserMenu_Parameters);
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		
		findViewById(R.id.txt_dataDriving).setOnClickListener(this);
		findViewById(R.id.txt_logout).setOnClickListener(this);
		findViewById(R.id.txt_notifications).setOnClickListener(this);
		findViewById(com.peldeto.mym.mypeugeot.R.id.txt_unit).setOnClickListener(this);
		findViewById(R.id.tv_audience_measurement).setOnClickListener(this);

		// TextUtils.isEmpty treats null as empty too, so a missing URL also hides the audience
		// section.
		if (TextUtils.isEmpty(Parameters.getInstance(this).getGdprCookieUrl())) {
			findViewById(R.id.container_audience).setVisibility(View.GONE);
		}

		btnLinkMyImport = findViewById(R.id.txt_linkmy_import);

		// The key is checked with contains first because getBoolean defaults to true here. The
		// entry shows only when the choice was stored and is false; a missing key or true hides
		// it.
		if (PreferenceManager.getDefaultSharedPreferences(this).contains("PREF_LINM_MY_IMPORT_USER_CHOICE ") &&
				!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("PREF_LINM_MY_IMPORT_USER_CHOICE ", true)) {
			btnLinkMyImport.setVisibility(View.VISIBLE);
			btnLinkMyImport.setText(getString(R.string.UserMenu_Parameters_MigrationLink));
			findViewById(R.id.divider_linkmy_import).setVisibility(View.VISIBLE);
			btnLinkMyImport.setOnClickListener(this);
		} else {
			btnLinkMyImport.setVisibility(View.GONE);
			findViewById(R.id.divider_linkmy_import).setVisibility(View.GONE);
		}

		// Affichage de la version de l'application
		TextView txt = (TextView) findViewById(R.id.txt_version_name);
		// The version text is passed as the format argument to the label resource.
		txt.setText(String.format(getResources().getString(R.string.usermenu_parameters_version_name),
	    		"1.32.2"));        

		// This runs after setContentView because it looks up the driving-data views.
		setDrivingDataVisibility();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The screen-open event is pushed on every onStart, so returning from a child screen
		// counts again.
		taggingRepository.pushOpenScreenEvent("SETTINGS", "");
	}

	/**
	 * Called on a new import status from LinkMyMigrationHelper
	 */
	public void onEvent(LinkMyMigrationHelper.Event event) {
		// Statuses 3 and 5 show progress, 0 shows the error dialog and 4 shows success. Any other
		// value is ignored.
		switch (event.getStatus()) {
			case 3:
			case 5:
				// Display database reading dialog
				showProgressDialog(getString(R.string.Common_WorkInProgress));
				break;
			case 0:
				// Display import failure error
				hideProgressDialog();
				new LinkMyImportErrorDialogFragment().show(getSupportFragmentManager(), TAG_DIALOG_LINKMY);
				break;
			case 4:
				// Display success dialog
				hideProgressDialog();
				(new LinkMySuccessDialogFragment()).show(getSupportFragmentManager(), TAG_DIALOG_LINKMY);
				// Hiding the entry and its divider stops the import from being started again from
				// this screen.
				btnLinkMyImport.setVisibility(View.GONE);
				findViewById(R.id.divider_linkmy_import).setVisibility(View.GONE);
				// The result code tells the caller that data was imported.
				setResult(RESULT_CODE_IMPORT_LINK_MY);
				break;
		}
	}

	private void hideProgressDialog() {
		if(progressDialog != null) {
			// The field is cleared so the next showProgressDialog builds a new dialog.
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	private void showProgressDialog(String message) {
		if(progressDialog == null) {
			// The first call creates an indeterminate dialog with an empty title. Later calls,
			// such as status 3 then 5, only swap the message.
			progressDialog = ProgressDialog.show(this, "", message, true);
		} else {
			progressDialog.setMessage(message);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.txt_dataDriving) {
			taggingRepository.pushClickEvent("SETTINGS", "CLICK_DRIVINGBACKUP_BUTTON", "CLICK_DRIVINGBACKUP_BUTTON", "");
			startActivity(DrivingDataSettingsActivity.class);
		} else if (v.getId() == R.id.txt_logout) {
			taggingRepository.pushClickEvent("SETTINGS", "CLICK_LOGOUT", "LOGOUT", "");
			// Logs out through MymService and closes settings.
			MymService.getInstance().logout(this);
			finish();
		} else if (v.getId() == R.id.txt_notifications) {
			startActivity(NotificationSettingActivity.class);
		} else if (v.getId() == com.peldeto.mym.mypeugeot.R.id.txt_unit) {
			startActivity(UnitSettingsActivity.class);
		} else if (v.getId() == R.id.txt_linkmy_import) {
			new LinkMyImportDialogFragment().show(getSupportFragmentManager(), TAG_DIALOG_LINKMY);
		} else if (v.getId() == R.id.tv_audience_measurement) {
			taggingRepository.pushClickEvent("SETTINGS", "CLICK_AUDIENCE_BUTTON", "OPEN_AUDIENCEOPTIN_PAGE", "");
			startActivity(AudienceMeasurementActivity.class);
		}
	}

	/**
	 * Shorthand for launching a screen by class with a plain explicit Intent.
	 */
	private void startActivity(Class activity) {
		startActivity(new Intent(this, activity));
	}

	private void setDrivingDataVisibility() {
		boolean hasConnectedCar = false;

		// The list is used without a null check, so listUserCarsMMX must return a list. An empty
		// list leaves hasConnectedCar false.
		List<UserCarMergeBO> listMyCarsMMX = carRepository.listUserCarsMMX();
		if(listMyCarsMMX.size() > 0) {
			for (UserCarMergeBO carMergeBO:listMyCarsMMX) {
				// Null entries are skipped. The flag becomes true if any car passes
				// isConnectedCar, and later cars cannot reset it.
				if (carMergeBO != null &&
						MymUserCarBOEligibility.isConnectedCar(carMergeBO))
					hasConnectedCar = true;
			}
		}

		if (hasConnectedCar) {
			findViewById(R.id.txt_dataDriving).setVisibility(View.VISIBLE);
			findViewById(R.id.divider_data_driving).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.txt_dataDriving).setVisibility(View.GONE);
			findViewById(R.id.divider_data_driving).setVisibility(View.GONE);
		}
	}
}
