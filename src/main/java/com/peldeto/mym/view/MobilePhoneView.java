package com.peldeto.mym.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mym.R;
import com.peldeto.mym.utilities.PhoneNumberFormatUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Implementation of a widget.
 * The purpose of this class is to display the indicator mobile,
 * the entry mobile for the phone number.
 *
 */

public class MobilePhoneView extends FrameLayout {

    private Spinner sCountry;
    private PhoneEditText petPhoneNumber;
    private TextView tvIndicator;

    private PhoneNumberFormatUtils.PhoneNumberFormattingTextWatcher phoneNumberFormattingTextWatcher;

    private OnCustomMobilePhoneListener listener;

    private String countryCode;

    /**
     * Constructor of MobilePhoneView class.
     * @param context is Context
     */
    public MobilePhoneView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Constructor of MobilePhoneView class.
     * @param context is Context
     * @param attrs type AttributeSet
     */
    public MobilePhoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflates the layout, binds the child views and selects the current country.
     * @param context is Context
     */
    private void init(Context context) {
        // Inflated with a null parent and then added, so the root's layout params from XML are
        // ignored.
        View v = LayoutInflater.from(context).inflate(R.layout.view_mobile_phone, null);
        addView(v);
        sCountry = (Spinner) findViewById(com.peldeto.mym.mypeugeot.R.id.spinner_country);
        petPhoneNumber = (PhoneEditText) findViewById(R.id.edit_phone);
        tvIndicator = (TextView) findViewById(R.id.txt_indicator);
        // Runs before initSpinner so countryCode is set when the default spinner row is chosen.
        onCountryChanged(new CultureConfigurationService(getContext()).getCurrentLocale().getCountry());
        initSpinner();
    }

    /**
     * Method that takes care to initialize the list of indicator phone.
     */
    private void initSpinner() {
        Set<String> regions = PhoneNumberUtil.getInstance().getSupportedRegions();
        final List<Locale> locales = new ArrayList<>();
        Iterator regionCodeIterator = regions.iterator();

        while (regionCodeIterator.hasNext()) {
            String regionCode = (String) regionCodeIterator.next();
            locales.add(new Locale("", regionCode));
        }

        Collections.sort(locales, new Comparator<Locale>() {

            @Override
            public int compare(Locale lhs, Locale rhs) {
                // Sorted by display name in the default locale, so the spinner order matches the
                // visible labels.
                return (lhs.getDisplayName(Locale.getDefault()).compareTo(rhs.getDisplayName(Locale.getDefault())));
            }
        });

        List<String> countries = new ArrayList<>();
        int indexDefaultLocale = 0;
        for (int i = 0; i < locales.size(); i++) {
            Locale candidateLocale = locales.get(i);
            countries.add(candidateLocale.getDisplayName(Locale.getDefault()));
            // If the current country is not a supported region, the first entry is selected.
            if (candidateLocale.getCountry().equalsIgnoreCase(countryCode))
                indexDefaultLocale = i;
        }

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item_phone_country, countries);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item_phone_country);
        sCountry.setAdapter(dataAdapter);
        // Selecting the row can invoke the listener when the layout is done, which calls
        // onCountryChanged again with the same country.
        sCountry.setSelection(indexDefaultLocale);
        sCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Locale selectedLocale = locales.get(position);
                onCountryChanged(selectedLocale.getCountry());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Specific method to a particular country.
     * @param country is String
     */
    private void onCountryChanged(String country) {
        // Unknown regions give 0, shown as "+0".
        int countryCode = PhoneNumberUtil.getInstance().getCountryCodeForRegion(country);
        this.countryCode = country;
        tvIndicator.setText("+" + countryCode);
        petPhoneNumber.setCountry(country);
        // Only one watcher is ever attached; later country changes update it in place to avoid
        // stacked formatting.
        if (phoneNumberFormattingTextWatcher == null) {
            phoneNumberFormattingTextWatcher = new PhoneNumberFormatUtils.PhoneNumberFormattingTextWatcher(country, countryCode, phoneNumberFormattingTextWatcherListener);
            petPhoneNumber.addTextChangedListener(phoneNumberFormattingTextWatcher);
        } else {
            phoneNumberFormattingTextWatcher.setCountry(country, countryCode);
        }
    }

    /**
     * Method that returns a string with the phone number
     * plus the indicator.
     * @return String
     */
    public String getPhoneNumber() {
        // Spaces from formatting are stripped. For example, "+33" and "6 12 34 56 78" give
        // "+33612345678".
        return (tvIndicator.getText() + petPhoneNumber.getEditableText().toString()).replace(" ", "");
    }

    /**
     * Method that is called when written in the field phone
     * and reports whether the number is a possible mobile number.
     */
    private void enable() {
        if (listener == null) {
            return;
        }
        try {
            Phonenumber.PhoneNumber phone = PhoneNumberUtil.getInstance().parse(petPhoneNumber.getText().toString(), countryCode);
            boolean valide = PhoneNumberUtil.getInstance().isPossibleNumberForType(phone, PhoneNumberUtil.PhoneNumberType.MOBILE);
            // Nothing is reported until a listener has been set.
            listener.afterTextChanged(this, valide);
        } catch (NumberParseException e) {
            e.printStackTrace();
            listener.afterTextChanged(this,false);
        }
    }

    private PhoneNumberFormatUtils.PhoneNumberFormattingTextWatcherListener phoneNumberFormattingTextWatcherListener = new PhoneNumberFormatUtils.PhoneNumberFormattingTextWatcherListener() {
        @Override
        public void afterTextChanged() {
            enable();
        }
    };

    /**
     * Method that takes care to set listener.
     * @param listener
     */
    public void setListener(OnCustomMobilePhoneListener listener) {
        this.listener = listener;
    }

    public interface OnCustomMobilePhoneListener {
        public void afterTextChanged(MobilePhoneView mobilePhoneView, boolean validPhoneNumber);
    }

    /**
     * Method that takes care to set a phone number as parameter,
     * dropping its first character.
     * @param phone
     */
    public void setMobilePhone(String phone) {
        if (phone != null && !"".equals(phone)) {
            // The first character is removed, which assumes it is a leading trunk digit such as
            // the 0 in "0612345678".
            String number = phone.substring(1);
            petPhoneNumber.setText(number);
        }
    }
}
