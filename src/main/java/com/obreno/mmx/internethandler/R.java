package com.obreno.mmx.internethandler;

public final class R {

    private R() {
    }

    public static final class string {
        public static final int app_name = 2131888451;

        private string() {
        }
    }
}
