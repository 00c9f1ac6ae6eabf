/*
 * Base class for the Robolectric tests. Before each test it starts a WeixueBackend HTTP server on
 * a free port, publishes its address in the weixue.server system property and calls
 * Settings.redSetting; after each test it stops the server. Subclasses log in with login(), build
 * screens with open() and wait on background work with waitFor(). They read results through
 * nextStarted(), toast(), row() and direct posts made with call().
 */
package cn.britenor.weixue.student;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.britenor.weixue.library.result.UserResult;
import cn.britenor.weixue.library.utils.Tools;
import cn.britenor.weixue.student.utils.Settings;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.WeixueBackend;

/** Starts the backend stand-in for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected HttpServer server;
    protected String base;

    @Before
    public void startBackend() throws Exception {
        // Port 0 lets the server take any free port, so the real port is read back from its
        // address on the next line.
        server = WeixueBackend.start(0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("weixue.server", base);
        Settings.redSetting(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopBackend() {
        server.stop(0);
    }

    /** Posts a form to the stand-in and returns the answer's text. */
    protected String call(String path, String form) throws Exception {
        // The form is sent exactly as given, so callers must URL-encode values themselves. An HTTP
        // error status makes getInputStream throw instead of returning a body.
        HttpURLConnection c = (HttpURLConnection) new URL(base + "/api/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Logs the seed student in as LoginActivity would and returns the token. */
    protected String login() throws Exception {
        // Puts the parsed user into Settings and sets the login flag, so screens opened afterwards
        // find a logged-in user and its token.
        UserResult r = Tools.getGson().fromJson(call("user/login", "mobile=13800000000&password=123456"), UserResult.class);
        Settings.setUser(r.getData());
        Settings.setLogin(true);
        return r.getData().getToken();
    }

    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        // setup() drives the activity through create, start, resume and visible before returning
        // it; a null intent is accepted.
        return c.setup().get();
    }

    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round idles the main looper, so callbacks posted from network threads run before
        // the check. 1000 rounds of 20 ms give about twenty seconds before the final assert fails
        // with "timed out".
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected Intent nextStarted() {
        // Removes and returns the oldest intent started since the last call, so successive calls
        // see screens in launch order; null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The view of a list's data row (header is row 0 of an XListView). */
    protected View row(ListView list, int position) {
        ViewGroup parent = list;
        // A null convertView makes the adapter build a fresh row from its current data. On an
        // XListView data item i sits at position i + 1.
        return list.getAdapter().getView(position, null, parent);
    }
}
