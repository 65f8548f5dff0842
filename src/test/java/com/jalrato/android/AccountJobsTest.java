/*
 * Robolectric tests that drive the real login, password reset and legal page screens against a
 * backend that Host starts fresh for each test. Each test creates members in that backend, clicks
 * through the activities, and checks three things: which activity is started next, the message the
 * app shows, and what was saved in local storage. setUp also clears the in-memory user so that no
 * test inherits another's session, and tearDown stops whichever backend is running.
 */
package com.jalrato.android;

import static com.jalrato.android.Host.answer;
import static com.jalrato.android.Host.loginScreen;
import static com.jalrato.android.Host.storage;
import static com.jalrato.android.Host.text;
import static com.jalrato.android.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.jalrato.android.client.components.home.HomeActivity;
import com.jalrato.android.client.components.more.activity.MoreActivity;
import com.jalrato.android.client.components.user.activity.ForgotPasswordActivity;
import com.jalrato.android.client.components.user.activity.LinkedInWebviewActivity;
import com.jalrato.android.client.components.user.activity.LoginActivity;
import com.jalrato.android.client.components.user.activity.WebviewActivity;
import com.jalrato.android.client.components.welcome.Splash;
import com.jalrato.android.client.helper.UserDataModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;

import standin.BackendServer;

/** Open the app, log in (password, LinkedIn), forgotten password, legal pages (J1 to J4, J7). */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Shared credentials for the login tests; j2 also expects the password to be saved in storage
     * exactly as typed.
     */
    private static final String EMAIL = "asha@example.org";
    private static final String PASSWORD = "secret12";

    /**
     * j1 replaces this field when it restarts the backend, so tearDown always stops the one
     * currently running.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.startBackend();
        // Clears only the in-memory user, so a session left in memory by an earlier test cannot
        // send Splash straight to Home.
        UserDataModel.getInstance().resetUser();
    }

    @After
    public void tearDown() {
        // If startBackend threw, the field is still null and there is nothing to stop.
        if (backend != null) backend.stop();
    }

    /** Waits for the next screen the app starts and names its class. */
    private static String opened(Activity from) {
        // Peeking leaves the intent queued, so getNextStartedActivity then returns and consumes
        // that same intent; a later call of opened sees only activities started afterwards.
        Host.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void j1ResumeSessionOrLogInAgain() throws Exception {
        Host.member("Asha", EMAIL, PASSWORD);
        assertEquals(HomeActivity.class.getName(), opened(loginScreen(EMAIL, PASSWORD)));

        // Memory is cleared but storage is not, so reaching Home again shows that Splash restores
        // the session from what the login saved.
        UserDataModel.getInstance().resetUser();
        Splash again = Host.start(Splash.class);
        assertEquals(HomeActivity.class.getName(), opened(again));

        // The restarted backend does not accept the saved session. Splash must then send the user
        // to Login and wipe the saved flag, email and token, which the next lines check.
        backend.stop();
        backend = Host.startBackend();
        UserDataModel.getInstance().resetUser();
        Splash fresh = Host.start(Splash.class);
        assertEquals(LoginActivity.class.getName(), opened(fresh));
        assertFalse(storage().getBoolean("LOGGED_IN"));
        assertNull(storage().getString("USER_EMAIL"));
        // After the wipe the token reads as an empty string, not as null.
        assertEquals("", UserDataModel.getInstance().getUserToken());
    }

    @Test
    public void j2LogInWithPassword() {
        Host.member("Asha", EMAIL, PASSWORD);
        // A wrong password shows the server's message and saves nothing to storage.
        loginScreen(EMAIL, "wrong-one");
        answer("The password is incorrect.");
        assertFalse(storage().getBoolean("LOGGED_IN"));

        LoginActivity login = loginScreen(EMAIL, PASSWORD);
        assertEquals(HomeActivity.class.getName(), opened(login));
        assertTrue(storage().getBoolean("LOGGED_IN"));
        assertEquals(EMAIL, storage().getString("USER_EMAIL"));
        assertEquals(PASSWORD, storage().getString("USER_PASSWORD"));
        UserDataModel.getInstance().resetUser(); // read back from USER_KEY
        assertEquals(EMAIL, UserDataModel.getInstance().getUser().getUserData().getEmail());
    }

    @Test
    public void j3LogInWithLinkedIn() throws Exception {
        LoginActivity login = Host.start(LoginActivity.class);
        login.findViewById(R.id.tvLinkedIn).performClick();
        Activity linkedIn = Host.next(login);
        assertEquals(LinkedInWebviewActivity.class, linkedIn.getClass());
        WebView webView = linkedIn.findViewById(R.id.webview);
        // The user fills in the stand-in's sign-in form; it answers with the redirect.
        String form = shadowOf(webView).getLastLoadedUrl() + "&first_name=Ravi&last_name=Kumar&email=ravi%40example.org";
        HttpURLConnection http = (HttpURLConnection) new URL(form).openConnection();
        // Redirects are switched off so that the Location header, the address the WebView would be
        // sent to, can be read and handed to the app's WebViewClient by hand.
        http.setInstanceFollowRedirects(false);
        Uri redirect = Uri.parse(http.getHeaderField("Location"));
        http.disconnect();
        // The WebViewClient must claim the redirect by returning true and then close its screen.
        // Robolectric does not deliver activity results on its own, so the result is fed back to
        // Login with receiveResult.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request(redirect)));
        assertTrue(linkedIn.isFinishing());

        shadowOf(login).receiveResult(linkedIn.getIntent(), shadowOf(linkedIn).getResultCode(),
                shadowOf(linkedIn).getResultIntent());
        assertEquals(HomeActivity.class.getName(), opened(login));
        assertEquals("ravi@example.org", UserDataModel.getInstance().getUser().getUserData().getEmail());
        assertTrue(storage().getBoolean("LOGGED_IN"));
    }

    /**
     * A minimal request for shouldOverrideUrlLoading: a main-frame GET redirect with no user
     * gesture and no headers.
     */
    private static WebResourceRequest request(Uri url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return url;
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return true;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
    }

    /**
     * Used by j4 and the validation test: it opens the forgotten password screen from Login, types
     * the email and submits. It returns the screen so callers can check whether it closed.
     */
    private Activity forgotPassword(String email) {
        LoginActivity login = Host.start(LoginActivity.class);
        login.findViewById(R.id.tvForgotPassword).performClick();
        Activity forgot = Host.next(login);
        assertEquals(ForgotPasswordActivity.class, forgot.getClass());
        type(forgot, R.id.etEmail, email);
        forgot.findViewById(R.id.tvSubmit).performClick();
        return forgot;
    }

    @Test
    public void j4ForgotPassword() {
        Host.member("Asha", EMAIL, PASSWORD);
        Activity forgot = forgotPassword(EMAIL);
        answer("We have e-mailed you the steps to reset your password.");
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void forgotPasswordChecksTheEmailAndKeepsTheScreenOnFailure() {
        // An empty email and a malformed one are rejected with the app's own string resources. An
        // unknown email gets the server's message, and the screen then stays open.
        forgotPassword("");
        answer(R.string.emailEmptyMsg);
        forgotPassword("asha@example");
        answer(R.string.validEmailErrorMsg);
        Activity unknown = forgotPassword("nobody@example.org");
        answer("No account is registered with this e-mail address.");
        assertFalse(unknown.isFinishing());
    }

    /** Opens the page the view leads to and checks its title and the text of the page it loads. */
    private static void assertPage(Activity from, View link, String title, String text) throws Exception {
        link.performClick();
        Activity page = Host.next(from);
        assertEquals(WebviewActivity.class, page.getClass());
        assertEquals(title, text(page, R.id.screen_title));
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        try (Scanner in = new Scanner(page.getAssets().open(url.replace("file:///android_asset/", "")), "UTF-8")) {
            // The \A delimiter makes Scanner return the whole file as one token, and the URL
            // serves as the failure message.
            assertTrue(url, in.useDelimiter("\\A").next().contains(text));
        }
    }

    @Test
    public void j7LegalPages() throws Exception {
        Activity signUp = Host.signUpScreen();
        // The terms view can appear only after the sign-up screen has loaded, so the test waits
        // for it before clicking.
        Host.waitUntil(() -> signUp.findViewById(R.id.terms_conditions_tv) != null);
        assertPage(signUp, signUp.findViewById(R.id.terms_conditions_tv), "Terms and Conditions", "you agree to the following terms");
        assertPage(signUp, signUp.findViewById(R.id.privacy_policy_tv), "Privacy Policy", "We do not sell your data.");

        MoreActivity more = Host.start(MoreActivity.class);
        // The More screen's row must open the same agreement text as the sign-up screen's terms
        // link.
        assertPage(more, Host.moreRow(more, "User Agreement"), "User Agreement", "you agree to the following terms");
    }
}
