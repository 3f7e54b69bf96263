// Stand-in for the XwSDK bridge (the maker's SDK is not served): the plug-in base that shows ads.
package com.lorvetor.sdk.bridge;

import android.app.Activity;
import android.content.Context;

import com.lorvetor.sdk.api.OnRewardVideoAdListener;

public abstract class AdAbsSDKPlugin extends AbsSDKPlugin {
    public AdAbsSDKPlugin(Context context) {
        super(context);
    }

    /** Reached from XwAdSDK.showRewardAd; scene is the ad position. */
    public abstract void onShowRewardAd(Activity activity, int scene, OnRewardVideoAdListener listener);
}
