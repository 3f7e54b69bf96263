/*
 * Runs the whole adapter end to end in one Robolectric test, acting as both the bridge host and
 * the U8SDK host. A local HttpServer on a free port answers every request with {"state":1} and
 * releases rewardReported. The plug-in and U8SDK are then started with settings whose SdkURL
 * points at that server, and onCreate, onStart and onResume are replayed. Login, role submission,
 * payment, a reward ad and exit follow in that order, and each result for the game is printed. The
 * two latches let the thread wait for the asynchronous login result and the reward request.
 */
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.util.Base64;

import com.lorvetor.sdk.bridge.AbsSDKPlugin;
import com.lorvetor.sdk.plugin.MiSDKPlugin;
import com.sun.net.httpserver.HttpServer;
import com.u8.sdk.ActivityCallbackAdapter;
import com.u8.sdk.PayParams;
import com.u8.sdk.SDKParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.XYDouYouWanSDK;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import static org.robolectric.Shadows.shadowOf;

/**
 * The example: plays the bridge host and the U8 host under Robolectric, then calls the adapter as
 * a game would and prints every result that the game receives. The SDK URL is a local server.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * Released by onLoginResult, so the steps after login start once its result has arrived.
     */
    private final CountDownLatch loggedIn = new CountDownLatch(1);
    /**
     * Released by the server handler once the reward request has been answered.
     */
    private final CountDownLatch rewardReported = new CountDownLatch(1);

    @Test
    public void run() throws Exception {
        // Sends Android log output to standard out, so the adapter's own log lines appear between
        // the printed results.
        ShadowLog.stream = System.out;
        // Port 0 lets the system pick a free port; getAddress reads the chosen port back when
        // SdkURL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            System.out.println("reward server <- GET " + exchange.getRequestURI());
            byte[] body = "{\"state\":1}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            rewardReported.countDown();
        });
        server.start();

        // The bridge host creates the plug-in.
        Application app = RuntimeEnvironment.getApplication();
        MiSDKPlugin plugin = new MiSDKPlugin(app);
        plugin.onApplicationCreate(app);

        // The U8 host hands in its settings and its listener, then starts the adapter.
        Map<String, String> values = new HashMap<>();
        values.put("AppID", "1001");
        values.put("AppKey", "example-app-key");
        values.put("SdkURL", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        // placement_list is Base64 text without line breaks of pipe-separated placement ids, here
        // reward_1 and reward_2.
        values.put("placement_list", Base64.encodeToString("reward_1|reward_2".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        SDKParams params = new SDKParams(values);
        // Every result meant for the game ends up in this listener, which just prints it.
        U8SDK.getInstance().init(params, new U8SDK.Listener() {
            @Override
            public void onCallback(int type, int code, String data) {
                System.out.println("game <- onCallback(" + type + ", " + code + ", " + data + ")");
            }

            @Override
            public void onLoginResult(String userId, String token) {
                System.out.println("game <- onLoginResult(" + userId + ", " + token + ")");
                loggedIn.countDown();
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XYDouYouWanSDK sdk = XYDouYouWanSDK.getInstance();
        sdk.initSDK(activity, params);
        // Replays the activity lifecycle through the adapter's callback, as a host activity would,
        // before any SDK call is made.
        ActivityCallbackAdapter callback = U8SDK.getInstance().getActivityCallback();
        callback.onCreate();
        callback.onStart();
        callback.onResume();

        System.out.println("== login");
        sdk.login(activity);
        // await gives up after five seconds and its boolean is ignored, so the example goes on
        // even without a login result.
        loggedIn.await(5, TimeUnit.SECONDS);

        System.out.println("== enter game");
        sdk.submitExtendData(activity, new UserExtraData(3, "role-1", "Hero", "10", "s1", "Server 1"));

        System.out.println("== pay");
        sdk.pay(activity, new PayParams("order-1", 600, "60 gems", "gems_60", "role-1", "Hero", 10, "s1", "Server 1"));
        // If the payment left a message dialog open, its confirm is pressed so the flow can
        // continue.
        confirmDialog();

        System.out.println("== reward ad");
        // Function 309 with a placement_id asks for a reward ad; idling the main looper runs the
        // posted ad callbacks before the wait for the reward request.
        sdk.callFunction(activity, 309, "{\"placement_id\":\"reward_1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        rewardReported.await(5, TimeUnit.SECONDS);
        Thread.sleep(200);

        System.out.println("== exit");
        sdk.exit(activity);
        // ShadowProcess records the kill instead of ending the JVM, so the outcome of exit can
        // still be printed.
        System.out.println("exit: activity finishing=" + activity.isFinishing() + ", process killed=" + ShadowProcess.wasKilled(android.os.Process.myPid()));
        server.stop(0);
    }

    /** Presses the confirm of the message dialog that waits for the player. */
    private static void confirmDialog() {
        // Idling first lets a dialog posted to the main looper appear; when none is showing,
        // nothing is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.findViewById(AbsSDKPlugin.getResId("xw_btn_confirm", "id", dialog.getContext())).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
