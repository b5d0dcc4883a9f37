// Stand-in for Aliyun's one-tap number login SDK (not served): hears taps on an added view.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface CustomInterface {
    void onClick(Context context);
}
