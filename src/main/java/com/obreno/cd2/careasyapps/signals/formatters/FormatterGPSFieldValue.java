/*
 * Validation accepts null, "NULL" in any letter case, or the prefix, a colon and a number.
 * Processing parses the value as a JSON object and converts every value to a Float.
 */
package com.obreno.cd2.careasyapps.signals.formatters;

import android.util.Log;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * This class provides FormatterGPSFieldValue formatting facilities
 *
 */
public class FormatterGPSFieldValue implements ICeaSignalFormatter {

	private final static String TAG = "FormatterGPSFieldValue";
	private String prefix = "";
	
	public FormatterGPSFieldValue (String prefix) {
		this.prefix = prefix;
	}
	
	@Override
	public boolean validateSignalFormat(String value) throws Exception {
		Boolean validationResult = true;
		if (value != null && !"NULL".equalsIgnoreCase(value)) {
			validationResult = false;
			if (value.startsWith(prefix+":")) {
				// replaceAll treats prefix+":" as a regular expression and removes every match.
				// With prefix "lat", the text "lat:48.8" becomes "48.8".
				value = value.replaceAll(prefix+":", "");
				try {
					Double doubleValue = Double.parseDouble(value);
					if (doubleValue != null) {
						validationResult = true;
					}
				} catch (Exception e) {
					Log.e(TAG, "Error in signal validation", e);
				}
			}
		} 
		return validationResult;
	}

	@Override
	public Object processSignalValue(String value) throws Exception {
		Log.d(TAG, "Formatting GPS field signal value: " + value);
		JSONObject jsonData = new JSONObject(value);
		for (Iterator<String> iterator = jsonData.keys(); iterator.hasNext();) {
			String key = iterator.next();
			Object valueObj = jsonData.get(key);
			if (valueObj != null) {
				// A value that is not numeric, including a JSON null whose text is "null", makes
				// Float.valueOf throw NumberFormatException. That exception reaches the caller.
				Float floatValue = Float.valueOf((valueObj.toString()));
				if (floatValue != null) {
					jsonData.put(key, floatValue);
				}
			}
		}
		return jsonData;
	}

}
