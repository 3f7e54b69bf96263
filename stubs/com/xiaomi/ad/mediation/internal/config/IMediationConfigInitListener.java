// Stand-in for the MiMo ad SDK (the ad service is not rebuilt): the init answer.
package com.xiaomi.ad.mediation.internal.config;

public interface IMediationConfigInitListener {
    void onSuccess();

    void onFailed(int code);
}
