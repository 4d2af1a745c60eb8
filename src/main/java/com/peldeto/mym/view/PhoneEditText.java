/*
 * Phone field that, after a paste, parses the pasted text with libphonenumber and replaces it with
 * the national number only. setCountry supplies the default region used for numbers without a
 * leading "+", so it must be set before pasting.
 */
package com.peldeto.mym.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

public class PhoneEditText extends CustomEditText {

    private String mCountryCode;

    public PhoneEditText(Context context) {
        super(context);
    }

    public PhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // super runs first, so the pasted text is already in the field when reformat reads it.
        boolean consumed = super.onTextContextMenuItem(id);

        switch (id) {
            case android.R.id.paste:
                reformat(getEditableText().toString());
                break;
        }
        return consumed;
    }

    public void reformat(String phone) {
        PhoneNumber phoneNumber;
        try {
            phoneNumber = PhoneNumberUtil.getInstance().parse(phone, mCountryCode);
            // The national number is a long, so the country code, spaces and punctuation are
            // dropped: "+33 6 12 34 56 78" with region "FR" gives 612345678.
            char[] charArray = String.valueOf(phoneNumber.getNationalNumber()).toCharArray();

            setText("");
            for (char c : charArray) {
                // Appending one character at a time fires the text watchers once per character, as
                // typing would.
                append(String.valueOf(c));
            }
        } catch (NumberParseException e) {
            // On a parse failure the pasted text stays as it is.
            e.printStackTrace();
        }
    }

    public void setCountry(String countryCode) {
        mCountryCode = countryCode;
    }
}
