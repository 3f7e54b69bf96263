// Stand-in for the U8SDK framework (not served): a small working replacement. The host hands it
// its settings (SDKParams) and a listener; the adapter's results go to that listener and the log,
// and the host forwards its activity's events to the stored activity callback.
package com.u8.sdk;

import com.u8.sdk.utils.LogUtil;

public class U8SDK {
    private static U8SDK instance;
    private SDKParams sdkParams;
    private Listener listener;
    private ActivityCallbackAdapter activityCallback;
    private String sdkUserID;

    /** What the game receives. */
    public interface Listener {
        void onCallback(int type, int code, String data);

        void onLoginResult(String userId, String token);
    }

    public static U8SDK getInstance() {
        if (instance == null) {
            instance = new U8SDK();
        }
        return instance;
    }

    public void init(SDKParams params, Listener listener) {
        this.sdkParams = params;
        this.listener = listener;
    }

    public String getValue(String key) {
        return sdkParams != null ? sdkParams.getString(key) : null;
    }

    public int getAppID() {
        String appId = getValue("AppID");
        return appId != null ? Integer.parseInt(appId) : 0;
    }

    public String getAppKey() {
        return getValue("AppKey");
    }

    public String getSdkURL() {
        return getValue("SdkURL");
    }

    public String getSDKUserID() {
        return sdkUserID;
    }

    public void setActivityCallback(ActivityCallbackAdapter callback) {
        this.activityCallback = callback;
    }

    public ActivityCallbackAdapter getActivityCallback() {
        return activityCallback;
    }

    public void onCallback(int type, int code, String data) {
        LogUtil.i("onCallback(" + type + ", " + code + ", " + data + ")");
        if (listener != null) {
            listener.onCallback(type, code, data);
        }
    }

    /** Keeps the user id as the SDK user id. */
    public void onLoginResult(String userId, String token) {
        LogUtil.i("onLoginResult(" + userId + ", " + token + ")");
        sdkUserID = userId;
        if (listener != null) {
            listener.onLoginResult(userId, token);
        }
    }
}
