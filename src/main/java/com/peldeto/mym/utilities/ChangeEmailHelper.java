/*
 * Moves data stored under the current user email to a new email. Trip categories are re-saved one
 * by one with the new email, every preference is copied under the new email, and the
 * dealer-appointment database rewrite is delegated to BOUserService. Each step reads the old email
 * from MymService again. If MymService already returns the new email when migrateData runs, every
 * step reads and writes under the same address and nothing moves.
 */
package com.peldeto.mym.utilities;

import android.content.Context;

import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mmx.user.iuser.bo.TripCategory;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;

import java.util.List;
import java.util.Map;

public final class ChangeEmailHelper {

    private ChangeEmailHelper() {
        // Prevent instantiation
    }

    public static void migrateData(final Context context, final String newEmail) {

        // Trip categories
        migrateUserTripCategories(MymService.getInstance().getUserEmail(), newEmail);
        // Preferences
        migrateUserPreference(MymService.getInstance().getUserEmail(), newEmail);
        // Dealer Appointment
        migrateUserDealerAppointment(context, MymService.getInstance().getUserEmail(), newEmail);
    }

    private static void migrateUserTripCategories(final String oldEmail, final String newEmail) {
        final List<TripCategory> tripCategories =
                UserProfileService.getInstance().listUserTripCategories(oldEmail, false);

        // Each category is updated in place with its email replaced, one service call per
        // category.
        for (final TripCategory category : tripCategories) {
            category.setUserEmail(newEmail);
            UserProfileService.getInstance().updateUserTripCategory(category);
        }
    }

    private static void migrateUserPreference(final String oldEmail, final String newEmail) {
        final Map<String, String> prefs = UserProfileService.getInstance().listUserPreferences(oldEmail);

        // Entries are copied, not moved; the old email's preferences stay in place.
        for (final Map.Entry<String, String> entry : prefs.entrySet()) {
            UserProfileService.getInstance()
                    .updateUserPreference(newEmail, entry.getKey(), entry.getValue());
        }
    }

    private static void migrateUserDealerAppointment(final Context context, final String oldEmail,
            final String newEmail) {
        BOUserService.getInstance(context).changeUserEmailDatabase(oldEmail, newEmail);
    }

}
