package com.obreno.cd2.careasyapps;

/**
 * Version, revision, build and date of the CarEasyApps library, as read from its raw resource
 * {@code info} by {@link CarEasyAppsInfoReader}.
 */
public class CarEasyAppsInfo {

    private String version;
    private String revision;
    private String build;
    private String date;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setRevision(String revision) {
        this.revision = revision;
    }

    public void setBuild(String build) {
        this.build = build;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * @return one line for the log with every field that was read
     */
    public String getLogInfo() {
        return String.format("CarEasyApps version: %s, revision: %s, build: %s, date: %s", version, revision, build, date);
    }
}
