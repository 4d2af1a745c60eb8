package com.peldeto.mym.utilities;

import android.content.Context;
import android.preference.PreferenceManager;

import com.base.domain.repository.UserRepository;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.koin.java.KoinJavaComponent;

/**
 * The badge count is stored per user, so switching accounts restores that user's own count.
 */
public class IconBadgeHelper {

    /**
     * preference key prefix for the badge counter
     */
    private static String BADGE_COUNTER = "BADGE_COUNTER";

    private static final UserRepository userRepository = KoinJavaComponent.get(UserRepository.class);

    /**
     * set badge counter to 0.
     *
     * @param context : the context.
     */
    public static void resetBadgeCounter(Context context) {
        // Zero removes the badge instead of showing "0".
        IconBadgeHelper.addBadgeCounter(context, 0);
        IconBadgeHelper.saveBadgeCounter(context, 0);
    }

    /**
     * increase badge counter value.
     *
     * @param context : the context.
     */
    public static void increaseBadgeCounter(Context context) {

        // The count is rebuilt from the stored value, since the launcher badge itself is not read
        // back.
        int number = IconBadgeHelper.getLastBadgeCounterValue(context) + 1;
        IconBadgeHelper.addBadgeCounter(context, number);

        // save number in preference to restore the counter later
        saveBadgeCounter(context, number);
    }

    /**
     * clear and set badge counterValue
     *
     * @param context        the context
     * @param numberToAssign : int badge counter value.
     */
    private static void addBadgeCounter(Context context, int numberToAssign) {
        if (numberToAssign == 0) {
            ShortcutBadger.removeCount(context);
        } else {
            ShortcutBadger.applyCount(context, numberToAssign);
        }
    }

    /**
     * return last badge counter value
     *
     * @param context the context
     * @return : the last badge counter value
     */
    private static int getLastBadgeCounterValue(Context context) {
        // The key is the prefix plus the current user email; a user with no stored count starts
        // from 0.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(BADGE_COUNTER + userRepository.getUserEmail(), 0);
    }

    /**
     * save counter in preferences
     *
     * @param context      the context
     * @param valueKMToSet :  counter value
     */
    private static void saveBadgeCounter(Context context, int valueKMToSet) {
        // commit writes synchronously, so a following increase reads the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(BADGE_COUNTER + userRepository.getUserEmail(), valueKMToSet).commit();
    }
}
