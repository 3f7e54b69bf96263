// Stand-in for the XwSDK API (the maker's SDK is not served): routes ad calls to the plug-in.
package com.lorvetor.sdk.api;

import android.app.Activity;

import com.lorvetor.sdk.bridge.AbsSDKPlugin;
import com.lorvetor.sdk.bridge.AdAbsSDKPlugin;

public final class XwAdSDK {
    private XwAdSDK() {
    }

    public static void showRewardAd(Activity activity, int position, OnRewardVideoAdListener listener) {
        ((AdAbsSDKPlugin) AbsSDKPlugin.getPlugin()).onShowRewardAd(activity, position, listener);
    }
}
