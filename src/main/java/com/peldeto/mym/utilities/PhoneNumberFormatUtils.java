package com.peldeto.mym.utilities;

import android.text.Editable;
import android.text.TextWatcher;

import com.google.i18n.phonenumbers.AsYouTypeFormatter;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

/**
 * Formatting of phone numbers as they are typed, and of durations.
 */
public final class PhoneNumberFormatUtils {

    private PhoneNumberFormatUtils() {
    }

    /**
     * A number of minutes written as hours and minutes, e.g. "95" gives "1h35".
     */
    public static String getHourMin(String minutes) {
        long total = Long.parseLong(minutes.trim());
        return String.format(java.util.Locale.getDefault(), "%dh%02d", total / 60, total % 60);
    }

    public interface PhoneNumberFormattingTextWatcherListener {
        void afterTextChanged();
    }

    /**
     * Formats the national number typed in a field the way the chosen country writes it (e.g.
     * "0612345678" in France gives "06 12 34 56 78"), then tells the listener.
     */
    public static class PhoneNumberFormattingTextWatcher implements TextWatcher {

        private final PhoneNumberFormattingTextWatcherListener listener;
        private AsYouTypeFormatter formatter;
        private boolean selfChange;

        public PhoneNumberFormattingTextWatcher(String countryCode, int countryTelCode, PhoneNumberFormattingTextWatcherListener listener) {
            this.listener = listener;
            setCountry(countryCode, countryTelCode);
        }

        public void setCountry(String countryCode, int countryTelCode) {
            formatter = PhoneNumberUtil.getInstance().getAsYouTypeFormatter(countryCode);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (selfChange)
                return;
            formatter.clear();
            String formatted = "";
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (Character.isDigit(c) || c == '+')
                    formatted = formatter.inputDigit(c);
            }
            if (!formatted.equals(s.toString())) {
                selfChange = true;
                s.replace(0, s.length(), formatted);
                selfChange = false;
            }
            if (listener != null)
                listener.afterTextChanged();
        }
    }
}
