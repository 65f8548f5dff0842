/*
 * Checks the welcome screen shown on a fresh start. welcome() launches Splash through Host, waits
 * until the login button exists, confirms the sign-up button is there too, and returns the screen.
 * Each test then clicks one button and checks the class of the activity that Host.next reports as
 * started from Splash.
 */
package com.jalrato.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.jalrato.android.client.components.user.activity.LoginActivity;
import com.jalrato.android.client.components.user.activity.SignUpActivity;
import com.jalrato.android.client.components.welcome.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A fresh start shows the welcome screen, and each of its buttons opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Activity welcome() {
        Splash splash = Host.start(Splash.class);
        // The buttons can appear after launch, so waiting on login_btn comes first; only then can
        // the sign-up check pass.
        Host.waitUntil(() -> splash.findViewById(R.id.login_btn) != null);
        assertNotNull(splash.findViewById(R.id.signup_btn));
        return splash;
    }

    @Test
    public void loginButtonOpensLogin() {
        Activity splash = welcome();
        splash.findViewById(R.id.login_btn).performClick();
        assertEquals(LoginActivity.class, Host.next(splash).getClass());
    }

    @Test
    public void signUpButtonOpensSignUp() {
        Activity splash = welcome();
        splash.findViewById(R.id.signup_btn).performClick();
        assertEquals(SignUpActivity.class, Host.next(splash).getClass());
    }
}
