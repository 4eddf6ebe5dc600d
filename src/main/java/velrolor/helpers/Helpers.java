/*
 * Static helpers for an Android app. They format numbers and dates through shared static formatter
 * instances, and parse a fixed "dd-MM-yyyy HH:mm" text into a Calendar. They read a URL or stream
 * into text, show toasts and alert dialogs on the UI thread, convert display units, and get or set
 * view text. They also fade text out and in, query network and package state, hash text to MD5 hex
 * and check image files. The pattern getDate reads is the one getCalendarAsString writes, so the
 * two convert back and forth at minute precision.
 */
package velrolor.helpers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("DefaultLocale")
public class Helpers {
	
	/**
	 * German grouping puts dots between thousands, so numberFormat(1234567) gives "1.234.567".
	 */
	static java.text.NumberFormat formatter = java.text.NumberFormat.getInstance(java.util.Locale.GERMANY);
	public static String numberFormat(int number) {
		return formatter.format(number);
	}
	
	/**
	 * The same layout getDate reads by character position; this formatter and the ones below are
	 * built without a locale, so month and weekday names come from the device's default locale.
	 */
	static String _dateFormat = "dd-MM-yyyy HH:mm";
	static SimpleDateFormat _sdf = new SimpleDateFormat(_dateFormat);
	
	static String _dateFormatWeekday = "EEEE";
	static SimpleDateFormat _sdfDay = new SimpleDateFormat(_dateFormatWeekday);
	
	static String _dateFormatDayAndMonth = "dd. MMMM";
	static SimpleDateFormat _sdfDayAndMonth = new SimpleDateFormat(_dateFormatDayAndMonth);
	
	static String _dateFormatWeekdayDayAndMonth = "EEEE d. MMMM";
	static SimpleDateFormat _sdfWeekdayDayAndMonth = new SimpleDateFormat(_dateFormatWeekdayDayAndMonth);
	
	static String _dateFormatMonth = "MMMM";
	static SimpleDateFormat _sdfMonth = new SimpleDateFormat(_dateFormatMonth);
	
	static String _dateFormatDayMonthYear = "d. MMMM yyyy";
	static SimpleDateFormat _sdfDayMonthYear = new SimpleDateFormat(_dateFormatDayMonthYear);
	
	static String _dateFormatWeekdayDayMonthYear = "EEEE, d. MMMM yyyy";
	static SimpleDateFormat _sdfWeekdayDayMonthYear = new SimpleDateFormat(_dateFormatWeekdayDayMonthYear);
	
	static String _dateFormatTime = "HH:mm";
	static SimpleDateFormat _sdfTime = new SimpleDateFormat(_dateFormatTime);
	
	/**
	 * Returns the body as plain text, each line ending in a newline; a malformed URL or any I/O
	 * failure is printed and yields "" instead of an exception.
	 */
	public static String GetJsonAsStringFromUrl(String url) {
	    try {
	        URL theUrl = new URL(url);
	        InputStream is = theUrl.openStream();
	        return inputStreamAsString(is);
	    } catch (MalformedURLException e) {
	        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	    return "";
	}
	
	/**
	 * False for both null and "", true for anything else, including whitespace.
	 */
	public static boolean isSet(String param) {
	    return null != param && 0 != param.length();
	}
	
	/**
	 * Every line, including the last, gets a trailing "\n", so "a\r\nb" becomes "a\nb\n". Closes
	 * the stream, also when reading fails.
	 */
	public static String inputStreamAsString(InputStream stream) throws IOException {
	    // No charset is given, so bytes are decoded with the platform default.
	    BufferedReader br = new BufferedReader(new InputStreamReader(stream));
	    StringBuilder sb = new StringBuilder();
	    String line = null;
	    try {
	        while ((line = br.readLine()) != null) {
	            sb.append(line + "\n");
	        }
	    } finally {
	        br.close();
	    }
	    return sb.toString();
	}
	
	public static void showMessage(final String whatToShow, final Activity act) {
		// Posting to the UI thread lets worker threads call this, since the toast itself is
		// created and shown inside the posted Runnable.
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(act.getApplicationContext(), whatToShow, Toast.LENGTH_LONG).show();		
			}
		});
	}
	
	/**
	 * Reads fixed positions: day at 0-1, month at 3-4, year at 6-9, hour at 11-12 and minute at
	 * 14-15, so separator characters are never checked. If the text is too short or a field is not
	 * a number, the exception is swallowed before any set call, and the current date and time come
	 * back unchanged.
	 */
	public static Calendar getDate(String date) {
		Calendar calendar = Calendar.getInstance();
		
		try {
			int year = Integer.parseInt(date.substring(6, 10));
			int month = Integer.parseInt(date.substring(3, 5));
			int day = Integer.parseInt(date.substring(0, 2));
			
			int hour = Integer.parseInt(date.substring(11, 13));
			int min = Integer.parseInt(date.substring(14, 16));
			
			// Calendar months start at 0, so a text month of 03 becomes 2; seconds and
			// milliseconds are zeroed so equal strings give equal instants.
			calendar.set(year, month - 1, day, hour, min, 0);
			calendar.set(Calendar.MILLISECOND, 0);
		}
		catch (Exception ex) {
		}
		
		return calendar;
	}
	
	public static String getCalendarAsString(Calendar calendar, boolean toUpper) {
		Date date = calendar.getTime();
		return toUpper ? _sdf.format(date).toUpperCase() : _sdf.format(date);
	}
	
	/**
	 * Full weekday name in the default locale; toUpper capitalises every letter of it.
	 */
	public static String getWeekday(Calendar calendar, boolean toUpper) {
		Date date = calendar.getTime();
		return toUpper ? _sdfDay.format(date).toUpperCase() : _sdfDay.format(date);
	}
	
	public static String getDayAndMonth(Calendar calendar, boolean toUpper) {
		Date date = calendar.getTime();
		return toUpper ? _sdfDayAndMonth.format(date).toUpperCase() : _sdfDayAndMonth.format(date);
	}
	
	public static String getWeekdayDayAndMonth(Calendar calendar, boolean toUpper) {
		Date date = calendar.getTime();
		return toUpper ? _sdfWeekdayDayAndMonth.format(date).toUpperCase() : _sdfWeekdayDayAndMonth.format(date);
	}
	
	/**
	 * Adding 0.5 before the cast rounds positive values to the nearest pixel: 11 dip at density
	 * 1.5 is 16.5, plus 0.5 is 17.
	 */
	public static int convertDipToPixels(Context context, float dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dip * scale + 0.5f);
	}
	
	/**
	 * Unlike the dip conversion this truncates: 11 sp at scaledDensity 1.5 gives 16, not 17.
	 * scaledDensity also follows the user's font size setting.
	 */
	public static int convertSpToPixels(Context context, float sp) {
		float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (sp * scale);
	}

	/**
	 * The full month name is lower-cased, unlike the other getters, which keep the formatter's
	 * case unless asked.
	 */
	public static String getMonthAsString(Calendar calendar) {
		Date date = calendar.getTime();
		return _sdfMonth.format(date).toLowerCase();
	}
	
	public static String getDayMonthYearAsFormattedString(Calendar calendar) {
		Date date = calendar.getTime();
		return _sdfDayMonthYear.format(date);
	}
	
	public static String getWeekdayDayMonthYearFormattedString(Calendar calendar) {
		Date date = calendar.getTime();
		return _sdfWeekdayDayMonthYear.format(date);
	}
	
	public static String getTimeAsFormattedString(Calendar calendar) {
		Date date = calendar.getTime();
		return _sdfTime.format(date);
	}
	
	/**
	 * Date overload sharing the same HH:mm formatter as the Calendar version.
	 */
	public static String getTimeAsFormattedString(Date date) {
		return _sdfTime.format(date);
	}
	
	/**
	 * Resolves the three string resources through the activity and shows a dialog whose single
	 * button only closes it.
	 */
	public static void showAlertDialog(int title, int msg, int btnCaption, Activity act) { 
		showAlertDialog(act.getString(title), act.getString(msg), act.getString(btnCaption), act);
	}
	
	public static void showAlertDialog(String title, String msg, String btnCaption, Activity act) {
		// The empty listener still lets the button close the dialog, because an AlertDialog button
		// dismisses it after calling its listener.
		showAlertDialog(title, msg, btnCaption, act, new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {}
		});
	}

	public static void showAlertDialog(int title, int msg, int btnCaption, Activity act, DialogInterface.OnClickListener clickListener) {
		showAlertDialog(act.getString(title), act.getString(msg), act.getString(btnCaption), act, clickListener);
	}
	
	public static void showAlertDialog(final String title, final String msg, final String btnCaption, final Activity act, final DialogInterface.OnClickListener clickListener) {
		// Everything runs on the UI thread, so any thread may call this.
		act.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				AlertDialog pushAlert = new AlertDialog.Builder(act).create();
				pushAlert.setTitle(title);
				pushAlert.setMessage(msg);
				
				// One neutral button carries the caption and the caller's listener.
				pushAlert.setButton(DialogInterface.BUTTON_NEUTRAL, btnCaption, clickListener);
				
				// If showing the dialog throws, the message falls back to a long toast, without
				// the title.
				try {
					pushAlert.show();
				} 
				catch (Exception ex) {
					showMessage(msg, act);
				}
			}
		});
	}
	
	/**
	 * Gives "(package, versionCode, versionName)", or "(no info)" when the package manager cannot
	 * find this app's own package.
	 */
	public static String getAppInfo(Context context) {
    	PackageManager manager = context.getPackageManager();
    	String s = "(no info)";
    	try {
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			s = "(" + info.packageName + ", " + info.versionCode + ", " + info.versionName + ")";
		} catch (PackageManager.NameNotFoundException e) {}
    	return s;
    }
	
	/**
	 * day counts from 0 for Sunday to 6 for Saturday; adding 1 maps it onto Calendar.DAY_OF_WEEK,
	 * where Sunday is 1, so day must stay within 0 to 6. The loop steps forward from today until
	 * the weekday matches. Example: on a Monday, day 1 with a time already past stays on today,
	 * then the check below moves it to next Monday.
	 */
	public static Calendar getNextOccurrence(int day, int hours, int minutes) {
		Calendar cal = Calendar.getInstance();
		day++;
		while (cal.get(Calendar.DAY_OF_WEEK) != day) {
			cal.add(Calendar.DAY_OF_YEAR, 1);
		}
		cal.set(Calendar.HOUR_OF_DAY, hours);
		cal.set(Calendar.MINUTE, minutes);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		
		// If the next occurrence has already passed, move it 7 days ahead
		if (cal.getTimeInMillis() < System.currentTimeMillis()) {
			cal.add(Calendar.DAY_OF_YEAR, 7);
		}
		
		return cal;
	}
	
	/**
	 * Fades out over half the duration, swaps the text while invisible, then fades in over the
	 * other half: 500 ms gives two 250 ms halves, and 501 also gives 250 each. Fill-after holds
	 * alpha 0 between the halves and 1 at the end.
	 */
	public static void SetTextWithFade(final TextView view, final String text, final int duration) {
	    AlphaAnimation animation1 = new AlphaAnimation(1.0f, 0.0f);
	    animation1.setDuration(duration / 2);
	    animation1.setFillAfter(true);
	    animation1.setAnimationListener(new Animation.AnimationListener() {
	        public void onAnimationEnd(Animation animation) {
	            AlphaAnimation animation2 = new AlphaAnimation(0.0f, 1.0f);
	            animation2.setDuration(duration / 2);
	            animation2.setFillAfter(true);

	            // Null becomes a single space.
	            view.setText(text == null ? " " : text);
	            view.startAnimation(animation2);
	        }

	        public void onAnimationRepeat(Animation animation) {
	        }

	        public void onAnimationStart(Animation animation) {
	        }
	    });

	    view.startAnimation(animation1);
	}

	/**
	 * No active network gives null, which counts as unavailable; an active network must also
	 * report itself connected.
	 */
	public static boolean isNetworkAvailable(Activity act) {
		ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo ni = cm.getActiveNetworkInfo();
	    return ni != null && ni.isConnected();
	}

	// ****************************************************************************************************
	// These are the setText() functions for TextView and EditText,
	// optionally formatted with String.format(string, args)
	// ****************************************************************************************************
	
	@Deprecated
	public static void setTextViewText(View view, String text, Object... args) {
		setTextOnView(view, text, args);
	}
	
	@Deprecated
	public static void setTextViewText(View view, int id, String text, Object... args) {
		setTextOnView(view.findViewById(id), text, args);
	}
	
	/**
	 * Text always goes through String.format, even with no arguments, so a literal percent sign
	 * must be written as "%%". A null view is ignored and null text is treated as "".
	 */
	public static void setTextOnView(View view, String text, Object... args) {
		if (view != null) {
			if (text == null)
				text = "";
			if (view instanceof TextView)
				((TextView)view).setText(String.format(text, args));
			else if (view instanceof EditText)
				((EditText)view).setText(String.format(text, args));
		}	
	}
	
	/**
	 * Unlike the String overload, this needs a non-null view, because the resource is read through
	 * the view's context.
	 */
	public static void setTextOnView(View view, int stringRes, Object... args) {
		setTextOnView(view, view.getContext().getString(stringRes), args);
	}
	
	/**
	 * Looks up the child by id under view; if no child has that id, the lookup gives null and
	 * nothing is set.
	 */
	public static void setText(View view, int id, String text, Object... args) {
		setTextOnView(view.findViewById(id), text, args);
	}
	
	public static void setText(View view, int id, int stringRes, Object... args) {
		setTextOnView(view.findViewById(id), view.getContext().getString(stringRes), args);
	}
	
	/**
	 * Null for a null view or for a view that is not a TextView.
	 */
	public static String getText(View view) {
		String text = null;
		if (view != null){
			if (view instanceof TextView)
				text = ((TextView)view).getText().toString();
			else if (view instanceof EditText)
				text = ((EditText)view).getText().toString();
		}	
		
		return text;
	}
	
	/**
	 * view itself must be non-null; an id with no matching child gives null.
	 */
	public static String getText(View view, int id) {
		return getText(view.findViewById(id));
	}
	

	// ****************************************************************************************************
	// Other useful functions
	// ****************************************************************************************************
	
	public static String md5(String s) {
		// Stays "" only when the platform has no MD5 provider.
		String md5HashString = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Encoding as UTF-8 makes the digest independent of the platform charset.
            digest.update(s.getBytes(StandardCharsets.UTF_8));
            // The signum 1 makes the digest read as a positive number; %032x keeps leading zeros.
            md5HashString = String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (NoSuchAlgorithmException e) {e.printStackTrace();}
        return md5HashString;
    }

	/**
	 * False when the file is missing or cannot be decoded as an image; only the bounds are read,
	 * no pixels.
	 */
	public static boolean isImageReady(String fileLocation) {
		boolean isImage = false;
		File f = new File(fileLocation);
	    if (f.exists()) {
	        BitmapFactory.Options options = new BitmapFactory.Options();    
	        //here we set inJustDecodeBounds to true
	        //so that we don't allocate memory
	        //we just get the dimension of the image
	        options.inJustDecodeBounds = true;  
	        BitmapFactory.decodeFile(fileLocation, options);
	        // A failed decode leaves outWidth and outHeight at -1.
	        if(options.outWidth != -1 && options.outHeight != -1) {
	        	isImage = true;
	        }
	    }
		return isImage;
	}
}
