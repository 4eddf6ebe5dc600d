/*
 * Reads one key from a JSONObject without throwing. A missing key, wrong type or null object gives
 * a default instead: "" for strings, -1 for int and double, false for boolean.
 */
package velrolor.helpers;

import org.json.JSONObject;

public class JsonParser {
	public static String getString(JSONObject jsonObj, String entry) {
		String s = "";
		try {
			s = jsonObj.getString(entry);
		} catch (Exception e) {}

		return s;
	}
	
	public static int getInt(JSONObject jsonObj, String entry) {
		int i = -1;
		try {
			i = jsonObj.getInt(entry);
		} catch (Exception e) {}

		return i;
	}
		
	public static Double getDouble(JSONObject jsonObj, String entry) {
		Double d = -1.0;
		try {
			d = jsonObj.getDouble(entry);
		} catch (Exception e) {}

		return d;
	}
		
	public static boolean getBoolean(JSONObject jsonObj, String entry) {
		boolean s = false;
		try {
			s = jsonObj.getBoolean(entry);
		} catch (Exception e) {}

		return s;
	}
}
