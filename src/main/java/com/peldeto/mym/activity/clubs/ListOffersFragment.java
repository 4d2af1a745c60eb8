/*
 * Shows the club's events or benefits, chosen by the flag given to newInstance, with up to two
 * dropdown filters above the list. onCreateView shows a loader and asks BOUserService for the
 * offers. The result comes back through the onEvent methods: success calls init, and failure shows
 * an empty message. init prunes each filter group to the values some offer uses, prepends a
 * default entry, sets up the popups and the adapter, and shows all offers. A pick in a popup
 * returns through onTagSelected, which updates the selection and calls filterByTag to rebuild the
 * adapter's list from the full offer list.
 */
package com.peldeto.mym.activity.clubs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldeto.bouser.mym.bo.ClubFilterGroupBO;
import com.peldeto.bouser.mym.bo.ClubOfferBO;
import com.peldeto.bouser.mym.event.BOGetClubOffersErrorEvent;
import com.peldeto.bouser.mym.event.BOGetClubOffersSuccessEvent;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mmx.user.iuser.event.NoConnectivityException;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.activity.WebviewSimpleActivity;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.peldeto.mym.utilities.UIUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ListOffersFragment extends BaseFragment implements ListOfferAdapter.EventSelectionListener, OfferFilterListPopupWindow.EventFilterSelectionListener {

    private TextView txtFilter1;
    private TextView txtFilter2;
    private TextView txtEmpty;
    /**
     * The current selection of each dropdown. After init each starts on the prepended default
     * entry; an id of 0 or below means that side does not filter.
     */
    private ClubFilterGroupBO.ClubFilterBO filter1;
    private ClubFilterGroupBO.ClubFilterBO filter2;
    ProgressDialog progress;
    /**
     * The full, unfiltered offers from the last success; filterByTag always filters from this
     * list, never from what the adapter shows.
     */
    List<ClubOfferBO> clubOfferBOs;
    /**
     * The same list objects as the group items: they are pruned in place, then get the default
     * entry at index 0, and the popups read them directly.
     */
    List<ClubFilterGroupBO.ClubFilterBO> filteredFilters1;
    List<ClubFilterGroupBO.ClubFilterBO> filteredFilters2;
    private LinearLayout linearLayoutInfoDetail;
    private TextView textViewCharte;
    private TextView textViewUnsubscription;
    /**
     * Bundle key for the events-or-benefits flag.
     */
    private static String TYPE = "TYPE";
    /**
     * The first filter group as received. It is passed to the adapter for category names and to
     * the detail screen, and init changes its item list.
     */
    private ClubFilterGroupBO filterGroupe1;

    private View dividerFilters;
    private ViewGroup groupFilters;

    /**
     * True lists events and false lists benefits; the flag selects the service request, the texts
     * and the tagging labels.
     */
    private boolean isListEvent = true;

    public static ListOffersFragment newInstance(boolean isListEvent) {
        ListOffersFragment fragment = new ListOffersFragment();
        Bundle args = new Bundle();

        args.putBoolean(TYPE, isListEvent);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView;

        rootView = inflater.inflate(R.layout.fragment_list_event, container, false);

        Toolbar toolbar = (Toolbar) rootView.findViewById(com.peldeto.mym.mypeugeot.R.id.toolbar);
        AppCompatActivity baseActivity = (AppCompatActivity) getActivity();
        baseActivity.setSupportActionBar(toolbar);
        baseActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        eventsRecycleView = (RecyclerView) rootView.findViewById(R.id.evnetsRecycleView);
        txtFilter1 = (TextView) rootView.findViewById(R.id.txt_tag_filter);
        txtFilter2 = (TextView) rootView.findViewById(R.id.txt_tag_filter2);
        txtEmpty = (TextView) rootView.findViewById(R.id.emptyView);
        groupFilters = (ViewGroup) rootView.findViewById(R.id.group_filters);
        dividerFilters = rootView.findViewById(R.id.divider);
        linearLayoutInfoDetail = (LinearLayout) rootView.findViewById(R.id.info_detail_layout);
        textViewCharte = (TextView) rootView.findViewById(R.id.text_charte);
        textViewUnsubscription = (TextView) rootView.findViewById(R.id.text_unsubscription);

        // Read before the request because getEventsList passes it to the service. showLoader must
        // also run before the request, because the no-connectivity path cancels the dialog
        // directly.
        isListEvent = getArguments().getBoolean(TYPE, true);
        showLoader();
        getEventsList();

        // Both links close the info panel before opening the web view with a title and a URL read
        // from shared preferences.
        textViewCharte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearLayoutInfoDetail.setVisibility(View.GONE);
                Intent intent = new Intent(getActivity(), WebviewSimpleActivity.class);
                intent.putExtra("arg_title", getResources().getString(R.string.Club_Validation_CheckBox_Link));
                intent.putExtra("arg_url", SharedPreferencesHelper.getInstance(getActivity()).getClubV2CGU());
                startActivity(intent);
            }
        });

        textViewUnsubscription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearLayoutInfoDetail.setVisibility(View.GONE);
                Intent intent = new Intent(getActivity(), WebviewSimpleActivity.class);
                intent.putExtra("arg_title", getResources().getString(R.string.Club_Infos_Privilege_Unsubscribe));
                intent.putExtra("arg_url", SharedPreferencesHelper.getInstance(getActivity()).getClubV2Unsubscribe());
                startActivity(intent);
            }
        });


        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true);
    }

    RecyclerView eventsRecycleView;
    ListOfferAdapter eventAdapter;

    /**
     * Only the no-connectivity case is handled here; other failures arrive as a
     * BOGetClubOffersErrorEvent.
     */
    private void getEventsList() {
        try {
            BOUserService.getInstance(getActivity()).getClubOffers(isListEvent, carRepository.getSelectedCarVin());
        } catch (NoConnectivityException e) {
            showNetworkError();
            progress.cancel();
            if (isListEvent)
                showNoData(getString(R.string.Events_No_Events));
            else
                showNoData(getString(R.string.Benefits_No_Benefits));

            groupFilters.setVisibility(View.GONE);
            dividerFilters.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the first filter group for the adapter and the detail screen; init then modifies that
     * group's items.
     */
    public void onEvent(BOGetClubOffersSuccessEvent event) {
        hideLoader();
        filterGroupe1 = event.getFilters1();
        init(event.getClubOfferBOs(), event.getFilters1(), event.getFilters2());

    }

    public void onEvent(BOGetClubOffersErrorEvent event) {
        hideLoader();
        if (isListEvent)
            showNoData(getString(R.string.Events_No_Events));
        else
            showNoData(getString(R.string.Benefits_No_Benefits));

        groupFilters.setVisibility(View.GONE);
        dividerFilters.setVisibility(View.GONE);
    }

    @Override
    public void showLoader() {
        // The dialog can be cancelled by the user (last argument). Its window background is made
        // transparent so only the custom loader layout is visible.
        progress = ProgressDialog.show(getActivity(), null, null, false, true);
        progress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progress.setContentView(R.layout.loader_view);
    }

    public void hideLoader() {
        if (progress != null) {
            progress.cancel();
        }
    }


    private void showNoData(String strMessage) {
        txtEmpty.setVisibility(View.VISIBLE);
        txtEmpty.setText(strMessage);
    }

    /**
     * An empty result hides the filter bar and shows the events or benefits empty message.
     */
    private void init(List<ClubOfferBO> clubOfferBOs, ClubFilterGroupBO filter1, ClubFilterGroupBO filter2) {

        if (clubOfferBOs.isEmpty()) {
            showNoData(getString(isListEvent ? R.string.Events_No_Events : R.string.Benefits_No_Benefits));
            groupFilters.setVisibility(View.GONE);
            dividerFilters.setVisibility(View.GONE);
            return;
        } else {
            groupFilters.setVisibility(View.VISIBLE);
            dividerFilters.setVisibility(View.VISIBLE);
        }

        this.clubOfferBOs = clubOfferBOs;
        // filterFilters1 runs first and removes, in place, every filter that no offer references;
        // the dropdown appears only if some remain. For example, filters with ids 1, 2 and 3 and
        // offers with filter1Id 2, 2 and 5 leave [2]. The default entry is then inserted to give
        // [default, 2], and the default becomes the selection.
        if (filter1 != null && !filterFilters1(clubOfferBOs, filter1.getItems()).isEmpty()) {

            // Inserted after pruning, so the default entry is never removed for lacking offers.
            filter1.getItems().add(0, ClubFilterGroupBO.ClubFilterBO.getDefautlFilter(filter1.getTitle()));
            this.filter1 = filter1.getItems().get(0);
            txtFilter1.setText(filter1.getTitle());
            refreshTextFilter(txtFilter1, this.filter1);
            initListPopupWindow(txtFilter1, filteredFilters1, this.filter1, false);

        } else {
            txtFilter1.setVisibility(View.GONE);
        }
        // Same steps for the second group, matched on filter2Id.
        if (filter2 != null && !filterFilters2(clubOfferBOs, filter2.getItems()).isEmpty()) {
            filter2.getItems().add(0, ClubFilterGroupBO.ClubFilterBO.getDefautlFilter(filter2.getTitle()));

            this.filter2 = filter2.getItems().get(0);
            refreshTextFilter(txtFilter2, this.filter2);
            txtFilter2.setText(filter2.getTitle());
            initListPopupWindow(txtFilter2, filteredFilters2, this.filter2, true);
        } else {
            txtFilter2.setVisibility(View.GONE);
        }
        // Created before filterByTag, which pushes the first list into it; the call with two nulls
        // shows every offer.
        eventAdapter = new ListOfferAdapter(getActivity(), this, isListEvent);
        filterByTag(null, null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        eventsRecycleView.setHasFixedSize(true);
        eventsRecycleView.setLayoutManager(layoutManager);
        eventsRecycleView.setItemAnimator(new DefaultItemAnimator());

        eventsRecycleView.setAdapter(eventAdapter);
    }


    /**
     * Replaces the view's click listener each time. The listener captures activeFilter, so
     * onTagSelected installs it again after a choice, and the popup then opens with the new
     * selection.
     */
    private void initListPopupWindow(TextView attachedView, final List<ClubFilterGroupBO.ClubFilterBO> items, final ClubFilterGroupBO.ClubFilterBO activeFilter, final boolean isFilter2) {
        attachedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OfferFilterListPopupWindow offerFilterListPopupWindow = new OfferFilterListPopupWindow(getContext(), items, activeFilter, isFilter2);
                offerFilterListPopupWindow.setAnchorView(txtFilter1);
                offerFilterListPopupWindow.setHeight(ListPopupWindow.WRAP_CONTENT);
                offerFilterListPopupWindow.setListener(ListOffersFragment.this);
                offerFilterListPopupWindow.setContentWidth(ListPopupWindow.MATCH_PARENT);
                offerFilterListPopupWindow.show();
            }
        });
    }

    @Override
    public void onChooseEvent(ClubOfferBO eventBO) {
        if (isListEvent)
            taggingRepository.pushClickEvent("DSCLUB_EVENT", "CLICK_CLUB_EVENT_DETAILS_BUTTON", "OPEN_CLUB_EVENT_DETAIL", "");
        else
            taggingRepository.pushClickEvent("DSCLUB_BENEFIT", "CLICK_CLUB_BENEFIT_DETAILS_BUTTON", "OPEN_CLUB_BENEFIT_DETAIL", "");

        ClubDSOfferDetailActivity.launchActivity(getActivity(), eventBO, isListEvent, filterGroupe1);
    }


    @Override
    public void onTagSelected(ClubFilterGroupBO.ClubFilterBO selectedFilter, boolean selectedOnRight) {
        // selectedOnRight marks a choice from the second dropdown. The other side's selection is
        // kept, so the two filters combine.
        if (selectedOnRight) {
            filter2 = selectedFilter;
            refreshTextFilter(txtFilter2, filter2);
            initListPopupWindow(txtFilter2, filteredFilters2, this.filter2, true);
        } else {

            filter1 = selectedFilter;
            refreshTextFilter(txtFilter1, filter1);
            initListPopupWindow(txtFilter1, filteredFilters1, filter1, false);
        }
        filterByTag(filter1, filter2);

    }

    private void refreshTextFilter(TextView txtFilter, ClubFilterGroupBO.ClubFilterBO filter) {
        txtFilter.setText(filter.getName());
        // An id above 0 is a real filter and gets the filled icon and the on color; any other id,
        // such as the default entry's, gets the empty icon and colors from EventFilterStyle.
        if (filter.getId() > 0) {
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(txtFilter, ContextCompat.getDrawable(getContext(), R.drawable.ic_dealer_locator_filter_full), null, null, null);
            UIUtils.colorCompoundDrawableLeftWithColor(getContext(), R.color.colorClubFilterOn, txtFilter, true);
            txtFilter.setTextColor(ContextCompat.getColor(getContext(), R.color.colorClubFilterOn));

        } else {
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(txtFilter, ContextCompat.getDrawable(getContext(), R.drawable.ic_dealer_locator_filter_empty), null, null, null);
            UIUtils.colorCompoundDrawableLeft(getContext(), R.style.EventFilterStyle, txtFilter, true);
            txtFilter.setTextColor(UIUtils.getTextColor(getContext(), R.style.EventFilterStyle));
        }
    }


    /**
     * Builds a new list from the full offers. If both selections are real filters, only offers
     * matching both ids are kept; if only one is real, offers matching that one are kept;
     * otherwise all offers are kept. An offer whose id is 0 never matches a real filter. For
     * example, filter1 id 4 with filter2 on its default keeps only offers with filter1Id 4,
     * whatever their filter2Id.
     */
    private void filterByTag(ClubFilterGroupBO.ClubFilterBO selectedFilter1, ClubFilterGroupBO.ClubFilterBO selectedFilter2) {
        List<ClubOfferBO> newList = new ArrayList<>();
        if (selectedFilter1 != null && selectedFilter2 != null && selectedFilter1.getId() > 0 && selectedFilter2.getId() > 0) {
            for (ClubOfferBO item : clubOfferBOs) {
                if (item.getFilter1Id() != 0 && selectedFilter1 != null && item.getFilter1Id() == selectedFilter1.getId()
                        && item.getFilter2Id() != 0 && selectedFilter2 != null && item.getFilter2Id() == selectedFilter2.getId())
                    newList.add(item);
            }
        } else if (selectedFilter1 != null && selectedFilter1.getId() > 0) {
            for (ClubOfferBO item : clubOfferBOs) {
                if (item.getFilter1Id() != 0 && selectedFilter1 != null && item.getFilter1Id() == selectedFilter1.getId())
                    newList.add(item);
            }

        } else if (selectedFilter2 != null && selectedFilter2.getId() > 0) {
            for (ClubOfferBO item : clubOfferBOs) {
                if (item.getFilter2Id() != 0 && selectedFilter2 != null && item.getFilter2Id() == selectedFilter2.getId())
                    newList.add(item);
            }
        }
        else
            newList.addAll(clubOfferBOs);

        eventAdapter.setItems(newList);
        eventAdapter.setFilterGroup(filterGroupe1);
        eventAdapter.notifyDataSetChanged();
        // An empty result shows the no-results-for-filters text; otherwise any earlier empty
        // message is hidden.
        if (newList.isEmpty())
            showNoData(getString(R.string.Events_Filters_NoEvents));
        else
            txtEmpty.setVisibility(View.GONE);
    }

    /**
     * Keeps only filters whose id equals some offer's filter1Id, removing the rest from the given
     * list itself through the iterator. It records that same list as filteredFilters1 and returns
     * it. This makes one comparison per filter and offer pair, stopping early on a match.
     */
    public List<ClubFilterGroupBO.ClubFilterBO> filterFilters1(List<ClubOfferBO> clubOfferBOs, List<ClubFilterGroupBO.ClubFilterBO> filters1) {
        Iterator<ClubFilterGroupBO.ClubFilterBO> iterator = filters1.iterator();
        while (iterator.hasNext()) {
            ClubFilterGroupBO.ClubFilterBO filter = iterator.next();
            boolean isfound = false;
            for (ClubOfferBO item : clubOfferBOs) {
                if (item.getFilter1Id() == filter.getId()) {
                    isfound = true;
                    break;
                }
            }
            if (!isfound)
                iterator.remove();
        }
        filteredFilters1 = filters1;
        return filters1;
    }

    /**
     * Same as filterFilters1, but matches on filter2Id and records the result as filteredFilters2.
     */
    public List<ClubFilterGroupBO.ClubFilterBO> filterFilters2(List<ClubOfferBO> clubOfferBOs, List<ClubFilterGroupBO.ClubFilterBO> filters2) {
        Iterator<ClubFilterGroupBO.ClubFilterBO> iterator = filters2.iterator();
        while (iterator.hasNext()) {
            ClubFilterGroupBO.ClubFilterBO filter = iterator.next();
            boolean isfound = false;
            for (ClubOfferBO item : clubOfferBOs) {
                if (item.getFilter2Id() == filter.getId()) {
                    isfound = true;
                    break;
                }
            }
            if (!isfound)
                iterator.remove();
        }
        filteredFilters2 = filters2;
        return filters2;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home acts as back; the info action shows the panel that the two links hide again.
        if (android.R.id.home == item.getItemId()) {
            getActivity().onBackPressed();
            return true;
        } else if (R.id.action_infos == item.getItemId()) {
            linearLayoutInfoDetail.setVisibility(View.VISIBLE);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates menu_settings with the activity's menu inflater, then lets the base class add
        // its own items.
        getActivity().getMenuInflater().inflate(R.menu.menu_settings, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
}
