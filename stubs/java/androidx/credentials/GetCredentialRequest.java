// Stand-in for androidx.credentials, which Maven Central does not serve.
package androidx.credentials;

import java.util.ArrayList;
import java.util.List;

public class GetCredentialRequest {
    private final List<Object> credentialOptions;

    private GetCredentialRequest(List<Object> credentialOptions) {
        this.credentialOptions = credentialOptions;
    }

    public static class Builder {
        private final List<Object> credentialOptions = new ArrayList<>();

        public Builder addCredentialOption(Object credentialOption) {
            credentialOptions.add(credentialOption);
            return this;
        }

        /**
         * An empty option list builds here; the real request rejects an empty list.
         */
        public GetCredentialRequest build() {
            return new GetCredentialRequest(credentialOptions);
        }
    }
}
