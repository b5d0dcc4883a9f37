// Stand-in for the Aliyun push SDK (com.alibaba.sdk.android.push.CloudPushService), not served: registration and
// the app's service that receives pushes (see PushChannel).
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {
    void register(Context context, CommonCallback callback);

    String getDeviceId();

    void setPushIntentService(Class<? extends AliyunMessageIntentService> serviceClass);
}
