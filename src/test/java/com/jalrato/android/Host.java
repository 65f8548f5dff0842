package com.jalrato.android;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrato.android.client.components.home.HomeActivity;
import com.jalrato.android.client.components.user.activity.LoginActivity;
import com.jalrato.android.client.components.welcome.Splash;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.time.Duration;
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

    /** Runs the main looper, 50 ms of its clock a step, until the condition holds (10 s at most). */
    public static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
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
        UserDataModel.getInstance().resetUser();
        Activity loginScreen = start(LoginActivity.class);
        ((EditText) loginScreen.findViewById(R.id.etEmail)).setText(email);
        ((EditText) loginScreen.findViewById(R.id.etPassword)).setText(password);
        loginScreen.findViewById(R.id.tvLogin).performClick();
        waitUntil(() -> shadowOf(loginScreen).peekNextStartedActivity() != null);
        return (HomeActivity) next(loginScreen);
    }

    /** The message of the newest alert on screen, or null. */
    public static String alert() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            TextView message = dialogs.get(i).findViewById(R.id.tvMessage);
            if (dialogs.get(i).isShowing() && message != null) return message.getText().toString();
        }
        return null;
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
        Activity loginScreen = start(LoginActivity.class);
        ((EditText) loginScreen.findViewById(R.id.etEmail)).setText(email);
        ((EditText) loginScreen.findViewById(R.id.etPassword)).setText(password);
        loginScreen.findViewById(R.id.tvLogin).performClick();
        waitUntil(() -> shadowOf(loginScreen).peekNextStartedActivity() != null);
        return (HomeActivity) next(loginScreen);
    }
}
