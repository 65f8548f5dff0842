/*
 * Loads the user's connections a page at a time into a list with dividers, and can restart that
 * list with a name search typed in etSearch. Every load goes through getConnections. It picks the
 * plain or the search endpoint by searchText and tags each request with the current searchId, so
 * answers to an earlier search are ignored. An answer to page 1 replaces the rows and later pages
 * append; scrolling to the end asks for the next page while fewer rows are held than the total.
 * Profiles and chats open as fragments in my_connection_container. Removing a connection drops the
 * row locally once the server agrees.
 */
package com.jalrato.android.client.components.home.myconnection;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrato.android.R;
import com.jalrato.android.app.MenuActivity;
import com.jalrato.android.client.common.EndlessRecyclerOnScrollListener;
import com.jalrato.android.client.common.SimpleDividerItemDecoration;
import com.jalrato.android.client.components.home.group.adapter.MembersListAdapter;
import com.jalrato.android.client.components.messages.fragment.ChatListFragment;
import com.jalrato.android.client.components.user.fragment.UserProfileFragment;
import com.jalrato.android.client.utils.DialogClickListener;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.common.model.CommonResponse;
import com.jalrato.android.server.components.home.connection.api.MyConnection;
import com.jalrato.android.server.components.home.connection.model.MyConnectionData;
import com.jalrato.android.server.components.home.group.model.GroupDetailData;
import com.jalrato.android.server.services.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the user's connections page by page, searches them by name and removes one. A row opens
 * the profile; its menu sends a message or removes the connection.
 */
public class MyConnectionActivity extends MenuActivity implements View.OnClickListener {
    public static final String TAG = MyConnectionActivity.class.getSimpleName();

    private TextView tvScreenTitle, tvNoData;
    private ImageView backBtn, rightIcon;
    private EditText etSearch;
    private RecyclerView recyclerView;
    private MembersListAdapter adapter;

    private final List<GroupDetailData.Member> connectionList = new ArrayList<>();
    /**
     * Total from the latest answer, plain or search alike. While it is 0, size < total is false
     * and no next page is asked for.
     */
    private int total;
    /**
     * The last page asked for. onLoadMore raises it before the request, a failed later page lowers
     * it again, and search resets it to 1.
     */
    private int page = 1;
    /**
     * Search text the shown list was loaded with; empty means the plain list.
     */
    private String searchText = "";
    /**
     * Bumped on each search; responses to requests made before it are dropped.
     */
    private int searchId;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_my_connection;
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
        // The first load runs with an empty searchText, so it uses the plain endpoint.
        getConnections(page);
    }

    private void init() {
        tvScreenTitle = findViewById(R.id.screen_title);
        tvScreenTitle.setText(R.string.myConnection);
        backBtn = findViewById(R.id.back_btn);
        rightIcon = findViewById(R.id.right_icon);
        setupRightIcon(R.drawable.icon_my_connection, true);
        tvNoData = findViewById(R.id.tvNoData);
        tvNoData.setText(R.string.noDataFound);
        etSearch = findViewById(R.id.etSearch);

        backBtn.setOnClickListener(this);
        findViewById(R.id.tvSearch).setOnClickListener(this);
        // Only the keyboard's search action starts a search. Other actions return false, so their
        // default handling goes on.
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Rows are split by the one-dp grey divider; the last row has none.
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
        adapter = new MembersListAdapter(this, connectionList, new MembersListAdapter.ItemClickListener() {
            @Override
            public void onNameClick(GroupDetailData.Member member) {
                UserProfileFragment fragment = new UserProfileFragment();
                Bundle bundle = new Bundle();
                bundle.putLong("ARG_USER_ID", member.getUserId());
                // getFullName includes the middle name as well.
                bundle.putString("ARG_USER_NAME", getFullName(member));
                fragment.setArguments(bundle);
                addOrReplaceFragment(getSupportFragmentManager(), R.id.my_connection_container, fragment, UserProfileFragment.TAG, true, true);
            }

            @Override
            public void onDotClick(View view, GroupDetailData.Member item, int position) {
                showPopUpMenu(view, item);
            }
        });
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // Next page only while fewer rows are held than the server's total.
                if (connectionList.size() < total) {
                    showItemLoader(true);
                    // The pre-increment moves the field before the request; the failure callbacks
                    // move it back.
                    getConnections(++page);
                }
            }
        });
    }

    public void setScreenTitle(String title) {
        tvScreenTitle.setText(title);
    }

    public void setupRightIcon(int resId, boolean isVisible) {
        rightIcon.setImageResource(resId);
        rightIcon.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private void showItemLoader(boolean isVisible) {
        findViewById(R.id.item_progress_bar).setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Restarts the list at page 1 with the typed text; empty text brings back the plain list.
     */
    private void search() {
        hideSoftKeyboard();
        // The text is trimmed, so input of only spaces becomes empty and brings back the plain
        // list.
        searchText = etSearch.getText().toString().trim();
        // Bumped before the request. Example: with searchId 0 and page 2 in flight, a search sets
        // it to 1, and the page 2 answer, tagged 0, is ignored.
        searchId++;
        // Page 1, so the answer clears rows from the old query before adding new ones.
        page = 1;
        showProgressView(getString(R.string.loading));
        getConnections(page);
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // Each press pops one profile or chat fragment before the activity itself handles
            // back.
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.tvSearch:
                search();
                break;
        }
    }

    private void showPopUpMenu(View anchor, GroupDetailData.Member item) {
        PopupMenu popup = new PopupMenu(this, anchor);
        popup.getMenuInflater().inflate(R.menu.menu_connection_item, popup.getMenu());
        popup.setOnMenuItemClickListener(menuItem -> {
            switch (menuItem.getItemId()) {
                // Nothing is sent until the dialog's listener runs; it dismisses the dialog and
                // shows the loading view before the request.
                case R.id.remove_conn:
                    Utils.showAlertMessage(this, getString(R.string.remove_conn_msg), getString(R.string.no),
                            getString(R.string.yes), null, new DialogClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                    showProgressView(getString(R.string.loading));
                                    removeConnection(item);
                                }
                            });
                    break;
                case R.id.send_message:
                    ChatListFragment fragment = new ChatListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("ARG_TITLE", getFullName(item));
                    bundle.putLong("ARG_USER_ID", item.getUserId());
                    bundle.putLong("ARG_THREAD_ID", -1);
                    fragment.setArguments(bundle);
                    addOrReplaceFragment(getSupportFragmentManager(), R.id.my_connection_container, fragment, ChatListFragment.TAG, true, true);
                    break;
            }
            // Returning true marks any menu click as handled.
            return true;
        });
        popup.show();
    }

    private String getFullName(GroupDetailData.Member member) {
        // Non-empty names are joined with single spaces: first "X", an empty middle and last "Z"
        // give "X Z"; all three empty give "".
        String name = TextUtils.isEmpty(member.getFirstName()) ? "" : member.getFirstName();
        if (!TextUtils.isEmpty(member.getMiddleName())) name += (name.isEmpty() ? "" : " ") + member.getMiddleName();
        if (!TextUtils.isEmpty(member.getLastName())) name += (name.isEmpty() ? "" : " ") + member.getLastName();
        return name;
    }

    private void updateNoData() {
        tvNoData.setVisibility(connectionList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The page parameter shadows the field, so each response is matched to the page it asked for.
     * Page 1 replaces the rows, later pages are appended.
     */
    private void getConnections(final int page) {
        // Captured now, so each callback can tell whether a later search has replaced this
        // request.
        final int requestSearchId = searchId;
        ResponseCallback<MyConnectionData> callback = new ResponseCallback<MyConnectionData>() {
            @Override
            public void response(MyConnectionData data) {
                // A stale answer returns before touching anything, even the progress view, which
                // the newer request dismisses.
                if (requestSearchId != searchId) return;
                dismissProgressView();
                showItemLoader(false);
                // Rows are cleared only on a successful page 1, so a failed reload or search keeps
                // the rows on screen.
                if (page == 1) connectionList.clear();
                if (data != null && data.getConnections() != null) {
                    if (data.getConnections().getConnectionList() != null) {
                        connectionList.addAll(data.getConnections().getConnectionList());
                    }
                    total = data.getConnections().getTotal();
                }
                adapter.notifyDataSetChanged();
                updateNoData();
            }

            @Override
            public void failure(String errorMessage) {
                if (requestSearchId != searchId) return;
                dismissProgressView();
                showItemLoader(false);
                // Only a failed first page alerts. A failed page N sets the field back to N-1, so
                // the next scroll asks for N again.
                if (page == 1) {
                    Utils.showAlertMessage(MyConnectionActivity.this, errorMessage, "", getString(R.string.ok), null, null);
                } else {
                    // The qualified name is needed because the parameter page shadows the field.
                    MyConnectionActivity.this.page = page - 1;
                }
            }

            @Override
            public void error(Throwable t) {
                if (requestSearchId != searchId) return;
                dismissProgressView();
                showItemLoader(false);
                if (page == 1) {
                    Utils.showAlertMessage(MyConnectionActivity.this, Utils.getErrorMessage(MyConnectionActivity.this, t), "", getString(R.string.ok), null, null);
                } else {
                    MyConnectionActivity.this.page = page - 1;
                }
            }
        };

        MyConnection myConnection = ServiceLocator.get().need(MyConnection.class);
        // An empty searchText uses the plain list endpoint; any other text goes to the search
        // endpoint with that text.
        if (TextUtils.isEmpty(searchText)) {
            myConnection.myConnections(this, page, callback);
        } else {
            myConnection.searchConnections(this, searchText, page, callback);
        }
    }

    private void removeConnection(GroupDetailData.Member item) {
        ServiceLocator.get().need(MyConnection.class).removeConnection(this, item.getUserId(), new ResponseCallback<CommonResponse>() {
            @Override
            public void response(CommonResponse response) {
                dismissProgressView();
                // The total drops only if the row was in the list, keeping the paging comparison
                // in step. Example: 20 of 45 rows become 19 of 44.
                if (connectionList.remove(item)) total--;
                adapter.notifyDataSetChanged();
                updateNoData();
            }

            @Override
            public void failure(String errorMessage) {
                dismissProgressView();
                // On failure the list and total stay as they were; only the alert is shown.
                Utils.showAlertMessage(MyConnectionActivity.this, errorMessage, "", getString(R.string.ok), null, null);
            }

            @Override
            public void error(Throwable t) {
                dismissProgressView();
                Utils.showAlertMessage(MyConnectionActivity.this, Utils.getErrorMessage(MyConnectionActivity.this, t), "", getString(R.string.ok), null, null);
            }
        });
    }
}
