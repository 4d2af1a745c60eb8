/*
 * Decides which update notices apply by comparing the ManagementUpdateValues dates and minimum
 * versions with the device OS release and a fixed app version. Second-based timestamps from those
 * values are turned into minute-precision Dates by getDate. They are then checked against the
 * current time. The public is... methods combine these checks into mandatory and informative
 * cases. checkCounterShowUpdateManagementDialog and resetSharedPreferencesObsolete throttle how
 * often a dialog is shown, using dates and a counter kept in SharedPreferencesHelper. One instance
 * is shared through getInstance.
 */
package com.peldeto.mym.activity.settings

import android.content.Context
import android.os.Build

import com.peldeto.bouser.mym.bo.ManagementUpdateValues
import com.peldeto.mym.utilities.SharedPreferencesHelper

import java.sql.Timestamp
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * The context and update values are fixed by the first getInstance call.
 */
class UpdateManagementServiceManager(var context: Context, var managementUpdate: ManagementUpdateValues) {

    fun checkCounterShowUpdateManagementDialog(obsoleteType: String): Boolean {
        when (obsoleteType.equals("os_obsolete", true)) {
            true -> {
                val dateDialogShownOS = SharedPreferencesHelper.getInstance(context).updateManagementDateShownOS
                var diff:Long = 0
                if (dateDialogShownOS != 0L) {
                    Date().time = dateDialogShownOS
                    diff = TimeUnit.DAYS.convert(Math.abs(dateDialogShownOS - Date().time), TimeUnit.MILLISECONDS)
                }
                // True on the first check (no date stored) or when at least 15 whole days separate
                // now and the stored date in either direction; 14 days give false.
                return diff >= 15L || dateDialogShownOS == 0L
            }
            else -> {
                // Any type other than "os_obsolete" or "mym_obsolete" falls through to the final
                // false.
                if (obsoleteType.equals("mym_obsolete", true)) {
                    val messageCounterMym = SharedPreferencesHelper.getInstance(context).updateManagementMessageCounterMYM
                    val dateDialogShownMym = SharedPreferencesHelper.getInstance(context).updateManagementDateShownMYM
                    var diff:Long = 0
                    if (dateDialogShownMym != 0L) {
                        Date().time = dateDialogShownMym
                        diff = TimeUnit.DAYS.convert(Math.abs(dateDialogShownMym - Date().time), TimeUnit.MILLISECONDS)
                    }
                    // Shows the dialog when no date is stored, when the counter equals 6, or when
                    // the stored date is exactly 4 whole days away. Otherwise the counter is
                    // incremented and the dialog is not shown. Example: counter 3 and 2 days apart
                    // gives counter 4 and false.
                    if (messageCounterMym != 6 && (diff != 4L && dateDialogShownMym != 0L)) {
                        SharedPreferencesHelper.getInstance(context).updateManagementMessageCounterMYM = SharedPreferencesHelper.getInstance(context).updateManagementMessageCounterMYM +1
                        return false
                    }
                    else {
                        return true
                    }
                }
            }
        }
        return false
    }

    // Converts a time in seconds to a Date reduced to minute precision
    private fun getDate(input: Long): Date {
        val formatter = SimpleDateFormat("dd/MM/yyyy' 'hh:mm a")
        val timestamp =  Timestamp(input * 1000)
        var today =  Date(timestamp.time)
        val dateString = formatter.format(today)

        // If parsing fails, the unrounded Date from the timestamp is returned.
        try {
            today = formatter.parse(dateString)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return today
    }

    private fun isNRDatePassed(dateNR: Long) : Boolean {
        val today = Date()
        return today.after(getDate(dateNR))
    }

    private fun isCertifDatePassed(dateCertif: Long?) : Boolean {
        val today=  Date();
        var isDatePassed = false
        // A null end date leaves the result false.
        dateCertif?.let { itDateCertif ->
            isDatePassed = today.after(getDate(itDateCertif))
        }
        return isDatePassed
    }

    // Compares dotted versions numerically part by part; missing or non-numeric parts count as 0.
    private fun compareVersions(first: String, second: String): Int {
        val a = first.split(".")
        val b = second.split(".")
        // Example: "1.32.10" against "1.32.2" differs at index 2, where 10 > 2, so the result is
        // positive. "1.32" against "1.32.0" returns 0.
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            val y = b.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            if (x != y) return x.compareTo(y)
        }
        return 0
    }

    private fun isMYMVersionUserSupported(mymVersionMin: String) : Boolean {
        // Numeric comparison by version part; a version equal to the minimum is supported.
        return compareVersions("1.32.2", mymVersionMin) >= 0
    }

    private fun isOSVersionUserSupported(osVersionMin: String) : Boolean {
        val osVersion = Build.VERSION.RELEASE
        // Requires the OS release to be greater than or equal to the minimum, compared by version
        // part, so a release such as "8.1" is handled.
        return compareVersions(osVersion, osVersionMin) >= 0
    }

    private fun isDateNRLess10Days(dateNR: Long) : Boolean {
        // A start date already reached gives null, which leads to -1 below and so to false.
        val aFuturDate : Date? = if (!isNRDatePassed(dateNR))  {
            getDate(dateNR)
        }
        else {
            null
        }
        val diff = aFuturDate?.run {
            // toDays truncates. A date 10 days and 5 hours ahead counts as 10 and passes. One 11
            // days ahead fails.
            TimeUnit.MILLISECONDS.toDays(aFuturDate.time - Calendar.getInstance().timeInMillis)
        } ?: -1L
        return 0 <= diff && 10 >= diff
    }

    private fun isNRAvailable(mymVersionOnline: String) : Boolean {
        // A newer online version exists only when it is numerically greater than "1.32.2".
        return compareVersions("1.32.2", mymVersionOnline) < 0
    }
    /**
     * False when the certificate end date is absent or still in the future.
     */
    fun isMandatoryUpdateCertifObsolete() : Boolean {
        return managementUpdate.endDateCertif != null && isCertifDatePassed(managementUpdate.endDateCertif)
    }

    /**
     * True only when the release start date and the certificate end date have both passed and the
     * OS is below its minimum.
     */
    fun isMandatoryUpdateCertifandOSObsolete() : Boolean {
        if (isNRDatePassed(managementUpdate.startDateNR) && isMandatoryUpdateCertifObsolete()) {
            return !isOSVersionUserSupported(managementUpdate.osVersionMin)
        }
        return false
    }

    fun isMandatoryUpdateCertifandMYMObsolete() : Boolean {
        if (isMandatoryUpdateCertifObsolete()) {
            // The MYM minimum is checked only after both the certificate end date and the release
            // start date have passed.
            return isNRDatePassed(managementUpdate.startDateNR) && !isMYMVersionUserSupported(managementUpdate.mymVersionMin)
        }
        return false
    }

    fun isMandatoryUpdateMymObsolete() : Boolean {
        if (isNRDatePassed(managementUpdate.startDateNR)) {
            return !isMYMVersionUserSupported(managementUpdate.mymVersionMin)
        }
        return false
    }

    /**
     * Requires both the app and the OS to be below their minimums after the release start date.
     */
    fun isMandatoryUpdateOSMymObsolete() : Boolean {
        if (isMandatoryUpdateMymObsolete()) {
            return !isOSVersionUserSupported(managementUpdate.osVersionMin)
        }
        return false
    }

    fun isInformativeUpdateMymObsolete() : Boolean {
        // Applies only in the 0 to 10 whole days before the release start date, not after it.
        if (isDateNRLess10Days(managementUpdate.startDateNR)) {
            return !isMYMVersionUserSupported(managementUpdate.mymVersionMin)
        }
        return false
    }

    fun isInformativeUpdateOSObsolete() : Boolean {
        if (isNRDatePassed(managementUpdate.startDateNR)) {
            return !isOSVersionUserSupported(managementUpdate.osVersionMin)
        }
        return false
    }

    fun isInformativeUpdateNewRelease() : Boolean {
        if (isNRDatePassed(managementUpdate.startDateNR)) {
            // The new-release notice needs both versions supported and an online version above
            // "1.32.2".
            if (isMYMVersionUserSupported(managementUpdate.mymVersionMin) && isOSVersionUserSupported(managementUpdate.osVersionMin)) {
                return isNRAvailable(managementUpdate.mymVersionOnline)
            }
        }
        return false
    }

    fun resetSharedPreferencesObsolete(obsoleteType: String) {
        // The check must come first. For MYM it may increment the stored counter as a side effect,
        // and its result decides whether the dates are reset.
        if (checkCounterShowUpdateManagementDialog(obsoleteType)) {
            when (obsoleteType.equals("os_obsolete", true)) {
                true -> {
                    SharedPreferencesHelper.getInstance(context).setUpdateManagementDateShownOS(Date())
                }
                else -> {
                    // Only "mym_obsolete" can reach this branch with a true check. It stores now
                    // as the shown date and restarts the counter at 1.
                    SharedPreferencesHelper.getInstance(context).setUpdateManagementDateShownMYM(Date())
                    SharedPreferencesHelper.getInstance(context).updateManagementMessageCounterMYM = 1
                }
            }
        }
    }

    companion object {

        private var sInstance: UpdateManagementServiceManager? = null
        @JvmStatic
        fun getInstance(context: Context, managementUpdate: ManagementUpdateValues): UpdateManagementServiceManager {
            // Double-checked creation under the class lock. Later calls return the first instance
            // and ignore their arguments.
            if (sInstance == null) {
                synchronized(UpdateManagementServiceManager::class.java) {
                    if (sInstance == null) {
                        sInstance = UpdateManagementServiceManager(context, managementUpdate)
                    }
                }
            }
            return sInstance!!
        }
    }
}
