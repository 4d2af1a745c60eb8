package fr.cynenex.plugin.preferences;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

public class Utilities {
	
	/**
	 * Installed means the package manager resolves the package id; any NameNotFoundException
	 * counts as not installed.
	 */
	public static boolean isApplicationInstalled(Activity activity, ApplicationInfos appInfos) {
		final PackageManager pm = activity.getPackageManager();
		
		try {
			// Obtient les informations de l'application fournis
			pm.getPackageInfo(appInfos.getPackageId(), PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * An empty urlToApp goes straight to the package launch intent; otherwise the stored urlToApp
	 * is used as an intent action first, falling back to the package launch.
	 */
	public static void launchApplication(Activity activity, ApplicationInfos appInfos) {
		// Si l'url n'est pas définie
		if (TextUtils.isEmpty(appInfos.getUrlToApp())) {
			launchApplicationByPackageName(activity, appInfos);
		} else {
			// Crée l'intent avec l'action spécifié
			Intent launchApp = new Intent(appInfos.getUrlToApp());
			
			// tentative de lancement
			try {
				activity.startActivity(launchApp);
			} catch (ActivityNotFoundException e) {
				// Si pas trouvé, lance l'application par le packageId
				Log.e(Utilities.class.getSimpleName(), "launchApplication:  Not found for action : " + appInfos.getUrlToApp());
				launchApplicationByPackageName(activity, appInfos);
			}
		}
	}
	
	private static void launchApplicationByPackageName(Activity activity, ApplicationInfos appInfos) {
		try {
			// Obtient l'intent de lancement de l'application
			Intent launchApp = activity.getPackageManager().getLaunchIntentForPackage(appInfos.getPackageId());
			
			// Si null lance une exception
			if (null == launchApp) {
				// A null launch intent is turned into NameNotFoundException so both failure cases
				// share the one log-only handler.
				throw new PackageManager.NameNotFoundException();
			}
			
			launchApp.addCategory(Intent.CATEGORY_LAUNCHER);
			
			activity.startActivity(launchApp);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(Utilities.class.getSimpleName(), "launchApplication: Package not found : " + appInfos.getPackageId(), e);
		}
	}
	
	/**
	 * Tries the market: scheme first; if no app handles it, falls back to the web store page. A
	 * failure of that second start is not caught.
	 */
	public static void lauchPlayStoreForPackage(Activity activity, String packageId) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
			        .parse("market://details?id=" + packageId)));
		} catch (ActivityNotFoundException anfe) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
			                                  Uri.parse("http://play.google.com/store/apps/details?id="
			                                            + packageId)));
		}
	}
	
}
