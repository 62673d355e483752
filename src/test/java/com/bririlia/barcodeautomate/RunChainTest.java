/*
 * Runs whole chains under Robolectric against peers on the loopback address. Each test builds a
 * Chain of actions and shared data, starts it with startChain, then calls launch for each step's
 * activity, plays the user's part (a scan result, a back press, a dialog button) and hands the
 * step to the chain activity with giveBack before the next launch. The HTTP tests share one
 * HttpServer made by serve, whose handler thread appends every request to requests, so assertions
 * read requests by index in arrival order; stopServer closes it after each test. The socket tests
 * stand up and close their own peers.
 */
package com.bririlia.barcodeautomate;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.afollestad.materialdialogs.DialogAction;
import com.bririlia.barcodeautomate.action.Action;
import com.bririlia.barcodeautomate.action.BarcodeAction;
import com.bririlia.barcodeautomate.action.HttpAction;
import com.bririlia.barcodeautomate.action.RawSocketAction;
import com.bririlia.barcodeautomate.action.WebAction;
import com.bririlia.barcodeautomate.action.WebSocketAction;
import com.bririlia.barcodeautomate.activity.SettingsActivity;
import com.bririlia.barcodeautomate.activity.action.ChainActivity;
import com.bririlia.barcodeautomate.activity.action.HttpActivity;
import com.bririlia.barcodeautomate.activity.action.WebActivity;
import com.bririlia.barcodeautomate.chain.Chain;
import com.google.zxing.client.android.Intents;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import okhttp3.Credentials;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Chains started from the launcher, each action through its execute activity, against peers on
 * 127.0.0.1.
 */
public class RunChainTest extends AppTest {
    /**
     * Filled on the HttpServer's thread while the test thread reads it, hence a copy-on-write
     * list; entries keep arrival order, so index 0 is the first request the server saw.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Set by serve and stopped after each test; it stays null in tests that never call serve,
     * which is why stopServer checks for null.
     */
    private HttpServer server;

    /** An HTTP server that records "METHOD path body" and answers with the handler's text. */
    private String serve(Responder responder) throws IOException {
        // Port 0 lets the system pick a free port and backlog 0 asks for the default queue; the
        // chosen port is read back when the base URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A GET to /ping?code=7 with no body is recorded as "GET /ping?code=7 " with a
            // trailing space, which the assertions match exactly.
            String request = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + read(exchange.getRequestBody());
            // The request is recorded before the responder runs, so a responder that blocks still
            // lets a test see that the request arrived.
            requests.add(request);
            // With no executor set, the server runs handlers one at a time on its own thread, so a
            // blocked responder also delays any later request.
            responder.respond(exchange, request);
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Unlike a plain HttpHandler, it also gets the recorded request line, so a reply can depend on
     * the method, path or body.
     */
    private interface Responder {
        void respond(HttpExchange exchange, String request) throws IOException;
    }

    /**
     * The length is sent in UTF-8 bytes, not characters; an empty body passes 0, which HttpServer
     * takes as a chunked body of any length, and closing the stream then ends it with no bytes.
     */
    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Reads to end of stream: for an HTTP body that is the body's end, for a raw socket it is when
     * the peer closes, so a socket reader waits until the sender closes its side.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; )
            bytes.write(buffer, 0, n);
        return bytes.toString("UTF-8");
    }

    @After
    public void stopServer() {
        if (server != null)
            server.stop(0);
    }

    /**
     * Binds a free loopback port and closes the socket on return, leaving a port with nothing
     * listening, so a connection to it is refused unless something else takes the port in between.
     */
    private static int closedPort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return socket.getLocalPort();
        }
    }

    /**
     * Checks that the step asked for the capture screen, then answers it: RESULT_CANCELED with no
     * data for null contents, or RESULT_OK with the text under Intents.Scan.RESULT. It consumes
     * the started-for-result entry, so it runs once per scan.
     */
    private void scan(Activity scanner, String contents) {
        ShadowActivity.IntentForResult capture = shadowOf(scanner).getNextStartedActivityForResult();
        assertEquals("com.journeyapps.barcodescanner.CaptureActivity", capture.intent.getComponent().getClassName());
        Intent result = contents == null ? null : new Intent().putExtra(Intents.Scan.RESULT, contents);
        shadowOf(scanner).receiveResult(capture.intent, contents == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
    }

    /**
     * Waits until the step is finishing, then reads the Action it put in its result under
     * INTENT_EXTRA_RETURN_DATA, whose data map holds what the step stored.
     */
    private Action returned(Activity step) {
        waitUntil(step::isFinishing);
        return shadowOf(step).getResultIntent().getParcelableExtra("INTENT_EXTRA_RETURN_DATA");
    }

    /**
     * Relies on the WebView being the first child of the content view; its shadow keeps the last
     * URL it was told to load.
     */
    private static String loadedUrl(Activity web) {
        WebView page = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(page).getLastLoadedUrl();
    }

    @Test
    public void scannedCodeIsPostedAndTheResponseOpensInTheWebPage() throws Exception {
        // The server answers item-42 only when the POST body carries scan_barcode=4006381333931,
        // so the later assertions also prove the scanned value reached the body under that key.
        String base = serve((exchange, request) -> reply(exchange, 200, request.contains("scan_barcode=4006381333931") ? "item-42" : "unknown"));
        Chain chain = new Chain("Lookup", "");
        BarcodeAction barcode = new BarcodeAction("Scan", "Scan the $what");
        barcode.getDesideredCodeTypes().add("EAN_13");
        chain.getActions().add(barcode);
        // The expected keys are the action names in lower case plus a suffix: Lookup stores its
        // response as lookup_http_response, used by this toast text and by the next action's URL.
        chain.getActions().add(new HttpAction("Lookup", base + "/lookup", "Found $lookup_http_response", HttpAction.POST));
        chain.getActions().add(new WebAction("Page", base + "/item/$lookup_http_response"));
        // Shared data fills placeholders: $what becomes product, giving the prompt Scan the
        // product checked below.
        chain.getSharedData().put("what", "product");
        ChainActivity chainActivity = startChain(chain, false);

        Activity scanner = launch(chainActivity);
        // peek leaves the entry in place, so scan can still take it afterwards.
        Intent capture = shadowOf(scanner).peekNextStartedActivityForResult().intent;
        assertEquals("Scan the product", capture.getStringExtra(Intents.Scan.PROMPT_MESSAGE));
        assertEquals("EAN_13", capture.getStringExtra(Intents.Scan.FORMATS));
        scan(scanner, "4006381333931");
        giveBack(chainActivity, scanner);

        Activity http = launch(chainActivity);
        giveBack(chainActivity, http);
        // Only the start is matched, because the body holding the scanned code follows the second
        // space.
        assertTrue(requests.get(0).startsWith("POST /lookup "));
        assertEquals("Found item-42", ShadowToast.getTextOfLatestToast());

        WebActivity web = launch(chainActivity);
        // item-42 from the lookup replaced $lookup_http_response in the page address.
        assertEquals(base + "/item/item-42", loadedUrl(web));
        // A back press ends the web step; as it is the last action of a chain started without
        // looping, the chain activity then finishes.
        web.onBackPressed();
        giveBack(chainActivity, web);
        assertTrue(chainActivity.isFinishing());
    }

    @Test
    public void getStoresTheResponseUnderTheActionsKey() throws Exception {
        String base = serve((exchange, request) -> reply(exchange, 200, "pong"));
        Chain chain = new Chain("Ping", "");
        // $code takes the shared value 7 in the URL, and the response pong goes under
        // fetch_http_response, which the toast template reads.
        chain.getActions().add(new HttpAction("Fetch", base + "/ping?code=$code", "Got $fetch_http_response", HttpAction.GET));
        chain.getSharedData().put("code", "7");
        ChainActivity chainActivity = startChain(chain, false);

        Activity http = launch(chainActivity);
        assertEquals("pong", returned(http).getData().get("fetch_http_response"));
        assertEquals("GET /ping?code=7 ", requests.get(0));
        assertEquals("Got pong", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRequestRunningWhileItsScreenIsRecreatedIsSentOnceAndReturned() throws Exception {
        // Holds the server's reply so the request is still in flight while the screen is
        // recreated.
        CountDownLatch answer = new CountDownLatch(1);
        String base = serve((exchange, request) -> {
            try {
                // The wait is bounded: after ten seconds await returns false and the reply is sent
                // anyway, so the server thread never hangs for good.
                answer.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            reply(exchange, 200, "pong");
        });
        Chain chain = new Chain("Ping", "");
        chain.getActions().add(new HttpAction("Fetch", base + "/ping", "", HttpAction.POST));
        ChainActivity chainActivity = startChain(chain, false);
        // The step is built here from the chain's own intent rather than through launch, so the
        // test holds the controller needed to recreate it.
        Intent intent = shadowOf(chainActivity).getNextStartedActivityForResult().intent;

        ActivityController<HttpActivity> http = Robolectric.buildActivity(HttpActivity.class, parcelled(intent)).setup();
        // Recreating only once the server has the request makes the recreation fall mid-request
        // rather than before the send.
        waitUntil(() -> !requests.isEmpty());
        http.recreate();
        // Releasing the reply only after recreation means the response must reach the new
        // instance.
        answer.countDown();
        assertEquals("pong", returned(http.get()).getData().get("fetch_http_response"));
        // One recorded request shows the recreated screen did not send it again.
        assertEquals(1, requests.size());
    }

    @Test
    public void aClearedProxyPortSendsTheRequestDirectly() throws Exception {
        String base = serve((exchange, request) -> reply(exchange, 200, "direct"));
        // commit writes synchronously, so the settings are in place before the chain starts;
        // proxy_port is left empty while the proxy is enabled.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("proxy_enabled", true).putString("proxy_host", "127.0.0.1").putString("proxy_port", "").commit();
        Chain chain = new Chain("Direct", "");
        chain.getActions().add(new HttpAction("Fetch", base + "/item", "", HttpAction.GET));
        ChainActivity chainActivity = startChain(chain, false);

        // The server at base answered, so the request went there directly and not to a proxy on
        // 127.0.0.1.
        assertEquals("direct", returned(launch(chainActivity)).getData().get("fetch_http_response"));
    }

    @Test
    public void proxyFromTheSettingsCarriesTheRequestWithBasicAuthentication() throws Exception {
        List<String> authorizations = new CopyOnWriteArrayList<>();
        // This server plays the proxy: a request without Proxy-Authorization gets 407 with a Basic
        // challenge, and only one carrying credentials is answered.
        String proxy = serve((exchange, request) -> {
            String authorization = exchange.getRequestHeaders().getFirst("Proxy-Authorization");
            if (authorization == null) {
                exchange.getResponseHeaders().add("Proxy-Authenticate", "Basic realm=\"proxy\"");
                reply(exchange, 407, "");
            } else {
                authorizations.add(authorization);
                reply(exchange, 200, "via proxy");
            }
        });
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((CheckBoxPreference) settings.findPreference("proxy_enabled")).setChecked(true);
        ((EditTextPreference) settings.findPreference("proxy_host")).setText("127.0.0.1");
        ((EditTextPreference) settings.findPreference("proxy_port")).setText(proxy.substring(proxy.lastIndexOf(':') + 1));
        ((CheckBoxPreference) settings.findPreference("proxy_enabled_autentication")).setChecked(true);
        ((EditTextPreference) settings.findPreference("proxy_username")).setText("user");
        ((EditTextPreference) settings.findPreference("proxy_password")).setText("secret");
        Chain chain = new Chain("Proxied", "");
        // chain.test is never contacted itself; the proxy receives the request for it.
        chain.getActions().add(new HttpAction("Fetch", "http://chain.test/item", "", HttpAction.GET));
        ChainActivity chainActivity = startChain(chain, false);

        Activity http = launch(chainActivity);
        assertEquals("via proxy", returned(http).getData().get("fetch_http_response"));
        // Index 1 is the retry with credentials after the 407 answered index 0; the request line
        // carries the absolute URL, as sent to a proxy.
        assertEquals("GET http://chain.test/item ", requests.get(1));
        // Exactly one credentialed request arrived, carrying user and secret as okhttp's
        // Credentials.basic encodes them.
        assertEquals(Collections.singletonList(Credentials.basic("user", "secret")), authorizations);
    }

    @Test
    public void webSocketSendsTheDataAsJson() throws Exception {
        List<String> messages = new CopyOnWriteArrayList<>();
        CountDownLatch started = new CountDownLatch(1);
        CountDownLatch closed = new CountDownLatch(1);
        // onStart counts down once the server listens, and onClose once a connection closes.
        WebSocketServer webSocketServer = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            public void onOpen(WebSocket conn, ClientHandshake handshake) { }
            public void onClose(WebSocket conn, int code, String reason, boolean remote) { closed.countDown(); }
            public void onMessage(WebSocket conn, String message) { messages.add(message); }
            public void onError(WebSocket conn, Exception ex) { }
            public void onStart() { started.countDown(); }
        };
        webSocketServer.start();
        // Waiting for onStart means the server listens before the chain connects; the await result
        // is not checked, so a slow start shows up only as a failed send.
        started.await(10, TimeUnit.SECONDS);
        try {
            Chain chain = new Chain("Notify", "");
            // The template Sent $code fills from shared data for the toast, while the frame sent
            // is the shared data itself.
            chain.getActions().add(new WebSocketAction("Notify", "ws://127.0.0.1:" + webSocketServer.getPort(), "Sent $code"));
            chain.getSharedData().put("code", "7");
            ChainActivity chainActivity = startChain(chain, false);

            Activity webSocket = launch(chainActivity);
            giveBack(chainActivity, webSocket);
            waitUntil(() -> !messages.isEmpty());
            // The shared data map with code 7 arrives as one JSON text frame.
            assertEquals("{\"code\":\"7\"}", messages.get(0));
            assertEquals("Sent 7", ShadowToast.getTextOfLatestToast());
            assertTrue(chainActivity.isFinishing());
            // The server saw the connection close after the send.
            assertTrue(closed.await(10, TimeUnit.SECONDS));
        } finally {
            // Stopped in finally so the server's threads end even when an assertion fails.
            webSocketServer.stop();
        }
    }

    @Test
    public void rawSocketSendsTheDataAsJson() throws Exception {
        try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // Accepts one connection on another thread and reads until the action closes it; an
            // IOException becomes the returned text, so the assertion fails showing the error
            // instead of timing out.
            CompletableFuture<String> received = CompletableFuture.supplyAsync(() -> {
                try (Socket socket = listener.accept()) {
                    return read(socket.getInputStream());
                } catch (IOException e) {
                    return e.toString();
                }
            });
            Chain chain = new Chain("Push", "");
            chain.getActions().add(new RawSocketAction("Push", "127.0.0.1", listener.getLocalPort(), "Pushed $code"));
            chain.getSharedData().put("code", "7");
            ChainActivity chainActivity = startChain(chain, false);

            Activity rawSocket = launch(chainActivity);
            giveBack(chainActivity, rawSocket);
            // Waits at most ten seconds for the peer to close and the text to arrive.
            assertEquals("{\"code\":\"7\"}", received.get(10, TimeUnit.SECONDS));
            assertEquals("Pushed 7", ShadowToast.getTextOfLatestToast());
            assertTrue(chainActivity.isFinishing());
        }
    }

    @Test
    public void aRawSocketPeerSlowToAcceptDoesNotHoldUpTheScreen() throws Exception {
        List<Socket> queued = new ArrayList<>();
        // Backlog 1 is only a hint, so the loop below counts how many connections the system
        // really queues before one has to wait.
        try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // Once the listener's queue is full, a new connection waits until the queue has room.
            try {
                // Each connect that completes stays queued unaccepted; the first that times out
                // after 500 ms shows the queue is full.
                while (true) {
                    Socket socket = new Socket();
                    queued.add(socket);
                    socket.connect(listener.getLocalSocketAddress(), 500);
                }
            } catch (SocketTimeoutException full) {
                // The timed-out socket is removed and closed, so queued holds only connected
                // sockets and its size is the number to accept later.
                queued.remove(queued.size() - 1).close();
            }
            Chain chain = new Chain("Push", "");
            chain.getActions().add(new RawSocketAction("Push", "127.0.0.1", listener.getLocalPort(), "Pushed"));
            ChainActivity chainActivity = startChain(chain, false);

            Activity rawSocket = launch(chainActivity);
            // The step is still open while its connect waits, yet the test got here, so the wait
            // did not block the thread running the activity.
            assertFalse(rawSocket.isFinishing());
            // Accepting as many connections as were queued empties the queue, so the action's
            // connect can complete and the step can finish.
            for (int i = 0; i < queued.size(); i++)
                listener.accept().close();
            giveBack(chainActivity, rawSocket);
            assertEquals("Pushed", ShadowToast.getTextOfLatestToast());
        } finally {
            // Closes the client sockets even when an assertion fails; closing an already closed
            // socket has no effect.
            for (Socket socket : queued)
                socket.close();
        }
    }

    @Test
    public void anUnreachableServerShowsTheErrorAndEndsTheChain() throws Exception {
        // One closed port serves all three kinds of action, each in a fresh chain.
        int port = closedPort();
        for (Action action : new Action[]{
                new HttpAction("Fetch", "http://127.0.0.1:" + port + "/", "", HttpAction.GET),
                new WebSocketAction("Notify", "ws://127.0.0.1:" + port, ""),
                new RawSocketAction("Push", "127.0.0.1", port, "")}) {
            Chain chain = new Chain("Unreachable", "");
            chain.getActions().add(action);
            // A second step that must never start, so the assertions can show the chain stops
            // after the failed one.
            chain.getActions().add(new WebAction("Never", "http://127.0.0.1/"));
            ChainActivity chainActivity = startChain(chain, false);

            Activity step = launch(chainActivity);
            // Confirms the dialog the failed step shows; the step then finishes with
            // RESULT_CANCELED.
            pressDialogButton(DialogAction.POSITIVE);
            giveBack(chainActivity, step);
            assertEquals(Activity.RESULT_CANCELED, shadowOf(step).getResultCode());
            assertTrue(chainActivity.isFinishing());
            // Nothing further was started, so the WebAction never ran.
            assertEquals(null, shadowOf(chainActivity).getNextStartedActivityForResult());
            assertEquals("Operation cancelled", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void loopStartsOverUntilAStepIsCancelled() throws Exception {
        Chain chain = new Chain("Counter", "");
        chain.getActions().add(new BarcodeAction("Scan", "Next"));
        ChainActivity chainActivity = startChain(chain, true);

        Activity first = launch(chainActivity);
        scan(first, "1");
        giveBack(chainActivity, first);
        Activity second = launch(chainActivity);
        // The second pass's action carries scan_barcode 1 from the first pass, so data survives
        // into the next pass.
        assertEquals("1", ((Action) second.getIntent().getParcelableExtra("INTENT_EXTRA_ACTION")).getData().get("scan_barcode"));
        // A null scan cancels the step, which ends the loop.
        scan(second, null);
        giveBack(chainActivity, second);

        assertTrue(chainActivity.isFinishing());
        assertEquals("Operation cancelled", ShadowToast.getTextOfLatestToast());
        // at the start, at the start of the second pass, and on the cancel
        assertEquals(3, adsShown());
    }

    @Test
    public void adsShowAtTheStartAndTheEndOnly() throws Exception {
        Chain chain = new Chain("Pages", "");
        chain.getActions().add(new WebAction("One", "http://127.0.0.1/1"));
        chain.getActions().add(new WebAction("Two", "http://127.0.0.1/2"));
        ChainActivity chainActivity = startChain(chain, false);
        // One ad at the start, before any step has run.
        assertEquals(1, adsShown());

        for (int i = 0; i < 2; i++) {
            Activity web = launch(chainActivity);
            web.onBackPressed();
            giveBack(chainActivity, web);
            // Steps in between show none: after the first page the count stays 1, and only after
            // the last, when the chain ends, does it reach 2.
            assertEquals(i + 1, adsShown());
        }
        assertTrue(chainActivity.isFinishing());
    }

    @Test
    public void aChainUsingLocationAsksForThePermissionWaitsForAFixAndSharesIt() throws Exception {
        Chain chain = new Chain("Where", "");
        chain.setUseLocation(true);
        chain.getActions().add(new WebAction("Map", "http://127.0.0.1/map?at=$latitude,$longitude&alt=$altitude&acc=$accuracy"));
        ChainActivity chainActivity = startChain(chain, false);
        // With useLocation set, the chain asks for the fine location permission before starting
        // any step.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(chainActivity).getNextStartedActivityForResult().intent.getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The shadow grants the permission, and the test then delivers the grant to the chain
        // activity itself.
        chainActivity.onRequestPermissionsResult(11100, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Granted but with no fix yet, no step has been started: the chain waits for a location.
        assertEquals(null, shadowOf(chainActivity).peekNextStartedActivityForResult());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(45.5);
        fix.setLongitude(9.25);
        fix.setAltitude(120);
        fix.setAccuracy(5);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The fix goes to the location listeners; after idle the first step has been started with
        // it.
        shadowOf(locationManager).simulateLocation(fix);
        idle();

        // Each placeholder takes the value's Java text: 45.5 and 9.25 as given, altitude 120 as
        // 120.0 and accuracy 5 as 5.0, since they are double and float.
        assertEquals("http://127.0.0.1/map?at=45.5,9.25&alt=120.0&acc=5.0", loadedUrl(launch(chainActivity)));
    }
}
