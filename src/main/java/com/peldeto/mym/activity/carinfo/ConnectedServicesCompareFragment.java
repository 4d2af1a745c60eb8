/*
 * Comparison table of connected-service features across the three BTA packs (monitoring, mapping
 * and tracking), with the car's current pack highlighted. When SmartApps is available without a
 * pack, it adds a Bluetooth-only presentation. newInstance stores the pack level and SmartApps
 * flag as arguments. onActivityCreated reads them and calls refresh, which stores them in fields
 * and rebuilds the column headers, the top table and the bottom table, in that order. Tapping the
 * title collapses or expands the lower area, rotating the arrow icon and showing a divider only
 * while collapsed.
 */
package com.peldeto.mym.activity.carinfo;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.animation.ExpandAnimation;

public class ConnectedServicesCompareFragment extends BaseFragment {

    private static final String EXTRA_BTA_LEVEL = "EXTRA_BTA_LEVEL";
    private static final String EXTRA_HAS_SMARTAPPS = "EXTRA_HAS_SMARTAPPS";
    /**
     * Identifies the car location row, which addFeatureLine treats specially in the monitoring
     * column.
     */
    private static final int LABEL_CAR_LOCATION_RES_ID = R.string.ConnectedServices_Compare_FinfMyCar;

    private ViewGroup root;
    private View dividerCollapsedState;
    private TextView txtBluetoothOnly;
    private TextView txtBluetootFeatures;
    private ViewGroup groupServices1;
    private ViewGroup groupServices2;

    /**
     * Values 1, 2 and 3 select the monitoring, mapping and tracking columns. Any other value
     * selects none, and a value of 0 or below counts as having no pack.
     */
    private int btaPackLevel;
    private boolean isSmartAppsAvailable;

    private boolean isExpanded;


    public static ConnectedServicesCompareFragment newInstance(int btaPackLevel, boolean isSmartAppsAvailable) {

        final ConnectedServicesCompareFragment f = new ConnectedServicesCompareFragment();

        final Bundle args = new Bundle();
        args.putInt(EXTRA_BTA_LEVEL, btaPackLevel);
        args.putBoolean(EXTRA_HAS_SMARTAPPS, isSmartAppsAvailable);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        root = (ViewGroup) inflater.inflate(R.layout.fragment_connected_services_compare, container, false);

        groupServices1 = (ViewGroup) root.findViewById(R.id.group_services_1);
        groupServices2 = (ViewGroup) root.findViewById(R.id.group_services_2);
        txtBluetoothOnly = (TextView) root.findViewById(R.id.txt_bluetooth_only);
        txtBluetootFeatures = (TextView) root.findViewById(R.id.txt_bluetooth_features);
        dividerCollapsedState = root.findViewById(R.id.divider_collapsed_state);

        initExpandAnimation();

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A missing level argument reads as 0, and a missing SmartApps flag reads as false.
        refresh(getArguments().getInt(EXTRA_BTA_LEVEL, 0), getArguments().getBoolean(EXTRA_HAS_SMARTAPPS));
    }

    private void initExpandAnimation() {
        final ViewGroup groupExpandable = (ViewGroup) root.findViewById(R.id.group_expandable);
        final ImageView imgExpand = (ImageView) root.findViewById(R.id.icon);
        final TextView txtTitle = (TextView) root.findViewById(R.id.txt_title);

        // Starts as expanded. Each tap flips the flag before building the animation, so the
        // listener below sees the new target state.
        isExpanded = true;

        txtTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isExpanded = !isExpanded;

                final ExpandAnimation expandAnimation = new ExpandAnimation(groupExpandable, isExpanded);
                expandAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        final RotateAnimation rotateAnimation;

                        if (!isExpanded) {
                            // Collapsing turns the arrow from 0 to 180 degrees and expanding turns
                            // it back, around its own center. The rotation uses the same duration
                            // as the expand animation, and fillAfter keeps the final angle once it
                            // ends.
                            rotateAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        } else {
                            rotateAnimation = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        }
                        rotateAnimation.setDuration(expandAnimation.getDuration());
                        rotateAnimation.setFillAfter(true);

                        imgExpand.startAnimation(rotateAnimation);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The divider appears only after a collapse finishes and is hidden again
                        // after an expand finishes.
                        if (isExpanded) {
                            dividerCollapsedState.setVisibility(View.INVISIBLE);
                        } else {
                            dividerCollapsedState.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                groupExpandable.startAnimation(expandAnimation);
            }
        });
    }

    /**
     * Can be called again with new values. Both groups are cleared and rebuilt, so repeated calls
     * do not pile up rows. initTopTable must run before initBottomTable, because the bottom table
     * may append its eco-driving row to groupServices1, which initTopTable empties.
     */
    public void refresh(int btaPackLevel, boolean isSmartAppsAvailable) {
        this.btaPackLevel = btaPackLevel;
        this.isSmartAppsAvailable = isSmartAppsAvailable;

        initColumns();
        initTopTable();
        initBottomTable();
    }

    private void initColumns() {
        // At most one header is highlighted. For example, level 2 colors only the mapping header,
        // while level 0 or 4 highlights none.
        setColumnColor((TextView) root.findViewById(R.id.txt_column_monitoring), 1 == btaPackLevel);
        setColumnColor((TextView) root.findViewById(R.id.txt_column_mapping), 2 == btaPackLevel);
        setColumnColor((TextView) root.findViewById(R.id.txt_column_tracking), 3 == btaPackLevel);
    }

    private void setColumnColor(TextView textView, boolean selected) {
        if (selected) {
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.colorConnectivityCompareSelected));
        } else {
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.colorConnectivityCompareUnselected));
        }
    }

    private void initTopTable() {
        groupServices1.removeAllViews();

        // The Bluetooth-only layout (left padding, visible Bluetooth labels, colored background)
        // applies only when SmartApps is available and there is no pack. With a pack, or without
        // SmartApps, the group is reset to no padding, hidden labels and a transparent background.
        if(isSmartAppsAvailable)
        {
            if(btaPackLevel>0)
            {
                groupServices1.setPadding(0,0,0,0);
                txtBluetoothOnly.setVisibility(View.INVISIBLE);
                txtBluetootFeatures.setVisibility(View.INVISIBLE);
                groupServices1.setBackgroundColor(Color.TRANSPARENT);
            }else
            {
                groupServices1.setPadding(getResources().getDimensionPixelSize(R.dimen.connected_services_compare_left_padding_bluetooth),0,0,0);
                txtBluetoothOnly.setVisibility(View.VISIBLE);
                txtBluetootFeatures.setVisibility(View.VISIBLE);

                groupServices1.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorConnectivityBackgroundBluetooth));
            }
        }
        else
        {
            groupServices1.setPadding(0,0,0,0);
            txtBluetoothOnly.setVisibility(View.INVISIBLE);
            txtBluetootFeatures.setVisibility(View.INVISIBLE);
            groupServices1.setBackgroundColor(Color.TRANSPARENT);
        }
        // These five rows are available in all three packs. Their own indent is 0 because the
        // group's padding already shifts them in the Bluetooth-only layout.
        addFeatureLine(groupServices1, 0, R.string.ConnectedServices_Compare_VehiculeMilage, true, true, true);
        addFeatureLine(groupServices1, 0, R.string.ConnectedServices_Compare_Maintenance, true, true, true);
        addFeatureLine(groupServices1, 0, R.string.ConnectedServices_Compare_TechnicalAlert, true, true, true);
        addFeatureLine(groupServices1, 0, R.string.ConnectedServices_Compare_FuelAutonomy, true, true, true);
        addFeatureLine(groupServices1, 0, R.string.ConnectedServices_Compare_Trips, true, true, true);

        // In the Bluetooth-only layout, the car location row sits in the top table. Because
        // inMonitoring is true, it shows the Bluetooth-only icon in the monitoring column.
        if (isSmartAppsAvailable && btaPackLevel<=0) {
            addFeatureLine(groupServices1,0, R.string.ConnectedServices_Compare_FinfMyCar, isSmartAppsAvailable, true, true);
        }
    }

    private void initBottomTable() {
        groupServices2.removeAllViews();

        // Stays 0 except in the Bluetooth-only layout. There, the bottom rows get the same left
        // indent that the top group gets from its padding.
        int paddingLeft=0;

        if(isSmartAppsAvailable)
        {
            if(btaPackLevel>0)
            {
                // With a pack, eco driving is appended to the top group after its five rows, and
                // the car location row opens the bottom group. Its monitoring cell is cleared,
                // since inMonitoring is true but the level is above 0.
                addFeatureLine(groupServices1,paddingLeft, R.string.ConnectedServices_Compare_EcoDriving, true, true, true);
                addFeatureLine(groupServices2, 0,  R.string.ConnectedServices_Compare_FinfMyCar, isSmartAppsAvailable, true, true);
            }
            else
            {
                paddingLeft=getResources().getDimensionPixelSize(R.dimen.connected_services_compare_left_padding_bluetooth);
                addFeatureLine(groupServices2,paddingLeft, R.string.ConnectedServices_Compare_EcoDriving, true, true,true);

            }
        }
        else
        {
            addFeatureLine(groupServices1,paddingLeft, R.string.ConnectedServices_Compare_EcoDriving, true, true, true);
            // Without SmartApps, inMonitoring is false here, so this row's monitoring cell is left
            // as inflated rather than set.
            addFeatureLine(groupServices2, 0,  R.string.ConnectedServices_Compare_FinfMyCar, isSmartAppsAvailable, true, true);
        }


        // The remaining rows are available only from mapping upward, and the tracker only in
        // tracking.
        addFeatureLine(groupServices2,paddingLeft, R.string.ConnectedServices_Compare_TripsMap, false, true, true);
        addFeatureLine(groupServices2,paddingLeft, R.string.ConnectedServices_Compare_RealTimeLocalization, false, true, true);
        addFeatureLine(groupServices2,paddingLeft, R.string.ConnectedServices_Compare_Alerts, false, true, true);
        addFeatureLine(groupServices2,paddingLeft, R.string.ConnectedServices_Compare_Tracker, false, false, true);
    }

    /**
     * Inflates one row whose children are, in order, the label and the monitoring, mapping and
     * tracking icons, then appends it to parent. For example, level 2 with Alerts (false, true,
     * true) gives an empty monitoring cell, the selected icon under mapping and the unselected
     * icon under tracking.
     */
    private void addFeatureLine(ViewGroup parent,int paddingLeft, int labelResId, boolean inMonitoring, boolean inMapping, boolean inTracking) {
        final ViewGroup line = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.item_connected_service_compare, parent, false);

        final TextView txtName = (TextView) line.getChildAt(0);
        txtName.setText(getString(labelResId));
        txtName.setPadding(paddingLeft,txtName.getPaddingTop(),txtName.getPaddingRight(),txtName.getPaddingBottom());
        // special case for Car Location not available in PACK Monitoring but available in 'Bluetooth Only'
        if (LABEL_CAR_LOCATION_RES_ID != labelResId) {
            fillIconAvailability((ImageView) line.getChildAt(1), inMonitoring, 1 == btaPackLevel);
        } else if (inMonitoring) {
            ((ImageView) line.getChildAt(1)).setImageResource(btaPackLevel > 0 ? 0 : R.drawable.ic_bta_compare_bluetooth_only);
        }
        fillIconAvailability((ImageView) line.getChildAt(2), inMapping, 2 == btaPackLevel);
        fillIconAvailability((ImageView) line.getChildAt(3), inTracking, 3 == btaPackLevel ? true : false);

        parent.addView(line);
    }

    /**
     * A feature in the car's own pack gets the selected icon, one available only in another pack
     * gets the unselected icon, and an unavailable one has its image cleared with resource 0.
     */
    private void fillIconAvailability(ImageView imageView, boolean isAvailable, boolean isSelectedPack) {
        if (isAvailable && isSelectedPack) {
            imageView.setImageResource(R.drawable.ic_bta_compare_selected);
        } else if (isAvailable) {
            imageView.setImageResource(R.drawable.ic_bta_compare_unselected);
        } else {
            imageView.setImageResource(0);
        }
    }
}
