// Stand-in for Aliyun's one-tap number login SDK (not served). The plain stand-in has no operator
// network to ask, so it never signs anyone in: every token request fails with code 600008 (no
// usable mobile network), which sends the app to its other login ways.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public class PhoneNumberAuthHelper {
    private final TokenResultListener listener;

    private PhoneNumberAuthHelper(TokenResultListener listener) {
        this.listener = listener;
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        return new PhoneNumberAuthHelper(listener);
    }

    public void setAuthSDKInfo(String secretInfo) {
    }

    public void checkEnvAvailable() {
    }

    public void getLoginToken(Context context, int timeout) {
        if (listener != null) listener.onTokenFailed("{\"code\":\"600008\",\"msg\":\"移动网络未开启\"}");
    }

    public void accelerateLoginPage(int timeout, PreLoginResultListener listener) {
        if (listener != null) listener.onTokenFailed("", "{\"code\":\"600008\"}");
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
    }

    public void addAuthRegistViewConfig(String name, AuthRegisterViewConfig config) {
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    public void hideLoginLoading() {
    }

    public void quitLoginPage() {
    }
}
