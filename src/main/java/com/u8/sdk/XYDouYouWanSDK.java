/*
 * Bridges the U8 framework to a channel SDK for login, payment, role reports, rewarded ads,
 * account deletion and lifecycle forwarding. initSDK must run first: it registers lifecycle
 * forwarding and the logout, switch and delete listeners, reports completion to U8SDK, then
 * resolves an ad placement ID. Shared state ties the calls together. isLogin gates account
 * deletion, and the role and server IDs stored by the enter-game report feed the ad reward
 * request. The placement_id from the last ad request labels every later ad callback and the reward
 * report.
 */
package com.u8.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.u8.sdk.utils.EncryptUtils;
import com.u8.sdk.utils.LogUtil;
import com.u8.sdk.utils.U8HttpCallback;
import com.u8.sdk.utils.U8HttpUtils;
import com.lorvetor.sdk.api.OnAccountDeleteListener;
import com.lorvetor.sdk.api.OnAccountSwitchListener;
import com.lorvetor.sdk.api.OnExitListener;
import com.lorvetor.sdk.api.OnLoginListener;
import com.lorvetor.sdk.api.OnLogoutListener;
import com.lorvetor.sdk.api.OnPayListener;
import com.lorvetor.sdk.api.OnRewardVideoAdListener;
import com.lorvetor.sdk.api.PayInfo;
import com.lorvetor.sdk.api.RoleInfo;
import com.lorvetor.sdk.api.XwAdSDK;
import com.lorvetor.sdk.api.XwSDK;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 斗游玩渠道SDK
 * - 搜索“[DouYouWan]”关键词可查看执行日志
 */
public class XYDouYouWanSDK {
    /**
     * Lazily created on first getInstance call; the check and assignment are not synchronized.
     */
    private static XYDouYouWanSDK instance = null;
    private boolean isLogin = false;
    private String myOneAndOnlyPlacementId; // 广告的唯一标识
    /**
     * Raw placement ID from the most recent funcType 309 call; every later ad status callback and
     * the reward report read this shared value.
     */
    private String placement_id;
    /**
     * Rebuilt on every submitExtendData call and handed to the channel on exit; stays null until
     * the first report.
     */
    private RoleInfo roleInfo;
    /**
     * Set only by the enter-game report (dataType 3) and consumed by SendAdvertisingAward when
     * signing the reward request.
     */
    private String roleId, serverId;

    public static XYDouYouWanSDK getInstance() {
        if (instance == null) {
            instance = new XYDouYouWanSDK();
        }
        return instance;
    }

    private void parseSDKParams(SDKParams params) {

    }

    /**
     * Runs parseSDKParams before the full initialization below, so any parsed settings would be in
     * place before listeners register.
     */
    public void initSDK(Activity context, SDKParams params) {
        parseSDKParams(params);
        initSDK(context);
    }

    // 初始化sdk
    public void initSDK(final Activity context) {
        //监听Activity生命周期回调
        U8SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            // Every lifecycle method forwards to XwSDK with the Activity captured when initSDK
            // ran, since these callbacks carry no Activity of their own.
            @Override
            public void onCreate() {
                XwSDK.onCreate(context);
            }

            @Override
            public void onStart() {
                super.onStart();
                XwSDK.onStart(context);
            }

            @Override
            public void onRestart() {
                super.onRestart();
                XwSDK.onRestart(context);
            }

            @Override
            public void onPause() {
                super.onPause();
                XwSDK.onPause(context);
            }

            @Override
            public void onResume() {
                super.onResume();
                XwSDK.onResume(context);
            }

            @Override
            public void onStop() {
                super.onStop();
                XwSDK.onStop(context);
            }

            @Override
            public void onDestroy() {
                super.onDestroy();
                XwSDK.onDestroy(context);
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                XwSDK.onActivityResult(context, requestCode, resultCode, data);
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                XwSDK.onRequestPermissionsResult(context, requestCode, permissions, grantResults);
            }

            @Override
            public void onNewIntent(Intent intent) {
                super.onNewIntent(intent);
                XwSDK.onNewIntent(context, intent);
            }

            @Override
            public void onBackPressed() {
                super.onBackPressed();
                XwSDK.onBackPressed(context);
            }
        });
        // Privacy consent is granted unconditionally before any listener is registered or login is
        // attempted; the log records the channel's resulting state.
        XwSDK.agreePrivacy();
        LogUtil.i("[xy][DouYouWan] initSDK isAgreePrivacy:" + XwSDK.isAgreePrivacy());
        // 设置退出登录监听器
        XwSDK.setOnSdkLogoutListener(new OnLogoutListener() {
            @Override
            public void onLogout(Bundle bundle) {
                LogUtil.d("[xy][DouYouWan] logout success");
                isLogin = false;
                U8SDK.getInstance().onCallback(3, 8, "{}");
            }
        });

        // 设置切换账号监听器
        XwSDK.setOnAccountSwitchListener(new OnAccountSwitchListener() {
            @Override
            public void onFailed(Bundle bundle) {
                LogUtil.e("[xy][DouYouWan] switch account failed");
                isLogin = false;
            }

            @Override
            public void onSuccess(Bundle bundle) {
                LogUtil.d("[xy][DouYouWan] switch account success");
                isLogin = false;
                U8SDK.getInstance().onCallback(3, 8, "{}");
            }
        });

        // 设置删除账号监听器
        XwSDK.setOnAccountDeleteListener(new OnAccountDeleteListener() {
            @Override
            public void onFailed(Bundle bundle) {
                LogUtil.e("[xy][DouYouWan] delete account failed");
            }

            @Override
            public void onSuccess(Bundle bundle) {
                LogUtil.d("[xy][DouYouWan] delete account success");
            }
        });
        // Reported after all three listeners are registered, so channel events fired after the
        // game sees initialization are already handled.
        U8SDK.getInstance().onCallback(0, 1, "{}");
        getAdPlacementIdConfig(context);
    }

    public void logout(Activity context) {
        XwSDK.logout(context);
    }

    //登录
    public void login(Activity context) {
        XwSDK.login(context, new OnLoginListener() {
            @Override
            public void onLoginFailed(String msg) {
                // Forwards the channel's failure text unchanged as the callback payload.
                U8SDK.getInstance().onCallback(1, 5, msg);
                LogUtil.e("[xy][DouYouWan] login failed: " + msg);
                isLogin = false;
            }

            @Override
            public void onLoginSuccess(Bundle bundle) {
                // Set only here, cleared by logout, switch and login failure. Account deletion
                // (funcType 310) checks this flag before calling the channel.
                isLogin = true;
                // The channel returns identity in the Bundle under these keys; a missing key
                // yields null, which is passed straight to onLoginResult.
                String userId = bundle.getString("key_user_id");
                String token = bundle.getString("key_token");
                U8SDK.getInstance().onLoginResult(userId, token);
                LogUtil.d("[xy][DouYouWan] login success: userId=" + userId);
            }
        });
    }

    // 注销账号确认对话框
    private void showLogoutConfirmDialog(Activity context, Runnable onConfirm) {
        // The Runnable only runs on the positive button; cancelling, back press or tapping outside
        // just closes the dialog with no callback.
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("是否确认注销？")
                .setCancelable(true)
                .setPositiveButton("确认", (dialog, which) -> {
                    dialog.dismiss(); // 用户确认后关闭对话框
                    if (onConfirm != null) {
                        onConfirm.run(); // 执行传入的操作
                    }
                })
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss()) // 用户取消后关闭对话框
                .show();
    }

    // 通知渠道调用Function
    public void callFunction(Activity context, int funcType, String params) {
        // Any exception in parsing or dispatch is caught at the end and printed, so a bad call
        // never reaches the caller.
        LogUtil.i("[xy][DouYouWan][callFunction] funcType " + funcType);
        try {
            // Null or empty params become an empty object so parsing succeeds and every case falls
            // back to its optString default; malformed JSON throws and no case runs.
            if (TextUtils.isEmpty(params)) {
                params = "{}";
            }
            JSONObject jsonObject = new JSONObject(params);
            switch (funcType) {
                case 309: //广告预留方法
                    placement_id = jsonObject.optString("placement_id", ""); //渠道广告id
                    int posId = 0; //广告位置id
                    // 使用正则表达式提取数字部分
                    Pattern pattern = Pattern.compile("\\d+$");
                    Matcher matcher = pattern.matcher(placement_id);
                    // A digit run too long for int makes parseInt throw; posId then stays 0.
                    try {
                        if (matcher.find()) {
                            String numberStr = matcher.group();
                            posId = Integer.parseInt(numberStr) - 1; // 将字符串转换为整数并减去1
                            LogUtil.i("[xy][ad] Extracted position: " + posId);
                        } else {
                            LogUtil.e("[xy][ad] No number found at the end of placement_id: " + placement_id);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();// 捕获并处理任何异常
                    } finally {
                        // Placed in finally so the ad is requested even when extraction fails,
                        // falling back to position 0.
                        showRewardAd(context, posId);
                    }
                    break;
                case 310: //注销
                    // Deletion needs both channel support and a logged-in session; either check
                    // failing only logs, with no callback to the game.
                    if (XwSDK.isDeleteAccountSupport(context)) {
                        if (isLogin) {
                            // 用户已登录，执行注销账号操作
                            LogUtil.d("[xy][DouYouWan][account] delete account start");
                            // The channel call waits for the user to confirm; its outcome arrives
                            // through the delete listener registered in initSDK.
                            showLogoutConfirmDialog(context, () -> XwSDK.deleteAccount(context));
                        } else {
                            // 用户未登录
                            LogUtil.e("[xy][DouYouWan][account] delete account failed, user not logged in");
                        }
                    } else {
                        // 账号注销不支持
                        LogUtil.e("[xy][DouYouWan][account] delete account is not supported ...");
                    }
                    break;
                case 603: //跳转商店评价
                    // A missing market_url sends an empty string rather than skipping the event.
                    String url = jsonObject.optString("market_url", "");
                    Bundle b = new Bundle();
                    b.putString("url", url);
                    XwSDK.onGameEvent(4, b);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示广告
     */
    private void showRewardAd(Activity activity, int posId) {
        // Each event is turned into an ad_status string through adCallBack; onAdLoadSuccess sends
        // nothing to the game.
        XwAdSDK.showRewardAd(activity, posId, new OnRewardVideoAdListener() {
            @Override
            public void onAdShown(Bundle bundle) {
                adCallBack("ad_play_expose");
                LogUtil.i("[DouYouWan] onRewardedVideoAdPlayStart 激励视频播放展示。");
            }

            @Override
            public void onAdReward(Bundle bundle) {
                // Only this event triggers the server-side reward report, using the placement_id
                // stored by the latest 309 call.
                adCallBack("ad_play_success");
                SendAdvertisingAward(placement_id);
            }

            @Override
            public void onAdComplete(Bundle bundle) {
                adCallBack("ad_play_end");
                LogUtil.i("[DouYouWan] onRewardedVideoAdPlayEnd 激励视频播放结束。");
            }

            @Override
            public void onAdError(int i, String s, Bundle bundle) {
                LogUtil.i("[DouYouWan] onRewardVideoAdError: " + s + ", code: " + i);
                adCallBack("ad_play_failed");
            }

            @Override
            public void onAdClosed(Bundle bundle) {
                adCallBack("ad_play_closed");
                LogUtil.i("[DouYouWan] onRewardedVideoAdClosed 关闭广告视频播放。");
            }

            @Override
            public void onAdClicked(Bundle bundle) {
                adCallBack("ad_play_click");
                LogUtil.i("[DouYouWan] onRewardedVideoAdPlayClicked 点击视频广告。");
            }

            @Override
            public void onAdLoadSuccess(Bundle bundle) {
                LogUtil.i("[DouYouWan] onRewardVideoAutoLoaded 激励视频已加载。 ");
            }

            @Override
            public void onAdLoadFailed(int i, String s, Bundle bundle) {
                LogUtil.i("[DouYouWan] onRewardVideoAutoLoadFail message: " + s + ", code: " + i);
                adCallBack("ad_load_failed");
            }
        });
    }

    // 上报创角、进入游戏、升级等数据
    public void submitExtendData(Activity context, final UserExtraData data) {
        // The role info is rebuilt for every data type, including types not handled below, so exit
        // always sends the most recent report.
        roleInfo = createRoleInfo(data);
        switch (data.getDataType()) {
            case 3: // 上报进入游戏
                // Only the enter-game report stores these IDs; the reward request signs whatever
                // was stored last.
                roleId = data.getRoleID();
                serverId = data.getServerID();
                XwSDK.onEnterGame(roleInfo);
                break;
            case 2: // 上报创建角色
                XwSDK.onRoleCreate(roleInfo);
                break;
            case 4: // 上报升级
                XwSDK.onRoleInfoChange(roleInfo);
                break;
        }
    }

    // 根据上报数据构建角色信息
    private RoleInfo createRoleInfo(UserExtraData data) {
        // 服务器信息
        String serverID = data.getServerID(); // 服务器ID
        String roleID = data.getRoleID(); // 游戏角色ID
        String roleLevel = data.getRoleLevel(); // 游戏角色等级
        String serverName = data.getServerName(); // 服务器名称
        String roleName = data.getRoleName(); // 游戏角色名称
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setRoleId(roleID);
        roleInfo.setRoleName(roleName);
        roleInfo.setRoleLevel(roleLevel);
        roleInfo.setServerId(serverID);
        roleInfo.setServerName(serverName);
        // Power and level extension are fixed constants; pay sets the same values.
        roleInfo.setRolePower("0");
        roleInfo.setRoleLevelExt("1");
        return roleInfo;
    }

    public void exit(final Activity activity) {
        // Passes the role info from the last submitExtendData call, or null if none was made; the
        // exit callback only logs.
        XwSDK.exitSdk(activity, roleInfo, new OnExitListener() {
            @Override
            public void onSdkExit() {
                LogUtil.i("[xy][DouYouWan] exit sdk");
            }
        });
    }

    public void pay(Activity context, PayParams payParams) {
        PayInfo payInfo = new PayInfo();
        payInfo.setOrderId(payParams.getOrderID());
        // The price is divided by 100 before being sent, so 600 becomes 6.
        payInfo.setMoney(payParams.getPrice() / 100);
        payInfo.setServerId(payParams.getServerId());
        payInfo.setServerName(payParams.getServerName());
        payInfo.setRoleId(payParams.getRoleId());
        payInfo.setRoleName(payParams.getRoleName());
        payInfo.setRoleLevel("" + payParams.getRoleLevel());
        // The U8 order ID is sent both as the order ID and as the ext field.
        payInfo.setExt(payParams.getOrderID());
        payInfo.setProductName(payParams.getProductName());
        payInfo.setProductId(payParams.getTdProductId());
        payInfo.setBuyNum(1);
        payInfo.setRoleLevelExt("1");
        payInfo.setRolePower("0");
        // All three outcomes are only logged; no result is reported back through U8SDK.
        XwSDK.pay(context, payInfo, new OnPayListener() {
            @Override
            public void onPayCancel() {
                LogUtil.e("[xy][DouYouWan] pay cancel");
            }

            @Override
            public void onPayFailed(String msg) {
                LogUtil.e("[xy][DouYouWan] pay failed: " + msg);
            }

            @Override
            public void onPaySuccess(Bundle bundle) {
                String orderId = bundle.getString("key_order_id");
                LogUtil.d("[xy][DouYouWan] pay success orderId: " + orderId);
            }
        });
    }

    public void switchLogin(Activity activity) {
        XwSDK.switchAccount(activity);
    }


    // 广告完成回调
    private void adCallBack(String ad_status) {
        try {
            JSONObject json = new JSONObject();
            json.put("ad_status", ad_status);
            json.put("placement_id", placement_id);//广告ID

            // 调用 onCallback 方法
            U8SDK.getInstance().onCallback(6, 34, json.toString());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    //广告发放奖励(上报服务器)
    private void SendAdvertisingAward(String placement_id) {
        LogUtil.i("[xy][DouYouWan][SendAdvertisingAward] placement_id " + placement_id);
        // The signed request goes out as an HTTP GET to a fixed path under the configured SDK base
        // URL.
        String url = U8SDK.getInstance().getSdkURL() + "10021/SendAdvertisingAward";
        HashMap<String, String> params = new HashMap();
        String time = SDKTools.getTime();//秒
        String appKey = U8SDK.getInstance().getAppKey();
        String userName = U8SDK.getInstance().getSDKUserID();//渠道的id
        // Concatenation order matters for verification; for appId 100, user u1, server s1, role
        // r1, ad ad_1 the inner input is "100u1s1r1ad_1".
        String signStr = U8SDK.getInstance().getAppID() + userName + serverId + roleId + placement_id;// appId + 用户名 + 服务器 + 角色id + 渠道广告id
        // Two rounds: the lowercase inner MD5 hex is followed by the time in seconds and the app
        // key, then hashed again and lowercased.
        signStr = EncryptUtils.md5(signStr).toLowerCase() + time + appKey;
        signStr = EncryptUtils.md5(signStr).toLowerCase();
        // 拼接所有参数
        params.put("app_id", String.valueOf(U8SDK.getInstance().getAppID()));
        params.put("placement_id", placement_id);//渠道广告ID
        params.put("user_name", userName);//渠道的id
        params.put("time", time);//秒
        params.put("role_id", roleId);//角色id
        params.put("server_id", String.valueOf(serverId));//服务器id
        params.put("sign", signStr);//校验字符串: md5(md5(app_id + user_name + server_id + role_id + placement_id).toLowerCase() + time + appKey).toLowerCase()

        // Both the response and errors are only logged, so the reward is not retried and the game
        // is not told the result.
        U8HttpUtils.get(url, params, new U8HttpCallback() {
            @Override
            public void onError(Exception e, int obj) {
                LogUtil.e("[xy][DouYouWan][SendAdvertisingAward] onError:" + obj);
            }

            @Override
            public void onResponse(String message, int obj) {
                LogUtil.e("[xy][DouYouWan][SendAdvertisingAward] onSuccess:" + message);
            }
        });
    }

    private void getAdPlacementIdConfig(Activity context) {
        // The ID comes from the first source that gives a value, and each success returns at once.
        String placementList = U8SDK.getInstance().getValue("placement_list");
        // Empty until a source gives it: placement_list, then ChannelPlacementID, then meta-data.
        myOneAndOnlyPlacementId = "";
        try {
            // 尝试从 placement_list 获取 placementId
            if (!TextUtils.isEmpty(placementList)) {
                // A decoded list such as "a|b|c" yields "a"; an empty first entry falls through to
                // the next source.
                String decodedPlacementID = base64Decode(placementList, "");
                if (!TextUtils.isEmpty(decodedPlacementID)) {
                    // The pipe is escaped because split takes a regular expression.
                    String[] placementIDs = decodedPlacementID.split("\\|");
                    if (placementIDs.length > 0 && !TextUtils.isEmpty(placementIDs[0])) {
                        myOneAndOnlyPlacementId = placementIDs[0];
                        LogUtil.i("[DouYouWan] 使用 placement_list 中的 placementId: " + myOneAndOnlyPlacementId);
                        return;
                    }
                }
            }
            // 如果没有从 placement_list 获取到 placementId，检查服务器下发的 ChannelPlacementID
            if (TextUtils.isEmpty(myOneAndOnlyPlacementId)) {
                String channelPlacementID = U8SDK.getInstance().getValue("ChannelPlacementID");
                if (!TextUtils.isEmpty(channelPlacementID)) {
                    myOneAndOnlyPlacementId = channelPlacementID;
                    LogUtil.i("[DouYouWan] 使用服务器下发的 ChannelPlacementID: " + myOneAndOnlyPlacementId);
                    return;
                }
            }
            // 尝试从本地 MetaData 获取 PlacementID
            if (TextUtils.isEmpty(myOneAndOnlyPlacementId)) {
                myOneAndOnlyPlacementId = "";
                // Last fallback reads the same key from the app's manifest meta-data.
                String localChannelPlacementID = SDKTools.getMetaData(context, "ChannelPlacementID");
                if (!TextUtils.isEmpty(localChannelPlacementID)) {
                    myOneAndOnlyPlacementId = localChannelPlacementID;
                    LogUtil.i("[DouYouWan] 使用本地 MetaData ChannelPlacementID: " + myOneAndOnlyPlacementId);
                    return;
                }
            }
            if (TextUtils.isEmpty(myOneAndOnlyPlacementId)) {
                LogUtil.e("[DouYouWan] 未能获取有效的 PlacementID，停止加载广告");
            }
            LogUtil.d("[DouYouWan] final pid: " + myOneAndOnlyPlacementId);
        } catch (Exception e) {
            e.printStackTrace();
            // 处理获取 PlacementID 过程中出现的任何异常
            LogUtil.e("[DouYouWan] 获取 PlacementID 过程中发生异常: " + e.getMessage());
        }
    }

    /**
     * An empty or null encoding defaults to UTF-8; an unsupported charset name returns an empty
     * string, which the caller treats as no value.
     */
    private String base64Decode(String value, String encoding) {
        if (TextUtils.isEmpty(encoding)) {
            encoding = "UTF-8";
        }
        byte[] decodedBytes = Base64.decode(value, Base64.DEFAULT); // 注意使用 Base64.DEFAULT
        try {
            return new String(decodedBytes, encoding);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }


}
