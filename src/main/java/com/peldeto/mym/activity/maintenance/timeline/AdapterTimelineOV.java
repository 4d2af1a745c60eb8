/*
 * Feeds a RecyclerView with a timeline of ItemTimeline entries, where each entry's
 * getTypeItemTimeline value picks both the row layout and the holder class. refreshAdapter swaps
 * in a whole new list and redraws every row. onCreateViewHolder and onBindViewHolder switch on the
 * same type codes, so the cast in binding matches the holder made for that type. Welcome rows are
 * static, while today, registration and intervention rows cast the item to their own subclass and
 * fill in dates, mileage and labels.
 */
package com.peldeto.mym.activity.maintenance.timeline;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.maintenance.timeline.item.ItemInterventionOV;
import com.peldeto.mym.activity.maintenance.timeline.item.ItemRegistration;
import com.peldeto.mym.activity.maintenance.timeline.item.ItemTimeline;
import com.peldeto.mym.activity.maintenance.timeline.item.ItemToday;
import com.peldeto.mym.utilities.SpannableUtils;
import com.peldeto.mym.utilities.UnitService;
import com.peldeto.mym.view.ImageTimelineView;

import java.util.ArrayList;
import java.util.List;

public class AdapterTimelineOV extends RecyclerView.Adapter
{
  /**
   * Starts empty so the count is zero before the first refresh; refreshAdapter stores the caller's
   * list reference rather than a copy.
   */
  private List<ItemTimeline> listItemTimeline;


  public AdapterTimelineOV()
  {
    listItemTimeline = new ArrayList<>();
  }

  public void refreshAdapter(List<ItemTimeline> listItemTimeline)
  {
    this.listItemTimeline = listItemTimeline;
    // No per-item diff is computed, so every visible row is rebound.
    notifyDataSetChanged();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    RecyclerView.ViewHolder holder = null;


    // 0: welcome, 1: today, 2: registration, 3: intervention
    switch (viewType)
    {
      case 0:
        holder = new WelcomeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_maintenance_timeline_intro_v2, parent, false));
        break;

      case 1:
        holder = new TodayViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_timeline_today, parent, false));
        break;

      case 2:
        holder = new RegistrationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_timeline_registration, parent, false));
        break;

      case 3:
        holder = new InterventionOVViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_timeline_intervention_ov, parent, false));
        break;

      default:
        break;
    }
    return holder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
  {
    // Fetched for every type, though the welcome case uses no data.
    ItemTimeline item = listItemTimeline.get(position);
    switch (getItemViewType(position))
    {
      case 0:
        break;
      case 1:
        ((TodayViewHolder) holder).bindView(item);
        break;
      case 2:
        ((RegistrationViewHolder) holder).bindView(item);
        break;
      case 3:
        ((InterventionOVViewHolder) holder).bindView(item);
        break;
      default:
        break;
    }
  }

  @Override
  public int getItemCount()
  {
    Log.d("timelineDebug", "getItemCount: " + listItemTimeline.size());
    return listItemTimeline.size();
  }

  @Override
  public int getItemViewType(int position)
  {
    // The type code comes straight from the item, so both switches rely on items reporting 0 to 3.
    return listItemTimeline.get(position).getTypeItemTimeline();
  }


  class WelcomeViewHolder extends RecyclerView.ViewHolder
  {
    public WelcomeViewHolder(View itemView)
    {
      super(itemView);

    }
  }

  /**
   * Keeps the inflated background and icon so bindView can restore them when a recycled holder was
   * last bound with the alert look.
   */
  class TodayViewHolder extends RecyclerView.ViewHolder
  {
    private Context ctx;
    private TextView tvTextToday;
    private ImageTimelineView ivImage;
    private Drawable defaultBackground;
    private Drawable defaultImage;

    public TodayViewHolder(View itemView)
    {
      super(itemView);

      ctx = itemView.getContext();
      tvTextToday = (TextView) itemView.findViewById(R.id.tv_today);
      ivImage = (ImageTimelineView) itemView.findViewById(R.id.iv_intervention);
      defaultBackground = tvTextToday.getBackground();
      defaultImage = ((ImageView) ivImage.findViewById(R.id.iv_icon)).getDrawable();
    }

    void bindView(ItemTimeline item)
    {
      ItemToday itemToday = (ItemToday) item;
      long dateInMillis = itemToday.getDate().getTime();

      String today = ctx.getString(R.string.Common_Today);
      // A date on the current day shows the today string; any other day shows an abbreviated date
      // with the year, for example a date last week.
      if (!DateUtils.isToday(dateInMillis))
      {
        today = DateUtils.formatDateTime(ctx, dateInMillis, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_YEAR);
      }

      // UnitService rounds the mileage and adds its unit; the result is joined after the date text
      // with a leading space.
      String valueText = UnitService.getInstance(ctx).getRoundedDistanceWithUnit(itemToday.getMileage());

      tvTextToday.setText(SpannableUtils.setBoldSpan(today, " " + valueText, 1));

      // The else branch restores the inflated background and icon, since holders are recycled.
      if (itemToday.isNextMaintenanceSoon())
      {
        tvTextToday.setBackgroundResource(R.drawable.icon_timeline_today_to_be_done);
        ivImage.setImageResource(R.drawable.ic_rond_fleche_alert);
      }
      else
      {
        tvTextToday.setBackground(defaultBackground);
        ((ImageView) ivImage.findViewById(R.id.iv_icon)).setImageDrawable(defaultImage);
      }
    }

  }

  /**
   * Shows the start label filled with the registration date, formatted with an abbreviated month
   * and the year.
   */
  class RegistrationViewHolder extends RecyclerView.ViewHolder
  {
    private Context ctx;
    private TextView tvTextRegistration;

    public RegistrationViewHolder(View itemView)
    {
      super(itemView);

      ctx = itemView.getContext();
      tvTextRegistration = (TextView) itemView.findViewById(R.id.tv_registration);
    }

    void bindView(ItemTimeline item)
    {
      ItemRegistration itemRegistration = (ItemRegistration) item;
      String dateStart = DateUtils.formatDateTime(ctx, itemRegistration.getDate().getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_YEAR);
      tvTextRegistration.setText(ctx.getString(R.string.MaintenanceTimeline_StartGuarantyLabel, dateStart));
    }
  }


  class InterventionOVViewHolder extends RecyclerView.ViewHolder
  {
    private Context ctx;
    private ImageTimelineView ivIcon;
    private TextView tvDate, tvState, tvType, tvContact;

    public InterventionOVViewHolder(View itemView)
    {
      super(itemView);

      ctx = itemView.getContext();
      ivIcon = (ImageTimelineView) itemView.findViewById(R.id.iv_intervention);
      tvDate = (TextView) itemView.findViewById(R.id.tv_date);
      tvState = (TextView) itemView.findViewById(R.id.tv_state);
      tvType = (TextView) itemView.findViewById(R.id.tv_type);
      tvContact = (TextView) itemView.findViewById(R.id.tv_contact);
    }

    void bindView(ItemTimeline item)
    {
      ItemInterventionOV itemIntervention = (ItemInterventionOV) item;
      String viewDate = DateUtils.formatDateTime(ctx, itemIntervention.getDate().getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_YEAR);

      // Date and contact are made visible and the state hidden first, so a recycled holder drops
      // whatever the previous item set before the per-id changes below.
      tvDate.setText(viewDate);
      tvDate.setVisibility(View.VISIBLE);
      tvContact.setVisibility(View.VISIBLE);
      tvState.setVisibility(View.GONE);


      // The id picks the row kind: 200 gets the periodic label with an icon chosen by state, 220
      // the cambelt label, and 208 the vehicle inspection label. No other id changes the type text
      // or the icon.
      switch (itemIntervention.getId())
      {
        case 200:
          // State 1 replaces the date with the to-be-done text and uses the past background icon;
          // state 3 only gets the past icon; any other state gets the plain background icon.
          if (itemIntervention.getState() == 1)
          {
            tvDate.setVisibility(View.GONE);
            tvState.setText(R.string.Maintenance_ToBeDone);
            tvState.setVisibility(View.VISIBLE);
            ivIcon.setImageResource(R.drawable.ic_maintenance_ov_bg_past);
          }
          else if (itemIntervention.getState() == 3)
          {
            ivIcon.setImageResource(R.drawable.ic_maintenance_ov_past);
          }
          else
          {
            ivIcon.setImageResource(R.drawable.ic_maintenance_ov_bg);
          }
          tvType.setText(R.string.MaintenanceTimeline_PeridodicEventLabel);
          break;

        case 220:
          tvType.setText(R.string.MaintenanceTimeline_Cambelt_Label);
          ivIcon.setImageResource(R.drawable.ic_maintenance_ov_bg);
          break;

        case 208:
          tvType.setText(R.string.MaintenanceTimeline_VehicleInspection_Label);
          // Undoes the contact visibility set above, since inspection rows show no contact line.
          tvContact.setVisibility(View.GONE);
          ivIcon.setImageResource(R.drawable.ic_technical_ov_bg);
          break;
      }
    }
  }
}
