/*
 * Shows one LogObject as a line of text coloured by its log level: setLog keeps the object, writes
 * its message into the item_msg view found by the constructor, and picks one of six colour
 * resources by level.
 */
package com.peldeto.mmx.utility.logger.views.viewholders;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldeto.mmx.utility.logger.R;
import com.peldeto.mmx.utility.logger.views.models.LogObject;

public class LogViewHolder extends RecyclerView.ViewHolder {

    LogObject log;
    TextView logMsg;

    public LogViewHolder(View view) {
        super(view);
        logMsg = view.findViewById(R.id.item_msg);
    }

    /**
     * The log must not be null, since its message and level are read at once; the colour is set on
     * every call, so a recycled row never keeps the colour of the row it showed before.
     */
    public void setLog(LogObject log) {
        //save the log
        this.log = log;

        //print the log text
        logMsg.setText(log.getMessage());

        //specify log color based on the log level
        int logLevel = log.getLogLevel();
        switch (logLevel) {
            case Log.DEBUG:
                logMsg.setTextColor(logMsg.getResources().getColor(R.color.DEBUG_Color));
                break;
            case Log.INFO:
                logMsg.setTextColor(logMsg.getResources().getColor(R.color.INFO_Color));
                break;
            case Log.WARN:
                logMsg.setTextColor(logMsg.getResources().getColor(R.color.WARN_Color));
                break;
            case Log.ERROR:
                logMsg.setTextColor(logMsg.getResources().getColor(R.color.ERROR_Color));
                break;
            case Log.ASSERT:
                logMsg.setTextColor(logMsg.getResources().getColor(R.color.ASSERT_Color));
                break;

            //VERBOSE and any unknown level
            case Log.VERBOSE:
            // Any level outside the android.util.Log constants, such as 0 or 9, falls through to
            // here and gets the verbose colour.
            default:
                logMsg.setTextColor(logMsg.getResources().getColor(R.color.VERBOSE_Color));
                break;
        }
    }
}
