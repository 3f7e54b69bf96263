/*
 * Runs the account flows through XYDouYouWanSDK on the hosts started by HostTest. Channel results
 * are set on the MiCommplatform instance, and what reached the game is read from game as
 * type,code,data or login:user,token. Login failures first show a message dialog and reach the
 * game only after its confirm is pressed; some codes only show the dialog. Logout, account switch,
 * account deletion, exit and the activity hooks are judged by the current user, started
 * activities, the process kill and log lines.
 */
package com.u8.sdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Process;

import com.lorvetor.sdk.api.XwSDK;
import com.lorvetor.sdk.bridge.AbsSDKPlugin;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountJobsTest extends HostTest {
    private final MiCommplatform mi = MiCommplatform.getInstance();

    @Test
    public void loginGivesTheGameTheVerifiedUser() {
        // The entry 0,1,{} is already there after startHosts, so results of calls made in a test
        // start at index 1.
        assertEquals("0,1,{}", game.get(0));
        String result = login();
        String userId = AbsSDKPlugin.getCurrentUser().getUserId();
        assertEquals("login:" + userId + "," + AbsSDKPlugin.getCurrentUser().getToken(), result);
        assertEquals(userId, U8SDK.getInstance().getSDKUserID());
    }

    @Test
    public void loginFailuresReachTheGameOnlyAfterTheDialog() {
        mi.setNextLogin(-12, null);
        sdk.login(activity);
        idle();
        // Pressing back does not dismiss the dialog: its text can still be read and the game still
        // has only its first entry.
        ShadowDialog.getLatestDialog().onBackPressed();
        assertEquals("[渠道]取消登录", dialogText("xw_tv_content"));
        assertEquals(1, game.size());
        confirm();
        // The confirm forwards the failure as type 1, code 5, with the dialog's text as data.
        assertEquals("1,5,[渠道]取消登录", game.get(1));

        mi.setNextLogin(-102, null);
        sdk.login(activity);
        confirm();
        assertEquals("1,5,[渠道]登录失败（-102）", game.get(2));

        // With -18006 the dialog only says a login is in progress, and nothing reaches the game
        // after the confirm.
        mi.setNextLogin(-18006, null);
        sdk.login(activity);
        idle();
        assertEquals("登录操作正在进行中", dialogText("xw_tv_content"));
        confirm();
        assertEquals(3, game.size());

        // Login succeeds but the session is empty, so the check that follows fails; it finishes
        // asynchronously, hence waitFor until the dialog shows.
        mi.setNextLogin(0, new MiAccountInfo("mi-x", ""));
        sdk.login(activity);
        waitFor(() -> dialogText("xw_tv_content") != null);
        confirm();
        assertEquals("1,5,登录校验失败（uid或session为空）", game.get(3));
        assertNull(AbsSDKPlugin.getCurrentUser());
    }

    @Test
    public void logoutTellsTheGameOrRestartsTheApp() {
        // While an SDK logout listener is set, logout reaches the game as 3,8,{}.
        sdk.logout(activity);
        assertEquals("3,8,{}", game.get(1));

        // Registers a launcher activity for the package, so the restart path has an activity to
        // start.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = app.getPackageName();
        info.activityInfo.name = "Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, info);
        // With the listener cleared, logout restarts the app instead: nothing new reaches the
        // game, the launcher activity is started and the process is killed.
        XwSDK.setOnSdkLogoutListener(null);
        sdk.logout(activity);
        assertEquals(2, game.size());
        assertEquals("Main", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void switchAccountLogsTheGameOut() {
        login();
        // Switching account while logged in reports a logout and clears the current user; a second
        // switch with nobody logged in adds nothing.
        sdk.switchLogin(activity);
        assertEquals("3,8,{}", game.get(2));
        assertNull(AbsSDKPlugin.getCurrentUser());
        sdk.switchLogin(activity);
        assertEquals(3, game.size());
    }

    @Test
    public void accountDeletionRunsOnlyAfterTheConfirm() {
        login();
        // Function 310 asks to delete the account behind an AlertDialog; the negative button
        // leaves the user logged in.
        sdk.callFunction(activity, 310, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否确认注销？", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNotNull(AbsSDKPlugin.getCurrentUser());

        sdk.callFunction(activity, 310, null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(AbsSDKPlugin.getCurrentUser());
        assertTrue(log().contains("delete account success"));

        // After a failed login there is no user, so 310 shows no dialog and only logs the failure;
        // the same holds after a logout.
        mi.setNextLogin(-102, null);
        sdk.login(activity);
        confirm();
        // Resetting the shadow keeps an earlier deletion dialog from being taken as the latest
        // one.
        ShadowAlertDialog.reset();
        sdk.callFunction(activity, 310, "{}");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(log().contains("delete account failed, user not logged in"));

        login();
        sdk.logout(activity);
        sdk.callFunction(activity, 310, "{}");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void exitEndsTheAppOnlyOn10001() {
        // Exit code 10002 leaves the activity and process alone; the second call, with no code set
        // again, finishes the activity and kills the process.
        mi.setNextExitCode(10002);
        sdk.exit(activity);
        assertFalse(activity.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        sdk.exit(activity);
        assertTrue(log().contains("exit sdk"));
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void activityEventsReachThePluginHooks() {
        // onCreate already ran in startHosts; the hooks must be logged in exactly this order, and
        // onDestroy clears the current activity.
        ActivityCallbackAdapter callback = U8SDK.getInstance().getActivityCallback();
        callback.onStart();
        callback.onResume();
        callback.onNewIntent(new Intent());
        callback.onBackPressed();
        callback.onDestroy();
        assertTrue(log().contains("onCreate\nonStart\nonResume\nonNewIntent\nonBackPressed\nonDestroy\n"));
        assertNull(AbsSDKPlugin.getCurrentActivity());
    }
}
