package testsupport;

import com.zoho.creator.framework.utils.ZOHOCreator;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

/**
 * Starts the server replacement (stubs/server) on the loopback port res/raw/zc names, afresh for each test's
 * application, and points the SDK at it. Call start() after the Application has read R.raw.zc (e.g. in @Before): it
 * sets the creator, portal and accounts domains to host() and the prefix to http.
 */
public final class TestServer {
    private static StubServer server;
    private static Object startedFor;

    private TestServer() {
    }

    public static synchronized StubServer start() throws IOException {
        // a test starts on data.json as it stands, whatever tests ran before it changed on the server
        Object application = org.robolectric.RuntimeEnvironment.getApplication();
        if (server != null && startedFor != application) {
            server.stop();
            server = null;
        }
        if (server == null) {
            server = startOnConfiguredPort();
            startedFor = application;
        }
        String host = host();
        ZOHOCreator.setPrefix("http");
        ZOHOCreator.INSTANCE.setDefaultCreatorDomain(host);
        ZOHOCreator.INSTANCE.setDefaultAccountsDomain(host);
        ZOHOCreator.setPortalUrl(host);
        return server;
    }

    /**
     * The port res/raw/zc names, http's 80 where it names none (the portal splash looks the portal up under that
     * address, and a link's host carries no port); a free port where it can't be bound.
     */
    private static StubServer startOnConfiguredPort() throws IOException {
        java.util.Properties zc = new java.util.Properties();
        try (InputStream in = org.robolectric.RuntimeEnvironment.getApplication().getResources().openRawResource(com.dalbetix.daaaasi.R.raw.zc)) {
            zc.load(in);
        }
        String creator = zc.getProperty("CreatorURL", "");
        try {
            int port = java.net.URI.create("http://" + creator).getPort();
            return StubServer.start(port < 0 ? 80 : port);
        } catch (IOException | IllegalArgumentException e) {
            return StubServer.start(0);
        }
    }

    public static String host() {
        return server.port() == 80 ? "127.0.0.1" : "127.0.0.1:" + server.port();
    }

    public static String baseUrl() {
        return "http://" + host();
    }

    /**
     * The host step of the portal's WebView login: signs in and leaves the issued IAMAUTHTOKEN
     * cookie where the splash screen reads it (https://<accounts domain>).
     */
    public static String signInWebView(String email, String password) throws IOException {
        String token = signIn(email, password);
        android.webkit.CookieManager.getInstance().setCookie("https://" + host(), "IAMAUTHTOKEN=" + token);
        return token;
    }

    /** Starts the server and signs the portal user in through the SDK, as the app does after its web sign-in. */
    public static com.zoho.creator.framework.user.ZOHOUser login() throws Exception {
        start();
        com.zoho.creator.framework.utils.ZCFileUtil.INSTANCE.setUserPrivateDirectory(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir());
        ZOHOCreator.INSTANCE.setOAuthImplementationEnabled(false);
        ZOHOCreator.INSTANCE.setIsAppMemoryNotCleared(true);
        return ZOHOCreator.INSTANCE.login(signIn("jane@example.com", "jane-pass"), false, null, null, null);
    }

    /** Signs in as the portal's web login page does; returns the IAMAUTHTOKEN the server issued. */
    public static String signIn(String email, String password) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl() + "/accounts/signin").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setInstanceFollowRedirects(false);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("email=" + URLEncoder.encode(email, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        if (connection.getResponseCode() != 200) {
            return null;
        }
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("token");
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }
}
