/*
 * Connects long-range remote notification subscription and the marketing opt-in to lower-level
 * sources. Subscribing hands the notification byte to the PIMS facade along with a callback. A
 * failure shows up as a long toast, and a one-time-password request becomes an OnNeedOTPEvent
 * posted through the base class, which was built with the same EventBus. Unsubscribing only logs
 * its result. The opt-in reaches Salesforce only when a stored email and user data are both
 * present.
 */
package com.base.framework.datasources.impl

import android.content.Context
import android.widget.Toast

import com.base.data.datasources.LongRangeRemoteDataSource
import com.base.data.datasources.PimsFacadeDataSource
import com.base.data.datasources.SalesforceManagerDatasource
import com.base.data.datasources.db.DBUserDataSource
import com.base.utils.UIUtils
import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback
import com.obreno.mmx.longrangeremote.util.LRRError
import com.obreno.pims.core.callbacks.LRRConfigurationCallback
import com.obreno.pims.core.callbacks.LongRangeRemoteCallback
import com.peldeto.mym.events.OnNeedOTPEvent
import com.peldeto.mmx.utility.logger.util.Logger

import de.greenrobot.event.EventBus

class LongRangeRemoteDataSourceImpl(
    private val context: Context,
    private val uiUtils: UIUtils,
    private val pimsFacadeDataSource: PimsFacadeDataSource,
    private val bus: EventBus,
    private val salesforceManagerDatasource: SalesforceManagerDatasource,
    private val dbUserDataSource: DBUserDataSource
) : LongRangeRemoteDataSource(bus) {

    /**
     * A successful subscription triggers nothing, so the only visible outcome is a toast on
     * failure or a PIN request.
     */
    override fun subscribeToLRRNotifications(rczNotification: Byte) {
        pimsFacadeDataSource.subscribeToLRRNotifications(
            rczNotification,
            object : LongRangeRemoteCallback<Unit> {
                override fun onSuccess(result: Unit?) {
                }

                override fun onFailure(error: LRRError?) {
                    uiUtils.showToast(
                        "initLongRangeRemote Error : ${error?.code} - ${error?.message}",
                        Toast.LENGTH_LONG
                    )
                }

                // The facade's OTP callback goes into the event unchanged, so whoever receives the
                // event gets that same object.
                override fun onNeedOTP(otpNeedCallback: LRRNeedOTPCallback?) {
                    showPinDialog(otpNeedCallback)
                }
            })
    }

    /**
     * This shows no dialog itself; it only posts the event through post from
     * LongRangeRemoteDataSource.
     */
    private fun showPinDialog(lrrNeedOTPCallback: LRRNeedOTPCallback?) {
        post(OnNeedOTPEvent(lrrNeedOTPCallback))
    }


    override fun unsubscribeToLRRNotifications(rczNotification: Byte) {
        pimsFacadeDataSource.unsubscribeToLRRNotifications(rczNotification, object :
            LRRConfigurationCallback {
            override fun onSuccess() {
                Logger.get()
                    .d(
                        LongRangeRemoteDataSourceImpl::class.java,
                        "LongRangeRemoteDataSourceImpl",
                        "onSuccess",
                        "unsubscribeToLRRNotifications : Success"
                    )
            }

            // Unlike a subscribe failure, an unsubscribe failure is only logged at debug level,
            // and the user sees nothing.
            override fun onFailure(error: LRRError) {
                Logger.get()
                    .d(
                        LongRangeRemoteDataSourceImpl::class.java,
                        "LongRangeRemoteDataSourceImpl",
                        "onFailure",
                        "unsubscribeToLRRNotifications - error ${error?.code} : ${error?.message}"
                    )

            }
        })
    }

    /**
     * When the stored email is empty or getUserData returns null, nothing is sent, and the caller
     * gets no signal of the skip.
     */
    override fun sendMyMOptINSalesForce(optIn: Boolean) {
        val lastEmail = dbUserDataSource.getUserEmail()
        if (lastEmail.isNotEmpty()) {
            dbUserDataSource.getUserData()?.let {
                salesforceManagerDatasource.sendMyMOptINSalesForce(optIn, lastEmail, it)
            }
        }
    }
}
