/*
 * Builds one row per selected operation, showing its title with a Picasso-loaded icon, a trash
 * icon and a collapsible list of package lines. Each package line gets a radio button or a
 * checkbox, chosen by whether the package belongs to any operation in listContextOperations. That
 * widget is stored in one of the two caller-supplied maps so removeSelectedPackage can later
 * uncheck it from anywhere. Initial checked states come from selectedPackages, and every user
 * change ends in OperationsListener.onOperationSelected. The per-position expandedState list must
 * stay index-aligned with items, so it is filled in the constructor and shortened whenever an item
 * is removed.
 */
package com.peldeto.mym.activity.dealer.appointment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peldeto.bouser.mym.bo.OperationBO;
import com.peldeto.bouser.mym.bo.PackageBO;
import com.peldeto.mym.R;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.utilities.UnitService;
import com.peldeto.mym.view.CustomCheckBox;
import com.peldeto.mym.view.CustomRadioButton;
import com.peldeto.mym.view.CustomTextView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ListAppointmentStep1SelectedAdapter extends RecyclerView.Adapter<ListAppointmentStep1SelectedAdapter.ViewHolder> {

    private Context context;
    private List<OperationBO> items;
    private OperationsListener operationsListener;
    /**
     * Filled during binding, with a PackageBO as key and the radio button last bound for it as
     * value; a rebind replaces the entry for an equal key.
     */
    private Map<PackageBO, CustomRadioButton> mapRadioPackages;
    /**
     * May be null, in which case wasSelected treats every package as unselected.
     */
    private List<PackageBO> selectedPackages;
    /**
     * One flag per entry of items; true means the row's package list is shown.
     */
    private List<Boolean> expandedState = new ArrayList<>();
    /**
     * In edition mode the rows only display packages: selection widgets, trash, arrow and click
     * handlers are removed and every row starts expanded.
     */
    private boolean isInEdition;
    /**
     * Holds checkboxes of non-context packages and of all sub-packages, keyed by PackageBO.
     */
    private Map<PackageBO, CustomCheckBox> mapCheckboxPackages;
    /**
     * Must not be null: isInMaintenanceStepBOPackage iterates it for every package line bound.
     */
    private List<OperationBO> listContextOperations;

    /**
     * Keeps the given lists and maps as references, so removing a row through the trash icon also
     * removes it from the caller's items list.
     */
    public ListAppointmentStep1SelectedAdapter(OperationsListener operationsListener, Context context, List<OperationBO> items,
                                               Map<PackageBO, CustomRadioButton> mapRadioPackages, List<PackageBO> selectedPackages,
                                               boolean isInEdition, Map<PackageBO, CustomCheckBox> mapCheckboxPackages,
                                               List<OperationBO> listContextOperations) {
        this.context = context;
        this.items = items;
        this.operationsListener = operationsListener;
        this.mapRadioPackages = mapRadioPackages;
        this.selectedPackages = selectedPackages;
        this.isInEdition = isInEdition;
        this.mapCheckboxPackages = mapCheckboxPackages;
        this.listContextOperations = listContextOperations;
        // Seeds one expansion flag per item, for example three items outside edition give [false,
        // false, false]; items added later have no flag, which the size guard in bindView
        // tolerates.
        for (int i = 0; i < items.size(); i++) {
            if (isInEdition) {
                expandedState.add(true);
            } else {
                expandedState.add(false);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params resolve.
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.list_appointment_step_1_selected_item, parent, false);
        return new ViewHolder(v, viewType);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        bindView(holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * iconTarget keeps a strong reference to the Picasso target of the row currently bound, so a
     * recycled row can cancel its previous request.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        int type;
        TextView txtName;
        LinearLayout forfaitsView;
        ImageView icArrow;
        ImageView ivTrash;
        TextView tvPackageHeader;
        Target iconTarget;

        public ViewHolder(View v, int type) {
            super(v);
            this.type = type;

            txtName = (TextView) v.findViewById(R.id.txt_name_forfait);
            forfaitsView = (LinearLayout) v.findViewById(R.id.forfaits);
            icArrow = (ImageView) v.findViewById(R.id.icon_arrow);
            tvPackageHeader = (TextView) v.findViewById(R.id.tv_package_header);
            ivTrash = (ImageView) v.findViewById(R.id.icon_trash);
        }
    }

    /**
     * Carries no arguments, so the implementer must read the current selection from the shared
     * maps or lists after each call.
     */
    public interface OperationsListener {
        void onOperationSelected();
    }

    @Override
    public int getItemViewType(int position) {
        // A single view type; the 0 is passed on to ViewHolder.type.
        return 0;
    }

    /**
     * Rebinding rebuilds every package line from scratch, so checked states are recomputed from
     * selectedPackages and expandedState rather than kept in old views.
     */
    private void bindView(final ViewHolder holder, final int position) {
        final OperationBO item = items.get(position);
        holder.txtName.setText(item.getTitle());

        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // Bounds must be set explicitly because setCompoundDrawablesRelative draws the
                // drawable at its current bounds, which a new BitmapDrawable leaves at zero size.
                Drawable drawable = new BitmapDrawable(bitmap);
                drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                TextViewCompat.setCompoundDrawablesRelative(holder.txtName, drawable, null, null, null);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                // A failed or missing icon falls back to the maintenance drawable, so the title
                // never stays without an icon.
                TextViewCompat.setCompoundDrawablesRelative(
                        holder.txtName, ContextCompat.getDrawable(context, R.drawable.ic_dealer_appointment_maintenance), null, null, null);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        // The Target is kept on the holder so it is not garbage collected before the image loads;
        // the previous request of a recycled row is cancelled first.
        if (holder.iconTarget != null) {
            Picasso.with(context).cancelRequest(holder.iconTarget);
        }
        holder.iconTarget = target;
        Picasso.with(context).load(item.getIcon()).into(target);
        UIUtils.colorCompoundDrawableLeft(context, R.style.DealerAppointment_Group_TextOperationTitle, holder.txtName, true);

        // The position is captured at bind time; toggling writes it into expandedState so a later
        // rebind of the same position restores the open or closed state.
        holder.icArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.forfaitsView.getVisibility() == View.VISIBLE) {
                    holder.forfaitsView.setVisibility(View.GONE);//hide
                    expandedState.set(position, false); //to keep the state
                    holder.icArrow.setImageResource(R.drawable.icon_appointment_down);
                } else {
                    holder.forfaitsView.setVisibility(View.VISIBLE);//show
                    expandedState.set(position, true); //to keep the state
                    holder.icArrow.setImageResource(R.drawable.icon_appointment_up);
                }
            }
        });

        // Clears the selection of all the operation's packages before removing the item, then
        // notifies the listener so the owner can recompute the selection.
        holder.ivTrash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeSelectedOperation(position);
                operationsListener.onOperationSelected();
            }
        });

        // Recycled holders still carry the lines of the previous item; without this the new lines
        // would be appended after the old ones.
        holder.forfaitsView.removeAllViews();
        if (item.getPackages() != null && item.getPackages().size() > 0) {
            // The default line offers "no package" as a choice, so it is left out in edition mode
            // where nothing can be chosen.
            if (!isInEdition) {
                addDefaultPackageLine(holder, item.getPackages());
            }

            for (final PackageBO packageBO : item.getPackages()) {
                addPackageLine(holder, packageBO, position, item.getPackages());
            }
            holder.icArrow.setVisibility(View.VISIBLE);
            holder.tvPackageHeader.setVisibility(View.VISIBLE);
        } else {
            // An operation without packages is forced open so its empty-package line is visible,
            // and it has no arrow to close it.
            expandedState.set(position, true); //to keep the state
            holder.icArrow.setVisibility(View.GONE);
            holder.tvPackageHeader.setVisibility(View.GONE);
            addEmptyPackageLine(holder);
        }

        // The size guard avoids an IndexOutOfBoundsException when items grew after construction,
        // since expandedState is only filled in the constructor. A collapsed row is hidden here.
        if (position < expandedState.size() && expandedState.get(position)) {
            holder.forfaitsView.setVisibility(View.VISIBLE);
        } else {
            holder.forfaitsView.setVisibility(View.GONE);
        }

        // Applied last so it overrides the visibilities set above, whatever the package state.
        if (isInEdition) {
            holder.icArrow.setVisibility(View.GONE);
            holder.ivTrash.setVisibility(View.INVISIBLE);
            holder.tvPackageHeader.setVisibility(View.GONE);
        }
    }

    /**
     * Adds the placeholder line shown when an operation has no packages.
     */
    private void addEmptyPackageLine(ViewHolder holder) {
        ViewGroup forfaitLayout = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.item_dealer_appointment_empty_package, holder.forfaitsView, false);
        holder.forfaitsView.addView(forfaitLayout);
    }

    /**
     * Adds the radio line meaning "no package, leave it to the workshop"; it starts checked only
     * when none of the operation's top-level packages is in selectedPackages.
     */
    private void addDefaultPackageLine(ViewHolder holder, List<PackageBO> operationAllPackages) {
        ViewGroup forfaitLayout = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.item_dealer_appointment_package, holder.forfaitsView, false);
        final ViewGroup forfaitView = forfaitLayout.findViewById(R.id.forfait);
        holder.forfaitsView.addView(forfaitLayout);
        TextView tvTitle = forfaitLayout.findViewById(R.id.tv_forfait_title);
        TextView tvHeader = forfaitLayout.findViewById(R.id.tv_operation_header);
        tvHeader.setVisibility(View.GONE);
        final CustomRadioButton radioButton = forfaitLayout.findViewById(R.id.rb_selection_forfait);
        tvTitle.setText(context.getString(R.string.Appointment_Interventions_Selection_Workshop));
        // Removing any listener first means the setChecked below cannot fire a callback while the
        // line is being built.
        radioButton.setOnCheckedChangeListener(null);
        final CustomCheckBox checkbox = forfaitLayout.findViewById(R.id.cb_selection_forfait);
        checkbox.setVisibility(View.GONE);
        radioButton.setVisibility(View.VISIBLE);

        boolean isAnyPackageSelected = isAnyPackageSelected(operationAllPackages);
        radioButton.setChecked(!isAnyPackageSelected);

        forfaitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the line when it is already checked changes nothing but still notifies
                // the listener.
                if (!radioButton.isChecked()) {
                    radioButton.setChecked(true);
                    // Unchecks every package of this operation through the shared maps, including
                    // their sub-package checkboxes.
                    for (PackageBO packageBO : operationAllPackages) {
                        removeSelectedPackage(packageBO);
                    }
                }
                operationsListener.onOperationSelected();
            }
        });

        ImageView iconInfo = forfaitView.findViewById(com.peldeto.mym.mypeugeot.R.id.icon_info);
        iconInfo.setVisibility(View.INVISIBLE);

        TextView price = forfaitView.findViewById(R.id.txt_cost);

        // A price of 0 hides the price text, so this line shows no cost.
        displayPrice(price, 0, 9);
    }

    /**
     * Adds one package line, registers its selection widget in the matching map and appends its
     * sub-package lines beneath it.
     */
    private void addPackageLine(ViewHolder holder, final PackageBO packageBO, int position, List<PackageBO> operationAllPackages) {
        ViewGroup forfaitLayout = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.item_dealer_appointment_package, holder.forfaitsView, false);
        ViewGroup forfaitView = forfaitLayout.findViewById(R.id.forfait);
        final LinearLayout subPackagesView = forfaitLayout.findViewById(R.id.listSousForfait);
        final LinearLayout forfaitLayoutBG = forfaitLayout.findViewById(R.id.lyt_package);
        holder.forfaitsView.addView(forfaitLayout);
        TextView tvTitle = forfaitLayout.findViewById(R.id.tv_forfait_title);
        final TextView tvHeader = forfaitLayout.findViewById(R.id.tv_operation_header);
        tvHeader.setVisibility(View.GONE);
        forfaitLayoutBG.setBackgroundColor(context.getResources().getColor(R.color.ForfaitViewBackground));
        final CustomRadioButton radioButton = forfaitLayout.findViewById(R.id.rb_selection_forfait);
        tvTitle.setText(packageBO.getTitle());
        radioButton.setOnCheckedChangeListener(null);
        final CustomCheckBox checkbox = forfaitLayout.findViewById(R.id.cb_selection_forfait);
        // Packages also present in a context operation use a radio button, so choosing one
        // deselects its siblings; all others use an independent checkbox.
        if (isInMaintenanceStepBOPackage(packageBO)) {
            mapRadioPackages.put(packageBO, radioButton);
            checkbox.setVisibility(View.GONE);
            radioButton.setVisibility(View.VISIBLE);
        } else {
            mapCheckboxPackages.put(packageBO, checkbox);
            checkbox.setVisibility(View.VISIBLE);
            radioButton.setVisibility(View.GONE);
        }
        // In edition mode a package with sub-packages is shown expanded with its header and the
        // sub-package background colour; any other package gets the plain background.
        if (isInEdition) {
            radioButton.setVisibility(View.GONE);
            checkbox.setVisibility(View.GONE);
            forfaitView.setOnClickListener(null);

            if (packageBO.getSubpackages() != null
                    && packageBO.getSubpackages().size() > 0) {
                subPackagesView.setVisibility(View.VISIBLE);
                tvHeader.setVisibility(View.VISIBLE);
                forfaitLayoutBG.setBackgroundColor(context.getResources().getColor(R.color.SubForfaitViewBackground));
            } else {
                subPackagesView.setVisibility(View.GONE);
                tvHeader.setVisibility(View.GONE);
                forfaitLayoutBG.setBackgroundColor(context.getResources().getColor(R.color.ForfaitViewBackground));
            }
        } else {
            // A previously selected package checks whichever control is visible and forces the row
            // open; bindView reads expandedState afterwards, so this bind already shows the list.
            if (wasSelected(packageBO)) {
                if (checkbox.getVisibility() == View.VISIBLE) {
                    checkbox.setChecked(true);
                } else {
                    radioButton.setChecked(true);
                }
                // Writing the flag here also keeps the row open on later rebinds, until the user
                // collapses it with the arrow.
                expandedState.set(position, true);
                subPackagesView.setVisibility(View.VISIBLE);

                if (packageBO.getSubpackages() != null
                        && packageBO.getSubpackages().size() > 0) {
                    tvHeader.setVisibility(View.VISIBLE);
                    forfaitLayoutBG.setBackgroundColor(context.getResources().getColor(R.color.SubForfaitViewBackground));
                }
            } else {
                if (!radioButton.isChecked() || !checkbox.isChecked()) {
                    for (int i = 1; i < subPackagesView.getChildCount(); i++) {
                        final ViewGroup subPackageLayout = (ViewGroup) subPackagesView.getChildAt(i);
                        final CustomCheckBox subCheckbox = subPackageLayout.findViewById(R.id.cb_subpackage);
                        subCheckbox.setChecked(false);
                    }
                }

                subPackagesView.setVisibility(View.GONE);
                tvHeader.setVisibility(View.GONE);
                forfaitLayoutBG.setBackgroundColor(context.getResources().getColor(R.color.ForfaitViewBackground));
            }

            // Toggles whichever control is visible, clears the sub-package checkboxes, and when
            // the radio ends up checked unchecks every other package of the same operation.
            forfaitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkbox.getVisibility() == View.VISIBLE) {
                        checkbox.setChecked(!checkbox.isChecked());
                    } else {
                        radioButton.setChecked(!radioButton.isChecked());
                    }
                    if (!radioButton.isChecked() || !checkbox.isChecked()) {
                        // Index 0 of subPackagesView is the title line added first by
                        // addSubPackageTitleLine, so the loop starts at 1 and only reaches real
                        // sub-package rows.
                        for (int i = 1; i < subPackagesView.getChildCount(); i++) {
                            final ViewGroup subPackageLayout = (ViewGroup) subPackagesView.getChildAt(i);
                            final CustomCheckBox subCheckbox = subPackageLayout.findViewById(R.id.cb_subpackage);
                            subCheckbox.setChecked(false);
                        }
                    }
                    // Radios sit in separate layouts, so mutual exclusion inside an operation is
                    // enforced here by unchecking each sibling package through
                    // removeSelectedPackage.
                    if (radioButton.isChecked()) {
                        for (PackageBO tmpPackage : operationAllPackages) {
                            if (!packageBO.equals(tmpPackage)) {
                                removeSelectedPackage(tmpPackage);
                            }
                        }
                    }
                    operationsListener.onOperationSelected();
                }
            });
        }

        // The info icon is shown only when the package has descriptions and then opens the details
        // screen for that package; INVISIBLE keeps its space so prices stay aligned.
        ImageView iconInfo = forfaitView.findViewById(com.peldeto.mym.mypeugeot.R.id.icon_info);
        if (packageBO.getDescriptions() != null
                && !packageBO.getDescriptions().isEmpty()) {
            iconInfo.setVisibility(View.VISIBLE);
            iconInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DealerAppointmentForfaitDetailsActivity.launchActivity(context, packageBO);
                }
            });
        } else {
            iconInfo.setVisibility(View.INVISIBLE);
        }

        TextView price = forfaitView.findViewById(R.id.txt_cost);
        // Zero or negative prices are hidden by displayPrice.
        displayPrice(price, packageBO.getPrice(), 9);

        // The title line must be added before the sub-package lines, because the unchecking loops
        // above skip child 0 as the title.
        if (packageBO.getSubpackages() != null
                && packageBO.getSubpackages().size() > 0) {
            addSubPackageTitleLine(holder, subPackagesView);
            for (final PackageBO subPackage : packageBO.getSubpackages()) {
                addSubPackageLine(holder, subPackage, subPackagesView);
            }
        }
    }

    /**
     * Sub-packages always get a checkbox, registered in mapCheckboxPackages so
     * removeSelectedPackage can find it when the parent package is cleared.
     */
    private void addSubPackageLine(ViewHolder holder, final PackageBO packageBO, LinearLayout parentView) {
        ViewGroup subPackageLayout = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.item_dealer_appointment_sub_packages, holder.forfaitsView, false);
        parentView.addView(subPackageLayout);
        final CustomCheckBox checkbox = subPackageLayout.findViewById(R.id.cb_subpackage);
        checkbox.setOnCheckedChangeListener(null);
        CustomTextView tvTitle = subPackageLayout.findViewById(R.id.cb_subpackage_title);
        tvTitle.setText(packageBO.getTitle());

        mapCheckboxPackages.put(packageBO, checkbox);
        //cliked before ?
        if (wasSelected(packageBO)) {
            checkbox.setChecked(true);
        } else {
            checkbox.setChecked(false);
        }

        // In edition mode the sub-package is listed without a checkbox or a click handler.
        if (isInEdition) {
            checkbox.setVisibility(View.GONE);
            subPackageLayout.setOnClickListener(null);
        } else {
            subPackageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the sub-package on its own, without touching its parent or sibling
                    // packages, then notifies the listener.
                    checkbox.setChecked(!checkbox.isChecked());
                    operationsListener.onOperationSelected();
                }
            });
        }
        ImageView ivInfo = subPackageLayout.findViewById(R.id.iv_subpackage_info);
        if (packageBO.getDescriptions() != null
                && !packageBO.getDescriptions().isEmpty()) {
            ivInfo.setVisibility(View.VISIBLE);
            ivInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DealerAppointmentForfaitDetailsActivity.launchActivity(context, packageBO);
                }
            });
        } else {
            ivInfo.setVisibility(View.INVISIBLE);
        }

        TextView tvPrice = subPackageLayout.findViewById(R.id.tv_subpackage_cost);
        displayPrice(tvPrice, packageBO.getPrice(), 9);
    }

    /**
     * Adds the heading row of the sub-package list; its info icon opens the details screen with a
     * null package.
     */
    private void addSubPackageTitleLine(ViewHolder holder, LinearLayout parentView) {
        ViewGroup subPackageLayout = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.item_dealer_appointment_sub_packages_title, holder.forfaitsView, false);
        parentView.addView(subPackageLayout);

        ImageView ivInfo = subPackageLayout.findViewById(R.id.iv_subpackage_title);
        ivInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DealerAppointmentForfaitDetailsActivity.launchActivity(context, null);
            }
        });
    }

    /**
     * For a positive price it builds "price unit*", e.g. 120 with the unit "€" gives "120 €*", and
     * passes the unit substring and relativeFont to UIUtils.spanAbsoluteSizeTextView to size it;
     * otherwise it hides the view while keeping its space.
     */
    private void displayPrice(TextView price, int displayPrice, int relativeFont) {
        if (displayPrice > 0) {
            price.setVisibility(View.VISIBLE);
            String currencyUnit = UnitService.getInstance(context).getDefaultPriceUnit() + "*";
            String currencyPrice = displayPrice + " " + currencyUnit;
            UIUtils.spanAbsoluteSizeTextView(price, currencyPrice, currencyUnit, relativeFont);
        } else {
            price.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Compares reference and parent reference instead of object identity, so another instance
     * describing the same package under the same parent counts as selected.
     */
    private boolean wasSelected(PackageBO packageBO) {
        //cliked before ?
        if (selectedPackages != null) {
            for (PackageBO localPackage : selectedPackages) {
                if (packageBO.getReference().equals(localPackage.getReference())
                        && packageBO.getParentReference().equals(localPackage.getParentReference())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Clears the package widgets before removing, since the map entries are looked up by the
     * item's packages.
     */
    private void removeSelectedOperation(int position) {
        OperationBO item = items.get(position);
        if (item.getPackages() != null && item.getPackages().size() > 0) {
            for (PackageBO packageBO : item.getPackages()) {
                removeSelectedPackage(packageBO);
            }
        }
        // expandedState is shortened with items so its indices keep lining up with item positions.
        if (position < expandedState.size()) {
            expandedState.remove(position);
        }
        items.remove(position);
    }

    /**
     * Unchecks every widget registered for the package, then the checkbox of each of its
     * sub-packages; those lookups assume addSubPackageLine has already registered each
     * sub-package.
     */
    private void removeSelectedPackage(PackageBO packageBO) {
        if (mapRadioPackages.containsKey(packageBO)) {
            CustomRadioButton radioButton = mapRadioPackages.get(packageBO);
            radioButton.setChecked(false);
        }

        if (mapCheckboxPackages.containsKey(packageBO)) {
            CustomCheckBox subRadioButton = mapCheckboxPackages.get(packageBO);
            subRadioButton.setChecked(false);
        }

        if (packageBO.getSubpackages() != null && packageBO.getSubpackages().size() > 0) {
            for (PackageBO subPackage : packageBO.getSubpackages()) {
                CustomCheckBox subRadioButton = mapCheckboxPackages.get(subPackage);
                subRadioButton.setChecked(false);
            }
        }
    }

    /**
     * Checks only the top-level packages given; an empty list yields false, which leaves the
     * default line checked.
     */
    private boolean isAnyPackageSelected(List<PackageBO> packages) {
        for (PackageBO packageBO : packages) {
            final boolean wasSelected = wasSelected(packageBO);
            if (wasSelected) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses List.contains, so membership depends on PackageBO equality rather than the reference
     * matching used by wasSelected; an operation with a null or empty package list is skipped.
     */
    private boolean isInMaintenanceStepBOPackage(PackageBO packageBO) {
        for (final OperationBO operationBO : this.listContextOperations) {
            if (operationBO.getPackages() != null && operationBO.getPackages().size() > 0) {
                if (operationBO.getPackages().contains(packageBO)) {
                    return true;
                }
            }
        }
        return false;
    }


}
