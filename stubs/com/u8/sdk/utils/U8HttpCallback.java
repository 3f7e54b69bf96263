// Stand-in for the U8SDK framework (not served): the answer of a U8HttpUtils request; obj is the
// HTTP status, or -1 when no answer came.
package com.u8.sdk.utils;

public interface U8HttpCallback {
    void onError(Exception e, int obj);

    void onResponse(String message, int obj);
}
