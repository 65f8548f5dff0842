package com.jalrato.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrato.android.client.components.home.HomeActivity;
import com.jalrato.android.client.components.user.activity.LoginActivity;
import com.jalrato.android.client.components.welcome.Splash;
import com.jalrato.android.client.helper.StorageService;
import com.jalrato.android.client.helper.UserDataModel;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.components.login.api.Login;
import com.jalrato.android.server.components.login.model.IndustryDetailsReq;
import com.jalrato.android.server.components.login.model.SignUpParams;
import com.jalrato.android.server.components.login.model.SignUpResponse;
import com.jalrato.android.server.components.login.model.UniversityDetailsReq;
import com.jalrato.android.server.components.login.model.User;
import com.jalrato.android.server.services.ServiceLocator;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import standin.BackendServer;

/**
 * The host's part under Robolectric: runs the backend stand-in where baseUrl points, starts the
 * activities that the app asks for, and lets the main looper and the network threads run. The pom
 * gives the tests Android's VM name, so Retrofit hands its callbacks to the main thread.
 */
public final class Host {

    private Host() {
    }

    public static BackendServer startBackend() throws IOException {
        String baseUrl = RuntimeEnvironment.getApplication().getString(R.string.baseUrl);
        return BackendServer.start(URI.create(baseUrl).getPort());
    }

    public static <T extends Activity> T start(Class<T> activity) {
        // An installed app is signed, Robolectric's package is not: Splash reads the signature.
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        if (info.signatures == null) info.signatures = new Signature[] {new Signature(new byte[] {1})};
        return Robolectric.buildActivity(activity).setup().get();
    }

    /** Taps a view of the given activity and starts the activity it asks for under a controller that can turn it. */
    public static <T extends Activity> ActivityController<T> launch(Activity from, int tap, Class<T> type) {
        from.findViewById(tap).performClick();
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup();
    }

    /** Taps the view, lets the screen it opens ask for its data and turns the phone before the reply; returns the turned activity. */
    public static <T extends FragmentActivity> T tapThenTurn(ActivityController<T> screen, View tap) {
        tap.performClick();
        screen.get().getSupportFragmentManager().executePendingTransactions();
        return turn(screen);
    }

    /** The phone turns: the screen is made anew, and the old screen's windows close with it, as on a device. */
    public static <T extends Activity> T turn(ActivityController<T> screen) {
        List<Dialog> windows = new ArrayList<>(ShadowDialog.getShownDialogs());
        T turned = screen.recreate().get();
        windows.forEach(Dialog::dismiss);
        return turned;
    }

    /** Starts the activity that the given one asked for last. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started by " + from.getClass().getSimpleName(), intent);
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper, 50 ms of its clock a step, until the condition holds: 10 s of its clock
     * at most, or 20 s of real time on a loaded machine.
     */
    public static void waitUntil(BooleanSupplier condition) {
        long deadline = System.nanoTime() + Duration.ofSeconds(20).toNanos();
        for (int i = 0; (i < 200 || System.nanoTime() < deadline) && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** Runs one of the app's API calls and returns its answer; a failure or an error fails the test. */
    @SuppressWarnings("unchecked")
    public static <T> T await(Consumer<ResponseCallback<T>> call) {
        Object[] result = {null};
        call.accept(new ResponseCallback<T>() {
            public void response(T answer) {
                result[0] = answer;
            }

            public void failure(String message) {
                throw new AssertionError(message);
            }

            public void error(Throwable t) {
                throw new AssertionError(t);
            }
        });
        waitUntil(() -> result[0] != null);
        return (T) result[0];
    }

    /** From a fresh start: the welcome screen's Sign up button, and the screen it opens. */
    public static Activity signUpScreen() {
        Activity splash = start(Splash.class);
        waitUntil(() -> splash.findViewById(R.id.signup_btn) != null);
        splash.findViewById(R.id.signup_btn).performClick();
        return next(splash);
    }

    /**
     * Signs up and logs in a member through the app's own calls (user in memory), with two
     * departments, a hall, an industry (71) and a city (1); the e-mail is first-name@example.org.
     */
    public static User member(String firstName, String email, String password) {
        Context context = RuntimeEnvironment.getApplication();
        Login login = ServiceLocator.get().need(Login.class);
        SignUpParams params = new SignUpParams();
        params.setFirstName(firstName);
        params.setLastName("Khan");
        params.setEmail(email);
        params.setPassword(password);
        params.setConfirmPassword(password);
        await((ResponseCallback<SignUpResponse> cb) -> login.signUp(context, params, cb));
        User user = await((ResponseCallback<User> cb) -> login.login(context, email, password, cb));
        UserDataModel.getInstance().setUser(user);
        UniversityDetailsReq university = new UniversityDetailsReq();
        university.setToken(user.getToken());
        university.setFaculty(Arrays.asList(11, 11));
        university.setDepartment(Arrays.asList(21, 22));
        university.setHallOfResidence(List.of(51));
        await((ResponseCallback<User> cb) -> login.updateUniversityDetails(context, university, cb));
        IndustryDetailsReq industry = new IndustryDetailsReq();
        industry.setToken(user.getToken());
        industry.setOrganizationName("Acme");
        industry.setDesignation("Engineer");
        industry.setIndustry("71");
        industry.setCity("1");
        return await((ResponseCallback<User> cb) -> login.updateIndustryDetails(context, industry, cb));
    }

    /** Signs up the member, then logs in on the login screen and returns the Home it opens. */
    public static HomeActivity home(String email, String password) {
        member(email.substring(0, 1).toUpperCase() + email.substring(1, email.indexOf('@')), email, password);
        return login(email, password);
    }

    /** The message of the newest alert on screen, or null. */
    public static String alert() {
        Dialog alert = dialog(Dialog.class, R.id.tvMessage);
        return alert == null ? null : ((TextView) alert.findViewById(R.id.tvMessage)).getText().toString();
    }

    public static void screenshot(Activity activity, String path) throws IOException {
        View root = activity.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Logs in a member signed up before on the login screen and returns the Home it opens. */
    public static HomeActivity login(String email, String password) {
        UserDataModel.getInstance().resetUser();
        Activity loginScreen = loginScreen(email, password);
        waitUntil(() -> shadowOf(loginScreen).peekNextStartedActivity() != null);
        return (HomeActivity) next(loginScreen);
    }

    /** Fills in and taps Log in on a fresh login screen; returns the screen. */
    public static LoginActivity loginScreen(String email, String password) {
        LoginActivity screen = start(LoginActivity.class);
        type(screen, R.id.etEmail, email);
        type(screen, R.id.etPassword, password);
        screen.findViewById(R.id.tvLogin).performClick();
        return screen;
    }

    /** The text of the TextView with the id below the view. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with the id on the screen. */
    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Sets the text of the EditText with the id below the view. */
    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Sets the text of the EditText with the id on the screen. */
    public static void type(Activity a, int id, String text) {
        type(a.getWindow().getDecorView(), id, text);
    }

    /** Taps the view with the id below the view. */
    public static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    /** The app's string with the id. */
    public static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The app's stored preferences. */
    public static StorageService storage() {
        return StorageService.getInstance();
    }

    /** The first view of the type, depth first, from the view down; or null. */
    public static <V extends View> V findFirst(View view, Class<V> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V found = findFirst(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** The newest dialog on screen of the type holding the view with the id (any dialog of the type for 0); or null. */
    public static <D extends Dialog> D dialog(Class<D> type, int viewId) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog d = dialogs.get(i);
            if (d.isShowing() && type.isInstance(d) && (viewId == 0 || d.findViewById(viewId) != null)) return type.cast(d);
        }
        return null;
    }

    /** Runs the looper until no dialog (progress or alert) shows. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    /** Waits for an alert, checks its message, taps its right-hand button (OK, Yes) and waits for it to close. */
    public static void answer(String message) {
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil(() -> alert() != null);
        assertEquals(message, alert());
        Dialog alert = dialog(Dialog.class, R.id.tvMessage);
        alert.findViewById(R.id.tvPositive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil(() -> !alert.isShowing());
    }

    /** The same for the app's string with the id. */
    public static void answer(int message) {
        answer(string(message));
    }

    /** Taps a field, waits for its search dialog, taps the entry with the title and waits for what it loads. */
    public static void pick(View root, int id, String title) {
        click(root, id);
        choose(title);
        settle();
    }

    /** Waits for the search dialog, taps its entry with the title and waits for the dialog to close. */
    @SuppressWarnings("unchecked")
    public static void choose(String title) {
        waitUntil(() -> dialog(SimpleSearchDialogCompat.class, 0) != null);
        Dialog dialog = dialog(SimpleSearchDialogCompat.class, 0);
        ListView list = findFirst(dialog.getWindow().getDecorView(), ListView.class);
        int position = ((ArrayAdapter<String>) list.getAdapter()).getPosition(title);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        waitUntil(() -> !dialog.isShowing());
    }

    /** Taps a date field and sets the date in the picker it opens. */
    public static void date(View root, int id, LocalDate date) {
        click(root, id);
        DatePickerDialog picker = dialog(DatePickerDialog.class, 0);
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog of the fragment manager's bottom-sheet picker, once it shows. */
    public static Dialog picker(FragmentManager fm) {
        waitUntil(() -> fm.findFragmentByTag("PickerDialog") instanceof DialogFragment
                && ((DialogFragment) fm.findFragmentByTag("PickerDialog")).getDialog() != null);
        return ((DialogFragment) fm.findFragmentByTag("PickerDialog")).getDialog();
    }

    /** Turns that picker's wheel to the position as a swipe would, taps Done and waits for it to close. */
    public static void wheel(FragmentManager fm, int position) {
        Dialog dialog = picker(fm);
        NumberPicker picker = dialog.findViewById(R.id.numberPicker);
        picker.setValue(position);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 0, position);
        dialog.findViewById(R.id.tvDone).performClick();
        waitUntil(() -> fm.findFragmentByTag("PickerDialog") == null);
    }

    /** Picks the entry with the title in the popup menu on screen. */
    public static void menu(int title) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView() instanceof ListView ? (ListView) popup.getContentView()
                : popup.getContentView().findViewById(android.R.id.list);
        waitUntil(() -> list.getAdapter() != null);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().equals(string(title))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no menu entry " + string(title));
    }

    /** The row at a position of a list, scrolled to and laid out. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The newest fragment of the type on the activity, once one has its view. */
    public static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        waitUntil(() -> a.getSupportFragmentManager().getFragments().stream().anyMatch(f -> type.isInstance(f) && f.getView() != null));
        return a.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).map(type::cast)
                .reduce((first, last) -> last).get();
    }

    /** A fragment's list once it holds that many rows, all laid out. */
    public static RecyclerView laidOut(Fragment f, int count) {
        RecyclerView rows = f.getView().findViewById(R.id.recyclerView);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == count
                && rows.getChildCount() == count);
        return rows;
    }

    /** A picture the gallery hands out at the address: logo.png, of the size its provider reports, with the bytes. */
    public static void galleryItem(Uri uri, long size, byte[] bytes) {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getContentResolver()).setCursor(uri, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String column) { return OpenableColumns.SIZE.equals(column) ? 0 : 1; }
            @Override public long getLong(int column) { return size; }
            @Override public String getString(int column) { return "logo.png"; }
            @Override public void close() { }
        });
        shadowOf(context.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(bytes));
    }

    /** The More screen's row with the label, laid out. */
    public static View moreRow(Activity more, String label) {
        int position = Arrays.asList(more.getResources().getStringArray(R.array.more_options_array)).indexOf(label);
        return row(more.findViewById(R.id.recyclerView), position);
    }

    /**
     * Lays the window out afresh and asserts that the text view with the id below the view is
     * readable: six text sizes wide at least (a dozen letters a line) and wholly on the screen.
     */
    public static void readable(View root, int id) {
        TextView view = root.findViewById(id);
        view.requestLayout();
        waitUntil(() -> !view.isLayoutRequested());
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        assertTrue("'" + view.getText() + "' at x " + at[0] + ", " + view.getWidth() + " px wide",
                view.getWidth() >= 6 * view.getTextSize() && at[0] >= 0
                        && at[0] + view.getWidth() <= view.getResources().getDisplayMetrics().widthPixels);
    }
}
