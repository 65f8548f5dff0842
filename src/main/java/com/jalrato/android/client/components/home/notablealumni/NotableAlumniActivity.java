/*
 * Shows notable alumni in a two-column grid, fetched page by page from the NotableAlumni service.
 * onCreate loads page 1 behind a progress view; each time the scroll listener's onLoadMore runs,
 * the next page is requested while the loaded count is below the reported total. Replies land in
 * one shared NotableAlumniData: page 1 replaces it, later pages are appended to its list, and
 * setAdapter either builds the adapter over that same list or just notifies it. Tapping a card's
 * button opens a dialog with that alumnus's details, and a failed first page ends in an alert that
 * closes the screen.
 */
package com.jalrato.android.client.components.home.notablealumni;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrato.android.R;
import com.jalrato.android.app.MenuActivity;
import com.jalrato.android.client.common.EndlessRecyclerOnScrollListener;
import com.jalrato.android.client.helper.ImageLoader;
import com.jalrato.android.client.utils.DialogClickListener;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.components.home.notablealumni.api.NotableAlumni;
import com.jalrato.android.server.components.home.notablealumni.model.NotableAlumniData;
import com.jalrato.android.server.services.ServiceLocator;

public class NotableAlumniActivity extends MenuActivity implements View.OnClickListener {

    public static final String TAG = NotableAlumniActivity.class.getSimpleName();

    private TextView tvScreenTitle;
    private ImageView backBtn;
    private ImageView rightIcon;
    private TextView tvNoData;

    private RecyclerView recyclerView;
    /**
     * Last requested page, starting at 1; it is advanced before each next-page request and stepped
     * back when that request fails.
     */
    private int page = 1;
    /**
     * Holds the first page's reply; later pages grow its list in place, and the adapter reads that
     * same list object.
     */
    private NotableAlumniData notableAlumniData;
    /**
     * Stays null until a non-empty first page arrives, so setAdapter creates it exactly once.
     */
    private NotableAlumniAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();

        // The full-screen progress view covers only the first load; later pages use the small item
        // loader instead.
        showProgressView(getString(R.string.loading));
        getNotableAlumni(page);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.notable_alumni_layout;
    }

    @Override
    protected int getNavigationMenuItemId() {
        return R.id.layoutHome;
    }

    private void init() {
        tvScreenTitle = findViewById(R.id.screen_title);
        tvScreenTitle.setText(R.string.notableAlumni);

        backBtn = findViewById(R.id.back_btn);
        rightIcon = findViewById(R.id.right_icon);
        rightIcon.setImageResource(R.drawable.icon_notable_alumni);

        tvNoData = findViewById(R.id.tvNoData);
        tvNoData.setText(R.string.noDataFound);

        recyclerView = findViewById(R.id.recyclerView);
        // Two columns; NotableAlumniAdapter hides its vertical line on odd positions, which in
        // this grid are the right-hand cells.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);

        backBtn.setOnClickListener(this);

        // A page is requested only when data exists and fewer items are loaded than the total.
        // Example: with a total of 25 and 10 items per reply, page 2 is fetched at 10 loaded, page
        // 3 at 20, and once 25 are loaded further calls do nothing.
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                if (notableAlumniData != null) {
                    if (notableAlumniData.getNotableAlumni().getNotableAlumniList().size() < notableAlumniData.getNotableAlumni().getTotal()) {
                        showItemLoader(true);
                        // Pre-increment: the field moves to the new page before the request
                        // starts, so the request and the counter carry the same number.
                        getNotableAlumni(++page);
                    }
                }
            }
        });
    }

    /**
     * Shows or hides the small loader view used while a later page is loading.
     */
    private void showItemLoader(boolean flag) {
        if (flag) {
            findViewById(R.id.item_progress_bar).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.item_progress_bar).setVisibility(View.GONE);
        }
    }

    private void setAdapter() {
        if (recyclerView == null) return;

        // The adapter keeps a reference to notableAlumniData's list, so after later pages are
        // appended a notifyDataSetChanged is enough to show them.
        if (adapter == null) {
            // An empty or missing first page shows the no-data text and leaves adapter null, so a
            // later call can still create it.
            if (notableAlumniData != null && notableAlumniData.getNotableAlumni() != null && notableAlumniData.getNotableAlumni().getNotableAlumniList().size() > 0) {
                tvNoData.setVisibility(View.GONE);

                adapter = new NotableAlumniAdapter(NotableAlumniActivity.this, notableAlumniData.getNotableAlumni().getNotableAlumniList(), new NotableAlumniAdapter.NotableAlumniClickListener() {
                    @Override
                    public void onNotableAlumniClick(NotableAlumniData.NotableAlumni item) {
                        showAlumniDialog(item);
                    }
                });
                recyclerView.setAdapter(adapter);
            } else {
                tvNoData.setVisibility(View.VISIBLE);
            }
        } else {
            // Notifying the whole set rather than the inserted range makes every visible card
            // rebind.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_btn) {
            finish();
        }
    }

    /**
     * Builds a new Dialog on each tap; nothing keeps a reference to it, and its cancel icon
     * dismisses it.
     */
    private void showAlumniDialog(final NotableAlumniData.NotableAlumni item) {
        if (item == null) return;

        final Dialog dialog = new Dialog(NotableAlumniActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With a transparent window background only the content of alumni_dialog_layout is drawn,
        // without the default dialog backdrop.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(NotableAlumniActivity.this, android.R.color.transparent)));
        dialog.setContentView(R.layout.alumni_dialog_layout);

        RelativeLayout rootLayout = dialog.findViewById(R.id.rootLayout);
        ImageView cancelIcon = dialog.findViewById(R.id.cancelIcon);
        ImageView image = dialog.findViewById(R.id.image);
        TextView tvName = dialog.findViewById(R.id.tvName);
        TextView tvDesignation = dialog.findViewById(R.id.tvDesignation);
        TextView tvCompany = dialog.findViewById(R.id.tvCompany);
        TextView tvLocation = dialog.findViewById(R.id.tvLocation);
        TextView tvDesc = dialog.findViewById(R.id.tvDesc);

        // The root's existing layout params are edited in place before show, so the
        // title_bar_height top margin applies when the dialog is first laid out; the cast expects
        // the root to sit in a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
        params.topMargin = (int) getResources().getDimension(R.dimen.title_bar_height);

        new ImageLoader().loadCircularImage(NotableAlumniActivity.this, getImageUrl(item), image);
        tvName.setText(TextUtils.isEmpty(item.getName()) ? "" : item.getName());
        tvDesignation.setText(TextUtils.isEmpty(item.getDesignation()) ? "" : item.getDesignation());
        tvCompany.setText(TextUtils.isEmpty(item.getCompanyName()) ? "" : item.getCompanyName());
        tvLocation.setText(TextUtils.isEmpty(item.getLocation()) ? "" : item.getLocation());
        // The bio is parsed as HTML so its tags become styling; an empty or null bio shows
        // nothing.
        tvDesc.setText(!TextUtils.isEmpty(item.getBio()) ? Html.fromHtml(item.getBio()) : "");

        cancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Example: "profile/images/x.jpg" gets the prefix from Utils.getBaseURL, "x.jpg" gets the
     * prefix from Utils.getImageBaseURL, and any value containing "http" or "www" is returned as
     * is; an empty or null image gives "".
     */
    private String getImageUrl(NotableAlumniData.NotableAlumni item) {
        String imageUrl = "";
        if (!TextUtils.isEmpty(item.getImage())) {
            imageUrl = item.getImage();
            if (!imageUrl.contains("http") && !imageUrl.contains("www")
                    && (imageUrl.contains("images") || imageUrl.contains("/users"))) {
                imageUrl = Utils.getBaseURL(NotableAlumniActivity.this) + imageUrl;
            } else if (!imageUrl.contains("http") && !imageUrl.contains("www")) {
                imageUrl = Utils.getImageBaseURL(NotableAlumniActivity.this) + imageUrl;
            }
        }

        return imageUrl;
    }

    /**
     * The parameter page shadows the field, so the callbacks compare it with
     * NotableAlumniActivity.this.page to tell this request's page from the current counter.
     */
    private void getNotableAlumni(final int page) {
        NotableAlumni notableAlumni = ServiceLocator.get().need(NotableAlumni.class);
        notableAlumni.getNotableAlumni(NotableAlumniActivity.this, page, new ResponseCallback<NotableAlumniData>() {
            @Override
            public void response(NotableAlumniData data) {
                // Both loaders are hidden on every outcome, since either one may be showing
                // depending on which page was asked for.
                dismissProgressView();
                showItemLoader(false);

                // Page 1 replaces any held data, and later pages are merged into it. Example: page
                // 1 with 10 items and then page 2 with 10 leave one list of 20 that the adapter
                // already points to.
                if (page == 1) {
                    notableAlumniData = data;
                } else {
                    addAlumniDataList(data);
                }

                setAdapter();
            }

            @Override
            public void failure(String error) {
                dismissProgressView();
                showItemLoader(false);

                // Rolling back only while the counter still equals this request's page keeps a
                // newer request's number intact; after the rollback the next onLoadMore asks for
                // the same page again.
                if (page > 1 && NotableAlumniActivity.this.page == page) NotableAlumniActivity.this.page = page - 1;
                // Only a failed first page shows an alert, and dismissing it closes the screen. A
                // failed later page hides the item loader and steps the page counter back.
                if (page == 1) {
                    Utils.showAlertMessage(NotableAlumniActivity.this, error, "",
                            getString(R.string.ok), null, new DialogClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                }
            }

            @Override
            public void error(Throwable error) {
                dismissProgressView();
                showItemLoader(false);

                if (page > 1 && NotableAlumniActivity.this.page == page) NotableAlumniActivity.this.page = page - 1;
                if (page == 1) {
                    // Same handling as failure, except the alert text is derived from the
                    // Throwable by Utils.getErrorMessage.
                    String msg = Utils.getErrorMessage(NotableAlumniActivity.this, error);
                    Utils.showAlertMessage(NotableAlumniActivity.this, msg, "",
                            getString(R.string.ok), null, new DialogClickListener() {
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
     * Appends the new page's items to the list the adapter already shows; if either side is null
     * nothing is added, and setAdapter still runs afterwards.
     */
    private void addAlumniDataList(NotableAlumniData data) {
        if (data == null || notableAlumniData == null) return;
        notableAlumniData.getNotableAlumni().getNotableAlumniList().addAll(data.getNotableAlumni().getNotableAlumniList());
    }

}
