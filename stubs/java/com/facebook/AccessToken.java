// Stand-in for the Facebook Android SDK, which Maven Central serves only with dependencies it lacks.
// The token of the account that signed in last; none until a login result hands one.
package com.facebook;

public class AccessToken {
    /**
     * Kept only in memory here; the real SDK also stores the current token between runs.
     */
    private static AccessToken currentAccessToken;
    private final String userId;

    public AccessToken(String userId) {
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getUserId() {
        return userId;
    }
}
