// Stand-in for the MiMo ad SDK (the ad service is not rebuilt): loads one reward video. Load gives an
// ad for a non-empty ad id after onCreate, else an error; the answer comes at once.
package com.xiaomi.ad.mediation.rewardvideoad;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMAdRewardVideo {
    private final String adId;
    private boolean created;

    public MMAdRewardVideo(Context context, String adId) {
        this.adId = adId;
    }

    public void onCreate() {
        created = true;
    }

    public void load(MMAdConfig config, RewardVideoAdListener listener) {
        if (!created || TextUtils.isEmpty(adId)) {
            listener.onRewardVideoAdLoadError(new MMAdError(-1, created ? "empty ad id" : "not created"));
        } else {
            listener.onRewardVideoAdLoaded(new MMRewardVideoAd(adId));
        }
    }

    public interface RewardVideoAdListener {
        void onRewardVideoAdLoadError(MMAdError error);

        void onRewardVideoAdLoaded(MMRewardVideoAd ad);
    }
}
