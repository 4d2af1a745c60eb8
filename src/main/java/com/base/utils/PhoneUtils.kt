/*
 * Starts phone-related activities from a held Context: opening the dialer with a number filled in,
 * and sharing a file through a system chooser.
 */
package com.base.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.core.app.ShareCompat

import com.peldeto.mym.R

class PhoneUtils(private val context: Context) {
    fun callNumber(phoneNumber: String) {
        if (phoneNumber.isNotEmpty()) {
            context.startActivity( Intent(Intent.ACTION_DIAL).apply {
                // Example: "555 1234" becomes "tel:555 1234", while "tel:555 1234" is kept as is;
                // ACTION_DIAL only fills in the dialer and places no call.
                data = Uri.parse(if(!phoneNumber.startsWith("tel:")) "tel:$phoneNumber" else phoneNumber)
                // Needed because the held Context may not be an Activity, and starting an activity
                // from one requires a new task.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            })
        }
    }

    @Suppress("SameParameterValue")
    fun shareFile(activity: Activity, subject: String, body: String?, fileURI: Uri?, mimeType: String) {
        // The read grant lets the app picked in the chooser open fileURI; a null body or Uri is
        // passed on unchanged.
        val intent = ShareCompat.IntentBuilder.from(activity)
            .setType(mimeType)
            .setStream(fileURI)
            .setSubject(subject)
            .setText(body)
            .setChooserTitle(activity.getString(R.string.Common_Share))
            .createChooserIntent()
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(intent)
    }

}
