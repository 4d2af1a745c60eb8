/*
 * Fluent builder for ScanMyCarContext. The with-methods record optional settings, and build then
 * fills each missing one with a default and wraps them in ScanMyCarParameters. Language is
 * lower-cased and country upper-cased as they are set.
 */
package fr.cynenex.scanmycar.plugin;

public class ScanMyCarContextBuilder {

    public static final String DEFAULT_LANGUAGE = "en";
    public static final String DEFAULT_COUNTRY = "FR";

    private static final int CHECK_TIMER_SECONDS = 7200;

    private String language;
    private String country;
    private String url;
    /**
     * -1 means "not set". In build, any negative value is replaced by 7200, while zero is kept as
     * given.
     */
    private int checkTimer = -1;

    private ScanMyCarContextBuilder() {
    }

    public static ScanMyCarContextBuilder newInstance() {
        return new ScanMyCarContextBuilder();
    }

    public ScanMyCarContextBuilder withUrl(String url) {
        this.url = url;
        return this;
    }

    public ScanMyCarContextBuilder withLanguage(String language) {
        // A null argument keeps the earlier value rather than clearing it, so withLanguage(null)
        // alone still leads to the "en" default.
        if (language != null)
            this.language = language.toLowerCase();
        return this;
    }

    public ScanMyCarContextBuilder withCountry(String country) {
        if (country != null)
            this.country = country.toUpperCase();
        return this;
    }

    public ScanMyCarContextBuilder withCheckTimer(int checkTimer) {
        this.checkTimer = checkTimer;
        return this;
    }

    public ScanMyCarContext build() throws Exception {
        if (language == null)
            language = DEFAULT_LANGUAGE;

        if (country == null)
            country = DEFAULT_COUNTRY;

        if (url == null)
            url = "https://sdk-backend.example/scanmy/prod";

        if (checkTimer < 0)
            checkTimer = CHECK_TIMER_SECONDS;

        return new ScanMyCarContext(new ScanMyCarParameters(this.url, this.language, this.country, checkTimer));
    }
}
