/*
 * Shows the names of saved log files in a list and lets the user send one selected file or all of
 * them. The "showSendFile" argument decides whether the single-file send button is shown.
 * onCreateView inflates the layout, and onActivityCreated then wires the views in initView. Each
 * onResume refills the adapter from Logger's file manager when one exists. A click builds a
 * LogInfoService and either sends the adapter's selected file or all logs; a dialog is shown when
 * nothing is selected or the service cannot be created.
 */
package com.peldeto.mmx.utility.logger.views;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldeto.mmx.utility.logger.R;
import com.peldeto.mmx.utility.logger.service.LogInfoService;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mmx.utility.logger.views.adapters.ListFilesAdapter;

import java.util.List;

/**
 * Show saved logs;
 *  - used for two purposes:
 *                          1. select one log file and send it over the email or
 *                          2. just to show all saved log files
 * */
public class ListFilesFragment extends Fragment implements View.OnClickListener {

    View rootView;
    ImageView sendFile;
    Button sendAll;
    RecyclerView listFiles;
    ListFilesAdapter mAdapter;
    /**
     * Starts as true, but initView overwrites it whenever an arguments bundle exists.
     */
    boolean showSendFile=true;

    /**
     * The flag travels in the arguments bundle rather than a field, so it is still there when the
     * framework recreates the fragment.
     */
    public static ListFilesFragment newInstance(boolean isShowSendFileButton) {

        ListFilesFragment fragment = new ListFilesFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("showSendFile",isShowSendFileButton);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView reads rootView, so it must run after onCreateView, which the lifecycle
        // guarantees by this point.
        initView();
    }

    private void initView(){
        Bundle bundle = getArguments();
        // If a bundle exists without this key, getBoolean returns false and the send-file button
        // is hidden.
        if(bundle!=null)
            showSendFile = bundle.getBoolean("showSendFile");

        sendFile = rootView.findViewById(R.id.send_file_btn);
        listFiles = rootView.findViewById(R.id.list_files);

        sendFile.setOnClickListener(this);
        sendAll = rootView.findViewById(R.id.send_all_btn);
        sendAll.setOnClickListener(this);

        mAdapter = new ListFilesAdapter();
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        listFiles.setLayoutManager(mLayoutManager);
        listFiles.setAdapter(mAdapter);

        if(showSendFile){
            sendFile.setVisibility(View.VISIBLE);
            //Change send mail button color
            Drawable icon = getResources().getDrawable(R.drawable.mail_button);
            // With BLUE as both multiply and add colour, red and green drop to 0 and blue
            // saturates at 255, tinting the icon solid blue.
            icon.setColorFilter(new LightingColorFilter(Color.BLUE,Color.BLUE));
            sendFile.setImageDrawable(icon);
        }
        else sendFile.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is refreshed on every resume so files written meanwhile appear; without file
        // logging the adapter keeps its previous, initially empty, list.
        if (Logger.get().getLogToFileManager()!=null) {
            //Read LOG files list and set to mAdapter
            List<String> logsFiles = Logger.get().getLogToFileManager().getAllLogFilesName();
            mAdapter.setLogFiles(logsFiles);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_show_log_files, container, false);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // The service is built before the id is checked, so a construction failure is reported for
        // either button.
        int id = v.getId();
        // If the constructor throws, the error is shown and nothing is sent.
        LogInfoService logInfoService = null;
        try {
            //Initiate a service used to send log file
            logInfoService = new LogInfoService("Looger Sample");
        } catch (Exception e) {
            e.printStackTrace();
            showDialog(null, e.toString());
            return;
        }
        if (id == R.id.send_file_btn) {
            //Send selected files
            if (mAdapter != null && mAdapter.getSelectedFileName() != null && logInfoService!=null) {
                logInfoService.sendSelectedLogFile(getActivity(),mAdapter.getSelectedFileName());

            }else{
                //show a dialog when no file was selected
                showDialog(getString(R.string.select_file_dialog_title), getString(R.string.select_file_dialog_msg));
            }

        } else if (id == R.id.send_all_btn) {
            //Send all log files
            if(logInfoService!=null)
                logInfoService.sendAllApplicationLogs(getActivity());
        }
    }

    /**
     * The title is skipped when null and the message when null or empty, so showDialog(null, msg)
     * gives an untitled dialog.
     */
    void showDialog(String title, String msg) {
        android.app.AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (msg != null && msg.length() > 0)
            builder.setMessage(msg);
        if (title != null)
            builder.setTitle(title);
        // Non-cancellable, and the key listener below consumes BACK, so the OK button is the only
        // way to close it.
        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true; //Do nothing when BACK button is pressed
                }
                return false;
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Returns null until initView has created the adapter, and also while no row is selected.
     */
    public String getSelectedFileName(){
        if(mAdapter!=null)
            return mAdapter.getSelectedFileName();
        else
            return null;
    }
}
