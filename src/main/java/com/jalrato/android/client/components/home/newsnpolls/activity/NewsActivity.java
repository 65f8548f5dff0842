/*
 * Lists news in pages, either unfiltered or for a chosen month and year, and opens
 * NewsDetailActivity for a tapped item. onCreate loads page 1 through getNews. The scroll
 * listener's onLoadMore then asks for the next page, using getNews or filterNews depending on
 * whether a search is in effect. Every successful response either replaces newsData (page 1) or
 * appends to it (addNewsDataList), and setAdapter then shows the result. The picker fills
 * selectedMonth and selectedYear, Search copies them into searchedMonth and searchedYear, and
 * Reset clears all four.
 */
package com.jalrato.android.client.components.home.newsnpolls.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrato.android.R;
import com.jalrato.android.app.MenuActivity;
import com.jalrato.android.client.common.EndlessRecyclerOnScrollListener;
import com.jalrato.android.client.common.SimpleDividerItemDecoration;
import com.jalrato.android.client.components.home.newsnpolls.adapter.NewsAdapter;
import com.jalrato.android.client.pickerdialog.PickerDialog;
import com.jalrato.android.client.pickerdialog.PickerType;
import com.jalrato.android.client.utils.DialogClickListener;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.components.home.newsnpolls.api.NewsPolls;
import com.jalrato.android.server.components.home.newsnpolls.model.NewsData;
import com.jalrato.android.server.services.ServiceLocator;

import java.util.Calendar;

public class NewsActivity extends MenuActivity implements View.OnClickListener {

    public static final String TAG = NewsActivity.class.getSimpleName();
    /**
     * Picker choices currently shown in the month and year fields. Search requires both; they are
     * empty strings after Reset and null before any pick.
     */
    private String selectedMonth;
    private String selectedYear;
    /**
     * Values of the last accepted search. onLoadMore reads only these, not the selected ones, to
     * choose between filtered and unfiltered paging. Both are null when no search is in effect.
     */
    private String searchedMonth;
    private String searchedYear;
    private EndlessRecyclerOnScrollListener scrollListener;
    private ImageView backBtn;
    private ImageView rightIcon;
    private TextView tvScreenTitle;
    private RecyclerView recyclerView;
    private NewsAdapter adapter;
    /**
     * The list held so far. Page 1 replaces it and later pages are appended into its list.
     * onLoadMore compares its size against the server's total to decide whether more pages exist.
     */
    private NewsData newsData;
    /**
     * Separate counters for unfiltered and filtered paging. Each is incremented before a next-page
     * request and stepped back by one when that request fails.
     */
    private int page = 1;
    private int pageSearch = 1;
    private TextView tvNoData;
    private TextView tvReset;
    private LinearLayout llMonth;
    private LinearLayout llYear;
    private TextView etMonth;
    private TextView etYear;
    private TextView tvSearch;
    /**
     * Both onValueChange and onDoneClick write the same field, so the text field always shows the
     * wheel's latest value, even if Done is never pressed.
     */
    private PickerDialog.PickerListener pickerListener = new PickerDialog.PickerListener() {
        @Override
        public void onValueChange(PickerType pickerType, String string) {
            switch (pickerType) {
                case MONTH:
                    selectedMonth = string;
                    etMonth.setText(selectedMonth);
                    break;

                case YEAR:
                    selectedYear = string;
                    etYear.setText(selectedYear);
                    break;
            }
        }

        @Override
        public void onDoneClick(PickerType pickerType, String string) {
            switch (pickerType) {
                case MONTH:
                    // The Done value is the entry the wheel shows, turned or not.
                    selectedMonth = string;
                    etMonth.setText(selectedMonth);
                    break;

                case YEAR:
                    selectedYear = string;
                    etYear.setText(selectedYear);
                    break;
            }
        }

        @Override
        public void onResetClick(PickerType pickerType) {

        }
    };

    @Override
    protected int getContentViewId() {
        return R.layout.news_layout;
    }

    @Override
    protected int getNavigationMenuItemId() {
        return R.id.layoutHome;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init must run first: the response callbacks use recyclerView, tvNoData and the adapter
        // fields. The progress view shown here is dismissed by whichever callback answers.
        super.onCreate(savedInstanceState);
        init();
        showProgressView(getString(R.string.loading));
        getNews(page);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void init() {
        tvScreenTitle = findViewById(R.id.screen_title);
        tvScreenTitle.setText(R.string.news);
        backBtn = findViewById(R.id.back_btn);
        rightIcon = findViewById(R.id.right_icon);
        rightIcon.setColorFilter(ContextCompat.getColor(this, R.color.white));
        rightIcon.setImageResource(R.drawable.icon_news);

        tvReset = findViewById(R.id.tvReset);
        llMonth = findViewById(R.id.llMonth);
        llYear = findViewById(R.id.llYear);
        etMonth = findViewById(R.id.etMonth);
        etYear = findViewById(R.id.etYear);
        tvSearch = findViewById(R.id.tvSearch);
        tvNoData = findViewById(R.id.tvNoData);
        tvNoData.setText(R.string.noDataFound);

        backBtn.setOnClickListener(this);
        tvReset.setOnClickListener(this);
        llMonth.setOnClickListener(this);
        llYear.setOnClickListener(this);
        etMonth.setOnClickListener(this);
        etYear.setOnClickListener(this);
        tvSearch.setOnClickListener(this);

        recyclerView = findViewById(R.id.recyclerView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        // The manager is cast back to LinearLayoutManager only so its orientation can be set.
        LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
        addScrollListener();
    }

    /**
     * Replaces any listener attached earlier, so at most one instance of this listener is on the
     * list at a time. Reset uses this to attach a fresh listener for the reloaded list.
     */
    private void addScrollListener() {
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        scrollListener = new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // More is loaded only while fewer items are held than the server's total. For
                // example, 20 held of 45 loads the next page, while 45 of 45 does nothing. Before
                // the first response arrives, newsData is null and scrolling loads nothing.
                if (newsData != null && newsData.getNews().getNewsList().size() < newsData.getNews().getTotal()) {
                    showItemLoader(true);
                    // With no search in effect, paging is unfiltered. Otherwise the next page for
                    // the searched month and year is requested, with Utils turning the month name
                    // into its index.
                    if (TextUtils.isEmpty(searchedMonth) && TextUtils.isEmpty(searchedYear)) {
                        // The pre-increment makes the request ask for the next page. If the
                        // request fails, getNews sets the counter back, so the next scroll asks
                        // for the same page again.
                        getNews(++page);
                    } else {
                        filterNews(Utils.getMonthIndexFromString(searchedMonth), Integer.parseInt(searchedYear), ++pageSearch);
                    }
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }

    private void resetPageNumbers() {
        // Both counters restart, so the next request from Search or Reset is page 1, which
        // replaces the held list instead of appending.
        page = pageSearch = 1;
    }

    private void showItemLoader(boolean show) {
        if (show) findViewById(R.id.item_progress_bar).setVisibility(View.VISIBLE);
        else findViewById(R.id.item_progress_bar).setVisibility(View.GONE);
    }

    /**
     * On the first call that has data, this creates the adapter and attaches it; without data it
     * only shows the no-data label and leaves no adapter. Later calls hand the current list to the
     * existing adapter and refresh it. An empty or missing list shows the label and gives the
     * adapter null.
     */
    private void setAdapter() {
        if (recyclerView == null) {
            return;
        }
        if (adapter == null) {
            if (newsData != null && newsData.getNews() != null && newsData.getNews().getNewsList().size() > 0) {
                tvNoData.setVisibility(View.GONE);
                adapter = new NewsAdapter(NewsActivity.this, newsData.getNews().getNewsList(), new NewsAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(NewsData.News news) {
                        Intent intent = new Intent(NewsActivity.this, NewsDetailActivity.class);
                        // NewsDetailActivity reads this same key with getSerializable, so the key
                        // must match on both sides.
                        intent.putExtra("NEWS_DATA", news);
                        startActivity(intent);
                    }
                });
                recyclerView.setAdapter(adapter);
            } else {
                tvNoData.setVisibility(View.VISIBLE);
            }
        } else {
            if (newsData != null && newsData.getNews() != null && newsData.getNews().getNewsList().size() > 0) {
                tvNoData.setVisibility(View.GONE);
                adapter.setNewsList(newsData.getNews().getNewsList());
            } else {
                tvNoData.setVisibility(View.VISIBLE);
                adapter.setNewsList(null);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llMonth:
            case R.id.etMonth:
                String[] months = getResources().getStringArray(R.array.monthNames);
                // The month picker gets index bounds 0 to 11 together with the month names from
                // resources.
                PickerDialog.with(getSupportFragmentManager(), 0, 11, months, PickerType.MONTH)
                        .setListener(pickerListener)
                        .build();
                break;
            case R.id.llYear:
            case R.id.etYear:
                // The current year and the 99 years before it, newest first
                int startYear = Calendar.getInstance().get(Calendar.YEAR);
                String[] values = new String[100];
                for (int i = 0; i < 100; i++) {
                    // For current year Y, values[0] is Y and values[99] is Y minus 99. The picker
                    // bounds 0 to 99 cover all 100 entries.
                    values[i] = "" + startYear--;
                }
                PickerDialog.with(getSupportFragmentManager(), 0, 99, values, PickerType.YEAR)
                        .setListener(pickerListener)
                        .build();
                break;
            case R.id.tvReset:
                // Clearing both selections and the search sends onLoadMore back to unfiltered
                // paging. The unfiltered list is then reloaded from page 1.
                selectedMonth = selectedYear = "";
                searchedMonth = searchedYear = null;
                etMonth.setText("");
                etYear.setText(selectedYear);
                showProgressView(getString(R.string.loading));
                resetPageNumbers();
                // A fresh scroll listener goes with the list reloaded below.
                addScrollListener();
                getNews(page);
                break;
            case R.id.tvSearch:
                // Both month and year must be chosen. Otherwise an alert is shown and no request
                // is sent.
                if (TextUtils.isEmpty(selectedMonth)) {
                    Utils.showAlertMessage(this, getString(R.string.select_month_error_msg),
                            "", getString(R.string.ok),
                            null, null);
                } else if (TextUtils.isEmpty(selectedYear)) {
                    Utils.showAlertMessage(this, getString(R.string.select_year_error_msg),
                            "", getString(R.string.ok),
                            null, null);
                } else {
                    showProgressView(getString(R.string.loading));
                    resetPageNumbers();
                    // The search values are copied before the request so later pages keep the same
                    // filter. For example, after searching March of some year and then picking
                    // April without pressing Search, scrolling still loads March.
                    searchedMonth = selectedMonth;
                    searchedYear = selectedYear;
                    // Utils turns the month name into the index the API takes, and the year text
                    // is parsed to an int.
                    filterNews(Utils.getMonthIndexFromString(selectedMonth), Integer.parseInt(selectedYear), pageSearch);
                }
                break;
            case R.id.back_btn:
                finish();
                break;
        }
    }

    /**
     * The parameter page shadows the field; NewsActivity.this.page is the counter. If page 1
     * fails, an alert is shown and the activity finishes once it is dismissed. If a later page
     * fails, only the counter is stepped back and the held list stays as it is.
     */
    private void getNews(final int page) {
        ServiceLocator.get().need(NewsPolls.class).getNews(this, page, new ResponseCallback<NewsData>() {
            @Override
            public void response(NewsData newsData) {
                dismissProgressView();
                showItemLoader(false);
                if (page == 1) {
                    NewsActivity.this.newsData = newsData;
                } else {
                    addNewsDataList(newsData);
                }
                setAdapter();
            }

            @Override
            public void failure(String errorMessage) {
                dismissProgressView();
                showItemLoader(false);
                // For example, if page 3 fails the counter returns to 2, so the next onLoadMore
                // asks for page 3 again.
                if (page != 1) NewsActivity.this.page = page - 1;
                if (page == 1) {
                    Utils.showAlertMessage(NewsActivity.this, errorMessage,
                            "", getString(R.string.ok),
                            null, new DialogClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                }
            }

            @Override
            public void error(Throwable throwable) {
                dismissProgressView();
                showItemLoader(false);
                if (page != 1) NewsActivity.this.page = page - 1;
                if (page == 1) {
                    Utils.showAlertMessage(NewsActivity.this, Utils.getErrorMessage(NewsActivity.this, throwable),
                            "", getString(R.string.ok),
                            null, new DialogClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                }
            }
        });
    }

    /**
     * Page 1, judged by the requested page, replaces the held list and later pages append. When
     * page 1 fails with a message, dismissing the alert clears the list and shows the no-data
     * label, and the activity stays open for another search.
     */
    private void filterNews(int month, int year, final int pageNumber) {
        ServiceLocator.get().need(NewsPolls.class).filterNews(this, month, year, pageNumber, new ResponseCallback<NewsData>() {
            @Override
            public void response(NewsData newsData) {
                dismissProgressView();
                showItemLoader(false);
                if (pageNumber == 1) {
                    NewsActivity.this.newsData = newsData;
                } else {
                    addNewsDataList(newsData);
                }
                setAdapter();
            }

            @Override
            public void failure(String errorMessage) {
                dismissProgressView();
                showItemLoader(false);
                if (pageNumber == 1) {
                    Utils.showAlertMessage(NewsActivity.this, errorMessage,
                            "", getString(R.string.ok),
                            null, new DialogClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                    // The list is cleared before setAdapter so the no-data label
                                    // appears in place of the previous results.
                                    newsData = null;
                                    if (adapter != null) {
                                        adapter.setNewsList(null);
                                    }
                                    setAdapter();
                                }
                            });
                }
                // Steps the filtered counter back so the failed page is requested again on the
                // next scroll.
                if (pageNumber != 1) pageSearch = pageNumber - 1;
            }

            @Override
            public void error(Throwable throwable) {
                dismissProgressView();
                showItemLoader(false);
                // Here page 1 gets an alert with no click action, so whatever list was shown
                // before stays on screen.
                if (pageNumber == 1) {
                    Utils.showAlertMessage(NewsActivity.this, Utils.getErrorMessage(NewsActivity.this, throwable),
                            "", getString(R.string.ok),
                            null, null);
                }
                if (pageNumber != 1) pageSearch = pageNumber - 1;
            }
        });
    }

    /**
     * Appends the new page's items into the held list in place. A response is dropped if either it
     * or the held data is null.
     */
    private void addNewsDataList(NewsData newsData) {
        if (newsData == null || this.newsData == null) {
            return;
        }
        this.newsData.getNews().getNewsList().addAll(newsData.getNews().getNewsList());
    }
}
