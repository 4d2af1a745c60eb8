package com.peldeto.mym.mypeugeot;

/**
 * Groups two custom permission name strings as constants under a nested class.
 */
public final class Manifest {
    public final static class permission {
        public static final String TOKEN = "com.peldeto.peugeot.brandid.TOKEN";
        public static final String IMPORT_TRIPS = "com.peldeto.mym.mypeugeot.permission.IMPORT_TRIPS";
    }
}
