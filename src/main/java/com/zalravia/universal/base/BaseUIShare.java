/*
 * Base activity for screens that share content. onCreate fetches the shared WeChat API handle into
 * wxApi. onActivityResult forwards returned results to TencentApi, which reports back through
 * shareListener. A success or an error shows a short toast, and a cancel shows nothing.
 */
package com.zalravia.universal.base;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.zalravia.common.util.WechatUtil;

import unnamed.ShareCallback;
import unnamed.TencentApi;
import unnamed.ToastMaker;
import unnamed.ShareException;

public class BaseUIShare extends BaseUI { //分享

    /**
     * Assigned only by initWechatApi, which onCreate calls after super.onCreate, so subclasses
     * should read it only after that call has run.
     */
    public IWXAPI wxApi;

    public ShareCallback shareListener = new ShareCallback() {
        @Override
        public void onSuccess(Object o) {
            ToastMaker.makeText(BaseUIShare.this, "分享完成", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onError(ShareException e) {
            ToastMaker.makeText(BaseUIShare.this, "分享失败", Toast.LENGTH_SHORT).show();
        }
    };

    public final void initWechatApi() {
        wxApi = WechatUtil.INSTANCE.getOrInitWxApi();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initWechatApi();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code except 1024 is forwarded here, so a 10100 result reaches TencentApi
        // both here and in the branch below.
        if (requestCode != 1024) {
            TencentApi.onActivityResultData(requestCode, resultCode, data, shareListener);
        }
        // For request 10100, each of the three listed result codes also passes the data to
        // handleResultData with the same listener; any other result code gets only the forwarding
        // above.
        if (requestCode == 10100) {
            if (resultCode == 10103) {
                TencentApi.handleResultData(data, shareListener);
            } else if (resultCode == 10104) {
                TencentApi.handleResultData(data, shareListener);
            } else if (resultCode == 11103) {
                TencentApi.handleResultData(data, shareListener);
            }
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showDefaultTag("onNewIntent  sina");
    }

}
