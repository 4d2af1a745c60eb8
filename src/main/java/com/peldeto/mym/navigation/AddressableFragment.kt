package com.peldeto.mym.navigation

/**
 * The class is created by reflection, so it needs a public no-argument constructor and must be a
 * Fragment.
 */
interface AddressableFragment {
    /**
     * Fully qualified class name of the fragment
     */
    val className: String
}
