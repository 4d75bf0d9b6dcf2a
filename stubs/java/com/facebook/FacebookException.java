// Stand-in for the Facebook Android SDK, which Maven Central serves only with dependencies it lacks.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
