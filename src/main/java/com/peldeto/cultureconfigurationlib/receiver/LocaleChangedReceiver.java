/*
 * Reacts to a system locale change by reapplying the culture saved in preferences or, when none
 * was saved, trying the device's own culture.
 */
package com.peldeto.cultureconfigurationlib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.utility.logger.util.Logger;

/**
 * This class notifies the Culture Configuration to load the Culture when the
 * locale changes.
 */
public class LocaleChangedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.get().d(this.getClass(), " ", "onReceive", "Locale changed in system parameter");
		// A fresh service reads Locale.getDefault() in its constructor, so the device language and
		// country reflect the new locale.
		CultureConfigurationService cultureConfigurationService = new CultureConfigurationService(context);

		String savedCulture = cultureConfigurationService.getSavedCulture();

		if (savedCulture != null) {
			// then loads it
			cultureConfigurationService.loadCultureFile(savedCulture);
		} else {
			// Applies and saves the device culture only if the culture file lists it; otherwise
			// nothing changes.
			cultureConfigurationService.loadDefaultCultureFile();
		}
	}
}
