/*
 * Lets a user delete their account. The screen shows intro text, optional legal HTML and contact
 * details, and its button starts a chain of event-driven steps. doUnsubscribe asks BOUserService
 * to unsubscribe the stored email, and the success event triggers deletion of the merged user
 * through UserProfileService. UserDeletedEvent shows a confirmation whose button or dismissal
 * calls doLogout, which clears session data and restarts at the splash screen in a new task. A
 * separate handler removes local data for a deleted vehicle when the event asks for it.
 */
package com.peldeto.mym.activity.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.peldeto.bouser.mym.bo.UserMergeBO;
import com.peldeto.bouser.mym.event.BOUnsubscribeSuccessEvent;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mmx.location.smartphone.dao.SavedLocationDAO;
import com.peldeto.mmx.user.iuser.event.NoConnectivityException;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserDeleteVehicleSuccessEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserDeletedEvent;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.activity.SplashscreenActivity;
import com.peldeto.mym.utilities.BTACodeSecureUtils;
import com.peldeto.mym.utilities.MymGTMHelper;
import com.peldeto.mym.utilities.SharedPreferencesHelper;

/**
 * Class Unsubscribe activity
 *
 */
public class UnsubscribeActivity extends BaseActivity{

	/**
	 * Read once in onCreate and used for both the unsubscribe request and the final logout.
	 */
	private String userEmail;

	/**
	 * Handle view on create
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unsubscribe);
        

        Toolbar toolbar = (Toolbar) findViewById(com.peldeto.mym.mypeugeot.R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_trips_filter_close);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);        
        setTitle(R.string.Common_Unsubscribe_Button);
        
        userEmail = getUserEmail();
        
        ((TextView)findViewById(R.id.txt_intro)).setText(getString(R.string.Unsubscribe_Popin_Text, getString(R.string.app_name)));
        	
        TextView htmlView = (TextView)findViewById(R.id.txt_html);
        // The legal text is parsed as HTML, and LinkMovementMethod makes its links tappable. The
        // view is hidden when the text is empty or null.
        if(!TextUtils.isEmpty(Parameters.getInstance(this).getTextUnsubscribeLegal())){
        	htmlView.setText(Html.fromHtml(Parameters.getInstance(this).getTextUnsubscribeLegal()));
        	htmlView.setMovementMethod(LinkMovementMethod.getInstance());
        }else{
        	htmlView.setVisibility(View.GONE);
        }
        
        TextView txtContact = (TextView)findViewById(R.id.txt_contact);
        // The base contact line is always shown. The help phone and email are each added on their
        // own line only when non-empty.
        StringBuilder builder = new StringBuilder(getString(R.string.Unsubscribe_Popin_Text2, getString(R.string.MyBrand)));
        if(!TextUtils.isEmpty(SharedPreferencesHelper.getInstance(this).getCustomerHelpTel())){
        	builder.append("\n").append(getString(R.string.Unsubscribe_Popin_Text_PhoneNumber, SharedPreferencesHelper.getInstance(this).getCustomerHelpTel()));
        }        
        if(!TextUtils.isEmpty(SharedPreferencesHelper.getInstance(this).getCustomerHelpEmail())){
        	builder.append("\n").append(getString(R.string.Unsubscribe_Popin_Text_Email, SharedPreferencesHelper.getInstance(this).getCustomerHelpEmail()));
        }
        txtContact.setText(builder.toString());
        
        findViewById(R.id.btn_unsubscribe).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doUnsubscribe();
			}
		});
	}

	/**
	 * Do unsubscribe. Connection BOUser
	 */
	private void doUnsubscribe() {
		// BO UNSUBSCRIBE
		try {
			// If the call throws NoConnectivityException, the overlay is never shown because it
			// comes after the call, and a network error appears instead.
			BOUserService.getInstance(this).unsubscribe(userEmail);
			
			// Show progress
			showOverlayProgress(true);
		} catch (NoConnectivityException e) {
			showNetworkError();
		}
		
	}
	
	/**
	 * Handle BO unsubscribe succes
	 * Call user deletion
	 */
	public void onEvent(BOUnsubscribeSuccessEvent event) {
		// The email is read again here. The user is deleted only when it is non-empty, otherwise
		// the handler does nothing.
		if(!TextUtils.isEmpty(getUserEmail())){
			//Delete User in MMX
			UserMergeBO userDelete = getMergedUser();
			UserProfileService.getInstance().deleteUser(userDelete);
		}
		
	}
	
	/** Success deletion complete **/
	public void onEventMainThread(UserDeletedEvent event) {
		// The overlay shown in doUnsubscribe is hidden here, once deletion has finished.
		showOverlayProgress(false);
		
		// Unsubscribe complete
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialogStyle);
		builder.setMessage(getString(R.string.Unsubscribe_Popin_Confirmation, getString(R.string.MyBrand)));
		// The dialog cannot be cancelled, and both the OK button and the dismiss listener call
		// doLogout, so every way of closing it ends the session.
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.Common_Ok, new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				doLogout();
			}
		});
		MymDialog dialog = MymDialog.newInstance(builder);
		dialog.setListener(new MymDialogListener() {
			
			@Override
			public void onDismiss() {
				doLogout();				
			}
		});
		showDialog(dialog);
		
		
	}

	/**
	 * Complete unsubscribe process
	 */
	private void doLogout() {
		//Manage logout
		UserProfileService.getInstance().logout(userEmail);

		/** Reset cache **/
		carRepository.resetCache();
		// Car and user caches are cleared so no data from the deleted account stays in memory.
		userRepository.resetCache();
    	
    	taggingRepository.pushClickEvent("SETTINGS", "CLICK_LOGOUT", "LOGOUT", "");
    	// Clear gtm data
		MymGTMHelper.getInstance(this).clearAllUserData();
    	
    	// Return to splashscreen to relog
    	Intent intent = new Intent(this, SplashscreenActivity.class);
    	// NEW_TASK with CLEAR_TASK removes every activity in the task, so back cannot return to
    	// signed-in screens.
    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    	startActivity(intent);
    	finish();
	}

	/** Car completely deleted on server **/
	public void onEventMainThread(UserDeleteVehicleSuccessEvent event){
		// Local cleanup runs only when the event says the car's data should be deleted. The PIMS
		// record, saved locations and BTA codes are all keyed by VIN.
		if (event.isDeleteCarData()) {
			try {
				pimsFacadeDataSource.deleteCar(event.getCarBO().getVin());
				new SavedLocationDAO(this).deleteLocation(event.getCarBO().getVin());

				if(event.getCarBO().isBTACompatible())
					BTACodeSecureUtils.clear(this, event.getCarBO().getVin());
			} catch (Exception e) {
				// Any exception is logged as a warning and swallowed. Cleanup steps after the one
				// that failed are skipped.
				Logger.get().w(MainTabActivity.class, " ", "onEventMainThread(UserDeleteVehicleSuccessEvent)", "Unknown car in CarProtocolStrategy");
			}
		}
	}
	
}
