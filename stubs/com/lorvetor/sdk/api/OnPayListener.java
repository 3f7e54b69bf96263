// Stand-in for the XwSDK API (the maker's SDK is not served): a listener that the adapter hands in.
package com.lorvetor.sdk.api;

import android.os.Bundle;

public interface OnPayListener {
    void onPayCancel();

    void onPayFailed(String msg);

    /** The bundle carries key_order_id. */
    void onPaySuccess(Bundle bundle);
}
