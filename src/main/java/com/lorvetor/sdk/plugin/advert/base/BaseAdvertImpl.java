/*
 * Common base for ad provider implementations. It holds the locally configured ids passed in by
 * AdvertFactory, fetches the remote ad configuration through XwSDK, and answers slot lookups by
 * index. getAdInfo must finish before getAdCount, getAdId or getAdName return anything useful,
 * because this class sets mAppId, mAppKey and mAdInfoList only in its callback. Subclasses use
 * onSetNeedAppId and onSetNeedAppKey to declare which credentials must be present. getAdCount and
 * the getAdInfo result both reject a required credential that is null, empty or the text "null".
 * Small wrappers forward logging, the app name and UI-thread posting to AbsSDKPlugin.
 */
package com.lorvetor.sdk.plugin.advert.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.lorvetor.sdk.api.OnFunctionListener;
import com.lorvetor.sdk.api.XwSDK;
import com.lorvetor.sdk.bridge.AbsSDKPlugin;
import com.lorvetor.sdk.plugin.MessageDialog;
import com.lorvetor.sdk.plugin.MsgSDKPlugin;
import com.lorvetor.sdk.plugin.advert.bean.AdInfo;
import com.lorvetor.sdk.plugin.advert.callback.OnEventChainListener;
import com.lorvetor.sdk.plugin.advert.callback.OnRewardVideoAdListener;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAdvertImpl {
    protected boolean mDebug;
    protected String mLocalAppId;
    protected String mLocalAppKey;
    protected String mLocalAdId;
    /**
     * Fixed at construction from the onSetNeed hooks. When true, a missing id or key makes
     * getAdCount return -1 and getAdInfo report failure.
     */
    protected final boolean mNeedAppId;
    protected final boolean mNeedAppKey;
    protected String mAppId;
    protected String mAppKey;
    /**
     * Set only in the getAdInfo callback from getAdInfoListFromReturn, so it is either null or a
     * list of at least one non-null entry.
     */
    private List<AdInfo> mAdInfoList;
    private final int mAdvertType;
    /**
     * Both constructors call overridable hooks, which run before any subclass field initializers,
     * so overrides that read subclass fields see default values. This constructor also leaves
     * mDebug false and the local ids null.
     */
    public BaseAdvertImpl() {
        mNeedAppId = onSetNeedAppId();
        mNeedAppKey = onSetNeedAppKey();
        mAdvertType = onSetAdvertType();
    }
    public BaseAdvertImpl(boolean debug, String adLocalAppId, String adLocalAppKey, String adLocalAdId){
        mDebug = debug;
        mLocalAppId = adLocalAppId;
        mLocalAppKey = adLocalAppKey;
        mLocalAdId = adLocalAdId;
        mNeedAppId = onSetNeedAppId();
        mNeedAppKey = onSetNeedAppKey();
        mAdvertType = onSetAdvertType();
    }

    protected void debug(final String message){
        AbsSDKPlugin.debug(message);
    }
    protected void debug(final String tag, final String message){
        AbsSDKPlugin.debug(tag, message);
    }
    protected String getAppName(Context context){
        return AbsSDKPlugin.getAppName(context);
    }
    protected void runOnUiThread(Runnable task){
        AbsSDKPlugin.runOnUiThread(task);
    }
    /**
     * Uses the given context's configuration, falling back to the system-wide one when context is
     * null. Any orientation other than portrait, including undefined, returns false.
     */
    protected boolean isPortrait(Context context){
        if(context != null){
            //获取设置的配置信息中的屏幕方向
            return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        }
        return isPortrait();
    }
    protected boolean isPortrait(){
        //获取设置的配置信息中的屏幕方向
        return Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Defaults: an app id is required and an app key is not. A subclass overrides these to change
     * what getAdInfo and getAdCount demand.
     */
    public boolean onSetNeedAppId(){
        return true;
    }
    public boolean onSetNeedAppKey(){
        return false;
    }
    /**
     * Its value is sent as iaaversioncode when fetching the ad configuration.
     */
    public abstract int onSetAdvertType();
    /**
     * Empty hook for subclasses needing setup at application start.
     */
    public void onApplicationCreate(Application application){

    }
    public abstract void showRewardAd(Activity activity, int index, OnRewardVideoAdListener listener);
    /**
     * Returns -1 when a required credential is null, empty or the text "null", or when no list has
     * been fetched; otherwise it returns the slot count. The parser never yields an empty list, so
     * a fetched configuration gives at least 1; an adlist with three items returns 3.
     */
    protected int getAdCount(){
        if(mNeedAppId && (mAppId == null || mAppId.equals("") || mAppId.equalsIgnoreCase("null"))){
            return -1;
        }
        if(mNeedAppKey && (mAppKey == null
                || mAppKey.equals("")
                || mAppKey.equalsIgnoreCase("null")
        )){
            return -1;
        }
        if(mAdInfoList != null) {
            return mAdInfoList.size();
        }
        return -1;
    }
    protected String getAdId(int index){
        // Returns null when the list is absent, the index is outside it, or the entry is null.
        if(mAdInfoList != null && index >= 0 && index < mAdInfoList.size()) {
            AdInfo adInfo = mAdInfoList.get(index);
            if(adInfo != null){
                return adInfo.getAdInfo();
            }
        }
        return null;
    }
    /**
     * Same bounds and null rules as getAdId.
     */
    protected String getAdName(int index){
        if(mAdInfoList != null && index >= 0 && index < mAdInfoList.size()) {
            AdInfo adInfo = mAdInfoList.get(index);
            if(adInfo != null){
                return adInfo.getAdName();
            }
        }
        return null;
    }
    public abstract void onDestroy(Activity activity);
    /**
     * Asks XwSDK.function for this provider's ad configuration and, in the asynchronous result,
     * replaces all three cached values together. A failed call clears them, so data from an
     * earlier fetch is not reused.
     */
    protected void getAdInfo(OnEventChainListener onEventChainListener) {
        Hashtable<String, Object> functionParams = new Hashtable<>();
        functionParams.put("iaaversioncode", mAdvertType);
        XwSDK.function(814, functionParams, new OnFunctionListener() {
            @Override
            public void onResult(boolean success, String msg, String data) {
                debug(String.format("[BaseImpl]getAdInfo->onResult->%s|%s", success, msg));
                if(success) {
                    mAppId = getAdAppIdFromReturn(data);
                    mAppKey = getAdAppKeyFromReturn(data);
                    mAdInfoList = getAdInfoListFromReturn(data);
                } else {
                    mAppId = null;
                    mAppKey = null;
                    mAdInfoList = null;
                }
                // Validity test repeated for the listener below. A configuration lacking a
                // required credential counts as having no slots even if adlist was parsed.
                if ((mNeedAppId && (mAppId == null
                        || mAppId.equals("")
                        || mAppId.equalsIgnoreCase("null")
                ))
                        || (mNeedAppKey && (mAppKey == null
                        || mAppKey.equals("")
                        || mAppKey.equalsIgnoreCase("null")
                ))
                        || mAdInfoList == null || mAdInfoList.size() <= 0) {
                    debug("getAdInfo->no AdInfoList");
                } else {
                    int size = mAdInfoList.size();
                    // Logs a one-based position next to the adindex value from the data; adindex
                    // is not checked against that position.
                    for (int i =0; i < size; i++) {
                        AdInfo item = mAdInfoList.get(i);
                        if (item != null) {
                            debug("getAdInfo->" +(i+1)+ "->index:" + item.getAdIndex() + ",name:" + item.getAdName() + ",info:" + item.getAdInfo());
                        } else {
                            debug("getAdInfo->" +(i+1)+ "->null");
                        }
                    }
                }
                // The listener is optional. It gets the same verdict as the log check above, plus
                // a readable message.
                if (onEventChainListener != null) {
                    if ((mNeedAppId && (mAppId == null
                            || mAppId.equals("")
                            || mAppId.equalsIgnoreCase("null")
                    ))
                            || (mNeedAppKey && (mAppKey == null
                            || mAppKey.equals("")
                            || mAppKey.equalsIgnoreCase("null")
                    ))
                            || mAdInfoList == null || mAdInfoList.size() <= 0) {
                        onEventChainListener.onExecute(false,"获取广告信息失败（或未配置广告位）");
                    } else {
                        onEventChainListener.onExecute(true,"获取广告信息成功（有配置广告位）");
                    }
                }
            }
        });
    }


    /**
     * 解析 appId
     *
     * @param data 通过 SDK 接口获取的广告参数数据
     * @return 如果广告不可用时，这返回 null ,其他情况一般会有值。
     */
    String getAdAppIdFromReturn(String data){
        // Reads data.adappid. If data is missing or not an object the result is null, while
        // optString turns a missing adappid into an empty string, which callers treat like null.
        String adAppid = null;
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonData = new JSONObject(data);
                JSONObject jObjData = jsonData.optJSONObject("data");
                if (jObjData != null) {
                    adAppid = jObjData.optString("adappid");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return adAppid;
    }

    /**
     * 解析 appKey
     *
     * @param data 通过 SDK 接口获取的广告参数数据
     * @return 如果广告不可用时，这返回 null ,其他情况一般会有值。
     */
    String getAdAppKeyFromReturn(String data){
        // Same path as getAdAppIdFromReturn, reading data.appkey.
        String adAppkey = null;
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonData = new JSONObject(data);
                JSONObject jObjData = jsonData.optJSONObject("data");
                if (jObjData != null) {
                    adAppkey = jObjData.optString("appkey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return adAppkey;
    }

    /**
     * 解析获取到的广告位信息
     *
     * @param data 通过 SDK 接口获取的广告参数数据
     * @return 如果广告不可用时，这返回 null ,其他情况一般会有值。
     */
    List<AdInfo> getAdInfoListFromReturn(String data){
        List<AdInfo> adInfos = null;
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonData = new JSONObject(data);
                JSONObject jObjData = jsonData.optJSONObject("data");
                if (jObjData != null) {
                    JSONArray adItems = jObjData.optJSONArray("adlist");
                    // An absent or empty adlist leaves the result null rather than an empty list,
                    // which getAdCount and getAdInfo rely on to signal no slots.
                    if (adItems != null && adItems.length() > 0) {
                        adInfos = new ArrayList<>();
                        int size = adItems.length();
                        for (int i = 0; i < size; i++) {
                            // getJSONObject throws if an element is not an object, and the catch
                            // below then discards the whole list; for example [{...}, "x"] yields
                            // null, not one entry.
                            JSONObject adItemObj = adItems.getJSONObject(i);
                            AdInfo adInfo = new AdInfo();
                            // Missing fields become empty strings through optString, so an AdInfo
                            // is still added for an empty object.
                            adInfo.setAdIndex(adItemObj.optString("adindex"));
                            adInfo.setAdName(adItemObj.optString("adname"));
                            adInfo.setAdInfo(adItemObj.optString("adinfo"));
                            adInfos.add(adInfo);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                adInfos = null;
            }
        }
        return adInfos;
    }
    /**
     * Like MsgSDKPlugin.showErrorMessage but with a title. The listener gets false when no live
     * activity exists at run time and true when confirm is tapped, and the non-cancelable dialog
     * closes only from that button.
     */
    protected void showErrorMessage(final String message, final MsgSDKPlugin.OriginalCallback<Boolean> listener){
        AbsSDKPlugin.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Activity activity = AbsSDKPlugin.getCurrentActivity();
                if (activity == null || activity.isFinishing()){
                    if (listener != null){
                        listener.onOriginalResult(false);
                    }
                    return;
                }
                new MessageDialog.Builder(activity)
                        .title("提示")
                        .content(message)
                        .confirmText("确定")
                        .cancelable(false)
                        .canceledOnTouchOutside(false)
                        .confirmClickListener(new MessageDialog.OnSingleClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog) {
                                if (listener != null){
                                    listener.onOriginalResult(true);
                                }
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
            }
        });
    }
}
