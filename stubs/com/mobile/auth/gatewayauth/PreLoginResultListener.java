// Stand-in for Aliyun's one-tap number login SDK (not served): hears the outcome of a pre-login.
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String ret);
}
