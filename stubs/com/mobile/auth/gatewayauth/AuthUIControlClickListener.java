// Stand-in for Aliyun's one-tap number login SDK (not served): hears taps on the auth page.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonString);
}
