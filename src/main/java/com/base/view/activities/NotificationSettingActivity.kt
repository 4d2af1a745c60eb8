/*
 * Builds the notification settings screen as up to three lists of switch rows: vehicle-linked
 * settings, LEV settings (the "commandes" section) and marketing settings. Each row is inflated
 * from one layout and filled from a NotificationSetting. On every resume, refresh() rebuilds the
 * lists from the view model, and then disable() unchecks every registered switch if the system
 * blocks the app's notifications. Flipping a row's switch updates the data through the view model,
 * may subscribe or unsubscribe, sends the opt-in for OTHER_NOTIFICATION, and pushes an analytics
 * click event.
 */
package com.base.view.activities

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationManagerCompat

import com.base.domain.entities.NotificationSetting
import com.base.utils.UIUtils
import com.base.utils.showDialog
import com.base.view.viewmodel.NotificationSettingViewModel
import com.peldeto.mym.R
import com.peldeto.mym.activity.WebviewSimpleActivity
import com.peldeto.mym.dialog.InfoAndActionDialogFragment
import com.peldeto.mym.view.CustomTextView

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getViewModel

class NotificationSettingActivity : BaseActivity<NotificationSettingViewModel>() {

    private val uiUtils: UIUtils by inject()
    /**
     * refreshList appends every switch it builds here so that disable() can reach them; nothing in
     * this class removes entries.
     */
    private var switches: MutableList<SwitchCompat> = mutableListOf()
    /**
     * disable() sets this to true around its own unchecks; while it is true, each row listener
     * returns at once.
     */
    private var suppressSwitchEvents = false
    private var group: ViewGroup? = null


    override fun getLayoutId(): Int {
        return R.layout.activity_notifications_screen
    }

    override fun initViews() {
    }

    /**
     * Hides the commandes section by default; initRemoteLEVNotifications shows it again only when
     * the view model allows it.
     */
    public override fun initObservers() {
        initToolbar(R.string.UserMenu_Notifications)
        baseViewModel =
            getViewModel<NotificationSettingViewModel>()
        findViewById<CustomTextView>(R.id.txt_notifications_commandes).visibility = View.GONE
        findViewById<LinearLayout>(R.id.container_notification_commandes).visibility =
            View.GONE
        findViewById<View>(R.id.divider_commandes).visibility = View.GONE
    }

    override fun onStart() {
        super.onStart()
        // Sends the screen-open analytics event each time the activity starts.
        baseViewModel.pushOpenScreenEvent("SETTINGS_NOTIFICATIONS", "")
    }

    private fun initMarketingNotifications() {
        // If the marketing list is empty, the marketing container and its divider are hidden and
        // no rows are built.
        if (!baseViewModel.notifsMarketingList().isEmpty()) {
            refreshList(
                baseViewModel.notifsMarketingList(),
                findViewById(R.id.container_notification_autres)
            )
            // The info icon needs a webview URL, so it is hidden when the view model returns an
            // empty one.
            if (baseViewModel.getGdprAccengageWebview().isEmpty())
                findViewById<ImageView>(R.id.icon_info)?.visibility = View.GONE
            else
                findViewById<ImageView>(R.id.icon_info)?.setOnClickListener {
                    onClickInfoMarketingPushNotifications()
                }
        } else {
            findViewById<ConstraintLayout>(R.id.container_marketingg).visibility = View.GONE
            findViewById<View>(R.id.divider_autres).visibility =
                View.GONE
        }
    }

    /**
     * Opens WebviewSimpleActivity with the "arg_title" and "arg_url" extras. The URL is always the
     * GDPR webview one, even when a maintenance row's info icon calls this.
     */
    private fun onClickInfoMarketingPushNotifications() {
        val intentMsg =
            Intent(
                this@NotificationSettingActivity,
                WebviewSimpleActivity::class.java
            )
        intentMsg.putExtra(
            "arg_title", getString(
                R.string.Common_Commercial_Notifications_text
            )
        )
        intentMsg.putExtra(
            "arg_url",
            baseViewModel.getGdprAccengageWebview()
        )
        startActivity(intentMsg)
    }

    private fun refresh() {
        // Sections are rebuilt in order: vehicle-linked settings (fetched with the false
        // argument), then marketing, then LEV.
        baseViewModel.getNotificationCarSettingLists(
            false
        )
            .let {
                val get = it
                refreshList(
                    get,
                    findViewById(R.id.container_notification_liees)
                )
            }
        initMarketingNotifications()
        initRemoteLEVNotifications()
    }

    private fun initRemoteLEVNotifications() {
        // Only a true result reveals and fills the LEV section hidden in initObservers; otherwise
        // it stays hidden.
        if (baseViewModel.initRemoteLEVNotifications()) {
            findViewById<CustomTextView>(R.id.txt_notifications_commandes).visibility =
                View.VISIBLE
            findViewById<LinearLayout>(R.id.container_notification_commandes).visibility =
                View.VISIBLE
            findViewById<View>(R.id.divider_commandes).visibility =
                View.VISIBLE
            baseViewModel.getLevNotificationSettingLists().let {
                val get = it
                refreshList(
                    get,
                    findViewById(R.id.container_notification_commandes)
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // refresh must come before disable so that the switches just built are the ones unchecked;
        // in the reverse order the new rows would show the stored state even with system
        // notifications off.
        refresh()
        disable()
    }

    private fun checkCanEnable(switchCompat: SwitchCompat?) {
        // Does nothing while the app may post notifications. Otherwise the first listener opens
        // the app's notification settings and the second unchecks the switch. That uncheck is not
        // suppressed, so the row listener runs again with false.
        if (!NotificationManagerCompat.from(applicationContext)
                .areNotificationsEnabled()
        ) {
            showActionDialog(
                getString(R.string.Common_Notifications_Denied_Popin_Title),
                getString(
                    R.string.Common_Notifications_Denied_Popin_Text,
                    getString(R.string.app_name)
                ),
                getString(R.string.Common_Cancel),
                getString(R.string.Common_Settings),
                DialogInterface.OnClickListener { _, _ ->
                    baseViewModel.openAppNotificationSettings()
                },
                DialogInterface.OnClickListener { _, _ ->
                    switchCompat?.isChecked = false
                }

            )
        }
    }

    private fun showDialogInfoAMI(
    ) {
        // Shows an explanation whose text includes the dongle name, with a single close action
        // that just dismisses the dialog.
        val dialogInfo = Dialog(this)
        val messageInfoCni =
            InfoAndActionDialogFragment.newInstance(
                null,
                0,
                false,
                this.getString(
                    R.string.O2C_Notifications_Inactivity_AmiConnectionExplanation,
                    this.getString(R.string.O2C_DongleName)
                ),
                R.style.styleTextInfoRiO2C,
                this.getString(R.string.Common_Close),
                0,
                null,
                null,
                false,
                null
            ).setTwoActionListener(DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
            })
        dialogInfo.showDialog(messageInfoCni, supportFragmentManager)
    }


    private fun disable() {
        // Only acts when notifications are blocked system-wide; otherwise each switch keeps the
        // state set from its setting.
        if (!NotificationManagerCompat.from(applicationContext)
                .areNotificationsEnabled()
        ) {
            suppressSwitchEvents = true
            for (switchCompat in switches) {
                // Only the displayed state changes; the row's change listener ignores it, so the
                // stored settings, subscriptions and analytics stay untouched.
                switchCompat.isChecked = false
            }
            suppressSwitchEvents = false
        }
    }

    private fun refreshList(
        notifications: List<NotificationSetting>,
        parent: ViewGroup
    ) {
        // Each row's children are read by position: 0 is the label, 1 is the info icon and 2 is
        // the switch. The layout must keep that order, or the casts throw.
        parent.removeAllViews()
        // index and i advance together, so each row lands at its list position. The loop returns
        // when i reaches the list size, and an empty list leaves the parent empty.
        var index = 0
        var i = 0

        while (true) {
            if (i < notifications.size) {
                // A fresh val on each pass, so every listener keeps the position of its own row.
                val element = i
                val item: ViewGroup =
                    LayoutInflater.from(this)
                        .inflate(R.layout.notification_settings_switch, group, false) as ViewGroup
                val textView: TextView = item.getChildAt(0) as TextView
                val iconInfoNotif = item.getChildAt(1)
                val switchEnabled: SwitchCompat = item.getChildAt(2) as SwitchCompat
                // A key that getName does not know gives an empty label.
                textView.text = getName(notifications[i].key)
                // The checked state is set before the listener is attached, so setting it does not
                // trigger an update.
                switchEnabled.isChecked = notifications[i].isEnabled
                // Only these two values show the info icon; any other value leaves the icon at its
                // layout visibility with no click action.
                if (baseViewModel.getMaintenanceNotification(notifications[i]) == "MAINTENANCE_NOTIFICATION") {
                    iconInfoNotif.visibility = View.VISIBLE
                    iconInfoNotif.setOnClickListener {
                        onClickInfoMarketingPushNotifications()
                    }
                } else if (baseViewModel.getMaintenanceNotification(notifications[i]) == "AMI_NOTIFICATION") {
                    iconInfoNotif.visibility = View.VISIBLE
                    iconInfoNotif.setOnClickListener { showDialogInfoAMI() }
                }
                val finalIndex = i
                switchEnabled.setOnCheckedChangeListener { _, it ->
                    if (suppressSwitchEvents) return@setOnCheckedChangeListener
                    if (it) {
                        // Turning a row on only warns when notifications are blocked; the rest of
                        // the listener runs anyway.
                        checkCanEnable(switchEnabled)
                    }
                    // refreshData receives the toggled setting, the new state, the whole list and
                    // the row position. A non-null result leads to a subscribe or unsubscribe with
                    // getData(), but only when getData() is not null.
                    val id = baseViewModel.refreshData(
                        notifications[finalIndex],
                        it, notifications, element
                    )
                    if (id != null) {
                        if (it) {
                            baseViewModel.getData()?.let { it1 ->
                                baseViewModel.subscribeToLRRNotifications(
                                    it1
                                )
                            }
                        } else {
                            baseViewModel.getData()?.let { it1 ->
                                baseViewModel.unsubscribeToLRRNotifications(
                                    it1
                                )
                            }
                            // Shows, for example, "FUEL_NOTIFICATION  -> disabled"; a toast
                            // appears only on the disable path.
                            uiUtils.showToast("${notifications[finalIndex].key}  -> disabled", 0)
                        }
                    }
                    //send optin
                    if (notifications[element].key  == "OTHER_NOTIFICATION") {
                        baseViewModel.sendMyMOptINSalesForce(it)
                    }
                    // analytics labels for the toggled notification
                    var actionName = ""
                    var screenName = ""
                    // Example: switching FUEL_NOTIFICATION off yields the action
                    // CLICK_LOW_FUEL_BUTTON and the screen DESACTIVATE__LOW_FUEL_BUTTON.
                    // TECHNICAL_CONTROL_NOTIFICATION sends "true" or "false". An unmatched key
                    // leaves both labels empty, and the event is still pushed.
                    when (notifications[element].key) {
                        "FUEL_NOTIFICATION" -> {
                            actionName = "CLICK_LOW_FUEL_BUTTON"
                            screenName = if (it)
                                "ACTIVATE_LOW_FUEL_BUTTON"
                            else
                                "DESACTIVATE__LOW_FUEL_BUTTON"
                        }
                        "FUEL_PRICE_NOTIFICATION" -> {
                            actionName = "CLICK_FUEL_PRICE_BUTTON"
                            screenName = if (it)
                                "ACTIVATE_FUEL_PRICE_BUTTON"
                            else
                                "DESACTIVATE_FUEL_PRICE_BUTTON"
                        }
                        "CHARGE_ENDED_NOTIFICATION" -> {
                            actionName = "CLICK_CHARGE_END_BUTTON"
                            screenName = if (it)
                                "ACTIVATE_CHARGE_END_BUTTON"
                            else
                                "DESACTIVATE_CHARGE_END_BUTTON"
                        }
                        "CHARGE_INTERRUPTION_NOTIFICATION" -> {
                            actionName = "CLICK_CHARGE_INTERRUPTION_BUTTON"
                            screenName = if (it)
                                "ACTIVATE_CHARGE_INTERRUPTION_BUTTON"
                            else
                                "DESACTIVATE_CHARGE_INTERRUPTION_BUTTON"
                        }
                        "TRIPS_NOTIFICATION" -> {
                            actionName = "CLICK_NEW_TRIPS_BUTTON"
                            screenName = if (it)
                                "ACTIVATE_NEW_TRIPS_BUTTON"
                            else
                                "DESACTIVATE_NEWTRIPS_BUTTON"
                        }
                        "OTHER_NOTIFICATION" -> {
                            actionName = "CLICK_NOTIFICATION_COMMERCIAL"
                            screenName = if (it)
                                "ACTIVATE_NOTIFICATION_COMMERCIAL"
                            else
                                "DESACTIVATE_NOTIFICATION_COMMERCIAL"
                        }
                        "MAINTENANCE_NOTIFICATION" -> {
                            actionName = "CLICK_MAINTENANCE_BUTTON"
                            screenName = if (it)
                                "ACTIVATE_MAINTENANCE_BUTTON"
                            else
                                "DESACTIVATE_MAINTENANCE_BUTTON"
                        }
                        "AMI_NOTIFICATION" -> {
                            actionName = "CLICK_O2C_CHANE_CONNECTION_NOTIF"
                            screenName = if (it)
                                "O2C_NOTIF_CHARGE_ACTIVATE_BUTTON"
                            else
                                "O2C_NOTIF_CHARGE_DESACTIVATE_BUTTON"
                        }
                        "TECHNICAL_CONTROL_NOTIFICATION" -> {
                            actionName = "CLICK_NOTIFICATION_TECHNICALCONTROL"
                            screenName = it.toString()
                        }
                    }
                    baseViewModel.pushClickEvent(
                        "SETTING_NOTIFICATION", actionName, screenName, ""
                    )

                }
                // Registers the switch for disable() and inserts the row at the position that
                // matches its setting.
                switches.add(switchEnabled)
                parent.addView(item, index)
                index++
                i++
            } else
                return
        }
    }

    /**
     * Maps a setting key to its string resource. Unknown keys, such as
     * TECHNICAL_CONTROL_NOTIFICATION, return an empty string.
     */
    fun getName(key: String): String {
        return when (key) {
            "FUEL_NOTIFICATION" -> getString(R.string.Common_Notifications_LowFuel)
            "TRIPS_NOTIFICATION" -> getString(R.string.Dashboarddrive_Newdrivings)
            "MAINTENANCE_NOTIFICATION" -> getString(R.string.DefaultContent_Title_Entretien)
            "CHARGE_ENDED_NOTIFICATION" -> getString(R.string.LEV_Notification_End_Charge)
            "CHARGE_INTERRUPTION_NOTIFICATION" -> getString(R.string.LEV_Notification_Charge_Interruption)
            "FUEL_PRICE_NOTIFICATION" -> getString(R.string.Common_Notifications_FuelPrice)
            "OTHER_NOTIFICATION" -> getString(R.string.Common_Commercial_Notifications_text)
            "AMI_NOTIFICATION" -> getString(R.string.O2C_Notifications_Inactivity_AmiConnection)
            else -> ""
        }
    }
}
