package velrolor.helpers;

/**
 * Code 128 (code set B) as a string of modules for BarCodeView: '1' is a bar module, '0' a space
 * module.
 */
public class Code128BarcodeConstructor {

	/**
	 * The value of Start B, which also seeds the checksum.
	 */
	private static final int START_B = 104;
	private static final int STOP = 106;

	// Widths of bar, space, bar, space, bar, space for the symbol values 0..105 (105 is Start C),
	// and bar, space, bar, space, bar, space, bar for 106 (Stop). Each symbol is 11 modules wide,
	// the stop 13.
	private static final String[] WIDTHS = {
		"212222", "222122", "222221", "121223", "121322", "131222", "122213", "122312", "132212", "221213",
		"221312", "231212", "112232", "122132", "122231", "113222", "123122", "123221", "223211", "221132",
		"221231", "213212", "223112", "312131", "311222", "321122", "321221", "312212", "322112", "322211",
		"212123", "212321", "232121", "111323", "131123", "131321", "112313", "132113", "132311", "211313",
		"231113", "231311", "112133", "112331", "132131", "113123", "113321", "133121", "313121", "211331",
		"231131", "213113", "213311", "213131", "311123", "311321", "331121", "312113", "312311", "332111",
		"314111", "221411", "431111", "111224", "111422", "121124", "121421", "141122", "141221", "112214",
		"112412", "122114", "122411", "142112", "142211", "241211", "221114", "413111", "241112", "134111",
		"111242", "121142", "121241", "114212", "124112", "124211", "411212", "421112", "421211", "212141",
		"214121", "412121", "111143", "111341", "131141", "114113", "114311", "411113", "411311", "113141",
		"114131", "311141", "411131", "211412", "211214", "211232", "2331112"
	};

	/**
	 * Encodes printable ASCII (32..126) in code set B: start B, the data, the checksum (start value
	 * plus each data value times its position, modulo 103) and stop. A null text gives null.
	 */
	public static String GetBarcodeAsDrawableString(String text) {
		if (text == null)
			return null;

		StringBuilder modules = new StringBuilder();
		appendSymbol(modules, START_B);
		int checksum = START_B;
		for (int i = 0; i < text.length(); i++) {
			// The code set B value is the ASCII code minus 32, so a space is 0 and '~' is 94.
			int value = text.charAt(i) - 32;
			appendSymbol(modules, value);
			// Weights start at 1 for the first data character. For example, "AB" gives 104 + 33*1
			// + 34*2 = 205, and 205 % 103 = 102.
			checksum += value * (i + 1);
		}
		// Always 0..102, which is a valid symbol value.
		appendSymbol(modules, checksum % 103);
		appendSymbol(modules, STOP);
		return modules.toString();
	}

	private static void appendSymbol(StringBuilder modules, int value) {
		// Each digit is the width of one run, in modules.
		String widths = WIDTHS[value];
		for (int i = 0; i < widths.length(); i++) {
			// Even positions are bars and odd ones spaces, so the stop's seventh width ends the
			// code on a bar.
			char module = (i % 2 == 0) ? '1' : '0';
			for (int j = widths.charAt(i) - '0'; j > 0; j--)
				modules.append(module);
		}
	}
}
