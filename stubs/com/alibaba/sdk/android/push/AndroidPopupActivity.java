// Stand-in for the Aliyun push SDK (com.alibaba.sdk.android.push.AndroidPopupActivity), not served: the screen a
// vendor channel's (Xiaomi, Huawei, ...) notification click opens. It reads the notice from its intent (see
// PushChannel.vendorClick) and hands it to onSysNoticeOpened, or the intent to onParseFailed.
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Map;

public abstract class AndroidPopupActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Map<String, String> extras = PushChannel.extras(intent);
        if (extras == null) onParseFailed(intent);
        else onSysNoticeOpened(intent.getStringExtra(PushChannel.TITLE), intent.getStringExtra(PushChannel.SUMMARY), extras);
    }

    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extMap);

    /** The intent carried no notice: nothing to show. */
    protected void onParseFailed(Intent intent) {
        finish();
    }
}
