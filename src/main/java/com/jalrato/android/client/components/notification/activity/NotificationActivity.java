/*
 * Fetches notification data through the service locator and shows its unread messages as a divided
 * vertical list, or a no-data label when there are none. onCreate finds and wires the views in
 * init before it shows a progress view and starts the request, because the request callbacks call
 * setAdapter, which needs the recycler view and label already found. Each callback branch
 * dismisses the progress view, and failures show an OK alert instead of the list. Tapping any row,
 * the back button or system back pops one fragment back-stack entry if there is one and otherwise
 * falls back to the default back handling.
 */
package com.jalrato.android.client.components.notification.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrato.android.R;
import com.jalrato.android.app.MenuActivity;
import com.jalrato.android.client.common.SimpleDividerItemDecoration;
import com.jalrato.android.client.components.notification.adapter.NotificationAdapter;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.components.notification.api.Notification;
import com.jalrato.android.server.components.notification.model.NotificationData;
import com.jalrato.android.server.services.ServiceLocator;

public class NotificationActivity extends MenuActivity implements View.OnClickListener {

    public static final String TAG = "NotificationActivity";

    private TextView tvScreenTitle;
    private ImageView backBtn, rightIcon;

    private RecyclerView recyclerView;
    private NotificationAdapter adapter;

    /**
     * Replaced wholesale on each successful fetch and read only by setAdapter.
     */
    private NotificationData notificationData; // raw data
    private TextView tvNoData;

    @Override
    protected int getContentViewId() {
        // Layout id this screen reports through the MenuActivity hook; every view looked up in
        // init must exist in it.
        return R.layout.notification_layout;
    }

    @Override
    protected int getNavigationMenuItemId() {
        return R.id.layoutNotification;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        // Stays up until one of the three callbacks in getNotifications dismisses it.
        showProgressView(getString(R.string.loading));
        getNotifications();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void init() {

        tvScreenTitle = findViewById(R.id.screen_title);
        tvScreenTitle.setText(R.string.notifications);

        backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);

        rightIcon = findViewById(R.id.right_icon);
        rightIcon.setImageResource(R.drawable.icon_notification);

        tvNoData = findViewById(R.id.tvNoData);
        tvNoData.setText(R.string.noDataFound);

        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
    }

    /**
     * Builds the adapter only on the first call that finds at least one unread message. An empty
     * or missing list shows the no-data label and leaves adapter null, so a later call can still
     * build it. Once the adapter exists, later calls only ask it to redraw.
     */
    private void setAdapter() {
        if (recyclerView == null) {
            return;
        }
        if (adapter == null) {
            if (notificationData != null && notificationData.getUnreadMessageList() != null && notificationData.getUnreadMessageList().size() > 0) {
                tvNoData.setVisibility(View.GONE);
                adapter = new NotificationAdapter(this, notificationData.getUnreadMessageList(), new NotificationAdapter.NotificationClickListener() {
                    @Override
                    public void onNotificationClick(NotificationData.UnreadMessage message) {
                        // The tapped message is not used; any tap acts like back.
                        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                            getSupportFragmentManager().popBackStack();
                        } else {
                            onBackPressed();
                        }
                    }
                });
                recyclerView.setAdapter(adapter);
            } else {
                tvNoData.setVisibility(View.VISIBLE);
            }
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_btn) {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack();
            } else {
                // Calls the base handling directly, which matches this class's own onBackPressed
                // here because the back stack was just found empty.
                super.onBackPressed();
            }
        }
    }

    // ****** API CALL
    private void getNotifications(){
        ServiceLocator.get().need(Notification.class).getNotifications(this, new ResponseCallback<NotificationData>() {
            @Override
            public void response(NotificationData body) {
                dismissProgressView();
                // Stored before setAdapter so its null and size checks see the new body; a null
                // body ends in the no-data label.
                notificationData = body;
                setAdapter();
            }

            @Override
            public void failure(String error) {
                dismissProgressView();
                Utils.showAlertMessage(NotificationActivity.this, error, "", getString(R.string.ok), null, null);
            }

            @Override
            public void error(Throwable t) {
                dismissProgressView();
                // Turns the throwable into display text before showing the same kind of alert as
                // failure.
                String errorMsg = Utils.getErrorMessage(NotificationActivity.this, t);
                Utils.showAlertMessage(NotificationActivity.this, errorMsg, "", getString(R.string.ok), null, null);
            }
        });
    }
}
