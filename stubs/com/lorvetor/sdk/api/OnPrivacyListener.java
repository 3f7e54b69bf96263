// Stand-in for the XwSDK API (the maker's SDK is not served): a listener that the adapter hands in.
package com.lorvetor.sdk.api;

public interface OnPrivacyListener {
    void onResult(boolean agree);
}
