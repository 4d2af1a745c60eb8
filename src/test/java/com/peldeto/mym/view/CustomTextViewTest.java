/*
 * Builds the app's text widgets with an attribute set whose mymFont points at the brand_font_bold
 * string resource. It checks their typeface against the one FontManager hands out for that font
 * name. The first test also asks both widgets for all caps and expects no caps transformation to
 * be installed. The second calls FontManager.setFont on two SwitchCompat instances: one in a
 * dialog-themed context with no attribute, and one subclassed to record what reaches
 * setSwitchTypeface.
 */
package com.peldeto.mym.view;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.SwitchCompat;

import com.peldeto.mym.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app's text widgets take the brand font that mymFont names, and caps only where the brand allows them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomTextViewTest {

    @Test
    public void brandFontComesFromTheMymFontAttributeAndCapsFollowTheBrand() {
        // setup() takes the activity through create, start and resume, so the widget constructors
        // get a themed context with resources.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The font is given as a reference to a string resource, and the expected typeface below
        // is looked up by resolving that same resource with getString.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.mymFont, "@string/brand_font_bold")
                .build();

        CustomTextView text = new CustomTextView(activity, attrs);
        CustomButton button = new CustomButton(activity, attrs);

        // assertSame, not assertEquals: this passes only if FontManager hands back the very
        // Typeface instance already set on the view for that name.
        assertSame(FontManager.getInstance().getTypeface(activity, activity.getString(R.string.brand_font_bold)), text.getTypeface());
        // A CustomButton built from the same attributes must end up holding that identical object.
        assertSame(text.getTypeface(), button.getTypeface());

        // allowAllCaps is false for this brand: asking for caps leaves the text as written
        text.setAllCaps(true);
        button.setAllCaps(true);
        // TextView.setAllCaps(true) normally installs a caps transformation method, so null here
        // shows the widgets turned the request down.
        assertNull(text.getTransformationMethod());
        assertNull(button.getTransformationMethod());
    }

    @Test
    public void switchTakesTheBrandFontOnLabelAndThumbAndNoneWithoutTheAttribute() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // a dialog theme names no mymFont: a switch without the attribute keeps its own fonts
        Resources.Theme dialog = activity.getResources().newTheme();
        // force is true, so the dialog style's values override anything the new theme already
        // held.
        dialog.applyStyle(R.style.CustomAlertDialog, true);
        SwitchCompat plain = new SwitchCompat(new ContextThemeWrapper(activity, dialog));
        // setFont returns the typeface it applied, so null means it set none.
        assertNull(FontManager.getInstance().setFont(plain, Robolectric.buildAttributeSet().build()));

        // A one-element array acts as a mutable holder, because the anonymous subclass can only
        // capture effectively final locals.
        Typeface[] thumb = new Typeface[1];
        // Records the typeface that setFont passes for the thumb text, which the test cannot read
        // back from the switch any other way.
        SwitchCompat branded = new SwitchCompat(activity) {
            @Override
            public void setSwitchTypeface(Typeface tf) {
                thumb[0] = tf;
                // The super call keeps the switch's own handling of the thumb font.
                super.setSwitchTypeface(tf);
            }
        };
        Typeface tf = FontManager.getInstance().setFont(branded, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.mymFont, "@string/brand_font_bold").build());
        assertSame(tf, branded.getTypeface());
        // The label and the thumb must both get the same instance that setFont returned.
        assertSame(tf, thumb[0]);
    }
}
