// Stand-in for the XwSDK bridge (the maker's SDK is not served): a small working replacement.
// The plug-in registers itself when constructed; XwSDK routes every call to it, and the notify*
// methods route its results back to the listeners that XwSDK was given. The sign-in server is a
// stand-in too: tokenVerify accepts any non-empty uid and session.
package com.lorvetor.sdk.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.lorvetor.sdk.api.OnAccountDeleteListener;
import com.lorvetor.sdk.api.OnAccountSwitchListener;
import com.lorvetor.sdk.api.OnExitListener;
import com.lorvetor.sdk.api.OnLoginListener;
import com.lorvetor.sdk.api.OnLogoutListener;
import com.lorvetor.sdk.api.OnPayListener;
import com.lorvetor.sdk.api.PayInfo;
import com.lorvetor.sdk.api.RoleInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public abstract class AbsSDKPlugin {
    private static final String TAG = "XwSDK";
    private static AbsSDKPlugin sPlugin;
    private static UserInfo sCurrentUser;
    /** Kept by XwSDK's lifecycle calls. */
    public static Activity sCurrentActivity;
    public static final List<Activity> sActivities = new ArrayList<>();
    /** Listeners and the paying order, handed in through XwSDK. */
    public static OnLoginListener sLoginListener;
    public static OnPayListener sPayListener;
    public static OnLogoutListener sLogoutListener;
    public static OnAccountSwitchListener sSwitchListener;
    public static OnAccountDeleteListener sDeleteListener;
    public static PayInfo sPayInfo;

    public AbsSDKPlugin(Context context) {
        sPlugin = this;
        sCurrentUser = null;
    }

    public static AbsSDKPlugin getPlugin() {
        return sPlugin;
    }

    public abstract void onApplicationCreate(Application application);

    public abstract void onUSDKInit();

    public abstract void onCreate(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onNewIntent(Activity activity, Intent intent);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    public abstract void onBackPressed(Activity activity);

    public abstract void login(Activity activity);

    public abstract void logout(Activity activity);

    public abstract void pay(Activity activity, PayInfo payInfo);

    public abstract void onRoleCreate(RoleInfo roleInfo);

    public abstract void onEnterGame(RoleInfo roleInfo);

    public abstract void onRoleInfoChange(RoleInfo roleInfo);

    public abstract void exit(Activity activity, RoleInfo roleInfo, OnExitListener listener);

    public static void debug(String message) {
        debug(TAG, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static void runOnUiThread(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public static Activity getCurrentActivity() {
        return sCurrentActivity;
    }

    public static int getResId(String name, String type, Context context) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public OnLogoutListener getOnSdkLogoutListener() {
        return sLogoutListener;
    }

    public static UserInfo getCurrentUser() {
        return sCurrentUser;
    }

    public static void setCurrentUser(UserInfo userInfo) {
        sCurrentUser = userInfo;
    }

    /** The sign-in server's check of the channel's uid and session. */
    public TokenVerifyResponse tokenVerify(Activity activity, String uid, Hashtable<String, Object> infos) {
        Object session = infos.get("session");
        if (TextUtils.isEmpty(uid) || session == null || TextUtils.isEmpty(session.toString())) {
            return new TokenVerifyResponse(false, "登录校验失败（uid或session为空）", uid, null);
        }
        return new TokenVerifyResponse(true, "success", uid, session.toString());
    }

    public UserInfo createUsdkUserInfo(TokenVerifyResponse response) {
        return new UserInfo(response.uid, response.token);
    }

    public static void notifyLoginSuccess(UserInfo userInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("key_user_id", userInfo.getUserId());
        bundle.putString("key_token", userInfo.getToken());
        if (sLoginListener != null) {
            sLoginListener.onLoginSuccess(bundle);
        }
    }

    public static void notifyLoginFailed(String msg) {
        if (sLoginListener != null) {
            sLoginListener.onLoginFailed(msg);
        }
    }

    public static void notifyPaySuccess() {
        Bundle bundle = new Bundle();
        bundle.putString("key_order_id", sPayInfo != null ? sPayInfo.getOrderId() : null);
        if (sPayListener != null) {
            sPayListener.onPaySuccess(bundle);
        }
    }

    public static void notifyPayFailed(String msg) {
        if (sPayListener != null) {
            sPayListener.onPayFailed(msg);
        }
    }

    public static void notifyPayCancel() {
        if (sPayListener != null) {
            sPayListener.onPayCancel();
        }
    }

    public static void finishAllActivitys() {
        for (Activity activity : new ArrayList<>(sActivities)) {
            activity.finish();
        }
        sActivities.clear();
    }

    public static void killProcess() {
        Process.killProcess(Process.myPid());
    }

    /** The sign-in server's answer. */
    public static class TokenVerifyResponse {
        private final boolean success;
        private final String respMsg;
        final String uid;
        final String token;

        TokenVerifyResponse(boolean success, String respMsg, String uid, String token) {
            this.success = success;
            this.respMsg = respMsg;
            this.uid = uid;
            this.token = token;
        }

        public boolean isSuccess() {
            return success;
        }

        public String getRespMsg() {
            return respMsg;
        }
    }
}
