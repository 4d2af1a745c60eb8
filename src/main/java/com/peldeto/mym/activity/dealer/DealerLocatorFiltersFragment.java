/*
 * Full-screen dialog with one switch per dealer filter, taken from Parameters and checked when the
 * filter is in the list passed to newInstance. Switch views and filters are kept in two parallel
 * lists that share positions. Validate tags the click, collects the checked filters in order,
 * hands them to the listener set through setListener and dismisses. Tapping the bare background
 * dismisses without reporting anything.
 */
package com.peldeto.mym.activity.dealer;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.peldeto.mym.DealerFilterParam;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.dialog.BaseDialogFragment;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.view.CustomSwitch;

import java.util.ArrayList;
import java.util.List;

public class DealerLocatorFiltersFragment extends BaseDialogFragment {

    private static final String EXTRA_FILTERS = "EXTRA_FILTERS";

    private ViewGroup root;
    private LinearLayout itemsList;
    private DealerLocatorFiltersFragmentListener listener;
    private List<CustomSwitch> listFilterSwitch;
    private List<DealerFilterParam> filtersList;

    /**
     * The list is cast to ArrayList, so callers must pass an ArrayList or null; any other List
     * type throws ClassCastException.
     */
    public static DealerLocatorFiltersFragment newInstance(List<DealerFilterParam> filters) {

        final DealerLocatorFiltersFragment fragment = new DealerLocatorFiltersFragment();
        final Bundle args = new Bundle();
        args.putParcelableArrayList(EXTRA_FILTERS, (ArrayList<DealerFilterParam>) filters);
        fragment.setArguments(args);

        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        root = (ViewGroup) inflater.inflate(R.layout.layout_dealer_locator_filters, container, false);
        itemsList = (LinearLayout) root.findViewById(R.id.itemsList);

        TextView titleTextview = (TextView) root.findViewById(com.peldeto.mym.mypeugeot.R.id.txt_title);
        root.findViewById(com.peldeto.mym.mypeugeot.R.id.btn_validate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validate();
            }
        });

        if (UIUtils.isDS(getActivity())) {
            titleTextview.setText(UIUtils.toUppercase(getContext(), titleTextview.getText().toString()));
        }

        // The full filter set decides the switch order. addItem appends to listFilterSwitch in the
        // same order, so index i in both lists refers to the same filter, and validate depends on
        // that.
        filtersList = Parameters.getInstance(getActivity()).getDealerFiltersList();

        listFilterSwitch = new ArrayList<>(filtersList.size());

        List<DealerFilterParam> listSelected = getArguments().getParcelableArrayList(EXTRA_FILTERS);

        // The check uses DealerFilterParam equality. With no list in the arguments, every switch
        // starts unchecked.
        if (listSelected != null) {
            for (DealerFilterParam filter : filtersList) {
                addItem(filter.getLabel(), listSelected.contains(filter));
            }
        } else {
            for (DealerFilterParam filter : filtersList) {
                addItem(filter.getLabel(), false);
            }
        }

        // Set transparent background
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Taps that land on the root itself rather than on a child that handles them dismiss the
        // dialog and discard the choices.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();

        final Dialog dialog = getDialog();

        if (dialog != null) {
            // Stretching the window over the whole screen, together with the transparent
            // background, lets the root catch taps anywhere outside the card.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

    }

    private void validate() {

        // Tagging CLICK CONFIRM
        BaseActivity.taggingRepository.pushClickEvent("DEALER_LOCATOR_FILTERS",
                "CLICK_CONFIRM",
                "FILTER_SERVICES",
                "");

        // For example, with three filters where switches 0 and 2 are checked, the result holds
        // filters 0 and 2 in that order. If nothing is checked, an empty list is still delivered.
        List<DealerFilterParam> result = new ArrayList<>();

        for (int i = 0; i < listFilterSwitch.size(); i++) {

            CustomSwitch filterSwitch = listFilterSwitch.get(i);
            DealerFilterParam filter = filtersList.get(i);

            if (filterSwitch.isChecked()) {
                result.add(filter);
            }
        }

        // Without a listener the choice is dropped, but the dialog is still dismissed.
        if (listener != null) {
            listener.onFilter(result);
        }

        dismissAllowingStateLoss();
    }

    private void addItem(String title, boolean isChecked) {

        // Root supplies layout params only, because attachToRoot is false; the view is attached to
        // itemsList below.
        CustomSwitch viewItem = (CustomSwitch) LayoutInflater.from(getContext()).inflate(R.layout.item_dealer_locator_filter, root, false);

        viewItem.setChecked(isChecked);
        viewItem.setText(title);

        listFilterSwitch.add(viewItem);
        itemsList.addView(viewItem);
    }

    void setListener(@Nullable DealerLocatorFiltersFragmentListener listener) {
        this.listener = listener;
    }

    interface DealerLocatorFiltersFragmentListener {
        void onFilter(List<DealerFilterParam> filterList);
    }

}
