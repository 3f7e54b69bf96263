/*
 * Connects the host SDK's plugin interface to the channel SDK's MiCommplatform for login, payment
 * and exit, and forwards rewarded-ad requests to an advert implementation. Login first shows the
 * privacy dialog; after consent the channel login runs, and on success the uid and session are
 * verified on a background thread before the user is stored and the game is notified. Payment
 * reads order fields from the server's JSON pay data and maps the channel's result codes to
 * success, cancel or failure notifications. Logout has no channel API, so it either tells the game
 * directly or restarts the app. Most lifecycle callbacks only log.
 */
package com.lorvetor.sdk.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.lorvetor.sdk.api.OnExitListener;
import com.lorvetor.sdk.api.OnPrivacyListener;
import com.lorvetor.sdk.api.OnRewardVideoAdListener;
import com.lorvetor.sdk.api.PayInfo;
import com.lorvetor.sdk.api.RoleInfo;
import com.lorvetor.sdk.api.XwSDK;
import com.lorvetor.sdk.bridge.AbsSDKPlugin;
import com.lorvetor.sdk.bridge.UserInfo;
import com.lorvetor.sdk.plugin.advert.AdvertFactory;
import com.lorvetor.sdk.plugin.advert.AdvertType;
import com.lorvetor.sdk.plugin.advert.base.BaseAdvertImpl;

import java.util.Hashtable;

import org.json.JSONObject;

public class MiSDKPlugin extends MsgSDKPlugin {

    //广告实现类
    private BaseAdvertImpl mAdvertImpl;

    public MiSDKPlugin(Context context) {
        super(context);
    }

    @Override
    public void onApplicationCreate(Application application) {
        debug("onApplicationCreate");
        //--------------广告相关处理START--------------
        if (MainProcessUtil.isMainProcess(application)) {
            // The advert implementation is only built in the main process, from the assets config
            // file, so in other processes it stays null and the null checks in onDestroy and
            // onShowRewardAd apply.
            mAdvertImpl = AdvertFactory.create(getSdkExtraParams(application), AdvertType.HardCore);
            mAdvertImpl.onApplicationCreate(application);
        }
        //--------------广告相关处理END--------------
    }

    @Override
    public void onUSDKInit() {
        debug("onUSDKInit");
    }

    @Override
    public void onCreate(Activity activity) {
        debug("onCreate");
    }

    @Override
    public void onStart(Activity activity) {
        debug("onStart");
    }

    @Override
    public void onRestart(Activity activity) {
        debug("onRestart");
    }

    @Override
    public void onPause(Activity activity) {
        debug("onPause");
    }

    @Override
    public void onResume(Activity activity) {
        debug("onResume");
    }

    @Override
    public void onStop(Activity activity) {
        debug("onStop");
    }

    @Override
    public void onDestroy(Activity activity) {
        debug("onDestroy");
        if (mAdvertImpl != null) {
            mAdvertImpl.onDestroy(activity);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        debug("onNewIntent");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        debug("onActivityResult");
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        debug("onRequestPermissionsResult");
    }

    @Override
    public void onBackPressed(Activity activity) {
        debug("onBackPressed");
    }


    @Override
    public void login(final Activity activity) {
        debug("login");
        //登录前先显示隐私授权界面
        XwSDK.showPrivacyDialog(activity, new OnPrivacyListener() {
            @Override
            public void onResult(boolean agree) {
                debug("XwSDK.showPrivacyDialog->onResult->agree:" + agree);
                // On refusal nothing else happens: no login callback of any kind reaches the game.
                if (agree) {
                    // Consent is reported to the channel SDK before miLogin is started.
                    MiCommplatform.getInstance().onUserAgreed(activity);//隐私授权
                    MiCommplatform.getInstance().miLogin(activity, mOnLoginProcessListener);
                }
            }
        });
    }

    @Override
    public void logout(Activity activity) {
        debug("logout");
        //渠道未提供退出账号接口，这里直接处理退出
        if (getOnSdkLogoutListener() != null) {
            debug("渠道未提供账号退出api->通知游戏登出");
            // With a logout listener set, the game is told about the logout with a null argument
            // and the app keeps running.
            getOnSdkLogoutListener().onLogout(null);
        } else {
            if (getCurrentActivity() != null) {
                debug("渠道未提供账号退出api->即将重启应用（getOnSdkLogoutListener() is null）");
                // Without a listener the app is relaunched and its process killed, which resets
                // the logged-in state.
                restartApp(getCurrentActivity());
            } else {
                debug("渠道未提供账号退出api->无法重启应用（getOnSdkLogoutListener() is null）");
                showMsg("游戏未设置登出监听");
            }
        }
    }

    @Override
    public void pay(Activity activity, PayInfo payInfo) {
        debug("pay");
        //拿到服务器下发的支付信息
        String serverPayData = payInfo.getServerPayData();
        // Null or empty server pay data fails at once without calling the channel SDK.
        if (!TextUtils.isEmpty(serverPayData)) {
            try {
                // A missing key does not throw here: optString gives an empty string and optInt
                // gives 0, so only malformed JSON reaches the catch block.
                JSONObject job = new JSONObject(serverPayData);
                MiBuyInfo miBuyInfo = new MiBuyInfo();
                miBuyInfo.setCpOrderId(job.optString("CpOrderId"));
                miBuyInfo.setCpUserInfo(job.optString("CpUserInfo"));
                miBuyInfo.setAmount(job.optInt("Amount"));
                //调用支付接口
                MiCommplatform.getInstance().miUniPay(activity, miBuyInfo, mOnPayProcessListener);
            } catch (Exception e) {
                e.printStackTrace();
                String errMsg = e.getMessage();
                // The cause's message is preferred because it is usually more specific than the
                // wrapper's; a null or empty result falls back to the generic failure text.
                if (e.getCause() != null) {
                    errMsg = e.getCause().getMessage();
                }
                debug("pay->catch->" + errMsg);
                notifyPayFailed(!TextUtils.isEmpty(errMsg) ? errMsg : "支付失败。");
            }
        } else {
            notifyPayFailed("server pay data is null");
        }
    }

    @Override
    public void onRoleCreate(RoleInfo roleInfo) {
        debug("onRoleCreate->渠道未提供上报api");
    }

    @Override
    public void onEnterGame(RoleInfo roleInfo) {
        debug("onEnterGame->渠道未提供上报api");
    }

    @Override
    public void onRoleInfoChange(RoleInfo roleInfo) {
        debug("onRoleInfoChange->渠道未提供上报api");
    }

    @Override
    public void onShowRewardAd(Activity activity, int scene, final OnRewardVideoAdListener listener) {
        debug("onShowRewardAd");
        if (mAdvertImpl != null) {
            // Each ad event is passed straight to the game's listener, with a null listener simply
            // ignored.
            mAdvertImpl.showRewardAd(activity, scene, new com.lorvetor.sdk.plugin.advert.callback.OnRewardVideoAdListener() {
                @Override
                public void onAdLoadSuccess(Bundle extra) {
                    if (listener != null) {
                        listener.onAdLoadSuccess(extra);
                    }
                }

                @Override
                public void onAdLoadFailed(int code, String msg, Bundle extra) {
                    if (listener != null) {
                        listener.onAdLoadFailed(code, msg, extra);
                    }
                }

                @Override
                public void onAdShown(Bundle extra) {
                    if (listener != null) {
                        listener.onAdShown(extra);
                    }
                }

                @Override
                public void onAdError(int code, String msg, Bundle extra) {
                    if (listener != null) {
                        listener.onAdError(code, msg, extra);
                    }
                }

                @Override
                public void onAdClicked(Bundle extra) {
                    if (listener != null) {
                        listener.onAdClicked(extra);
                    }
                }

                @Override
                public void onAdClosed(Bundle extra) {
                    if (listener != null) {
                        listener.onAdClosed(extra);
                    }
                }

                @Override
                public void onAdComplete(Bundle extra) {
                    if (listener != null) {
                        listener.onAdComplete(extra);
                    }
                }

                @Override
                public void onAdReward(Bundle extra) {
                    if (listener != null) {
                        listener.onAdReward(extra);
                    }
                }
            });
        } else {
            if (listener != null) {
                // Ads are unavailable in this process or without a config, so the game gets a load
                // failure with code -1.
                listener.onAdLoadFailed(-1, "未定义实现类", null);
            }
        }
    }

    @Override
    public void exit(Activity activity, RoleInfo roleInfo, final OnExitListener listener) {
        debug("退出");
        MiCommplatform.getInstance().miAppExit(activity, new OnExitListner() {
            @Override
            public void onExit(int i) {
                debug(String.format("渠道SDK事件回调（onExit）->code:%s", i));
                // 10001 is the only code that leads to an exit; any other code leaves the game
                // running without notifying the listener.
                if (i == 10001) { // 退出应用
                    if (listener != null) {
                        listener.onSdkExit();
                    }
                    // The game is notified before its activities are finished and the process is
                    // killed, so its exit handler still runs.
                    finishAllActivitys();//完全退出activity
                    killProcess();
                }
            }
        });
    }


    /**
     * 支付监听事件
     */
    private final OnPayProcessListener mOnPayProcessListener = new OnPayProcessListener() {
        @Override
        public void finishPayProcess(int code) {
            debug(String.format("渠道SDK事件回调（finishPayProcess）->code:%s", code));
            // -18006 only shows a message and sends no pay result, so the game keeps waiting for
            // the payment that is already running.
            switch (code) {
                case -18006:
                    showMsg("购买操作正在进行中");
                    break;
                case -18004:
                    notifyPayCancel();
                    break;
                case 0:
                    notifyPaySuccess();
                    break;
                default:
                    notifyPayFailed(String.format("[渠道]支付失败（%s）", code));
                    break;
            }
        }
    };

    /**
     * 登录监听事件
     */
    private final OnLoginProcessListener mOnLoginProcessListener = new OnLoginProcessListener() {
        @Override
        public void finishLoginProcess(int code, MiAccountInfo account) {
            debug(String.format("渠道SDK事件回调（finishLoginProcess）->code:%s", code));
            switch (code) {
                // -12 is reported as a cancelled login, sent through the failure callback.
                case -12:
                    notifyLoginFailed("[渠道]取消登录");
                    break;
                case 0:
                    // account is only read on the success code; the other branches do not touch
                    // it.
                    String uid = account.getUid();
                    String session = account.getSessionId();
                    debug(String.format("即将进行渠道登录认证（%s|%s）", uid, session));
                    // A channel login succeeds for the game only after this server check passes.
                    tokenCheck(uid, session);
                    break;
                case -18006:
                    showMsg("登录操作正在进行中");
                    break;
                default:
                    notifyLoginFailed(String.format("[渠道]登录失败（%s）", code));
                    break;
            }
        }
    };

    private void tokenCheck(final String uid, final String session) {
        // Runs on a new worker thread, so the login success or failure callbacks are delivered
        // from that thread rather than from the caller's.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Hashtable<String, Object> infos = new Hashtable<String, Object>();
                    infos.put("uid", uid);
                    infos.put("session", session);
                    // The uid and session go to the verification call both as separate arguments
                    // and in the parameter table.
                    TokenVerifyResponse verifyResponse = tokenVerify(getCurrentActivity(), uid, infos);
                    if (verifyResponse != null) {
                        if (verifyResponse.isSuccess()) {
                            UserInfo ui = createUsdkUserInfo(verifyResponse);
                            // The user is stored before the game is notified, so the current user
                            // is already set when the success callback runs.
                            setCurrentUser(ui);
                            notifyLoginSuccess(ui);
                        } else {
                            notifyLoginFailed(verifyResponse.getRespMsg());
                        }
                    } else {
                        // A null response and any exception both end in the same generic failure
                        // message.
                        notifyLoginFailed("登錄失敗。");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyLoginFailed("登錄失敗。");
                }
            }
        }).start();
    }

    private void restartApp(Activity activity) {
        // If the package has no launch intent, nothing happens and the process is not killed.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);

            // The process is killed right after the new launch is requested, so the restart begins
            // from a fresh process.
            Process.killProcess(Process.myPid());
        }
    }

    String getSdkExtraParams(Context context) {
        // Reads the advert settings text from the assets file used by onApplicationCreate.
        return ResourceUtil.getFileFromAssets(context, "xw_sdk_extra_params.cfg");
    }
}
