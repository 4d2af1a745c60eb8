package com.peldeto.cultureconfigurationlib.util;

import java.util.regex.Pattern;

/**
 * Validator of the Brazilian taxpayer number (CPF), in its masked form ###.###.###-##.
 */
public class CPFValidator {

    private static final Pattern PATTERN_GENERIC = Pattern.compile("[0-9]{3}\\.[0-9]{3}\\.[0-9]{3}\\-[0-9]{2}");

    /**
     * Check that the CPF is valid: its two check digits match the nine first digits (modulo 11),
     * and its digits are not all the same.
     * @param CPF to check, e.g. 529.982.247-25
     * @return true if valid
     */
    public static boolean isValid(final String CPF) {
        if (CPF == null || !PATTERN_GENERIC.matcher(CPF).matches()) {
            return false;
        }
        final String digits = CPF.replace(".", "").replace("-", "");
        if (digits.chars().distinct().count() == 1) {
            return false;
        }
        return checkDigit(digits, 9) == digits.charAt(9) - '0' && checkDigit(digits, 10) == digits.charAt(10) - '0';
    }

    /**
     * The check digit of the length first digits: weights length+1 down to 2, remainder modulo 11,
     * 0 when it is below 2, else 11 minus it.
     */
    private static int checkDigit(final String digits, final int length) {
        int sum = 0;
        for (int i = 0; i < length; i++) {
            sum += (digits.charAt(i) - '0') * (length + 1 - i);
        }
        final int rest = sum % 11;
        return rest < 2 ? 0 : 11 - rest;
    }
}
