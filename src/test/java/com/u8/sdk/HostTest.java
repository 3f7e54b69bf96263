/*
 * Base class for the adapter tests. Before each test it creates the plug-in, calls
 * onApplicationCreate, fills the settings, builds an activity, starts the adapter and sends
 * onCreate, in the same order as the example. game records each listener call as text,
 * type,code,data or login:user,token, for tests to compare with expected strings. The static
 * helpers idle the main looper, poll for asynchronous results, read and confirm the message dialog
 * and gather log text.
 */
package com.u8.sdk;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;

import com.lorvetor.sdk.bridge.AbsSDKPlugin;
import com.lorvetor.sdk.plugin.MiSDKPlugin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts both hosts as the example does and records what the game receives. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
    /**
     * Synchronized, as callbacks may add entries while the test thread polls the list in waitFor.
     */
    protected final List<String> game = Collections.synchronizedList(new ArrayList<>());
    protected final XYDouYouWanSDK sdk = XYDouYouWanSDK.getInstance();
    /**
     * Kept as a field, so a test can change the settings and call startAdapter again to restart
     * with them.
     */
    protected final Map<String, String> settings = new HashMap<>();
    protected Application app;
    protected Activity activity;

    @Before
    public void startHosts() {
        app = RuntimeEnvironment.getApplication();
        MiSDKPlugin plugin = createPlugin(app);
        plugin.onApplicationCreate(app);
        settings.put("AppID", "7");
        settings.put("AppKey", "test-key");
        settings.put("placement_list", Base64.encodeToString("p1|p2".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        startAdapter();
        U8SDK.getInstance().getActivityCallback().onCreate();
    }

    /**
     * Overridable, so a subclass can start a different plug-in.
     */
    protected MiSDKPlugin createPlugin(Application application) {
        return new MiSDKPlugin(application);
    }

    /**
     * Builds SDKParams from the current settings on each call; calling it again re-inits U8SDK
     * with a new listener that writes to the same game list.
     */
    protected void startAdapter() {
        SDKParams params = new SDKParams(settings);
        U8SDK.getInstance().init(params, new U8SDK.Listener() {
            @Override
            public void onCallback(int type, int code, String data) {
                game.add(type + "," + code + "," + data);
            }

            @Override
            public void onLoginResult(String userId, String token) {
                game.add("login:" + userId + "," + token);
            }
        });
        sdk.initSDK(activity, params);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls for up to five seconds, idling the main looper between checks so posted callbacks run,
     * then fails if the condition still doesn't hold.
     */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.yield();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The text of the message dialog that waits for the player, or null. */
    protected static String dialogText(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        // The view is found by its resource name through AbsSDKPlugin.getResId, the same way the
        // dialog's ids are looked up elsewhere.
        return ((TextView) dialog.findViewById(AbsSDKPlugin.getResId(name, "id", dialog.getContext()))).getText().toString();
    }

    /**
     * Unlike dialogText, this requires a dialog to have been shown: with none, getLatestDialog
     * gives null and the lookup throws.
     */
    protected static void confirm() {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(AbsSDKPlugin.getResId("xw_btn_confirm", "id", dialog.getContext())).performClick();
        idle();
    }

    /** Everything that the adapter, the bridge and the plug-in logged. */
    protected static String log() {
        // Joins every logged message with newlines, so checks can search the text with contains or
        // match a pattern across lines.
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    protected String login() {
        // Counting entries first lets the wait end on the first new result, whatever it is, and
        // that entry is returned.
        int before = game.size();
        sdk.login(activity);
        waitFor(() -> game.size() > before);
        return game.get(game.size() - 1);
    }
}
