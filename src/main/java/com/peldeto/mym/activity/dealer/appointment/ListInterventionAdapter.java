/*
 * Shows operations as rows that can be toggled on and off. Each row has a checkbox, an icon loaded
 * through Picasso, and background and text colours that move between a selected and an unselected
 * palette. The list selectedStats holds one selection flag per position. The constructor and
 * setItems seed it, and bindView sets it again from selectedOperationBOs on each bind. A click
 * flips the checkbox, stores the new flag, tells the InterventionListener and animates the
 * colours. Rows for operations listed as not editable get no click listener. During edition, some
 * operations already in the appointment get none either.
 */
package com.peldeto.mym.activity.dealer.appointment;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peldeto.bouser.mym.bo.OperationBO;
import com.peldeto.bouser.mym.bo.PackageBO;
import com.peldeto.mym.R;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.view.CustomCheckBox;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ListInterventionAdapter extends RecyclerView.Adapter<ListInterventionAdapter.ViewHolder> {

    /**
     * Length in milliseconds of the colour change after a click; binds pass 0 so the colours jump
     * straight to their final state.
     */
    private static final int ANIMATION_DURATION = 300;
    private Context context;
    private InterventionListener interventionListener;
    /**
     * Selection flag per position, kept parallel to items; bindView reads and writes it by
     * position, so it must hold one entry for each item.
     */
    private List<Boolean> selectedStats = new ArrayList<>();
    private List<OperationBO> items;
    private int firstoperationListSize;
    /**
     * Owned by the caller: bindView puts the bound checkbox for each operation here, and removeAll
     * clears it.
     */
    private Map<OperationBO, CustomCheckBox> map;
    private int colorBackgroundCollapsed, colorBackgroundExpanded;
    private int colorTitleCollapsed, colorTitleExpanded;
    /**
     * When not null, this list decides the flag of every row that bindView does not force to true
     * at position 0.
     */
    ArrayList<OperationBO> selectedOperationBOs;
    private List<OperationBO> listOperationsNotEditable;
    /**
     * Operations already in the appointment, looked up by isInAppointment to lock rows during
     * edition.
     */
    private ArrayList<OperationBO> appointmentBO;
    private boolean isInEdition;
    /**
     * Running animator for each view, so that a new animateColors call can cancel the one still
     * running on that view; weak keys let views that are gone be collected.
     */
    private final Map<TextView, ValueAnimator> backgroundAnimators = new WeakHashMap<>();
    private final Map<TextView, ValueAnimator> titleAnimators = new WeakHashMap<>();

    /**
     * Keeps the caller's lists and map as given rather than copying them. Resolves the four
     * palette colours from styles once. Seeds one flag per item: with 5 items and
     * firstoperationListSize 2, the flags are true, true, false, false, false.
     */
    public ListInterventionAdapter(InterventionListener interventionListener, Context context, List<OperationBO> items,
                                   ArrayList<OperationBO> selectedOperationBOs, Map<OperationBO, CustomCheckBox> map,
                                   int firstoperationListSize, List<OperationBO> listOperationsNotEditable,
                                   ArrayList<OperationBO> appointmentBO, boolean isInEdition) {
        this.context = context;
        this.items = items;
        this.interventionListener = interventionListener;
        this.map = map;
        this.selectedOperationBOs = selectedOperationBOs;
        this.listOperationsNotEditable = listOperationsNotEditable;
        this.firstoperationListSize = firstoperationListSize;
        this.appointmentBO = appointmentBO;
        this.isInEdition = isInEdition;


        colorBackgroundCollapsed = UIUtils.getColorFromStyle(context, R.style.DealerAppointment_Group_LayoutCard,
                R.attr.cardBackgroundColor);
        colorBackgroundExpanded = context.getResources().getColor(R.color.SelectedPackageColor);
        colorTitleExpanded = UIUtils.getTextColor(context, R.style.DealerAppointmentInterventionTitleClicked);
        colorTitleCollapsed = UIUtils.getTextColor(context, R.style.DealerAppointmentInterventionTitle);

        for (int i = 0; i < items.size(); i++) {
            if (i < firstoperationListSize) {
                selectedStats.add(true);
            } else {
                selectedStats.add(false);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_intervention_item, parent, false);
        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindView(holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * True when the package list of any selected operation contains packageBO; false when
     * selectedOperationBOs is null.
     */
    private boolean wasSelected(PackageBO packageBO) {
        if (selectedOperationBOs != null) {
            for (OperationBO operationBO : selectedOperationBOs) {
                if (operationBO.getPackages().contains(packageBO)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Steps run in a fixed order: selection flag, icon, corners, click rule, checkbox and colours,
     * and last the not-editable override. When firstoperationListSize is positive, position 0 is
     * always forced to selected.
     */
    private void bindView(final ViewHolder holder, final int position) {
        final OperationBO data = items.get(position);
        holder.txtName.setText(data.getTitle());
        map.put(data, holder.customCheckBox);
        if (position == 0 && firstoperationListSize > 0) {
            selectedStats.set(position, true);
        } else if (selectedOperationBOs != null && data != null) {
            selectedStats.set(position, selectedOperationBOs.contains(data));
        }

        // Picasso keeps only a weak reference to a Target, so the holder keeps this one until the
        // image arrives. The callbacks also capture position, not the holder's current adapter
        // position.
        if (holder.target != null) {
            // Cancelling the holder's earlier request keeps an icon meant for another row from
            // landing on this recycled holder.
            Picasso.with(context).cancelRequest(holder.target);
        }
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                Drawable d = new BitmapDrawable(bitmap);
                d.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                TextViewCompat.setCompoundDrawablesRelative(holder.txtName, d, null, null, null);

                // The new compound drawable has no tint, so the colours are applied again without
                // animation, using the stored flag for this position.
                animateColors(holder.txtName, selectedStats.get(position), 0);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

                // Fallback icon when loading fails; it is set without the tint that animateColors
                // would apply.
                Drawable placeHolderDrawable = ContextCompat.getDrawable(context, R.drawable.ic_dealer_appointment_maintenance);

                TextViewCompat.setCompoundDrawablesRelative(holder.txtName, placeHolderDrawable, null, null, null);

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };

        holder.target = target;
        Picasso.with(context).load(data.getIcon()).into(target);

        if (!UIUtils.isDS(context)) {
            // Outside the DS theme the background must be a GradientDrawable for this cast; its
            // eight radii are x,y pairs for the four corners, all 15 px.
            GradientDrawable drawable = (GradientDrawable) holder.txtName.getBackground();
            drawable.setCornerRadii(new float[]{15, 15, 15, 15, 15, 15, 15, 15});
        }

        // clic
        if (isInEdition && isInAppointment(data) && (data.getType() == 0 || (data.getType() == 2 && data.getPackages() != null && data.getPackages().size() > 0))) {
            // During edition, an operation already in the appointment cannot be toggled if it is
            // of type 0, or of type 2 with at least one package.
            holder.txtName.setOnClickListener(null);
        } else {
            holder.txtName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checkbox holds the new state, which is copied to this position's flag
                    // before the listener is told, so the listener reads the updated state.
                    holder.customCheckBox.setChecked(!holder.customCheckBox.isChecked());
                    selectedStats.set(position, holder.customCheckBox.isChecked());
                    interventionListener.onInterventionSelected();
                    animateColors(holder.txtName, holder.customCheckBox.isChecked(), ANIMATION_DURATION);
                }
            });
        }

        // Set on every bind so that a recycled holder shows this row's state and not the state of
        // the row it showed before.
        holder.customCheckBox.setChecked(selectedStats.get(position));
        animateColors(holder.txtName, selectedStats.get(position), 0);

        UIUtils.getTextColorFromStyle(context,
                R.style.DealerAppointment_Group_TextTitle);

        // This runs after the click setup so that non-editable operations always lose their
        // listener. Only the not-editable views are changed here. Other rows get the default
        // visibility back, since the holder may be recycled.
        if (listOperationsNotEditable != null && listOperationsNotEditable.contains(data)) {
            holder.txtName.setOnClickListener(null);
            holder.txtNotEditable.setVisibility(View.VISIBLE);
            holder.customCheckBox.setVisibility(View.GONE);
        } else {
            holder.txtNotEditable.setVisibility(View.GONE);
            holder.customCheckBox.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null operation counts as not being in the appointment.
     */
    private boolean isInAppointment(OperationBO operationBO) {
        if (operationBO != null) {
            return appointmentBO.contains(operationBO);
        }
        return false;
    }

    /**
     * Tints the left compound drawable, the background and the text to the selected or unselected
     * palette. Each call starts two new animators, and earlier ones on the same view are
     * cancelled first.
     */
    private void animateColors(TextView textView, boolean isSelected, int duration) {
        ValueAnimator running = backgroundAnimators.get(textView);
        if (running != null) running.cancel();
        running = titleAnimators.get(textView);
        if (running != null) running.cancel();
        // The icon tint is applied at once; only the background and text colours are animated.
        if (isSelected) {
            UIUtils.colorCompoundDrawableLeft(context, R.style.DealerAppointment_Group_TextTitle, textView, true);

        } else {
            UIUtils.colorCompoundDrawableLeft(context, R.style.DealerAppointmentTitle, textView, true);
        }

        ValueAnimator backgroundAnimator;
        if (isSelected) {
            backgroundAnimator = ValueAnimator.ofObject(new ArgbEvaluator(),
                            colorBackgroundCollapsed, colorBackgroundExpanded);
        } else {
            backgroundAnimator = ValueAnimator.ofObject(new ArgbEvaluator(),
                            colorBackgroundExpanded, colorBackgroundCollapsed);
        }
        backgroundAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // SRC_IN paints the animated colour over the background's own pixels, so its
                // rounded shape stays.
                textView.getBackground().setColorFilter(
                        (Integer) valueAnimator.getAnimatedValue(),
                        PorterDuff.Mode.SRC_IN);
            }
        });
        // With a duration of 0 the animator goes straight to its end value, so the final colours
        // show immediately.
        backgroundAnimator.setDuration(duration);
        backgroundAnimators.put(textView, backgroundAnimator);
        backgroundAnimator.start();

        ValueAnimator titleAnimator;
        if (isSelected) {
            titleAnimator = ValueAnimator.ofObject(new ArgbEvaluator(),
                    colorTitleCollapsed, colorTitleExpanded);
        } else {
            titleAnimator = ValueAnimator.ofObject(new ArgbEvaluator(),
                    colorTitleExpanded, colorTitleCollapsed);
        }
        titleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                textView.setTextColor((Integer) valueAnimator.getAnimatedValue());
            }
        });
        titleAnimator.setDuration(duration);
        titleAnimators.put(textView, titleAnimator);
        titleAnimator.start();
    }

    public List<OperationBO> getItems() {
        return items;
    }

    /**
     * Clears and refills the same list object the constructor received, so the caller's list
     * changes too. Flags are seeded again the same way as in the constructor.
     */
    public void setItems(List<OperationBO> items) {
        removeAll();
        this.items.addAll(items);

        for (int i = 0; i < this.items.size(); i++) {
            if (i < firstoperationListSize) {
                selectedStats.add(true);
            } else {
                selectedStats.add(false);
            }
        }
        notifyItemRangeInserted(0, this.items.size() - 1);
    }

    /**
     * Clears the shared map, the items and the flags together so that positions stay in step.
     */
    public void removeAll() {
        map.clear();
        items.clear();
        selectedStats.clear();
        notifyDataSetChanged();
    }

    /**
     * Called after each toggle, once both the checkbox and its flag have been updated.
     */
    public interface InterventionListener {
        void onInterventionSelected();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        int type;
        TextView txtName;
        CustomCheckBox customCheckBox;
        TextView txtNotEditable;
        /**
         * Pending Picasso target for this holder; bindView cancels it before starting a new load.
         */
        Target target;

        public ViewHolder(View itemView, int type) {
            super(itemView);
            this.type = type;
            txtName = itemView.findViewById(R.id.txt_name);
            customCheckBox = itemView.findViewById(R.id.customCheckBox);
            txtNotEditable = itemView.findViewById(R.id.txt_not_editable);
        }
    }
}
