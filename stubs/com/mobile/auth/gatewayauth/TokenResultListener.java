/* Stand-in for the operator one-click login SDK: receives the SDK's JSON results. */
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String s);

    void onTokenFailed(String s);
}
