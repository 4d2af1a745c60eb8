package com.peldeto.mmx.user.iuser.bo;

/**
 * List of miscellaneous data allowed for the user.
 */
public enum EnumUserMiscData {
    USR_CPF,
    USR_RUT;

    /**
     * Case-sensitive match on the constant name; null or unknown text returns false instead of
     * throwing like valueOf.
     */
    public static boolean contains(String val) {
        for(EnumUserMiscData enumVal : values()) {
            if(enumVal.name().equals(val))
                return true;
        }
        return false;
    }
}
