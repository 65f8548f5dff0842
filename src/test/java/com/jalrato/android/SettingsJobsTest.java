/*
 * Drives the More tab's Settings screens end to end under Robolectric, against a backend started
 * fresh for each test. Each test signs in, opens Settings through the settings helpers, fills
 * fields with the Host helpers and answers the alerts it expects, in order. Results are checked on
 * screen and then read back from the server, mostly through profileSeenBy, which signs in a second
 * member and fetches the first member's profile. setUp and tearDown both reset the shared
 * UserDataModel singleton, so no signed-in user carries over between tests.
 */
package com.jalrato.android;

import static com.jalrato.android.Host.answer;
import static com.jalrato.android.Host.choose;
import static com.jalrato.android.Host.click;
import static com.jalrato.android.Host.dialog;
import static com.jalrato.android.Host.galleryItem;
import static com.jalrato.android.Host.loginScreen;
import static com.jalrato.android.Host.pick;
import static com.jalrato.android.Host.picker;
import static com.jalrato.android.Host.settle;
import static com.jalrato.android.Host.text;
import static com.jalrato.android.Host.type;
import static com.jalrato.android.Host.wheel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.NumberPicker;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrato.android.client.components.more.activity.MoreActivity;
import com.jalrato.android.client.components.more.fragment.settings.DeactivateAccFragment;
import com.jalrato.android.client.components.more.fragment.settings.GeneralSettingsFragment;
import com.jalrato.android.client.components.more.fragment.settings.NotificationSettingsFragment;
import com.jalrato.android.client.components.more.fragment.settings.ProfessionalSettingsFragment;
import com.jalrato.android.client.components.more.fragment.settings.SettingsFragment;
import com.jalrato.android.client.components.more.fragment.settings.UniversitySettingsFragment;
import com.jalrato.android.client.components.user.activity.LoginActivity;
import com.jalrato.android.client.helper.StorageService;
import com.jalrato.android.client.helper.UserDataModel;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.components.login.api.Login;
import com.jalrato.android.server.components.login.model.SignUpParams;
import com.jalrato.android.server.components.login.model.SignUpResponse;
import com.jalrato.android.server.components.login.model.UniversityDetailsReq;
import com.jalrato.android.server.components.login.model.User;
import com.jalrato.android.server.components.login.model.UserProfileData;
import com.jalrato.android.server.components.more.settings.api.Settings;
import com.jalrato.android.server.components.more.settings.model.NotificationSettingsData;
import com.jalrato.android.server.services.ServiceLocator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import standin.BackendServer;
import standin.Peek;

/** More tab, Settings: photo, general details and privacy, password, work and university rows, e-mail notices, deactivation. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    private static final String EMAIL = "meera@example.org";
    private static final String PASSWORD = "secret12";

    private BackendServer backend;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Resolved from ServiceLocator when the test instance is created; used for direct server calls
     * that set up or read back data outside the screens.
     */
    private final Login login = ServiceLocator.get().need(Login.class);

    @Before
    public void setUp() throws Exception {
        backend = Host.startBackend();
        // Clears any user an earlier test left in the shared singleton, so each test starts with
        // none.
        UserDataModel.getInstance().resetUser();
    }

    @After
    public void tearDown() {
        UserDataModel.getInstance().resetUser();
        // Stops whichever server the field holds at the end, including one that a test restarted
        // itself.
        backend.stop();
    }

    /** Home, the More tab and its Settings row; waits for the header that getGeneralSetting fills. */
    private MoreActivity settings() {
        return settings(Host.home(EMAIL, PASSWORD));
    }

    private MoreActivity settings(Activity home) {
        home.findViewById(R.id.layoutMore).performClick();
        // The layoutMore tap starts MoreActivity from home, and Host.next hands back that started
        // activity, hence the cast.
        MoreActivity more = (MoreActivity) Host.next(home);
        Host.moreRow(more, "Settings").performClick();
        View settings = view(more, SettingsFragment.class);
        // Returning before this would let a test tap rows while the header request is still in
        // flight.
        Host.waitUntil(() -> !text(settings, R.id.tvName).isEmpty());
        return more;
    }

    private static View view(MoreActivity more, Class<? extends Fragment> type) {
        // Returns null if the fragment has no view yet.
        return Host.fragment(more, type).getView();
    }

    /** Taps a Settings row and waits until its screen has loaded (no progress or alert left). */
    private static View open(MoreActivity more, int row, Class<? extends Fragment> type) {
        view(more, SettingsFragment.class).findViewById(row).performClick();
        View screen = view(more, type);
        settle();
        return screen;
    }

    /** The same after the permanent-address warning, answered Yes. */
    private void pickAfterWarning(View root, int id, String title) {
        // Country, state and city each first warn that the permanent address will change; the
        // search picker opens only after Yes, so choose must follow answer.
        click(root, id);
        answer(R.string.this_will_change_your_permanent_address);
        choose(title);
    }

    /** Taps a field, turns the wheel of the picker it opens to this value and taps Done. */
    private static void turn(Fragment host, View row, int id, String value) {
        click(row, id);
        // The picker dialog sits in the host fragment's child fragment manager, not the
        // activity's, which is why the host is passed in.
        NumberPicker picker = picker(host.getChildFragmentManager()).findViewById(R.id.numberPicker);
        // The value is turned into its index among the wheel's displayed values; a value not among
        // them gives -1 from indexOf.
        wheel(host.getChildFragmentManager(), Arrays.asList(picker.getDisplayedValues()).indexOf(value));
    }

    private static View row(View screen, int list, int position) {
        // The row at this adapter position of the given RecyclerView inside the screen.
        return Host.row(screen.findViewById(list), position);
    }

    /** The member's profile as another signed-in member sees it. */
    private UserProfileData profileSeenBy() {
        // The id is read before Host.member, so it stays the first member's id whatever the second
        // sign-in does to UserDataModel.
        long id = UserDataModel.getInstance().getUser().getUserData().getId();
        Host.member("Ravi", "ravi@example.org", PASSWORD);
        return Host.await((ResponseCallback<UserProfileData> cb) -> login.getUserProfile(context, id, cb));
    }

    /** The photo row, then Choose from gallery in its dialog; returns the intent the screen sent. */
    private static Intent gallery(MoreActivity more, View settings) {
        click(settings, R.id.rlProfileLayout);
        // The chooser dialog is found by the view it holds and clicked through its own window,
        // because it is not part of the screen's view tree.
        click(dialog(Dialog.class, R.id.tvChoseGallery).getWindow().getDecorView(), R.id.tvChoseGallery);
        // The screen starts the gallery for a result, so the test feeds the reply back later with
        // receiveResult on this same intent.
        return shadowOf(more).getNextStartedActivityForResult().intent;
    }

    @Test
    public void j69ProfilePhotoFromTheGallery() throws Exception {
        MoreActivity more = settings();
        View settings = view(more, SettingsFragment.class);
        // Name, designation and organization are joined with spaces so one assertion checks all
        // three header fields.
        assertEquals("Meera Khan Engineer Acme", text(settings, R.id.tvName) + " " + text(settings, R.id.tvDesignation)
                + " " + text(settings, R.id.tvOrganization));
        Intent asked = gallery(more, settings);
        assertEquals(Intent.ACTION_GET_CONTENT + " image/*", asked.getAction() + " " + asked.getType());
        Uri big = Uri.parse("content://gallery.example/photos/big");
        // Reported as 3 * 1024 * 1024 = 3,145,728 bytes with no content; the test expects this
        // size to bring up image_size_error_msg.
        galleryItem(big, 3 * 1024 * 1024, new byte[0]);
        shadowOf(more).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(big));
        answer(R.string.image_size_error_msg);

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 by 8 RGB image encoded as real PNG bytes, so the picked photo can be decoded into a
        // bitmap.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        Uri photo = Uri.parse("content://gallery.example/photos/7");
        galleryItem(photo, png.size(), png.toByteArray());
        // Reopens the gallery and answers that new request with the valid photo.
        shadowOf(more).receiveResult(gallery(more, settings), Activity.RESULT_OK, new Intent().setData(photo));
        ImageView avatar = settings.findViewById(R.id.imageProfile);
        // Waits until the avatar holds a decoded bitmap before the stored path is read.
        Host.waitUntil(() -> avatar.getDrawable() instanceof BitmapDrawable);

        String path = UserDataModel.getInstance().getUser().getUserData().getAvatar();
        // The path is passed as the assertion message, so a failing run shows the value that came
        // back.
        assertTrue(path, path.startsWith("/images/users/"));
        UserDataModel.getInstance().resetUser(); // read back from USER_KEY
        assertEquals(path, UserDataModel.getInstance().getUser().getUserData().getAvatar());
        // Another member must see the same path, which shows the server stored it.
        assertEquals(path, profileSeenBy().getProfileData().getAvatar());
    }

    @Test
    public void j69CameraPermissionRequestInterrupted() {
        MoreActivity more = settings();
        click(view(more, SettingsFragment.class), R.id.rlProfileLayout);
        click(dialog(Dialog.class, R.id.tvTakePhoto).getWindow().getDecorView(), R.id.tvTakePhoto);
        Intent asked = shadowOf(more).getNextStartedActivityForResult().intent;
        // Taking a photo first asks for a permission, and Robolectric's shadow records that
        // request as a started activity with this action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, asked.getAction());
        shadowOf(more).receiveResult(asked, Activity.RESULT_CANCELED, null); // interrupted, so no answer
        settle();
        // With the permission never granted, the camera capture intent must not be the next one
        // started.
        assertFalse(MediaStore.ACTION_IMAGE_CAPTURE.equals(shadowOf(more).getNextStartedActivityForResult().intent.getAction()));
    }

    @Test
    public void j70GeneralSettingsAndPrivacySwitches() {
        MoreActivity more = settings();
        View general = open(more, R.id.llGeneralSettings, GeneralSettingsFragment.class);
        assertEquals("Meera", text(general, R.id.etFirstName));
        // The first save stops at the mobile code check; once the code and number are given, it
        // stops at the country check instead, so the checks run in this order.
        click(general, R.id.tvSave);
        answer(R.string.mobile_code_error_msg);
        pick(general, R.id.etCode, "India (+91)");
        type(general, R.id.etMobile, "9876543210");
        click(general, R.id.tvSave);
        answer(R.string.countryErrorMsg);

        click(general, R.id.etCountry); // the warning's No leaves the address as it was
        // The address warning appears as an alert before any picker opens.
        Host.waitUntil(() -> Host.alert() != null);
        click(dialog(Dialog.class, R.id.tvMessage).getWindow().getDecorView(), R.id.tvNegative);
        // After No, no search dialog may have opened.
        assertNull(dialog(SimpleSearchDialogCompat.class, 0));
        pickAfterWarning(general, R.id.etCountry, "India");
        pickAfterWarning(general, R.id.etState, "Uttar Pradesh");
        pickAfterWarning(general, R.id.etCity, "Kanpur");
        // Residence is built from the three picks as city, state, country.
        assertEquals("Kanpur, Uttar Pradesh, India", text(general, R.id.etResidence));
        type(general, R.id.etAbout, "Civil engineer, class of 2012");
        // Toggles the e-mail visibility switch off from its loaded on state.
        click(general, R.id.switchEmail);
        click(general, R.id.tvSave);
        answer("Your settings have been saved.");

        more.findViewById(R.id.back_btn).performClick(); // the next load shows what was saved
        general = open(more, R.id.llGeneralSettings, GeneralSettingsFragment.class);
        assertEquals("Civil engineer, class of 2012", text(general, R.id.etAbout));
        assertFalse(general.findViewById(R.id.switchEmail).isSelected());
        UserProfileData.ProfileData seen = profileSeenBy().getProfileData();
        // With the switch off, another member gets a null e-mail, while the code, mobile and city
        // stay visible.
        assertNull(seen.getEmail());
        assertEquals("+91 9876543210 Kanpur", seen.getIsdCode() + " " + seen.getMobile() + " " + seen.getCity().getName());
    }

    @Test
    public void j70GeneralSettingsSavedAfterTheyFailedToLoad() {
        MoreActivity more = settings();
        Peek.endSession(backend, UserDataModel.getInstance().getUserToken()); // the settings load fails
        view(more, SettingsFragment.class).findViewById(R.id.llGeneralSettings).performClick();
        View general = view(more, GeneralSettingsFragment.class);
        // After the failed load, every field is typed by hand because none was filled in.
        answer(R.string.commonErrorMsg);
        type(general, R.id.etFirstName, "Meera");
        type(general, R.id.etLasName, "Khan");
        type(general, R.id.etEmail, EMAIL);
        pick(general, R.id.etCode, "India (+91)");
        type(general, R.id.etMobile, "9876543210");
        pickAfterWarning(general, R.id.etCountry, "India");
        pickAfterWarning(general, R.id.etState, "Uttar Pradesh");
        pickAfterWarning(general, R.id.etCity, "Kanpur");
        click(general, R.id.tvSave);
        answer(R.string.commonErrorMsg); // nothing is sent
    }

    @Test
    public void settingsThatFailAfterATurnWhileLoadingAreReportedOnTheTurnedScreen() throws Exception {
        // Launched through a controller instead of settings() so the activity can be rotated with
        // tapThenTurn.
        ActivityController<MoreActivity> more = Host.launch(Host.home(EMAIL, PASSWORD), R.id.layoutMore, MoreActivity.class);
        Host.moreRow(more.get(), "Settings").performClick();
        View settings = view(more.get(), SettingsFragment.class);
        Host.waitUntil(() -> !text(settings, R.id.tvName).isEmpty());
        backend.stop(); // offline, every screen fails on both sides of the turn
        // The row is tapped and the activity turned before the reply, so each failure must be
        // reported on the recreated screen.
        Host.tapThenTurn(more, view(more.get(), SettingsFragment.class).findViewById(R.id.llNotificationSettings));
        answer(R.string.networkErrorMsg); // the settings header and the e-mail settings
        answer(R.string.networkErrorMsg);
        Host.tapThenTurn(more, view(more.get(), SettingsFragment.class).findViewById(R.id.llGeneralSettings));
        answer(R.string.networkErrorMsg); // the settings header and the general settings
        answer(R.string.networkErrorMsg);
        // Restarted so the field again holds a running server for tearDown to stop.
        backend = Host.startBackend();
    }

    @Test
    public void j71ChangePasswordWithItsChecks() {
        MoreActivity more = settings();
        View general = open(more, R.id.llGeneralSettings, GeneralSettingsFragment.class);
        // The three checks fire in order: no new password, then no confirmation, then a mismatch;
        // each is cleared before the next one is met.
        click(general, R.id.tvSavePassword);
        answer(R.string.passwordErrorMsg);
        type(general, R.id.etNewPassword, "newer123");
        click(general, R.id.tvSavePassword);
        answer(R.string.reEnterPasswordErrorMsg);
        type(general, R.id.etConfirmPassword, "newer124");
        click(general, R.id.tvSavePassword);
        answer(R.string.passwordNotMatchErrorMsg);
        type(general, R.id.etConfirmPassword, "newer123");
        click(general, R.id.tvSavePassword);
        answer("Your password has been changed.");

        // The real login screen must now refuse the old password and accept the new one.
        loginScreen(EMAIL, PASSWORD);
        Host.waitUntil(() -> "The password is incorrect.".equals(Host.alert()));
        LoginActivity screen = loginScreen(EMAIL, "newer123");
        Host.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // getShortClassName drops the application package and keeps the leading dot.
        assertEquals(".client.components.home.HomeActivity",
                shadowOf(screen).getNextStartedActivity().getComponent().getShortClassName());
    }

    @Test
    public void j72ProfessionalRowsAddedAndDeleted() {
        MoreActivity more = settings();
        View professional = open(more, R.id.llProfessionalSettings, ProfessionalSettingsFragment.class);
        // Row 0 is the current organization, which shows no delete icon.
        View current = row(professional, R.id.recyclerView, 0);
        assertEquals(context.getString(R.string.current_organization), text(current, R.id.tvJobStatus));
        assertEquals(View.GONE, current.findViewById(R.id.iconDelete).getVisibility());
        // Submitting before the current row has a start year stops at workingSinceErrorMsg.
        click(professional, R.id.tvSubmit);
        answer(R.string.workingSinceErrorMsg);
        pick(current, R.id.etWorkingSince, "2016");
        pick(current, R.id.etCountry, "India");
        pick(current, R.id.etState, "Uttar Pradesh");
        pick(current, R.id.etCity, "Lucknow");

        // Two taps add rows 1 and 2, both previous organizations; only row 2 is filled in.
        click(professional, R.id.tvAddProfession);
        click(professional, R.id.tvAddProfession);
        View added = row(professional, R.id.recyclerView, 2);
        assertEquals(context.getString(R.string.previous_organization), text(added, R.id.tvJobStatus));
        type(added, R.id.etOrgName, "Bharat Builders");
        type(added, R.id.etDesignation, "Site Engineer");
        pick(added, R.id.etFrom, "2012");
        pick(added, R.id.etTo, "2015");
        pick(added, R.id.etCountry, "India");
        pick(added, R.id.etState, "Uttar Pradesh");
        pick(added, R.id.etCity, "Kanpur");
        pick(added, R.id.etIndustry, "Banking and Finance");
        // Deleting row 1 moves the filled row up to position 1 and leaves two items, the current
        // job and the filled one.
        click(row(professional, R.id.recyclerView, 1), R.id.iconDelete); // the row before it
        Host.waitUntil(() -> ((RecyclerView) professional.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 2);
        click(professional, R.id.tvSubmit);
        answer("Your professional details have been saved.");
        // A save returns to the Settings list in more_container.
        Host.waitUntil(() -> more.getSupportFragmentManager().findFragmentById(R.id.more_container) instanceof SettingsFragment);

        UserProfileData profile = profileSeenBy();
        assertEquals("Acme 2016 Lucknow", profile.getCurrentJob().getOrganizationName() + " "
                + profile.getCurrentJob().getWorkingSince() + " " + profile.getCurrentJob().getCity().getName());
        // Only the filled past job reaches the server; the deleted empty row does not.
        assertEquals(1, profile.getJobsList().size());
        UserProfileData.Jobs past = profile.getJobsList().get(0);
        assertEquals("Bharat Builders Site Engineer 2012-2015 Kanpur", past.getOrganizationName() + " "
                + past.getDesignation() + " " + past.getFromYear() + "-" + past.getToYear() + " " + past.getCity().getName());
    }

    @Test
    public void j72FirstProfessionalRowOfAMemberWithoutOne() {
        SignUpParams params = new SignUpParams(); // signed up, no work details given yet
        params.setFirstName("Meera");
        params.setLastName("Khan");
        params.setEmail(EMAIL);
        params.setPassword(PASSWORD);
        params.setConfirmPassword(PASSWORD);
        Host.await((ResponseCallback<SignUpResponse> cb) -> login.signUp(context, params, cb));
        // Logs in with Host.login after the API sign-up, then opens Settings from that home
        // screen.
        MoreActivity more = settings(Host.login(EMAIL, PASSWORD));
        View professional = open(more, R.id.llProfessionalSettings, ProfessionalSettingsFragment.class);
        click(professional, R.id.tvAddProfession);
        // With no job saved, the first added row takes position 0.
        View added = row(professional, R.id.recyclerView, 0);
        type(added, R.id.etOrgName, "Bharat Builders");
        type(added, R.id.etDesignation, "Site Engineer");
        pick(added, R.id.etFrom, "2012");
        pick(added, R.id.etTo, "2015");
        pick(added, R.id.etCountry, "India");
        pick(added, R.id.etState, "Uttar Pradesh");
        click(professional, R.id.tvAddProfession); // a second row's country before the first row's city
        pick(row(professional, R.id.recyclerView, 1), R.id.etCountry, "India");
        pick(added, R.id.etCity, "Kanpur");
        pick(added, R.id.etIndustry, "Banking and Finance");
        // The second row, which holds only a country, is removed before submitting.
        click(row(professional, R.id.recyclerView, 1), R.id.iconDelete);
        click(professional, R.id.tvSubmit);
        answer("Your professional details have been saved.");
        UserProfileData.Jobs past = profileSeenBy().getJobsList().get(0);
        assertEquals("Bharat Builders Kanpur", past.getOrganizationName() + " " + past.getCity().getName());
    }

    @Test
    public void j73UniversityDetails() {
        Activity home = Host.home(EMAIL, PASSWORD);
        // The enrolment, department and any halls are saved through the API before Settings is
        // opened, so the screen loads them.
        UniversityDetailsReq university = university();
        // This test adds one hall, with the years 2008 to 2010.
        university.setHallOfResidence(List.of(51));
        university.setFromYear(List.of(2008));
        university.setToYear(List.of(2010));
        Host.await((ResponseCallback<User> cb) -> login.updateUniversityDetails(context, university, cb));

        MoreActivity more = settings(home);
        View screen = open(more, R.id.llUniversitySettings, UniversitySettingsFragment.class);
        Fragment host = Host.fragment(more, UniversitySettingsFragment.class);
        assertEquals("GE 4321", text(screen, R.id.etAlpha) + " " + text(screen, R.id.etNumeric));
        View department = row(screen, R.id.rvFaculty, 0);
        assertEquals("Computer Engineering 2008-2012", text(department, R.id.etDept) + " "
                + text(department, R.id.etDeptStartYear) + "-" + text(department, R.id.etDeptEndYear));
        // An end year of 2006, before the 2008 start, must be refused on submit.
        turn(host, department, R.id.etDeptEndYear, "2006");
        click(screen, R.id.tvSubmit);
        answer(R.string.startEndYearErrorMsg);
        // 2013 is after 2008, so the next submit goes through and the saved department ends in
        // 2013.
        turn(host, department, R.id.etDeptEndYear, "2013");

        click(screen, R.id.tvAddHall);
        // Row 0 holds the hall loaded from the server, so the added hall is row 1.
        View hall = row(screen, R.id.rvHall, 1);
        turn(host, hall, R.id.etHall, "Banyan Hall");
        turn(host, hall, R.id.etHallStartYear, "2010");
        turn(host, hall, R.id.etHallEndYear, "2012");
        click(screen, R.id.tvSubmit);
        answer("Your university details have been saved.");
        Host.waitUntil(() -> more.getSupportFragmentManager().findFragmentById(R.id.more_container) instanceof SettingsFragment);

        UserProfileData profile = profileSeenBy();
        assertEquals("2008-2013", profile.getDepartmentList().get(0).getFromYear() + "-" + profile.getDepartmentList().get(0).getToYear());
        // Both halls come back in row order.
        assertEquals("Cedar Hall 2008-2010, Banyan Hall 2010-2012", hall(profile, 0) + ", " + hall(profile, 1));
    }

    @Test
    public void j73UniversityDetailsOfAMemberWithoutAHall() {
        Activity home = Host.home(EMAIL, PASSWORD);
        UniversityDetailsReq university = university();
        // An empty hall list, so the screen starts with no hall row and the added hall is row 0.
        university.setHallOfResidence(List.of());
        Host.await((ResponseCallback<User> cb) -> login.updateUniversityDetails(context, university, cb));

        MoreActivity more = settings(home);
        View screen = open(more, R.id.llUniversitySettings, UniversitySettingsFragment.class);
        Fragment host = Host.fragment(more, UniversitySettingsFragment.class);
        // The department end year is turned to 2013 before the hall is added; the test expects the
        // submit to succeed.
        turn(host, row(screen, R.id.rvFaculty, 0), R.id.etDeptEndYear, "2013");
        click(screen, R.id.tvAddHall);
        View hall = row(screen, R.id.rvHall, 0);
        turn(host, hall, R.id.etHall, "Banyan Hall");
        turn(host, hall, R.id.etHallStartYear, "2010");
        turn(host, hall, R.id.etHallEndYear, "2012");
        click(screen, R.id.tvSubmit);
        answer("Your university details have been saved.");
        assertEquals("Banyan Hall 2010-2012", hall(profileSeenBy(), 0));
    }

    /** The member's enrolment GE 4321 with Computer Engineering 2008-2012, to which a test adds the halls. */
    private static UniversityDetailsReq university() {
        UniversityDetailsReq university = new UniversityDetailsReq();
        // The token is taken from the signed-in user in UserDataModel, so this must be built after
        // sign-in.
        university.setToken(UserDataModel.getInstance().getUserToken());
        university.setEnrollmentNumber1("GE");
        university.setEnrollmentNumber2("4321");
        university.setFaculty(List.of(11));
        university.setDepartment(List.of(22));
        university.setFromYearDepartment(List.of(2008));
        university.setToYearDepartment(List.of(2012));
        return university;
    }

    private static String hall(UserProfileData profile, int i) {
        UserProfileData.Hall hall = profile.getHallList().get(i);
        // Formats a hall as name, then from-to years, for example Banyan Hall 2010-2012.
        return hall.getGroup().getName() + " " + hall.getFromYear() + "-" + hall.getToYear();
    }

    @Test
    public void j74EmailNotificationSettings() {
        MoreActivity more = settings();
        View screen = open(more, R.id.llNotificationSettings, NotificationSettingsFragment.class);
        // Both answers load as Yes.
        assertEquals("Yes Yes", text(screen, R.id.etAnswer1) + " " + text(screen, R.id.etAnswer2));
        // The first answer uses a wheel picker and the second an AutoCompleteTextView, so each is
        // changed in its own way.
        click(screen, R.id.etAnswer1);
        wheel(Host.fragment(more, NotificationSettingsFragment.class).getChildFragmentManager(), 1); // "No"
        AutoCompleteTextView answer2 = screen.findViewById(R.id.etAnswer2);
        answer2.showDropDown();
        // The dropdown's popup is reached by reflection through the mPopup field to click its
        // second item, at index 1.
        ReflectionHelpers.<ListPopupWindow>getField(answer2, "mPopup").performItemClick(1); // "No"
        click(screen, R.id.tvSave);
        // settle waits for the save reply before the fields are read.
        settle();
        assertEquals("No No", text(screen, R.id.etAnswer1) + " " + text(screen, R.id.etAnswer2));

        // Read straight from the Settings API as the signed-in member.
        NotificationSettingsData.EmailSetting saved = Host.<NotificationSettingsData>await(cb ->
                ServiceLocator.get().need(Settings.class).getNotificationsSetting(context, cb)).getEmailSetting();
        // All four e-mail flags come back as 0 after both answers were set to No.
        assertEquals("0 0 0 0", saved.getLikeMyPost() + " " + saved.getCommentMyPost() + " "
                + saved.getPostInGroup() + " " + saved.getLikeMyComment());
    }

    @Test
    public void j9DeactivateAccount() {
        MoreActivity more = settings();
        View screen = open(more, R.id.llDeactivateAcc, DeactivateAccFragment.class);
        click(screen, R.id.tvSubmit);
        Host.waitUntil(() -> Host.alert() != null);
        // Checked while the success alert is still shown: the sign-in flag and the stored password
        // are already cleared.
        assertFalse(StorageService.getInstance().getBoolean("LOGGED_IN"));
        assertNull(StorageService.getInstance().getString("USER_PASSWORD"));
        answer("Your account has been deactivated.");
        // Answering the alert leads to the login screen.
        assertEquals(LoginActivity.class, Host.next(more).getClass());

        // Signing in again with the same credentials is refused with the deactivated message.
        loginScreen(EMAIL, PASSWORD);
        Host.waitUntil(() -> "This account has been deactivated.".equals(Host.alert()));
    }
}
