// Stand-in for the XwSDK API (the maker's SDK is not served): a small working replacement that
// routes each call to the registered plug-in and keeps the listeners that its results go back to.
// The game's server is a stand-in too: pay data is built from the order, and function 814 answers
// from the ad data kept beside this file (ad_info_<iaaversioncode>.json).
package com.lorvetor.sdk.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.lorvetor.sdk.bridge.AbsSDKPlugin;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

import org.json.JSONObject;

public final class XwSDK {
    private static boolean sPrivacyAgreed;

    private XwSDK() {
    }

    private static AbsSDKPlugin plugin() {
        return AbsSDKPlugin.getPlugin();
    }

    public static void onCreate(Activity activity) {
        AbsSDKPlugin.sActivities.add(activity);
        AbsSDKPlugin.sCurrentActivity = activity;
        plugin().onCreate(activity);
    }

    public static void onStart(Activity activity) {
        plugin().onStart(activity);
    }

    public static void onRestart(Activity activity) {
        plugin().onRestart(activity);
    }

    public static void onResume(Activity activity) {
        AbsSDKPlugin.sCurrentActivity = activity;
        plugin().onResume(activity);
    }

    public static void onPause(Activity activity) {
        plugin().onPause(activity);
    }

    public static void onStop(Activity activity) {
        plugin().onStop(activity);
    }

    public static void onDestroy(Activity activity) {
        AbsSDKPlugin.sActivities.remove(activity);
        if (AbsSDKPlugin.sCurrentActivity == activity) {
            AbsSDKPlugin.sCurrentActivity = null;
        }
        plugin().onDestroy(activity);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        plugin().onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        plugin().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        plugin().onNewIntent(activity, intent);
    }

    public static void onBackPressed(Activity activity) {
        plugin().onBackPressed(activity);
    }

    public static void agreePrivacy() {
        sPrivacyAgreed = true;
    }

    public static boolean isAgreePrivacy() {
        return sPrivacyAgreed;
    }

    /** Answers at once when already agreed; otherwise asks the player. */
    public static void showPrivacyDialog(Activity activity, final OnPrivacyListener listener) {
        if (sPrivacyAgreed) {
            listener.onResult(true);
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("请阅读并同意隐私政策")
                .setCancelable(false)
                .setPositiveButton("同意", (dialog, which) -> {
                    sPrivacyAgreed = true;
                    listener.onResult(true);
                })
                .setNegativeButton("拒绝", (dialog, which) -> listener.onResult(false))
                .show();
    }

    public static void setOnSdkLogoutListener(OnLogoutListener listener) {
        AbsSDKPlugin.sLogoutListener = listener;
    }

    public static void setOnAccountSwitchListener(OnAccountSwitchListener listener) {
        AbsSDKPlugin.sSwitchListener = listener;
    }

    public static void setOnAccountDeleteListener(OnAccountDeleteListener listener) {
        AbsSDKPlugin.sDeleteListener = listener;
    }

    public static void login(Activity activity, OnLoginListener listener) {
        AbsSDKPlugin.sLoginListener = listener;
        plugin().login(activity);
    }

    public static void logout(Activity activity) {
        plugin().logout(activity);
    }

    /** Clears the current user; fails when nobody is logged in. */
    public static void switchAccount(Activity activity) {
        boolean loggedIn = AbsSDKPlugin.getCurrentUser() != null;
        AbsSDKPlugin.setCurrentUser(null);
        if (AbsSDKPlugin.sSwitchListener != null) {
            if (loggedIn) {
                AbsSDKPlugin.sSwitchListener.onSuccess(new Bundle());
            } else {
                AbsSDKPlugin.sSwitchListener.onFailed(new Bundle());
            }
        }
    }

    public static boolean isDeleteAccountSupport(Activity activity) {
        return true;
    }

    /** Deletes the current user's account; fails when nobody is logged in. */
    public static void deleteAccount(Activity activity) {
        boolean loggedIn = AbsSDKPlugin.getCurrentUser() != null;
        AbsSDKPlugin.setCurrentUser(null);
        if (AbsSDKPlugin.sDeleteListener != null) {
            if (loggedIn) {
                AbsSDKPlugin.sDeleteListener.onSuccess(new Bundle());
            } else {
                AbsSDKPlugin.sDeleteListener.onFailed(new Bundle());
            }
        }
    }

    /** The game's server gives the pay data: none for an order without an id. */
    public static void pay(Activity activity, PayInfo payInfo, OnPayListener listener) {
        AbsSDKPlugin.sPayListener = listener;
        AbsSDKPlugin.sPayInfo = payInfo;
        if (!TextUtils.isEmpty(payInfo.getOrderId())) {
            try {
                payInfo.setServerPayData(new JSONObject()
                        .put("CpOrderId", payInfo.getOrderId())
                        .put("CpUserInfo", payInfo.getExt())
                        .put("Amount", payInfo.getMoney()).toString());
            } catch (Exception e) {
                AbsSDKPlugin.debug("pay->" + e.getMessage());
            }
        }
        plugin().pay(activity, payInfo);
    }

    public static void onRoleCreate(RoleInfo roleInfo) {
        plugin().onRoleCreate(roleInfo);
    }

    public static void onEnterGame(RoleInfo roleInfo) {
        plugin().onEnterGame(roleInfo);
    }

    public static void onRoleInfoChange(RoleInfo roleInfo) {
        plugin().onRoleInfoChange(roleInfo);
    }

    public static void exitSdk(Activity activity, RoleInfo roleInfo, OnExitListener listener) {
        plugin().exit(activity, roleInfo, listener);
    }

    /** Event 4 opens the bundle's "url" from the current activity. */
    public static void onGameEvent(int event, Bundle bundle) {
        Activity activity = AbsSDKPlugin.getCurrentActivity();
        if (event == 4 && activity != null) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bundle.getString("url"))));
        }
    }

    /** Function 814 gives the ad info for the params' iaaversioncode. */
    public static void function(int code, Hashtable<String, Object> params, OnFunctionListener listener) {
        String name = "ad_info_" + params.get("iaaversioncode") + ".json";
        try (InputStream in = code == 814 ? XwSDK.class.getResourceAsStream(name) : null) {
            if (in == null) {
                listener.onResult(false, "无广告数据（" + code + "）", null);
            } else {
                listener.onResult(true, "success", new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            listener.onResult(false, e.getMessage(), null);
        }
    }
}
