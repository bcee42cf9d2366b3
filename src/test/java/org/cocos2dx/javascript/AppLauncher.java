package org.cocos2dx.javascript;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cocos.helper.RGAndroidCocosHelper;
import com.velvatro.helper.GarriMexManager;

import net.garrimex.backend.GarriMexBackend;
import net.garrimex.ui.GarriMexActivity;
import net.garrimex.common.ApiEndpoints;

import cdn.CdnServer;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import okhttp3.HttpUrl;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.ByteString;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric: launches the app from its launcher intent as Android does,
 * then plays the JS side: each line of the calls file (-Dcalls=...) is a static call
 * Class.method(args) with JSON literals as arguments, invoked by reflection as the engine's
 * jsb.reflection.callStaticMethod does. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    private static final String[] BRIDGE_PACKAGES = {"com.cocos.helper.", "com.MelraTix.", ""};
    private static final Pattern CALL = Pattern.compile("\\s*([\\w.]+)\\.(\\w+)\\((.*)\\)\\s*;?\\s*");
    private static Activity activity;

    /** Starts the activity that the launcher intent of the app's enabled alias names. */
    public static ActivityController<? extends Activity> launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(app.getPackageName());
        ActivityInfo info = pm.getActivityInfo(intent.getComponent(), 0);
        String target = info.targetActivity != null ? info.targetActivity : info.name;
        Class<? extends Activity> activity = Class.forName(target).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, intent).setup();
    }

    /** Opens customer service as the game does (showElva) and runs its screen. */
    public static ActivityController<GarriMexActivity> openCustomerService() throws Exception {
        Activity game = launch().get();
        GarriMexManager.getInstance().init();
        RGAndroidCocosHelper.showElva("default", "10001", "en", "Commander", "en,de", "");
        ActivityController<GarriMexActivity> host = Robolectric.buildActivity(GarriMexActivity.class,
                shadowOf(game).getNextStartedActivity()).setup();
        settle();
        return host;
    }

    /**
     * A loopback server for the engine's network: websockets echo each message and the close;
     * HTTP answers with the request's body, its Content-Type and X- headers, and its request line.
     */
    public static MockWebServer echoServer() throws IOException {
        java.util.logging.Logger.getLogger(MockWebServer.class.getName()).setLevel(java.util.logging.Level.WARNING);
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if ("websocket".equalsIgnoreCase(request.getHeader("Upgrade"))) {
                    return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                        @Override
                        public void onMessage(WebSocket webSocket, String text) {
                            webSocket.send(text);
                        }

                        @Override
                        public void onMessage(WebSocket webSocket, ByteString bytes) {
                            webSocket.send(bytes);
                        }

                        @Override
                        public void onClosing(WebSocket webSocket, int code, String reason) {
                            webSocket.close(code, reason);
                        }
                    });
                }
                MockResponse response = new MockResponse().setHeader("X-Request", request.getRequestLine());
                for (String name : request.getHeaders().names()) {
                    if (name.startsWith("X-") || name.equalsIgnoreCase("Content-Type")) {
                        response.setHeader(name, request.getHeader(name));
                    }
                }
                return response.setBody(request.getBody());
            }
        });
        server.start();
        return server;
    }

    /**
     * Makes this device trust a certificate held for 127.0.0.1, as a device trusts a CA, and
     * returns it for loopback HTTPS servers.
     */
    public static HandshakeCertificates trustedLoopbackCertificate() {
        HeldCertificate held = new HeldCertificate.Builder().addSubjectAlternativeName("127.0.0.1").build();
        HttpsURLConnection.setDefaultSSLSocketFactory(new HandshakeCertificates.Builder()
                .addTrustedCertificate(held.certificate()).build().sslSocketFactory());
        return new HandshakeCertificates.Builder().heldCertificate(held).build();
    }

    /** Runs the main looper, as the app's main thread, until done holds or 20 s have passed. */
    public static boolean await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /** Starts the customer-service backend's replacement (stubs/) on data and points the app's setting at it. */
    public static GarriMexBackend garriMexBackend(File data) throws IOException {
        GarriMexBackend backend = new GarriMexBackend(data);
        pointGarriMexAt(backend.baseUrl());
        return backend;
    }

    /** The manifest's setting for the customer-service backend, as the app will read it. */
    public static void pointGarriMexAt(String baseUrl) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(ApiEndpoints.BASE_URL_KEY, baseUrl);
    }

    /**
     * Waits, as the game does for its callbacks, until the app's AsyncTasks and customer-service
     * calls (OkHttp names a call's thread after its URL) are done and no script has come for a second.
     */
    public static void settle() throws InterruptedException {
        String calls = ApiEndpoints.BULLETIN_LIST_URL == null ? null : "OkHttp " + HttpUrl.get(ApiEndpoints.BULLETIN_LIST_URL).resolve("/");
        long[] last = {-1, 0};
        await(() -> {
            if (Cocos2dxJavascriptJavaBridge.scripts.size() != last[0]
                    || ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0
                    || calls != null && Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith(calls))) {
                last[0] = Cocos2dxJavascriptJavaBridge.scripts.size();
                last[1] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - last[1] > 1000;
        });
    }

    /** The file at path from the project's root, whether Maven runs from there or from app/. */
    public static File file(String path) {
        return new File(path).exists() ? new File(path) : new File("..", path);
    }

    @Test
    public void run() throws Exception {
        MockWebServer server = echoServer();
        // The game's CDNs and its line host (HTTPS), serving examples/cdn.
        File cdnRoot = file("examples/cdn");
        CdnServer[] hosts = {new CdnServer(cdnRoot, null), new CdnServer(cdnRoot, null),
                new CdnServer(cdnRoot, trustedLoopbackCertificate().sslContext())};
        GarriMexBackend backend = garriMexBackend(file("stubs/net/garrimex/backend/backend.json"));
        // The device's accounts, which the sign-in stand-ins sign in: Google (and Play Games), Facebook, Twitter, VK.
        for (String type : new String[]{"com.google", "com.facebook.auth.login", "com.twitter.android.auth.login", "com.vkontakte.account"}) {
            shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("player@example.org", type));
        }
        Activity activity = launch().get();
        AppLauncher.activity = activity;
        System.out.println("started " + activity.getClass().getName() + " from " + activity.getIntent());
        String screen = screen(activity);
        System.out.println("  screen: " + screen);
        Dialog dialog = null;
        Activity shown = null;
        String shownTexts = "";
        for (String line : Files.readAllLines(file(System.getProperty("calls", "examples/calls.txt")).toPath())) {
            if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                continue;
            }
            line = line.replace("${server}", server.getHostName() + ":" + server.getPort());
            line = line.replace("${cdn1}", hosts[0].host()).replace("${cdn2}", hosts[1].host())
                    .replace("${line}", hosts[2].host());
            System.out.println("> " + line.trim());
            int seen = Cocos2dxJavascriptJavaBridge.scripts.size();
            try {
                Object result = invoke(line);
                settle();
                for (ShadowActivity.IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
                    answer(activity, started);
                }
                System.out.println("  returned: " + result);
            } catch (Throwable t) {
                System.out.println("  threw: " + (t.getCause() != null ? t.getCause() : t));
            }
            for (String script : Cocos2dxJavascriptJavaBridge.scripts.subList(seen, Cocos2dxJavascriptJavaBridge.scripts.size())) {
                System.out.println("  script: " + script);
            }
            for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
                System.out.println("  started: " + started.getAction() + " " + started.toUri(0));
                if (started.getComponent() != null && started.getComponent().getPackageName().equals(activity.getPackageName())) {
                    shown = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                            .asSubclass(Activity.class), started).setup().get();
                    settle();
                }
            }
            if (shown != null && !shownTexts.equals(texts(shown.getWindow().getDecorView()))) {
                shownTexts = texts(shown.getWindow().getDecorView());
                System.out.println("  shows: " + shownTexts);
            }
            if (!screen.equals(screen(activity))) {
                screen = screen(activity);
                System.out.println("  screen: " + screen);
            }
            if (ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing()) {
                dialog = ShadowDialog.getLatestDialog();
                System.out.println("  dialog: " + texts(dialog.getWindow().getDecorView()));
            }
        }
        server.shutdown();
        for (CdnServer host : hosts) {
            host.stop();
        }
        backend.stop();
    }

    /** The shown texts of a view tree, joined by " | ". */
    public static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String child = texts(((ViewGroup) view).getChildAt(i));
            texts.append(texts.length() > 0 && !child.isEmpty() ? " | " : "").append(child);
        }
        return texts.toString();
    }

    /**
     * Android's part for a screen of this app started for a result: it runs, and once it has
     * finished its result goes back to the caller's onActivityResult.
     */
    private static void answer(Activity caller, ShadowActivity.IntentForResult started) throws Exception {
        ActivityInfo info = started.intent.resolveActivityInfo(caller.getPackageManager(), 0);
        if (info == null || !info.packageName.equals(caller.getPackageName())) {
            return;
        }
        Activity screen = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), started.intent).setup().get();
        if (screen.isFinishing()) {
            shadowOf(caller).callOnActivityResult(started.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            settle();
        }
    }

    /** The views over the game's root layout, by class. */
    private static String screen(Activity activity) {
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        StringBuilder views = new StringBuilder();
        for (int i = 0; i < root.getChildCount(); i++) {
            views.append(i == 0 ? "" : ", ").append(root.getChildAt(i).getClass().getSimpleName());
        }
        return views.toString();
    }

    private static Object invoke(String line) throws Exception {
        Matcher m = CALL.matcher(line);
        if (!m.matches()) {
            throw new IllegalArgumentException("not a call: " + line);
        }
        JSONArray args = new JSONArray("[" + m.group(3) + "]");
        Class<?> cls = null;
        for (String pkg : BRIDGE_PACKAGES) {
            try {
                cls = Class.forName(pkg + m.group(1));
                break;
            } catch (ClassNotFoundException ignored) {
            }
        }
        if (cls == null) {
            throw new ClassNotFoundException(m.group(1));
        }
        for (Method method : cls.getMethods()) {
            if (method.getName().equals(m.group(2)) && method.getParameterCount() == args.length()) {
                Class<?>[] types = method.getParameterTypes();
                Object[] values = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    values[i] = convert(types[i], args.get(i));
                }
                return method.invoke(null, values);
            }
        }
        throw new NoSuchMethodException(line);
    }

    /** A JSON value as the parameter's type; a Context parameter gets the started activity. */
    private static Object convert(Class<?> type, Object value) {
        if (type == Context.class) {
            return activity;
        } else if (type == String.class) {
            return value == org.json.JSONObject.NULL ? null : String.valueOf(value);
        } else if (type == int.class) {
            return ((Number) value).intValue();
        } else if (type == long.class) {
            return ((Number) value).longValue();
        } else if (type == float.class) {
            return ((Number) value).floatValue();
        } else if (type == double.class) {
            return ((Number) value).doubleValue();
        } else if (type == boolean.class) {
            return value;
        }
        throw new IllegalArgumentException("no JS type for " + type);
    }
}
