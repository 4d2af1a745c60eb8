package com.peldeto.mym.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.peldeto.mym.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Helps to get and apply fonts at runtime
 */
public final class FontManager {

	/**
	 * Cache keyed by asset name so each font file is loaded once per process.
	 */
	private Map<String, Typeface> mCache = new HashMap<>();
	private static FontManager sInstance;

	private FontManager() {
	}

	/**
	 * Get an instance of the FontManager.
	 *
	 * @return Instance of FontManager
	 */
	public static FontManager getInstance() {
		// Lazily created singleton; creation is not synchronized, so it is expected to be reached
		// from one thread.
		if (sInstance == null) {
			sInstance = new FontManager();
		}

		return sInstance;
	}

	/**
	 * Get the font name for custom view.
	 *
	 * @param context Context to get the resources from
	 * @param attrs   The variable for resolving the attributes
	 * @return The font asset name, or null if none is set
	 */
	public static String getFontName(Context context, AttributeSet attrs) {
		// Reads only the custom mymFont attribute, with no default style, so a font set only in a
		// theme style is not seen.
		int[] attributes = new int[]{R.attr.mymFont};
		TypedArray arr = context.getTheme().obtainStyledAttributes(attrs, attributes, 0, 0);
		String customFont = arr.getString(0);
		arr.recycle();
		return customFont;
	}

	/**
	 * Get and set the font for a TextView.
	 *
	 * @param textView The View to apply the font to
	 * @param attrs   The variable for resolving the attributes
	 * @return The created Typeface object
	 */
	public Typeface setFont(TextView textView, AttributeSet attrs) {
		String customFont = getFontName(textView.getContext(), attrs);

		// Null or empty font names leave the view unchanged and return null.
		if (!TextUtils.isEmpty(customFont))
			return setFont(textView, customFont);

		return null;
	}

	/**
	 * Get and set Font for a TextView.
	 *
	 * @param textView The View to apply the font to
	 * @param fontName   The font asset name
	 * @return The created Typeface object
	 */
	public Typeface setFont(TextView textView, String fontName) {
		if (fontName == null)
			return null;

		// On first use the typeface is loaded from assets and cached; a missing asset makes
		// createFromAsset throw.
		Typeface tf = mCache.get(fontName);

		if (tf == null) {
			tf = Typeface.createFromAsset(textView.getContext().getAssets(), fontName);
			mCache.put(fontName, tf);
		}
		textView.setTypeface(tf);

		return tf;
	}

	/**
	 * Get and set the font for a SwitchCompat.
	 *
	 * @param switchCompat The widget to apply the font to.
	 * @param attrs        The attribute to obtain resource id
	 * @return The created Typeface object
	 */
	public Typeface setFont(SwitchCompat switchCompat, AttributeSet attrs) {
		String customFont = getFontName(switchCompat.getContext(), attrs);

		// Null or empty font names leave the switch unchanged and return null. Otherwise the label
		// takes the font through the TextView overload, and the switch's own typeface below.
		if (TextUtils.isEmpty(customFont))
			return null;
		setFont(switchCompat, customFont);

		Typeface tf = mCache.get(customFont);

		if (tf == null) {
			tf = Typeface.createFromAsset(switchCompat.getContext().getAssets(), customFont);
			mCache.put(customFont, tf);
		}
		switchCompat.setSwitchTypeface(tf);

		return tf;
	}

	/**
	 * Get Font from the cache or the assets.
	 *
	 * @param context The Context to get the resources from
	 * @param fontName The font asset name
	 * @return Typeface object
	 */
	public Typeface getTypeface(Context context, String fontName) {
		// Same caching as setFont, without applying the typeface to a view.
		Typeface tf = mCache.get(fontName);

		if (tf == null) {
			tf = Typeface.createFromAsset(context.getAssets(), fontName);
			mCache.put(fontName, tf);
		}
		return tf;
	}
}
