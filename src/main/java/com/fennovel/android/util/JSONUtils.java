/*
 * Reads a string attribute from a JSONObject, yielding null instead of throwing when the lookup
 * raises JSONException.
 */
package com.fennovel.android.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

	public static String getString(JSONObject msg, String attrName) {
		String retStr = null;
		try {
			retStr = msg.getString(attrName);
		} catch (JSONException e) {
		}
		return retStr;
	}

}
