/*
 * Lists an achievement's PDF files and opens a tapped one in ReaderActivity. Detail data comes
 * from the activity-scoped AchievementDetailViewModel; each update is stored and passed to
 * setAdapter, which onViewCreated also calls after setting up the RecyclerView. setAdapter builds
 * the PdfListAdapter once, on the first call that has both views and a non-empty PDF list, and
 * shows the no-data text until then. getPdfUrl turns the stored pdf path into the address handed
 * to the reader.
 */
package com.jalrato.android.client.components.home.achievement.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrato.android.R;
import com.jalrato.android.app.BaseFragment;
import com.jalrato.android.client.common.SimpleDividerItemDecoration;
import com.jalrato.android.client.components.home.achievement.activity.ReaderActivity;
import com.jalrato.android.client.components.home.achievement.adapter.PdfListAdapter;
import com.jalrato.android.client.components.home.achievement.viewmodel.AchievementDetailViewModel;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.components.home.achievements.model.AchievementDetailData;

public class FragmentPdfList extends BaseFragment {

    public static final String TAG = "FragmentPdfList";

    private AchievementDetailViewModel achievementDetailViewModel;
    private AchievementDetailData achievementDetailData;
    private RecyclerView recyclerView;
    private PdfListAdapter adapter;
    private TextView tvNoData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        achievementDetailViewModel =
                ViewModelProviders.of(getActivity()).get(AchievementDetailViewModel.class);
        achievementDetailViewModel.getAchievementDetailData().observe(getActivity(),
                new Observer<AchievementDetailData>() {
                    @Override
                    public void onChanged(AchievementDetailData achievementDetailData) {
                        FragmentPdfList.this.achievementDetailData = achievementDetailData;
                        setAdapter();
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_achievemnt_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Draws a divider between list rows.
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getContext()));
        tvNoData = view.findViewById(R.id.tvNoData);
        // The no-data message is set once here; setAdapter only toggles its visibility.
        tvNoData.setText(R.string.noDataFound);
        setAdapter();
    }

    private void setAdapter() {
        // recyclerView is null until onViewCreated runs, so observer updates before then are only
        // stored and picked up by the later call from onViewCreated.
        if(recyclerView == null) {
            return;
        }
        if(adapter==null){
            // Requires data, a PDF section and at least one entry; an empty list shows tvNoData
            // and leaves adapter null, so a later update can still build it.
            if(achievementDetailData != null && achievementDetailData.getAchievementPdf() != null &&
                    achievementDetailData.getAchievementPdf().getPdfDataList().size()>0){
                tvNoData.setVisibility(View.GONE);
                adapter = new PdfListAdapter(achievementDetailData.getAchievementPdf().getPdfDataList(),
                        new PdfListAdapter.PdfClickListener() {
                            @Override
                            public void onPdfClick(AchievementDetailData.PdfData pdfData) {
                                Intent intent = new Intent(getActivity(), ReaderActivity.class);
                                // The TITLE extra carries the result of Utils.getFileExtension on
                                // the pdf path.
                                intent.putExtra("TITLE", Utils.getFileExtension(pdfData.getPdf()));
                                intent.putExtra("EXTRA_PDF_URL",getPdfUrl(pdfData));
                                startActivity(intent);
                            }
                        });
                recyclerView.setAdapter(adapter);
            }else {
                tvNoData.setVisibility(View.VISIBLE);
            }
        }else {
            // Once built, later updates only redraw the list the adapter was created with, and
            // tvNoData visibility is left as it was.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only the presence of "images" is tested: "images/a.pdf" becomes the base URL plus that path,
     * "docs/a.pdf" becomes the image base URL plus that path, and an empty path returns "".
     */
    private String getPdfUrl(AchievementDetailData.PdfData pdfData) {
        String file = "";
        if (!TextUtils.isEmpty(pdfData.getPdf())) {
            file = pdfData.getPdf();
            if (file.contains("images")) {
                file = Utils.getBaseURL(getContext()) + file;
            } else {
                file = Utils.getImageBaseURL(getContext()) + file;
            }
        }
        return file;
    }

}
