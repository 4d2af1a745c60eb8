/*
 * Shows the lines of the current log file and appends each LogObject posted on the default
 * EventBus while the fragment is started. onCreateView inflates the layout. onActivityCreated
 * wires the views and loads the file only when Logger has a file manager. Bus registration lasts
 * from onStart to onStop, and the optional send button asks a LogInfoService to send the current
 * log.
 */
package com.peldeto.mmx.utility.logger.views;

import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldeto.mmx.utility.logger.R;
import com.peldeto.mmx.utility.logger.service.LogInfoService;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mmx.utility.logger.views.adapters.ListLogsAdapter;
import com.peldeto.mmx.utility.logger.views.models.LogObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/***
 * Show application logs list
 * */
public class ListLogsFragment extends Fragment implements View.OnClickListener {

    View rootView;
    ImageView sendMail;
    RecyclerView listLogs;
    ListLogsAdapter mAdapter;
    boolean showSendMail = true;

    /**
     * The framework needs a public no-argument constructor to recreate the fragment; options
     * arrive through newInstance's arguments instead.
     */
    public ListLogsFragment() {
    }

    public static ListLogsFragment newInstance(boolean isShowSendMailButton) {

        ListLogsFragment fragment = new ListLogsFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("showSendMail", isShowSendMailButton);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        if (Logger.get().getLogToFileManager() != null)
            readFile(); //Read the current LOG
    }

    private void initView() {
        Bundle bundle = getArguments();
        if (bundle != null)
            showSendMail = bundle.getBoolean("showSendMail");

        sendMail = rootView.findViewById(R.id.send_current_btn);
        listLogs = rootView.findViewById(R.id.list_logs);

        sendMail.setOnClickListener(this);

        mAdapter = new ListLogsAdapter();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        // A reversed vertical layout puts position 0 at the bottom and later positions above it,
        // so the newest appended entry appears at the top.
        mLayoutManager.setReverseLayout(true);
        mLayoutManager.setStackFromEnd(true);
        listLogs.setLayoutManager(mLayoutManager);
        listLogs.setAdapter(mAdapter);

        if (showSendMail) {
            sendMail.setVisibility(View.VISIBLE);
            //Change send mail button color
            Drawable icon = getResources().getDrawable(R.drawable.mail_button);
            icon.setColorFilter(new LightingColorFilter(Color.BLUE, Color.BLUE));
            sendMail.setImageDrawable(icon);
        } else sendMail.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_show_logs, container, false);
        return rootView;
    }

    /**
     * Precondition: initView has set mAdapter and Logger has a file manager, because only
     * IOException is caught here. The list is emptied first, then each line becomes a VERBOSE
     * LogObject.
     */
    public void readFile() {
        File file = null;
        FileReader fr = null;
        BufferedReader br = null;
        try {
            mAdapter.clean();
            file = new File(Logger.get().getLogToFileManager().getCurrentLogFileURI());
            fr = new FileReader(file);
            br = new BufferedReader(fr);
            String line = null;
            while ((line = br.readLine()) != null) {
                if (mAdapter != null)
                    mAdapter.addLogToList(new LogObject(android.util.Log.VERBOSE, line));
            }
        } catch (IOException e) {
            // On a missing or unreadable file the error is only printed, and the list keeps any
            // lines added before the failure.
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Subscribe
    public void onEvent(final LogObject mLogObject) {
        // EventBus calls a plain @Subscribe method on the posting thread, so the adapter change is
        // moved onto the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdapter != null)
                    mAdapter.addLogToList(mLogObject);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events are received only between onStart and onStop; entries posted while stopped are
        // not added, since readFile runs only from onActivityCreated.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Failures to build the service or to send are only printed, with no dialog shown.
        if (id == R.id.send_current_btn) {
            try {
                LogInfoService logInfoService = new LogInfoService("Logger Sample");
                //Send the current log
                logInfoService.sendCurrentApplicationLogs(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
