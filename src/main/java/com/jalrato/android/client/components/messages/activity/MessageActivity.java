/*
 * Shows a paged inbox of message threads, plus a user-search box that opens a chat fragment.
 * onCreate runs init, shows a progress view and fetches page 1. The getMessages callback either
 * stores page 1 as messageData or appends a later page into it, then calls setAdapter to build or
 * refresh the list. The scroll listener asks for the next page while fewer items are loaded than
 * the server's total, and a failed later page rolls the page counter back. Typing schedules a
 * delayed search through the Handler, and choosing a user or a thread pushes ChatListFragment with
 * title, user id and thread id arguments.
 */
package com.jalrato.android.client.components.messages.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrato.android.R;
import com.jalrato.android.app.MenuActivity;
import com.jalrato.android.client.common.EndlessRecyclerOnScrollListener;
import com.jalrato.android.client.common.SimpleDividerItemDecoration;
import com.jalrato.android.client.components.messages.adapter.MessageAdapter;
import com.jalrato.android.client.components.messages.adapter.UserListAdapter;
import com.jalrato.android.client.components.messages.fragment.ChatListFragment;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.common.api.CommonApi;
import com.jalrato.android.server.common.model.CommonResponse;
import com.jalrato.android.server.common.model.UserListData;
import com.jalrato.android.server.components.login.model.UserData;
import com.jalrato.android.server.components.messages.model.MessageData;
import com.jalrato.android.server.services.ServiceLocator;

public class MessageActivity extends MenuActivity implements View.OnClickListener {

    public static final String TAG = "MessageActivity";

    /**
     * The Handler message code for a pending search; removeMessages uses it to cancel a search
     * that is already scheduled.
     */
    private static final int TRIGGER_AUTO_COMPLETE = 100;
    /**
     * Delay in milliseconds, as sendEmptyMessageDelayed expects, between the last text change and
     * the search request.
     */
    private static final long AUTO_COMPLETE_DELAY = 300;

    private AppCompatAutoCompleteTextView tvAutoComplete;
    private UserListAdapter userListAdapter;
    private Handler handler;
    private UserListData userListData;
    /**
     * Holds page 1's response, and every later page's list is appended to it; the adapter shows
     * this same list object.
     */
    private MessageData messageData;
    private TextView tvNoData;
    private RecyclerView recyclerView;
    private MessageAdapter adapter;
    private ImageView backBtn;
    private ImageView rightIcon;
    private TextView tvScreenTitle;
    /**
     * The last page requested; the scroll listener increments it before the request, and a failed
     * request for a page after 1 sets it back.
     */
    private int page = 1;

    @Override
    protected int getContentViewId() {
        return R.layout.messages_layout;
    }

    @Override
    protected int getNavigationMenuItemId() {
        return R.id.layoutMessages;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        // Every callback of getMessages dismisses this progress view, whether it succeeds, fails
        // or errors.
        showProgressView(getString(R.string.loading));
        getMessages(page);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void setScreenTitle(String title) {
        tvScreenTitle.setText(title);
    }

    public void setBackIconVisibility(boolean isVisible) {
        if (isVisible) {
            backBtn.setVisibility(View.VISIBLE);
        } else {
            backBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Set the Right Icon Image
     *
     * @param resourceId ->  Image Id
     * @param isVisible  ->  True if it has to be Visible, false if it has to be hidden
     */
    public void setupRightIcon(int resourceId, boolean isVisible) {

        rightIcon.setImageResource(resourceId);

        if (isVisible) {
            rightIcon.setVisibility(View.VISIBLE);
        } else {
            rightIcon.setVisibility(View.GONE);
        }
    }

    private void init() {
        tvScreenTitle = findViewById(R.id.screen_title);
        tvScreenTitle.setText(R.string.inbox);
        backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        rightIcon = findViewById(R.id.right_icon);
        rightIcon.setImageResource(R.drawable.icon_message);
        tvNoData = findViewById(R.id.tvNoData);
        tvNoData.setText(R.string.noDataFound);
        setUpAutoCompleteTextView();
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
        // The listener calls onLoadMore when the user scrolls near the end of the list; the guard
        // below decides whether another page exists.
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // messageData stays null until page 1 arrives, so no extra page is requested
                // before then. Example: with 20 of a total of 45 loaded, page 2 is requested; once
                // 45 are loaded, nothing more is fetched.
                if (messageData != null && messageData.getMessageData().getMessageList().size() < messageData.getMessageData().getTotal()) {
                    showItemLoader(true);
                    getMessages(++page);
                }
            }
        });
    }

    private void setUpAutoCompleteTextView() {
        tvAutoComplete = findViewById(R.id.tvAutoComplete);
        // With a threshold of 3, the dropdown appears only after three characters, which matches
        // the length check done before searching.
        tvAutoComplete.setThreshold(3);
        userListAdapter = new UserListAdapter(this, R.layout.user_list_row);
        tvAutoComplete.setAdapter(userListAdapter);
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // trigger auto complete
                if (msg.what == TRIGGER_AUTO_COMPLETE) {
                    // The text is read when the delayed message fires, so the search uses the
                    // latest input rather than the text present when it was scheduled.
                    String text = tvAutoComplete.getText().toString();
                    if (!TextUtils.isEmpty(text) && text.length() >= 3) {
                        userSearch(text);
                    }
                }
                return false;
            }
        });
        tvAutoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit cancels the pending trigger and schedules a new one, so a search runs
                // only 300 ms after the last keystroke; typing four letters quickly sends one
                // search.
                handler.removeMessages(TRIGGER_AUTO_COMPLETE);
                handler.sendEmptyMessageDelayed(TRIGGER_AUTO_COMPLETE, AUTO_COMPLETE_DELAY);
            }
        });
        tvAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Fragment addMessageFragment = new ChatListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("ARG_TITLE", getFullName(userListAdapter.getItem(position)));
                bundle.putLong("ARG_USER_ID", userListAdapter.getItem(position).getId());
                // A search result has no thread id, so -1 is passed here, whereas the thread-click
                // path passes the thread's own id.
                bundle.putLong("ARG_THREAD_ID", -1);
                addMessageFragment.setArguments(bundle);
                addOrReplaceFragment(getSupportFragmentManager(), R.id.message_contianer, addMessageFragment, ChatListFragment.TAG, true, true);
                // Clearing the text fires afterTextChanged again and schedules a trigger, but the
                // empty text fails the length check, so no search is sent.
                tvAutoComplete.setText("");
            }
        });
    }

    private void showItemLoader(boolean isShow) {
        if (isShow) {
            findViewById(R.id.item_progress_bar).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.item_progress_bar).setVisibility(View.GONE);
        }
    }

    /**
     * Creates the adapter on the first call after a page-1 load; later calls only refresh it.
     * Returns early if init has not yet found the RecyclerView.
     */
    private void setAdapter() {
        if (recyclerView == null) {
            return;
        }
        if (adapter == null) {
            // If there are no rows, the no-data text is shown and adapter stays null, so the next
            // page-1 response tries to create it again.
            if (messageData == null || messageData.getMessageData() == null || messageData.getMessageData().getMessageList().size() <= 0) {
                tvNoData.setVisibility(View.VISIBLE);
                return;
            }
            tvNoData.setVisibility(View.GONE);
            // The adapter receives messageData's list object itself; addMessageList and
            // destroyMessage change that list and then rely on a notify call to redraw.
            adapter = new MessageAdapter(this, messageData.getMessageData().getMessageList(), new MessageAdapter.MessageClickListener() {
                @Override
                public void onMessageClick(MessageData.Message data) {

                    Fragment addMessageFragment = new ChatListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("ARG_TITLE", getFullName(data.getUser()));
                    bundle.putLong("ARG_USER_ID", data.getUser().getId());
                    bundle.putLong("ARG_THREAD_ID", data.getId());
                    addMessageFragment.setArguments(bundle);
                    addOrReplaceFragment(getSupportFragmentManager(), R.id.message_contianer, addMessageFragment, ChatListFragment.TAG, true, true);
                }

                @Override
                public void onDeleteMessage(int id, int position) {
                    showProgressView(getString(R.string.loading));
                    // The row position is passed through so that the success callback can remove
                    // that item from the shared list.
                    destroyMessage(id, position);
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            // When the list is null the adapter keeps its old list; notifyDataSetChanged still
            // redraws it.
            if (messageData != null && messageData.getMessageData() != null && messageData.getMessageData().getMessageList() != null) {
                adapter.setMessageList(messageData.getMessageData().getMessageList());
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // Closes an open chat fragment first; the activity's own back handling runs only when the
        // back stack is empty.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_btn) {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Reloads from page 1, which replaces the list.
     */
    public void updateListFromFragment() {
        showProgressView(getString(R.string.loading));
        // The field is reset so that the scroll listener counts pages again from 1 after the
        // reload.
        page = 1;
        getMessages(page);
    }

    private void getMessages(int page) {
        // The page parameter hides the field, so each callback checks the page this request asked
        // for, not the field's current value.
        ServiceLocator.get().need(com.jalrato.android.server.components.messages.api.Message.class).getMessages(this, page, new ResponseCallback<MessageData>() {
            @Override
            public void response(MessageData data) {
                dismissProgressView();
                showItemLoader(false);

                // Page 1 replaces the whole dataset, while any other page is appended to the list
                // already loaded.
                if (page == 1) {
                    messageData = data;
                    // A new adapter lets the scroll listener ask for page 2 again after a reload.
                    adapter = null;
                } else {
                    addMessageList(data);
                }

                setAdapter();
            }

            @Override
            public void failure(String errorMessage) {
                dismissProgressView();
                showItemLoader(false);
                if (page == 1) {
                    Utils.showAlertMessage(MessageActivity.this, errorMessage, "", getString(R.string.ok), null, null);
                } else {
                    // Rolls the counter back so that the next scroll retries the same page.
                    // Example: if page 3 fails, the field goes from 3 to 2, and the next
                    // onLoadMore asks for 3 again.
                    MessageActivity.this.page = page - 1;
                }
            }

            @Override
            public void error(Throwable e) {
                dismissProgressView();
                showItemLoader(false);
                if (page == 1) {
                    String errorMessage = Utils.getErrorMessage(MessageActivity.this, e);
                    Utils.showAlertMessage(MessageActivity.this, errorMessage, "", getString(R.string.ok), null, null);
                } else {
                    // Same rollback as in failure; only a page-1 error is shown to the user as an
                    // alert.
                    MessageActivity.this.page = page - 1;
                }
            }
        });
    }

    /**
     * Deletes a thread on the server and, only when that succeeds, removes its row locally;
     * failures show an alert and leave the list unchanged.
     */
    private void destroyMessage(int id, final int position) {
        ServiceLocator.get().need(com.jalrato.android.server.components.messages.api.Message.class).destroyMessage(this, id, new ResponseCallback<CommonResponse>() {
            @Override
            public void response(CommonResponse data) {
                dismissProgressView();
                Utils.showAlertMessage(MessageActivity.this, data.getMessage(), "", getString(R.string.ok), null, null);
                // Removes by the position captured when delete was tapped, from the same list the
                // adapter displays.
                messageData.getMessageData().getMessageList().remove(position);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void failure(String errorMessage) {
                dismissProgressView();
                Utils.showAlertMessage(MessageActivity.this, errorMessage, "", getString(R.string.ok), null, null);
            }

            @Override
            public void error(Throwable e) {
                dismissProgressView();
                String errorMessage = Utils.getErrorMessage(MessageActivity.this, e);
                Utils.showAlertMessage(MessageActivity.this, errorMessage, "", getString(R.string.ok), null, null);
            }
        });
    }

    private void userSearch(String keyword) {
        ServiceLocator.get().need(CommonApi.class).userSearch(this, keyword, new ResponseCallback<UserListData>() {
            @Override
            public void response(UserListData data) {
                // Each response replaces the dropdown's list entirely with the latest search
                // results.
                userListData = data;
                userListAdapter.setUserList(userListData.getUserList());
                userListAdapter.notifyDataSetChanged();
            }

            @Override
            public void failure(String errorMessage) {
                showToast(errorMessage);
            }

            @Override
            public void error(Throwable e) {
                String errorMessage = Utils.getErrorMessage(MessageActivity.this, e);
                showToast(errorMessage);
            }
        });
    }

    private void addMessageList(MessageData data) {
        // Skips appending when page 1 has not been stored yet or the response is null, so the
        // page's rows are dropped.
        if (data == null || messageData == null) {
            return;
        }
        messageData.getMessageData().getMessageList().addAll(data.getMessageData().getMessageList());
    }

    /**
     * Joins the first, middle and last names that are not empty, with single spaces between them.
     * Example: first X, middle empty, last Y gives "X Y"; only a middle name Z gives "Z"; a null
     * user gives an empty string.
     */
    private String getFullName(UserData userData) {
        String fullName = "";
        if (userData == null) {
            return fullName;
        }
        String firstName = userData.getFirstName();
        String middleName = userData.getMiddleName();
        String lastName = userData.getLastName();
        fullName = TextUtils.isEmpty(firstName) ? "" : firstName;
        fullName = TextUtils.isEmpty(middleName) ? fullName : (TextUtils.isEmpty(fullName) ? middleName : fullName + " " + middleName);
        fullName = TextUtils.isEmpty(lastName) ? fullName : (TextUtils.isEmpty(fullName) ? lastName : fullName + " " + lastName);
        return fullName;
    }
}
