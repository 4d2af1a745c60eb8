/*
 * Asks the user to rate the app in the store once they have reached it often enough over enough
 * days, and keeps their answer in the default shared preferences. checkShowRatingDialog counts
 * each call and records when the first one happened. From the sixth call on, once at least
 * MIN_DAYS_COUNT days have passed, it shows this dialog. The dialog's three buttons then either
 * open the store listing and stop future prompts, restart both the count and the day window, or
 * only stop future prompts.
 */
package com.peldeto.mym.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.appcompat.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldeto.gtm.GTMService;
import com.peldeto.hubapp.interfaces.util.AppUtils;
import com.peldeto.mmx.loginfo.util.Logger;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.utilities.CalendarUtils;

import java.util.Date;

public class StoreRatingDialogFragment extends DialogFragment {

    /**
     * Minimum number of days, as measured by CalendarUtils.getDifferenceDays, between the stored
     * first-view time and now before the dialog may appear.
     */
    public static final int MIN_DAYS_COUNT = 4;
    /**
     * Number of counted calls since the window started; neverAsk sets it to -1.
     */
    private static final String PREF_RATE_APP_COUNT_VIEWS = "PREF_RATE_APP_COUNT_VIEWS";
    /**
     * Epoch millis of the first counted call; 0, the default, means not yet recorded, and -1 means
     * never prompt again.
     */
    private static final String PREF_RATE_APP_FIRST_VIEW_DATE = "PREF_RATE_APP_FIRST_VIEW_DATE";

    /**
     * Intended to run on each counted view. The context must be a BaseActivity for the dialog to
     * show; otherwise the cast fails and the error is only logged. The incremented count is saved
     * even when showing fails.
     */
    public static void checkShowRatingDialog(final Context context) {

        long first_view_date = PreferenceManager.getDefaultSharedPreferences(context).getLong(PREF_RATE_APP_FIRST_VIEW_DATE, 0);

        if (first_view_date != -1) // Never ask
        {
            int nbCount = PreferenceManager.getDefaultSharedPreferences(context).getInt(PREF_RATE_APP_COUNT_VIEWS, 0);

            // On the first counted call, the current time starts the day window and is committed
            // at once.
            if (first_view_date == 0) {
                first_view_date = System.currentTimeMillis();
                PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(PREF_RATE_APP_FIRST_VIEW_DATE, first_view_date).commit();
            }

            nbCount++;

            // Example: calls on days 0, 0, 1, 1, 2 and 5 give nbCount 6 on day 5, which is 5 days
            // after the first call, so the dialog shows. Because the count keeps rising, every
            // later call shows it again until a button resets or disables the prompt.
            if (nbCount >= 6 && CalendarUtils.getDifferenceDays(new Date(first_view_date), new Date()) >= MIN_DAYS_COUNT) {
                try {
                    new StoreRatingDialogFragment().show(((BaseActivity) context).getSupportFragmentManager(), "dialog_rating");
                } catch (Exception ex) {
                    Logger.get().e(StoreRatingDialogFragment.class, "checkShowRatingDialog", "Could not show popup", ex);
                }
            }

            // This is saved right after the show call. A button click runs later, so its reset
            // value or -1 overwrites what is written here.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(PREF_RATE_APP_COUNT_VIEWS, nbCount).commit();
        }
    }

    /**
     * Restarts both the window and the count, so the next prompt needs six more calls and four
     * more days counted from now.
     */
    private static void resetForLater(final Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(PREF_RATE_APP_FIRST_VIEW_DATE, System.currentTimeMillis()).commit();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(PREF_RATE_APP_COUNT_VIEWS, 0).commit();
    }

    /**
     * Sets both keys to -1. The date value alone is what checkShowRatingDialog tests to skip all
     * counting.
     */
    private static void neverAsk(final Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(PREF_RATE_APP_FIRST_VIEW_DATE, -1).commit();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(PREF_RATE_APP_COUNT_VIEWS, -1).commit();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Wraps the context in the MyBase_Dialog style so the builder and the dialog it creates
        // use that theme.
        ContextThemeWrapper context = new ContextThemeWrapper(getContext(), R.style.MyBase_Dialog);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Get the layout inflater
        ViewGroup v = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.dialog_rate_application, null);

        // Set title
        TextView txtTitle = (TextView) v.findViewById(R.id.txt_title);
        // The title string takes the brand name as its format argument.
        txtTitle.setText(getString(R.string.AppRating_Title, getString(R.string.MyBrand)));

        // Apply listeners
        v.findViewById(R.id.btn_validate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rating is treated as final: prompts are disabled before the store opens on this
                // app's own package.
                neverAsk(getContext());

                AppUtils.launchPlayStoreForPackage(getContext(), getContext().getApplicationContext().getPackageName());

                // dismissAllowingStateLoss dismisses without throwing even if the activity state
                // has already been saved.
                dismissAllowingStateLoss();

                // GTM Tracking
                GTMService.getInstance(getContext()).pushClickEvent("AppRating", "click::Rate::Button", "open-appstorerating");
            }
        });

        v.findViewById(R.id.btn_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other two buttons, this keeps prompting enabled but restarts both
                // thresholds.
                resetForLater(getContext());

                dismissAllowingStateLoss();

                // GTM Tracking
                GTMService.getInstance(getContext()).pushClickEvent("AppRating", "click::Later::Button", "hide-apprating-later");
            }
        });

        v.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing disables prompts just as rating does, but without opening the store.
                neverAsk(getContext());

                dismissAllowingStateLoss();

                // GTM Tracking
                GTMService.getInstance(getContext()).pushClickEvent("AppRating", "click::Never::Button", "hide-apprating-never");
            }
        });

        // Inflate and set the layout for the dialog
        builder.setView(v);

        // Create the AlertDialog object and return it
        return builder.create();
    }
}
