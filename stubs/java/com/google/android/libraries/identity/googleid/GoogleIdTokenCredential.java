// Stand-in for Google ID (com.google.android.libraries.identity.googleid), which Maven Central does not serve.
package com.google.android.libraries.identity.googleid;

import android.os.Bundle;

public class GoogleIdTokenCredential {
    public static final String TYPE_GOOGLE_ID_TOKEN_CREDENTIAL = "google_id_token";
    public static final String BUNDLE_KEY_ID_TOKEN = "id_token";
    private final String idToken;

    private GoogleIdTokenCredential(String idToken) {
        this.idToken = idToken;
    }

    /**
     * A bundle without the token gives a null ID token here, while the real createFrom throws.
     */
    public static GoogleIdTokenCredential createFrom(Bundle data) {
        return new GoogleIdTokenCredential(data.getString(BUNDLE_KEY_ID_TOKEN));
    }

    public String getIdToken() {
        return idToken;
    }
}
