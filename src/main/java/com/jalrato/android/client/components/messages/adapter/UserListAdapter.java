/*
 * Supplies user rows (avatar and full name) to an AdapterView through ArrayAdapter, but keeps its
 * own userList and overrides getCount, getItem and getView to read from that list instead.
 * setUserList swaps the list in. The Filter returned by getFilter hands the whole current list
 * back for any non-null query, so filtering only triggers a refresh or an invalidation.
 */
package com.jalrato.android.client.components.messages.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalrato.android.R;
import com.jalrato.android.client.helper.ImageLoader;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.components.login.model.UserData;

import java.util.ArrayList;
import java.util.List;

public class UserListAdapter extends ArrayAdapter<UserData> implements Filterable {

    private List<UserData> userList;
    private Context context;
    /**
     * As with any Filter, performFiltering runs off the UI thread and publishResults runs on it.
     * The result count decides between notifyDataSetChanged and notifyDataSetInvalidated.
     */
    private Filter userFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults filterResults = new FilterResults();
            // A null query yields empty results with count 0, which leads to
            // notifyDataSetInvalidated.
            if (charSequence != null) {
                filterResults.values = userList;
                filterResults.count = userList.size();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            if (filterResults != null && filterResults.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    };

    public UserListAdapter(@NonNull Context context, int resource) {
        super(context, resource);
        this.context = context;
        this.userList = new ArrayList<>();
    }

    /**
     * Empties the current list object before taking the new reference, so the previously set list
     * is cleared for anyone still holding it, and passing the same list again leaves it empty. No
     * notify call is made.
     */
    public void setUserList(List<UserData> list) {
        this.userList.clear();
        this.userList = list;
    }

    @Override
    public int getCount() {
        // Requires that setUserList was not given null, because the list is read without a check.
        return userList.size();
    }

    @Nullable
    @Override
    public UserData getItem(int i) {
        return userList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids do not follow a user when the list changes.
        return i;
    }

    @NonNull
    @Override
    public View getView(final int i, @Nullable View view, @NonNull ViewGroup viewGroup) {

        try {
            // Inflates only when no recycled view is passed in; a recycled row is refilled below.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(com.jalrato.android.R.layout.user_list_row,
                        viewGroup,
                        false);
            }

            final UserData item = getItem(i);
            if (item != null) {
                ImageLoader imageLoader = new ImageLoader();
                ImageView imageProfile = view.findViewById(R.id.imageProfile);
                TextView tvName = view.findViewById(R.id.tvName);

                String profileUrl = getImageUrl(item);
                // Uses loadImage here, not the circular variant that the other adapters call.
                imageLoader.loadImage(context, profileUrl, imageProfile);

                tvName.setText(getFullName(item));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public Filter getFilter() {
        return userFilter;
    }

    /**
     * Avatars containing "http" or "www" are used as they are. Otherwise "images" or "/users" get
     * the base URL and anything else the image base URL. A null item or empty avatar gives "".
     */
    private String getImageUrl(UserData item) {
        String profileUrl = "";
        if (item != null && !TextUtils.isEmpty(item.getAvatar())) {
            profileUrl = item.getAvatar();
            if (!profileUrl.contains("http") && !profileUrl.contains("www")
                    && (profileUrl.contains("images") || profileUrl.contains("/users"))) {
                profileUrl = Utils.getBaseURL(context) + profileUrl;
            } else if (profileUrl.contains("http") || profileUrl.contains("www")) {
                // already an absolute URL, used as is
            } else {
                profileUrl = Utils.getImageBaseURL(context) + profileUrl;
            }
        }
        return profileUrl;
    }

    /**
     * Expects a non-null item, which getView ensures. Non-empty parts are joined with single
     * spaces, so a middle name "Kay" alone gives "Kay", and no names at all give "".
     */
    private String getFullName(UserData item) {
        String fullName = "";

        String firstName = item.getFirstName();
        String middleName = item.getMiddleName();
        String lastName = item.getLastName();

        if (!TextUtils.isEmpty(firstName)) {
            fullName = firstName;
        }

        if (!TextUtils.isEmpty(middleName)) {
            fullName = fullName.isEmpty() ? middleName : fullName.concat(" " + middleName);
        }

        if (!TextUtils.isEmpty(lastName)) {
            fullName = fullName.isEmpty() ? lastName : fullName.concat(" " + lastName);
        }

        return fullName;
    }
}
