/*
 * Loads font files from the assets fonts folder, caches them by name and applies them to text
 * views. A font comes either from an XML font attribute or from four default fonts chosen by bold
 * and italic style. The static default names are read when a view is constructed or its typeface
 * set, so views inflated before setDefaultFonts do not get them from setCustomFont.
 */
package velrolor.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import dk.velrolor.R;

import java.lang.ref.SoftReference;
import java.util.Hashtable;

public class IDTextView extends TextView {
	public static final String TAG = "velroLor.Font";
	
	/**
	 * Default font names indexed 0 normal, 1 bold, 2 italic and 3 bold italic; null means that no
	 * defaults are set.
	 */
	static String[] defaultFonts = null;
	
	/**
	 * Soft references let the garbage collector drop unused typefaces under memory pressure, and
	 * getFont reloads them on demand.
	 */
	private static final Hashtable<String, SoftReference<Typeface>> fontCache = new Hashtable<String, SoftReference<Typeface>>();
	
	public static final int NORMAL = Typeface.NORMAL;
	public static final int BOLD = Typeface.BOLD;
	public static final int ITALIC = Typeface.ITALIC;
	public static final int BOLDITALIC = Typeface.BOLD_ITALIC;

	public IDTextView(Context context) {
		super(context);
	}

	public IDTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCustomFont(this, context, attrs, R.styleable.dk_velrolor_views_IDTextView, R.styleable.dk_velrolor_views_IDTextView_font);
	}

	public IDTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setCustomFont(this, context, attrs, R.styleable.dk_velrolor_views_IDTextView, R.styleable.dk_velrolor_views_IDTextView_font);
	}
	
	public static boolean setDefaultFonts(Context ctx, String font){
		return setDefaultFonts(ctx, font, font, font, font);
	}
	
	public static boolean setDefaultFonts(Context ctx, String normal, String bold, String italic, String bolditalic){
		// The names are stored before loading, so they stay in effect even when the result is
		// false; the result is true only if all four loads return non-null.
		defaultFonts = new String[]{normal,bold,italic,bolditalic};
		boolean success = getFont(ctx,normal) != null;
		success &= getFont(ctx,bold) != null;
		success &= getFont(ctx,italic) != null;
		success &= getFont(ctx,bolditalic) != null;
		return success;
	}
	
	public static void setCustomFont(View textViewOrButton, Context ctx, AttributeSet attrs, int[] attributeSet, int fontId) {
		TypedArray typedArray = ctx.obtainStyledAttributes(attrs, attributeSet);
		String customFont = typedArray.getString(fontId);
		// Falls back to the defaults only when the attribute gives no usable font. The style of
		// the current typeface picks the slot, checking bold italic, then italic, then bold, and
		// using normal otherwise or when the matching slot is null.
		if(!setCustomFont(textViewOrButton, ctx, customFont)){
			if(defaultFonts != null){
				Typeface tf;
				if(textViewOrButton instanceof TextView)
					tf = ((TextView)textViewOrButton).getTypeface();
				else 
					tf = ((Button)textViewOrButton).getTypeface();
				if(tf == null){
					setCustomFont(textViewOrButton, ctx, defaultFonts[0]);
				}
				else {
					if(defaultFonts[3] != null && tf.isBold() && tf.isItalic())
						setCustomFont(textViewOrButton, ctx, defaultFonts[3]);
					else if(defaultFonts[2] != null && tf.isItalic()){
						setCustomFont(textViewOrButton, ctx, defaultFonts[2]);
					}
					else if(defaultFonts[1] != null && tf.isBold()){
						setCustomFont(textViewOrButton, ctx, defaultFonts[1]);
					}
					else
						setCustomFont(textViewOrButton, ctx, defaultFonts[0]);
				}
			}
		}
		
		// The styled attribute array is returned to the framework after use.
		typedArray.recycle();
	}
	
	@Override
	public void setTypeface(Typeface tf, int style) {
		// A null typeface is replaced by the default font for the requested style. The style is
		// then applied to whichever typeface is set.
		if(tf == null){
			if(defaultFonts != null){
				// Null slots fall through to the normal font.
				if(defaultFonts[3] != null && style == BOLDITALIC)
					tf = getFont(getContext(),defaultFonts[3]);
				else if(defaultFonts[2] != null && style == ITALIC)
					tf = getFont(getContext(),defaultFonts[2]);
				else if(defaultFonts[1] != null && style == BOLD)
					tf = getFont(getContext(),defaultFonts[1]);
				else
					tf = getFont(getContext(),defaultFonts[0]);
			}
		}
		super.setTypeface(tf, style);
	}

	private static boolean setCustomFont(View textViewOrButton, Context ctx, String asset) {
		boolean success = false;
		if (TextUtils.isEmpty(asset)) {
			return success;
		}
		try {
			
			Typeface tf = getFont(ctx, asset);
			// Only TextView targets receive the typeface, yet success is reported for any view
			// once the font loads without throwing.
			if(textViewOrButton instanceof TextView)
				((TextView) textViewOrButton).setTypeface(tf);
			success = true;
		} catch (Exception e) {
		    Log.e(TAG, "Could not get typeface: "+ asset, e);
		}
		return success;
	}

    public static Typeface getFont(Context c, String name) {
        // The whole lookup runs under the cache lock, so concurrent callers do not load the same
        // font twice; a cleared reference causes a fresh load that replaces the entry.
        synchronized (fontCache) {
            if (fontCache.get(name) != null) {
                SoftReference<Typeface> ref = fontCache.get(name);
                if (ref.get() != null) {
                    return ref.get();
                }
            }
            Typeface typeface = Typeface.createFromAsset(c.getAssets(), "fonts/"+ name);
            fontCache.put(name, new SoftReference<Typeface>(typeface));
            return typeface;
        }
    }
}
