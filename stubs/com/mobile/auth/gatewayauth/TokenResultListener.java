// Stand-in for Aliyun's one-tap number login SDK (not served): hears the outcome of a token request.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
