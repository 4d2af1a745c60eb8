/*
 * Plain stand-in (stubs/) for the Salesforce Marketing Cloud SDK, which no registry here
 * serves; the marketing cloud service is not rebuilt. Written from this app's callers: nothing
 * reaches a server, and no push message ever arrives. The settings given to MarketingCloudSdk.init.
 */
package com.salesforce.marketingcloud;

import android.content.Context;

import com.salesforce.marketingcloud.notifications.NotificationCustomizationOptions;

public final class MarketingCloudConfig {

    final Context context;
    final String applicationId;
    final String accessToken;
    final String senderId;
    final String marketingCloudServerUrl;
    final String mid;
    final boolean analyticsEnabled;
    final boolean piAnalyticsEnabled;
    final boolean delayRegistrationUntilContactKeyIsSet;
    final NotificationCustomizationOptions notificationCustomizationOptions;

    private MarketingCloudConfig(Builder b, Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.applicationId = b.applicationId;
        this.accessToken = b.accessToken;
        this.senderId = b.senderId;
        this.marketingCloudServerUrl = b.marketingCloudServerUrl;
        this.mid = b.mid;
        this.analyticsEnabled = b.analyticsEnabled;
        this.piAnalyticsEnabled = b.piAnalyticsEnabled;
        this.delayRegistrationUntilContactKeyIsSet = b.delayRegistrationUntilContactKeyIsSet;
        this.notificationCustomizationOptions = b.notificationCustomizationOptions;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** The names of the required settings that are missing or empty; empty when none is. */
    String missingSettings() {
        StringBuilder missing = new StringBuilder();
        appendIfEmpty(missing, "applicationId", applicationId);
        appendIfEmpty(missing, "accessToken", accessToken);
        appendIfEmpty(missing, "marketingCloudServerUrl", marketingCloudServerUrl);
        appendIfEmpty(missing, "mid", mid);
        return missing.toString();
    }

    private static void appendIfEmpty(StringBuilder out, String name, String value) {
        if (value == null || value.trim().isEmpty()) {
            out.append(out.length() == 0 ? "" : ", ").append(name);
        }
    }

    public static final class Builder {

        private String applicationId;
        private String accessToken;
        private String senderId;
        private String marketingCloudServerUrl;
        private String mid;
        private boolean analyticsEnabled;
        private boolean piAnalyticsEnabled;
        private boolean delayRegistrationUntilContactKeyIsSet;
        private NotificationCustomizationOptions notificationCustomizationOptions;

        private Builder() {
        }

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Builder setAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public Builder setSenderId(String senderId) {
            this.senderId = senderId;
            return this;
        }

        public Builder setMarketingCloudServerUrl(String url) {
            this.marketingCloudServerUrl = url;
            return this;
        }

        public Builder setMid(String mid) {
            this.mid = mid;
            return this;
        }

        public Builder setAnalyticsEnabled(boolean enabled) {
            this.analyticsEnabled = enabled;
            return this;
        }

        public Builder setPiAnalyticsEnabled(boolean enabled) {
            this.piAnalyticsEnabled = enabled;
            return this;
        }

        /** With true, the local registration is not marked registered until a contact key is set. */
        public Builder setDelayRegistrationUntilContactKeyIsSet(boolean delay) {
            this.delayRegistrationUntilContactKeyIsSet = delay;
            return this;
        }

        public Builder setNotificationCustomizationOptions(NotificationCustomizationOptions options) {
            this.notificationCustomizationOptions = options;
            return this;
        }

        public MarketingCloudConfig build(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("context is null");
            }
            return new MarketingCloudConfig(this, context);
        }
    }
}
