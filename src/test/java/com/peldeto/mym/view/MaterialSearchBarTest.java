/*
 * Drives MaterialSearchBar: setting text shows the clear icon, and an IME search action submits
 * the query. Clicking the clear icon empties the field, hides the icon and reports the clearing. A
 * listener writes each event to a list in call order.
 */
package com.peldeto.mym.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The search bar submits a typed query from the keyboard and tells when the query is cleared. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MaterialSearchBarTest {

    @Test
    public void submitsTheTypedQueryAndReportsItsClearing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MaterialSearchBar bar = new MaterialSearchBar(activity);
        // The bar is attached to the activity's window before any input or click is simulated.
        activity.setContentView(bar);
        // A list keeps the events in the order they arrive, so the last assertion checks both
        // their content and their sequence.
        List<String> events = new ArrayList<>();
        bar.setOnEditListener(new MaterialSearchBar.OnEditListener() {
            @Override
            public void onSearchSubmit(String query) {
                events.add("submit " + query);
            }

            @Override
            public void onQueryCleared() {
                events.add("cleared");
            }
        });

        bar.setText("Lyon");
        assertEquals(View.VISIBLE, bar.iconClear.getVisibility());
        // Calling onEditorAction with IME_ACTION_SEARCH stands in for pressing the keyboard's
        // search key. editText and iconClear are read directly because the test sits in the bar's
        // package.
        bar.editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        bar.iconClear.performClick();
        assertEquals(View.GONE, bar.iconClear.getVisibility());
        assertEquals("", bar.getText());
        // Submit must come before cleared, and each must be reported exactly once.
        assertEquals(java.util.Arrays.asList("submit Lyon", "cleared"), events);
    }
}
