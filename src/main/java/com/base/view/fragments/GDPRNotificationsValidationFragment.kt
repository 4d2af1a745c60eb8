/*
 * Shows a notification-consent screen whose title, button labels and click actions depend on a
 * new-user flag passed in the fragment arguments. The outcome is reported to a view model shared
 * with the host activity. For a new user, the accept button only asks the screen's view model to
 * check whether app notifications are enabled. That answer comes back through the observer in
 * initObservers, which either enables every notification and finishes, or shows a dialog pointing
 * to the settings. initViews uses view!!, so it must run after onCreateView has returned a view.
 */
package com.base.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.base.framework.di.domainGDPRNotificationModules
import com.base.framework.di.vmGDPRNotificationModules
import com.base.view.Event
import com.base.view.viewmodel.GDPRNotificationViewModel
import com.base.view.viewmodel.NotificationSharedViewModel
import com.peldeto.mym.R
import com.peldeto.mym.view.CustomButton
import com.peldeto.mym.view.CustomTextView
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.core.module.Module

/**
 * newInstance writes this key and initViews reads it, so both must use the same string.
 */
private const val EXTRA_IS_NEW_USER = "extra_is_new_user"

class GDPRNotificationsValidationFragment : BaseFragment<GDPRNotificationViewModel>() {

    /**
     * Koin's sharedViewModel scopes this to the host activity, so the completion and ignore calls
     * reach whoever observes that same instance there.
     */
    private val notificationSharedViewModel by sharedViewModel<NotificationSharedViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(
            R.layout.fragment_gdpr_notifications_validation_refacto, container, false
        )


    override fun getModulesList(): List<Module> =
        listOf(vmGDPRNotificationModules, domainGDPRNotificationModules)

    /**
     * - Update texts/buttons on screen depending on whether the user is new
     *
     * - For a new user, the validate button checks whether app notifications are enabled
     *   and the cancel button disables all notifications
     * - Otherwise, both buttons report the validation result through NotificationSharedViewModel
     */
    override fun initViews() {
        // initObservers reads this field, so this assignment must happen before it runs.
        baseFragmentViewModel = getViewModel<GDPRNotificationViewModel>()

        // With no arguments, isNewUser keeps whatever the view model already holds, and a bundle
        // without the key gives false.
        arguments?.let {
            baseFragmentViewModel.isNewUser =
                it.getBoolean(EXTRA_IS_NEW_USER)
        }

        // For example, newInstance(true) gives the activation title with Accept and Ignore labels,
        // while newInstance(false) gives the share title with Ignore and Parameters labels.
        if (baseFragmentViewModel.isNewUser) {
            view!!.findViewById<CustomTextView>(R.id.gdpr_notification_validations_title_tv)
                .text = getString(R.string.activate_Notifications)
            view!!.findViewById<CustomButton>(R.id.gdpr_notification_validations_validate_btn)
                .text = getString(R.string.Register_CGU_Button_Accept)
            view!!.findViewById<CustomTextView>(R.id.gdpr_notification_validations_cancel_btn)
                .text = getString(R.string.Register_CGU_Button_Ignore)
            // This does not finish the flow: the result arrives later through
            // isAppNotificationsEnabled, which initObservers handles.
            view!!.findViewById<CustomButton>(R.id.gdpr_notification_validations_validate_btn)
                .setOnClickListener { baseFragmentViewModel.postAppNotificationsEnabled() }
            view!!.findViewById<CustomTextView>(R.id.gdpr_notification_validations_cancel_btn)
                .setOnClickListener {
                    // Notifications are turned off before completion is reported, so the next step
                    // sees them disabled.
                    baseFragmentViewModel.disableAllNotifications()
                    notificationSharedViewModel.setGDPRValidationsDone()
                }
        } else {
            view!!.findViewById<CustomTextView>(R.id.gdpr_notification_validations_title_tv)
                .text = getString(R.string.Share_Notifications)
            view!!.findViewById<CustomButton>(R.id.gdpr_notification_validations_validate_btn)
                .text = getString(R.string.Register_CGU_Button_Ignore)
            view!!.findViewById<CustomTextView>(R.id.gdpr_notification_validations_cancel_btn)
                .text = getString(R.string.Register_CGU_Button_Parameters)
            // In this branch the validate button carries the Ignore label and reports ignore,
            // while the Parameters button reports done.
            view!!.findViewById<CustomButton>(R.id.gdpr_notification_validations_validate_btn)
                .setOnClickListener { notificationSharedViewModel.setGDPRValidationsIgnore() }
            view!!.findViewById<CustomTextView>(R.id.gdpr_notification_validations_cancel_btn)
                .setOnClickListener { notificationSharedViewModel.setGDPRValidationsDone() }
        }
    }

    override fun initObservers() {
        // Each event's content is read through getContentIfNotHandled, and when that gives null
        // nothing happens.
        baseFragmentViewModel.isAppNotificationsEnabled
            .observe(viewLifecycleOwner, Observer<Event<Boolean>> { event ->
                event.getContentIfNotHandled()?.let {
                    if (it) {
                        baseFragmentViewModel.enableAllNotifications()
                        notificationSharedViewModel.setGDPRValidationsDone()
                    } else {
                        // When notifications are denied, completion is not reported, so the user
                        // stays on this screen until another button is pressed.
                        showInfoDialog(
                            true,
                            getString(R.string.Common_Notifications_Denied_Popin_Title),
                            getString(
                                R.string.Common_Notifications_Denied_Popin_Text,
                                getString(R.string.app_name)
                            ),
                            false,
                            getString(R.string.Common_Settings)
                        ) {
                            // This only opens the settings; nothing here checks the permission
                            // again when the user returns.
                            baseFragmentViewModel.openAppNotificationSettings()
                        }
                    }
                }
            })
    }

    companion object {

        /**
         * Creates the fragment for a new or an existing user.
         *
         * @param isNewUser whether the user is new.
         */
        @JvmStatic
        fun newInstance(isNewUser: Boolean): GDPRNotificationsValidationFragment {
            val fragment = GDPRNotificationsValidationFragment()
            // The flag is stored in arguments, so it survives when the system recreates the
            // fragment.
            fragment.arguments = Bundle().apply {
                putBoolean(EXTRA_IS_NEW_USER, isNewUser)
            }
            return fragment
        }
    }
}
