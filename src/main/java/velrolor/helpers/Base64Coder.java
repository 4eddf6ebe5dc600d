package velrolor.helpers;

import android.util.Base64;

/**
 * Standard Base64 (RFC 4648, with padding, no line breaks).
 */
public class Base64Coder {

	public static char[] encode(byte[] in) {
		// NO_WRAP keeps the output on one line; decoding with DEFAULT accepts line breaks as well.
		return Base64.encodeToString(in, Base64.NO_WRAP).toCharArray();
	}

	public static byte[] decode(String s) {
		return Base64.decode(s, Base64.DEFAULT);
	}
}
