// Stand-in for androidx.credentials, which Maven Central does not serve.
package androidx.credentials.exceptions;

public class GetCredentialException extends Exception {
    public GetCredentialException(String message) {
        super(message);
    }
}
