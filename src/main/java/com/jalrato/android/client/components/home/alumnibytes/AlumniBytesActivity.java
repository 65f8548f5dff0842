/*
 * Shows alumni entries in a two-column grid that loads one page at a time from the AlumniBytes
 * service found through ServiceLocator. onCreate shows a full-screen progress view and asks for
 * page 1. After that, the scroll listener asks for the next page until the list reaches the
 * server's total. Page 1 is stored as alumniBytesData, and later pages are added with addAll to
 * that object's list. setAdapter builds the adapter once and afterwards only calls
 * notifyDataSetChanged. Tapping a cell opens a detail dialog. An error on page 1 shows an alert,
 * and dismissing it closes the screen.
 */
package com.jalrato.android.client.components.home.alumnibytes;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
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
import com.jalrato.android.server.components.home.alumnibytes.api.AlumniBytes;
import com.jalrato.android.server.components.home.alumnibytes.model.AlumniBytesData;
import com.jalrato.android.server.services.ServiceLocator;

public class AlumniBytesActivity extends MenuActivity implements View.OnClickListener {
    private TextView tvScreenTitle, tvNoData;
    private ImageView backBtn, rightIcon;
    private RecyclerView recyclerView;
    /**
     * Null until page 1 answers. Its list collects every loaded page, and its total is what stops
     * the paging.
     */
    private AlumniBytesData alumniBytesData;
    public static final String TAG = "AlumniBytesActivity";
    /**
     * The last page asked for, counting from 1. Load-more adds one before each request, and a
     * failed request for a later page takes it back by one.
     */
    private int page = 1;
    /**
     * Built only when a response actually has items. While page 1 is empty it stays null, so the
     * no-data label stays visible.
     */
    private AlumniBytesAdapter adapter;

    @Override
    protected int getContentViewId() {
        return R.layout.notable_alumni_layout;
    }

    @Override
    protected int getNavigationMenuItemId() {
        return R.id.layoutMore;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();

        // The full-screen progress view is used for page 1 only. Later pages use the small loader
        // that showItemLoader switches.
        showProgressView(getString(R.string.loading));
        getAlumniBytes(page);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void init() {
        tvScreenTitle = findViewById(R.id.screen_title);
        tvScreenTitle.setText(R.string.alumniBytes);

        backBtn = findViewById(R.id.back_btn);

        rightIcon = findViewById(R.id.right_icon);
        rightIcon.setImageResource(R.drawable.icon_message);


        tvNoData = findViewById(R.id.tvNoData);
        tvNoData.setText(R.string.noDataFound);

        recyclerView = findViewById(R.id.recyclerView);
        // Two columns. The adapter uses this count when it decides which cells hide their vertical
        // divider.
        final GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(mLayoutManager);

        backBtn.setOnClickListener(this);

        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // Ignores scrolling that happens before page 1 has been stored.
                if (alumniBytesData == null) return;
                // Stop paging once every item reported by the server is loaded
                if (alumniBytesData.getAlumniBytes().getAlumniBytesList().size() >= alumniBytesData.getAlumniBytes().getTotal()) {
                    return;
                }
                // For example, with 20 items held and a total of 45, page goes from 1 to 2 and
                // page 2 is requested. Once the list holds 45, the check above returns early.
                showItemLoader(true);
                page = page + 1;
                getAlumniBytes(page);
            }
        });
    }

    private void showItemLoader(boolean isVisible) {
        if (isVisible)
            findViewById(R.id.item_progress_bar).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.item_progress_bar).setVisibility(View.GONE);
    }

    /**
     * If page 1 has no items, only the no-data label is shown and the adapter stays null, so a
     * later call can still build it. Once the adapter exists, each call only refreshes the grid to
     * show items that were added.
     */
    private void setAdapter() {
        if (recyclerView == null) return;
        if (adapter == null) {
            if (alumniBytesData == null || alumniBytesData.getAlumniBytes() == null
                    || alumniBytesData.getAlumniBytes().getAlumniBytesList().size() <= 0) {
                tvNoData.setVisibility(View.VISIBLE);
                return;
            }
            tvNoData.setVisibility(View.GONE);
            adapter = new AlumniBytesAdapter(this, alumniBytesData.getAlumniBytes().getAlumniBytesList(),
                    new AlumniBytesAdapter.AlumniByteClickListener() {
                        @Override
                        public void onAlumniByteClick(AlumniBytesData.AlumniBytes alumniBytes) {
                            showAlumniDialog(alumniBytes);
                        }
                    });
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back button is registered with this listener.
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }

    /**
     * Builds a new untitled dialog on every tap and fills it from the tapped item. It does nothing
     * when the item is null.
     */
    private void showAlumniDialog(AlumniBytesData.AlumniBytes item) {
        if (item == null) return;
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, android.R.color.transparent)));
        dialog.setContentView(R.layout.alumni_dialog_layout);
        final ImageView cancelIcon = dialog.findViewById(R.id.cancelIcon);
        final ImageView image = dialog.findViewById(R.id.image);
        final TextView tvName = dialog.findViewById(R.id.tvName);
        final TextView tvDesignation = dialog.findViewById(R.id.tvDesignation);
        final TextView tvCompany = dialog.findViewById(R.id.tvCompany);
        final TextView tvLocation = dialog.findViewById(R.id.tvLocation);
        final TextView tvDesc = dialog.findViewById(R.id.tvDesc);

        new ImageLoader().loadCircularImage(this, getImageUrl(item), image);
        tvName.setText(TextUtils.isEmpty(item.getName()) ? "" : item.getName());
        tvDesignation.setText(TextUtils.isEmpty(item.getDesignation()) ? "" : item.getDesignation());
        tvCompany.setText(TextUtils.isEmpty(item.getCompanyName()) ? "" : item.getCompanyName());
        tvLocation.setText(TextUtils.isEmpty(item.getLocation()) ? "" : item.getLocation());

        if (TextUtils.isEmpty(item.getDescription())) {
            tvDesc.setText("");
        } else {
            // The description is read as HTML markup rather than as plain text.
            tvDesc.setText(Html.fromHtml(item.getDescription()));
        }

        cancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // Relative image paths are resolved against the site or the image base URL
    private String getImageUrl(AlumniBytesData.AlumniBytes item) {
        // The checks look for the substrings anywhere in the path. For example, "/users/a.png"
        // gets the site base URL in front, and "a.png" gets the image base URL in front. A value
        // containing "http" or "www" is left unchanged, and an empty image gives "".
        String urlImage = "";
        if (!TextUtils.isEmpty(item.getImage())) {
            urlImage = item.getImage();
            if ((urlImage.contains("images") || urlImage.contains("/users"))
                    && !urlImage.contains("http") && !urlImage.contains("www")) {
                urlImage = Utils.getBaseURL(this) + urlImage;
            } else if (!urlImage.contains("http") && !urlImage.contains("www")) {
                urlImage = Utils.getImageBaseURL(this) + urlImage;
            }
        }
        return urlImage;
    }

    /**
     * The callbacks compare the captured page parameter, not the field, so each response knows
     * which page it answers even after the field has moved on.
     */
    private void getAlumniBytes(final int page) {
        ServiceLocator.get().need(AlumniBytes.class)
                .getAlumniBytes(this, page, new ResponseCallback<AlumniBytesData>() {
                    @Override
                    public void response(AlumniBytesData alumniBytesData) {
                        dismissProgressView();
                        showItemLoader(false);
                        // Page 1 replaces the stored data. Any later page is added onto the list
                        // already held.
                        if(page==1)
                            AlumniBytesActivity.this.alumniBytesData = alumniBytesData;
                        else
                            addAlumniDataList(alumniBytesData);
                        setAdapter();
                    }

                    @Override
                    public void failure(String errorMessage) {
                        dismissProgressView();
                        showItemLoader(false);
                        // Only a first-page failure shows an alert, and dismissing it closes the
                        // screen because there is nothing to display. Failures on later pages hide
                        // the loaders and step the page counter back so the page is asked for again.
                        if (page > 1) AlumniBytesActivity.this.page = page - 1;
                        if (page == 1)
                            Utils.showAlertMessage(AlumniBytesActivity.this, errorMessage, "", getString(R.string.ok), null,
                                    new DialogClickListener() {
                                        @Override
                                        public void onClick(Dialog dialog) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    });
                    }

                    @Override
                    public void error(Throwable error) {
                        // This handles a thrown error the same way as failure(), except that the
                        // alert text is built from the Throwable by Utils.getErrorMessage.
                        dismissProgressView();
                        showItemLoader(false);
                        if (page > 1) AlumniBytesActivity.this.page = page - 1;
                        if (page == 1) {
                            String errorMsg = Utils.getErrorMessage(AlumniBytesActivity.this, error);
                            Utils.showAlertMessage(AlumniBytesActivity.this, errorMsg, "", getString(R.string.ok), null,
                                    new DialogClickListener() {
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

    private void addAlumniDataList(AlumniBytesData data) {
        // A later page that arrives while page 1 was never stored is dropped, because there is no
        // list to add it to.
        if (data == null || alumniBytesData==null) return;
        alumniBytesData.getAlumniBytes().getAlumniBytesList().addAll(data.getAlumniBytes().getAlumniBytesList());

    }
}
