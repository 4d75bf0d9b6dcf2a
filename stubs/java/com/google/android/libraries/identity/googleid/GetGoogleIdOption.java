// Stand-in for Google ID (com.google.android.libraries.identity.googleid), which Maven Central does not serve.
package com.google.android.libraries.identity.googleid;

public class GetGoogleIdOption {
    private final boolean filterByAuthorizedAccounts;
    private final String serverClientId;
    private final String nonce;

    private GetGoogleIdOption(boolean filterByAuthorizedAccounts, String serverClientId, String nonce) {
        this.filterByAuthorizedAccounts = filterByAuthorizedAccounts;
        this.serverClientId = serverClientId;
        this.nonce = nonce;
    }

    public static class Builder {
        private boolean filterByAuthorizedAccounts = true;
        private String serverClientId;
        private String nonce;

        public Builder setFilterByAuthorizedAccounts(boolean filterByAuthorizedAccounts) {
            this.filterByAuthorizedAccounts = filterByAuthorizedAccounts;
            return this;
        }

        public Builder setServerClientId(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder setNonce(String nonce) {
            this.nonce = nonce;
            return this;
        }

        /**
         * A missing server client ID builds here; the real option requires one.
         */
        public GetGoogleIdOption build() {
            return new GetGoogleIdOption(filterByAuthorizedAccounts, serverClientId, nonce);
        }
    }
}
