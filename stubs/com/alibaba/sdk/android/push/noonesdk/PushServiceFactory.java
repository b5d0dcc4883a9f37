// Stand-in for the Aliyun push SDK (com.alibaba.sdk.android.push.noonesdk.PushServiceFactory), not served. There is
// no push server: registration always succeeds, on the main thread, with a device id that stays the same for
// this app on this device; PushChannel plays the server's deliveries.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.alibaba.sdk.android.push.AliyunMessageIntentService;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

import static java.nio.charset.StandardCharsets.UTF_8;

public class PushServiceFactory {
    private static final PushService SERVICE = new PushService();

    /** Nothing to start: there is no push connection. */
    public static void init(Context context) {
    }

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }

    public static final class PushService implements CloudPushService {
        private String deviceId;
        private Class<? extends AliyunMessageIntentService> serviceClass;

        @Override
        public void register(Context context, CommonCallback callback) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String seed = context.getPackageName() + "/" + (androidId == null ? "" : androidId);
            deviceId = UUID.nameUUIDFromBytes(seed.getBytes(UTF_8)).toString().replace("-", "");
            if (callback != null) new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess("success"));
        }

        @Override
        public String getDeviceId() {
            return deviceId;
        }

        @Override
        public void setPushIntentService(Class<? extends AliyunMessageIntentService> serviceClass) {
            this.serviceClass = serviceClass;
        }

        /** The app's service that pushes are handed to (null until set). */
        public Class<? extends AliyunMessageIntentService> getPushIntentService() {
            return serviceClass;
        }
    }
}
