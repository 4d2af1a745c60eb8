package com.peldeto.mym.navigation

/**
 * The class name is resolved at run time, so a mistake in it only shows up when the intent is
 * used.
 */
interface AddressableActivity {
    /**
     * Fully qualified class name of the activity
     */
    val className: String
}
