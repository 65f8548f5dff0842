/*
 * Fetches one set of university figures from the UniversityStat service and shows them in fourteen
 * labels. onCreate shows a progress view and starts the request. The response callback stores the
 * data in universityStatData and calls updateScreen, which reads only the first entry of the
 * statistics list. updateScreen depends on onViewCreated having already bound the labels.
 * onViewCreated also sets the host MoreActivity's title and icons, and onDestroy puts back the
 * "more" title and profile icon. On a failure or error, an alert is shown, and its OK button
 * finishes the whole activity.
 */
package com.jalrato.android.client.components.more.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalrato.android.R;
import com.jalrato.android.app.BaseFragment;
import com.jalrato.android.client.components.more.activity.MoreActivity;
import com.jalrato.android.client.utils.DialogClickListener;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.components.more.universitystat.api.UniversityStat;
import com.jalrato.android.server.components.more.universitystat.model.UniversityStatData;
import com.jalrato.android.server.services.ServiceLocator;

public class UniversityStatFragment extends BaseFragment {

    /**
     * Holds the simple class name, "UniversityStatFragment".
     */
    public static final String TAG = UniversityStatFragment.class.getSimpleName();

    /**
     * One label per statistic. They are bound in onViewCreated and written only by updateScreen.
     */
    private TextView tvFounded, tvCampusArea, tvStaff, tvHalls, tvFaculties, tvDepartments, tvStudents,
            tvAlumni, tvCountries, tvGraduates, tvEngnieers, tvDoctors, tvLawyers, tvManagers;

    /**
     * Stays null until the response callback runs. Only getStatistics().get(0) of it is ever
     * displayed.
     */
    private UniversityStatData universityStatData;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The progress view covers the whole request, and each of the three callback paths
        // dismisses it.
        showProgressView(getString(R.string.loading));

        // The request starts before onCreateView. Its result reaches the labels only through
        // updateScreen.
        universityStatistics();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_university_stat, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((MoreActivity) getActivity()).setScreenTitle(getString(R.string.university_statistics));
        ((MoreActivity) getActivity()).setBackIconVisibility(true);
        ((MoreActivity) getActivity()).setupRightIcon(R.drawable.icon_department, true);

        // Each id must exist in fragment_university_stat, or the field stays null and
        // updateScreen's setText call on it throws.
        tvFounded = view.findViewById(R.id.tvFounded);
        tvCampusArea = view.findViewById(R.id.tvCampusArea);
        tvStaff = view.findViewById(R.id.tvStaff);
        tvHalls = view.findViewById(R.id.tvHalls);
        tvFaculties = view.findViewById(R.id.tvFaculties);
        tvDepartments = view.findViewById(R.id.tvDepartments);
        tvStudents = view.findViewById(R.id.tvStudents);
        tvAlumni = view.findViewById(R.id.tvAlumni);
        tvCountries = view.findViewById(R.id.tvCountries);
        tvGraduates = view.findViewById(R.id.tvGraduates);
        tvEngnieers = view.findViewById(R.id.tvEngnieers);
        tvDoctors = view.findViewById(R.id.tvDoctors);
        tvLawyers = view.findViewById(R.id.tvLawyers);
        tvManagers = view.findViewById(R.id.tvManagers);
    }

    /**
     * Reverts the host activity to its "more" state. The right icon changes to the profile icon
     * with the flag false, and the back icon stays visible.
     */
    @Override
    public void onDestroy() {
        ((MoreActivity) getActivity()).setScreenTitle(getString(R.string.more));
        ((MoreActivity) getActivity()).setupRightIcon(R.drawable.icon_profile, false);
        ((MoreActivity) getActivity()).setBackIconVisibility(true);

        super.onDestroy();
    }

    private void updateScreen() {
        // All three checks must pass before get(0) is safe. If any fails, nothing is written and
        // the labels keep their layout text.
        if (universityStatData != null
                && universityStatData.getStatistics() != null
                && universityStatData.getStatistics().size() != 0) {
            String founded = universityStatData.getStatistics().get(0).getFoundedAsMaoCollege();
            // A null or empty value becomes "", so setText never receives null.
            tvFounded.setText(TextUtils.isEmpty(founded) ? "" : founded);

            String campusArea = universityStatData.getStatistics().get(0).getAcresCampusArea();
            // The acres suffix is added even when the value is empty. For example, "467" becomes
            // "467", then " ", then the acres text; an empty value leaves only " " plus the acres
            // text.
            campusArea = (TextUtils.isEmpty(campusArea) ? "" : campusArea) + " " + getString(R.string.acres);
            tvCampusArea.setText(campusArea);

            String staff = universityStatData.getStatistics().get(0).getAcademicStaff();
            tvStaff.setText(TextUtils.isEmpty(staff) ? "" : staff);

            String halls = universityStatData.getStatistics().get(0).getHallsOfResidence();
            tvHalls.setText(TextUtils.isEmpty(halls) ? "" : halls);

            String faculties = universityStatData.getStatistics().get(0).getFaculties();
            tvFaculties.setText(TextUtils.isEmpty(faculties) ? "" : faculties);

            String departments = universityStatData.getStatistics().get(0).getDepartments();
            tvDepartments.setText(TextUtils.isEmpty(departments) ? "" : departments);

            String students = universityStatData.getStatistics().get(0).getStudents();
            tvStudents.setText(TextUtils.isEmpty(students) ? "" : students);

            String alumni = universityStatData.getStatistics().get(0).getAlumni();
            // Because + binds tighter than ?:, the plus string is appended only to non-empty
            // values. For example, "300000" becomes "300000" followed by the plus text, while an
            // empty value stays "". Every count from alumni down to managers follows this pattern.
            alumni = TextUtils.isEmpty(alumni) ? "" : alumni + getString(R.string.plus);
            tvAlumni.setText(alumni);

            String countries = universityStatData.getStatistics().get(0).getCountries();
            countries = TextUtils.isEmpty(countries) ? "" : countries + getString(R.string.plus);
            tvCountries.setText(countries);

            String graduates = universityStatData.getStatistics().get(0).getGraduates();
            graduates = TextUtils.isEmpty(graduates) ? "" : graduates + getString(R.string.plus);
            tvGraduates.setText(graduates);

            String engineers = universityStatData.getStatistics().get(0).getEngineers();
            engineers = TextUtils.isEmpty(engineers) ? "" : engineers + getString(R.string.plus);
            // The engineers value goes into tvEngnieers, the field bound from R.id.tvEngnieers.
            tvEngnieers.setText(engineers);

            String doctors = universityStatData.getStatistics().get(0).getDoctors();
            doctors = TextUtils.isEmpty(doctors) ? "" : doctors + getString(R.string.plus);
            tvDoctors.setText(doctors);

            String lawyers = universityStatData.getStatistics().get(0).getLawyers();
            lawyers = TextUtils.isEmpty(lawyers) ? "" : lawyers + getString(R.string.plus);
            tvLawyers.setText(lawyers);

            String managers = universityStatData.getStatistics().get(0).getManagers();
            managers = TextUtils.isEmpty(managers) ? "" : managers + getString(R.string.plus);
            tvManagers.setText(managers);
        }
    }

    private void universityStatistics() {
        // The service is looked up through ServiceLocator for each request. The anonymous callback
        // calls getString and getActivity on this fragment, so it expects the fragment to still be
        // attached when it runs.
        ServiceLocator.get().need(UniversityStat.class).universityStatistics(getContext(), new ResponseCallback<UniversityStatData>() {
            @Override
            public void response(UniversityStatData viewUniversityStat) {
                dismissProgressView();

                // The value is stored in the field that updateScreen reads, and then the labels
                // are filled from it.
                UniversityStatFragment.this.universityStatData = viewUniversityStat;
                updateScreen();
            }

            @Override
            public void failure(String error) {
                dismissProgressView();
                // The server's failure text is shown unchanged.
                Utils.showAlertMessage(
                        getContext(),
                        error,
                        "",
                        getString(R.string.ok),
                        null,
                        new DialogClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();

                                // Tapping OK finishes the host activity, not just this fragment,
                                // so the user leaves the More screens without seeing any figures.
                                getActivity().finish();
                            }
                        }
                );
            }

            @Override
            public void error(Throwable e) {
                dismissProgressView();

                // Utils.getErrorMessage turns the Throwable into text for display. The alert then
                // behaves like the one in failure.
                String errorMessage = Utils.getErrorMessage(getContext(), e);

                Utils.showAlertMessage(
                        getContext(),
                        errorMessage,
                        "",
                        getString(R.string.ok),
                        null,
                        new DialogClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();

                                getActivity().finish();
                            }
                        }
                );
            }
        });
    }
}
