// Stand-in for the XwSDK API (the maker's SDK is not served): a listener that the adapter hands in.
package com.lorvetor.sdk.api;

import android.os.Bundle;

public interface OnRewardVideoAdListener {
    void onAdLoadSuccess(Bundle bundle);

    void onAdLoadFailed(int code, String message, Bundle bundle);

    void onAdShown(Bundle bundle);

    void onAdError(int code, String message, Bundle bundle);

    void onAdComplete(Bundle bundle);

    void onAdClosed(Bundle bundle);

    void onAdClicked(Bundle bundle);

    void onAdReward(Bundle bundle);
}
