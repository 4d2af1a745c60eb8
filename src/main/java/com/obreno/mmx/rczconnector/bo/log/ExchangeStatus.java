package com.obreno.mmx.rczconnector.bo.log;

import android.os.Build;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;

/**
 * Outcome of one remote exchange plus handset details, sent inside a LogRequest under
 * "exchange_status".
 */
public class ExchangeStatus {

        @Expose
        private int status;

        @Expose
        private String reason;


        /** Mobile OS being used */
        @SerializedName("OS")
        @Expose
        private String os;

        /** Mobile version of the OS */
        @SerializedName("OS_version")
        @Expose
        private String osVersion;

        /** Mobile model being used (manufacturer and model) */
        @SerializedName("model")
        @Expose
        private String model;

        /** Version of the remote component */
        @SerializedName("component_version")
        @Expose
        private String versionComponent;

        /** The total duration, in seconds */
        @SerializedName("duration")
        @Expose
        private long duration;

        /** start date of command, according to handset local clock */
        @SerializedName("start_date")
        @Expose
        private String date;

        /** Type of the remote command */
        @SerializedName("command_type")
        @Expose
        private String commandType;

        /** Extra data that can be useful to qualify the command */
        @SerializedName("command_params")
        @Expose
        private String commandParams;

        /** The time spent in the polling loop, in seconds */
        @SerializedName("polling_duration")
        @Expose
        private long pollingDuration;

        /**
         * duration and pollingDuration arrive in milliseconds and are stored in whole seconds;
         * date is epoch milliseconds.
         */
        ExchangeStatus(int status, String reason, long duration, long date, String commandType, String commandParams,
                       long pollingDuration) {
                // The pattern puts a literal 'Z' after the time but formats in the default time
                // zone, so the text reflects the handset's local clock.
                SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                this.status = status;
                this.reason = reason;
                this.os = "android";
                this.osVersion = Build.VERSION.RELEASE;
                this.model = Build.MANUFACTURER + " " + Build.MODEL;
                this.versionComponent = "2.2.41";
                // Integer division truncates, so 2500 ms is stored as 2 and anything under 1000 ms
                // as 0.
                this.duration = duration / 1000;
                // A long passed to format is read as epoch milliseconds, so 0 gives the epoch
                // instant in local time.
                this.date = curFormater.format(date);
                this.commandType = commandType;
                this.commandParams = commandParams;
                this.pollingDuration = pollingDuration / 1000;
        }
}
