package com.obreno.mmx.longrangeremote.util;

import com.peldeto.mmx.utility.logger.util.Logger;

import java.util.EnumSet;

public class EnumUtil {

    /**
     * @param pClass the enum class to look up in
     * @param pEnumName enum whose name is matched, ignoring case
     * @return the matching enum, else the UNKNOWN value of pClass if it exists
     */
    @SuppressWarnings("unchecked")
    public static <D extends Enum<D>, S extends Enum<S>> D valueOf(Class<D> pClass, S pEnumName)  {
        
        D result = null;
        // A null class returns null without logging.
        if (pClass == null) return result;
        
        if (pEnumName != null) {
            // Find enum equality
            for (D r : EnumSet.allOf(pClass)) {
                if (r.name().equalsIgnoreCase(pEnumName.name())) {
                    result = r;
                    return result;
                }
            }   
        }

        // The fallback is used for a null name or no match. If the target enum has no UNKNOWN
        // constant, the error is logged and null is returned.
        try {
            result = Enum.valueOf(pClass, "UNKNOWN");
        }
        catch (IllegalArgumentException illegalArgumentException) {
            Logger.get().e(EnumUtil.class, Constants.COMPONENT_NAME, "valueOf", "illegalArgumentException", illegalArgumentException);
        }

        return result;
    }
}
