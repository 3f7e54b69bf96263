// Stand-in for the Xiaomi game-center SDK (sign-in and billing are not rebuilt): pay answer.
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
