package com.jalrato.android;

import android.app.Activity;

import com.jalrato.android.client.components.welcome.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.BackendServer;

/**
 * Starts the program under Robolectric, its host here: runs the backend stand-in, launches
 * Splash, prints which screen shows and writes a screenshot of it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        BackendServer backend = Host.startBackend();
        try {
            Activity splash = Host.start(Splash.class);
            Host.waitUntil(() -> splash.findViewById(R.id.login_btn) != null);
            System.out.println("Screen: " + splash.getClass().getSimpleName() + " (welcome)");
            Host.screenshot(splash, "target/start.png");
        } finally {
            backend.stop();
        }
    }
}
