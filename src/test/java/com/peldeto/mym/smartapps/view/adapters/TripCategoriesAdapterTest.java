/*
 * Binds the category rows of TripCategoriesAdapter, two categories on and one off. It checks that
 * a row's switch can be toggled only when its category is off, so the two that are on cannot both
 * be switched off. The activity comes from Robolectric and the callbacks do nothing, so binding
 * alone sets the switches.
 */
package com.peldeto.mym.smartapps.view.adapters;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.ContextThemeWrapper;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.domain.entities.TripCategoryMyM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** The categories editor keeps at least two categories switched on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TripCategoriesAdapterTest {

    @Test
    public void withTwoCategoriesOnNeitherCanBeSwitchedOff() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Rows are inflated through this context, so it puts an AppCompat theme on top of the
        // activity.
        ContextThemeWrapper context = new ContextThemeWrapper(activity, androidx.appcompat.R.style.Theme_AppCompat_Light);
        List<TripCategoryMyM> categories = Arrays.asList(
                new TripCategoryMyM(0, "a@b.c", "Other", "O", true),
                new TripCategoryMyM(1, "a@b.c", "Work", "W", true),
                new TripCategoryMyM(2, "a@b.c", "Home", "H", false));
        TripCategoriesAdapter adapter = new TripCategoriesAdapter(context, categories, new TripCategoriesAdapter.CallBack() {
            @Override
            public void onCheckedChanged(TripCategoryMyM category, boolean isChecked) {
            }

            @Override
            public void onLabelClick(TextView textLabel, TripCategoryMyM category) {
            }
        });
        // Serves only as the parent passed to onCreateViewHolder; it is never given the adapter.
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));

        for (int i = 0; i < categories.size(); i++) {
            // A fresh holder for each position, with view type 0, so no state carries over from an
            // earlier bind.
            TripCategoriesAdapter.ViewHolder row = adapter.onCreateViewHolder(list, 0);
            adapter.onBindViewHolder(row, i);
            // the two that are on are locked; the one that is off can be switched on
            assertEquals(categories.get(i).getLabel(), !categories.get(i).isEnabled(), row.getSwitch().isEnabled());
        }
    }
}
