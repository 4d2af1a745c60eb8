/*
 * Read-only model of a mobility pass filled by Gson: subscription id, balance, rental URL,
 * expiration date and a list of Event entries. Each event carries a code, a date, a status, a
 * retailer id and an amount.
 */
package com.peldeto.bouser.mym.rest.mapping;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class MobilityPassV1 {

    @SerializedName("subscription_id")
    private String subscriptionId;
    private double balance;
    @SerializedName("url_rent")
    private String urlRent;
    /**
     * Gson turns this key into a Date using its own configured date handling; the field is null
     * when the key is absent.
     */
    @SerializedName("expiration_date")
    private Date expirationDate;
    private List<Event> events;

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public double getBalance() {
        return balance;
    }

    public String getUrlRent() {
        return urlRent;
    }
    
    public Date getExpirationDate() {
        return expirationDate;
    }
    
    public List<Event> getEvents() {
        return events;
    }


    public class Event {

        @SerializedName("event_code")
        private String eventCode;
        @SerializedName("event_date")
        private Date eventDate;
        private String status;
        /**
         * The retailer_id key is stored in agence and read through getAgence.
         */
        @SerializedName("retailer_id")
        private String agence;
        private double amount;

        public String getEventCode() {
            return eventCode;
        }

        public Date getEventDate() {
            return eventDate;
        }

        public String getStatus() {
            return status;
        }

        public String getAgence() {
            return agence;
        }

        public double getAmount() {
            return amount;
        }
    }

}
