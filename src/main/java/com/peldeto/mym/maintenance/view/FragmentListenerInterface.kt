/*
 * Declares one no-argument callback signalling that a fragment was selected.
 */
package com.peldeto.mym.maintenance.view

interface FragmentListenerInterface {
    fun onFragmentSelected()
}
