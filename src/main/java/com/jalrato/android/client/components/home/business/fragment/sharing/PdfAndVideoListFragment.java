/*
 * Shows one of three paged lists (resource guides, business plan templates or videos), chosen by
 * the type string in the fragment arguments. onCreate reads the type and requests page 1 through
 * the Business service. Each callback either stores page 1 or appends a later page into the stored
 * data, then calls setAdapter, which builds the ListAdapter once and afterwards only refreshes it.
 * The scroll listener asks for the next page while fewer items are held than the server's total.
 * The shared page counter is stepped back when a later page fails. The adapter's click callbacks
 * open ReaderActivity with a document URL, or hand a video URL to an ACTION_VIEW intent.
 */
package com.jalrato.android.client.components.home.business.fragment.sharing;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrato.android.R;
import com.jalrato.android.app.BaseFragment;
import com.jalrato.android.client.common.EndlessRecyclerOnScrollListener;
import com.jalrato.android.client.common.SimpleDividerItemDecoration;
import com.jalrato.android.client.components.home.achievement.activity.ReaderActivity;
import com.jalrato.android.client.components.home.business.activity.BusinessActivity;
import com.jalrato.android.client.components.home.business.activity.KnowledgeSharingActivity;
import com.jalrato.android.client.components.home.business.adapter.ListAdapter;
import com.jalrato.android.client.utils.DialogClickListener;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.components.home.buniness.api.Business;
import com.jalrato.android.server.components.home.buniness.model.BusinessPlanData;
import com.jalrato.android.server.components.home.buniness.model.ResourceGuideData;
import com.jalrato.android.server.components.home.buniness.model.VideoData;
import com.jalrato.android.server.services.ServiceLocator;

public class PdfAndVideoListFragment extends BaseFragment {
    /**
     * Tag under which KnowledgeSharingFragment adds this fragment.
     */
    public static final String TAG = "PdfAndVideoListFragment";

    /**
     * Localized title text taken from the arguments. It is matched against the resource_guides,
     * business_plan_templates_title and videos strings to choose the request, the header and the
     * adapter list. A missing or unmatched value leaves the screen without data.
     */
    private String type;
    private TextView tvHeader, tvNoData;
    private RecyclerView recyclerView;
    /**
     * Last page requested, starting at 1. onLoadMore increments it before each request and the
     * failure and error callbacks may step it back. A page 1 response replaces the stored data,
     * while later pages are appended.
     */
    private int page = 1;

    /**
     * Only the field matching type is ever filled, because each type calls only its own request,
     * so the other two stay null.
     */
    private ResourceGuideData resourceGuideData;
    private BusinessPlanData businessPlanData;
    private VideoData videoData;

    /**
     * Created once, on the first non-empty result; later loads only notify it.
     */
    private ListAdapter adapter;

    public PdfAndVideoListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here, before the view exists, because loadData needs type straight
        // away. Without arguments type stays null and no request is sent.
        Bundle argument = getArguments();
        if (argument != null) {
            type = argument.getString("ARG_KNOWLEDGE_SHARING_TYPE");
        }

        // The first request starts before onViewCreated. If its response arrives before the view
        // exists, setAdapter returns early because recyclerView is still null.
        loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pdf_video_list, container, false);
    }

    @Override
    public void onDestroy() {
        // The host may be either activity, so each is checked before casting. The title goes back
        // to the knowledge sharing heading of the screen below.
        if (getActivity() instanceof BusinessActivity) {
            ((BusinessActivity) getActivity()).setScreenTitle(getString(R.string.knowledge_sharing));
        } else if (getActivity() instanceof KnowledgeSharingActivity) {
            ((KnowledgeSharingActivity) getActivity()).setScreenTitle(getString(R.string.knowledge_sharing));
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The type string also serves as the screen title.
        if (getActivity() instanceof BusinessActivity) {
            ((BusinessActivity) getActivity()).setScreenTitle(type);
        } else if (getActivity() instanceof KnowledgeSharingActivity) {
            ((KnowledgeSharingActivity) getActivity()).setScreenTitle(type);
        }
        tvHeader = view.findViewById(R.id.tvHeader);

        // Vertical list with a divider drawn between rows.
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getContext()));

        tvNoData = view.findViewById(R.id.tvNoData);
        tvNoData.setText(R.string.noDataFound);

        // Sets the explanatory header line for the type. It needs tvHeader, so it runs after the
        // lookups above.
        updateScreen();

        // Each branch asks for the next page only once the first page's data exists and while the
        // held list is shorter than the server total. For example, 10 items held of a total of 25
        // requests page 2, while 25 of 25 requests nothing.
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                if (!TextUtils.isEmpty(type)) {
                    if (type.equals(getString(R.string.resource_guides))) {
                        if (resourceGuideData != null && resourceGuideData.getBusinessResource().getResourceGuideList().size() < resourceGuideData.getBusinessResource().getTotal()) {
                            showItemLoader(true);
                            // page is incremented before the call so the callback receives the new
                            // number. If that request fails, the callback decrements it again.
                            getResourceGuides(++page);
                        }
                    } else if (type.equals(getString(R.string.business_plan_templates_title))) {
                        if (businessPlanData != null && businessPlanData.getBusinessPlan().getBusinessPlanList().size() < businessPlanData.getBusinessPlan().getTotal()) {
                            showItemLoader(true);
                            getBusinessPlan(++page);
                        }
                    } else if (type.equals(getString(R.string.videos))) {
                        if (videoData != null && videoData.getBusinessVideo().getVideoList().size() < videoData.getBusinessVideo().getTotal()) {
                            showItemLoader(true);
                            getBusinessVideos(++page);
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows the blocking progress view for the first page. Every callback path dismisses it while
     * the fragment is attached, whether the request succeeds or fails.
     */
    private void loadData() {
        showProgressView(getString(R.string.loading));
        // Dispatches on type to the matching request for the current page, which is 1 when called
        // from onCreate.
        if (!TextUtils.isEmpty(type)) {
            if (type.equals(getString(R.string.resource_guides))) {
                getResourceGuides(page);
            } else if (type.equals(getString(R.string.business_plan_templates_title))) {
                getBusinessPlan(page);
            } else if (type.equals(getString(R.string.videos))) {
                getBusinessVideos(page);
            }
        }
    }

    private void updateScreen() {
        // Only the three known types set the header; any other value leaves the layout's own text.
        if (!TextUtils.isEmpty(type)) {
            if (type.equals(getString(R.string.resource_guides))) {
                tvHeader.setText(R.string.access_informative_documents);
            } else if (type.equals(getString(R.string.business_plan_templates_title))) {
                tvHeader.setText(R.string.view_and_download_templates);
            } else if (type.equals(getString(R.string.videos))) {
                tvHeader.setText(R.string.watch_videos_to_learn_more);
            }
        }
    }

    /**
     * Toggles the small progress bar used for later pages, which is separate from the blocking
     * progress view of page 1. It does nothing once the view is gone, since callbacks can arrive
     * after the view is destroyed.
     */
    private void showItemLoader(boolean isShow) {
        if (getView() == null) {
            return;
        }
        if (isShow) {
            getView().findViewById(R.id.item_progress_bar).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.item_progress_bar).setVisibility(View.GONE);
        }
    }

    private void setAdapter() {
        // Returns while no view has been created yet; data stored before then is not shown by this
        // call.
        if (recyclerView == null) {
            return;
        }

        // The first call builds the adapter. Later calls only refresh it, since later pages are
        // appended into the list objects handed to the adapter below.
        if (adapter == null) {
            // All three data slots are tested without looking at type. Since only one is ever
            // filled, this amounts to "no items for the current type". The adapter stays null in
            // that case, so a later call tries again.
            if ((resourceGuideData == null || resourceGuideData.getBusinessResource() == null || resourceGuideData.getBusinessResource().getResourceGuideList().size() <= 0) &&
                    (businessPlanData == null || businessPlanData.getBusinessPlan() == null || businessPlanData.getBusinessPlan().getBusinessPlanList().size() <= 0) &&
                    (videoData == null || videoData.getBusinessVideo() == null || videoData.getBusinessVideo().getVideoList().size() <= 0)) {
                tvNoData.setVisibility(View.VISIBLE);
                return;
            }
            tvNoData.setVisibility(View.GONE);

            // The adapter also receives type, and the listener below handles item clicks for all
            // three kinds.
            adapter = new ListAdapter(getContext(), type, new ListAdapter.ListItemClickListener() {
                @Override
                public void onResourceGuideClick(ResourceGuideData.ResourceGuide resourceGuide) {
                    Intent readerIntent = new Intent(getActivity(), ReaderActivity.class);
                    // The title extra is whatever Utils.getFileExtension returns for the file
                    // path, and the URL extra is built by getPdfUrl.
                    String docName = Utils.getFileExtension(resourceGuide.getFile());
                    readerIntent.putExtra("TITLE", docName);
                    readerIntent.putExtra("EXTRA_PDF_URL", getPdfUrl(resourceGuide));
                    startActivity(readerIntent);
                }

                @Override
                public void onBusinessPlanClick(BusinessPlanData.BusinessPlan businessPlan) {
                    Intent readerIntent = new Intent(getActivity(), ReaderActivity.class);
                    String docName = Utils.getFileExtension(businessPlan.getFile());
                    readerIntent.putExtra("TITLE", docName);
                    readerIntent.putExtra("EXTRA_PDF_URL", getPdfUrl(businessPlan));
                    startActivity(readerIntent);
                }

                @Override
                public void onVideoClick(VideoData.Video video) {
                    // A null video or an empty URL shows an alert instead of starting an intent
                    // with no data.
                    if (video != null && !TextUtils.isEmpty(video.getUrl())) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(video.getUrl()));
                        startActivity(i);
                    } else {
                        Utils.showAlertMessage(getContext(), getString(R.string.invalid_video_url), "", getString(R.string.ok), null, null);
                    }
                }
            });

            // The list handed over must match type. The matching data field is non-null here,
            // because the emptiness check above passed only if that type's list had items.
            if (!TextUtils.isEmpty(type)) {
                if (type.equals(getString(R.string.resource_guides))) {
                    adapter.setResourceGuideDataList(resourceGuideData.getBusinessResource().getResourceGuideList());
                } else if (type.equals(getString(R.string.business_plan_templates_title))) {
                    adapter.setBusinessPlanDataList(businessPlanData.getBusinessPlan().getBusinessPlanList());
                } else if (type.equals(getString(R.string.videos))) {
                    adapter.setVideoDataList(videoData.getBusinessVideo().getVideoList());
                }
            }

            recyclerView.setAdapter(adapter);
        } else {
            // New items were already appended in place by the add methods, so a full refresh is
            // enough.
            adapter.notifyDataSetChanged();
        }
    }

    private void openDocument(String url) throws ActivityNotFoundException {
        MimeTypeMap map = MimeTypeMap.getSingleton();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        map.getMimeTypeFromExtension(url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    // get Resource Guides
    private void getResourceGuides(final int page) {
        // Fetches one page of resource guides. Page 1 replaces resourceGuideData, later pages are
        // appended, and setAdapter then shows or refreshes the list.
        ServiceLocator.get()
                .need(Business.class)
                .getResourceGuides(getContext(), page, new ResponseCallback<ResourceGuideData>() {
                    @Override
                    public void response(ResourceGuideData data) {
                        // A callback arriving after the fragment has left its activity is dropped,
                        // since getString, getContext and the view lookups below need an attached
                        // fragment.
                        if (getActivity() == null) return;
                        // Both indicators are hidden on every outcome, since either may be showing
                        // depending on which page was requested.
                        dismissProgressView();
                        showItemLoader(false);
                        if (page == 1) {
                            resourceGuideData = data;
                        } else {
                            addResourceGuideDataList(data);
                        }
                        setAdapter();
                    }

                    @Override
                    public void failure(String errorMessage) {
                        if (getActivity() == null) return;
                        dismissProgressView();
                        showItemLoader(false);
                        // Only a failed first page is reported. Dismissing the alert pops this
                        // fragment, since there is nothing to show. Failures of later pages are
                        // silent, keep the items already loaded and step the page counter back so
                        // the page is asked for again.
                        if (page == 1) {
                            Utils.showAlertMessage(getContext(), errorMessage, "", getString(R.string.ok), null, new DialogClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                    getActivity().getSupportFragmentManager().popBackStack();
                                }
                            });
                        } else if (PdfAndVideoListFragment.this.page == page) {
                            PdfAndVideoListFragment.this.page--;
                        }
                    }

                    @Override
                    public void error(Throwable throwable) {
                        if (getActivity() == null) return;
                        dismissProgressView();
                        showItemLoader(false);
                        if (page == 1) {
                            // The exception is first turned into a readable message, then handled
                            // like a failure.
                            String message = Utils.getErrorMessage(getContext(), throwable);
                            Utils.showAlertMessage(getContext(), message, "", getString(R.string.ok), null, new DialogClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                    getActivity().getSupportFragmentManager().popBackStack();
                                }
                            });
                        } else if (PdfAndVideoListFragment.this.page == page) {
                            PdfAndVideoListFragment.this.page--;
                        }
                    }
                });
    }

    // get Business Plan
    private void getBusinessPlan(final int page) {
        // Same flow as getResourceGuides, for business plan templates stored in businessPlanData.
        ServiceLocator.get()
                .need(Business.class)
                .getBusinessPlan(getContext(), page, new ResponseCallback<BusinessPlanData>() {
                    @Override
                    public void response(BusinessPlanData data) {
                        if (getActivity() == null) return;
                        dismissProgressView();
                        showItemLoader(false);
                        if (page == 1) {
                            businessPlanData = data;
                        } else {
                            addBusinessPlanDataList(data);
                        }
                        setAdapter();
                    }

                    @Override
                    public void failure(String errorMessage) {
                        if (getActivity() == null) return;
                        dismissProgressView();
                        showItemLoader(false);
                        // Same first-page alert and back-stack pop, or page step-back, as in
                        // getResourceGuides.
                        if (page == 1) {
                            Utils.showAlertMessage(getContext(), errorMessage, "", getString(R.string.ok), null, new DialogClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                    getActivity().getSupportFragmentManager().popBackStack();
                                }
                            });
                        } else if (PdfAndVideoListFragment.this.page == page) {
                            PdfAndVideoListFragment.this.page--;
                        }
                    }

                    @Override
                    public void error(Throwable throwable) {
                        if (getActivity() == null) return;
                        dismissProgressView();
                        showItemLoader(false);
                        if (page == 1) {
                            String message = Utils.getErrorMessage(getContext(), throwable);
                            Utils.showAlertMessage(getContext(), message, "", getString(R.string.ok), null, new DialogClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                    getActivity().getSupportFragmentManager().popBackStack();
                                }
                            });
                        } else if (PdfAndVideoListFragment.this.page == page) {
                            PdfAndVideoListFragment.this.page--;
                        }
                    }
                });
    }

    // get videos
    private void getBusinessVideos(final int page) {
        // Same flow as getResourceGuides, for videos stored in videoData.
        ServiceLocator.get()
                .need(Business.class)
                .getBusinessVideos(getContext(), page, new ResponseCallback<VideoData>() {
                    @Override
                    public void response(VideoData data) {
                        if (getActivity() == null) return;
                        dismissProgressView();
                        showItemLoader(false);
                        if (page == 1) {
                            videoData = data;
                        } else {
                            addVideoDataList(data);
                        }
                        setAdapter();
                    }

                    @Override
                    public void failure(String errorMessage) {
                        if (getActivity() == null) return;
                        dismissProgressView();
                        showItemLoader(false);
                        // A first-page failure ends with an alert and a back-stack pop; a later
                        // page only steps the counter back when it is still current.
                        if (page == 1) {
                            Utils.showAlertMessage(getContext(), errorMessage, "", getString(R.string.ok), null, new DialogClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                    getActivity().getSupportFragmentManager().popBackStack();
                                }
                            });
                        } else if (PdfAndVideoListFragment.this.page == page) {
                            PdfAndVideoListFragment.this.page--;
                        }
                    }

                    @Override
                    public void error(Throwable throwable) {
                        if (getActivity() == null) return;
                        dismissProgressView();
                        showItemLoader(false);
                        if (page == 1) {
                            String message = Utils.getErrorMessage(getContext(), throwable);
                            Utils.showAlertMessage(getContext(), message, "", getString(R.string.ok), null, new DialogClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                    getActivity().getSupportFragmentManager().popBackStack();
                                }
                            });
                        } else if (PdfAndVideoListFragment.this.page == page) {
                            PdfAndVideoListFragment.this.page--;
                        }
                    }
                });
    }

    /**
     * Appends a later page into the list held by the first page. If either side is null the page
     * is dropped, so nothing is merged without a first page.
     */
    private void addResourceGuideDataList(ResourceGuideData resourceGuideData) {
        if (resourceGuideData == null || this.resourceGuideData == null) {
            return;
        }
        this.resourceGuideData.getBusinessResource().getResourceGuideList().addAll(resourceGuideData.getBusinessResource().getResourceGuideList());
    }

    /**
     * Same merge as addResourceGuideDataList, for business plans.
     */
    private void addBusinessPlanDataList(BusinessPlanData businessPlanData) {
        if (businessPlanData == null || this.businessPlanData == null) {
            return;
        }
        this.businessPlanData.getBusinessPlan().getBusinessPlanList().addAll(businessPlanData.getBusinessPlan().getBusinessPlanList());
    }

    /**
     * Same merge as addResourceGuideDataList, for videos.
     */
    private void addVideoDataList(VideoData videoData) {
        if (videoData == null || this.videoData == null) {
            return;
        }
        this.videoData.getBusinessVideo().getVideoList().addAll(videoData.getBusinessVideo().getVideoList());
    }

    /**
     * Returns an empty string for an empty file path. Paths containing "images" get the getBaseURL
     * prefix and all others get the getImageBaseURL prefix. For example, "images/a.pdf" becomes
     * getBaseURL followed by "images/a.pdf".
     */
    private String getPdfUrl(ResourceGuideData.ResourceGuide item) {
        String fileUrl = "";
        if (!TextUtils.isEmpty(item.getFile())) {
            fileUrl = item.getFile();
            if (fileUrl.contains("images")) {
                fileUrl = Utils.getBaseURL(getContext()) + fileUrl;
            } else {
                fileUrl = Utils.getImageBaseURL(getContext()) + fileUrl;
            }
        }
        return fileUrl;
    }

    /**
     * Same URL rule as the resource guide overload, applied to a business plan's file.
     */
    private String getPdfUrl(BusinessPlanData.BusinessPlan item) {
        String fileUrl = "";
        if (!TextUtils.isEmpty(item.getFile())) {
            fileUrl = item.getFile();
            if (fileUrl.contains("images")) {
                fileUrl = Utils.getBaseURL(getContext()) + fileUrl;
            } else {
                fileUrl = Utils.getImageBaseURL(getContext()) + fileUrl;
            }
        }
        return fileUrl;
    }
}
