// Stand-in for the MiMo ad SDK (the ad service is not rebuilt): the reward of a watched video.
package com.xiaomi.ad.mediation.rewardvideoad;

public class MMAdReward {
}
