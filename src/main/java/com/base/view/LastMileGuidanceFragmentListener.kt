/*
 * Callbacks for a last-mile guidance card being dismissed or expiring.
 */
package com.base.view

import android.view.View

interface LastMileGuidanceFragmentListener {
    fun onLastMileGuidanceCardDismissed(cancelCallback: View.OnClickListener?)
    fun onLastMileGuidanceCardExpired()
}
