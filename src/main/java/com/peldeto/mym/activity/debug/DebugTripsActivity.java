/*
 * Shows a debug list of the trips stored for the selected car. onCreate puts the VIN in the title
 * and calls refresh, which fetches the VIN's trips from pimsFacadeDataSource and wraps them in
 * TripsAdapter. Each row shows the trip id, its start and end time, and a multi-line summary built
 * by toString, which also looks up the car's active alerts through alertDAOCEA. A
 * CarProtocolNewTripEvent reloads the whole list. The adapter reads alertDAOCEA only when rows are
 * bound during layout, which happens after onCreate has assigned it.
 */
package com.peldeto.mym.activity.debug;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolNewTripEvent;
import com.peldeto.mmx.car.protocol.smartapps.cea.dao.AlertDAO;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.utilities.MMXCarHelper;

import java.util.List;

public class DebugTripsActivity extends BaseActivity {

	private ListView listView;

	private AlertDAO alertDAOCEA;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_debug_trips);
		TextView tv = findViewById(com.peldeto.mym.mypeugeot.R.id.txt_title);
		tv.setText(carRepository.getSelectedCarVin());
		listView = findViewById(R.id.listView);
		refresh();
		alertDAOCEA = new AlertDAO(this);
	}

    /**
     * Any exception while listing trips goes to MMXCarHelper.handleUnkwonCarProtocol with the
     * selected car, not only protocol errors. In that case the current adapter stays in place.
     */
    private void refresh() {
        try {
            List<TripBO> trips = pimsFacadeDataSource.listTrips(carRepository.getSelectedCarVin());
            listView.setAdapter(new TripsAdapter(this, trips));
        } catch (Exception e) {
            MMXCarHelper.handleUnkwonCarProtocol(this, getSelectedCar());
        }
    }

	/**
	 * Under the greenrobot EventBus naming rule this runs on the main thread, so refresh can swap
	 * the adapter directly. The event's payload is ignored and the full list is fetched again.
	 */
	public void onEventMainThread(CarProtocolNewTripEvent carProtocolNewTripsEvent) {
		refresh();
	}

    /**
     * Keeps its own reference to the same list handed to ArrayAdapter, and getView reads rows by
     * position from it.
     */
    private class TripsAdapter extends ArrayAdapter<TripBO> {

        private Context context;
        private final List<TripBO> trips;

        TripsAdapter(Context context, List<TripBO> trips) {
            super(context, R.layout.item_debug_trips, trips);
            this.context = context;
            this.trips = trips;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder holder;
            // Uses the view-holder pattern: a row is inflated once, its three TextViews are kept
            // in the view's tag, and recycled rows reuse them without further lookups.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_debug_trips, parent, false);
                holder = new ItemHolder();
				// The title id comes from the com.peldeto.mym.mypeugeot R class, while the other
				// two ids come from com.peldeto.mym.R.
				holder.txtTitle = convertView.findViewById(com.peldeto.mym.mypeugeot.R.id.txt_title);
				holder.txtDate = convertView.findViewById(R.id.txt_date);
				holder.txtDetails = convertView.findViewById(R.id.text);

                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }

            TripBO trip = trips.get(position);

            // When the trip at this position is null, nothing is rebound, so a recycled row keeps
            // the text it had before.
            if (trip != null) {
                holder.txtTitle.setText(String.valueOf(trip.getIdTrip()));
                // Dates are written only when both start and end have one. Otherwise txtDate is
                // cleared. The end shows only the time, not the date.
                if (trip.getCarInfoStart().getDateInfo() != null && trip.getCarInfoEnd().getDateInfo() != null) {
					// FORMAT_ABBREV_ALL shortens month and weekday names in the start stamp. The
					// end stamp is appended after " - " and gives the clock time only.
					holder.txtDate.setText(DateUtils.formatDateTime(getContext(), trip.getCarInfoStart().getDateInfo().getTime(), DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_ABBREV_ALL));
					holder.txtDate.append(" - ");
					holder.txtDate.append(DateUtils.formatDateTime(getContext(), trip.getCarInfoEnd().getDateInfo().getTime(), DateUtils.FORMAT_SHOW_TIME));
                } else {
                    holder.txtDate.setText("");
                }
                holder.txtDetails.setText(toString(trip));
            }

            return convertView;
        }

		/**
		 * Builds one "label : value" line per field. Null values print as "null" through
		 * StringBuilder. Only the alert lookup is inside the try, so the reads above need
		 * getCarInfoStart and getCarInfoEnd to return objects.
		 */
		private String toString(TripBO trip) {
			StringBuilder sb = new StringBuilder();
			sb.append(" Source : ");
			sb.append(trip.getSource());
			sb.append("\n Distance (km) : ");
			sb.append(trip.getDistance());
			sb.append("\n Duration (s) : ");
			sb.append(trip.getLength());
			sb.append("\n Consumption (l) : ");
			sb.append(trip.getConsumption());
			sb.append("\n Start Position  : ");
			sb.append(trip.getCarInfoStart().getLatitude());
			sb.append(" ; ");
			sb.append(trip.getCarInfoStart().getLongitude());
			sb.append("\n End Position  : ");
			sb.append(trip.getCarInfoEnd().getLatitude());
			sb.append(" ; ");
			sb.append(trip.getCarInfoEnd().getLongitude());
			sb.append(" - ");
			sb.append(trip.getCarInfoEnd().getAddress());
			sb.append("\n Destination  : ");
			sb.append(trip.getCarInfoEnd().getDestinationAddress());
			sb.append("\n Fuel Level and Autonomy  : ");
			sb.append(trip.getCarInfoEnd().getFuelLevel());
			sb.append("% - ");
			sb.append(trip.getCarInfoEnd().getFuelAutonomy());
			sb.append(" km");
			sb.append("\n Mileage  : ");
			sb.append(trip.getCarInfoEnd().getMileage());
			sb.append("\n Next maintenance  : ");
			sb.append(trip.getCarInfoEnd().getNextMaintenanceAsDate());
			sb.append(" - ");
			sb.append(trip.getCarInfoEnd().getNextMaintenanceDistance());
			sb.append(" km");
			try {
				List<AlertBO> listAlerts = alertDAOCEA.getAllActiveAlerts(trip.getCarID());
				// A null alert list leaves out the "Active alerts" line entirely. An empty list
				// prints the label with no codes. If the lookup throws, the trace is printed and
				// the summary is returned without the alerts.
				if (listAlerts != null) {
					sb.append("\n Active alerts :");
					for (AlertBO alert : listAlerts) {
						sb.append(" ");
						sb.append(alert.getCode());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return sb.toString();
		}

		private class ItemHolder {
            TextView txtTitle;
			TextView txtDate;
			TextView txtDetails;
        }
    }

}
