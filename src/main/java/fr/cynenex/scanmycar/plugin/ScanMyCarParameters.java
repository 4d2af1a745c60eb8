/*
 * Settings read by the SDK: backend url, language, country and check timer, as normalized and
 * defaulted by ScanMyCarContextBuilder.
 */
package fr.cynenex.scanmycar.plugin;

public class ScanMyCarParameters {
    private String url;
    private String language;
    private String country;
    private int checkTimer;

    /**
     * Package-private, so code outside this package obtains instances only through
     * ScanMyCarContextBuilder.build.
     */
    ScanMyCarParameters(String url, String language, String country, int checkTimer) {
        this.url = url;
        this.language = language;
        this.country = country;
        this.checkTimer = checkTimer;
    }

    public String getUrl() {
        return url;
    }

    public String getLanguage() {
        return language;
    }

    public int getCheckTimer() {
        return checkTimer;
    }

    public String getCountry() {
        return country;
    }

    /**
     * Unlike the builder, these setters store values unchanged, with no case conversion and no
     * null check.
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
