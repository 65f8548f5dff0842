/*
 * Shows a group's admins in a RecyclerView, or a local HTML blank message when there are none.
 * onCreate subscribes to the activity-scoped AdminViewModel and requests page 1 of the admins for
 * the group id in its arguments. getAdmins puts the response into the view model, whose observer
 * stores it and calls setAdapter. The response can arrive before or after the view exists, so
 * setAdapter runs from both the observer and onViewCreated and returns early until the
 * RecyclerView is set. Row taps open the user's profile; the row popup menu either opens a chat or
 * calls addConnection, which flips the admin's favorite flag and redraws that row.
 */
package com.jalrato.android.client.components.home.group.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrato.android.R;
import com.jalrato.android.app.BaseFragment;
import com.jalrato.android.client.components.home.group.adapter.AdminListAdapter;
import com.jalrato.android.client.components.home.group.viewmodel.AdminViewModel;
import com.jalrato.android.client.components.messages.fragment.ChatListFragment;
import com.jalrato.android.client.components.user.fragment.UserProfileFragment;
import com.jalrato.android.client.utils.DialogClickListener;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.common.model.CommonResponse;
import com.jalrato.android.server.components.home.connection.api.MyConnection;
import com.jalrato.android.server.components.home.group.api.Group;
import com.jalrato.android.server.components.home.group.model.AdminData;
import com.jalrato.android.server.services.ServiceLocator;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class FragmentAdmins extends BaseFragment {
    public static final String TAG = "FragmentAdmins";
    private RecyclerView recyclerView;
    private WebView webView;
    private AdminListAdapter adapter;
    /**
     * Stays zero unless the arguments carry EXTRA_GROUP_ID.
     */
    private long groupId;
    private AdminViewModel adminViewModel;
    /**
     * Latest value delivered by the view model observer; null until the first response arrives.
     */
    private AdminData adminData;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model and the observer are scoped to the activity. The data therefore outlives
        // this fragment's view and is shared with any other fragment in that activity that uses
        // AdminViewModel.
        adminViewModel = ViewModelProviders.of(getActivity()).get(AdminViewModel.class);
        adminViewModel.getAdminData().observe(getActivity(), adminData -> {
            this.adminData = adminData;
            setAdapter();
        });
        Bundle args = getArguments();
        if (args != null) {
            groupId = args.getLong("EXTRA_GROUP_ID");
        }
        // Runs before onCreateView, so the result may be delivered before the RecyclerView exists;
        // setAdapter handles either order.
        getAdmins(groupId, 1);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_details, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        webView = view.findViewById(R.id.webView);
        // The blank message is loaded every time the view is created, and setAdapter then hides it
        // or leaves it showing.
        webView.loadUrl("file:///android_asset/html/group_admin_blank_msg.html");
        setAdapter();
    }

    private void setAdapter() {
        // The observer can fire before onViewCreated. Returning here leaves the work to the
        // setAdapter call at the end of onViewCreated.
        if (recyclerView == null) {
            return;
        }
        // The adapter is created once, from the first non-empty admin list. Later calls only run
        // notifyDataSetChanged on it, and it keeps the list it was created with. An empty or
        // missing list keeps the blank message visible and leaves adapter null, so a later
        // non-empty list can still create it.
        if (adapter == null) {
            if (adminData != null && adminData.getAdminData() != null && adminData.getAdminData().getAdminList() != null && adminData.getAdminData().getAdminList().size() > 0) {
                webView.setVisibility(View.GONE);
                adapter = new AdminListAdapter(getContext(), adminData.getAdminData().getAdminList(), new AdminListAdapter.ItemClickListener() {
                    @Override
                    public void onNameClick(AdminData.Admin admin) {
                        Fragment fragment = new UserProfileFragment();
                        Bundle extras = new Bundle();
                        extras.putLong("ARG_USER_ID", admin.getUserId());
                        // The profile screen receives the admin's user id and the name joined by
                        // getFullName.
                        extras.putString("ARG_USER_NAME", getFullName(admin));
                        fragment.setArguments(extras);
                        addOrReplaceFragment(getActivity().getSupportFragmentManager(), R.id.group_detail_container, fragment, UserProfileFragment.TAG, true, true);
                    }

                    @Override
                    public void onDotClick(View view, AdminData.Admin admin, int pos) {
                        showPopUpMenu(view, admin, pos);
                    }
                });
                recyclerView.setAdapter(adapter);
            } else {
                webView.setVisibility(View.VISIBLE);
            }
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Joins the non-empty first, middle and last names with single spaces, the same way the member
     * list adapter does. "Ann", "", "Lee" gives "Ann Lee", and a null admin or null user gives an
     * empty string.
     */
    private String getFullName(AdminData.Admin admin) {
        String name = "";
        if (admin != null && admin.getUser() != null) {
            String fname = admin.getUser().getFirstName();
            String mname = admin.getUser().getMiddleName();
            String lname = admin.getUser().getLastName();
            String fullName = "";
            if (!TextUtils.isEmpty(fname)) {
                fullName = fname;
            }

            if (!TextUtils.isEmpty(mname)) {
                fullName = fullName.isEmpty() ? mname : fullName + " " + mname;
            }

            if (!TextUtils.isEmpty(lname)) {
                fullName = fullName.isEmpty() ? lname : fullName + " " + lname;
            }
            name = fullName;
        }
        return name;
    }

    private void showPopUpMenu(View view, AdminData.Admin item, int pos) {
        PopupMenu popupMenu = new PopupMenu(getContext(), view);
        // Force the popup menu to show item icons
        try {
            // Reflection looks for PopupMenu's private mPopup field and calls
            // setForceShowIcon(true) on its value. If the field or method is absent, the exception
            // is printed and the menu still opens without forced icons.
            Field[] fields = popupMenu.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popupMenu);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A favorite of "1" inflates menu_connection_item; "0", null, empty or any other value
        // inflates menu_member_item.
        if (!TextUtils.isEmpty(item.getFavorite()) && item.getFavorite().equals("0")) {
            popupMenu.getMenuInflater().inflate(R.menu.menu_member_item, popupMenu.getMenu());
        } else if (!TextUtils.isEmpty(item.getFavorite()) && item.getFavorite().equals("1")) {
            popupMenu.getMenuInflater().inflate(R.menu.menu_connection_item, popupMenu.getMenu());
        } else {
            popupMenu.getMenuInflater().inflate(R.menu.menu_member_item, popupMenu.getMenu());
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Every item returns true, so the click counts as handled even for ids not listed
                // in the switch.
                switch (menuItem.getItemId()) {
                    case R.id.add_conn:
                        showProgressView(getString(R.string.loading));
                        addConnection(item, pos);
                        break;
                    // Removal asks for confirmation first, then sends the same addConnection
                    // request that adding uses.
                    case R.id.remove_conn:
                        Utils.showAlertMessage(getContext(), getString(R.string.remove_conn_msg), getString(R.string.no), getString(R.string.yes), null, new DialogClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                showProgressView(getString(R.string.loading));
                                addConnection(item, pos);
                                dialog.dismiss();
                            }
                        });
                        break;
                    case R.id.send_message:
                        Fragment fragment = new ChatListFragment();
                        Bundle extras = new Bundle();
                        extras.putString("ARG_TITLE", getFullName(item));
                        extras.putLong("ARG_USER_ID", item.getUserId());
                        extras.putLong("ARG_THREAD_ID", -1L);
                        fragment.setArguments(extras);
                        addOrReplaceFragment(getActivity().getSupportFragmentManager(), R.id.group_detail_container, fragment, ChatListFragment.TAG, true, true);
                        break;
                }
                return true;
            }
        });
        popupMenu.show();
    }

    private void addConnection(AdminData.Admin item, int pos) {
        ServiceLocator.get().need(MyConnection.class).addConnection(getContext(), item.getUserId(), new ResponseCallback<CommonResponse>() {
            @Override
            public void response(CommonResponse result) {
                // Each callback returns early once the fragment has no activity, so no progress
                // view, dialog or adapter is touched after detach. Otherwise it first dismisses
                // the progress view shown before the request.
                if (getActivity() == null) return;
                dismissProgressView();
                // On success the local flag flips: "1" becomes "0", and any other value (the member
                // menu's add) becomes "1".
                if (item != null && !"1".equals(item.getFavorite())) {
                    item.setFavorite("1");
                } else {
                    item.setFavorite("0");
                }
                // Writing the item back and notifying only its position redraws that single row.
                // For example, after an add from a row whose favorite was "0", the favorite is now
                // "1", so the next popup for that row inflates menu_connection_item.
                adapter.updateListItemData(pos, item);
                adapter.notifyItemChanged(pos);

            }

            @Override
            public void failure(String error) {
                if (getActivity() == null) return;
                dismissProgressView();
                Utils.showAlertMessage(getContext(), error, "", getString(R.string.ok), null, null);
            }

            @Override
            public void error(Throwable throwable) {
                if (getActivity() == null) return;
                dismissProgressView();
                String err = Utils.getErrorMessage(getContext(), throwable);
                Utils.showAlertMessage(getContext(), err, "", getString(R.string.ok), null, null);
            }
        });
    }

    private void getAdmins(long groupId, int page) {
        // onCreate asks only for page 1. A successful result goes to the view model rather than
        // straight to the adapter, so the observer registered in onCreate drives the UI.
        ServiceLocator.get().need(Group.class).groupAdmins(getContext(), groupId, page, new ResponseCallback<AdminData>() {
            @Override
            public void response(AdminData result) {
                if (getActivity() == null) return;
                adminViewModel.setAdminData(result);
            }

            @Override
            public void failure(String error) {
                if (getActivity() == null) return;
                // Pressing the dialog's button dismisses it and finishes the whole activity, not
                // just this fragment.
                Utils.showAlertMessage(getContext(), error, "", getString(R.string.ok), null, new DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        getActivity().finish();
                    }
                });
            }

            @Override
            public void error(Throwable throwable) {
                if (getActivity() == null) return;
                // The throwable is turned into a display message by Utils.getErrorMessage. It is
                // then handled like failure, and the activity finishes when the dialog button is
                // pressed.
                String err = Utils.getErrorMessage(getContext(), throwable);
                Utils.showAlertMessage(getContext(), err, "", getString(R.string.ok), null, new DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        getActivity().finish();
                    }
                });
            }
        });
    }
}
