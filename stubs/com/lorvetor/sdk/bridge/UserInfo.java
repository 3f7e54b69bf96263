// Stand-in for the XwSDK bridge (the maker's SDK is not served): the verified channel user.
package com.lorvetor.sdk.bridge;

public class UserInfo {
    private final String userId;
    private final String token;

    public UserInfo(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
