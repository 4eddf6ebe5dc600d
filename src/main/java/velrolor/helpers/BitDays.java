/*
 * Packs a choice of weekdays into a 7-bit integer, with Monday in the highest bit (64) and Sunday
 * in the lowest (1), and unpacks it into a Monday-first boolean array. createIntFromDays and
 * createDaysArray invert each other for 7-slot arrays, and getDaysAsText names the choice.
 */
package velrolor.helpers;

import java.math.BigInteger;
import java.util.Calendar;

public class BitDays
{
	/**
	 * The first array entry becomes the most significant binary digit. Saturday and Sunday alone
	 * give "0000011" = 3. An empty array gives an empty string, which BigInteger rejects with
	 * NumberFormatException.
	 */
	public static int createIntFromDays(boolean[] days)
	{
		String res = "";
		for (boolean b : days)
		{
			if (b)
				res += "1";
			else
				res += "0";
		}
		return new BigInteger(res, 2).intValue();
	}

	public static boolean[] createDaysArray(int intBits)
	{
		boolean[] bits = new boolean[7];
		// -1 means "today". DAY_OF_WEEK runs from Sunday = 1, the slots from Monday = 0.
		if (intBits == -1)
		{
			Calendar cal = Calendar.getInstance();
			for (int i = 0; i < 7; i++)
			{
				// Sunday (1) maps to slot 6 and Monday (2) maps to slot 0.
				if ((cal.get(Calendar.DAY_OF_WEEK) + 5) % 7 == i)
					bits[i] = true;
			}
		}
		else
		{
			// Parsing as a Byte limits input to -128..127. Any value outside that range throws
			// NumberFormatException.
			Byte b = new Byte("" + intBits);
			for (int i = 0; i < 7; i++)
			{
				// Bit i fills slot 6 - i, so 3 sets slots 5 and 6 (Saturday, Sunday).
				if ((b & (1 << i)) != 0)
					bits[6 - i] = true;
			}
		}
		return bits;
	}

	public static String getDaysAsText(int intDays, String[] days, String everyday, String weekend, String weekday)
	{
		String res1 = "";
		// 127 is all seven bits. 124 = 64+32+16+8+4 covers Monday to Friday. days must hold seven
		// names in Monday-first order.
		if (intDays == 127)
			res1 = everyday;
		else if (intDays == 3)
			res1 = weekend;
		else if (intDays == 124)
			res1 = weekday;
		else
		{
			boolean[] weekDaysNumbers = createDaysArray(intDays); // boolean array

			String res = "";
			int i = 0;
			for (boolean dayBool : weekDaysNumbers)
			{
				if (dayBool == true)
					res += days[i] + ", ";

				i++;
			}
			// Strips the trailing ", ". An empty choice returns "".
			if (res.length() > 0)
				res1 = res.substring(0, res.length() - 2);
		}
		return res1;
	}

	public static boolean isTheOnlyOneSelected(int value, boolean[] selected)
	{
		int count = 0;
		for (boolean b : selected)
			if (b)
				count++;

		// True only when exactly one entry is set and it sits at index value.
		return (count == 1 && selected[value]);
	}

}
