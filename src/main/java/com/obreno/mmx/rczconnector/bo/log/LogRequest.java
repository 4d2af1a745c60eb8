/*
 * Builds a log entry for one remote exchange and renders it once as JSON. The constructor stamps
 * the current time and nests an ExchangeStatus built from the same arguments. getMessage then
 * serializes only the Expose-annotated fields, so topic and message stay out of the JSON while a
 * caller can still attach a topic to the entry.
 */
package com.obreno.mmx.rczconnector.bo.log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class LogRequest {
        @Expose
        @SerializedName("log_date")
        private String log_date;

        @Expose
        @SerializedName("exchange_status")
        private ExchangeStatus exchangeStatus;

        @Expose
        @SerializedName("vin")
        private String vin;

        @Expose
        @SerializedName("correlation_id")
        private String correlation_id;

        @Expose
        @SerializedName("access_token")
        private String accessToken;

        /**
         * Neither field has Expose, so neither appears in the JSON produced by getMessage.
         */
        private String topic;
        private String message;

        public LogRequest(String vin, String accessToken, String correlationId, int status, String reason, long duration, long date, String commandType, String commandParams,
                          long pollingDuration) {
                // The Z in the pattern is a literal character, and the time is formatted in the
                // default time zone.
                SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                this.log_date = curFormater.format(Calendar.getInstance().getTime());
                // ExchangeStatus divides duration and pollingDuration by 1000 with integer
                // division, so 2500 ms is logged as 2 seconds.
                this.exchangeStatus = new ExchangeStatus(status, reason, duration, date, commandType, commandParams, pollingDuration);
                this.vin = vin;
                this.correlation_id = correlationId;
                this.accessToken = accessToken;
        }

        public void setTopic(String topic) {
                this.topic = topic;
        }

        public String getTopic() {
                return topic;
        }

        public String getMessage() {
                // The JSON is built on the first call and cached, so later changes to this object
                // don't show unless setMessage replaces the cached text.
                if (message == null) {
                        Gson gson = new GsonBuilder()
                                .excludeFieldsWithoutExposeAnnotation()
                                .registerTypeAdapter(Long.class, new IgnoreZeroTypeAdapter())
                                .create();
                        message = gson.toJson(this);
                }
                return message;
        }

        /**
         * Setting null makes the next getMessage call serialize again.
         */
        public void setMessage(String message) {
                this.message = message;
        }
}
