/*
 * Fills the read-only views of an appointment summary step: a terms-of-use link, the slot date,
 * the customer comment, the chosen interventions, the chosen packages with their total price, and
 * the dealer's name and city. Subclasses pass in views they have inflated, and most init methods
 * hide their container when there is nothing to show. The intervention and package methods sort
 * the caller's list by descending id and then insert every row at index 1, so rows appear in
 * ascending id order below the container's first child. Rows share setIcon for a remotely loaded
 * icon. Prices go through displayPrice, which appends the same asterisk that initCGU puts before
 * the legal text.
 */
package com.peldeto.mym.activity.dealer.appointment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.peldeto.bouser.mym.bo.DealerAgendaBO;
import com.peldeto.bouser.mym.bo.OperationBO;
import com.peldeto.bouser.mym.bo.PackageBO;
import com.peldeto.mmx.dealers.idealers.bo.AddressBO;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.activity.WebviewSimpleActivity;
import com.peldeto.mym.activity.dealer.DealerDetailsActivity;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.utilities.UnitService;
import com.peldeto.mym.utilities.WordUtils;
import com.peldeto.mym.view.OperationPriceLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public abstract class AbstractDealerAppointmentStepFragment extends BaseFragment {

    /**
     * Does nothing if the container has no txt_legal view. The text is always underlined; when a
     * terms URL is configured it is prefixed with "*" and a tap opens that URL in
     * WebviewSimpleActivity with the terms-of-use title.
     */
    protected void initCGU(ViewGroup container) {
        final TextView txtLegal = container.findViewById(R.id.txt_legal);
        if (txtLegal != null) {
            txtLegal.setPaintFlags(txtLegal.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            String urlCGU = Parameters.getInstance(getActivity()).getUrlCGUDealerAppointment();

            // A null or empty URL hides the link, so no click handler is attached.
            if (TextUtils.isEmpty(urlCGU)) {
                txtLegal.setVisibility(View.GONE);
            } else {
                txtLegal.setText("*" + txtLegal.getText().toString());
                txtLegal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), WebviewSimpleActivity.class);
                        intent.putExtra("arg_title", getString(R.string.Common_TermsOfUse));
                        intent.putExtra("arg_url", urlCGU);
                        getContext().startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Leaves txtDate untouched when time is null. Otherwise the text is the localized weekday,
     * abbreviated month, day and year with each word's first letter upper-cased, followed by " -
     * " and the start time.
     */
    protected void initDate(TextView txtDate, DealerAgendaBO.TimeSlotBO time) {

        if (time != null) {
            UIUtils.colorCompoundDrawableLeft(getContext(), R.style.DealerAppointment_TextHeader, txtDate, true);

            Date dayAsDate = time.getDayAsDate();
            // If the day cannot be turned into a Date, the raw day string is shown instead, still
            // followed by the start time.
            if (dayAsDate != null) {
                txtDate.setText(WordUtils.upperCaseFirstLetters(DateUtils.formatDateTime(getContext(), dayAsDate.getTime(), DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY) + " -  " + time.getStartTime()));
            } else {
                txtDate.setText(time.getDay() + " -  " + time.getStartTime());
            }
        }
    }

    /**
     * The layout is shown only for a non-empty comment, and it must then contain a txt_comment
     * view.
     */
    protected void initComment(ViewGroup textLayout, String comment) {
        if (TextUtils.isEmpty(comment)) {
            textLayout.setVisibility(View.GONE);
        } else {
            textLayout.setVisibility(View.VISIBLE);
            TextView txtValue = textLayout.findViewById(R.id.txt_comment);
            txtValue.setText(comment);
        }
    }

    /**
     * Expects a non-null list and a container whose first child is a ViewGroup holding
     * txt_discount_value_2 and txt_label_happy_hours_2. discount is a percentage, and only a value
     * above 0 shows the happy-hours label and the discount badge.
     */
    protected void initSelectedInterventions(ViewGroup container, List<OperationBO> interventions, int discount) {

        if (interventions.isEmpty()) {
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);
            ViewGroup group_further_informations = (ViewGroup) container.getChildAt(0);

            // Adds views
            Collections.sort(interventions, new Comparator<OperationBO>() {
                public int compare(OperationBO op1, OperationBO op2) {
                    return Integer.valueOf(op2.getId()).compareTo(Integer.valueOf(op1.getId()));
                }
            });

            TextView txt_discount_value = group_further_informations.findViewById(R.id.txt_discount_value_2);
            View txt_label_happy_hours = group_further_informations.findViewById(R.id.txt_label_happy_hours_2);

            if (discount > 0) {
                txt_discount_value.setVisibility(View.VISIBLE);
                txt_label_happy_hours.setVisibility(View.VISIBLE);
                // For discount 15 the text is "-15 %   ", and the "%   " suffix with size 10 is
                // handed to UIUtils.spanAbsoluteSizeTextView.
                UIUtils.spanAbsoluteSizeTextView(txt_discount_value, "-" + discount + " %   ", "%   ", 10);
            } else {
                txt_discount_value.setVisibility(View.GONE);
                txt_label_happy_hours.setVisibility(View.GONE);
            }

            // Rows are added to whatever the group already holds, and nothing is removed first.
            for (OperationBO operation : interventions) {
                addInterventionLineReadOnly(group_further_informations, operation);
            }
        }
    }

    /**
     * Inflates one intervention title row and puts it directly after the container's first child,
     * which pushes earlier rows down by one.
     */
    protected void addInterventionLineReadOnly(ViewGroup container, OperationBO item) {

        final TextView radioButton = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_dealer_appointment_intervention_read, container, false);
        container.addView(radioButton, 1);

        radioButton.setText(item.getTitle());

        setIcon(item, radioButton);
    }


    /**
     * Expects a non-null list and a container whose first child is a ViewGroup. That group holds
     * the price and discount views read below.
     */
    protected void initSelectedPackages(ViewGroup container, List<OperationBO> selectedFurtherInformation, int discount) {

        if (selectedFurtherInformation.isEmpty()) {
            container.setVisibility(View.GONE);
            return;
        }

        container.setVisibility(View.VISIBLE);
        ViewGroup group_further_informations = (ViewGroup) container.getChildAt(0);

        // Adds views
        Collections.sort(selectedFurtherInformation, new Comparator<OperationBO>() {
            public int compare(OperationBO op1, OperationBO op2) {
                return Integer.valueOf(op2.getId()).compareTo(Integer.valueOf(op1.getId()));
            }
        });

        List<PackageBO> packages = new ArrayList<>();

        // Operations without packages get neither a group nor a share of the total.
        for (OperationBO operation : selectedFurtherInformation) {
            if (operation.getPackages() != null) {
                addGroupPackageLineReadOnly(group_further_informations, operation);
                packages.addAll(operation.getPackages());
            }
        }
        // End adds views


        // Display total price
        OperationPriceLayout operationPriceLayout = group_further_informations.findViewById(R.id.group_total_price);
        // The whole price block is skipped if there is no group_total_price. When it exists, the
        // total, discount and label views are expected in the same group.
        if (operationPriceLayout != null) {

            operationPriceLayout.setGravity(Gravity.END);

            // Sums each package price plus one level of subpackage prices. For example, packages
            // of 80 and 40, the second with a 30 subpackage, give 150.
            float total = 0;
            for (PackageBO pack : packages) {
                total += pack.getPrice();
                if (pack.getSubpackages() != null) {
                    for (PackageBO subpack : pack.getSubpackages()) {
                        total += subpack.getPrice();
                    }
                }
            }

            TextView txt_total_value = group_further_informations.findViewById(R.id.txt_total_value);
            TextView txt_discount_value = group_further_informations.findViewById(R.id.txt_discount_value);
            View txt_label_total = group_further_informations.findViewById(R.id.txt_label_total);
            View txt_label_happy_hours = group_further_informations.findViewById(R.id.txt_label_happy_hours);

            // With a discount, the undiscounted total is shown as well and then the total is
            // reduced: 150 with discount 20 becomes 150 * 80 / 100 = 120, which is what the
            // OperationPriceLayout shows. Without a discount only the plain total reaches the
            // layout.
            if (discount > 0) {
                txt_total_value.setVisibility(View.VISIBLE);
                txt_discount_value.setVisibility(View.VISIBLE);
                txt_label_total.setVisibility(View.VISIBLE);
                txt_label_happy_hours.setVisibility(View.VISIBLE);
                // The cast drops any fractional part before display.
                displayPrice(txt_total_value, (int) total, 10);
                UIUtils.spanAbsoluteSizeTextView(txt_discount_value, "-" + discount + " %   ", "%   ", 10);
                total = total * (100 - discount) / 100;
            } else {
                txt_total_value.setVisibility(View.GONE);
                txt_discount_value.setVisibility(View.GONE);
                txt_label_total.setVisibility(View.GONE);
                txt_label_happy_hours.setVisibility(View.GONE);
            }

            operationPriceLayout.setTextColor(UIUtils.getTextColorFromStyle(getContext(), R.style.DealerAppointmentTitle));
            operationPriceLayout.setData(total, UnitService.getInstance(getContext()).getDefaultPriceUnit(), getString(R.string.Appointment_Price_TTC));
        }

    }


    /**
     * Builds one read-only group for an operation: a header at child 0 with its title and icon,
     * then one line per package, each followed by its subpackages. Returns without adding anything
     * when the operation has no packages.
     */
    protected void addGroupPackageLineReadOnly(final ViewGroup container, final OperationBO packageBO ) {

        if ( packageBO.getPackages() == null ) {
            return;
        }

        ViewGroup group_items = (ViewGroup) LayoutInflater.from(getContext()).inflate( R.layout.item_dealer_appointment_package_group_read, container, false);
        // The group goes in at index 1, so groups added later sit above earlier ones.
        container.addView(group_items, 1);

        final TextView txt_title_header = (TextView) group_items.getChildAt(0);
        txt_title_header.setText(packageBO.getTitle());

        setIcon(packageBO, txt_title_header);

        for (final PackageBO item : packageBO.getPackages()) {

            final ViewGroup group_line = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.item_dealer_appointment_package_line_read, group_items, false);
            // Each package line is inserted at index 1, above the lines of packages added before
            // it.
            group_items.addView( group_line, 1 );

            initPackageLine(item, group_line);

            if (item.getSubpackages() != null) {

                // Subpackage lines follow their parent at index 2, 3 and onward, in list order.
                // For example, packages A (subpackages a1, a2) then B give header, B, A, a1, a2.
                int index = 2;
                for (final PackageBO subItem : item.getSubpackages()) {

                    final ViewGroup group_line_subitem = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.item_dealer_appointment_package_line_read, group_items, false);
                    group_items.addView( group_line_subitem, index++ );

                    initPackageLine(subItem, group_line_subitem);
                }
            }
        }
    }


    /**
     * Relies on the line layout's children being, in order, the label TextView, the description
     * ImageView and the price TextView.
     */
    private void initPackageLine(PackageBO item, ViewGroup group_line) {

        final TextView txt_label = (TextView) group_line.getChildAt(0);
        txt_label.setText(item.getTitle());

        final ImageView imgBtn_description = (ImageView) group_line.getChildAt(1);
        // A null or empty description list leaves the button INVISIBLE rather than GONE, so it
        // still takes its space in the line.
        if (item.getDescriptions() != null && !item.getDescriptions().isEmpty()) {
            imgBtn_description.setVisibility(View.VISIBLE);
            imgBtn_description.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DealerAppointmentForfaitDetailsActivity.launchActivity(getContext(), item);
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            });
            // mutate() gives this button its own drawable state, so the tint does not spread to
            // other drawables loaded from the same resource.
            Drawable wrappedDrawable = imgBtn_description.getDrawable();
            Drawable mutableDrawable = DrawableCompat.wrap(wrappedDrawable).mutate();
            DrawableCompat.setTint(mutableDrawable, UIUtils.getTextColorFromStyle(getContext(), R.style.DealerAppointment_Group_Radio));
        } else {
            imgBtn_description.setVisibility(View.INVISIBLE);
        }

        TextView txt_count_price = (TextView) group_line.getChildAt(2);
        // Package lines pass 9 as the size for the unit part, while totals pass 10.
        displayPrice(txt_count_price, item.getPrice(), 9);

    }

    /**
     * Starts loading the operation's icon, if it has one, and sets it as the TextView's left
     * compound drawable when the bitmap arrives. A failed or pending load leaves the current
     * drawable as it is.
     */
    private void setIcon(final OperationBO packageBO, final TextView txt_title_header) {
        Target mTarget = new Target() {

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                Drawable d = new BitmapDrawable(getResources(), bitmap);
                // setCompoundDrawables needs explicit bounds, so the bitmap's own pixel size is
                // used.
                d.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                txt_title_header.setCompoundDrawables(d, null, null, null);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {}

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {}
        };

        if (!TextUtils.isEmpty(packageBO.getIcon())) {
            // The view holds the target so it stays reachable until the load completes.
            txt_title_header.setTag(mTarget);
            Picasso.with(getContext()).load(packageBO.getIcon()).into(mTarget);
        }
        // Runs right after the load is started, so it acts on the drawable the view has at that
        // moment. A bitmap that arrives later replaces that drawable.
        UIUtils.colorCompoundDrawableLeft(getContext(), R.style.DealerAppointment_TextHeader, txt_title_header, true);
    }

    /**
     * Writes "value unit*" and passes the "unit*" part and sizeTVA to
     * UIUtils.spanAbsoluteSizeTextView. For example, value 120 with unit U gives "120 U*".
     */
    protected void displayPrice(TextView textView, int value, int sizeTVA) {
        String priceUnit = UnitService.getInstance(getContext()).getDefaultPriceUnit() + "*";
        UIUtils.spanAbsoluteSizeTextView(textView, value + " " + priceUnit, priceUnit, sizeTVA);
    }


    /**
     * Does nothing for a null dealer. Otherwise it shows the name and the city on two lines and
     * opens DealerDetailsActivity on tap. The dealer's address is assumed non-null.
     */
    protected void initDealerInfo(TextView textView, final DealerBO dealerBO) {

        if (dealerBO != null) {
            AddressBO address = dealerBO.getAddress();
            textView.setText(dealerBO.getName() + "\n" + address.getCity());

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DealerDetailsActivity.launchActivity(getContext(), dealerBO, false);
                }
            });
        }
    }
}
