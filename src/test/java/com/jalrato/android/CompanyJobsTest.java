/*
 * Robolectric tests that walk the company half of the business feature from start to finish, each
 * against a fresh backend. A second member first registers companies through the app's own
 * Business service. The test member then logs in, opens the Companies screens either from Home's
 * tile or through Business, and checks lists, filters, detail pages, forms, and the mails the
 * backend records in its outbox. Two fields carry the shared navigation state: hub is the activity
 * hosting the company screens, and container is the id of the view whose top fragment is the
 * current screen. Both are set by companies() or by the rotation test, and top() reads them to
 * assert which screen is showing once pending work has settled.
 */
package com.jalrato.android;

import static com.jalrato.android.Host.answer;
import static com.jalrato.android.Host.click;
import static com.jalrato.android.Host.galleryItem;
import static com.jalrato.android.Host.pick;
import static com.jalrato.android.Host.picker;
import static com.jalrato.android.Host.settle;
import static com.jalrato.android.Host.text;
import static com.jalrato.android.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalrato.android.client.components.home.HomeActivity;
import com.jalrato.android.client.components.home.business.activity.CompanyActivity;
import com.jalrato.android.client.components.home.business.fragment.company.CompanyDetailFragment;
import com.jalrato.android.client.components.home.business.fragment.company.CompanyFragment;
import com.jalrato.android.client.components.home.business.fragment.company.CompanyInitiativeFragment;
import com.jalrato.android.client.components.home.business.fragment.company.GrowBusinessFragment;
import com.jalrato.android.client.components.home.business.fragment.company.GrowYourBusinessFragment;
import com.jalrato.android.client.components.home.business.fragment.company.RecruitmentInternshipFragment;
import com.jalrato.android.client.components.home.business.fragment.company.RegisterYourCompanyFragment;
import com.jalrato.android.client.components.home.business.fragment.company.RegisteredCompanyFragment;
import com.jalrato.android.client.components.home.business.fragment.company.SendMessageFragment;
import com.jalrato.android.client.components.home.business.fragment.company.SocialResponsibilityFragment;
import com.jalrato.android.client.components.home.business.fragment.company.VolunteerNowFragment;
import com.jalrato.android.client.helper.UserDataModel;
import com.jalrato.android.server.common.model.CommonResponse;
import com.jalrato.android.server.components.home.buniness.api.Business;
import com.jalrato.android.server.components.home.buniness.model.RegisterCompanyRequest;
import com.jalrato.android.server.services.ServiceLocator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.BackendServer;
import standin.Peek;

/** Business, the Companies half: jobs J29 to J38 from Home's Companies and Business tiles. */
@RunWith(RobolectricTestRunner.class)
public class CompanyJobsTest {

    /**
     * The account that logs in; register() builds the company emails from the company names, not
     * from this address.
     */
    private static final String EMAIL = "ravi@example.org";
    private static final String PASSWORD = "secret12";
    /**
     * One byte array serves twice: base64-encoded as the logo of companies registered in code, and
     * as the content of the picture the gallery hands in.
     */
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10};

    /**
     * The application context is enough for the Business call, which is made outside any screen.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer backend;
    /**
     * Set by companies() or by the rotation test; every later top() call depends on them, so a
     * test that navigates without those helpers must set both itself.
     */
    private FragmentActivity hub;
    private int container;

    @Before
    public void setUp() throws Exception {
        backend = Host.startBackend();
        UserDataModel.getInstance().resetUser();
    }

    @After
    public void tearDown() {
        // Cleared again so that this test's login does not carry over into the next test.
        UserDataModel.getInstance().resetUser();
        backend.stop();
    }

    /** Asha, another member, registers companies through the app's own call: name, country, industry, support. */
    private void ashaRegisters(Object... companies) {
        // The other member is created before any registration, so these companies belong to that
        // account and not to the one that logs in later; j30 relies on this to see the message
        // button.
        Host.member("Asha", "asha@example.org", PASSWORD);
        // Arguments come in groups of four. For example, ("A", 101, 71, 1, "B", 230, 72, 3) makes
        // two register calls, and a count that is not a multiple of four throws on the index or
        // the cast.
        for (int i = 0; i < companies.length; i += 4) register((String) companies[i], (int) companies[i + 1],
                (int) companies[i + 2], (int) companies[i + 3]);
    }

    /** Registers a company as the member in memory; support 3 is CSR in the first category (Education). */
    private void register(String name, int country, int industry, int support) {
        RegisterCompanyRequest r = new RegisterCompanyRequest();
        r.setName("Asha Khan");
        // The email comes from the name in lower case with spaces turned into dots, so j31 can
        // predict the recipient of its message.
        r.setEmail(name.toLowerCase().replace(' ', '.') + "@example.org");
        r.setCompanyName(name);
        r.setIndustryId(industry);
        r.setCountryId(country);
        // State and city are set to 1 only when the country is 101; any other country sends -1 for
        // both.
        r.setStateId(country == 101 ? 1 : -1);
        r.setCityId(country == 101 ? 1 : -1);
        r.setSupport(support);
        // A CSR category list is sent only with support 3, and then it always holds one entry.
        if (support == 3) r.setCsrId(List.of(1));
        r.setBase64Image(Base64.getEncoder().encodeToString(PNG));
        // The registration is awaited, so the company exists before the test opens any screen that
        // lists it.
        Host.<CommonResponse>await(cb -> ServiceLocator.get().need(Business.class).registerCompany(context, r, cb));
    }

    /** Logs in; Home's Companies tile opens the Companies screen, or Business then its Companies tile: the tiles. */
    private View companies(boolean viaBusiness) {
        HomeActivity home = Host.home(EMAIL, PASSWORD);
        // The two routes open different activities with different containers, and the Business
        // route needs one more tap on its own Companies tile.
        home.findViewById(viaBusiness ? R.id.ll_business : R.id.ll_companies).performClick();
        hub = (FragmentActivity) Host.next(home);
        container = viaBusiness ? R.id.business_container : R.id.company_container;
        // On the direct route the tiles sit on the activity itself, so its root view is returned;
        // on the Business route they belong to the CompanyFragment's view.
        if (!viaBusiness) return hub.findViewById(R.id.company_container).getRootView();
        hub.findViewById(R.id.llCompanies).performClick();
        return top(CompanyFragment.class);
    }

    /** The view of the screen on top of the hub's container, once its calls have answered. */
    private View top(Class<? extends Fragment> type) {
        // Settling first lets queued fragment transactions and replies finish, so the fragment
        // read next is the one the last tap led to.
        settle();
        Fragment f = hub.getSupportFragmentManager().findFragmentById(container);
        // Asserting the type means that every step through open() also checks that it reached the
        // expected screen.
        assertEquals(type, f.getClass());
        return f.getView();
    }

    private View open(View from, int tile, Class<? extends Fragment> type) {
        from.findViewById(tile).performClick();
        return top(type);
    }

    /** A tab's view on a two-tab screen. */
    private static View tab(View screen, int position) {
        ViewPager pager = screen.findViewById(R.id.viewpager);
        // This works only when getItem returns the fragment already shown, because that fragment's
        // view is read directly.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    /** The texts of one view in every row of a screen's list. */
    private static List<String> column(View screen, int id) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        List<String> texts = new ArrayList<>();
        // A list with no adapter yet also gives an empty result, the same as a list with zero
        // rows.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) texts.add(text(Host.row(list, i), id));
        return texts;
    }

    /** The row of a screen's list whose view with the id shows the text. */
    private static View row(View screen, int id, String text) {
        // indexOf gives -1 when no row shows the text, so callers must pass a text that is present
        // in the list.
        return Host.row(screen.findViewById(R.id.recyclerView), column(screen, id).indexOf(text));
    }

    /**
     * setChecked fires the button's OnCheckedChangeListener just as a tap would, so forms that
     * react to the choice see it.
     */
    private static void check(View root, int id) {
        ((CompoundButton) root.findViewById(id)).setChecked(true);
    }

    /** The last mail in the stand-in's outbox. */
    private Map<String, String> lastMail() {
        // The last index is the newest mail; on an empty outbox get(-1) throws, so this is read
        // only after a send has succeeded.
        List<Map<String, String>> outbox = Peek.outbox(backend);
        return outbox.get(outbox.size() - 1);
    }

    /**
     * Shared by every subject-and-message form: messages to a company or a project, project
     * listing, volunteering and business growth.
     */
    private static void fill(View form, String subject, String message) {
        type(form, R.id.etSubject, subject);
        type(form, R.id.etMessage, message);
        click(form, R.id.tvSubmit);
    }

    @Test
    public void j29RegisteredCompaniesNarrowByCountryAndIndustry() {
        // The companies are registered in this order, and the expected list is the reverse, so the
        // most recently registered company comes first.
        ashaRegisters("Nile Soft", 101, 71, 1, "Thames Bank", 230, 72, 3, "Delta Build", 101, 75, 2);
        View list = open(companies(false), R.id.llRegisteredCompany, RegisteredCompanyFragment.class);
        assertEquals(List.of("Delta Build", "Thames Bank", "Nile Soft"), column(list, R.id.tvCompanyName));
        assertEquals("Lucknow, India", text(row(list, R.id.tvCompanyName, "Nile Soft"), R.id.tvLocation));
        Host.readable(Host.row(list.findViewById(R.id.recyclerView), 1), R.id.tvCompanyName);
        Host.readable(Host.row(list.findViewById(R.id.recyclerView), 1), R.id.tvLocation);

        // Picking the country keeps the two companies registered with 101, and picking the
        // industry then narrows them to one.
        pick(list, R.id.etCountry, "India");
        assertEquals(List.of("Delta Build", "Nile Soft"), column(list, R.id.tvCompanyName));
        pick(list, R.id.etIndustry, "Information Technology");
        assertEquals(List.of("Nile Soft"), column(list, R.id.tvCompanyName));
        assertEquals("Information Technology", text(Host.row(list.findViewById(R.id.recyclerView), 0), R.id.tvIndustry));
        // A country with no registered company leaves the list empty.
        pick(list, R.id.etCountry, "Canada");
        assertEquals(List.of(), column(list, R.id.tvCompanyName));
    }

    /** Eleven companies in India, a page and one more, and the oldest in the United Kingdom. */
    @Test
    public void onlyACountryPickedPagesThatCountrysCompanies() {
        ashaRegisters("Thames Bank", 230, 72, 3);
        // One company elsewhere plus eleven in the picked country; the filtered list holds eleven,
        // one more than the first page that ends at row 9.
        for (int i = 1; i <= 11; i++) register("Firm " + i, 101, 71, 1);
        View list = open(companies(false), R.id.llRegisteredCompany, RegisteredCompanyFragment.class);
        pick(list, R.id.etCountry, "India");
        RecyclerView grid = list.findViewById(R.id.recyclerView);
        Host.row(grid, 9); // the end of the first page
        // Reaching more than ten rows means a second page was loaded. The next assert requires all
        // eleven rows to be in the picked country, so the company registered elsewhere must not
        // appear on the second page.
        Host.waitUntil(() -> grid.getAdapter().getItemCount() > 10);
        settle();
        assertEquals(Collections.nCopies(11, "Lucknow, India"), column(list, R.id.tvLocation));
    }

    @Test
    public void j30CompanyDetailsCountViewsAndHideMessagingOnOnesOwn() {
        ashaRegisters("Nile Soft", 101, 71, 1);
        // The test member logs in first, so the company registered next belongs to that account,
        // while the first one belongs to the other member.
        View tiles = companies(true);
        register("Ravi Works", 230, 80, 2);
        View list = open(tiles, R.id.llRegisteredCompany, RegisteredCompanyFragment.class);

        row(list, R.id.tvCompanyName, "Nile Soft").performClick();
        View details = top(CompanyDetailFragment.class);
        assertEquals("Nile Soft", text(details, R.id.tvCompanyName));
        // A single opening already reads as 1 view, so opening the detail page counts as a view.
        assertEquals("1 views", text(details, R.id.tvViews));
        assertEquals("Information Technology", text(details, R.id.tvIndustry));
        assertEquals("Lucknow", text(details, R.id.tvCity));
        assertEquals("Uttar Pradesh", text(details, R.id.tvState));
        assertEquals("India", text(details, R.id.tvCountry));
        // The message button shows for a company the viewer does not own, and below it is hidden
        // on the viewer's own company.
        assertEquals(View.VISIBLE, details.findViewById(R.id.tvSendMessage).getVisibility());

        // Back pops the detail and returns to the list, which is then read again through top().
        hub.onBackPressed();
        row(top(RegisteredCompanyFragment.class), R.id.tvCompanyName, "Ravi Works").performClick();
        details = top(CompanyDetailFragment.class);
        assertEquals("United Kingdom", text(details, R.id.tvCountry));
        assertEquals(View.GONE, details.findViewById(R.id.tvSendMessage).getVisibility());
    }

    /** The phone turns; the hub is the turned screen. */
    private void turn(ActivityController<CompanyActivity> screen) {
        // Turning recreates the activity, so hub is replaced; otherwise later lookups would reach
        // the destroyed instance.
        hub = Host.turn(screen);
    }

    /** The phone turns while a growth request, a volunteer request, the country list, a company and the NGO categories load. */
    @Test
    public void companyScreensGoOnAfterATurnWhileLoading() {
        ashaRegisters("Nile Soft", 101, 71, 1);
        HomeActivity home = Host.home(EMAIL, PASSWORD);
        // The controller is kept so the test can drive the configuration change itself, and
        // container is set by hand because companies() is not used here.
        ActivityController<CompanyActivity> screen = Host.launch(home, R.id.ll_companies, CompanyActivity.class);
        hub = screen.get();
        container = R.id.company_container;
        View grow = open(hub.getWindow().getDecorView(), R.id.llGrowYrBusiness, GrowBusinessFragment.class);
        View form = open(grow, R.id.llHelp, GrowYourBusinessFragment.class);
        check(form, R.id.cbEmailMarketing);
        fill(form, "Reach", "More customers in Pune.");
        turn(screen); // before the reply arrives
        // The typed subject survives the turn, which shows the form was restored rather than
        // rebuilt empty.
        assertEquals("Reach", text(top(GrowYourBusinessFragment.class), R.id.etSubject));

        View initiatives = open(hub.getWindow().getDecorView(), R.id.llCompanyInitiative, CompanyInitiativeFragment.class);
        form = open(initiatives, R.id.llVolunteerNow, VolunteerNowFragment.class);
        check(form, R.id.rbOwner);
        check(form, R.id.cbInternship);
        fill(form, "Support offered", "Two interns a year.");
        turn(screen);
        assertEquals("Support offered", text(top(VolunteerNowFragment.class), R.id.etSubject));

        // Tapping the country field starts loading the country list, and the turn comes while it
        // loads; the list must still respond afterwards.
        click(open(hub.getWindow().getDecorView(), R.id.llRegisteredCompany, RegisteredCompanyFragment.class), R.id.etCountry);
        turn(screen); // while the country list loads
        row(top(RegisteredCompanyFragment.class), R.id.tvCompanyName, "Nile Soft").performClick();
        hub.getSupportFragmentManager().executePendingTransactions(); // the company is asked for
        turn(screen);
        // The detail page must appear even though the turn came in the middle of its request.
        assertEquals("Nile Soft", text(top(CompanyDetailFragment.class), R.id.tvCompanyName));
        assertEquals(2, Peek.outbox(backend).size()); // both requests were sent once

        initiatives = open(hub.getWindow().getDecorView(), R.id.llCompanyInitiative, CompanyInitiativeFragment.class);
        // Tab 1 is the NGO projects tab; tapping its category field starts loading the categories.
        tab(open(initiatives, R.id.llCorSocialResponsibility, SocialResponsibilityFragment.class), 1)
                .findViewById(R.id.etCsr).performClick();
        turn(screen); // while the NGO categories load
        // After the turn the title must still be the CSR screen's, which shows the screen came
        // back as it was.
        assertEquals(context.getString(R.string.corporate_social_responsibility),
                text(top(SocialResponsibilityFragment.class).getRootView(), R.id.screen_title));
    }

    @Test
    public void j31MessageToACompanyGoesToItsAddress() {
        ashaRegisters("Nile Soft", 101, 71, 1);
        View list = open(companies(false), R.id.llRegisteredCompany, RegisteredCompanyFragment.class);
        row(list, R.id.tvCompanyName, "Nile Soft").performClick();
        View form = open(top(CompanyDetailFragment.class), R.id.tvSendMessage, SendMessageFragment.class);
        // Name and email are filled in from the logged-in account.
        assertEquals("Ravi Khan", text(form, R.id.etName));
        assertEquals(EMAIL, text(form, R.id.etEmail));

        fill(form, "Campus visit", "Could your team visit in March?");
        answer("Your message has been sent to Nile Soft.");
        // After sending, the form closes and the detail page is on top again.
        top(CompanyDetailFragment.class);
        // The recipient is the email that register() built from the company name.
        assertEquals("nile.soft@example.org", lastMail().get("to"));
        assertEquals("Campus visit", lastMail().get("subject"));
        assertTrue(lastMail().get("text").endsWith("Could your team visit in March?"));
    }

    @Test
    public void sendMessageFormChecksEachFieldAndSendsNothing() {
        ashaRegisters("Nile Soft", 101, 71, 1);
        View list = open(companies(true), R.id.llRegisteredCompany, RegisteredCompanyFragment.class);
        row(list, R.id.tvCompanyName, "Nile Soft").performClick();
        View form = open(top(CompanyDetailFragment.class), R.id.tvSendMessage, SendMessageFragment.class);
        // Each check is tried alone in the order the form reports them: name, email, subject,
        // message. The form stays open after each failure, and nothing reaches the outbox.
        type(form, R.id.etName, "");
        fill(form, "Hello", "Hi");
        answer(R.string.name_empty_msg);
        type(form, R.id.etName, "Ravi");
        type(form, R.id.etEmail, "ravi@");
        fill(form, "Hello", "Hi");
        answer(R.string.validEmailErrorMsg);
        type(form, R.id.etEmail, EMAIL);
        fill(form, "", "Hi");
        answer(R.string.subject_error_msg);
        fill(form, "Hello", "");
        answer(R.string.message_empty_msg);
        assertTrue(Peek.outbox(backend).isEmpty());
        // After all four failures the form is still on top.
        top(SendMessageFragment.class);
    }

    /** Answers the owner question with Yes; returns the registration form. */
    private View registrationForm(View tiles) {
        tiles.findViewById(R.id.llRegisterYrCompany).performClick();
        answer(R.string.are_you_sure_you_are_an_owner);
        return top(RegisterYourCompanyFragment.class);
    }

    /** The gallery pick: the form asks for an image, and the gallery app hands in a picture's address. */
    private void logo(View form) {
        click(form, R.id.tvBrowse);
        // The form must start an ACTION_GET_CONTENT request for images. The test then plays the
        // gallery: it registers the picture's bytes under a content URI and returns that URI as
        // the result.
        Intent request = shadowOf(hub).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        assertEquals("image/*", request.getType());
        Uri picture = Uri.parse("content://gallery.test/pictures/logo.png");
        galleryItem(picture, PNG.length, PNG);
        // The result goes to hub, the activity that started the request on the form's behalf.
        shadowOf(hub).receiveResult(request, Activity.RESULT_OK, new Intent().setData(picture));
        // The form shows the last path segment of the picked URI as the file name.
        assertEquals("logo.png", text(form, R.id.tvAttachmentMsg));
    }

    @Test
    public void j32RegisterACompanyWithItsLogoAndFindItUnderCsr() {
        View tiles = companies(true);
        View form = registrationForm(tiles);
        assertEquals("Ravi Khan", text(form, R.id.etName));
        type(form, R.id.etCompany, "Ravi Works");
        type(form, R.id.etWebsite, "https://raviworks.example.org");
        pick(form, R.id.etIndustry, "Consulting");
        pick(form, R.id.etCountry, "India");
        // Picking the country also fills in the dialling code; picking another code afterwards
        // changes only the code.
        assertEquals("+91", text(form, R.id.etCode));
        pick(form, R.id.etCode, "United Kingdom (+44)"); // the country stays
        assertEquals("+44", text(form, R.id.etCode));
        pick(form, R.id.etState, "Uttar Pradesh");
        pick(form, R.id.etCity, "Agra");
        type(form, R.id.etOfficeAddress, "12 Mall Road");
        type(form, R.id.etMobile, "9876543210");
        pick(form, R.id.etEstbYear, "2015");
        pick(form, R.id.etNoOfEmp, "11-50");
        type(form, R.id.etAbout, "Advice for small firms");
        type(form, R.id.etSpecialities, "Tax, audit");
        check(form, R.id.rbCsrSupport);
        // CSR support with one category, together with both future boxes, decides where the
        // company appears below.
        pick(form, R.id.etCsr, "Health");
        check(form, R.id.cbCampusRecruitmentFuture);
        check(form, R.id.cbInternshipFuture);
        logo(form);
        click(form, R.id.tvSubmit);
        answer("Your company Ravi Works has been registered.");

        View initiatives = open(top(CompanyFragment.class), R.id.llCompanyInitiative, CompanyInitiativeFragment.class);
        View csr = tab(open(initiatives, R.id.llCorSocialResponsibility, SocialResponsibilityFragment.class), 0);
        View row = row(csr, R.id.tvCompanyName, "Ravi Works");
        assertEquals("Health", text(row, R.id.tvField));
        assertEquals("Agra, India", text(row, R.id.tvLocation));
        for (int tile : new int[] {R.id.llCampusRecruitment, R.id.llInternship}) { // both future boxes
            // Back returns to the initiatives screen before each tile is opened.
            hub.onBackPressed();
            View offers = open(top(CompanyInitiativeFragment.class), tile, RecruitmentInternshipFragment.class);
            // The company appears on tab 0 of both the campus recruitment and the internship
            // screens, one for each future box checked.
            assertEquals(List.of("Ravi Works"), column(tab(offers, 0), R.id.tvCompanyName));
        }
    }

    @Test
    public void registerFormChecksOwnerAnswerFieldsCsrAndLogo() {
        View tiles = companies(false);
        tiles.findViewById(R.id.llRegisterYrCompany).performClick();
        Host.waitUntil(() -> Host.alert() != null);
        Host.dialog(Dialog.class, R.id.tvMessage).findViewById(R.id.tvNegative).performClick();
        settle();
        // Answering No to the owner question leaves the container empty, so no form was opened.
        assertNull(hub.getSupportFragmentManager().findFragmentById(container));

        View form = registrationForm(tiles);
        // Each submit stops at the first failing check, so fields are filled one at a time in the
        // order checked: company name, website, industry, CSR category, alternate email, logo.
        click(form, R.id.tvSubmit);
        answer(R.string.company_name_empty_msg);
        type(form, R.id.etCompany, "Ravi Works");
        type(form, R.id.etWebsite, "raviworks");
        click(form, R.id.tvSubmit);
        // A bare word fails the website check, while a host name without a scheme passes on the
        // next submit.
        answer(R.string.valid_website_error_msg);
        type(form, R.id.etWebsite, "raviworks.example.org");
        click(form, R.id.tvSubmit);
        answer(R.string.industryErrorMsg);
        pick(form, R.id.etIndustry, "Consulting");
        pick(form, R.id.etCountry, "India");
        pick(form, R.id.etState, "Delhi");
        pick(form, R.id.etCity, "New Delhi");
        type(form, R.id.etOfficeAddress, "1 Park Street");
        type(form, R.id.etMobile, "98765");
        pick(form, R.id.etEstbYear, "2015");
        pick(form, R.id.etNoOfEmp, "1-10");
        type(form, R.id.etAbout, "Advice");
        type(form, R.id.etSpecialities, "Tax");
        check(form, R.id.rbCsrSupport);
        click(form, R.id.tvSubmit);
        answer(R.string.field_of_csr_empty_msg);
        // Switching to the internship option hides the CSR block, so its empty category no longer
        // stops the submit.
        check(form, R.id.rbInternship);
        assertEquals(View.GONE, form.findViewById(R.id.llCsr).getVisibility());
        type(form, R.id.etAlternateEmail, "someone@");
        click(form, R.id.tvSubmit);
        answer(R.string.valid_alternate_email_msg);
        // An empty alternate email is accepted; only a malformed one is rejected.
        type(form, R.id.etAlternateEmail, "");
        click(form, R.id.tvSubmit);
        // Every other field now passes, so the missing logo is the last error shown.
        answer(R.string.select_logo_empty_msg);
    }

    @Test
    public void j33CampusRecruitmentAndInternshipListsByWhatCompaniesOffer() {
        // The four companies have support 1, 2, 3 and 1. Campus recruitment lists the two
        // support-1 companies, internship lists the support-2 one, and the support-3 company
        // appears in neither.
        ashaRegisters("Nile Soft", 101, 71, 1, "Delta Build", 101, 75, 2, "Thames Bank", 230, 72, 3, "Acme", 101, 71, 1);
        View initiatives = open(companies(false), R.id.llCompanyInitiative, CompanyInitiativeFragment.class);
        View campus = open(initiatives, R.id.llCampusRecruitment, RecruitmentInternshipFragment.class);
        assertEquals(context.getString(R.string.campus_recruitment), text(hub.getWindow().getDecorView(), R.id.screen_title));
        assertEquals(List.of("Acme", "Nile Soft"), column(tab(campus, 0), R.id.tvCompanyName));
        Host.readable(Host.row(tab(campus, 0).findViewById(R.id.recyclerView), 1), R.id.tvCompanyName);
        assertEquals(List.of("Acme"), column(tab(campus, 1), R.id.tvCompanyName));

        hub.onBackPressed();
        View internship = open(top(CompanyInitiativeFragment.class), R.id.llInternship, RecruitmentInternshipFragment.class);
        assertEquals(List.of("Delta Build"), column(tab(internship, 0), R.id.tvCompanyName));
        assertEquals(List.of(), column(tab(internship, 1), R.id.tvCompanyName));
        row(tab(internship, 0), R.id.tvCompanyName, "Delta Build").performClick();
        // Tapping an entry on these lists opens the same detail page as the registered list.
        assertEquals("Engineering and Construction", text(top(CompanyDetailFragment.class), R.id.tvIndustry));
    }

    /** Companies, initiatives, CSR: the screen with the CSR companies and NGO projects tabs. */
    private View csr(boolean viaBusiness) {
        View initiatives = open(companies(viaBusiness), R.id.llCompanyInitiative, CompanyInitiativeFragment.class);
        return open(initiatives, R.id.llCorSocialResponsibility, SocialResponsibilityFragment.class);
    }

    @Test
    public void j34CsrCompaniesAndNgoProjectsByCategory() {
        ashaRegisters("Nile Soft", 101, 71, 1, "Thames Bank", 230, 72, 3);
        View csr = csr(true);
        // Only the support-3 company is a CSR company, and its field shows the one category that
        // register() sends.
        assertEquals(List.of("Thames Bank"), column(tab(csr, 0), R.id.tvCompanyName));
        assertEquals("Education", text(Host.row(tab(csr, 0).findViewById(R.id.recyclerView), 0), R.id.tvField));
        Host.readable(Host.row(tab(csr, 0).findViewById(R.id.recyclerView), 0), R.id.tvField);
        View projects = tab(csr, 1);
        // With no category picked, all four projects are listed; after Done takes the default,
        // only one remains.
        assertEquals(4, column(projects, R.id.tvName).size());

        projects.findViewById(R.id.etCsr).performClick(); // the category picker: Done takes the first
        // The picker belongs to the projects tab's child fragment manager, so it is looked up
        // there rather than in the hub's manager.
        picker(((FragmentPagerAdapter) ((ViewPager) csr.findViewById(R.id.viewpager)).getAdapter())
                .getItem(1).getChildFragmentManager()).findViewById(R.id.tvDone).performClick();
        settle();
        assertEquals("Education", text(projects, R.id.etCsr));
        assertEquals(List.of("Open Slate Foundation"), column(projects, R.id.tvName));
        assertEquals("New Delhi, India", text(Host.row(projects.findViewById(R.id.recyclerView), 0), R.id.tvLocation));
    }

    @Test
    public void j35MessageToAnNgoProjectGoesToItsContact() {
        View projects = tab(csr(false), 1);
        // Each project row has its own send button, and the mail goes to the project's contact
        // rather than to a company.
        row(projects, R.id.tvName, "Green Roots Trust").findViewById(R.id.tvSendMsg).performClick();
        fill(top(SendMessageFragment.class), "Saplings", "We can give 500 saplings.");
        answer("Your message has been sent to Green Roots Trust.");
        // After sending, the CSR screen is on top again.
        top(SocialResponsibilityFragment.class);
        assertEquals("meera@greenroots.example.org", lastMail().get("to"));
        assertEquals("Saplings", lastMail().get("subject"));
        assertTrue(lastMail().get("text").endsWith("We can give 500 saplings."));
    }

    @Test
    public void j36RequestToListOnesOwnProjectGoesToTheOffice() {
        View projects = tab(csr(true), 1);
        projects.findViewById(R.id.tvRegisterYourProject).performClick();
        fill(top(SendMessageFragment.class), "Our library project", "Books for three villages.");
        answer("Thank you. The team will contact you about listing your project.");
        assertEquals("business@example.org", lastMail().get("to"));
        assertEquals("Our library project", lastMail().get("subject"));
        // The body carries the sender's name followed by the account email in angle brackets.
        assertTrue(lastMail().get("text").contains("Ravi Khan <" + EMAIL + ">"));
    }

    @Test
    public void j37VolunteerNowSendsTheOptionsChosen() {
        View initiatives = open(companies(false), R.id.llCompanyInitiative, CompanyInitiativeFragment.class);
        View form = open(initiatives, R.id.llVolunteerNow, VolunteerNowFragment.class);
        fill(form, "Support", "We can help.");
        // With no option checked the form refuses to send and shows its own error.
        answer(R.string.support_option_error_msg);
        check(form, R.id.rbOwner);
        check(form, R.id.cbInternship);
        check(form, R.id.cbCsrSupport);
        fill(form, "Support offered", "Two interns a year.");
        answer("Thank you for volunteering. The team will contact you.");
        top(CompanyInitiativeFragment.class);
        assertEquals("Support offered", lastMail().get("subject"));
        // The body is built as "From", the account email, a colon, the role, a semicolon, the
        // checked options joined by commas, then a colon, a line break and the typed message.
        assertEquals("From " + EMAIL + ": I am an owner; Internship, CSR support:\nTwo interns a year.", lastMail().get("text"));
    }

    @Test
    public void j38GrowYourBusinessSendsTheMarketingWanted() {
        View grow = open(companies(true), R.id.llGrowYrBusiness, GrowBusinessFragment.class);
        View form = open(grow, R.id.llHelp, GrowYourBusinessFragment.class);
        fill(form, "Reach", "More customers");
        // With no marketing option checked the form refuses to send.
        answer(R.string.check_option_error_msg);
        check(form, R.id.cbEmailMarketing);
        check(form, R.id.cbSocialMarketing);
        fill(form, "Reach", "More customers in Pune.");
        answer("Thank you. The team will contact you about growing your business.");
        top(GrowBusinessFragment.class);
        assertEquals("Reach", lastMail().get("subject"));
        // The same layout as the volunteer mail without the role: the checked marketing options
        // joined by commas, then the message on a new line.
        assertEquals("From " + EMAIL + ": Email marketing, Social media marketing:\nMore customers in Pune.",
                lastMail().get("text"));
    }
}
