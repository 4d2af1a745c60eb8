/*
 * Shows the conditions text with two tappable phrases and a checkbox that gates the validate
 * button. Tapping validate records a click event and opens account creation, while each phrase
 * opens a web view with its own label as title. Views are found in onCreateView and kept in
 * nullable fields that the listeners dereference with !!, so those listeners rely on onCreateView
 * having run first. A screen-open event is sent each time the view is created.
 */
package com.peldeto.mym.activity.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import com.peldeto.mym.Parameters
import com.peldeto.mym.R
import com.peldeto.mym.activity.BaseFragment
import com.peldeto.mym.activity.WebviewSimpleActivity
import com.peldeto.mym.activity.account.CreateAccountActivity
import com.peldeto.mym.utilities.SharedPreferencesHelper

class CGURegistrationFragment : BaseFragment(), CompoundButton.OnCheckedChangeListener {

    private var rootView: ViewGroup? = null
    private var checkBox: CheckBox? = null
    private var txtDescription: TextView? = null
    private var btnValidate: Button? = null

    companion object {
        @JvmStatic
        fun newInstance() = CGURegistrationFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_cgu_registration, container, false) as ViewGroup
        btnValidate = rootView!!.findViewById<View>(com.peldeto.mym.mypeugeot.R.id.btn_validate) as Button
        checkBox = rootView!!.findViewById<View>(R.id.checkbox) as CheckBox
        txtDescription = rootView!!.findViewById<View>(R.id.text) as TextView
        //Click Event agree btn
        btnValidate!!.setOnClickListener {
            // The tagging call runs before navigation, so the click is recorded even though this
            // screen is then covered.
            taggingRepository.pushClickEvent("LOGIN_MIRE", "CLICK_ACCEPT_BUTTON", "AUTHORIZE_ACCOUNT", "")
            startActivity(Intent(context, CreateAccountActivity::class.java))
        }
        // Starts disabled. Only onCheckedChanged turns it on, so the user must tick the checkbox
        // first.
        btnValidate!!.isEnabled = false

        //Checkbox & CGU text
        initCheckbox()
        initTextDescription()

        taggingRepository.pushOpenScreenEvent("CONNECTION_CGU", "")

        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    private fun initCheckbox() {
        checkBox!!.setOnCheckedChangeListener(this)
    }

    private fun initTextDescription() {
        val spanCGU = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // The web view title is the same label string that is made clickable in the text.
                val urlCGU = getString(R.string.Register_CGU_Text_LinkCondition)
                onClickLinkCGU(urlCGU, Parameters.getInstance(context).getUrlCGU())
            }
        }
        val spanPolicy = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val urlPolicy = getString(R.string.Register_CGU_Text_LinkPrivacyPolicy)
                onClickLinkCGU(urlPolicy, SharedPreferencesHelper.getInstance(context).privacyPolicyURL)
            }
        }

        val appName: String = getString(R.string.app_name)
        val conditionGeneralSimpleName: String = getString(R.string.Register_CGU_Text_LinkCondition)
        val privacyPolicySimpleName: String = getString(R.string.Register_CGU_Text_LinkPrivacyPolicy)

        // The format string gets the app name and both link labels. The labels are then searched
        // for in the result to place the spans, so each label must appear in the formatted text.
        val htmlText = getString(R.string.Register_CGU_Text, appName, conditionGeneralSimpleName, privacyPolicySimpleName)

        val ss = SpannableStringBuilder(htmlText)
        // The span runs from the label's first occurrence to its end. For example, a 5-character
        // label found at index 20 covers 20 to 25. EXCLUSIVE_EXCLUSIVE keeps text typed at either
        // edge out of the span.
        ss.setSpan(spanCGU, htmlText.indexOf(conditionGeneralSimpleName), htmlText.indexOf(conditionGeneralSimpleName) + conditionGeneralSimpleName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss.setSpan(spanPolicy, htmlText.indexOf(privacyPolicySimpleName), htmlText.indexOf(privacyPolicySimpleName) + privacyPolicySimpleName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        txtDescription!!.text = ss
        // Without LinkMovementMethod the TextView does not dispatch taps to ClickableSpan, and the
        // phrases would not respond.
        txtDescription!!.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Passes the title and URL as the "arg_title" and "arg_url" extras, so WebviewSimpleActivity
     * must read these same keys.
     */
    private fun onClickLinkCGU(title: String, url: String) {
        val intent = Intent(activity as Context, WebviewSimpleActivity::class.java)
        intent.putExtra("arg_title", title)
        intent.putExtra("arg_url", url)
        startActivity(intent)
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Mirrors the checkbox state, so unticking it disables the button again.
        btnValidate!!.isEnabled = isChecked
    }
}
