package com.peldeto.mym.activity.trips;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.peldeto.profile.interfaces.bo.TripCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** The single-choice list of trip categories keeps one row checked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CategoriesAdapterTest {

    @Test
    public void checkingAnotherRowUnchecksTheSelectedOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<TripCategory> categories = Arrays.asList(new TripCategory(), new TripCategory());
        categories.get(1).setId(1);
        CategoriesAdapter adapter = new CategoriesAdapter(activity, android.R.layout.simple_list_item_single_choice,
                android.R.id.text1, categories, categories.get(0), null);
        ListView list = new ListView(activity);
        View first = adapter.getView(0, null, list);
        adapter.getView(1, null, list).performClick();
        // the first row bound again, as a scroll does: the tapped row is the one checked now
        assertFalse(((CheckedTextView) adapter.getView(0, first, list)).isChecked());
    }

    @Test
    public void withNoSelectionARecycledCheckedRowBindsUnchecked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<TripCategory> categories = Arrays.asList(new TripCategory(), new TripCategory());
        CategoriesAdapter adapter = new CategoriesAdapter(activity, android.R.layout.simple_list_item_single_choice,
                android.R.id.text1, categories, null, null);
        ListView list = new ListView(activity);
        View last = adapter.getView(1, null, list);
        // the last row, checked by default, scrolled away and its view reused for the first row
        assertFalse(((CheckedTextView) adapter.getView(0, last, list)).isChecked());
    }
}
