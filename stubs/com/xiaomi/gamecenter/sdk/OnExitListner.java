// Stand-in for the Xiaomi game-center SDK (sign-in and billing are not rebuilt): exit answer.
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
    void onExit(int code);
}
