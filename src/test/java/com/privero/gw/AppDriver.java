package com.privero.gw;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.privero.gw.utils.SPUtil;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Drives the app under Robolectric against the backend stand-in (stubs/server) that mvn test starts. */
public final class AppDriver {

    /**
     * The host comes from the stub.ip property, with loopback as the default. Port 80 is used
     * throughout.
     */
    private static final String IP = System.getProperty("stub.ip", "127.0.0.1");

    private AppDriver() {
    }

    /** Waits until the stand-in accepts connections. */
    public static void awaitServer() throws Exception {
        // Tries every 200 ms for up to 60 s, then rethrows the last connect error.
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            try (Socket ignored = new Socket(IP, 80)) {
                return;
            } catch (Exception e) {
                if (System.currentTimeMillis() > end) throw e;
                Thread.sleep(200);
            }
        }
    }

    /** Runs the main looper until the condition holds (answers arrive from worker threads). */
    public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling first runs main-thread callbacks posted by worker threads before the check.
            // fail() throws, which ends the loop.
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            Thread.sleep(30);
        }
    }

    /** Lets pending answers arrive for a while when there is nothing to wait for. */
    public static void settle(long millis) throws Exception {
        // Waits the full time whatever happens.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
    }

    /**
     * Runs the steps while the app's requests to the shop hosts fail as on a dropped network (they go to a
     * closed proxy port); the steps wait for the failure themselves.
     */
    public static <T> T offline(Callable<T> steps) throws Exception {
        // These properties are JVM-wide, so plain HTTP through them reaches the closed port 1 and
        // fails. Under the JDK's default non-proxy hosts, 127.* addresses still connect directly.
        System.setProperty("http.proxyHost", IP);
        System.setProperty("http.proxyPort", "1");
        try {
            return steps.call();
        } finally {
            // Cleared even when the steps throw, so later tests connect normally.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    /** Starts, as the system would, the activity that {@code from} asked for last. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent it returns, so a second call yields the one
        // after it or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Lays the tree out on a 1080 x 1920 screen, as the screen would. */
    public static void layout(View v) {
        // Both specs are EXACTLY, so the root is exactly 1080 x 1920.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** Lays the tree out and returns its visible texts. */
    public static String shown(View v) {
        layout(v);
        return texts(v);
    }

    /** The first visible text view showing exactly this text, after laying the tree out. */
    public static TextView find(View root, String text) {
        // Laying out first matters because adapter views create their rows during layout.
        layout(root);
        TextView t = findIn(root, text);
        assertNotNull("no view shows " + text + " in\n" + texts(root), t);
        return t;
    }

    private static TextView findIn(View v, String text) {
        // A hidden subtree is skipped entirely, even if its children are visible. The first match
        // depth-first wins.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = findIn(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    /** Taps the row of an adapter view that shows this text. */
    public static void tapRow(AdapterView<?> list, String text) {
        // Climbs to the list's direct child, the view getPositionForView expects.
        View v = find(list, text);
        while (v.getParent() != list) v = (View) v.getParent();
        int pos = list.getPositionForView(v);
        // Calls the item listener directly, without any touch events.
        list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
    }

    /** The texts of the visible text views under a view, one per line. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts are skipped. Each text ends with a newline, so a non-empty result ends
            // with one.
            if (text != null && text.length() > 0) sb.append(text).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), sb);
        }
    }

    /** Registers a fresh account at the stand-in and logs the app in as it, as LoginActivity does; returns its uid. */
    public static int loginNewUser() throws Exception {
        // 177 then 8 zero-padded random digits; e.g. 42 gives 17700000042.
        String phone = "177" + String.format("%08d", (int) (Math.random() * 1e8));
        stub("/mobileapi/app_newuser.php?telphone=" + phone + "&password=123456");
        JsonObject user = JsonParser.parseString(stub("/stub/state?what=user&phone=" + phone)).getAsJsonObject();
        // Both keys are stored as LoginActivity stores them.
        SPUtil.setParam("uid", user.get("id").getAsInt());
        SPUtil.setParam("uname", user.get("name").getAsString());
        return user.get("id").getAsInt();
    }

    /** Reads a path of the stand-in (its answers or its state) as text. */
    public static String stub(String pathAndQuery) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + IP + pathAndQuery).openConnection();
        // getInputStream throws on an HTTP error status, so only successful answers are returned.
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toString("UTF-8");
        }
    }
}
