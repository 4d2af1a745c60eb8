package com.peldeto.mym.activity.debug;

import android.app.Activity;
import android.os.Bundle;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldeto.carprotocol.smartapps.debug.SmartAppsLogger;
import com.peldeto.carprotocol.smartapps.debug.dao.SmartAppsEvent;
import com.peldeto.mym.R;

import java.text.SimpleDateFormat;

/**
 * A fragment representing a single SmartAppsEventItem detail screen.
 * This fragment is contained in a {@link SmartAppsEventItemListActivity}
 * in two-pane mode or a {@link SmartAppsEventItemDetailActivity}.
 */
public class SmartAppsEventItemDetailFragment extends Fragment {
    /**
     * The fragment argument representing the item ID that this fragment
     * represents.
     */
    public static final String ARG_ITEM_ID = "item_id";

    /**
     * The event this fragment is presenting.
     */
    private SmartAppsEvent mItem;
    private SmartAppsLogger smartAppsLogger;
    /**
     * Pattern gives hour, minute, second and milliseconds, e.g. "14:05:09 042"; used as the
     * toolbar title.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss SSS");
    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public SmartAppsEventItemDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        smartAppsLogger = SmartAppsLogger.getInstance();
        // getArguments() must be non-null here; a fragment created without setArguments would
        // throw on this line.
        if (getArguments().containsKey(ARG_ITEM_ID)) {
            // Load the event specified by the fragment arguments.
            mItem = SmartAppsLogger.getEvent(getArguments().getLong(ARG_ITEM_ID));

            // Reads the toolbar from the host activity, so the title is only set when the host
            // layout contains R.id.toolbar_layout; in two-pane mode it may be absent and the null
            // check skips it.
            Activity activity = this.getActivity();
            CollapsingToolbarLayout appBarLayout = (CollapsingToolbarLayout) activity.findViewById(R.id.toolbar_layout);
            // mItem stays null when no event matches the id, leaving the title unchanged.
            if (appBarLayout != null && mItem!=null) {
                appBarLayout.setTitle(sdf.format(mItem.getDate()));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.smartappseventitem_detail, container, false);

        // Show the event fields in the TextViews.
        if (mItem != null) {
            ((TextView) rootView.findViewById(R.id.txtServiceStatus)).setText(mItem.getServiceStatus());
            ((TextView) rootView.findViewById(R.id.txtBTServerStatus)).setText(mItem.getServerStatus());
            ((TextView) rootView.findViewById(R.id.txtConnectionStatus)).setText(mItem.getConnexionStatus());
            ((TextView) rootView.findViewById(R.id.txtMessageType)).setText(mItem.getMessageType());
            ((TextView) rootView.findViewById(R.id.txtVIN)).setText(mItem.getVin());
            ((TextView) rootView.findViewById(R.id.txtComment)).setText(mItem.getComment());
        }

        return rootView;
    }
}
