package com.peldeto.mym.navigation

import android.os.Bundle

import androidx.fragment.app.Fragment

private const val PACKAGE_NAME = "com.peldeto.mym"

/**
 * Util method to return a [Fragment]. Fragment's params could be pass by a bundle
 * @param addressableFragment
 * @param bundle Fragment's parameters
 */
fun getModuleFragment(addressableFragment: AddressableFragment, bundle: Bundle? = null): Fragment =
        (Class.forName(addressableFragment.className).newInstance() as Fragment).apply {
            // A null bundle leaves arguments unset rather than setting them to null.
            if (null != bundle) {
                arguments = bundle
            }
        }
