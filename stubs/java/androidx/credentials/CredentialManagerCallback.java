// Stand-in for androidx.credentials, which Maven Central does not serve.
package androidx.credentials;

public interface CredentialManagerCallback<R, E extends Throwable> {
    void onResult(R result);

    void onError(E e);
}
