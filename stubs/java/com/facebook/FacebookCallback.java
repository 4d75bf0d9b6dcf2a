// Stand-in for the Facebook Android SDK, which Maven Central serves only with dependencies it lacks.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
