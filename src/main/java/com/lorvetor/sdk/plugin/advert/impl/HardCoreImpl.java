/*
 * Shows reward video ads through the MiMoNewSdk mediation SDK and relays its events to an
 * OnRewardVideoAdListener. When getAdCount() returns -1, showRewardAd first calls getAdInfo. After
 * that, _showRewardAd picks an ad unit id, initAdSDK initializes the SDK and reports back through
 * OnEventChainListener, and on success an MMAdRewardVideo is loaded and shown. The SDK init state,
 * the last loaded ad and the latest listeners are shared across calls, and each later call
 * overwrites them. Each failure before the ad is shown displays its message with showErrorMessage,
 * then reports onAdLoadFailed with code -1 and a null Bundle.
 */
package com.lorvetor.sdk.plugin.advert.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;
import com.lorvetor.sdk.bridge.AbsSDKPlugin;
import com.lorvetor.sdk.plugin.MsgSDKPlugin;
import com.lorvetor.sdk.plugin.advert.AdvertType;
import com.lorvetor.sdk.plugin.advert.base.BaseAdvertImpl;
import com.lorvetor.sdk.plugin.advert.callback.OnEventChainListener;
import com.lorvetor.sdk.plugin.advert.callback.OnRewardVideoAdListener;

public class HardCoreImpl extends BaseAdvertImpl {

    /**
     * Initialization progress of the SDK, kept across show calls so init runs once; UN_INIT and
     * INIT_FAIL both make initAdSDK start init again.
     */
    private SDKInitState mSDKInitState = SDKInitState.UN_INIT;
    /**
     * Last ad returned by a successful load; destroyed at the start of the next initAdSDK call and
     * in onDestroy.
     */
    private MMRewardVideoAd mRewardAd;
    /**
     * Callback of the latest initAdSDK call; SDK init results go to whichever callback is stored
     * when they arrive, not necessarily to the caller that started init.
     */
    private OnEventChainListener mOnAdInitChainListener;
    /**
     * Listener from the latest showRewardAd call; every ad event, including ones from an earlier
     * ad still playing, goes to this one, and each use checks it for null.
     */
    private OnRewardVideoAdListener mCpRewardVideoAdListener;

    /**
     * Moves from UN_INIT to INIT_ING when initAdSDK starts the SDK, then to INIT_SUCCESS or
     * INIT_FAIL from the init listener.
     */
    public enum SDKInitState {
        UN_INIT, INIT_ING, INIT_SUCCESS, INIT_FAIL,
    }

    /**
     * Passes the debug flag and the local app id, app key and ad id unchanged to BaseAdvertImpl.
     */
    public HardCoreImpl(boolean debug, String localAppId, String localAppKey, String localAdId) {
        super(debug, localAppId, localAppKey, localAdId);
    }

    @Override
    public int onSetAdvertType() {
        return AdvertType.HardCore;
    }

    @Override
    public void onDestroy(Activity activity) {
        // Releases the last loaded ad, if one was ever loaded; nothing else is torn down here.
        if (mRewardAd != null) {
            mRewardAd.destroy();
        }
    }

    @Override
    public void showRewardAd(Activity activity, int currentPosition, OnRewardVideoAdListener callback) {
        // Stored before any async work, so every later callback, including the failure paths
        // below, reports to this caller.
        mCpRewardVideoAdListener = callback;
        final int adCount = getAdCount();
        debug(String.format("[XiaoMi]onShowRewardAd->position:%s,adCount:%s", currentPosition, adCount));
        // A count of -1 triggers getAdInfo before showing; any other count goes straight to
        // _showRewardAd.
        if (adCount == -1) {
            getAdInfo(new OnEventChainListener() {
                @Override
                public void onExecute(boolean success, final String message) {
                    if (success) {
                        _showRewardAd(activity, currentPosition);
                    } else {
                        // When getAdInfo fails, the show can still go ahead on local settings.
                        // This needs the local ad id, plus the app id and key whenever mNeedAppId
                        // or mNeedAppKey require them. For example, mNeedAppKey true with an empty
                        // mLocalAppKey reports the getAdInfo message as a load failure.
                        if ((mNeedAppId && TextUtils.isEmpty(mLocalAppId))
                                || (mNeedAppKey && TextUtils.isEmpty(mLocalAppKey))
                                || TextUtils.isEmpty(mLocalAdId)) {
                            showErrorMessage(message, new MsgSDKPlugin.OriginalCallback<Boolean>() {
                                @Override
                                public void onOriginalResult(Boolean target) {
                                    if (mCpRewardVideoAdListener != null) {
                                        mCpRewardVideoAdListener.onAdLoadFailed(-1, message, null);
                                    }
                                }
                            });
                        } else {
                            // Falls back to local settings; _showRewardAd uses mLocalAdId while
                            // getAdCount() still returns -1.
                            _showRewardAd(activity, currentPosition);
                        }
                    }
                }
            });
        } else {
            _showRewardAd(activity, currentPosition);
        }
    }

    /**
     * Resolves the ad unit id for the position, logs the parameters, then chains initAdSDK, load
     * and show; a failure at any step ends the chain with onAdLoadFailed.
     */
    private void _showRewardAd(Activity activity, int currentPosition) {
        String currentRewardAdId;
        final int adCount = getAdCount();
        // With count -1 the position is ignored and the local ad id is used; otherwise getAdId
        // maps the position. An empty id from either source is reported as a match failure that
        // shows position/count, e.g. (5/3).
        if (adCount == -1) {
            currentRewardAdId = mLocalAdId;
        } else {
            currentRewardAdId = getAdId(currentPosition);
        }
        if (TextUtils.isEmpty(currentRewardAdId)) {
            debug(String.format("[XiaoMi]广告位置匹配失败（%s/%s）", currentPosition, adCount));
            showErrorMessage(String.format("广告位置匹配失败（%s/%s）", currentPosition, adCount), new MsgSDKPlugin.OriginalCallback<Boolean>() {
                @Override
                public void onOriginalResult(Boolean target) {
                    if (mCpRewardVideoAdListener != null) {
                        mCpRewardVideoAdListener.onAdLoadFailed(-1,
                                String.format("广告位置匹配失败（%s/%s）", currentPosition, adCount), null);
                    }
                }
            });
        } else {
            // the app key is masked so it does not end up in the log
            debug(String.format(
                    "[XiaoMi]匹配到广告参数（广告媒体ID：%s|广告媒体ID密钥：%s|广告位ID：%s）",
                    mNeedAppId ? (!TextUtils.isEmpty(mAppId) && !mAppId.equalsIgnoreCase("null") ? mAppId : mLocalAppId)
                            : "不需要",
                    mNeedAppKey ? "******"
                            : "不需要", currentRewardAdId));
            // The ad is only created and loaded after initAdSDK reports success, and the result is
            // handled through runOnUiThread.
            initAdSDK(activity, new OnEventChainListener() {
                @Override
                public void onExecute(final boolean success, final String message) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (success) {
                                // Load options: deep links allowed, and the current activity set
                                // as the one hosting the reward video.
                                MMAdConfig mmAdConfig = new MMAdConfig();
                                mmAdConfig.supportDeeplink = true;
                                mmAdConfig.setRewardVideoActivity(activity);
                                MMAdRewardVideo mmAdRewardVideo = new MMAdRewardVideo(activity, currentRewardAdId);
                                // onCreate is called on the new MMAdRewardVideo before load, and
                                // every show makes a new instance.
                                mmAdRewardVideo.onCreate();
                                mmAdRewardVideo.load(mmAdConfig, new MMAdRewardVideo.RewardVideoAdListener() {
                                    @Override
                                    public void onRewardVideoAdLoadError(final MMAdError error) {
                                        // A null error is logged as the text null rather than
                                        // dereferenced.
                                        final String errorMessage = String.format("广告加载失败（%s）", error != null ? error.toString() : "null");
                                        debug(errorMessage);
                                        showErrorMessage(errorMessage, new MsgSDKPlugin.OriginalCallback<Boolean>() {
                                            @Override
                                            public void onOriginalResult(Boolean target) {
                                                if (mCpRewardVideoAdListener != null) {
                                                    mCpRewardVideoAdListener.onAdLoadFailed(-1, errorMessage, null);
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void onRewardVideoAdLoaded(MMRewardVideoAd mmRewardVideoAd) {
                                        // A load callback with a null ad is treated as a no-fill
                                        // failure, handled in the else branch.
                                        if (mmRewardVideoAd != null) {
                                            debug("广告加载成功");
                                            mRewardAd = mmRewardVideoAd;
                                            // The interaction listener is attached before showAd
                                            // so that events raised while showing reach the
                                            // caller. Each event logs, then forwards to the
                                            // current listener through runOnUiThread with a null
                                            // Bundle.
                                            mRewardAd.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
                                                @Override
                                                public void onAdShown(MMRewardVideoAd mmRewardVideoAd) {
                                                    debug("广告展示");
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (mCpRewardVideoAdListener != null) {
                                                                mCpRewardVideoAdListener.onAdShown(null);
                                                            }
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onAdClicked(MMRewardVideoAd mmRewardVideoAd) {
                                                    debug("广告已点击");
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (mCpRewardVideoAdListener != null) {
                                                                mCpRewardVideoAdListener.onAdClicked(null);
                                                            }
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onAdError(MMRewardVideoAd mmRewardVideoAd, final MMAdError mmAdError) {
                                                    // The same formatted text is logged and passed to
                                                    // onAdError with code -1; a null error becomes the
                                                    // text null.
                                                    debug(String.format("广告展示出现错误（%s）", mmAdError != null ? mmAdError.toString() : "null"));
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (mCpRewardVideoAdListener != null) {
                                                                mCpRewardVideoAdListener.onAdError(
                                                                        -1,
                                                                        String.format("广告展示出现错误（%s）", mmAdError != null ? mmAdError.toString() : "null"),
                                                                        null);
                                                            }
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onAdVideoComplete(MMRewardVideoAd mmRewardVideoAd) {
                                                    debug("广告视频播放完成");
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (mCpRewardVideoAdListener != null) {
                                                                mCpRewardVideoAdListener.onAdComplete(null);
                                                            }
                                                        }
                                                    });
                                                }

                                                // Skipping is only logged; the caller gets no event
                                                // for it.
                                                @Override
                                                public void onAdVideoSkipped(MMRewardVideoAd mmRewardVideoAd) {
                                                    debug("广告跳过");
                                                }

                                                @Override
                                                public void onAdClosed(MMRewardVideoAd mmRewardVideoAd) {
                                                    debug("广告关闭");
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (mCpRewardVideoAdListener != null) {
                                                                mCpRewardVideoAdListener.onAdClosed(null);
                                                            }
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onAdReward(MMRewardVideoAd mmRewardVideoAd, MMAdReward mmAdReward) {
                                                    debug("广告奖励回调");
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (mCpRewardVideoAdListener != null) {
                                                                mCpRewardVideoAdListener.onAdReward(null);
                                                            }
                                                        }
                                                    });
                                                }
                                            });
                                            // Shows the ad right after loading; nothing is kept
                                            // for a later show.
                                            mRewardAd.showAd(activity);
                                        } else {
                                            debug("广告加载成功（广告请求成功，但无填充）");
                                            showErrorMessage("广告加载成功（广告请求成功，但无填充）", new MsgSDKPlugin.OriginalCallback<Boolean>() {
                                                @Override
                                                public void onOriginalResult(Boolean target) {
                                                    if (mCpRewardVideoAdListener != null) {
                                                        mCpRewardVideoAdListener.onAdLoadFailed(-1,
                                                                "广告加载成功（广告请求成功，但无填充）", null);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                            } else {
                                // SDK init failure: the message from initAdSDK, i.e. the failure
                                // text with its code, is shown and sent as a load failure.
                                showErrorMessage(message, new MsgSDKPlugin.OriginalCallback<Boolean>() {
                                    @Override
                                    public void onOriginalResult(Boolean target) {
                                        if (mCpRewardVideoAdListener != null) {
                                            mCpRewardVideoAdListener.onAdLoadFailed(-1, message, null);
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Ensures the SDK is initialized and reports through callback. It reports at once if init
     * already succeeded, and after MiMoNewSdk.init for UN_INIT or INIT_FAIL. During INIT_ING it
     * only logs, and the stored callback receives the pending result instead.
     */
    void initAdSDK(Activity activity, OnEventChainListener callback) {
        // Frees the ad from a previous show before a new one is loaded.
        if (mRewardAd != null) {
            mRewardAd.destroy();
        }
        // Replacing the stored callback means a second call made during init takes over the
        // pending init result.
        mOnAdInitChainListener = callback;
        if (mSDKInitState == SDKInitState.INIT_SUCCESS) {
            if (mOnAdInitChainListener != null) mOnAdInitChainListener.onExecute(true, "广告SDK已初始化成功。");
        } else if (mSDKInitState == SDKInitState.INIT_ING) {
            debug( "广告SDK正在初始化，请稍候");
        } else {
            mSDKInitState = SDKInitState.INIT_ING;
            // App id: mAppId, unless it is empty or the text null in any case (e.g. "NULL"), in
            // which case mLocalAppId is used. The application context is passed rather than the
            // activity.
            MiMoNewSdk.init(activity.getApplicationContext(), !TextUtils.isEmpty(mAppId) && !mAppId.equalsIgnoreCase("null") ? mAppId : mLocalAppId, AbsSDKPlugin.getAppName(activity), new MIMOAdSdkConfig.Builder().setDebug(mDebug).build(), new IMediationConfigInitListener() {
                @Override
                public void onSuccess() {
                    debug("广告SDK初始化成功");
                    mSDKInitState = SDKInitState.INIT_SUCCESS;
                    if (mOnAdInitChainListener != null) {
                        mOnAdInitChainListener.onExecute(true, "广告SDK初始化成功。");
                    }
                }

                @Override
                public void onFailed(int code) {
                    debug( String.format("广告SDK初始化失败（%s）", code));
                    // INIT_FAIL is not final: the next initAdSDK call starts init again.
                    mSDKInitState = SDKInitState.INIT_FAIL;
                    if (mOnAdInitChainListener != null) {
                        mOnAdInitChainListener.onExecute(false, String.format("广告SDK初始化失败（%s）", code));
                    }
                }
            });
        }
    }

}
