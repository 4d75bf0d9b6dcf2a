// Stand-in for androidx.credentials, which Maven Central does not serve.
// No Google account is on the device, so a request answers onError, until a test's or a run's
// own call hands it the ID token of an account that signs in (signInWithIdToken).
package androidx.credentials;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;

import androidx.credentials.exceptions.GetCredentialException;

import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import java.util.concurrent.Executor;

public class CredentialManager {
    private static String signedInIdToken;

    public static CredentialManager create(Context context) {
        return new CredentialManager();
    }

    public static void signInWithIdToken(String idToken) {
        signedInIdToken = idToken;
    }

    /**
     * Context, request and cancellationSignal are ignored here; the real Credential Manager reads
     * the request's options and stops on cancellation.
     */
    public void getCredentialAsync(Context context, GetCredentialRequest request, CancellationSignal cancellationSignal,
            Executor executor, final CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback) {
        final String idToken = signedInIdToken;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (idToken == null) {
                    callback.onError(new GetCredentialException("No credentials available"));
                    return;
                }
                Bundle data = new Bundle();
                data.putString(GoogleIdTokenCredential.BUNDLE_KEY_ID_TOKEN, idToken);
                callback.onResult(new GetCredentialResponse(new Credential(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, data)));
            }
        });
    }
}
