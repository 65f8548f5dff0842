/*
 * Checks how the Login object from ServiceLocator turns server replies into callback outcomes,
 * against a JDK HttpServer bound to the app's configured base URL. Each call sets the status and
 * body the server will send. It then fires login or forgetPassword with a recorder that turns the
 * callback into a string in a queue, and pumps the Robolectric main looper until a string arrives.
 * The tests cover JSON result codes, empty messages, an HTTP error, a refused connection and a
 * silent socket.
 */
package com.jalrato.android.server;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.jalrato.android.R;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.components.login.api.Login;
import com.jalrato.android.server.services.ServiceLocator;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The outcome rules the BOs share, for a BO from ServiceLocator against a server this test runs. */
@RunWith(RobolectricTestRunner.class)
public class BoRulesTest {

    private HttpServer server;
    /**
     * Set by call() before each request and read by the server handler on its own thread when the
     * request arrives.
     */
    private int status;
    private String body;
    private Context context;
    /**
     * A blocking queue lets call() wait with a timeout for the one outcome the recorder adds.
     */
    private final LinkedBlockingQueue<String> outcomes = new LinkedBlockingQueue<>();

    private final ResponseCallback<Object> recorder = new ResponseCallback<Object>() {
        @Override
        public void response(Object o) {
            outcomes.add("response");
        }

        @Override
        public void failure(String errorMessage) {
            outcomes.add("failure:" + errorMessage);
        }

        @Override
        public void error(Throwable t) {
            outcomes.add("error:" + Utils.getErrorMessage(context, t));
        }
    };

    @Before
    public void startServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The base URL must carry an explicit port: without one getPort() gives -1 and the socket
        // address cannot be built.
        URI base = URI.create(context.getString(R.string.baseUrl));
        server = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // A length of -1 tells HttpExchange to send no body, which is what the empty-body
            // cases rely on; 0 would mean a chunked body.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        // The transport test stops and nulls the server itself.
        if (server != null) server.stop(0);
    }

    private String call(int status, String body, boolean login) throws InterruptedException {
        this.status = status;
        this.body = body;
        Login loginApi = ServiceLocator.get().need(Login.class);
        if (login) {
            // The raw cast lets the one Object recorder stand in for whatever callback type login
            // and forgetPassword declare.
            loginApi.login(context, "a@b.c", "pw", (ResponseCallback) recorder);
        } else {
            loginApi.forgetPassword(context, "a@b.c", (ResponseCallback) recorder);
        }
        // At 50 ms per poll, 400 rounds give about 20 seconds before the test fails.
        for (int i = 0; i < 400; i++) {
            // Callbacks posted to the main looper run only when the test idles it, so idling must
            // come before each poll.
            shadowOf(Looper.getMainLooper()).idle();
            String outcome = outcomes.poll(50, TimeUnit.MILLISECONDS);
            if (outcome != null) return outcome;
        }
        throw new AssertionError("no outcome");
    }

    @Test
    public void successCodesGiveResponse() throws Exception {
        // HTTP 200 alone decides nothing; the JSON code does, and for forgetPassword 1000 is the
        // success code.
        assertEquals("response", call(200, "{\"code\":1000,\"message\":\"sent\"}", false));
        assertEquals("response", call(200, "{\"code\":200,\"message\":\"ok\"}", true));
        // login's own success code is 200: 1000 is a failure there
        assertEquals("failure:no", call(200, "{\"code\":1000,\"message\":\"no\"}", true));
    }

    @Test
    public void otherCodesGiveFailureWithServerMessageOrCommonText() throws Exception {
        String common = context.getString(R.string.commonErrorMsg);
        assertEquals("failure:Unknown email", call(200, "{\"code\":1002,\"message\":\"Unknown email\"}", false));
        assertEquals("failure:" + common, call(200, "{\"code\":1002,\"message\":\"\"}", false));
        // A 500 with no body counts as a failure with the common text, not as an error.
        assertEquals("failure:" + common, call(500, "", true));
    }

    @Test
    public void transportFailureGivesErrorWithNetworkOrTimeoutText() throws Exception {
        // The address is kept before stopping, so the silent socket below can take the same host
        // and port.
        InetSocketAddress address = server.getAddress();
        server.stop(0);
        server = null;
        // With nothing listening, the connection is refused and the error text is the network one.
        assertEquals("error:" + context.getString(R.string.networkErrorMsg), call(200, "", true));
        // a server that takes the connection but never answers: the read times out
        try (ServerSocket silent = new ServerSocket(address.getPort(), 50, address.getAddress())) {
            assertEquals("error:" + context.getString(R.string.timeoutErrorMsg), call(200, "", true));
        }
    }
}
