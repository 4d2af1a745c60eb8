/*
 * Shows a dealer's appointment agenda as a horizontally scrolling grid of time slots, one column
 * per day, under a header row of days that scrolls with it, and lets the user pick one slot and
 * confirm it. The agenda comes from the fragment arguments, from saved state, or from
 * BOUserService.getDealerAgenda, whose result arrives through the two onEvent handlers and is
 * merged into agendaBO. Each change (new data, filter, reload) goes through populate, which
 * rebuilds both adapters from an hour-filtered view of agendaBO and restores the selection.
 * Scrolling near the end asks for the next days, and the confirmed slot is handed to the host
 * activity, which must implement Step2FragmentListener.
 */
package com.peldeto.mym.activity.dealer.appointment;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.utils.CalendarUtilsKt;
import com.peldeto.bouser.mym.bo.DealerAgendaBO;
import com.peldeto.bouser.mym.event.BOGetDealerAgendaErrorEvent;
import com.peldeto.bouser.mym.event.BOGetDealerAgendaSuccessEvent;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.user.iuser.event.NoConnectivityException;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.view.CustomTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class DealerAppointmentStep2Fragment extends BaseFragment
        implements SlotsAdapter.SlotsAdapterListener, SlotsAdapter.LoadMoreListener {

    /**
     * The first request runs from today to today plus 8 days, and getDaysInRange counts both ends,
     * so up to 9 day columns appear.
     */
    private static final int NB_DAYS_INIT = 8;
    /**
     * Each load-more asks for the 8 days after the current endDay: endDay D gives D+1 through D+8.
     */
    private static final int NB_DAYS = 8;
    /**
     * Gallery entries; position 0 clears the filter, and the others are compared as plain strings
     * against slot start times, which orders zero-padded HH:mm values chronologically.
     */
    private static final String[] HOUR_FILTERS = new String[]{"08:00", "09:00", "10:00", "11:00", "12:00", "13:00", "14:00", "15:00", "16:00", "17:00", "18:00"};

    private static String TAG = DealerAppointmentStep2Fragment.class.getSimpleName();

    private Context mContext;
    private Step2FragmentListener mListener;
    private DaysAdapter daysAdapter;

    private RecyclerView recyclerViewAgenda;
    private RecyclerView recyclerViewDays;
    private DealerAgendaBO.TimeSlotBO selectedDate;
    private DealerBO dealerBO;
    private DealerAgendaBO agendaBO;
    private ViewGroup groupHappyHours;
    private ViewGroup groupSticky;
    private ViewGroup groupIntro;
    private View btnReload;
    private Button btnValidate;
    private CustomTextView tooltip;
    private NestedScrollView scrollView;
    private Gallery galleryHours;
    private View viewHourFilter;
    /**
     * Null means no hour filter; otherwise slots must start at or after this value.
     */
    private String filterFromHour;
    /**
     * Starts at 0, matching the gallery's first item, so the first selection of position 0 does
     * not trigger a refilter.
     */
    private int filterSelectedPosition;

    private GridLayoutManager gridLayoutManager;
    private GridLayoutManager gridLayoutManagerHeader;
    private SlotsAdapter adapter;
    private SlotsAdapter.GridEndlessRecyclerViewScrollListener endLessScrollListener;
    /**
     * Y offset of the first slot row inside the scroll view, computed once the intro is measured;
     * used to pin the sticky header and to scroll to a slot's row.
     */
    private int scrollViewFirstRowY;
    /**
     * Last vertical scroll position; survives view recreation on this instance so the sticky
     * offset can be restored.
     */
    private int scrollViewScrollY;
    /**
     * Number of cells per day column; 10 only until populate sets it to the largest slot count of
     * any day.
     */
    private int rowCount = 10;
    /**
     * Set when the initial request is sent and cleared by either result event, so loadAgenda does
     * not send a second request meanwhile.
     */
    private boolean isLoading;
    /**
     * Once true it stays true, so the happy-hours banner is not hidden again after a load without
     * discounts.
     */
    private boolean showDiscount;

    /**
     * Day keys and request bounds use yyyy-MM-dd; Locale.ENGLISH keeps the digits ASCII whatever
     * the device language.
     */
    private SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    /**
     * Stores the three values under the same keys that onCreateView and onSaveInstanceState use.
     */
    public static DealerAppointmentStep2Fragment newInstance(DealerBO dealerBO, DealerAgendaBO.TimeSlotBO date, DealerAgendaBO agendaBO) {
        DealerAppointmentStep2Fragment fragment = new DealerAppointmentStep2Fragment();
        Bundle args = new Bundle();
        args.putParcelable("EXTRA_PDV", dealerBO);
        args.putParcelable("EXTRA_DATE", date);
        args.putParcelable("EXTRA_AGENDA", agendaBO);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_dealer_appointment_step_2, container, false);
        // Kept because populate builds the DaysAdapter with it.
        mContext = getContext();
        recyclerViewAgenda = rootView.findViewById(R.id.recyclerView);
        recyclerViewDays = rootView.findViewById(R.id.recyclerView_header_days);
        galleryHours = rootView.findViewById(R.id.gallery_filter_hours);
        viewHourFilter = rootView.findViewById(R.id.view_current_hour_filter);
        scrollView = rootView.findViewById(R.id.scrollView);
        groupSticky = rootView.findViewById(R.id.group_sticky);
        groupIntro = rootView.findViewById(R.id.group_intro);
        tooltip = rootView.findViewById(R.id.tooltip);
        btnReload = rootView.findViewById(R.id.btn_reload);
        groupHappyHours = rootView.findViewById(R.id.group_happy_hours);
        // Stays invisible until populate finds discounts enabled and at least one discount in the
        // agenda.
        groupHappyHours.setVisibility(View.INVISIBLE);

        // The parameter string is both inserted into the description and passed with the
        // happy-hour slot color, so that part of the text takes the slot color.
        UIUtils.colorTextView((TextView) groupHappyHours.findViewById(R.id.text),
                getString(R.string.Appointment_Agenda_HappyHour_Description,
                        getString(R.string.Appointment_Agenda_HappyHour_Color_Parameters)),
                getString(R.string.Appointment_Agenda_HappyHour_Color_Parameters),
                ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.colorDealerAgendaSlotHappyHours));

        // Whenever info icon is clicked
        ImageView infoIcon = groupHappyHours.findViewById(com.peldeto.mym.mypeugeot.R.id.icon_info);
        infoIcon.setOnClickListener(view ->
                ((BaseActivity) Objects.requireNonNull(getActivity()))
                        .showInfoDialog(getString(R.string.Appointment_Agenda_HappyHour_Title),
                                getString(R.string.Appointment_Agenda_HappyHour_Disclaimer)));
        // Apply color on info icon to align w/ neighboring TextView
        infoIcon.getDrawable().mutate().setColorFilter(UIUtils.getTextColor(getContext(), R.style.DealerAppointment_Group_TextOperation), PorterDuff.Mode.SRC_IN);
        btnValidate = rootView.findViewById(com.peldeto.mym.mypeugeot.R.id.btn_validate);

        // Retries the same load path used at start.
        btnReload.setOnClickListener((view) -> loadAgenda());

        // On a fresh start the arguments are read, but selectedDate and agendaBO are taken only
        // while still null, so values this instance already holds when its view is rebuilt are
        // kept.
        if (savedInstanceState == null) {
            if (getArguments() != null) {
                dealerBO = getArguments().getParcelable("EXTRA_PDV");
                if (selectedDate == null) {
                    selectedDate = getArguments().getParcelable("EXTRA_DATE");
                }
                if (agendaBO == null) {
                    agendaBO = getArguments().getParcelable("EXTRA_AGENDA");
                }
            }
        } else {
            // After recreation the saved state wins over the arguments.
            dealerBO = savedInstanceState.getParcelable("EXTRA_PDV");
            selectedDate = savedInstanceState.getParcelable("EXTRA_DATE");
            agendaBO = savedInstanceState.getParcelable("EXTRA_AGENDA");
        }
        // initRecyclerViews must run before any populate call, since populate needs both grid
        // layout managers.
        initGalleryHourFilter();
        initRecyclerViews();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Records that the agenda screen was opened.
        taggingRepository.pushOpenScreenEvent("PRDV_AGENDA", "");
        // The host activity receives the confirmed slot; a host without the interface fails here
        // with a message naming its class.
        try {
            mListener = (Step2FragmentListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().getClass().getSimpleName()
                    + " must implement Step2FragmentListener");
        }
        // Runs after mListener is set, so a selection restored by loadAgenda can be validated.
        loadAgenda();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Same keys as the arguments, so onCreateView reads both sources alike.
        outState.putParcelable("EXTRA_DATE", selectedDate);
        outState.putParcelable("EXTRA_PDV", dealerBO);
        outState.putParcelable("EXTRA_AGENDA", agendaBO);
        super.onSaveInstanceState(outState);
    }

    /**
     * Drops the selection and the cached agenda, empties the adapters that populate built, and
     * requests a fresh agenda from today.
     */
    public void invalidateAgenda() {
        scrollViewScrollY = 0;
        selectedDate = null;
        agendaBO = null;
        adapter.clear();
        daysAdapter.clear();
        loadAgenda();
    }

    /**
     * Refreshes the validate button, redraws what is already held, then either requests data or
     * replays the current selection.
     */
    private void loadAgenda() {
        enableValidate();
        populate(false, true);
        // A missing selection alone also triggers a request from today; mergeAgendaBO then adds
        // the result into the agenda already held.
        if (selectedDate == null || agendaBO == null) {
            toggleAgendaRecyclerView(false);
            btnReload.setVisibility(View.INVISIBLE);
            // isLoading becomes true only if the request call did not throw, so a connectivity
            // failure leaves the next retry free.
            if (!isLoading) {
                try {
                    // Formatting today and adding 0 days yields a plain yyyy-MM-dd key; endDay is
                    // that key plus NB_DAYS_INIT.
                    String startDay = addDays(dayFormat.format(new Date()), 0);
                    String endDay = addDays(startDay, NB_DAYS_INIT);
                    BOUserService.getInstance(getContext()).getDealerAgenda(dealerBO.getId(), startDay, endDay);
                    isLoading = true;
                    showOverlayProgress(true);
                } catch (NoConnectivityException e) {
                    showNetworkError();
                    btnReload.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // With fewer than two items the grid is treated as not filled yet and populate is
            // retried after 500 ms; otherwise the selected cell is clicked again after 300 ms so
            // its tooltip and day header are rebuilt.
            if (adapter.getItemCount() < 2) {
                new Handler().postDelayed(() -> populate(false, true), 500);
            } else {
                reselectDay(300);
            }
        }
    }

    /**
     * The reload button is visible exactly when the grid and sticky header are hidden.
     */
    private void toggleAgendaRecyclerView(boolean show) {
        if (show) {
            recyclerViewAgenda.setVisibility(View.VISIBLE);
            groupSticky.setVisibility(View.VISIBLE);
            btnReload.setVisibility(View.INVISIBLE);
        } else {
            recyclerViewAgenda.setVisibility(View.INVISIBLE);
            groupSticky.setVisibility(View.INVISIBLE);
            btnReload.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The first response becomes the agenda; later ones only extend endDay and add their days, a
     * day returned again replacing its old slot list, while startDay is kept. Holding days 1–9 and
     * receiving 10–17 gives endDay 17.
     */
    private void mergeAgendaBO(DealerAgendaBO dealerAgenda) {
        if (agendaBO == null) {
            agendaBO = dealerAgenda;
        } else {
            agendaBO.setEndDay(dealerAgenda.getEndDay());
            agendaBO.getMapAvailability().putAll(dealerAgenda.getMapAvailability());
        }
    }

    /**
     * Resetting the endless-scroll listener lets it ask for more again; populate with
     * forceSelected scrolls back to the kept selection.
     */
    public void onEvent(BOGetDealerAgendaSuccessEvent event) {
        showOverlayProgress(false);
        endLessScrollListener.reset();
        toggleAgendaRecyclerView(true);
        isLoading = false;
        mergeAgendaBO(event.getDealerAgendaBO());
        populate(false, true);
    }

    /**
     * After a failed load-more with slots already shown, the grid stays; it is hidden only when
     * there is nothing to show.
     */
    public void onEvent(BOGetDealerAgendaErrorEvent event) {
        showOverlayProgress(false);
        isLoading = false;
        endLessScrollListener.reset();

        if (adapter == null || adapter.getItemCount() < 2) {
            toggleAgendaRecyclerView(false);
        }
    }

    /**
     * The button is styled, enabled and given a click listener only while a slot is selected; the
     * listener is removed otherwise.
     */
    private void enableValidate() {
        boolean enable = selectedDate != null;
        UIUtils.enableButton(getContext(), btnValidate, enable);
        btnValidate.setEnabled(enable);
        if (enable) {
            btnValidate.setOnClickListener((view) -> {
                validate();
            });
        } else {
            btnValidate.setOnClickListener(null);
        }
    }

    /**
     * Passes the whole merged agenda along with the chosen slot.
     */
    private void validate() {
        mListener.onDateSelected(selectedDate, agendaBO);
    }

    @Override
    public void onSlotSelected(SlotsAdapter.SlotItem slot, int marginLeft, int marginTop) {
        if (slot.isSelected()) {
            selectedDate = slot.getSlotBO();
            if (slot.getSlotBO().getDiscount() > 0) {
                tooltip.setVisibility(View.VISIBLE);
                String discount = "-" + slot.getSlotBO().getDiscount() + "%";
                tooltip.setText(discount);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tooltip.getLayoutParams();
                params.topMargin = marginTop;
                params.leftMargin = marginLeft;
                tooltip.setLayoutParams(params);
            } else {
                tooltip.setVisibility(View.INVISIBLE);
            }
            daysAdapter.setSelectedDay(selectedDate.getDay());
        } else {
            selectedDate = null;
            daysAdapter.setSelectedDay(null);
        }
        enableValidate();
    }

    @Override
    public boolean onLoadMore() {
        try {
            String startDay = addDays(agendaBO.getEndDay(), 1);
            String endDay = addDays(agendaBO.getEndDay(), NB_DAYS);
            BOUserService.getInstance(getContext()).getDealerAgenda(dealerBO.getId(), startDay, endDay);
            return true;
        } catch (NoConnectivityException e) {
            showNetworkError();
            return false;
        }
    }

    private void initRecyclerViews() {
        recyclerViewAgenda.setHasFixedSize(true);
        recyclerViewAgenda.setNestedScrollingEnabled(false);
        // In a horizontal grid the span count is the number of rows, so cells fill each column top
        // to bottom: item i is day i / rowCount, slot i % rowCount.
        gridLayoutManager = new GridLayoutManager(getContext(), rowCount);
        gridLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        recyclerViewAgenda.setLayoutManager(gridLayoutManager);

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A footer takes the whole span, filling one column of its own.
                return adapter.isFooter(position) ? gridLayoutManager.getSpanCount() : 1;
            }
        });
        // Calls onLoadMore when scrolling nears the end of the grid.
        endLessScrollListener = new SlotsAdapter.GridEndlessRecyclerViewScrollListener(gridLayoutManager, this);
        recyclerViewAgenda.addOnScrollListener(endLessScrollListener);

        recyclerViewDays.setHasFixedSize(true);
        // One span in a horizontal grid gives a single row of day headers.
        gridLayoutManagerHeader = new GridLayoutManager(getContext(), 1);
        gridLayoutManagerHeader.setOrientation(GridLayoutManager.HORIZONTAL);
        recyclerViewDays.setLayoutManager(gridLayoutManagerHeader);
        recyclerViewDays.setNestedScrollingEnabled(false);
        recyclerViewDays.setOnTouchListener(null);
        // The header is not scrolled by the user; it receives every horizontal delta of the grid,
        // and the tooltip moves with it.
        recyclerViewAgenda.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                recyclerViewDays.scrollBy(dx, 0);
                moveTooltipDiscount(dx, 0);
            }
        });
        // Posted so the intro has been laid out and its height is known.
        groupIntro.post(() -> {
            int introHeight = groupIntro.getHeight();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) groupSticky.getLayoutParams();
            // The sticky header sits 20 dp below the intro, and the first slot row starts at the
            // same offset.
            int margin = introHeight + UIUtils.dpToPx(getContext(), 20);
            params.topMargin = margin;
            scrollViewFirstRowY = margin;
            groupSticky.setLayoutParams(params);
            scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                // The sticky header rises with the content until it reaches the top, then stays
                // pinned: with margin 300, scrollY 120 gives -120 and scrollY 500 gives -300.
                ViewCompat.setTranslationY(groupSticky, Math.max(-margin, -scrollY));
                // Only the vertical delta since the last event moves the tooltip.
                moveTooltipDiscount(0, scrollY - oldScrollY);
                scrollViewScrollY = scrollY;
            });

            // Restore the sticky group offset for the current scroll position
            if (scrollViewScrollY > 0) {
                ViewCompat.setTranslationY(groupSticky, Math.max(-scrollViewFirstRowY, -scrollViewScrollY));
            }
        });
    }

    /**
     * In 12-hour mode the current-hour marker gets a minimum width so it fits the longer am/pm
     * labels.
     */
    private void initGalleryHourFilter() {
        if (!DateFormat.is24HourFormat(getContext())) {
            viewHourFilter.setMinimumWidth(100);
        }
        HoursFilterAdapter adapter = new HoursFilterAdapter(getContext(), R.layout.item_dealer_agenda_filter_hour, HOUR_FILTERS);
        galleryHours.setAdapter(adapter);
        // Selection callbacks fire only when a fling settles, not for every item passed.
        galleryHours.setCallbackDuringFling(false);
        galleryHours.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                onFilterSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Ignored until an agenda exists. The filter is applied 600 ms later, and the posted call
     * reads the field when it runs, so rapid changes each refilter with the latest hour.
     */
    private void onFilterSelected(int position) {
        if (agendaBO == null) {
            return;
        }
        if (filterSelectedPosition != position) {
            filterSelectedPosition = position;
            if (position == 0) {
                filterFromHour = null;
            } else {
                filterFromHour = HOUR_FILTERS[filterSelectedPosition];
            }
            new Handler().postDelayed(() -> doFilterAgenda(filterFromHour), 600);
        }
    }

    /**
     * Drops a selection that the new filter hides, then rebuilds with forceNotSelected so a kept
     * selection is marked without scrolling to it.
     */
    private void doFilterAgenda(String filterFromHour) {
        if (selectedDate != null && !isInFilter(selectedDate.getStartTime(), filterFromHour)) {
            selectedDate = null;
            adapter.setSelectedItem(null);
            daysAdapter.setSelectedDay(null);
            enableValidate();
        }
        tooltip.setVisibility(View.INVISIBLE);
        // Both adapters are emptied before populate replaces them.
        adapter.clear();
        daysAdapter.clear();
        populate(true, false);
        // Scrolls back to the first row only when the user had scrolled past it.
        if (scrollViewScrollY > scrollViewFirstRowY) {
            scrollVerticallyToPosition(0);
        }
    }

    /**
     * Returns a copy of the agenda keeping only the slots that start at or after the given hour.
     */
    private DealerAgendaBO getFilteredAgendaBO(DealerAgendaBO dealerAgenda, String filterFromHour) {
        // With no filter the agenda itself is returned, not a copy, so populate's gap filling then
        // writes into agendaBO. The check reads the field while filtering uses the parameter; the
        // only caller passes the field, so they agree.
        if (this.filterFromHour == null) {
            return dealerAgenda;
        }

        DealerAgendaBO filteredBO = new DealerAgendaBO();
        filteredBO.setStartDay(dealerAgenda.getStartDay());
        filteredBO.setEndDay(dealerAgenda.getEndDay());
        // A TreeMap keeps days in key order, which for yyyy-MM-dd is date order.
        filteredBO.setMapAvailability(new TreeMap<>());

        for (String day : dealerAgenda.getMapAvailability().keySet()) {
            // Each day's list is copied before removal, so the source agenda keeps all its slots;
            // a day with every slot removed stays as an empty list.
            List<DealerAgendaBO.TimeSlotBO> itemsBO = new ArrayList<>(dealerAgenda.getMapAvailability().get(day));
            for (Iterator<DealerAgendaBO.TimeSlotBO> iterator = itemsBO.iterator(); iterator.hasNext(); ) {
                DealerAgendaBO.TimeSlotBO itemBO = iterator.next();
                if (!isInFilter(itemBO.getStartTime(), filterFromHour))
                    iterator.remove();
            }
            filteredBO.getMapAvailability().put(day, itemsBO);
        }
        return filteredBO;
    }

    /**
     * Rebuilds both grids. Either flag lets the held selection be marked again; forceSelected also
     * scrolls to it. Load and event paths pass (false, true), the filter path (true, false).
     */
    private void populate(boolean forceNotSelected, boolean forceSelected) {
        if (agendaBO == null) {
            return;
        }
        DealerAgendaBO filteredAgendaBO = getFilteredAgendaBO(agendaBO, filterFromHour);
        // Every day from start to end gets an entry, empty if the backend sent none, so no day is
        // skipped in the columns.
        List<String> daysOfInterval = getDaysInRange(filteredAgendaBO.getStartDay(), filteredAgendaBO.getEndDay());
        for (String day : daysOfInterval) {
            Log.d(TAG, "day = " + day);
            // Ensure no gap if a day is missing
            if (!filteredAgendaBO.getMapAvailability().containsKey(day)) {
                filteredAgendaBO.getMapAvailability().put(day, Collections.emptyList());
            }
        }
        // Calculate max number of slots per day
        int maxSize = 1;
        // maxSize starts at 1 so the span count is never 0, which GridLayoutManager rejects.
        for (Map.Entry<String, List<DealerAgendaBO.TimeSlotBO>> entry : filteredAgendaBO.getMapAvailability().entrySet()) {
            maxSize = entry.getValue().size() > maxSize ? entry.getValue().size() : maxSize;
        }

        // Each column is as tall as the busiest day.
        gridLayoutManager.setSpanCount(maxSize);
        rowCount = maxSize;

        List<DaysAdapter.Item> daysItems = new ArrayList<>(daysOfInterval.size());
        List<SlotsAdapter.SlotItem> agendaItems = new ArrayList<>();

        int index = 0;
        int position = -1;
        // The header items are built in this same loop, so header day i matches grid column i.
        for (Map.Entry<String, List<DealerAgendaBO.TimeSlotBO>> entry : filteredAgendaBO.getMapAvailability().entrySet()) {
            List<DealerAgendaBO.TimeSlotBO> dayAvailability = entry.getValue();

            // Each day adds exactly rowCount items, real slots then blank placeholders: with
            // rowCount 5, a day with 3 slots adds 3 slots and 2 blanks and advances index by 5.
            for (int slotPosition = 0; slotPosition < rowCount; slotPosition++) {
                if (slotPosition < dayAvailability.size()) {
                    DealerAgendaBO.TimeSlotBO date = dayAvailability.get(slotPosition);

                    // A slot matches the held selection by day and start time, ignoring case;
                    // position records its grid index.
                    if ((forceNotSelected || forceSelected) && selectedDate != null && selectedDate.getDay().equalsIgnoreCase(date.getDay())
                            && selectedDate.getStartTime().equalsIgnoreCase(date.getStartTime())) {
                        agendaItems.add(new SlotsAdapter.SlotItem(date, true));
                        position = index;
                    } else {
                        agendaItems.add(new SlotsAdapter.SlotItem(date, false));
                    }
                } else {
                    agendaItems.add(new SlotsAdapter.SlotItem(new DealerAgendaBO.TimeSlotBO()));
                }
                index++;
            }
            // The flag marks a day that has no slot after filtering.
            daysItems.add(new DaysAdapter.Item(entry.getKey(), dayAvailability.isEmpty()));
        }
        // Read from the old layout before the adapters are replaced, so an unselected rebuild
        // keeps its horizontal place.
        int scrollPositionDays = gridLayoutManagerHeader.findLastVisibleItemPosition() - 1;

        daysAdapter = new DaysAdapter(mContext, daysItems);
        recyclerViewDays.setAdapter(daysAdapter);

        int scrollPositionSlots = gridLayoutManager.findLastVisibleItemPosition();

        adapter = new SlotsAdapter(getContext(), agendaItems, this);
        recyclerViewAgenda.setAdapter(adapter);

        if (position >= 0 && selectedDate != null) {
            adapter.setSelection(position);
            // Highlights the selected day in the header and returns its position for scrolling.
            int selectedDay = daysAdapter.setSelectedDay(selectedDate.getDay());

            if (forceSelected) {
                // Both grids put the selected column 200 dp from the left edge.
                gridLayoutManager.scrollToPositionWithOffset(position, UIUtils.dpToPx(getContext(), 200));
                gridLayoutManagerHeader.scrollToPositionWithOffset(selectedDay, UIUtils.dpToPx(getContext(), 200));
                scrollVerticallyToPosition(position);
            }
            // Clicking the cell later rebuilds the tooltip for the new layout.
            reselectDay(600);
        } else {
            gridLayoutManagerHeader.scrollToPositionWithOffset(scrollPositionDays, 0);
            gridLayoutManager.scrollToPositionWithOffset(scrollPositionSlots, 0);
        }

        // The banner is hidden while discounts are disabled and shown once any load had a
        // discount.
        if (!agendaBO.isDiscountEnabled()) {
            groupHappyHours.setVisibility(View.GONE);
        } else {
            if (!showDiscount) {
                showDiscount = agendaBO.hasDiscount();
            }
            if (showDiscount) {
                groupHappyHours.setVisibility(View.VISIBLE);
            }
        }
    }

    private boolean isInFilter(String dateTime, String filterFromHour) {
        // Empty start times always pass. With filter 14:00, "14:30" is kept and "13:45" dropped.
        return filterFromHour == null || TextUtils.isEmpty(dateTime) || dateTime.compareTo(filterFromHour) >= 0;
    }

    /**
     * Lists every day from start to end, both included: start day 1 and end day 3 give days 1, 2
     * and 3. An end before the start still yields the start day.
     */
    private List<String> getDaysInRange(String startDay, String endDay) {
        List<String> daysOfInterval = new ArrayList<>();
        Date startDate = DealerAgendaBO.getDayAsDate(startDay);
        Date endDate = DealerAgendaBO.getDayAsDate(endDay);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);
        // Only the start is moved to midnight, so the loop stops after the day that reaches the
        // end date.
        CalendarUtilsKt.resetToMidnight(calendar);
        Calendar calendarDayEnd = Calendar.getInstance();
        calendarDayEnd.setTime(endDate);
        daysOfInterval.add(dayFormat.format(calendar.getTime()));
        while (calendar.getTimeInMillis() < calendarDayEnd.getTimeInMillis()) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            daysOfInterval.add(dayFormat.format(calendar.getTime()));
        }
        return daysOfInterval;
    }

    /**
     * Moves the tooltip against the scroll delta so it stays over its cell: dx 40 lowers
     * leftMargin by 40.
     */
    private void moveTooltipDiscount(int dx, int dy) {
        if (tooltip.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tooltip.getLayoutParams();
            params.topMargin = params.topMargin - dy;
            params.leftMargin = params.leftMargin - dx;
            tooltip.setLayoutParams(params);
        }
    }

    /**
     * Only the row within the column matters: with rowCount 6, position 14 is row 2, scrolled to
     * first-row offset plus two slot heights. Posted so it runs after the new layout.
     */
    private void scrollVerticallyToPosition(int position) {
        scrollView.post(() -> scrollView.scrollTo(0, scrollViewFirstRowY
                + (position % rowCount) * getResources().getDimensionPixelSize(R.dimen.appointment_agenda_slot_height)));
    }

    /**
     * After the delay the selected cell is clicked if it is on screen, which runs onSlotSelected
     * again; the item is redrawn either way.
     */
    private void reselectDay(int waitTime) {
        new Handler().postDelayed(() -> {
            View view = gridLayoutManager.findViewByPosition(adapter.getSelectedPosition());
            if (view != null) {
                view.performClick();
            }
            adapter.notifyItemChanged(adapter.getSelectedPosition());
        }, waitTime);
    }

    /**
     * Adds days to a yyyy-MM-dd key; a key that does not parse is returned unchanged.
     */
    private String addDays(String startDay, int numberOfDays) {
        Date startDate = DealerAgendaBO.getDayAsDate(startDay);
        Calendar calendar;
        if (startDate != null) {
            calendar = Calendar.getInstance();
            calendar.setTime(startDate);
            calendar.add(Calendar.DAY_OF_YEAR, numberOfDays);
            return dayFormat.format(calendar.getTime());
        } else {
            return startDay;
        }
    }

    /**
     * Implemented by the host activity; receives the confirmed slot and the merged agenda.
     */
    interface Step2FragmentListener {
        void onDateSelected(DealerAgendaBO.TimeSlotBO selectedDateBO, DealerAgendaBO agendaBO);
    }

    /**
     * Shows each HH:mm entry in the device's time style, using the am/pm layout in 12-hour mode;
     * the layout passed in is used only in 24-hour mode.
     */
    private static class HoursFilterAdapter extends ArrayAdapter<String> {

        private final Context context;
        private final int layoutResource;

        HoursFilterAdapter(Context context, int layoutResource, String[] hours) {
            super(context, layoutResource, hours);
            this.context = context;
            this.layoutResource = layoutResource;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = convertView;

            if (v == null) {
                if (DateFormat.is24HourFormat(context)) {
                    v = LayoutInflater.from(context).inflate(layoutResource, parent, false);
                } else {
                    v = LayoutInflater.from(context).inflate(R.layout.item_dealer_agenda_filter_hour_am_pm, parent, false);
                }
            }

            try {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                // A value that does not parse shows as empty text.
                Date date = sdf.parse(getItem(position));
                ((TextView) v).setText(DateUtils.formatDateTime(getContext(), date.getTime(), DateUtils.FORMAT_SHOW_TIME));
            } catch (ParseException e) {
                ((TextView) v).setText("");
            }
            return v;
        }
    }
}
