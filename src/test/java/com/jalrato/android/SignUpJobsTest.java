/*
 * Walks a new member through sign-up under Robolectric, against a backend started for each test:
 * the create-account form, then the account, university and professional steps swapped into
 * signUpContainer, then login. step waits for each step's fragment to be shown and its dialogs to
 * close before the signUp, account and university helpers fill it. Each helper therefore runs only
 * after the previous step's submit has been answered. Results are checked on screen or read back
 * with getUserProfile, using the id that UserDataModel holds.
 */
package com.jalrato.android;

import static com.jalrato.android.Host.answer;
import static com.jalrato.android.Host.click;
import static com.jalrato.android.Host.pick;
import static com.jalrato.android.Host.picker;
import static com.jalrato.android.Host.text;
import static com.jalrato.android.Host.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrato.android.client.components.home.HomeActivity;
import com.jalrato.android.client.components.user.activity.LoginActivity;
import com.jalrato.android.client.components.user.activity.SignUpActivity;
import com.jalrato.android.client.components.user.fragment.AccountDetailsFragment;
import com.jalrato.android.client.components.user.fragment.ProfessionalDetailsFragment;
import com.jalrato.android.client.components.user.fragment.UniversityDetailsFragment;
import com.jalrato.android.client.helper.UserDataModel;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.components.login.api.Login;
import com.jalrato.android.server.components.login.model.UserProfileData;
import com.jalrato.android.server.services.ServiceLocator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.BackendServer;

/** J5/J6: sign up from the welcome screen through the three detail steps, then log in. */
@RunWith(RobolectricTestRunner.class)
public class SignUpJobsTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.startBackend();
        // Clears any user an earlier test left in the shared singleton.
        UserDataModel.getInstance().resetUser();
    }

    @After
    public void tearDown() {
        // Guarded so that a setUp which failed before assigning backend does not make tearDown
        // fail as well.
        if (backend != null) backend.stop();
    }

    private static FragmentActivity signUpScreen() {
        return (FragmentActivity) Host.signUpScreen();
    }

    private static View step(FragmentActivity activity, Class<? extends Fragment> type) {
        Host.waitUntil(() -> {
            // The fragment in signUpContainer must be of the expected step type and must have a
            // view.
            Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.signUpContainer);
            // no alert and no progress dialog left: the step's first lookups have arrived
            return type.isInstance(f) && f.getView() != null
                    && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing);
        });
        // Looked up again after the wait, since the fragment found inside the lambda is not
        // visible here.
        return activity.getSupportFragmentManager().findFragmentById(R.id.signUpContainer).getView();
    }

    private static View row(View step, int recycler) {
        // Always the first row of the list.
        return Host.row(step.findViewById(recycler), 0);
    }

    /** Fills the sign-up form, ticks both boxes and taps Create account. */
    private static void signUp(View form, String again) {
        type(form, R.id.first_name_et, "Asha");
        type(form, R.id.last_name_et, "Rao");
        type(form, R.id.email_address_et, "asha@example.org");
        type(form, R.id.password_et, "secret1");
        // again is the re-entered password; any value other than secret1 trips the mismatch check.
        type(form, R.id.re_enter_password_et, again);
        ((CheckBox) form.findViewById(R.id.confirm_alumni_cb)).setChecked(true);
        ((CheckBox) form.findViewById(R.id.terms_cb)).setChecked(true);
        click(form, R.id.create_acc_btn);
    }

    private static void account(View account) {
        pick(account, R.id.etCode, "India (+91)");
        type(account, R.id.mobile_no_et, "9876543210");
        click(account, R.id.day_et); // the day picker: Done takes its first day
        // The picker dialog lives in the account fragment's child manager, which is reached from
        // its view with FragmentManager.findFragment.
        picker(FragmentManager.findFragment(account).getChildFragmentManager()).findViewById(R.id.tvDone).performClick();
        assertEquals("1", text(account, R.id.day_et));
        pick(account, R.id.year_et, "1990");
        pick(account, R.id.gender_et, "Female");
        pick(account, R.id.state_et, "Uttar Pradesh");
        pick(account, R.id.city_et, "Lucknow");
        click(account, R.id.submit_btn);
    }

    /** Fills one faculty row and one hall row, the department's end year as given, and submits. */
    private static void university(View university, String deptEnd) {
        type(university, R.id.etAlpha, "GE");
        type(university, R.id.etNumeric, "1234");
        View faculty = row(university, R.id.rvFaculty);
        pick(faculty, R.id.etFaculty, "Faculty of Engineering and Technology");
        pick(faculty, R.id.etDept, "Computer Engineering");
        pick(faculty, R.id.etDeptStartYear, "2008");
        // deptEnd lets a test pass 2006, before the 2008 start, to provoke the year check.
        pick(faculty, R.id.etDeptEndYear, deptEnd);
        View hall = row(university, R.id.rvHall);
        pick(hall, R.id.etHall, "Jasmine Hall");
        pick(hall, R.id.etHallStartYear, "2008");
        pick(hall, R.id.etHallEndYear, "2012");
        click(university, R.id.tvSubmit);
    }

    @Test
    public void signUpThroughTheStepsThenLogIn() {
        FragmentActivity activity = signUpScreen();
        // Before any step fragment is shown, the form sits directly in signUpContainer.
        signUp(activity.findViewById(R.id.signUpContainer), "secret1");
        View accountStep = step(activity, AccountDetailsFragment.class);
        // The first name typed on the form carries into the account step.
        assertEquals("Asha", text(accountStep, R.id.first_name_et));
        account(accountStep);
        university(step(activity, UniversityDetailsFragment.class), "2012");

        View professional = step(activity, ProfessionalDetailsFragment.class);
        type(professional, R.id.org_name_et, "Acme Systems");
        type(professional, R.id.designation_et, "Engineer");
        pick(professional, R.id.working_since_et, "2015");
        pick(professional, R.id.country_et, "India");
        pick(professional, R.id.state_et, "Karnataka");
        pick(professional, R.id.city_et, "Bengaluru");
        pick(professional, R.id.industry_et, "Information Technology");
        click(professional, R.id.submit_btn);
        // The success alert comes after the last step, before the login screen starts.
        answer(R.string.signUpSuccessMsg);

        Activity login = Host.next(activity);
        assertEquals(LoginActivity.class, login.getClass());
        View form = login.getWindow().getDecorView();
        type(form, R.id.etEmail, "asha@example.org");
        type(form, R.id.etPassword, "secret1");
        click(form, R.id.tvLogin);
        // The login screen starts HomeActivity once the login reply is in.
        Host.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(login).peekNextStartedActivity().getComponent().getClassName());

        // Taken after login from the user that UserDataModel now holds.
        long id = UserDataModel.getInstance().getUser().getUserData().getId();
        UserProfileData p = Host.await((ResponseCallback<UserProfileData> cb) ->
                ServiceLocator.get().need(Login.class).getUserProfile(login, id, cb));
        UserProfileData.ProfileData me = p.getProfileData();
        UserProfileData.Jobs job = p.getCurrentJob();
        // The data from all three steps is read back from the server in a single profile.
        assertEquals("Asha Rao +91 9876543210 Lucknow Uttar Pradesh India", me.getFirstName() + " "
                + me.getLastName() + " " + me.getIsdCode() + " " + me.getMobile() + " " + me.getCity().getName()
                + " " + me.getState().getStateName() + " " + me.getCountry().getCountryName());
        assertEquals("Acme Systems Engineer 2015 Bengaluru", job.getOrganizationName() + " "
                + job.getDesignation() + " " + job.getWorkingSince() + " " + job.getCity().getName());
        assertEquals("Faculty of Engineering and Technology, Computer Engineering 2008-2012, Jasmine Hall 2008-2012",
                p.getFacultyList().get(0).getGroup().getName() + ", "
                        + p.getDepartmentList().get(0).getGroup().getName() + " "
                        + p.getDepartmentList().get(0).getFromYear() + "-" + p.getDepartmentList().get(0).getToYear()
                        + ", " + p.getHallList().get(0).getGroup().getName() + " "
                        + p.getHallList().get(0).getFromYear() + "-" + p.getHallList().get(0).getToYear());
    }

    /** A failing check on each step shows its message and keeps the user on that step. */
    @Test
    public void failingChecksShowTheirMessage() {
        FragmentActivity activity = signUpScreen();
        View form = activity.findViewById(R.id.signUpContainer);
        // secret2 does not match secret1, so the form stays and shows the mismatch; the second
        // call refills it with matching passwords.
        signUp(form, "secret2");
        answer(R.string.passwordNotMatchErrorMsg);
        signUp(form, "secret1");

        View accountStep = step(activity, AccountDetailsFragment.class);
        // Tapping city before state is refused.
        click(accountStep, R.id.city_et);
        answer(R.string.stateErrorMsg);
        account(accountStep);

        View universityStep = step(activity, UniversityDetailsFragment.class);
        // Tapping department before faculty is refused.
        click(row(universityStep, R.id.rvFaculty), R.id.etDept);
        answer(R.string.facultyErrorMsg);
        // 2006 ends before the 2008 start, so submit stops at the year check; then only that field
        // is corrected.
        university(universityStep, "2006");
        answer(R.string.startEndYearErrorMsg);
        pick(row(universityStep, R.id.rvFaculty), R.id.etDeptEndYear, "2012");
        click(universityStep, R.id.tvSubmit);

        View professional = step(activity, ProfessionalDetailsFragment.class);
        // Tapping state before country is refused on the professional step.
        click(professional, R.id.state_et);
        answer(R.string.countryErrorMsg);
    }

    /** A faculty row deleted from the middle takes its picks along; the rows below keep theirs. */
    @Test
    public void deletingAMiddleFacultyRowKeepsTheLaterRowsPicks() {
        FragmentActivity activity = signUpScreen();
        signUp(activity.findViewById(R.id.signUpContainer), "secret1");
        account(step(activity, AccountDetailsFragment.class));
        View university = step(activity, UniversityDetailsFragment.class);
        RecyclerView faculties = university.findViewById(R.id.rvFaculty);
        // Two taps give rows 0, 1 and 2.
        click(university, R.id.tvAddFacultyDept);
        click(university, R.id.tvAddFacultyDept);
        department(Host.row(faculties, 2), "Faculty of Science", "Physics");
        // Deleting row 1 moves Physics up to row 1, so the next added row is again position 2.
        click(Host.row(faculties, 1), R.id.iconDelete);
        click(university, R.id.tvAddFacultyDept);
        department(Host.row(faculties, 2), "Faculty of Arts", "History");
        // university fills row 0 with Computer Engineering and submits all three rows.
        university(university, "2012");
        // Reaching the professional step means the university reply has arrived.
        step(activity, ProfessionalDetailsFragment.class);

        long id = UserDataModel.getInstance().getUser().getUserData().getId();
        UserProfileData p = Host.await((ResponseCallback<UserProfileData> cb) ->
                ServiceLocator.get().need(Login.class).getUserProfile(activity, id, cb));
        StringBuilder departments = new StringBuilder();
        for (UserProfileData.Department d : p.getDepartmentList()) departments.append(d.getGroup().getName()).append(';');
        // Departments come back in row order; the deleted empty row is absent.
        assertEquals("Computer Engineering;Physics;History;", departments.toString());
    }

    /** The user leaves while the university step is sent; its reply then finds no screen. */
    @Test
    public void leavingWhileTheUniversityStepIsSent() {
        // Built through a controller so the activity can be destroyed while a request is pending.
        ActivityController<SignUpActivity> screen = Robolectric.buildActivity(SignUpActivity.class).setup();
        signUp(screen.get().findViewById(R.id.signUpContainer), "secret1");
        account(step(screen.get(), AccountDetailsFragment.class));
        university(step(screen.get(), UniversityDetailsFragment.class), "2012");
        screen.pause().stop().destroy(); // before the reply arrives
        long id = UserDataModel.getInstance().getUser().getUserData().getId();
        // The destroyed activity still serves as the context for the profile call.
        UserProfileData p = Host.await((ResponseCallback<UserProfileData> cb) ->
                ServiceLocator.get().need(Login.class).getUserProfile(screen.get(), id, cb));
        // The hall reached the server even though no screen was left to take the reply.
        assertEquals("Jasmine Hall", p.getHallList().get(0).getGroup().getName());
    }

    /**
     * Fills one faculty row with the given faculty and department and the years 2008 to 2012.
     */
    private static void department(View row, String faculty, String department) {
        pick(row, R.id.etFaculty, faculty);
        pick(row, R.id.etDept, department);
        pick(row, R.id.etDeptStartYear, "2008");
        pick(row, R.id.etDeptEndYear, "2012");
    }
}
