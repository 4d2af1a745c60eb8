/*
 * Lists the logged debug events in a RecyclerView, one row per event with its day, time and status
 * fields, and lets the user erase the log. onCreate gets the logger, wires the erase button, binds
 * an adapter built from the logger's list, and only then sets mTwoPane if the layout holds a
 * detail container. Tapping a row passes the event id under ARG_ITEM_ID, either to a detail
 * fragment placed in that container or to the detail activity through an intent extra. After an
 * erase, setupRecyclerView is called again so the list is rebuilt from the logger.
 */
package com.peldeto.mym.activity.debug;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.NonNull;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.core.app.NavUtils;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldeto.carprotocol.smartapps.debug.SmartAppsLogger;
import com.peldeto.carprotocol.smartapps.debug.dao.SmartAppsEvent;
import com.peldeto.mym.R;
import com.peldeto.mym.utilities.CalendarUtils;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * An activity representing a list of SmartAppsEventItems. In single-pane
 * mode, touching an item leads to a {@link SmartAppsEventItemDetailActivity}
 * representing item details. In two-pane mode, the activity presents the
 * list of items and item details side-by-side.
 */
public class SmartAppsEventItemListActivity extends AppCompatActivity {

    /**
     * Whether or not the activity is in two-pane mode.
     */
    private boolean mTwoPane;
    /**
     * Kept as a field so the erase dialog's callback, which runs after onCreate has returned, can
     * rebind the list.
     */
    private View recyclerView;
    private SmartAppsLogger smartAppsLogger;

    /**
     * sdf gives each row's time down to milliseconds; sdayf gives the day heading shown above the
     * first row of each day.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss SSS");
    private SimpleDateFormat sdayf = new SimpleDateFormat("dd MM yyyy");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smartappseventitem_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getTitle());

        // Must be set before setupRecyclerView, which reads smartAppsLogger.list() to build the
        // adapter.
        smartAppsLogger = SmartAppsLogger.getInstance(getApplicationContext());

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.btn_delete);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(SmartAppsEventItemListActivity.this)
                        .setMessage("Erase database ?")
                        .setPositiveButton(R.string.user_response_yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                SmartAppsLogger.razDatabase();
                                // A new adapter is built from a fresh list() call, so the rows of
                                // the erased log disappear; the old adapter still held its own
                                // list.
                                setupRecyclerView((RecyclerView) recyclerView);
                            }
                        })
                        .setNegativeButton(R.string.user_response_cancel, new DialogInterface.OnClickListener() {
                            // Cancel does nothing; the dialog simply closes.
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        }).show();
            }
        });

        // Show the Up button in the action bar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        recyclerView = findViewById(R.id.smartappseventitem_list);
        assert recyclerView != null;
        setupRecyclerView((RecyclerView) recyclerView);

        // Set after the adapter is bound, but it is read only inside the row click handler, so it
        // is settled before any tap.
        if (findViewById(R.id.smartappseventitem_detail_container) != null) {
            // The detail container view is present only in some layouts.
            // If this view is present, then the
            // activity should be in two-pane mode.
            mTwoPane = true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // android.R.id.home is the Up button enabled on the action bar in onCreate.
        if (id == android.R.id.home) {
            // This ID represents the Home or Up button. In the case of this
            // activity, the Up button is shown. Use NavUtils to allow users
            // to navigate up one level in the application structure.
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupRecyclerView(@NonNull RecyclerView recyclerView) {
        // Each call replaces the adapter, and with it every row, with a new one over the current
        // list.
        recyclerView.setAdapter(new SimpleItemRecyclerViewAdapter(smartAppsLogger.list()));
    }

    public class SimpleItemRecyclerViewAdapter
            extends RecyclerView.Adapter<SimpleItemRecyclerViewAdapter.ViewHolder> {

        /**
         * Held by reference as given, never copied; positions index straight into it.
         */
        private final List<SmartAppsEvent> mValues;

        public SimpleItemRecyclerViewAdapter(List<SmartAppsEvent> items) {
            mValues = items;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.smartappseventitem_list_content, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // Stored so the click listener reads the event bound to this holder at tap time;
            // recycled holders get a new mItem on each bind.
            holder.mItem = mValues.get(position);

            holder.mDayView.setText(sdayf.format(mValues.get(position).getDate()));
            holder.mDateView.setText(sdf.format(mValues.get(position).getDate()));
            holder.mServiceStatusView.setText(mValues.get(position).getServiceStatus());
            holder.mBTServeurStatusView.setText(mValues.get(position).getServerStatus());
            holder.mConnectionStatusView.setText(mValues.get(position).getConnexionStatus());
            holder.mMessageTpyeView.setText(mValues.get(position).getMessageType());
            holder.mVINView.setText(mValues.get(position).getVin());
            holder.mCommentView.setText(mValues.get(position).getComment());
            // Reset to visible first because a recycled holder may still carry GONE from its
            // previous position.
            holder.mDayView.setVisibility(View.VISIBLE);

            // The day heading shows only where the day changes from the previous row. Example:
            // rows at 23:59 on one day and 00:01 on the next both show a heading; two rows on the
            // same day show it on the first only. Position 0 always shows it.
            if (position > 0) {
                if (CalendarUtils.getInstance().isSameDay(mValues.get(position-1).getDate(), mValues.get(position).getDate())){
                    holder.mDayView.setVisibility(View.GONE);
                }
            }
            // Green only when the connection status text equals "true" in any case, e.g. "TRUE";
            // null or any other text gives red.
            if (mValues.get(position).getConnexionStatus()!=null && mValues.get(position).getConnexionStatus().equalsIgnoreCase("true")) {
                holder.mDateView.setBackgroundColor(Color.GREEN);
            } else {
                holder.mDateView.setBackgroundColor(Color.RED);
            }
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTwoPane) {
                        Bundle arguments = new Bundle();
                        // The id goes in as a long; the fragment reads it with getLong and loads
                        // the event itself rather than receiving the object.
                        arguments.putLong(SmartAppsEventItemDetailFragment.ARG_ITEM_ID, holder.mItem.getId());
                        SmartAppsEventItemDetailFragment fragment = new SmartAppsEventItemDetailFragment();
                        fragment.setArguments(arguments);
                        // replace keeps a single detail fragment in the container, swapping out
                        // the one shown for the last tap.
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.smartappseventitem_detail_container, fragment)
                                .commit();
                    } else {
                        Context context = v.getContext();
                        Intent intent = new Intent(context, SmartAppsEventItemDetailActivity.class);
                        intent.putExtra(SmartAppsEventItemDetailFragment.ARG_ITEM_ID, holder.mItem.getId());

                        // Started from the row view's context, with the same ARG_ITEM_ID key the
                        // fragment reads.
                        context.startActivity(intent);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mValues.size();
        }

        /**
         * Looks up each row's TextViews once, so binding does no view searches.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public final TextView mDayView;
            public final TextView mDateView;
            public final TextView mServiceStatusView;
            public final TextView mConnectionStatusView;
            public final TextView mBTServeurStatusView;
            public final TextView mMessageTpyeView;
            public final TextView mVINView;
            public final TextView mCommentView;
            public SmartAppsEvent mItem;

            public ViewHolder(View view) {
                super(view);
                mView = view;
                mDayView = (TextView) view.findViewById(R.id.txtDay);
                mDateView = (TextView) view.findViewById(R.id.txtDate);
                mServiceStatusView = (TextView) view.findViewById(R.id.txtServiceStatus);
                mConnectionStatusView = (TextView) view.findViewById(R.id.txtConnexionStatus);
                mBTServeurStatusView = (TextView) view.findViewById(R.id.txtBTServerStatus);
                mMessageTpyeView = (TextView) view.findViewById(R.id.txtMessageType);
                mVINView = (TextView) view.findViewById(R.id.txtVIN);
                mCommentView = (TextView) view.findViewById(R.id.txtComment);

            }

            @Override
            public String toString() {
                // Adds the shown service status to the default text.
                return super.toString() + " '" + mServiceStatusView.getText() + "'";
            }
        }
    }
}
