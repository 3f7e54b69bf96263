// Stand-in for the XwSDK API (the maker's SDK is not served): a listener that the adapter hands in.
package com.lorvetor.sdk.api;

public interface OnFunctionListener {
    void onResult(boolean success, String msg, String data);
}
