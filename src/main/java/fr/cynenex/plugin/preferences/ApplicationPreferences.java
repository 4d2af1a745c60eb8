/*
 * Cordova plugin that maps string actions to a private key-value store, launching or installing
 * other apps, device facts and activity navigation. execute opens the preferences file, posts one
 * Runnable to the UI thread and returns at once, so every result reaches JavaScript asynchronously
 * through the callback. Settings actions read their key from args index 0, while the app actions
 * read the package id from index 1. Most failures are answered with ERROR or JSON_EXCEPTION rather
 * than thrown.
 */
package fr.cynenex.plugin.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationPreferences extends CordovaPlugin {
	
	/**
	 * Name of the private preferences file behind all settings actions; changing it leaves
	 * previously stored values unreachable.
	 */
	private static final String PREFS_APP = "MyPrefsAPP";
	
	@Override
	public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) {
		boolean exec = true;
		// Fetched on the calling thread and captured as final, so the UI-thread Runnable reads and
		// writes this same store.
		final SharedPreferences settings = this.cordova.getActivity().getSharedPreferences(PREFS_APP, Context.MODE_PRIVATE);
		
		
		// Because of this posting, execute returns before any handler runs, and a handler that
		// throws does so on the UI thread, not back to Cordova.
		cordova.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (action) {
					case "setSetting":
						try {
							String key = null;
							String value = null;
							
							// A lone key leaves value null, and per the Android Editor contract
							// putString with a null value removes the key, so setSetting(key)
							// deletes it.
							if (args.length() != 0) {
								key = args.getString(0);
								
								if (args.length() > 1)
									value = args.getString(1);
							}
							
							// An empty argument list gives no key and is answered with ERROR.
							if (key != null) {
								settings.edit().putString(key, value).apply();
								callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
							} else {
								callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
						}
						break;
					case "launchApplication":
						try {
							// The package id is the second argument and the first is ignored. The
							// empty action string makes Utilities launch by package directly,
							// where a missing package is only logged, so OK is still returned.
							final String packageId = args.getString(1);
							final ApplicationInfos appInfos = new ApplicationInfos("", packageId);
							
							// Lance l'application
							Utilities.launchApplication(cordova.getActivity(), appInfos);
							// Retour success
							callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
						} catch (JSONException e) {
							// A JSON error here is answered with JSON_EXCEPTION.
							e.printStackTrace();
							callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
						}
						break;
					case "isApplicationInstalled":
						try {
							// Unreadable args land in the catch, which sends ERROR just as for an
							// uninstalled package, so the caller cannot tell the two apart.
							final String packageId = args.getString(1);
							final ApplicationInfos appInfos = new ApplicationInfos("", packageId);
							
							if (Utilities.isApplicationInstalled(cordova.getActivity(), appInfos))
								callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
							else
								callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR));
						} catch (JSONException e) {
							e.printStackTrace();
							callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR));
						}
						break;
					case "installApplication":
						try {
							final String packageId = args.getString(1);
							final ApplicationInfos appInfos = new ApplicationInfos("", packageId);
							
							Utilities.lauchPlayStoreForPackage(cordova.getActivity(), appInfos.getPackageId());
							callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
						} catch (JSONException e) {
							// As with launchApplication, a JSON error is answered with
							// JSON_EXCEPTION.
							e.printStackTrace();
							callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
						}
						break;
					case "getSetting":
						try {
							String key = null;
							
							if (args.length() != 0) {
								key = args.getString(0);
								
								// The second argument's value is discarded; only a failed read
								// matters, which sends JSON_EXCEPTION.
								if (args.length() > 1)
									args.getString(1);
							}
							
							String result = settings.getString(key, null);
							// Retour value
							if (key != null) {
								// An absent key and an empty argument list both give ERROR; a
								// found value is returned as the string message.
								if (result != null)
									callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, result));
								else
									callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR));
							} else {
								callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
						}
						break;
					case "getAllVersionVehicule":
						try {
							JSONArray versions = new JSONArray();
							Map<String, ?> keysInSharePreference = settings.getAll();
							
							// Only String values whose key contains "version" are kept, and only
							// the value, not the key. Example: {"a_version":"3", "theme":"dark"}
							// yields [{"version":"3"}]. Order follows the map's iteration.
							for (Map.Entry<String, ?> entry : keysInSharePreference.entrySet()) {
								String value;
								
								// Is a String
								if (entry.getValue() instanceof String) {
									value = (String) entry.getValue();
									
									String key = entry.getKey();
									
									if (key.contains("version")) {
										JSONObject version = new JSONObject();
										version.put("version", value);
										
										versions.put(version);
									}
								}
							}
							
							// Result
							String result = versions.toString();
							// Return
							if (result != null)
								callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, result));
							else
								callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR));
						} catch (JSONException e) {
							e.printStackTrace();
							callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
						}
						break;
					case "deleteSetting":
						try {
							String key = null;
							
							if (args.length() != 0) {
								key = args.getString(0);
								
								if (args.length() > 1)
									args.getString(1);
							}
							
							// Removing a key that is not stored changes nothing and still answers
							// OK.
							settings.edit().remove(key).apply(); // Supprime la cle
							
							callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
						} catch (JSONException e) {
							e.printStackTrace();
							callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
						}
						break;
					case "clear":
						// Wipes every key in this file, including the entries
						// getAllVersionVehicule reads.
						settings.edit().clear().apply(); // Supprime les réglages
						callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
						break;
					case "getAllSettings":
						// The message is Map.toString text rather than JSON, so callers parse it
						// themselves.
						String result = settings.getAll().toString();
						// Retour value
						if (result != null)
							callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, result));
						else
							callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR));
						break;
					// Same removal as deleteSetting, except OK carries an empty string message.
					case "removeVersionVehicule":
						try {
							String key = null;
							
							if (args.length() != 0) {
								key = args.getString(0);
								
								if (args.length() > 1)
									args.getString(1);
							}
							
							settings.edit().remove(key).apply(); // Supprime la cle
							
							callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, ""));
						} catch (JSONException e) {
							e.printStackTrace();
							callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
						}
						break;
					// Always answers ERROR; no notification data is produced here.
					case "getNotificationData":
						// Retour error
						callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR));
						break;
					case "getPackageName":
						String packageName = cordova.getActivity().getPackageName();
						
						if (packageName != null)
							callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, packageName));
						else
							callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR));
						break;
					case "getOsName":
						// Reports the JVM os.name property rather than an Android version.
						String osName = System.getProperty("os.name");
						
						if (osName != null)
							callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, osName));
						else
							callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR));
						break;
					case "getDeviceManufacturer":
						String manufacturer = Build.MANUFACTURER;
						
						callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, manufacturer));
						break;
					// backsystem and goToAndroidHome send no plugin result, so their JavaScript
					// callbacks never fire.
					case "backsystem":
						cordova.getActivity().onBackPressed();
						break;
					case "crashlytics":
						// Thrown on the UI thread inside the Runnable and not caught here, so it
						// ends the app process rather than reaching Cordova.
						throw new RuntimeException("Test Crashlytics");
					case "goToAndroidHome":
						// true lets the task move back even when this activity is not its root.
						cordova.getActivity().moveTaskToBack(true);
						break;
					default:
						callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
						break;
				}
			}
		});
		
		// Always true; an unknown action is answered with INVALID_ACTION on the UI thread.
		return exec;
	}
	
}
