/*
 * Events a reward video ad reports to its caller, from loading through showing, clicks,
 * completion, reward and closing. HardCoreImpl and UndefinedAdvertImpl always pass a null Bundle
 * here, and code -1 for errors.
 */
package com.lorvetor.sdk.plugin.advert.callback;

import android.os.Bundle;

public interface OnRewardVideoAdListener {

    /**
     * 当广告加载成功
     */
    void onAdLoadSuccess(Bundle bundle);

    /**
     * 当广告加载失败
     */
    void onAdLoadFailed(int code, String message, Bundle bundle);

    /**
     * 当广告展示
     */
    void onAdShown(Bundle bundle);

    /**
     * 当广告播放出错
     */
    void onAdError(int code, String message, Bundle bundle);

    /**
     * 当广告播放完成
     */
    void onAdComplete(Bundle bundle);

    /**
     * 当广告关闭
     */
    void onAdClosed(Bundle bundle);

    /**
     * 当用户点击
     */
    void onAdClicked(Bundle bundle);

    /**
     * 当广告奖励回调
     */
    void onAdReward(Bundle bundle);
}
