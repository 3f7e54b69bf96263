// Stand-in for the XwSDK API (the maker's SDK is not served): a listener that the adapter hands in.
package com.lorvetor.sdk.api;

import android.os.Bundle;

public interface OnLoginListener {
    void onLoginFailed(String msg);

    /** The bundle carries key_user_id and key_token. */
    void onLoginSuccess(Bundle bundle);
}
