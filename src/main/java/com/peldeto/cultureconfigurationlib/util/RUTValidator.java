package com.peldeto.cultureconfigurationlib.util;

import com.peldeto.mmx.utility.logger.util.Logger;

import java.util.regex.Pattern;

public class RUTValidator {

    /**
     * Accepts only the dotted form, such as 12.345.678-5 or 1.234.567-K, with a lowercase k
     * allowed. Unformatted input is rejected before the checksum is computed.
     */
    private static final Pattern PATTERN_GENERIC =Pattern.compile("[0-9]{1,2}\\.[0-9]{3}\\.[0-9]{3}\\-[kK0-9]{1}");

    /**
     * Check that the social security number (RUT) is valid
     * @param RUT to check
     * @return true if valid
     */
    public static boolean isValid(final String RUT){
        boolean isValid=false;
        if(!PATTERN_GENERIC.matcher(RUT).matches()){
            return isValid;
        }
        try {
            // After removing the dots and the dash, the last character is the check digit and the
            // rest is the body. The pattern limits the body to 8 digits, so it fits in an int.
            final String sanitizeRUT=RUT.toUpperCase().replace(".", "").replace("-", "").replace(" ", "");
            int t = Integer.parseInt(sanitizeRUT.substring(0,sanitizeRUT.length()-1));
            final char m = sanitizeRUT.charAt(sanitizeRUT.length()-1);
            int M=0,S=1;
            // modulo 11 check digit, 'K' (75) when the remainder is 0
            for(;t!=0;t=t/10) S=(S+t%10*(9-M++%6))%11;
            final char check=(char)(S!=0?S+47:75);
            if(m==check) isValid=true;
        } catch (Exception e){
            Logger.get().e(RUTValidator.class," ", "isValid", "Error checking RUT", e);
        }

        return isValid;
    }
}
