package com.jalrato.android;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jalrato.android.client.components.welcome.Splash;
import com.jalrato.android.server.common.ResponseCallback;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.time.Duration;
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
}
