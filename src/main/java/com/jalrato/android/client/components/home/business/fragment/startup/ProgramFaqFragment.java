/*
 * Fetches the startup program's FAQ list and shows it in a vertical RecyclerView, or shows a
 * no-data message when the list is empty. The request goes out in onCreate with a spinner, while
 * the list view is set up later in onViewCreated. The reply is stored in programFaqData, and
 * setAdapter binds it once the view exists. Failure or error alerts pop this fragment off the back
 * stack when confirmed. The host title switches to the FAQ title when the view is created and back
 * to the start up title in onDestroy.
 */
package com.jalrato.android.client.components.home.business.fragment.startup;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrato.android.R;
import com.jalrato.android.app.BaseFragment;
import com.jalrato.android.client.components.home.business.activity.BusinessActivity;
import com.jalrato.android.client.components.home.business.activity.StartUpActivity;
import com.jalrato.android.client.components.home.business.adapter.ProgramFaqAdapter;
import com.jalrato.android.client.utils.DialogClickListener;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.components.home.buniness.api.Business;
import com.jalrato.android.server.components.home.buniness.model.ProgramFaqData;
import com.jalrato.android.server.services.ServiceLocator;

public class ProgramFaqFragment extends BaseFragment {
    public static final String TAG = ProgramFaqFragment.class.getSimpleName();

    private TextView tvNoData;
    private RecyclerView recyclerView;

    /**
     * Created once, on the first reply that carries a non-empty list; later calls to setAdapter
     * only refresh it.
     */
    private ProgramFaqAdapter adapter;
    /**
     * The latest reply from the service, kept so that setAdapter can read it.
     */
    private ProgramFaqData programFaqData;

    public ProgramFaqFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showProgressView(getString(R.string.loading));
        programFaq();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_program_faq, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() instanceof BusinessActivity) {
            ((BusinessActivity) getActivity()).setScreenTitle(getString(R.string.faq_start_up_program));
        } else if (getActivity() instanceof StartUpActivity) {
            ((StartUpActivity) getActivity()).setScreenTitle(getString(R.string.faq_start_up_program));
        }
        tvNoData = view.findViewById(R.id.tvNoData);
        // The empty-state text is set here, but whether it shows is decided in setAdapter.
        tvNoData.setText(R.string.noDataFound);

        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Vertical orientation lays the FAQ items out in a single column.
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }
    @Override
    public void onDestroy() {
        if (getActivity() instanceof BusinessActivity) {
            ((BusinessActivity) getActivity()).setScreenTitle(getString(R.string.start_up));
        } else if (getActivity() instanceof StartUpActivity) {
            ((StartUpActivity) getActivity()).setScreenTitle(getString(R.string.start_up));
        }
        super.onDestroy();
    }

    private void setAdapter() {
        // Binding is skipped until onViewCreated has run, because both the list and the empty text
        // are found there.
        if (recyclerView == null) { return; }
        if (adapter == null) {
            // A null reply or an empty list shows tvNoData. For example, a reply whose list has 0
            // items takes the else branch, and no adapter is set.
            if (programFaqData != null && programFaqData.getFaqList().size() > 0) {
                tvNoData.setVisibility(View.GONE);
                adapter = new ProgramFaqAdapter(programFaqData.getFaqList());
                recyclerView.setAdapter(adapter);
            } else {
                tvNoData.setVisibility(View.VISIBLE);
            }
        } else {
            // With an adapter already attached, only a refresh is requested. The adapter is not
            // rebuilt, and tvNoData is not touched.
            adapter.notifyDataSetChanged();
        }
    }

    private void programFaq() {
        ServiceLocator.get().need(Business.class).programFaq(getContext(), new ResponseCallback<ProgramFaqData>() {
            @Override
            public void response(ProgramFaqData object) {
                dismissProgressView();
                // Stored before setAdapter runs so that the binding reads this reply.
                programFaqData = object;
                setAdapter();
            }

            @Override
            public void failure(String message) {
                dismissProgressView();
                Utils.showAlertMessage(getContext(), message, "", getString(R.string.ok), null, new DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        // Confirming the alert pops this fragment, since there is no list to show.
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                });
            }

            @Override
            public void error(Throwable error) {
                dismissProgressView();
                // Same path as failure, with the throwable turned into text by
                // Utils.getErrorMessage.
                String errorMessage = Utils.getErrorMessage(getContext(), error);
                Utils.showAlertMessage(getContext(), errorMessage, "", getString(R.string.ok), null, new DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                });
            }
        });
    }
}
