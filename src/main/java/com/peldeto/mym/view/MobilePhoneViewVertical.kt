/*
 * Builds a mobile phone input from an inflated layout holding a country spinner, a dial-code label
 * and a phone edit text. During construction, onCountryChanged runs with the current locale's
 * country and then initSpinner fills the spinner. onCountryChanged stores countryCode, writes
 * "+code" to the label, and creates or retargets one formatting text watcher. When that watcher
 * reports a change, enable() parses the field for the stored region and tells the listener whether
 * it is a possible mobile number. phoneNumber and getPhoneNumberFormated both join the label text
 * with the field text.
 */
package com.peldeto.mym.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.Spinner

import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberType
import com.google.i18n.phonenumbers.Phonenumber
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService
import com.peldeto.mym.R
import com.peldeto.mym.utilities.PhoneNumberFormatUtils.PhoneNumberFormattingTextWatcher
import com.peldeto.mym.utilities.PhoneNumberFormatUtils.PhoneNumberFormattingTextWatcherListener

import java.util.ArrayList
import java.util.Locale

class MobilePhoneViewVertical : FrameLayout {
    private var listener: OnCustomMobilePhoneListener? = null
    /**
     * Set by onCountryChanged, which init runs before initSpinner, because initSpinner
     * dereferences this with !! to find the default position.
     */
    private var countryCode: String? = null
    private var phoneNumberFormattingTextWatcher: PhoneNumberFormattingTextWatcher? = null
    private val phoneNumberFormattingTextWatcherListener: PhoneNumberFormattingTextWatcherListener = object : PhoneNumberFormattingTextWatcherListener {
        override fun afterTextChanged() {
            enable()
        }
    }

    /**
     * Joins the label and field text and strips every space, so "+34" with "612 34 56" gives
     * "+34612 3456"... compacted to "+346123456".
     */
    val phoneNumber: String
        get() {
            val tvIndicator = findViewById<CustomTextView>(R.id.tvIndicator)
            var indicator = tvIndicator.text.toString()
            val phoneEditText = findViewById<PhoneEditText>(R.id.petPhoneNumber)
            indicator += phoneEditText.editableText.toString()
            indicator = indicator.replace(" ", "")
            return indicator
        }

    /**
     * Keeps the field's own spaces and puts one space after the dial code, so "+34" and "612 34
     * 56" give "+34 612 34 56".
     */
    fun getPhoneNumberFormated(): String {
        val tvIndicator = findViewById<CustomTextView>(R.id.tvIndicator)
        var indicator = tvIndicator.text.toString()
        val phoneEditText = findViewById<PhoneEditText>(R.id.petPhoneNumber)
        indicator += " " + phoneEditText.editableText.toString()
        return indicator
    }


    interface OnCustomMobilePhoneListener {
        fun afterTextChanged(view: MobilePhoneViewVertical?, mobilePhoneValid: Boolean)
    }

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }


    private fun init(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.view_mobile_phone_vertical, null)
        addView(view)

        //find right default country
        val cultureConfigurationService = CultureConfigurationService(getContext())
        val defaultLocale = cultureConfigurationService.currentLocale
        // Must come before initSpinner so that countryCode is no longer null when the spinner
        // looks for the default country.
        onCountryChanged(defaultLocale.country)
        initSpinner()
    }

    private fun initSpinner() {
        val phoneUtil = PhoneNumberUtil.getInstance()
        val countryCodes = phoneUtil.supportedRegions
        val locales = ArrayList<Locale>()
        // A locale with only a region set makes getDisplayName return just the country name, in
        // the device's language.
        for (code in countryCodes) locales.add(Locale("", code))
        locales.sortWith(Comparator { locale1: Locale, locale2: Locale ->
            val a = locale1.getDisplayName(Locale.getDefault())
            val b = locale2.getDisplayName(Locale.getDefault())
            a.compareTo(b)
        })
        var locale: Locale
        val countries: ArrayList<String> = ArrayList()
        // If no supported region matches countryCode, the first country in the sorted list stays
        // selected.
        var defaultCountryPos = 0
        for (i in locales.indices) {
            locale = locales[i]
            countries.add(locale.getDisplayName(Locale.getDefault()))
            if (locale.country.equals(countryCode!!, ignoreCase = true))
                defaultCountryPos = i
        }
        val adapter = ArrayAdapter(context, R.layout.spinner_item_phone_country, countries)
        adapter.setDropDownViewResource(R.layout.spinner_item_phone_country)

        val spinner: Spinner = findViewById(R.id.spinner_country)
        spinner.setAdapter(adapter)
        spinner.setSelection(defaultCountryPos)
        spinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // locales and countries are built in the same sorted order, so the spinner
                // position indexes the matching region code.
                onCountryChanged(locales[position].country)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        })
    }

    private fun onCountryChanged(countryCode: String) {
        val phoneUtil = PhoneNumberUtil.getInstance()
        val countryTelCode = phoneUtil.getCountryCodeForRegion(countryCode)
        this.countryCode = countryCode
        val tvIndicator: CustomTextView = findViewById(R.id.tvIndicator)
        tvIndicator.text = "+$countryTelCode"

        val phoneEditText: PhoneEditText = findViewById(R.id.petPhoneNumber)
        phoneEditText.setCountry(countryCode)

        // The watcher is added to the field only once, and later country changes only update it,
        // which keeps the field from piling up duplicate watchers.
        if (phoneNumberFormattingTextWatcher == null) {
            phoneNumberFormattingTextWatcher = PhoneNumberFormattingTextWatcher(countryCode,
                    countryTelCode, phoneNumberFormattingTextWatcherListener)
            findViewById<PhoneEditText>(R.id.petPhoneNumber).addTextChangedListener(
                    phoneNumberFormattingTextWatcher)
        } else
            phoneNumberFormattingTextWatcher?.setCountry(countryCode, countryTelCode)
    }

    fun enable() {
        try {
            // A field holding just "0" is cleared and the method returns, so the listener gets no
            // validity report on that pass.
            if(findViewById<PhoneEditText>(R.id.petPhoneNumber).text != null && "0" == findViewById<PhoneEditText>(R.id.petPhoneNumber).text.toString()){
                findViewById<PhoneEditText>(R.id.petPhoneNumber).setText("")
                return

            }
            val phoneUtil = PhoneNumberUtil.getInstance()
            val phoneNumber: Phonenumber.PhoneNumber = phoneUtil.parse(
                    findViewById<PhoneEditText>(R.id.petPhoneNumber).text.toString(), countryCode)
            // This checks only whether the number is possible for the mobile type, for example by
            // its length for the region, not whether it is a fully valid assigned number.
            val isValid = phoneUtil.isPossibleNumberForType(phoneNumber,
                    PhoneNumberType.MOBILE)
            listener?.afterTextChanged(this, isValid)

        } catch (e: NumberParseException) {
            e.printStackTrace()
            // Text that cannot be parsed for the region, such as text with no digits, is reported
            // to the listener as not valid.
            listener?.afterTextChanged(this, false)
        }
    }

    fun setListener(listener: OnCustomMobilePhoneListener) {
        this.listener = listener
    }

    fun setMobilePhone(mobile: String?) {
        if (mobile != null && mobile != "") {
            // Drops only the first character and leaves the spinner and dial-code label unchanged,
            // so "+34612345678" puts "34612345678" in the field.
            val phoneNumber = mobile.substring(1)
            findViewById<PhoneEditText>(R.id.petPhoneNumber).setText(phoneNumber)
        }
    }
}
