/*
 * Binds club offers (events or benefits) to RecyclerView rows, and alternates two row layouts by
 * position parity. The adapter owns its list: setItems clears it and adds the given offers, and
 * bindView reads that list by position. Each bind fills the texts, a booking-status icon, a
 * Picasso-loaded picture and a status overlay, and sends row clicks to the EventSelectionListener.
 * In benefits mode (isEvent false) the category label is looked up in the filter group, so
 * setFilterGroup must have been called before rows are bound.
 */
package com.peldeto.mym.activity.clubs;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldeto.bouser.mym.bo.ClubFilterGroupBO;
import com.peldeto.bouser.mym.bo.ClubOfferBO;
import com.peldeto.mym.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ListOfferAdapter extends RecyclerView.Adapter<ListOfferAdapter.ViewHolder> {
    /**
     * The list is owned by the adapter: setItems refills this same instance in place, and getItems
     * returns it live.
     */
    private List<ClubOfferBO> items = new ArrayList<>();
    private Context context;
    private EventSelectionListener eventSelectionListener;
    /**
     * Read only in benefits mode, to turn an offer's filter1Id into a category name; it stays null
     * until setFilterGroup is called.
     */
    ClubFilterGroupBO clubFilterGroupBO;
    /**
     * True for events, which hides the category label and picks the events wording for the closed
     * status; false for benefits.
     */
    boolean isEvent = true;

    public interface EventSelectionListener {
        public void onChooseEvent(ClubOfferBO eventBO);
    }

    public ListOfferAdapter(Context context, ListOfferAdapter.EventSelectionListener eventSelectionListener, boolean isEvent) {
        this.context = context;
        this.eventSelectionListener = eventSelectionListener;
        this.isEvent = isEvent;
    }

    @Override
    public ListOfferAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        // View type 0 inflates the regular row and any other type the light row; both layouts must
        // contain every view the ViewHolder looks up.
        if (viewType == 0) {

            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_event_item, parent, false);
            return new ListOfferAdapter.ViewHolder(itemView, viewType);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_event_item_light, parent, false);
            return new ListOfferAdapter.ViewHolder(itemView, viewType);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        bindView(viewHolder, position);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Alternates row styles: positions 0, 2 and 4 get type 0, and positions 1, 3 and 5 get
        // type 1.
        if (position % 2 == 0)
            return 0;
        else
            return 1;
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView subTitle;
        TextView address;
        TextView description;
        ImageView videoImage;
        TextView status;
        int type;
        TextView categorie;
        ViewGroup statusLayout;
        View backgroundLayer;
        ImageView reservationStatus;

        /**
         * Looks up each child view once so bindView can set them without searching again; t keeps
         * the view type chosen by getItemViewType.
         */
        public ViewHolder(View v, int t) {
            super(v);
            type = t;
            title = (TextView) v.findViewById(androidx.work.R.id.title);
            address = (TextView) v.findViewById(R.id.address);
            description = (TextView) v.findViewById(R.id.description);
            videoImage = (ImageView) v.findViewById(R.id.imageView);
            status = (TextView) v.findViewById(R.id.status);
            statusLayout = (ViewGroup) v.findViewById(R.id.statusLayout);
            backgroundLayer = v.findViewById(R.id.backgroundLayer);
            subTitle = (TextView) v.findViewById(R.id.subTitle);
            categorie = (TextView) v.findViewById(R.id.categorie);
            reservationStatus = (ImageView) v.findViewById(R.id.reservation_status);
        }


    }

    /**
     * Views are recycled, so any view hidden for one offer must be made visible again for the
     * next. Category, subtitle, address and the status overlay are set in every branch.
     */
    private void bindView(final ViewHolder viewHolder, int position) {
        final ClubOfferBO eventBO = items.get(position);
        viewHolder.reservationStatus.setVisibility(View.VISIBLE);
        // Booking status 1 or 2 shows the processing icon, 3 the confirmed icon, and 4 or 5 the
        // cancelled icon. Any other value, such as 0, hides the icon, which is why the icon is
        // made visible again before the switch.
        switch (eventBO.getBookingStatus()) {
            case 1:
            case 2:
                viewHolder.reservationStatus.setImageResource(R.drawable.ic_event_processing);
                break;
            case 3:
                viewHolder.reservationStatus.setImageResource(R.drawable.ic_event_confirmed);
                break;
            case 4:
            case 5:
                viewHolder.reservationStatus.setImageResource(R.drawable.ic_event_cancelled);
                break;
            default:
                viewHolder.reservationStatus.setVisibility(View.GONE);
                break;
        }

        if (isEvent)
            viewHolder.categorie.setVisibility(View.GONE);
        else {
            viewHolder.categorie.setVisibility(View.VISIBLE);
            String strCategory = "";
            // Scans the whole group, so if two filters share the offer's filter1Id, the last one's
            // name wins; no match leaves the string empty and the label hidden.
            for (ClubFilterGroupBO.ClubFilterBO item : clubFilterGroupBO.getItems()) {
                if (eventBO.getFilter1Id() == item.getId())
                    strCategory = item.getName();
            }

            if (strCategory.isEmpty())
                viewHolder.categorie.setVisibility(View.GONE);
            else
                viewHolder.categorie.setText(strCategory);
        }
        viewHolder.title.setText(eventBO.getTitle());
        if(eventBO.getSubtitle().isEmpty())
            viewHolder.subTitle.setVisibility(View.GONE);
        else {
            viewHolder.subTitle.setVisibility(View.VISIBLE);
            viewHolder.subTitle.setText(eventBO.getSubtitle());
        }
        viewHolder.description.setText(eventBO.getIntro());
        // Builds the address text in two steps: first the date line with a leading newline, then
        // the location prepended to it. For example, city A, country B and a date give "A - B", a
        // newline, then the formatted date. A date alone gives text starting with a newline, and
        // with neither the string stays empty and the view is hidden.
        String address ="";
        if (eventBO.getDate() != null) {
             // The same timestamp is formatted twice, once with FORMAT_SHOW_YEAR for the date part
             // and once with FORMAT_SHOW_TIME, and both parts fill the Common_Date_At_Mileage
             // format string.
             address = "\n" + context.getString(R.string.Common_Date_At_Mileage, DateUtils.formatDateTime(context, eventBO.getDate().getTime(), DateUtils.FORMAT_SHOW_YEAR), DateUtils.formatDateTime(context, eventBO.getDate().getTime(), DateUtils.FORMAT_SHOW_TIME));
        }
        if (eventBO.getLocation() != null) {
            address = eventBO.getLocation().getCity() + " - " + eventBO.getLocation().getCountry() + address;
        }

        if (address.isEmpty())
            viewHolder.address.setVisibility(View.GONE);
        else {
            viewHolder.address.setVisibility(View.VISIBLE);
            viewHolder.address.setText(address);
        }


        // Only the first picture is loaded; with no pictures the recycled image view is cleared.
        if (eventBO.getPictures() != null && eventBO.getPictures().size() > 0)
            Picasso.with(context).load(eventBO.getPictures().get(0).getUrl()).into(viewHolder.videoImage);
        else {
            Picasso.with(context).cancelRequest(viewHolder.videoImage);
            viewHolder.videoImage.setImageDrawable(null);
        }
        // A new listener is attached on every bind, so a recycled row reports the offer it shows
        // now, not the one it was first bound to.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventSelectionListener.onChooseEvent(eventBO);
            }
        });

        // Status precedence is closed (end at or before now), then full, then upcoming (start at
        // or after now); otherwise the overlay is hidden. With no validity the overlay is hidden.
        if (eventBO.getValidity() != null) {
            // Compared with the clock at bind time, so the overlay only changes when the row is
            // bound again.
            if (eventBO.getValidity().getEnd().compareTo(new Date()) <= 0) {
                if(isEvent)
                    viewHolder.status.setText(context.getString(R.string.Events_Reservation_Close).toUpperCase());
                else
                    viewHolder.status.setText(context.getString(R.string.Benefits_Reservation_Close).toUpperCase());
                viewHolder.statusLayout.setVisibility(View.VISIBLE);
                viewHolder.backgroundLayer.setVisibility(View.VISIBLE);
            }else if (eventBO.getValidity().isFull()) {
                viewHolder.status.setText(context.getString(R.string.Events_Full).toUpperCase());
                viewHolder.statusLayout.setVisibility(View.VISIBLE);
                viewHolder.backgroundLayer.setVisibility(View.VISIBLE);
            } else if (eventBO.getValidity().getStart().compareTo(new Date()) >= 0) {
                viewHolder.status.setText(context.getString(R.string.Events_Next_Events).toUpperCase());
                viewHolder.statusLayout.setVisibility(View.VISIBLE);
                viewHolder.backgroundLayer.setVisibility(View.VISIBLE);
            } else {
                viewHolder.statusLayout.setVisibility(View.GONE);
                viewHolder.backgroundLayer.setVisibility(View.GONE);
            }

        } else {
            viewHolder.statusLayout.setVisibility(View.GONE);
            viewHolder.backgroundLayer.setVisibility(View.GONE);
        }
    }

    public List<ClubOfferBO> getItems() {
        return items;
    }


    /**
     * Empties the list through removeAll, which already notifies a full change, and then adds the
     * new offers; the fragment also calls notifyDataSetChanged after this.
     */
    void setItems(List<ClubOfferBO> items) {
        removeAll();
        this.items.addAll(items);
        notifyItemRangeInserted(0, this.items.size() - 1);
    }
/**
 * In benefits mode this must be set before rows bind, because the category lookup loops over this
 * group's items.
 */
void setFilterGroup(ClubFilterGroupBO clubFilterGroupBO)
{
    this.clubFilterGroupBO = clubFilterGroupBO;
}
    public void removeAll() {
        this.items.clear();
        notifyDataSetChanged();
    }


}
