/*
 * Shows upcoming and past events in one RecyclerView and swaps its adapter with the tab; each tab
 * has its own list, adapter, page number and server total. The first upcoming page loads on
 * create; the first past page loads the first time its tab is chosen. One scroll listener asks for
 * the next page of whichever tab is showing, while that tab holds fewer rows than its total. An
 * answer to page 1 replaces the rows and later pages append, then onListLoaded refreshes that
 * adapter and the empty message. A failed later page steps its tab's page counter back.
 */
package com.jalrato.android.client.components.home.events.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.jalrato.android.R;
import com.jalrato.android.app.MenuActivity;
import com.jalrato.android.client.common.EndlessRecyclerOnScrollListener;
import com.jalrato.android.client.components.home.events.adapter.EventListAdapter;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.components.home.events.api.Event;
import com.jalrato.android.server.components.home.events.model.EventData;
import com.jalrato.android.server.components.home.events.model.PastEventData;
import com.jalrato.android.server.components.home.events.model.UpcomingEventData;
import com.jalrato.android.server.services.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

/**
 * Upcoming and past events in two tabs, each paged on its own. A row opens EventDetailActivity;
 * tvCreateEvent opens CreateEventActivity.
 */
public class EventsActivity extends MenuActivity implements View.OnClickListener, EventListAdapter.EventClickListener {
    public static final String TAG = EventsActivity.class.getSimpleName();
    /**
     * EventDetailActivity hides the "interested" action for this type.
     */
    private static final String TYPE_PAST = "Past";
    private static final String TYPE_UPCOMING = "Upcoming";

    private TextView tvScreenTitle, tvNoData;
    private ImageView backBtn, rightIcon;
    private RecyclerView recyclerView;

    /**
     * Both lists are passed to their adapters once in init, then cleared and appended in place
     * rather than replaced.
     */
    private final List<EventData> upcomingList = new ArrayList<>();
    private final List<EventData> pastList = new ArrayList<>();
    private EventListAdapter upcomingAdapter, pastAdapter;
    /**
     * The last page asked for in each tab, starting at 1. It goes up before a next-page request
     * and steps back if that request fails.
     */
    private int upcomingPage = 1, pastPage = 1;
    /**
     * Server totals from the latest answer. While a total is 0, size < total is false, so no
     * further page is asked for.
     */
    private int upcomingTotal, pastTotal;
    /**
     * isPastLoaded turns true on the first past answer of any kind. isEventCreating is set when
     * CreateEventActivity is opened and read in onRestart.
     */
    private boolean isPastTab, isPastLoaded, isEventCreating;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_events;
    }

    @Override
    protected int getNavigationMenuItemId() {
        return R.id.layoutHome;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        showProgressView(getString(R.string.loading));
        getUpcomingEvents(upcomingPage);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // CreateEventActivity returns no result, so the upcoming list is reloaded after it.
        if (isEventCreating) {
            isEventCreating = false;
            // Back to page 1, so the answer clears the old rows before adding the fresh ones.
            upcomingPage = 1;
            showProgressView(getString(R.string.loading));
            getUpcomingEvents(upcomingPage);
        }
    }

    private void init() {
        tvScreenTitle = findViewById(R.id.screen_title);
        tvScreenTitle.setText(R.string.events);
        backBtn = findViewById(R.id.back_btn);
        rightIcon = findViewById(R.id.right_icon);
        rightIcon.setImageResource(R.drawable.icon_add_event);
        tvNoData = findViewById(R.id.tvNoData);
        tvNoData.setText(R.string.noDataFound);

        backBtn.setOnClickListener(this);
        findViewById(R.id.tvCreateEvent).setOnClickListener(this);

        // Two adapters are built once, each over its own list; the tabs swap between them.
        upcomingAdapter = new EventListAdapter(upcomingList, this);
        pastAdapter = new EventListAdapter(pastList, this);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(upcomingAdapter);
        // One listener serves both tabs and reads isPastTab when it fires. The base listener
        // resets its request count when the adapter changes, so a tab switch lets the new tab ask
        // for more even at the same row count.
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // Example: with 20 of 45 past rows held, page 2 is asked for; at 40 rows page 3;
                // at 45 nothing.
                if (isPastTab && pastList.size() < pastTotal) {
                    showItemLoader(true);
                    // The pre-increment moves pastPage before the request; the failure callbacks
                    // move it back.
                    getPastEvents(++pastPage);
                } else if (!isPastTab && upcomingList.size() < upcomingTotal) {
                    showItemLoader(true);
                    getUpcomingEvents(++upcomingPage);
                }
            }
        });

        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.upcoming));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.past));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Index 1 is the past tab, because the tabs are added upcoming first, then past.
                isPastTab = tab.getPosition() == 1;
                recyclerView.setAdapter(isPastTab ? pastAdapter : upcomingAdapter);
                // Called before any load, so an unloaded past tab is not flagged empty, because
                // updateNoData requires isPastLoaded.
                updateNoData();
                // The past list is fetched the first time its tab is opened.
                if (isPastTab && !isPastLoaded) {
                    showProgressView(getString(R.string.loading));
                    // pastPage is still 1 here, because paging past needs a loaded total. A failed
                    // first load leaves isPastLoaded false, so choosing the tab again retries.
                    getPastEvents(pastPage);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void showItemLoader(boolean isVisible) {
        findViewById(R.id.item_progress_bar).setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private void updateNoData() {
        // The past tab counts as empty only after an answer has arrived. The upcoming tab counts
        // as empty whenever its list is empty.
        boolean isEmpty = isPastTab ? (isPastLoaded && pastList.isEmpty()) : upcomingList.isEmpty();
        tvNoData.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onEventClick(int eventId) {
        Intent intent = new Intent(this, EventDetailActivity.class);
        intent.putExtra("EVENT_ID", eventId);
        // The type comes from the tab showing at click time.
        intent.putExtra("EXTRA_EVENT_TYPE", isPastTab ? TYPE_PAST : TYPE_UPCOMING);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.tvCreateEvent:
                // The flag is read and cleared in onRestart, so returning from creation reloads
                // the upcoming list once.
                isEventCreating = true;
                startActivity(new Intent(this, CreateEventActivity.class));
                break;
        }
    }

    private void getUpcomingEvents(final int page) {
        ServiceLocator.get().need(Event.class).upcomingEvents(this, page, new ResponseCallback<UpcomingEventData>() {
            @Override
            public void response(UpcomingEventData data) {
                // The list is cleared only on a successful answer, so a failed refresh keeps the
                // old rows.
                if (page == 1) upcomingList.clear();
                // Null data or events leave both the list and the total unchanged, yet the list is
                // still refreshed.
                if (data != null && data.getEvents() != null) {
                    if (data.getEvents().getEventList() != null) {
                        upcomingList.addAll(data.getEvents().getEventList());
                    }
                    upcomingTotal = data.getEvents().getTotal();
                }
                onListLoaded(upcomingAdapter);
            }

            @Override
            public void failure(String errorMessage) {
                // Example: if page 3 fails, upcomingPage drops to 2, so the next scroll to the end
                // asks for 3 again. A failed page 1 is left at 1.
                if (page > 1) upcomingPage = page - 1;
                onLoadFailed(page, errorMessage);
            }

            @Override
            public void error(Throwable t) {
                if (page > 1) upcomingPage = page - 1;
                onLoadFailed(page, Utils.getErrorMessage(EventsActivity.this, t));
            }
        });
    }

    private void getPastEvents(final int page) {
        ServiceLocator.get().need(Event.class).pastEvents(this, page, new ResponseCallback<PastEventData>() {
            @Override
            public void response(PastEventData data) {
                // Set on any answer, even an empty one, which stops the tab listener from loading
                // page 1 again.
                isPastLoaded = true;
                if (page == 1) pastList.clear();
                if (data != null && data.getEvents() != null) {
                    if (data.getEvents().getEventList() != null) {
                        pastList.addAll(data.getEvents().getEventList());
                    }
                    pastTotal = data.getEvents().getTotal();
                }
                onListLoaded(pastAdapter);
            }

            @Override
            public void failure(String errorMessage) {
                // The same rollback as the upcoming list: a failed page N leaves pastPage at N-1
                // so the next scroll retries it.
                if (page > 1) pastPage = page - 1;
                onLoadFailed(page, errorMessage);
            }

            @Override
            public void error(Throwable t) {
                if (page > 1) pastPage = page - 1;
                onLoadFailed(page, Utils.getErrorMessage(EventsActivity.this, t));
            }
        });
    }

    private void onListLoaded(EventListAdapter adapter) {
        dismissProgressView();
        showItemLoader(false);
        // The adapter that matches the answer is refreshed, which may not be the one on screen.
        // updateNoData reads the tab that is showing.
        adapter.notifyDataSetChanged();
        updateNoData();
    }

    /**
     * Only a failed first page alerts; a failed later page just hides the item loader.
     */
    private void onLoadFailed(int page, String message) {
        dismissProgressView();
        showItemLoader(false);
        if (page == 1) {
            Utils.showAlertMessage(this, message, "", getString(R.string.ok), null, null);
        }
    }
}
