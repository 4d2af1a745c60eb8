package com.peldeto.mym.utilities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.TextViewCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.R;

import java.util.Arrays;

/**
 * Utility class containing UI-related helper methods.
 */
public final class UIUtils {

    /**
     * Shown for 10000 ms; Snackbar.make accepts a custom duration in milliseconds besides its
     * LENGTH_ constants.
     */
    private static final int SNACKBAR_INVALID_TRIP_DURATION = 10000;


    private UIUtils() {

    }

    /**
     * Checks wether we use citroen brand or not.
     *
     * @param context The context.
     * @return true if citroen, false in other case.
     */
    public static boolean isCitroen(final Context context) {
        // The match is case-insensitive but the diaeresis must be present; a brand_name of
        // "CITROEN" without it returns false.
        return "CITROËN".equalsIgnoreCase(context.getString(R.string.brand_name));
    }

    /**
     * Checks wether we use peugeot brand or not.
     *
     * @param context The context.
     * @return true if peugeot, false in other case.
     */
    public static boolean isPeugeot(final Context context) {
        return "PEUGEOT".equalsIgnoreCase(context.getString(R.string.brand_name));
    }

    /**
     * Checks wether we use DS brand or not.
     *
     * @param context The context.
     * @return true if DS, false in other case.
     */
    public static boolean isDS(final Context context) {
        return "DS".equalsIgnoreCase(context.getString(R.string.brand_name));
    }

    /**
     * Checks wether we use opel brand or not.
     *
     * @param context The context.
     * @return true if opel, false in other case.
     */
    public static boolean isOpel(final Context context) {
        return "OPEL".equalsIgnoreCase(context.getString(R.string.brand_name));
    }

    /**
     * Checks wether we use Vauxhall brand or not.
     *
     * @param context The context.
     * @return true if Vauxhall, false in other case.
     */
    public static boolean isVauxhall(final Context context) {
        return "VAUXHALL".equalsIgnoreCase(context.getString(R.string.brand_name));
    }

    /**
     * Checks wether we use opel or Vauxhall brand or not.
     *
     * @param context The context.
     * @return true if opel or Vauxhall, false in other case.
     */
    public static boolean isOV(final Context context) {
        return isOpel(context) || isVauxhall(context);
    }

    /**
     * @param context
     * @param text    text to uppercase
     * @return text in uppercase if config allows it, or text unchanged
     */
    @Deprecated
    public static String toUppercase(final Context context, final String text) {
        String newText = text;
        if (text != null) {
            // Returns the text unchanged when allowAllCaps is false. A null text is returned as
            // null without reading the resource.
            if (context.getResources().getBoolean(R.bool.allowAllCaps)) {
                // toUpperCase without a Locale follows the device default locale, so the result
                // can differ between languages.
                newText = text.toUpperCase();
            }
        }
        return newText;
    }

    /**
     * Returns the actionbar height.
     *
     * @param context The context.
     * @return The actionBar height
     */
    public static int getToolbarHeight(final Context context) {
        int height = 0;
        final TypedValue tv = new TypedValue();
        // Returns 0 when the theme does not resolve actionBarSize, so callers must accept a zero
        // height.
        if (context.getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
            final int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
            height = actionBarHeight;
        }
        return height;
    }

    /**
     * Returns the screen height.
     *
     * @param activity The activity.
     * @return The screen height
     */
    public static int getScreenHeight(final Activity activity) {
        final DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * Returns the screen widht.
     *
     * @param activity The activity.
     * @return The screen width in pixels.
     */
    public static int getScreenWidth(final Activity activity) {
        final DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Checks if the device is on landscape orientation.
     *
     * @param context The context.
     * @return True if landscape, false in other case.
     */
    public static boolean isLandscape(final Context context) {
        return Configuration.ORIENTATION_LANDSCAPE == context.getResources().getConfiguration().orientation;
    }

    /**
     * Checks if the device is a tablet or not.
     *
     * @param context The context.
     * @return true is tablet, false in other case.
     */
    public static boolean isTablet(final Context context) {
        // LARGE or XLARGE counts as a tablet. The size bits are masked out first because
        // screenLayout also packs other flags.
        return Configuration.SCREENLAYOUT_SIZE_LARGE <= (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
    }

    /**
     * Converts Dp into Px.
     *
     * @param context Context, to get the display metrics associated with resources.
     * @param iDp     Quantity in DP to convert
     * @return Quantity converted in PX
     */
    public static int dpToPx(final Context context, final int iDp) {
        final Resources resources = context.getResources();
        final DisplayMetrics metrics = resources.getDisplayMetrics();

        // This uses the logical display density. With density 2.0, 10 dp gives 20 px.
        final float fPixels = iDp * metrics.density;

        return Math.round(fPixels);
    }

    public static int dpToPx(final Context context, final float fDp) {
        final Resources resources = context.getResources();
        final DisplayMetrics metrics = resources.getDisplayMetrics();

        // This is the float overload of the density-based conversion. For example, 1.5 dp at
        // density 3.0 gives 4.5 px, which rounds to 5.
        final float fPixels = fDp * metrics.density;

        return Math.round(fPixels);
    }

    /**
     * Checks if the platform is android jelly bean MR1 or higher.
     *
     * @return True if jellybean MR1 or higher.
     */
    public static boolean hasJellyBeanMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    /**
     * Check if the platform is android 5.0 (lollipop) or higher.
     *
     * @return True if lollipop or higher
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Check if the platform is android 6.0 (Marshmallow) or higher.
     *
     * @return True if Marshmallow or higher
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Get the text color of a given style.
     *
     * @param context The context.
     * @param resId   The style identifier.
     * @return The color of textcolor inside the style.
     */
    public static int getTextColor(final Context context, final int resId) {
        final TypedArray typedArray = context.obtainStyledAttributes(resId, new int[]{
                android.R.attr.textColor
        });
        // Returns 0, a fully transparent black, when the style defines no textColor.
        final int color = typedArray.getColor(0, 0);
        // The TypedArray is recycled after reading because it comes from a shared pool.
        typedArray.recycle();
        return color;
    }

    /**
     * Get the color defined in a certain attribute of a given style.
     *
     * @param context The context.
     * @param resId   The style identifier.
     * @param attr    The color attribute identifier.
     * @return The color of the attribute inside the style.
     */
    public static int getColorFromStyle(final Context context, final int resId, final int attr) {
        final TypedArray typedArray = context.obtainStyledAttributes(resId, new int[]{
                attr
        });
        final int color = typedArray.getColor(0, 0);
        typedArray.recycle();
        return color;
    }


    /**
     * Set a portion of the text with a certain color.
     *
     * @param textView Text to modify.
     * @param fullText Complete text.
     * @param partText Portion to colorize.
     * @param color    Color to colorize the portion.
     */
    public static void colorTextView(final TextView textView, final String fullText, final String partText, final int color) {
        textView.setText(fullText, TextView.BufferType.SPANNABLE);
        final Spannable s = (Spannable) textView.getText();
        // Only the first occurrence is styled. With fullText "a b a" and partText "a", only index
        // 0 gets the span. No span is added when partText is absent.
        final int start = fullText.indexOf(partText);
        // Once indexOf has returned a match, the length check always holds. It keeps setSpan
        // within the text bounds.
        if (start >= 0 && (partText.length() + start) <= fullText.length()) {
            s.setSpan(new ForegroundColorSpan(color), start, start + partText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Set a portion of the text with a certain relative size.
     *
     * @param textView Text to modify.
     * @param fullText Complete text.
     * @param partText Portion to resize.
     * @param size     Relative size of the portion.
     */
    public static void spanRelativeSizeTextView(final TextView textView, final String fullText, final String partText, final float size) {
        textView.setText(fullText, TextView.BufferType.SPANNABLE);
        final Spannable s = (Spannable) textView.getText();
        final int start = fullText.indexOf(partText);
        if (start >= 0 && (partText.length() + start) <= fullText.length()) {
            s.setSpan(new RelativeSizeSpan(size), start, start + partText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Set a portion of the text with a certain absolute size.
     *
     * @param textView Text to modify.
     * @param fullText Complete text.
     * @param partText Portion to resize.
     * @param size     Absolute size (in dip) of the portion.
     */
    public static void spanAbsoluteSizeTextView(final TextView textView, final String fullText, final String partText, final int size) {
        textView.setText(fullText, TextView.BufferType.SPANNABLE);
        final Spannable s = (Spannable) textView.getText();
        final int start = fullText.indexOf(partText);
        if (start >= 0 && (partText.length() + start) <= fullText.length()) {
            // The true flag makes size a dip value, so it is scaled by display density.
            s.setSpan(new AbsoluteSizeSpan(size, true), start, start + partText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Set a portion of the text with a certain TextAppearanceSpan.
     *
     * @param textView   Text to modify.
     * @param fullText   Complete text.
     * @param partText   Portion to style.
     * @param resourceId Text appearance resource applied to the portion.
     */
    public static void spanTextApperanceTextView(final TextView textView, final String fullText, final String partText, final int resourceId) {
        textView.setText(fullText, TextView.BufferType.SPANNABLE);
        final Spannable s = (Spannable) textView.getText();
        final int start = fullText.indexOf(partText);
        if (start >= 0 && (partText.length() + start) <= fullText.length()) {
            s.setSpan(new TextAppearanceSpan(textView.getContext(), resourceId), start, start + partText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Set a portion of the text with a certain StyleSpan.
     *
     * @param textView Text to modify.
     * @param fullText Complete text.
     * @param partText Portion to style.
     * @param styleId  Typeface style applied to the portion.
     */
    public static void spanStyleTextView(final TextView textView, final String fullText, final String partText, final int styleId) {
        textView.setText(fullText, TextView.BufferType.SPANNABLE);
        final Spannable s = (Spannable) textView.getText();
        final int start = fullText.indexOf(partText);
        if (start >= 0 && (partText.length() + start) <= fullText.length()) {
            s.setSpan(new StyleSpan(styleId), start, start + partText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Gets the name of the car's brand in the car body name.
     * eg. get the "Honda" word on "New Honda Civic"
     *
     * @param brand   The brand.
     * @param carBody The car body name.
     * @return The word of the car body name containing the brand, or the brand itself.
     */
    public static String getBrandWord(final String brand, final String carBody) {
        // Returns the first space-separated token that contains brand, for example "Honda2" when
        // brand is "Honda". The match is case-sensitive. If nothing matches, brand itself is
        // returned.
        final String[] auxBrand = carBody.split(" ");
        String strBrand = brand;
        for (final String aux : auxBrand) {
            if (aux.contains(brand)) {
                strBrand = aux;
                break;
            }
        }
        return strBrand;
    }

    /**
     * Another hack for floating action button. Anchors the given fab at position
     * indicated by Y.
     *
     * @param fab The FloatingActionButton.
     * @param y   The Y position.
     */
    public static void anchorAt(final Context context, final FloatingActionButton fab, final int y) {
        // This centres the fab on y: half its height goes above y, and the fab_compat_margin is
        // also subtracted. The DS brand is then shifted down by a further 4 dp.
        final int tY = y - fab.getHeight() / 2 - context.getResources().getDimensionPixelSize(R.dimen.fab_compat_margin);
        if (!UIUtils.isDS(context)) {
            fab.setTranslationY(tY);
        } else {
            final int margin = UIUtils.dpToPx(context, 4);
            fab.setTranslationY(tY + margin);
        }
        // setTop is called after the translation, so the top follows the final translated value of
        // the fab.
        fab.setTop((int) fab.getTranslationY());
    }

    /**
     * This will show the keyboard above your view.
     */
    public static void openKeyboard(final View view) {
        // This will show the keyboard above your view.
        if (view != null) {
            com.base.utils.UIUtilsKt.openKeyboard(view);
        }
    }

    /**
     * This will hide the keyboard.
     */
    public static void closeKeyboard(final View view) {
        if (view != null) {
            final InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static int getColorByAttribute(final Context context, final int attrId) {
        int color = 0;
        try {
            final TypedArray array = context.obtainStyledAttributes(new int[]{
                    attrId
            });
            // Returns 0 if the attribute is missing or the lookup throws. The error is logged and
            // not rethrown.
            color = array.getColor(0, 0);
            array.recycle();
        } catch (final Exception e) {
            Logger.get().e(UIUtils.class, " ", "getColorByAttribute",
                    "error =>" + e.getMessage());
        }
        return color;
    }

    public static int getTextColorFromStyle(final Context context, final int resId) {
        final TypedArray a = context.obtainStyledAttributes(resId, new int[]{
                android.R.attr.textColor
        });
        final int color = a.getColor(0, 0);
        a.recycle();
        return color;
    }

    public static void colorCompoundDrawableLeft(final Context context, final int styleId, final TextView
            textView, final boolean doMutate) {

        // Index 0 is the start drawable, which is the right side in RTL layouts. Only that slot is
        // tinted. The top, end and bottom drawables are kept.
        Drawable[] drawables = TextViewCompat.getCompoundDrawablesRelative(textView);
        if (drawables[0] != null) {
            if (doMutate) {
                // Mutating first stops the tint from spreading to other views that share the same
                // drawable state.
                drawables[0].mutate();
            }

            Drawable orgDrawable = DrawableCompat.wrap(drawables[0]);
            // The tint is applied through the wrapper returned by DrawableCompat.wrap, and that
            // wrapper is the one set back on the view.
            DrawableCompat.setTint(orgDrawable, UIUtils.getTextColorFromStyle(context, styleId));
            TextViewCompat.setCompoundDrawablesRelative(textView, orgDrawable, drawables[1], drawables[2], drawables[3]);
        }
    }

    public static void colorCompoundDrawableLeftWithColor(final Context context, final int colorResId, final
    TextView textView, final boolean doMutate) {

        Drawable[] drawables = TextViewCompat.getCompoundDrawablesRelative(textView);
        if (drawables[0] != null) {
            if (doMutate) {
                drawables[0].mutate();
            }

            Drawable orgDrawable = DrawableCompat.wrap(drawables[0]);
            DrawableCompat.setTint(orgDrawable, ContextCompat.getColor(context, colorResId));
            TextViewCompat.setCompoundDrawablesRelative(textView, orgDrawable, drawables[1], drawables[2], drawables[3]);
        }
    }

    public static String getFontFromStyle(final Context context, final int resId) {
        final TypedArray typedArray = context.obtainStyledAttributes(resId, new int[]{
                R.attr.mymFont
        });
        // Returns null when the style does not define mymFont.
        final String stringAttribute = typedArray.getString(0);
        typedArray.recycle();
        return stringAttribute;
    }

    public static Drawable getBackgroundFromStyle(final Context context, final int resId) {
        final TypedArray typedArray = context.obtainStyledAttributes(resId, new int[]{
                android.R.attr.background
        });
        final Drawable background = typedArray.getDrawable(0);
        typedArray.recycle();
        return background;
    }

    public static Drawable getDrawableByAttribute(final Context context, final int attrId) {
        Drawable drawable = null;
        try {
            final TypedArray typedArray = context.obtainStyledAttributes(new int[]{
                    attrId
            });
            drawable = typedArray.getDrawable(0);
            typedArray.recycle();
        } catch (final Exception e) {
            Logger.get().e(UIUtils.class, " ", "getDrawableByAttribute",
                    "error =>" + e.getMessage());
        }
        return drawable;
    }

    public static Drawable getDrawableResourceByName(final Context context, final String drawableName) {
        final String packageName = context.getPackageName();
        final int resourceId = context.getResources()
                .getIdentifier(drawableName, "drawable", packageName);
        // getIdentifier returns 0 when no drawable of that name exists in the app package, and
        // null is then returned.
        return resourceId > 0 ? ContextCompat.getDrawable(context, resourceId) : null;
    }

    public static String getStringResourceByName(final Context context, final String stringIdentifier) {
        final String packageName = context.getPackageName();
        final int resourceId = context.getResources()
                .getIdentifier(stringIdentifier, "string", packageName);
        // Returns null when no string has that name.
        return resourceId > 0 ? context.getString(resourceId) : null;
    }

    /**
     * The horizontal growth is taken from areaAugmentationInDp and the vertical growth from
     * areaAugmentationInPx. Both are added to the hit rectangle exactly as given, with no dp
     * conversion.
     */
    public static void increaseTouchArea(final View postHost, final View child, final int
            areaAugmentationInDp, final int areaAugmentationInPx) {
        // The work is posted so that it runs after the parent's layout pass; before that,
        // getHitRect would return an empty rect.
        postHost.post(new Runnable() {

            @Override
            public void run() {
                // Post in the parent's message queue to make sure the parent
                // lays out its children before we call getHitRect()
                final Rect delegateArea = new Rect();
                child.getHitRect(delegateArea);
                // increase width touch area
                delegateArea.left = delegateArea.left - areaAugmentationInDp;
                delegateArea.right = delegateArea.right + areaAugmentationInDp;

                // increase height touch area
                delegateArea.top = delegateArea.top - areaAugmentationInPx;
                delegateArea.bottom = delegateArea.bottom + areaAugmentationInPx;

                final TouchDelegate delegate = new TouchDelegate(delegateArea, child);

                // Each view holds only one TouchDelegate, so this replaces any delegate the parent
                // already had.
                if (View.class.isInstance(child.getParent())) {
                    ((View) child.getParent()).setTouchDelegate(delegate);
                }
            }
        });
    }

    public static void addRippleToBackground(final View view) {
        final Drawable background = view.getBackground();
        // Only a plain ColorDrawable background gets the ripple. Any other background, or none, is
        // left unchanged.
        if (background instanceof ColorDrawable) {
            final ColorDrawable colorDrawable = (ColorDrawable) background;
            final int ci = colorDrawable.getColor();
            if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN) {
                view.setBackground(getAdaptiveRippleDrawable(ci, getPressedColor(ci)));
            } else {
                view.setBackgroundDrawable(getAdaptiveRippleDrawable(ci, getPressedColor(ci)));
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static Drawable getAdaptiveRippleDrawable(final int normalColor, final int pressedColor) {
        if (VERSION.SDK_INT >= VERSION_CODES.LOLLIPOP) {
            return new RippleDrawable(ColorStateList.valueOf(pressedColor),
                    new ColorDrawable(normalColor), getRippleMask(normalColor));
        } else {
            return getStateListDrawable(normalColor, pressedColor);
        }
    }

    /**
     * Darkens the colour by keeping 70% of the HSV value. For example, a value of 1.0 becomes 0.7,
     * while hue and saturation stay the same.
     */
    private static int getPressedColor(final int color) {
        final float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.7f; // value component
        return Color.HSVToColor(hsv);
    }

    /**
     * The mask only bounds the ripple area, so its colour matters only for its alpha; eight equal
     * radii give rounded corners on all four sides.
     */
    private static Drawable getRippleMask(final int color) {
        final float[] outerRadii = new float[8];
        // 3 is just an arbitrary radius, which is not very important for this task
        Arrays.fill(outerRadii, 3);

        final RoundRectShape r = new RoundRectShape(outerRadii, null,
                null);
        final ShapeDrawable shapeDrawable = new ShapeDrawable(r);
        shapeDrawable.getPaint().setColor(color);
        return shapeDrawable;
    }

    @SuppressWarnings("deprecation")
    private static StateListDrawable getStateListDrawable(final int normalColor, final int pressedColor) {
        final StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
        states.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(pressedColor));
        states.addState(new int[]{android.R.attr.state_activated}, new ColorDrawable(pressedColor));
        // The empty state set matches every state, so it must be added last. A StateListDrawable
        // uses the first state that matches.
        states.addState(new int[]{}, new ColorDrawable(normalColor));
        return states;
    }

    public static int getAppCompatSselectableItemBackground(final Context context) {
        final TypedArray typedArray = context.obtainStyledAttributes(new int[]{
                R.attr.selectableItemBackground
        });
        // Returns 0 when the theme does not resolve the attribute.
        final int backgroundResId = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        return backgroundResId;
    }

    public static void setAppCompatSselectableItemBackground(final Context context, final View view) {
        final int paddingLeft = view.getPaddingLeft();
        final int paddingTop = view.getPaddingTop();
        final int paddingRight = view.getPaddingRight();
        final int paddingBottom = view.getPaddingBottom();
        // Padding is saved before the background change and restored after it, because setting a
        // background resource can replace the padding with the drawable's own.
        view.setBackgroundResource(getAppCompatSselectableItemBackground(context));
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    public static void setViewBackground(final Context context, final View view, final Drawable d) {
        final int paddingLeft = view.getPaddingLeft();
        final int paddingTop = view.getPaddingTop();
        final int paddingRight = view.getPaddingRight();
        final int paddingBottom = view.getPaddingBottom();
        if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN) {
            view.setBackground(d);
        } else {
            view.setBackgroundDrawable(d);
        }
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    @Deprecated
    public static void enableButton(final Context context, final Button button, final boolean isEnabled) {
        // A button with no background is left untouched in both the enabled and the disabled
        // state.
        if (button.getBackground() == null) {
            return;
        }

        if (!isEnabled) {
            if (!hasLollipop()) {
                button.setBackgroundColor(context.getResources().getColor(R.color
                        .btnValidateBackgroundDisabled));
            } else {
                // On Lollipop and later, a colour filter is applied to the existing background so
                // its shape is kept. clearColorFilter then restores the original colour when the
                // button is enabled again.
                button.getBackground().setColorFilter(ContextCompat.getColor
                        (context, R.color.btnValidateBackgroundDisabled), PorterDuff.Mode
                        .SRC_IN);
            }
        } else if (hasLollipop()) {
            button.getBackground().clearColorFilter();
        } else {
            button.setBackgroundColor(ContextCompat.getColor(context, R.color
                    .btnValidateBackground));
        }
    }

    public static void enableButtonStepList(final Context context, final Button button, final boolean
            isEnabled) {
        if (button.getBackground() == null) {
            return;
        }

        if (!isEnabled) {
            if (!hasLollipop()) {
                button.setBackgroundColor(context.getResources().getColor(R.color
                        .btnValidateBackgroundDisabled));
            } else {
                button.getBackground().setColorFilter(ContextCompat.getColor
                        (context, R.color.btnValidateBackgroundDisabled), PorterDuff.Mode
                        .SRC_IN);
            }
        } else if (hasLollipop()) {
            button.getBackground().clearColorFilter();
        } else {
            button.setBackgroundColor(ContextCompat.getColor(context, R.color.carmin));
        }
    }

    @TargetApi(18)
    @SuppressLint("NewApi")
    public static boolean isRTL(final Context context) {
        if (VERSION.SDK_INT >= 18) {
            final Configuration config = context.getResources().getConfiguration();
            // Below API 18, the layout direction is always treated as LTR.
            return View.LAYOUT_DIRECTION_RTL == config.getLayoutDirection();
        } else {
            return false;
        }
    }

    @Deprecated
    public static View replaceSnackbarView(final Context context, final Snackbar snackbar,
                                           final int layoutId) {
        // Remove the default views
        snackbar.getView().findViewById(R.id.snackbar_text).setVisibility(View.INVISIBLE);
        snackbar.getView().findViewById(R.id.snackbar_action).setVisibility(View.INVISIBLE);

        // Remove the background of the snackbar itself
        snackbar.getView().setBackgroundResource(0);

        // Remove the padding of the snackbar
        snackbar.getView().setPadding(0, 0, 0, 0);

        // The inflated view has no parent; it is inserted at index 0, behind the hidden default
        // text and action views.
        final View mySnackBarView = LayoutInflater.from(context).inflate(layoutId, null);
        ((ViewGroup) snackbar.getView()).addView(mySnackBarView, 0);
        return mySnackBarView;
    }

    @Deprecated
    public static void displayInvalidTripsSnackbar(final Context context, final View view, final
    CharSequence
            resultDescription) {
        final Snackbar snackbar = Snackbar.make(view, resultDescription, UIUtils
                .SNACKBAR_INVALID_TRIP_DURATION);
        final View mySnackBarView = replaceSnackbarView(context, snackbar, R.layout
                .custom_snackbar);
        final TextView message = mySnackBarView.findViewById(R.id.message);
        message.setText(resultDescription);
        mySnackBarView.findViewById(R.id.closeButton).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                snackbar.dismiss();
            }
        });
        snackbar.show();
    }

    public static void showToast(final Context context, final String message, final int duration) {
        if (SharedPreferencesHelper.getInstance(context).isToastsEnabled()) {
            // Any duration other than LENGTH_SHORT is shown as LENGTH_LONG. Nothing is shown when
            // toasts are disabled in the preferences.
            Toast.makeText(context, message, duration == Toast.LENGTH_SHORT ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
        }
    }

}
