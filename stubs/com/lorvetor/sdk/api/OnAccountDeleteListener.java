// Stand-in for the XwSDK API (the maker's SDK is not served): a listener that the adapter hands in.
package com.lorvetor.sdk.api;

import android.os.Bundle;

public interface OnAccountDeleteListener {
    void onFailed(Bundle bundle);

    void onSuccess(Bundle bundle);
}
