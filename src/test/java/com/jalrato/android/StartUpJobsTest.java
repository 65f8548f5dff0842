package com.jalrato.android;

import static com.jalrato.android.Host.answer;
import static com.jalrato.android.Host.click;
import static com.jalrato.android.Host.fragment;
import static com.jalrato.android.Host.galleryItem;
import static com.jalrato.android.Host.laidOut;
import static com.jalrato.android.Host.pick;
import static com.jalrato.android.Host.row;
import static com.jalrato.android.Host.settle;
import static com.jalrato.android.Host.string;
import static com.jalrato.android.Host.text;
import static com.jalrato.android.Host.type;
import static com.jalrato.android.Host.wheel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cunoraz.tagview.TagView;
import com.jalrato.android.client.components.home.HomeActivity;
import com.jalrato.android.client.components.home.achievement.activity.ReaderActivity;
import com.jalrato.android.client.components.home.business.activity.BusinessActivity;
import com.jalrato.android.client.components.home.business.activity.KnowledgeSharingActivity;
import com.jalrato.android.client.components.home.business.activity.StartUpActivity;
import com.jalrato.android.client.components.home.business.fragment.konnect.ExploreKonnectFragment;
import com.jalrato.android.client.components.home.business.fragment.konnect.KonnectFragment;
import com.jalrato.android.client.components.home.business.fragment.konnect.KonnectIdeaFragment;
import com.jalrato.android.client.components.home.business.fragment.konnect.MyProfileFragment;
import com.jalrato.android.client.components.home.business.fragment.konnect.RegisterKonnectFragment;
import com.jalrato.android.client.components.home.business.fragment.sharing.PdfAndVideoListFragment;
import com.jalrato.android.client.components.home.business.fragment.sharing.ShareTutorialFragment;
import com.jalrato.android.client.components.home.business.fragment.startup.AboutStartUpFragment;
import com.jalrato.android.client.components.home.business.fragment.startup.ProgramFaqFragment;
import com.jalrato.android.client.components.home.business.fragment.startup.ProposalDetailFragment;
import com.jalrato.android.client.components.home.business.fragment.startup.ProposalListFragment;
import com.jalrato.android.client.components.home.business.fragment.startup.SubmitProposalFragment;
import com.jalrato.android.client.components.messages.fragment.ChatListFragment;
import com.jalrato.android.client.components.user.fragment.UserProfileFragment;
import com.jalrato.android.client.helper.UserDataModel;
import com.jalrato.android.server.common.model.CommonResponse;
import com.jalrato.android.server.components.home.buniness.api.Business;
import com.jalrato.android.server.components.home.buniness.model.KonnectStep1Data;
import com.jalrato.android.server.components.home.buniness.model.KonnectStep1Request;
import com.jalrato.android.server.components.home.buniness.model.KonnectStep2Data;
import com.jalrato.android.server.components.home.buniness.model.KonnectStep3Data;
import com.jalrato.android.server.components.home.buniness.model.KonnectStep3Request;
import com.jalrato.android.server.components.home.buniness.model.SubmitProposalRequest;
import com.jalrato.android.server.services.ServiceLocator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

import standin.BackendServer;
import standin.Peek;

/** Business, the second half: knowledge sharing, start-ups and Konnect (jobs J39 to J49). */
@RunWith(RobolectricTestRunner.class)
public class StartUpJobsTest {

    /**
     * The account each test signs in with through Host.home. The assertions expect this member to
     * show as Asha Khan.
     */
    private static final String EMAIL = "asha@example.org";
    private static final String PASSWORD = "secret12";

    /**
     * Not final: the offline Konnect test stops this instance and assigns a new one, so tearDown
     * always stops whichever instance is current.
     */
    private BackendServer backend;
    /**
     * JUnit builds a new test instance for every test, so this lookup runs once per test. propose
     * and joinKonnect call it directly rather than through the screens.
     */
    private final Business business = ServiceLocator.get().need(Business.class);

    @Before
    public void setUp() throws Exception {
        backend = Host.startBackend();
        // Resetting here and in tearDown keeps a user left in the shared UserDataModel instance by
        // one test from reaching the next.
        UserDataModel.getInstance().resetUser();
    }

    @After
    public void tearDown() {
        UserDataModel.getInstance().resetUser();
        // Stops the current field value, which may be the instance restarted inside a test.
        backend.stop();
    }

    /** Home, a tile and the screen it opens, then each tile in turn on the screen that shows. */
    private static FragmentActivity open(HomeActivity home, int tile, int... subTiles) {
        home.findViewById(tile).performClick();
        // The activity opened from home is cast to FragmentActivity so that the fragments in
        // business_container can be read through its support manager.
        FragmentActivity screen = (FragmentActivity) Host.next(home);
        FragmentManager fm = screen.getSupportFragmentManager();
        // The first sub-tile is looked for in the whole content view of the newly opened screen.
        View shown = screen.findViewById(android.R.id.content);
        for (int sub : subTiles) {
            // The depth is read before each click, so the wait passes only once this click has
            // pushed exactly one entry and the new fragment has a view. Example: if the screen
            // starts at depth d, llKnowledge must bring it to d+1 and llBusinessPlan to d+2.
            int depth = fm.getBackStackEntryCount();
            click(shown, sub);
            Host.waitUntil(() -> fm.getBackStackEntryCount() == depth + 1 && fm.findFragmentById(R.id.business_container).getView() != null);
            // Each later sub-tile is looked up in the view of the fragment just opened, not in the
            // whole screen. Each id must therefore belong to the fragment the previous tap opened.
            shown = fm.findFragmentById(R.id.business_container).getView();
        }
        return screen;
    }

    /** A start-up proposal sent through the app's own call by the member signed in. */
    private void propose(String name, int country, int state, int city, int industry, int stage) {
        SubmitProposalRequest request = new SubmitProposalRequest();
        // The token comes from UserDataModel, so the proposal belongs to whoever signed in last,
        // for example Zoya after Host.member.
        request.setToken(UserDataModel.getInstance().getUserToken());
        // Founder count, business type, text and amount are fixed. Only name, place, industry and
        // stage vary, and these are the fields the filter test narrows on.
        request.setFounder(2);
        request.setStartUpName(name);
        request.setStage(stage);
        request.setIndustryId(industry);
        request.setCountryId(country);
        request.setStateId(state);
        request.setCityId(city);
        request.setBusinessType("B2C");
        request.setProductSummary("<p>" + name + " makes things.</p>");
        request.setDifferent("<p>Cheaper.</p>");
        // 2500000 is the figure the detail screen is later expected to show in tvAmount.
        request.setRaiseAmt(2500000);
        request.setBase64Image("iVBORw0KGgo=");
        // Host.await is handed a lambda that receives the callback, and passes that callback to
        // the app's own submitProposal.
        Host.<CommonResponse>await(cb -> business.submitProposal(RuntimeEnvironment.getApplication(), request, cb));
    }

    /** The member signed in joins Konnect through the three registration calls. */
    private void joinKonnect(String industries) {
        // These two choices are what the profile test later expects to see as "A co-founder" and
        // "Support for my idea".
        KonnectStep1Request looking = new KonnectStep1Request();
        looking.setCoFounder("co_founder");
        looking.setFunding("funding");
        Host.<KonnectStep1Data>await(cb -> business.registerKonnectStep1(RuntimeEnvironment.getApplication(), looking, cb));
        // The industries are sent as a comma-separated string of ids. For example, "81,71" comes
        // back in the profile as two tags.
        Host.<KonnectStep2Data>await(cb -> business.registerKonnectStep2(RuntimeEnvironment.getApplication(), industries, cb));
        KonnectStep3Request ways = new KonnectStep3Request();
        // These two ways are expected to show in the profile as the coffee and video_call strings.
        ways.setCoffee("coffee");
        ways.setVideoCall("video_call");
        Host.<KonnectStep3Data>await(cb -> business.registerKonnectStep3(RuntimeEnvironment.getApplication(), ways, cb));
    }

    @Test
    public void guidesAndTemplatesOpenInTheReaderFromBothEntries() {
        HomeActivity home = Host.home(EMAIL, PASSWORD);
        FragmentActivity sharing = open(home, R.id.ll_knowledge_sharing);
        click(sharing.findViewById(android.R.id.content), R.id.llResGuide);
        RecyclerView guides = laidOut(fragment(sharing, PdfAndVideoListFragment.class), 2);
        assertEquals("Funding your start-up", text(guides.getChildAt(0), R.id.tvTitle));
        guides.getChildAt(0).performClick();
        Activity reader = Host.next(sharing);
        String url = string(R.string.imageBaseUrl) + "startups/funding-guide.pdf";
        assertEquals(ReaderActivity.class, reader.getClass());
        assertEquals(url, reader.getIntent().getStringExtra("EXTRA_PDF_URL"));
        // Only the end of the loaded URL is checked. It must carry the PDF URL in its Uri.encode
        // form, so whatever comes before it may change without breaking the test.
        assertTrue(shadowOf((WebView) reader.findViewById(R.id.webView)).getLastLoadedUrl().endsWith(Uri.encode(url)));

        // Second entry: business tile, then knowledge, then business plans. Row 1 is expected to
        // be the pitch deck.
        FragmentActivity business = open(home, R.id.ll_business, R.id.llKnowledge, R.id.llBusinessPlan);
        RecyclerView plans = laidOut(fragment(business, PdfAndVideoListFragment.class), 2);
        plans.getChildAt(1).performClick();
        assertEquals(string(R.string.imageBaseUrl) + "startups/pitch-deck.pdf",
                Host.next(business).getIntent().getStringExtra("EXTRA_PDF_URL"));
    }

    @Test
    public void videoRowStartsTheViewerAndAnEmptyLinkIsRefused() {
        FragmentActivity business = open(Host.home(EMAIL, PASSWORD), R.id.ll_business, R.id.llKnowledge, R.id.llVideos);
        RecyclerView videos = laidOut(fragment(business, PdfAndVideoListFragment.class), 3);
        videos.getChildAt(0).performClick();
        Intent viewer = shadowOf(business).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("https://media.example.org/startups/pitching-to-investors", viewer.getDataString());
        // The earlier getNextStartedActivity call took the viewer intent off Robolectric's queue.
        // A null result afterwards therefore means the refused row 2 started nothing.
        videos.getChildAt(2).performClick();
        answer(R.string.invalid_video_url);
        assertNull(shadowOf(business).getNextStartedActivity());
    }

    @Test
    public void videosShowAfterATurnWhileLoading() {
        HomeActivity home = Host.home(EMAIL, PASSWORD);
        ActivityController<KnowledgeSharingActivity> sharing = Host.launch(home, R.id.ll_knowledge_sharing, KnowledgeSharingActivity.class);
        KnowledgeSharingActivity turned = Host.tapThenTurn(sharing, sharing.get().findViewById(R.id.llVideos));
        laidOut(fragment(turned, PdfAndVideoListFragment.class), 3);
    }

    @Test
    public void sharedTutorialIsCheckedThenMailedToTheDesk() {
        FragmentActivity sharing = open(Host.home(EMAIL, PASSWORD), R.id.ll_knowledge_sharing);
        click(sharing.findViewById(android.R.id.content), R.id.llShareKnowledge);
        View form = fragment(sharing, ShareTutorialFragment.class).getView();
        click(form, R.id.tvSubmit);
        answer(R.string.document_type_error_msgg);
        click(form, R.id.rbOtherDocument);
        type(form, R.id.etLink, "not a link");
        click(form, R.id.tvSubmit);
        answer(R.string.valid_link_error_msg);
        type(form, R.id.etLink, "https://tutorials.example.org/cash-flow");
        type(form, R.id.etSubject, "Cash flow basics");
        type(form, R.id.etMessage, "A clear one for first-time founders.");
        click(form, R.id.tvSubmit);
        answer("Thank you for sharing your tutorial.");
        Map<String, String> mail = Peek.outbox(backend).get(0);
        assertEquals("business@alumni.example.org", mail.get("to"));
        assertEquals("Tutorial: Cash flow basics", mail.get("subject"));
        assertTrue(mail.get("text").contains("someone else's tutorial: https://tutorials.example.org/cash-flow"));
        // On success the form pops itself, bringing the back stack back to empty, where the tiles
        // show.
        Host.waitUntil(() -> sharing.getSupportFragmentManager().getBackStackEntryCount() == 0);
    }

    @Test
    public void sharedTutorialIsMailedThoughThePhoneTurnsWhileItIsSent() {
        HomeActivity home = Host.home(EMAIL, PASSWORD);
        ActivityController<KnowledgeSharingActivity> sharing = Host.launch(home, R.id.ll_knowledge_sharing, KnowledgeSharingActivity.class);
        click(sharing.get().findViewById(android.R.id.content), R.id.llShareKnowledge);
        View form = fragment(sharing.get(), ShareTutorialFragment.class).getView();
        click(form, R.id.rbMyDocument);
        type(form, R.id.etLink, "https://tutorials.example.org/pricing");
        type(form, R.id.etSubject, "Pricing");
        type(form, R.id.etMessage, "How to price a first product.");
        click(form, R.id.tvSubmit);
        KnowledgeSharingActivity turned = sharing.recreate().get(); // the phone turns while it is sent
        // The request begun before the turn must still send exactly one mail.
        Host.waitUntil(() -> Peek.outbox(backend).size() == 1);
        assertEquals("Tutorial: Pricing", Peek.outbox(backend).get(0).get("subject"));
        turned.onBackPressed(); // the app goes on: back to the tiles, and a list opens
        click(turned.findViewById(android.R.id.content), R.id.llVideos);
        // The recreated activity must still work after the sent form is gone: the Videos tile
        // opens a list that fills with three rows.
        laidOut(fragment(turned, PdfAndVideoListFragment.class), 3);
    }

    @Test
    public void aboutTheProgrammeAndItsFaqFromBothEntries() {
        HomeActivity home = Host.home(EMAIL, PASSWORD);
        FragmentActivity startUps = open(home, R.id.ll_start_ups);
        click(startUps.findViewById(android.R.id.content), R.id.llPogramFAQ);
        RecyclerView faq = laidOut(fragment(startUps, ProgramFaqFragment.class), 3);
        assertEquals("Is there a fee?", text(faq.getChildAt(1), R.id.tvTitle));
        // Tapping the header of row 1 expands that row, making its description visible with the
        // answer.
        click(faq.getChildAt(1), R.id.headerLayout);
        assertEquals(View.VISIBLE, faq.getChildAt(1).findViewById(R.id.tvDesc).getVisibility());
        assertEquals("No, the programme is free.", text(faq.getChildAt(1), R.id.tvDesc).trim());

        FragmentActivity business = open(home, R.id.ll_business, R.id.llStartUp, R.id.llAboutStartup);
        View about = fragment(business, AboutStartUpFragment.class).getView();
        // The about text arrives after the fragment shows, hence the wait. The screen title comes
        // from the about_start_up string.
        Host.waitUntil(() -> text(about, R.id.tvAbout).startsWith("The start-up programme links alumni founders"));
        assertEquals(string(R.string.about_start_up), text(business.findViewById(android.R.id.content), R.id.screen_title));
    }

    /** Taps Browse and hands back an image of that size from the gallery. */
    private static void attachLogo(FragmentActivity screen, View form, long size) {
        click(form, R.id.tvBrowse);
        // The Browse tap must have started a GET_CONTENT request for a result. The same intent is
        // then answered below.
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The size is put into the URI, so each call yields a distinct item. Both calls hand over
        // the same 8x8 PNG, so the proposal test's refusal of one size and acceptance of the other
        // rests on the size given to galleryItem.
        Uri uri = Uri.parse("content://gallery.test/picked/" + size);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        galleryItem(uri, size, png.toByteArray());
        // Returning RESULT_OK with the URI drives the fragment's result handling the way a real
        // gallery pick would.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void proposalFormChecksItsFieldsAndLogoThenTheProposalIsListed() {
        FragmentActivity startUps = open(Host.home(EMAIL, PASSWORD), R.id.ll_start_ups);
        click(startUps.findViewById(android.R.id.content), R.id.llSubmitProposal);
        View form = fragment(startUps, SubmitProposalFragment.class).getView();
        // The name field is filled in advance from the signed-in member.
        assertEquals("Asha Khan", text(form, R.id.etName));
        click(form, R.id.tvSubmit);
        answer(R.string.no_of_founder_empty_msg);
        pick(form, R.id.etFounder, "3");
        pick(form, R.id.etCode, "India (+91)");
        type(form, R.id.etMobile, "9876543210");
        type(form, R.id.etStartUpName, "Solar Carts");
        pick(form, R.id.etStage, "Beta Launched");
        click(form, R.id.etIndustry); // the first tap loads the industries
        settle();
        pick(form, R.id.etIndustry, "Energy");
        pick(form, R.id.etCountry, "India");
        pick(form, R.id.etState, "Uttar Pradesh");
        pick(form, R.id.etCity, "Kanpur");
        pick(form, R.id.etBusinessType, "B2B");
        type(form, R.id.etProductService, "Solar-powered food carts.");
        type(form, R.id.etDifferent, "Half the running cost.");
        // An amount written in words is refused with amount_hint. The digits 1000000 pass, and the
        // logo check comes next.
        type(form, R.id.etAmount, "ten lakh");
        click(form, R.id.tvSubmit);
        answer(R.string.amount_hint);
        type(form, R.id.etAmount, "1000000");
        click(form, R.id.tvSubmit);
        answer(R.string.select_logo_empty_msg);
        // 3 * 1024 * 1024 = 3145728 bytes is refused with image_size_error_msg, while 40 * 1024 =
        // 40960 bytes is accepted. The limit therefore lies between the two.
        attachLogo(startUps, form, 3 * 1024 * 1024);
        answer(R.string.image_size_error_msg);
        attachLogo(startUps, form, 40 * 1024);
        // The attachment label reads logo.png, not the size number that ends the URI.
        assertEquals("logo.png", text(form, R.id.tvAttachmentMsg));
        click(form, R.id.tvSubmit);
        answer("Your proposal has been submitted.");
        Host.waitUntil(() -> startUps.getSupportFragmentManager().getBackStackEntryCount() == 0);

        // Back at the tiles, the list holds only this proposal. The industry view only has to end
        // with the name, so a label may come before it.
        click(startUps.findViewById(android.R.id.content), R.id.llListOfProposals);
        RecyclerView list = laidOut(fragment(startUps, ProposalListFragment.class), 1);
        assertEquals("Solar Carts", text(list.getChildAt(0), R.id.tvStartUpName));
        assertEquals("Beta Launched", text(list.getChildAt(0), R.id.tvStage));
        assertTrue(text(list.getChildAt(0), R.id.tvIndustry).endsWith("Energy"));
    }

    @Test
    public void proposalsNarrowByCountryIndustryAndStageAndOneReadsInFull() {
        // Zoya signs up and becomes the member propose acts for. The three proposals differ in
        // country (101 or 13), industry (73 or 72) and stage.
        Host.member("Zoya", "zoya@example.org", PASSWORD);
        propose("Chalk Labs", 101, 1, 1, 73, 2);
        propose("Outback Pay", 13, 15, 22, 72, 1);
        propose("Ledger Kids", 101, 2, 5, 72, 4);
        FragmentActivity business = open(Host.home(EMAIL, PASSWORD), R.id.ll_business, R.id.llStartUp, R.id.llListOfProposals);
        Fragment list = fragment(business, ProposalListFragment.class);
        RecyclerView rows = laidOut(list, 3);
        // Ledger Kids, the last one proposed, is row 0.
        assertEquals("Ledger Kids", text(rows.getChildAt(0), R.id.tvStartUpName));
        Host.readable(Host.row(rows, 1), R.id.tvStartUpName);
        Host.readable(Host.row(rows, 1), R.id.tvReadNow);

        // Each filter opens a wheel in the list fragment's child manager, and the filters add up.
        // Country 101 leaves Chalk Labs and Ledger Kids, 2 rows. Industry then leaves only Ledger
        // Kids.
        click(list.getView(), R.id.etCountry);
        wheel(list.getChildFragmentManager(), 2); // India
        laidOut(list, 2);
        click(list.getView(), R.id.etIndustry);
        wheel(list.getChildFragmentManager(), 1); // Banking and Finance
        laidOut(list, 1).getChildAt(0).findViewById(R.id.tvReadNow).performClick();
        View detail = fragment(business, ProposalDetailFragment.class).getView();
        assertEquals("Ledger Kids", text(business.findViewById(android.R.id.content), R.id.screen_title));
        assertEquals("India", text(detail, R.id.tvLocation));
        assertEquals("Banking and Finance", text(detail, R.id.tvIndustry));
        // Ledger Kids was proposed with stage 4, which is expected to read as Early Revenues.
        assertEquals("Early Revenues", text(detail, R.id.tvStage));
        assertEquals("2500000", text(detail, R.id.tvAmount));

        // Back returns to the list with the filters kept. Adding a stage filter then empties it,
        // so tvNoData shows and the adapter has 0 items.
        business.onBackPressed();
        click(list.getView(), R.id.etStage);
        wheel(list.getChildFragmentManager(), 1); // Proof of Concept: none in India in banking
        Host.waitUntil(() -> list.getView().findViewById(R.id.tvNoData).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) list.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void proposalsThatFailAfterATurnWhileLoadingAreReportedOnTheTurnedScreen() {
        HomeActivity home = Host.home(EMAIL, PASSWORD);
        ActivityController<StartUpActivity> startUps = Host.launch(home, R.id.ll_start_ups, StartUpActivity.class);
        Peek.endSession(backend, UserDataModel.getInstance().getUserToken()); // signed out elsewhere
        // The list request goes out with the ended token. The session message must show on the
        // recreated activity, and its back stack must drop to 0.
        StartUpActivity turned = Host.tapThenTurn(startUps, startUps.get().findViewById(R.id.llListOfProposals));
        answer("Your session has expired. Please log in again.");
        Host.waitUntil(() -> turned.getSupportFragmentManager().getBackStackEntryCount() == 0);
    }

    @Test
    public void interestIsRefusedUntilTheConditionIsTickedThenTheFoundersHear() {
        Host.member("Zoya", "zoya@example.org", PASSWORD);
        propose("Chalk Labs", 101, 1, 1, 73, 2);
        FragmentActivity startUps = open(Host.home(EMAIL, PASSWORD), R.id.ll_start_ups);
        click(startUps.findViewById(android.R.id.content), R.id.llListOfProposals);
        laidOut(fragment(startUps, ProposalListFragment.class), 1)
                .getChildAt(0).findViewById(R.id.tvReadNow).performClick();
        View detail = fragment(startUps, ProposalDetailFragment.class).getView();
        click(detail, R.id.tvSubmit);
        answer(R.string.please_accept_the_condition);
        // Submitting without the checkbox ticked sends no mail.
        assertTrue(Peek.outbox(backend).isEmpty());
        ((CheckBox) detail.findViewById(R.id.checkBox)).setChecked(true);
        click(detail, R.id.tvSubmit);
        answer("The founders of Chalk Labs have been told of your interest.");
        // The mail goes to the proposer, Zoya, and names the signed-in member with her address.
        // One note is also recorded for Zoya.
        Map<String, String> mail = Peek.outbox(backend).get(0);
        assertEquals("zoya@example.org", mail.get("to"));
        assertEquals("Asha Khan <asha@example.org> is interested in your start-up Chalk Labs.", mail.get("text"));
        assertEquals(1, Peek.notes(backend, "zoya@example.org").size());
    }

    @Test
    public void konnectIdeaShowsWhatKonnectIs() {
        FragmentActivity business = open(Host.home(EMAIL, PASSWORD), R.id.ll_business, R.id.llKonnect, R.id.llKonnectIdea);
        View about = fragment(business, KonnectIdeaFragment.class).getView();
        // The idea text arrives after the fragment shows, so the test waits for its opening words.
        Host.waitUntil(() -> text(about, R.id.tvAbout).startsWith("Konnect introduces alumni"));
    }

    /**
     * Waits until the ViewPager shows the index, then returns that step's view. It assumes the
     * wizard's child fragments are listed in page order.
     */
    private static View page(RegisterKonnectFragment wizard, int index) {
        ViewPager pager = wizard.getView().findViewById(R.id.viewpager);
        Host.waitUntil(() -> pager.getCurrentItem() == index);
        return wizard.getChildFragmentManager().getFragments().get(index).getView();
    }

    @Test
    public void konnectRegistersInThreeStepsWithinTheirLimitsAndAStepIsEditedFromMyProfile() {
        FragmentActivity business = open(Host.home(EMAIL, PASSWORD), R.id.ll_business, R.id.llKonnect, R.id.llRegisterKonnect);
        RegisterKonnectFragment wizard = fragment(business, RegisterKonnectFragment.class);
        View step1 = page(wizard, 0);
        assertEquals("Asha Khan", text(step1, R.id.tvName));
        // Four options against a limit of 3: the fourth is refused with the limit message, and the
        // count stays at 3/3.
        for (int id : new int[] {R.id.tbCoFounder, R.id.tbSupportIdea, R.id.tbMentor, R.id.tbAvenues}) click(step1, id);
        answer(String.format(string(R.string.konnect_options_limit_msg), 3));
        assertEquals("3/3", text(step1, R.id.tvNumber));
        click(step1, R.id.tvNext);
        answer("What you are looking for has been saved.");

        View step2 = page(wizard, 1);
        // Next with no industry is refused with industryErrorMsg.
        click(step2, R.id.tvNext);
        answer(R.string.industryErrorMsg);
        Fragment step2Fragment = wizard.getChildFragmentManager().getFragments().get(1);
        // Ten picks, at wheel indexes 0 to 9, fill the limit of 10. An eleventh tap on the field
        // is then refused with the limit message before any wheel is used.
        for (int i = 0; i < 10; i++) {
            click(step2, R.id.etIndustry);
            wheel(step2Fragment.getChildFragmentManager(), i);
        }
        click(step2, R.id.etIndustry);
        answer(String.format(string(R.string.konnect_options_limit_msg), 10));
        assertEquals("10/10", text(step2, R.id.tvNumber));
        click(step2, R.id.tvNext);
        answer("Your industries have been saved.");

        View step3 = page(wizard, 2);
        // Five ways against a limit of 4: the fifth is refused with the limit message.
        for (int id : new int[] {R.id.tbCoffee, R.id.tbLunch, R.id.tbVideoCall, R.id.tbWeekends, R.id.tbDinner}) click(step3, id);
        answer(String.format(string(R.string.konnect_options_limit_msg), 4));
        click(step3, R.id.tvDone);
        answer("Your Konnect profile is complete.");

        // The profile is expected to show all 10 industries as tags, and the three accepted
        // options from step 1 in the order they were tapped.
        click(fragment(business, KonnectFragment.class).getView(), R.id.llMyProfile);
        View profile = fragment(business, MyProfileFragment.class).getView();
        TagView tags = profile.findViewById(R.id.tagView);
        Host.waitUntil(() -> tags.getChildCount() == 10);
        ViewGroup looking = profile.findViewById(R.id.llLooking);
        assertEquals("A co-founder", ((TextView) looking.getChildAt(0)).getText().toString());
        assertEquals("Support for my idea", ((TextView) looking.getChildAt(1)).getText().toString());
        assertEquals("Being a mentor", ((TextView) looking.getChildAt(2)).getText().toString());
        // The edit icon reopens the wizard at step 2 with the saved industries. Deleting row 0,
        // Information Technology, lowers the count to 9/10.
        click(profile, R.id.imageEditIndustries);
        RegisterKonnectFragment edit = fragment(business, RegisterKonnectFragment.class);
        View again = page(edit, 1);
        View first = row(again.findViewById(R.id.recyclerView), 0);
        assertEquals("# Information Technology", text(first, R.id.tvIndustryName));
        click(first, R.id.imageDelete);
        assertEquals("9/10", text(again, R.id.tvNumber));
        click(again, R.id.tvNext);
        answer("Your industries have been saved.");
        // The two backs leave the edit wizard and then the profile, returning to the Konnect menu.
        // settle lets pending work finish before the profile is opened again and shows 9 tags,
        // Banking and Finance first.
        business.onBackPressed();
        business.onBackPressed();
        settle();
        click(fragment(business, KonnectFragment.class).getView(), R.id.llMyProfile);
        TagView updated = fragment(business, MyProfileFragment.class).getView().findViewById(R.id.tagView);
        Host.waitUntil(() -> updated.getChildCount() == 9);
        assertEquals("Banking and Finance", ((TextView) updated.getChildAt(0)).getText().toString());
    }

    @Test
    public void konnectIndustryPickerReopenedAddsTheIndustryShownAtDone() {
        FragmentActivity business = open(Host.home(EMAIL, PASSWORD), R.id.ll_business, R.id.llKonnect, R.id.llRegisterKonnect);
        RegisterKonnectFragment wizard = fragment(business, RegisterKonnectFragment.class);
        // Step 1 needs one option saved before the pager moves to step 2.
        click(page(wizard, 0), R.id.tbCoFounder);
        click(page(wizard, 0), R.id.tvNext);
        answer("What you are looking for has been saved.");
        View step2 = page(wizard, 1);
        // The industry wheel is a dialog in step 2's own child manager, so that manager is kept
        // for the wheel and picker calls.
        FragmentManager pickers = wizard.getChildFragmentManager().getFragments().get(1).getChildFragmentManager();
        click(step2, R.id.etIndustry);
        // The first pick turns the wheel to index 3, which gives the first row.
        wheel(pickers, 3);
        click(step2, R.id.etIndustry);
        Dialog picker = Host.picker(pickers); // Done on the first industry, the wheel not turned
        // The first displayed value is read from the dialog, so the check does not depend on which
        // industry sits at index 0. Done, with the wheel untouched, must add that value as row 1,
        // bringing the count to 2/10.
        String shown = ((NumberPicker) picker.findViewById(R.id.numberPicker)).getDisplayedValues()[0];
        picker.findViewById(R.id.tvDone).performClick();
        assertEquals("2/10", text(step2, R.id.tvNumber));
        assertEquals("# " + shown, text(row(step2.findViewById(R.id.recyclerView), 1), R.id.tvIndustryName));
    }

    @Test
    public void myKonnectProfileShowsWhatIAmLookingForAsLabelsAndTags() {
        HomeActivity home = Host.home(EMAIL, PASSWORD);
        // Called after Host.home, so the three steps are saved for Asha.
        joinKonnect("81,71");
        FragmentActivity business = open(home, R.id.ll_business, R.id.llKonnect, R.id.llMyProfile);
        View profile = fragment(business, MyProfileFragment.class).getView();
        TagView tags = profile.findViewById(R.id.tagView);
        Host.waitUntil(() -> tags.getChildCount() == 2);
        // "81,71" comes back as two tags, Energy first.
        assertEquals("Energy", ((TextView) tags.getChildAt(0)).getText().toString());
        assertEquals("Information Technology", ((TextView) tags.getChildAt(1)).getText().toString());
        assertEquals("Asha Khan", text(profile, R.id.tvName));
        assertEquals("Engineer at Acme", text(profile, R.id.tvOrg));
        ViewGroup looking = profile.findViewById(R.id.llLooking);
        assertEquals("A co-founder", ((TextView) looking.getChildAt(0)).getText().toString());
        assertEquals("Support for my idea", ((TextView) looking.getChildAt(1)).getText().toString());
        ViewGroup ways = profile.findViewById(R.id.llWaysToMeet);
        assertEquals(string(R.string.coffee), ((TextView) ways.getChildAt(0)).getText().toString());
        assertEquals(string(R.string.video_call), ((TextView) ways.getChildAt(1)).getText().toString());
    }

    @Test
    public void exploreNeedsRegistrationThenWalksMembersAndOpensProfileAndChat() {
        Host.member("Zoya", "zoya@example.org", PASSWORD);
        joinKonnect("73");
        Host.member("Omar", "omar@example.org", PASSWORD);
        joinKonnect("74,75");
        HomeActivity home = Host.home(EMAIL, PASSWORD);
        FragmentActivity business = open(home, R.id.ll_business, R.id.llKonnect);
        View konnect = fragment(business, KonnectFragment.class).getView();
        click(konnect, R.id.llExploreKonnect);
        answer("Please complete the three Konnect registration steps first.");
        joinKonnect("71");
        click(konnect, R.id.llExploreKonnect);
        View card = fragment(business, ExploreKonnectFragment.class).getView();
        TagView tags = card.findViewById(R.id.tagView);
        // Zoya's card shows first with one tag, Omar's next with two. At Omar the right arrow
        // changes nothing, so a single left tap is enough to return to Zoya.
        Host.waitUntil(() -> "Zoya Khan".equals(text(card, R.id.tvName)));
        assertEquals("Education", ((TextView) tags.getChildAt(0)).getText().toString());
        click(card, R.id.imageRightArrow);
        Host.waitUntil(() -> "Omar Khan".equals(text(card, R.id.tvName)));
        assertEquals(2, tags.getChildCount());
        click(card, R.id.imageRightArrow); // Omar is the last: the arrow does nothing
        click(card, R.id.imageLeftArrow);
        Host.waitUntil(() -> "Zoya Khan".equals(text(card, R.id.tvName)));
        assertEquals(1, tags.getChildCount());

        // View full profile opens UserProfileFragment. After back, Send message opens
        // ChatListFragment, titled with Zoya's name.
        click(card, R.id.tvViewFullProfile);
        View full = fragment(business, UserProfileFragment.class).getView();
        Host.waitUntil(() -> text(full, R.id.tvName).startsWith("Zoya"));
        business.onBackPressed();
        click(fragment(business, ExploreKonnectFragment.class).getView(), R.id.tvSendMessage);
        fragment(business, ChatListFragment.class);
        assertEquals("Zoya Khan", text(business.findViewById(android.R.id.content), R.id.screen_title));
    }

    /** The Konnect menu on a business screen whose turns the test drives. */
    private static ActivityController<BusinessActivity> konnectMenu(HomeActivity home) {
        // Host.launch returns the controller so that tests can recreate the business screen. The
        // Konnect tile is tapped on the freshly launched activity.
        ActivityController<BusinessActivity> business = Host.launch(home, R.id.ll_business, BusinessActivity.class);
        business.get().findViewById(R.id.llKonnect).performClick();
        return business;
    }

    /** Taps a tile of the Konnect menu, lets its transaction run and turns the phone before the reply. */
    private static void tapThenTurn(ActivityController<BusinessActivity> business, int tile) {
        // The tile is looked up in the Konnect menu of the current activity, so the menu must be
        // showing when this is called.
        Host.tapThenTurn(business, fragment(business.get(), KonnectFragment.class).getView().findViewById(tile));
    }

    @Test
    public void konnectScreensGoOnAfterATurnWhileTheirRequestsLoad() throws Exception {
        Host.member("Zoya", "zoya@example.org", PASSWORD);
        joinKonnect("73");
        Host.member("Omar", "omar@example.org", PASSWORD);
        joinKonnect("74");
        HomeActivity home = Host.home(EMAIL, PASSWORD);
        // Asha joins after signing in, so Explore passes its registration check. Zoya and Omar
        // give it two cards to walk through.
        joinKonnect("71");
        ActivityController<BusinessActivity> business = konnectMenu(home);
        tapThenTurn(business, R.id.llMyProfile);
        View profile = fragment(business.get(), MyProfileFragment.class).getView();
        Host.waitUntil(() -> "Asha Khan".equals(text(profile, R.id.tvName)));
        // Each back returns to the Konnect menu, where the next tapThenTurn looks up its tile on
        // the recreated activity.
        business.get().onBackPressed();
        tapThenTurn(business, R.id.llRegisterKonnect);
        View step1 = page(fragment(business.get(), RegisterKonnectFragment.class), 0);
        Host.waitUntil(() -> "Asha Khan".equals(text(step1, R.id.tvName)));
        business.get().onBackPressed();
        tapThenTurn(business, R.id.llExploreKonnect); // the status reply finds the menu gone: tap again
        click(fragment(business.get(), KonnectFragment.class).getView(), R.id.llExploreKonnect);
        View card = fragment(business.get(), ExploreKonnectFragment.class).getView();
        Host.waitUntil(() -> "Zoya Khan".equals(text(card, R.id.tvName)));
        click(card, R.id.imageRightArrow);
        business.recreate(); // Omar is still loading
        View again = fragment(business.get(), ExploreKonnectFragment.class).getView();
        // The rebuilt card shows Zoya again, the member shown before the move that had not been
        // answered.
        Host.waitUntil(() -> "Zoya Khan".equals(text(again, R.id.tvName)));
        business.get().onBackPressed();

        backend.stop(); // offline, the idea text fails to load on both sides of the turn
        tapThenTurn(business, R.id.llKonnectIdea);
        answer(R.string.networkErrorMsg);
        backend = Host.startBackend();
    }

    /** The wizard's step at the index, swiped to, once the profile has filled it. */
    private static View filledStep(ActivityController<BusinessActivity> business, int index) {
        // The profile must first fill each step with the member's name, so the step is returned
        // only after tvName reads Asha Khan.
        RegisterKonnectFragment wizard = fragment(business.get(), RegisterKonnectFragment.class);
        ((ViewPager) wizard.getView().findViewById(R.id.viewpager)).setCurrentItem(index);
        View step = page(wizard, index);
        Host.waitUntil(() -> "Asha Khan".equals(text(step, R.id.tvName)));
        return step;
    }

    @Test
    public void konnectStepsGoOnAfterATurnWhileTheyAreSaved() {
        HomeActivity home = Host.home(EMAIL, PASSWORD);
        joinKonnect("71");
        ActivityController<BusinessActivity> business = konnectMenu(home);
        click(fragment(business.get(), KonnectFragment.class).getView(), R.id.llRegisterKonnect);
        // Next, Next and Done save steps 1 to 3 in turn. After each tap the activity is recreated
        // before the reply, and the next pass finds the wizard again on the new activity.
        int[] saves = {R.id.tvNext, R.id.tvNext, R.id.tvDone};
        for (int i = 0; i < saves.length; i++) {
            click(filledStep(business, i), saves[i]);
            business.recreate(); // the phone turns while the step is saved
        }
        // After the last turn, step 3 must still be reachable and filled.
        filledStep(business, 2);
    }
}
