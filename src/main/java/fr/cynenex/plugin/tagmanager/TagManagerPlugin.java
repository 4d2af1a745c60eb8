/*
 * Forwards "push" analytics events to ScanMyCarManager.handleEventAnalytics on Cordova's thread
 * pool, after copying the first argument's top-level fields into a map.
 */
package fr.cynenex.plugin.tagmanager;

import fr.cynenex.scanmycar.core.ScanMyCarManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagManagerPlugin extends CordovaPlugin {
	
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
		if (action.compareTo("push") == 0) {
			// execute returns true before this runs, and no callback result is ever sent, even
			// after a JSON error.
			cordova.getThreadPool().execute(() -> {
				try {
					JSONObject analytics = args.getJSONObject(0);
					Map<String, Object> publishData = new HashMap<>();
					
					// Only top-level keys are copied; nested objects and arrays stay org.json
					// values.
					for (Iterator<String> iter = analytics.keys(); iter.hasNext(); ) {
						String key = iter.next();
						Object value = analytics.get(key);
						
						publishData.put(key, value);
					}
					
					ScanMyCarManager.getInstance().handleEventAnalytics(publishData);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			});
		}
		
		// Any action other than "push" returns false, so Cordova answers it as invalid.
		return action.compareTo("push") == 0;
	}
	
}
