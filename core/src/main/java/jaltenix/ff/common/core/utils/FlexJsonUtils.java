/*
 * Parses JSON text into an org.json JSONObject, turning the library's unchecked JSONException into
 * a checked FlexCheckedException that keeps the original cause.
 */
package jaltenix.ff.common.core.utils;

import jaltenix.ff.common.core.exceptions.FlexCheckedException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers over org.json.
 */
public final class FlexJsonUtils {

	private FlexJsonUtils() {
	}

	public static JSONObject getJSON(String pJson) throws FlexCheckedException {
		try {
			return new JSONObject(pJson);
		} catch (JSONException e) {
			throw new FlexCheckedException("Invalid JSON", e);
		}
	}
}
