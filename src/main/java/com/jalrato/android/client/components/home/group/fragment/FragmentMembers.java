/*
 * Shows the members of one group in a vertical list, fed by a group-detail view model scoped to
 * the host activity. The observer stores each new value and calls setAdapter. That can happen
 * before the view exists, so onViewCreated calls setAdapter again, and whichever call comes last
 * with a recycler view and non-empty members builds the list. Without members, a bundled
 * blank-message page in a web view is shown instead. Tapping a name opens a profile. The row menu
 * either starts a chat or sends a connection request, and a successful request flips the member's
 * favorite flag and redraws that row.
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
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrato.android.R;
import com.jalrato.android.app.BaseFragment;
import com.jalrato.android.client.common.SimpleDividerItemDecoration;
import com.jalrato.android.client.components.home.group.adapter.MembersListAdapter;
import com.jalrato.android.client.components.home.group.viewmodel.GroupDetailViewModel;
import com.jalrato.android.client.components.messages.fragment.ChatListFragment;
import com.jalrato.android.client.components.user.fragment.UserProfileFragment;
import com.jalrato.android.client.utils.DialogClickListener;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.common.model.CommonResponse;
import com.jalrato.android.server.components.home.connection.api.MyConnection;
import com.jalrato.android.server.components.home.group.model.GroupDetailData;
import com.jalrato.android.server.services.ServiceLocator;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class FragmentMembers extends BaseFragment {
    public static final String TAG = FragmentMembers.class.getSimpleName();
    private RecyclerView recyclerView;
    private GroupDetailViewModel groupDetailViewModel;

    /**
     * Latest value from the view model, null until the first emission; it may arrive before or
     * after the views below are bound.
     */
    private GroupDetailData groupDetailData;
    /**
     * Placeholder page shown in place of the list whenever there is no member to display.
     */
    private WebView webView;

    /**
     * Built once, from the first non-empty member list; later emissions only ask it to redraw and
     * never hand it a new list.
     */
    private MembersListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is used as scope, so other fragments of the same activity asking for
        // GroupDetailViewModel get this same instance and its data.
        groupDetailViewModel = ViewModelProviders.of(getActivity()).get(GroupDetailViewModel.class);

        // The lifecycle owner is the activity, so this observer follows the activity's lifecycle
        // rather than this fragment's view lifecycle.
        groupDetailViewModel.getGroupDetailData().observe(getActivity(), new Observer<GroupDetailData>() {
            @Override
            public void onChanged(@Nullable GroupDetailData groupDetailData) {
                FragmentMembers.this.groupDetailData = groupDetailData;
                setAdapter();
            }
        });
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

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getContext()));

        webView = view.findViewById(R.id.webView);
        // Loaded on every view creation; setAdapter decides whether it stays visible.
        webView.loadUrl("file:///android_asset/html/group_info_blank_msg.html");
        // Covers data that reached the observer in onCreate while recyclerView was still null.
        setAdapter();
    }

    /**
     * Without a view it does nothing. Before an adapter exists, it builds one only for a non-empty
     * member list and otherwise shows the placeholder. Afterwards it only calls
     * notifyDataSetChanged. Example: a first emission with a null list shows the web view and
     * leaves adapter null; a later emission with three members hides the web view and builds the
     * adapter.
     */
    private void setAdapter() {
        if (recyclerView == null) return;
        if (adapter == null) {
            if (groupDetailData != null) {
                if (groupDetailData.getMemberList() != null) {
                    if (groupDetailData.getMemberList().size() > 0) {
                        webView.setVisibility(View.GONE);
                        adapter = new MembersListAdapter(getContext(), groupDetailData.getMemberList(), new MembersListAdapter.ItemClickListener() {
                            @Override
                            public void onNameClick(GroupDetailData.Member member) {
                                UserProfileFragment fragment = new UserProfileFragment();
                                Bundle bundle = new Bundle();
                                // The profile receives the member's id and the name joined by
                                // getFullName.
                                bundle.putLong("ARG_USER_ID", member.getUserId());
                                bundle.putString("ARG_USER_NAME", getFullName(member));
                                fragment.setArguments(bundle);
                                addOrReplaceFragment(getActivity().getSupportFragmentManager(), R.id.group_detail_container, fragment, UserProfileFragment.TAG, true, true);
                            }

                            @Override
                            public void onDotClick(View view, GroupDetailData.Member item, int position) {
                                showPopUpMenu(view, item, position);
                            }
                        });
                        recyclerView.setAdapter(adapter);
                    } else {
                        webView.setVisibility(View.VISIBLE);
                    }
                } else {
                    webView.setVisibility(View.VISIBLE);
                }
            } else {
                webView.setVisibility(View.VISIBLE);
            }
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Joins the non-empty parts with single spaces and skips null or empty ones. TextUtils.isEmpty
     * treats null as empty. Example: first "Ana", no middle, last "Ruiz" gives "Ana Ruiz"; an
     * empty first name with middle "K" and last "Lee" gives "K Lee"; all parts empty give "".
     */
    private String getFullName(GroupDetailData.Member member) {
        String name = "";
        String firstName = member.getFirstName();
        String middleName = member.getMiddleName();
        String lastName = member.getLastName();
        name = TextUtils.isEmpty(firstName) ? name : firstName;
        // The separator is added only when something is already in name, so the result never
        // starts with a space.
        if (!TextUtils.isEmpty(middleName)) name += (name.isEmpty() ? "" : " ") + middleName;
        if (!TextUtils.isEmpty(lastName)) name += (name.isEmpty() ? "" : " ") + lastName;
        return name;
    }

    /**
     * Opens the row menu anchored at the tapped view. Which menu resource is inflated depends on
     * the member's favorite flag, and every action works on the captured item and position.
     */
    private void showPopUpMenu(View anchor, GroupDetailData.Member item, int position) {
        PopupMenu popup = new PopupMenu(getContext(), anchor);

        // Force the popup to show menu icons via the hidden helper
        try {
            // Only PopupMenu's own declared fields are scanned. The value of the field named
            // mPopup is read, and its public setForceShowIcon(boolean) is called with true. If the
            // field or method is absent or access fails, the exception is printed and the menu
            // still opens without forced icons.
            Field[] fields = popup.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    // Looks up the helper's runtime class, whose getMethod also finds inherited
                    // public methods.
                    Class<?> cls = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = cls.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // "0" and any value other than "1", including null or empty, inflate menu_member_item;
        // only "1" inflates menu_connection_item.
        if (!TextUtils.isEmpty(item.getFavorite()) && item.getFavorite().equals("0")) {
            popup.getMenuInflater().inflate(R.menu.menu_member_item, popup.getMenu());
        } else if (!TextUtils.isEmpty(item.getFavorite()) && item.getFavorite().equals("1")) {
            popup.getMenuInflater().inflate(R.menu.menu_connection_item, popup.getMenu());
        } else {
            popup.getMenuInflater().inflate(R.menu.menu_member_item, popup.getMenu());
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Returns true for every item, handled or not, so the click is always reported as
                // consumed.
                int id = menuItem.getItemId();

                switch (id) {

                    // Removal asks for confirmation first. Its "yes" path sends the same
                    // addConnection request as adding, and the callback's local toggle sets the
                    // new flag.
                    case R.id.remove_conn:
                        //Remove member from connections
                        Utils.showAlertMessage(getContext(), getString(R.string.remove_conn_msg), getString(R.string.no)
                                , getString(R.string.yes), null, new DialogClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                // The progress view is shown before the request, and each of the
                                // three callbacks dismisses it.
                                showProgressView(getString(R.string.loading));
                                addConnection(item, position);
                                dialog.dismiss();
                            }
                        });
                        break;
                    // Adding needs no confirmation; progress is shown and the request is sent at
                    // once.
                    case R.id.add_conn:
                        //Add Member to connection
                        showProgressView(getString(R.string.loading));
                        addConnection(item, position);
                        break;
                    case R.id.send_message:
                        //Send message to member
                        ChatListFragment fragment = new ChatListFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("ARG_TITLE", getFullName(item));
                        bundle.putLong("ARG_USER_ID", item.getUserId());
                        // The chat screen gets the member's joined name as title, the user id, and
                        // -1 as the thread id.
                        bundle.putLong("ARG_THREAD_ID", -1);
                        fragment.setArguments(bundle);
                        addOrReplaceFragment(getActivity().getSupportFragmentManager(), R.id.group_detail_container, fragment, ChatListFragment.TAG, true, true);

                        break;
                }

                return true;
            }
        });
        popup.show();
    }

    /**
     * On success, favorite "1" becomes "0" and any other value (the member menu's add) becomes
     * "1". Only the row at the position captured when the menu opened is refreshed.
     */
    private void addConnection(GroupDetailData.Member item, int position) {
        ServiceLocator.get().need(MyConnection.class).addConnection(getContext(), item.getUserId(), new ResponseCallback<CommonResponse>() {
            @Override
            public void response(CommonResponse response) {
                // If the fragment was detached while the request was in flight, nothing is
                // touched: the progress view stays and the flag is not changed.
                if (getActivity() == null) return;
                dismissProgressView();
                if (item != null && !"1".equals(item.getFavorite())) {
                    item.setFavorite("1");
                } else {
                    item.setFavorite("0");
                }
                // The stored entry is replaced first so that notifyItemChanged redraws the row
                // with the new flag.
                adapter.updateListItemData(position, item);
                adapter.notifyItemChanged(position);
            }

            @Override
            public void failure(String errorMessage) {
                if (getActivity() == null) return;
                dismissProgressView();
                // Shows the server's message with only an OK button; the empty string is passed as
                // the other button label.
                Utils.showAlertMessage(getContext(), errorMessage, "", getString(R.string.ok), null, null);
            }

            @Override
            public void error(Throwable throwable) {
                if (getActivity() == null) return;
                dismissProgressView();
                // Utils turns the throwable into readable text before the same single-button alert
                // is shown.
                String errorString = Utils.getErrorMessage(getContext(), throwable);
                Utils.showAlertMessage(getContext(), errorString, "", getString(R.string.ok), null, null);
            }
        });
    }
}
