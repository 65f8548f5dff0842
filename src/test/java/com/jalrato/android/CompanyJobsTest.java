package com.jalrato.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalrato.android.client.components.home.HomeActivity;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import standin.BackendServer;
import standin.Peek;

/** Issue 7, the Companies half of section C: jobs J29 to J38 from Home's Companies and Business tiles. */
@RunWith(RobolectricTestRunner.class)
public class CompanyJobsTest {

    private static final String EMAIL = "ravi@example.org";
    private static final String PASSWORD = "secret12";
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10};

    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer backend;
    private FragmentActivity hub;
    private int container;

    @Before
    public void setUp() throws Exception {
        backend = Host.startBackend();
        UserDataModel.getInstance().resetUser();
    }

    @After
    public void tearDown() {
        UserDataModel.getInstance().resetUser();
        backend.stop();
    }

    /** Asha, another member, registers companies through the app's own call: name, country, industry, support. */
    private void ashaRegisters(Object... companies) {
        Host.member("Asha", "asha@example.org", PASSWORD);
        for (int i = 0; i < companies.length; i += 4) register((String) companies[i], (int) companies[i + 1],
                (int) companies[i + 2], (int) companies[i + 3]);
    }

    /** Registers a company as the member in memory; support 3 is CSR in the first category (Education). */
    private void register(String name, int country, int industry, int support) {
        RegisterCompanyRequest r = new RegisterCompanyRequest();
        r.setName("Asha Khan");
        r.setEmail(name.toLowerCase().replace(' ', '.') + "@example.org");
        r.setCompanyName(name);
        r.setIndustryId(industry);
        r.setCountryId(country);
        r.setStateId(country == 101 ? 1 : -1);
        r.setCityId(country == 101 ? 1 : -1);
        r.setSupport(support);
        if (support == 3) r.setCsrId(List.of(1));
        r.setBase64Image(Base64.getEncoder().encodeToString(PNG));
        Host.<CommonResponse>await(cb -> ServiceLocator.get().need(Business.class).registerCompany(context, r, cb));
    }

    /** Logs in; Home's Companies tile opens the Companies screen, or Business then its Companies tile: the tiles. */
    private View companies(boolean viaBusiness) {
        HomeActivity home = Host.home(EMAIL, PASSWORD);
        home.findViewById(viaBusiness ? R.id.ll_business : R.id.ll_companies).performClick();
        hub = (FragmentActivity) Host.next(home);
        container = viaBusiness ? R.id.business_container : R.id.company_container;
        if (!viaBusiness) return hub.findViewById(R.id.company_container).getRootView();
        hub.findViewById(R.id.llCompanies).performClick();
        return top(CompanyFragment.class);
    }

    /** Lets the looper run until no dialog (progress or alert) shows. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        Host.waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    /** The view of the screen on top of the hub's container, once its calls have answered. */
    private View top(Class<? extends Fragment> type) {
        settle();
        Fragment f = hub.getSupportFragmentManager().findFragmentById(container);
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
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    /** The rows a list shows, each bound as the list binds it. */
    @SuppressWarnings("unchecked")
    private static List<View> rows(View screen) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    /** The texts of one view in every row. */
    private static List<String> column(View screen, int id) {
        List<String> texts = new ArrayList<>();
        rows(screen).forEach(row -> texts.add(text(row, id)));
        return texts;
    }

    private static View row(View screen, int id, String text) {
        return rows(screen).stream().filter(r -> text.equals(text(r, id))).findFirst().orElseThrow();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static void check(View root, int id) {
        ((CompoundButton) root.findViewById(id)).setChecked(true);
    }

    /** Taps a field, waits for its search dialog and taps the row with that title. */
    @SuppressWarnings("unchecked")
    private static void pick(View root, int id, String title) {
        root.findViewById(id).performClick();
        Host.waitUntil(() -> searchDialog() != null);
        Dialog dialog = searchDialog();
        ListView list = first(dialog.getWindow().getDecorView(), ListView.class);
        int position = ((ArrayAdapter<String>) list.getAdapter()).getPosition(title);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle();
    }

    private static Dialog searchDialog() {
        return ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d instanceof SimpleSearchDialogCompat).findFirst().orElse(null);
    }

    private static <V extends View> V first(View view, Class<V> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Waits for the alert, checks its text and taps its right-hand button (OK, Yes). */
    private static void answer(String message) {
        shadowOf(Looper.getMainLooper()).idle();
        Host.waitUntil(() -> Host.alert() != null);
        assertEquals(message, Host.alert());
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                dialogs.get(i).findViewById(R.id.tvPositive).performClick();
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void answer(int message) {
        answer(context.getString(message));
    }

    /** The last mail in the stand-in's outbox. */
    private Map<String, String> lastMail() {
        List<Map<String, String>> outbox = Peek.outbox(backend);
        return outbox.get(outbox.size() - 1);
    }

    private static void fill(View form, String subject, String message) {
        type(form, R.id.etSubject, subject);
        type(form, R.id.etMessage, message);
        form.findViewById(R.id.tvSubmit).performClick();
    }

    @Test
    public void j29RegisteredCompaniesNarrowByCountryAndIndustry() {
        ashaRegisters("Nile Soft", 101, 71, 1, "Thames Bank", 230, 72, 3, "Delta Build", 101, 75, 2);
        View list = open(companies(false), R.id.llRegisteredCompany, RegisteredCompanyFragment.class);
        assertEquals(List.of("Delta Build", "Thames Bank", "Nile Soft"), column(list, R.id.tvCompanyName));
        assertEquals("Lucknow, India", text(row(list, R.id.tvCompanyName, "Nile Soft"), R.id.tvLocation));

        pick(list, R.id.etCountry, "India");
        assertEquals(List.of("Delta Build", "Nile Soft"), column(list, R.id.tvCompanyName));
        pick(list, R.id.etIndustry, "Information Technology");
        assertEquals(List.of("Nile Soft"), column(list, R.id.tvCompanyName));
        assertEquals("Information Technology", text(rows(list).get(0), R.id.tvIndustry));
    }

    @Test
    public void j30CompanyDetailsCountViewsAndHideMessagingOnOnesOwn() {
        ashaRegisters("Nile Soft", 101, 71, 1);
        View tiles = companies(true);
        register("Ravi Works", 230, 80, 2);
        View list = open(tiles, R.id.llRegisteredCompany, RegisteredCompanyFragment.class);

        row(list, R.id.tvCompanyName, "Nile Soft").performClick();
        View details = top(CompanyDetailFragment.class);
        assertEquals("Nile Soft", text(details, R.id.tvCompanyName));
        assertEquals("1 views", text(details, R.id.tvViews));
        assertEquals("Information Technology", text(details, R.id.tvIndustry));
        assertEquals("Lucknow", text(details, R.id.tvCity));
        assertEquals("Uttar Pradesh", text(details, R.id.tvState));
        assertEquals("India", text(details, R.id.tvCountry));
        assertEquals(View.VISIBLE, details.findViewById(R.id.tvSendMessage).getVisibility());

        hub.onBackPressed();
        row(top(RegisteredCompanyFragment.class), R.id.tvCompanyName, "Ravi Works").performClick();
        details = top(CompanyDetailFragment.class);
        assertEquals("United Kingdom", text(details, R.id.tvCountry));
        assertEquals(View.GONE, details.findViewById(R.id.tvSendMessage).getVisibility());
    }
}
