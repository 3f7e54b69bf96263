/*
 * Fallback ad implementation for an unknown ad type. It logs each call and fails every reward ad
 * request at once with onAdLoadFailed(-1, "not support", null), so callers still get a final
 * callback.
 */
package com.lorvetor.sdk.plugin.advert.impl;

import android.app.Activity;

import com.lorvetor.sdk.bridge.AbsSDKPlugin;
import com.lorvetor.sdk.plugin.advert.AdvertType;
import com.lorvetor.sdk.plugin.advert.base.BaseAdvertImpl;
import com.lorvetor.sdk.plugin.advert.callback.OnRewardVideoAdListener;

public class UndefinedAdvertImpl extends BaseAdvertImpl {

    @Override
    public int onSetAdvertType() {
        return AdvertType.Unknown;
    }

    @Override
    public void onDestroy(Activity activity) {
        AbsSDKPlugin.debug("[UndefinedAdvertImpl]onDestroy->not support");
    }

    @Override
    public void showRewardAd(Activity activity, int currentPosition, OnRewardVideoAdListener callback) {
        AbsSDKPlugin.debug( String.format("[UndefinedAdvertImpl]showRewardAd->position:%s->not support", currentPosition));
        // With a null callback the request ends with only the log line.
        if (callback != null) {
            callback.onAdLoadFailed(-1, "not support", null);
        }
    }
}
