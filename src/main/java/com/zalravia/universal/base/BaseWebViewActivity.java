/*
 * Hosts an H5 page in a WebView and carries out the native work the page asks for. The page's
 * bridge calls arrive as EventJavascriptInterface events on the main thread, and onJsCallEvent
 * dispatches them: login, token refresh, order creation, lesson navigation, joining a QQ group and
 * dialogs. Replies go back through callJs as calls on the page's h5Sdk object. For a payment,
 * createOrder posts the order, and handleOrderInfo starts either Alipay (a worker thread, then
 * payHandler) or WeChat (PayReq, then an EventPayStatus event to onMessageEvent). Both paths end
 * in createWeChatOrder and handlePayStatus, which report '1' or '0' to the page. Photo results
 * pass from onActivityResult through crop and upload to sendPhotoToJs. initPage must create the
 * WebView before initWebView configures it, because webView and currentOrderId are shared by all
 * these paths.
 */
package com.zalravia.universal.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.zalravia.common.bean.RefreshTokenDatas;
import com.zalravia.common.bean.db.UserInfoTab;
import com.zalravia.common.http.observable.HttpObservable;
import com.zalravia.common.util.WechatUtil;
import com.zalravia.library_model.bean.UserInfoData;
import com.zalravia.library_model.eventbus.EventPayStatus;
import com.zalravia.library_model.eventbus.EventRefreshUserInfo;
import com.zalravia.universal.R;
import com.zalravia.universal.dialog.CommonTransparentDialog;
import com.zalravia.universal.others.flipped.base.BaseActivity;
import com.zalravia.universal.others.flipped.bean.OrderInfoBean;
import com.zalravia.universal.others.flipped.bean.OrderInfoData;
import com.zalravia.universal.others.flipped.bean.PayData;
import com.zalravia.universal.others.flipped.bean.PayStatus;
import com.zalravia.universal.others.flipped.bean.WXOrderInfoBean;
import com.zalravia.universal.others.flipped.bean.WebLessonBean;
import com.zalravia.universal.others.flipped.bean.WebViewBean;
import com.zalravia.universal.others.flipped.bean.eventbus.EventJavascriptInterface;
import com.zalravia.universal.others.flipped.mvp.view.activity.RenrabexLoginActivity;
import com.zalravia.universal.others.flipped.mvp.view.activity.SysTrainCampActivity;
import com.zalravia.universal.ui.activity.CombineClassActivity;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import com.google.gson.JsonObject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

import unnamed.BitmapFileHelper;
import unnamed.SchedulerProvider;
import unnamed.ApiConfig;
import unnamed.AuthResult;
import unnamed.UserSession;
import unnamed.EventBusHelper;
import unnamed.FileUploader;
import unnamed.JsonUtils;
import unnamed.ShareCallback;
import unnamed.IntentExtras;
import unnamed.WebJsBridge;
import unnamed.MutedLog;
import unnamed.NetworkState;
import unnamed.PayResult;
import unnamed.PhotoPicker;
import unnamed.TencentApi;
import unnamed.ToastMaker;
import unnamed.ShareException;
import unnamed.UserSession2;

/**
 * Subclasses supply the WebView (createWebView), the name the bridge gets in page JavaScript
 * (getJsInterfaceName) and the handler for forwarded page actions (onJsMessage).
 */
public abstract class BaseWebViewActivity extends BaseActivity {
    /**
     * Assigned to the activity itself in initPage; it is null before that.
     */
    public Context appContext;
    /**
     * Set by handleOrderInfo from the server's order id and read by onMessageEvent to query that
     * order's status. Nothing here clears it, so a later EventPayStatus queries the last order
     * again.
     */
    public String currentOrderId;
    /**
     * Null until initPage stores createWebView()'s result. getWebView and initWebView throw while
     * it is null; callJsFunction and onLoginEvent use it directly.
     */
    public WebView webView = null;
    /**
     * Checked by hasPermissions and requested by requestPermissions.
     */
    public String[] requiredPermissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    @SuppressLint("HandlerLeak")
    public Handler payHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // what 1 is sent by doAliPay; what 2 expects an authorization result map.
            switch (msg.what) {
                case 1: {
                    // 支付宝支付结果
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // resultInfo is only logged.
                    String resultInfo = payResult.getResultInfo();

                    String resultStatus = payResult.getResultStatus();
                    MutedLog.INSTANCE.debug("resultInfo: " + resultInfo);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 向服务端查询订单支付状态
                        Long orderId = msg.getData().getLong("orderId");
                        JSONObject jSONObject = new JSONObject();
                        jSONObject.put("orderId", orderId);
                        MutedLog.INSTANCE.debug("orderId: " + orderId);
                        // An SDK success is not taken as final. The order is queried on the
                        // server, and that reply drives handlePayStatus and the page's
                        // getPayStatus callback. The failure branch only shows a toast and does
                        // not notify the page.
                        createWeChatOrderFrom(BaseWebViewActivity.this, jSONObject);
                    } else {
                        showToast6("支付失败");
                    }
                    break;
                }
                case 2: {
                    // 支付宝授权结果
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    // 判断resultStatus 为“9000”且result_code 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        showToast6("授权成功");
                    } else {
                        // 其他状态值则为授权失败
                        showToast6("授权失败");
                    }
                    break;
                }
            }
        }
    };
    /**
     * Passed to the share-result handling in onActivityResult's default branch; a cancelled share
     * is silent.
     */
    public ShareCallback shareListener = new ShareCallback() {
        @Override
        public void onError(ShareException error) {
            ToastMaker.makeText(BaseWebViewActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(Object response) {
            ToastMaker.makeText(BaseWebViewActivity.this, "分享完成", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
        }
    };

    /**
     * payV2 returns only after the payment UI finishes, so this runs on the worker thread from
     * payInBackground. The result map and orderId are then packed into a what-1 Message for
     * payHandler.
     */
    private void doAliPay(String payInfoString, Long orderId) {
        PayTask alipay = new PayTask(this);
        Map<String, String> result = alipay.payV2(payInfoString, true);
        Message msg = new Message();
        msg.what = 1;
        msg.obj = result;
        Bundle bundle = new Bundle();
        bundle.putLong("orderId", orderId);
        msg.setData(bundle);
        payHandler.sendMessage(msg);
    }

    /**
     * Null-safe, so callJsFunction can take a null callback, as callJs always passes.
     */
    public static void deliverValue(ValueCallback valueCallback, String value) {
        if (valueCallback != null) {
            valueCallback.onReceiveValue(value);
        }
    }

    /**
     * 发送照片至JS
     */
    public final void sendPhotoToJs(String path) {
        // Sends the path as the single string argument of h5Sdk.getPhotoFromAndroid, e.g.
        // javascript:h5Sdk.getPhotoFromAndroid('/p/a.jpg').
        callJs("getPhotoFromAndroid", path);
    }

    /** The page set-up, run from the base screen's initView. */
    @Override
    public void initView(Bundle savedInstanceState) {
        // All page set-up goes through initPage, which subclasses can override.
        initPage(savedInstanceState);
    }

    /**
     * The WebView must be created before initWebView, which throws on a null webView.
     * onCreateExtra is an empty final method here, so that call has no effect.
     */
    public void initPage(Bundle savedInstanceState) {
        appContext = this;
        webView = createWebView();
        onCreateExtra(savedInstanceState);
        registerWeChat();
        initWebView();
    }

    /**
     * Each forView callback gets the view with that id and fills its text and style: a bold 16sp
     * title, centered 12sp content, cancel text on the left button and confirm text on the right.
     * The instanceof checks skip views of another type. Callers attach click handlers and call
     * create().show().
     */
    public final CommonTransparentDialog.Builder createConfirmDialog(String title, String content, String confirm, String cancel) {
        return new CommonTransparentDialog.Builder(this)
                .addContentLayout(R.layout.dialog_message_confirm_v2)
                .forView(com.zalravia.kidcourse.R.id.tv_title, new CommonTransparentDialog.OnViewClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (view instanceof TextView) {
                            TextView tv = (TextView) view;
                            tv.setText(title);
                            tv.setTextColor(ContextCompat.getColor(BaseWebViewActivity.this, R.color.base_text_color_black_333));
                            tv.getPaint().setFakeBoldText(true);
                            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        }
                    }
                })
                .forView(R.id.tv_content, new CommonTransparentDialog.OnViewClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (view instanceof TextView) {
                            TextView tv = (TextView) view;
                            tv.setText(content);
                            tv.setGravity(Gravity.CENTER);
                            tv.setTextColor(ContextCompat.getColor(BaseWebViewActivity.this, R.color.base_text_color_black_333));
                            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        }
                    }
                })
                .forView(R.id.btn_left, new CommonTransparentDialog.OnViewClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (view instanceof Button) {
                            Button tv = (Button) view;
                            tv.setText(cancel);
                            tv.setTextColor(ContextCompat.getColor(BaseWebViewActivity.this, R.color.base_text_color_gray_c5c5));
                        }
                    }
                })
                .forView(R.id.btn_right, new CommonTransparentDialog.OnViewClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (view instanceof Button) {
                            Button tv = (Button) view;
                            tv.setText(confirm);
                            tv.setTextColor(ContextCompat.getColor(BaseWebViewActivity.this, R.color.colorSystematicTitle));
                        }
                    }
                })
                .setCancelable(true);
    }

    /**
     * URL HANDLE
     */
    public String resolveUrl(String jumpUrl, String title) {
        if (!TextUtils.isEmpty(jumpUrl) && !jumpUrl.contains("clientType")) {
            if (jumpUrl.contains("?")) {
                jumpUrl = jumpUrl + "&clientType=android";
            } else {
                jumpUrl = jumpUrl + "?clientType=android";
            }
        }
        // Going offline or passing an empty URL only shows a toast; the method still goes on and
        // returns the URL.
        if (NetworkState.INSTANCE.isNetworkOnline(this) && !TextUtils.isEmpty(jumpUrl)) {
            new StringBuilder().append("---> jumpUrl : ").append(jumpUrl);
        } else {
            showToast6("找不到页面");
        }
        // For these three titles the method returns an empty string whatever URL was passed. The
        // last two titles are app_name joined with a policy string, so all three must match the
        // resources exactly.
        if (TextUtils.equals(getString(R.string.login_xieyi), title)) {
            jumpUrl = "";
        }
        if (TextUtils.equals(getString(R.string.app_name) + getString(R.string.policydialog_user), title)) {
            jumpUrl = "";
        }
        if (TextUtils.equals(getString(R.string.app_name) + getString(R.string.policydialog_private), title)) {
            jumpUrl = "";
        }
        return jumpUrl;
    }

    /**
     * Fails fast instead of handing out a null WebView.
     */
    public WebView getWebView() {
        if (webView == null) {
            throw new RuntimeException("Target WebView is NullException...");
        }
        return webView;
    }

    /**
     * Starts the WeChat launcher activity by explicit component. ActivityNotFoundException, thrown
     * when the app is not installed, becomes a toast.
     */
    public final void openWeChat() {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast6("检查到您手机没有安装微信，请安装后使用该功能");
        }
    }

    /**
     * execute the aliPay payment
     */
    public final void payInBackground(String payInfoString, Long orderId) {
        // Starts a new unmanaged thread on every call; the outcome arrives only through
        // payHandler.
        Runnable payRunnable = () -> doAliPay(payInfoString, orderId);
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * execute the wechat payment
     */
    public final void payWithWeChat(WXOrderInfoBean wxOrderInfoBean) {
        // Copies the server's prepay fields into the request, fixes the package value to
        // "Sign=WXPay" and uses the server's sign as given. Nothing here waits for the outcome;
        // onMessageEvent reacts to EventPayStatus by querying currentOrderId.
        PayReq payReq = new PayReq();
        payReq.appId = wxOrderInfoBean.getAppid();
        payReq.packageValue = "Sign=WXPay";
        payReq.timeStamp = wxOrderInfoBean.getTimestamp();
        payReq.prepayId = wxOrderInfoBean.getPrepayid();
        payReq.partnerId = wxOrderInfoBean.getPartnerid();
        payReq.nonceStr = wxOrderInfoBean.getNoncestr();
        payReq.sign = wxOrderInfoBean.getSign();
        Map<String, String> signParamsMap = new TreeMap<>();
        signParamsMap.put("appid", payReq.appId);
        signParamsMap.put("partnerid", payReq.partnerId);
        signParamsMap.put("prepayid", payReq.prepayId);
        signParamsMap.put("noncestr", payReq.nonceStr);
        signParamsMap.put("timestamp", payReq.timeStamp);
        signParamsMap.put("package", payReq.packageValue);
        WechatUtil.INSTANCE.sendPayRequest(payReq);
    }

    /**
     * 判断用户是否已经拥有所需权限
     */
    public Boolean hasPermissions() {
        // EasyPermissions returns true only when every listed permission is granted.
        return EasyPermissions.hasPermissions(this, requiredPermissions);
    }

    /**
     * 初始化微信API
     */
    public final void registerWeChat() {
        // handleOrderInfo calls the same getter to check whether WeChat is installed.
        WechatUtil.INSTANCE.getOrInitWxApi();
    }

    /**
     * 初始化WebView关联数据
     */
    public final void initWebView() {
        // Throws if createWebView returned null.
        if (webView == null) {
            throw new RuntimeException("Target WebView is NullException...");
        }
        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage must be on for the page's h5Sdk calls and the bridge.
        // Compatibility mode lets HTTPS pages load some HTTP sub-resources.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // An object added with addJavascriptInterface is visible to page JavaScript only from the
        // next page load. Calls made through it reach this activity as EventJavascriptInterface
        // events handled in onJsCallEvent.
        webView.addJavascriptInterface(new WebJsBridge(this), getJsInterfaceName());
    }

    /**
     * Builds a javascript: URL calling h5Sdk.<method>. With no params the result is h5Sdk.m().
     * Otherwise all params become one quoted argument: callJs("getPayStatus", "1") gives
     * javascript:h5Sdk.getPayStatus('1'). The method name is inserted without escaping, and a
     * non-null callback gets the evaluation result.
     */
    public void callJsFunction(String method, ValueCallback<String> valueCallback, String... params) {
        StringBuilder builder = new StringBuilder();
        builder.append("javascript:h5Sdk.");
        builder.append(method);
        // params is null only when a caller passes an explicit null array.
        if (params == null || params.length == 0) {
            builder.append("()");
        } else {
            builder.append("('");
            // TextUtils.concat joins with no separator, so ("a", "b") reaches JS as the single
            // argument 'ab'.
            String args = String.valueOf(TextUtils.concat(params));
            // 转义参数，避免跳出JS字符串字面量
            builder.append(args.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r"));
            builder.append("')");
        }
        String url = builder.toString();
        // evaluateJavascript must be called on the UI thread, which holds for the main-thread
        // event handlers here.
        webView.evaluateJavascript(url, s -> deliverValue(valueCallback, s));
    }

    /**
     * Fire-and-forget form used for every page reply in this class.
     */
    public void callJs(String method, String... params) {
        callJsFunction(method, null, params);
    }

    /**
     * Copies the group number to the clipboard before launching, so the user keeps it if no app
     * handles the link. The sign is appended to the fixed deep-link URI without further encoding.
     */
    public final void joinQQGroup(String qqGroup, String sign) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + sign));
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("text", qqGroup));
        showToast6("已复制群号至粘贴板");
        try {
            // Any launch failure is caught and turned into a toast.
            startActivity(intent);
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            showToast6("未安装手Q或安装的版本不支持");
        }
    }

    /**
     * 强制重新登录
     */
    public final void forceRelogin() {
        // Login data is cleared before the login screen opens. CLEAR_TOP with SINGLE_TOP reuses an
        // existing login instance in the task and finishes the activities above it.
        UserSession.CurrentUser.clearLoginInfo();
        Intent intent = new Intent(this, RenrabexLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        showToast6("请重新登录");
    }

    public final void createOrder(JSONObject jSONObject) {
        // Posts the order JSON (goodsNo, optional goodsType, payType) to the trade-create URL. A
        // non-ok status or an empty payload ends here without a toast; a request error shows one.
        setResources(HttpObservable.postStringObservable(ApiConfig.UserInfoHolder.getInstance().getTradeCreateUrl(), jSONObject, this).observeOn(SchedulerProvider.getInstance()).subscribe(result -> {
            if (result.status == result.ok && !TextUtils.isEmpty((CharSequence) result.datas)) {
                OrderInfoData orderInfoData = JsonUtils.parseObject((String) result.datas, OrderInfoData.class);
                if (orderInfoData != null) {
                    String payType = jSONObject.getString("payType");
                    OrderInfoBean orderResult = orderInfoData.getOrderResult();
                    if (orderResult != null) {
                        // handleOrderInfo chooses the payment channel from orderResult's payType,
                        // so the request's payType is copied there; e.g. "1" selects Alipay.
                        orderResult.setPayType(payType);
                    }
                    handleOrderInfo(orderInfoData);
                } else {
                    showToast6("下单失败");
                }
            }
        }, throwable -> {
            showToast6("下单失败");
        }));
    }

    public final void createWeChatOrder(JSONObject jSONObject) {
        // Posts {orderId} to the query-order URL. Both the Alipay path (payHandler) and the WeChat
        // path (onMessageEvent) use it. A parsed PayData goes to handlePayStatus; every failure
        // only shows a toast and does not call the page.
        setResources(HttpObservable.postStringObservable(ApiConfig.UserInfoHolder.getInstance().getQueryOrderUrl(), jSONObject, this).observeOn(SchedulerProvider.getInstance()).subscribe(result -> {
            if (result.status == result.ok && !TextUtils.isEmpty((CharSequence) result.datas)) {
                PayData payData = JsonUtils.parseObject((String) result.datas, PayData.class);
                if (payData != null) {
                    handlePayStatus(payData);
                } else {
                    showToast6("操作失败");
                }
            } else {
                showToast6("操作失败");
            }
        }, throwable -> {
            showToast6("操作失败");
        }));
    }

    /**
     * 刷新TOKEN
     */
    public final void refreshAccessToken(final String method) {
        // Reads the stored refresh token; the cached UserInfoTab must exist. method is the JS
        // function name supplied by the page, and it is called back either way.
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("refreshToken", UserSession.CurrentUser.getUserInfoTab().getRefreshToken());
        setResources(HttpObservable.postStringObservable(ApiConfig.UserInfoHolder.getInstance().getRefreshTokenUrl(), jSONObject, this).observeOn(SchedulerProvider.getInstance()).subscribe(result -> {
            if (result.status == result.ok && !TextUtils.isEmpty((CharSequence) result.datas)) {
                RefreshTokenDatas refreshTokenDatas = JsonUtils.parseObject((String) result.datas, RefreshTokenDatas.class);
                UserSession userSession = UserSession.CurrentUser;
                UserInfoTab userInfoTab;
                userInfoTab = userSession.getUserInfoTab();
                // Only the access token and its expiry are replaced and saved; the rest of the
                // stored tab is kept.
                userInfoTab.setAccessToken(refreshTokenDatas.getAccessToken());
                userInfoTab.setExpiresSecond(refreshTokenDatas.getExpiresSecond());
                userSession.updateUserInfoTab(userInfoTab);

                // 刷新成功后，将Token回传给调用方
                callJs(method, userInfoTab.getAccessToken());
            } else {
                // 刷新失败
                callJs(method, "net_error");
            }
        }, throwable -> {
            // 刷新失败
            callJs(method, "net_error");
        }));
    }

    /**
     * 刷新用户详情
     */
    public final void refreshUserInfo() {
        JSONObject jSONObject = new JSONObject();
        // Posts an empty body to the user-info URL. Only the VIP flag and deadline are merged into
        // the cached user, and nothing is saved if either the parse or the cached user is null. A
        // non-ok reply or request error forces a re-login.
        setResources(HttpObservable.postStringObservable(ApiConfig.UserInfoHolder.getInstance().getUserInfoUrl(), jSONObject, this).observeOn(SchedulerProvider.getInstance()).subscribe(result -> {
            if (result.status == result.ok && !TextUtils.isEmpty((CharSequence) result.datas)) {
                UserInfoData userInfoData = JsonUtils.parseObject((String) result.datas, UserInfoData.class);
                UserInfoData userInfoDataTemp = UserSession.CurrentUser.getUserInfo();
                if (userInfoData != null && userInfoDataTemp != null) {
                    // 保存会员状态及截止时间
                    userInfoDataTemp.setVipFlag(userInfoData.getVipFlag());
                    userInfoDataTemp.setVipDeadline(userInfoData.getVipDeadline());
                    UserSession2.INSTANCE.updateUserInfo(userInfoDataTemp);
                }
            } else {
                forceRelogin();
            }
        }, throwable -> {
            forceRelogin();
        }));
    }

    /**
     * UP LOAD FILE
     */
    public final void uploadFile(File file) {
        // A non-null upload result passes its server path to the page through sendPhotoToJs.
        setResources(FileUploader.upload(ApiConfig.UserInfoHolder.getInstance().getPublicImageUploadUrl(), file, this).observeOn(SchedulerProvider.getInstance()).subscribe(result -> {
            if (result != null) {
                sendPhotoToJs(result.getPath());
            } else {
                showToast6("上传失败");
            }
        }, throwable -> {
            showToast6("上传失败");
        }));
    }

    /**
     * 请求所需权限
     */
    public void requestPermissions() {
        // Uses the platform's Activity.requestPermissions with request code 123.
        requestPermissions(requiredPermissions, 123);
    }

    /**
     * 显示领取奖励弹框
     */
    public final void showReceiveAwardDialog() {
        // The left button only dismisses; the right one dismisses and then opens WeChat.
        createConfirmDialog("已复制老师微信号", "         咨询你的班主任领取哦，仅限训练营期间享有         ", "前往微信", "稍后再去")
                .setOnClickListener(R.id.btn_left, new CommonTransparentDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(CommonTransparentDialog dialog, View view) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                })
                .setOnClickListener(R.id.btn_right, new CommonTransparentDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(CommonTransparentDialog dialog, View view) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        openWeChatFrom(BaseWebViewActivity.this);
                    }
                })
                .create()
                .show();
    }

    /**
     * 显示添加微信对话框
     */
    public final void showAddTeacherWechatDialog() {
        // Same button behaviour as showReceiveAwardDialog, with different text.
        createConfirmDialog("已复制老师微信号", "马上前往微信添加班主任微信，领取【配套资料】及辅导", "现在就去", "先看课程")
                .setOnClickListener(R.id.btn_left, new CommonTransparentDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(CommonTransparentDialog dialog, View view) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                })
                .setOnClickListener(R.id.btn_right, new CommonTransparentDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(CommonTransparentDialog dialog, View view) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        openWeChatFrom(BaseWebViewActivity.this);
                    }
                })
                .create()
                .show();
    }

    /**
     * Every toast in this class goes through this public, non-final method, so a subclass can
     * reroute them all.
     */
    public void showToast6(String msg) {
        showToast(msg);
    }

    /**
     * A tradeStatusCode of 4 is the only value treated as paid. That branch refreshes the user
     * info and sends '1' to h5Sdk.getPayStatus; a null PayData or any other code sends '0'. The
     * null check comes before the comparison so a null Integer is never unboxed.
     */
    public final void handlePayStatus(PayData payData) {
        if (payData != null) {
            if (payData.getTradeStatusCode() != null && payData.getTradeStatusCode() == 4) {
                showToast6("支付成功");
                refreshUserInfo();
                this.callJs("getPayStatus", new String[]{"1"});
            } else {
                showToast6("支付失败，如有疑问请去意见反馈");
                this.callJs("getPayStatus", new String[]{"0"});
            }
        } else {
            showToast6("支付失败，如有疑问请去意见反馈");
            this.callJs("getPayStatus", new String[]{"0"});
        }
    }

    /**
     * 按订单的支付类型调起支付：1 为支付宝，2 为微信
     */
    public final void handleOrderInfo(OrderInfoData orderData) {
        // The order id is stored before paying so onMessageEvent can query it later. A payType of
        // "1" sends the Alipay prepay string, "2" sends the WeChat prepay map, and any other value
        // does nothing.
        currentOrderId = orderData.getOrderId().toString();
        if (TextUtils.equals("1", orderData.getOrderResult().getPayType())) {
            payInBackground(orderData.getOrderResult().getPrepayStr(), orderData.getOrderId());
        } else if (TextUtils.equals("2", orderData.getOrderResult().getPayType())) {
            // 检查手机是否安装微信
            if (!WechatUtil.INSTANCE.getOrInitWxApi().isWXAppInstalled()) {
                showToast6("没有安装微信");
            } else {
                payWithWeChat(orderData.getOrderResult().getPrepayMap());
            }
        }
    }

    /**
     * 显示去意已决
     */
    public void showDiscardDialog() {
        // createConfirmDialog puts the cancel text on the left button, so the left button leaves
        // the screen via finish(). The right button only dismisses.
        createConfirmDialog("去意已决？", "现在报名，还有学习讲义、学习礼包赠送～", "继续报名", "忍痛离开")
                .setOnClickListener(R.id.btn_left, new CommonTransparentDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(CommonTransparentDialog dialog, View view) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        finish();
                    }
                })
                .setOnClickListener(R.id.btn_right, new CommonTransparentDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(CommonTransparentDialog dialog, View view) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                })
                .create()
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera, album and crop results use request codes 6000, 6001 and 6002. Any other code
        // goes to the share-result handling.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 6000: {
                // 拍照返回
                if (resultCode == RESULT_CANCELED) {
                    showToast6("您取消了拍照");
                    return;
                }
                MutedLog.INSTANCE.debug("OPEN_CAMERA_REQUEST: " + PhotoPicker.INSTANCE.getCaptureUri().toString());
                // The camera branch crops the URI PhotoPicker stored for the capture, not the
                // returned Intent.
                PhotoPicker.INSTANCE.cropImage(PhotoPicker.INSTANCE.getCaptureUri(), true, this);
                break;
            }
            case 6001: {
                // 相册返回
                if (resultCode != RESULT_CANCELED && data != null) {
                    MutedLog.INSTANCE.debug("OPEN_ALBUM_REQUEST: " + data.getData().toString());
                    // The album branch crops the URI the picker returned in data.
                    PhotoPicker.INSTANCE.cropImage(data.getData(), true, this);
                    break;
                }
                showToast6("您取消了图片选择");
                return;
            }
            case 6002: {
                // 裁剪返回
                if (resultCode != RESULT_CANCELED && data != null) {
                    Bundle extras = data.getExtras();
                    // The cropped image comes back as a Bitmap in the "data" extra. It is saved to
                    // a file and uploaded, and the upload's server path then reaches the page
                    // through sendPhotoToJs.
                    Bitmap bitmap = extras.getParcelable("data");
                    if (bitmap != null) {
                        File file = BitmapFileHelper.saveBitmapToFile(bitmap, this);
                        this.uploadFile(file);
                    } else {
                        showToast6("获取图片失败");
                    }
                    break;
                }
                showToast6("您取消了图片上传");
                return;
            }
            default:
                // Every other request code is passed to the share callback handling first; the
                // listed code pairs are also passed to handleResultData.
                TencentApi.onActivityResultData(requestCode, resultCode, data, shareListener);
                // QQ分享结果回调
                if (requestCode == 10100 && (resultCode == 10103 || resultCode == 10104 || resultCode == 11103)) {
                    TencentApi.handleResultData(data, shareListener);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJsCallEvent(EventJavascriptInterface eventJavascriptInterface) {
        // Runs on the main thread, so UI and WebView calls are allowed. A null or empty method is
        // ignored. Cases that need a payload stop at a null message, and payloads of the wrong
        // type are ignored silently.
        String method = eventJavascriptInterface.getMethod();
        if (method != null && !TextUtils.isEmpty(method)) {
            Object message = eventJavascriptInterface.getMessage();
            switch (method) {
                case "doUserLogin":
                    startActivity(new Intent(this, RenrabexLoginActivity.class));
                    break;
                case "setNavbarColor":
                    if (isMessageNull(message)) {
                        return;
                    }
                    // This is the only action forwarded to the subclass's onJsMessage.
                    onJsMessage("setNavbarColor", message);
                    break;
                case "refreshToken":
                    if (isMessageNull(message)) {
                        return;
                    }
                    if (message instanceof String) {
                        // The string is the JS callback name that refreshAccessToken replies to.
                        refreshAccessToken((String) message);
                    }
                    break;
                case "pay":
                    if (isMessageNull(message)) {
                        return;
                    }
                    if (message instanceof WebViewBean) {
                        WebViewBean data = (WebViewBean) message;
                        JSONObject jSONObject = new JSONObject();
                        jSONObject.put("goodsNo", data.getProductId());
                        // goodsType is added only when a payType string is present. "aliPay" maps
                        // to payType "1" and "weChatPay" to "2"; any other value shows a toast and
                        // creates no order.
                        if (!TextUtils.isEmpty(data.getPayType())) {
                            jSONObject.put("goodsType", data.getGoodsType());
                        }
                        if (TextUtils.equals("aliPay", data.getPayType())) {
                            jSONObject.put("payType", "1");
                            createOrder(jSONObject);
                        } else if (TextUtils.equals("weChatPay", data.getPayType())) {
                            jSONObject.put("payType", "2");
                            createOrder(jSONObject);
                        } else {
                            showToast6("支付类型错误");
                        }
                    }
                    break;
                case "goToLesson": {
                    if (isMessageNull(message)) {
                        return;
                    }
                    UserInfoData userInfoData = UserSession.CurrentUser.getUserInfo();
                    // A user whose new-user flag is 1 is left on the page and nothing happens.
                    if (userInfoData != null && userInfoData.getNewUserFlag() != null && userInfoData.getNewUserFlag() == 1) {
                        return;
                    }
                    if (message instanceof WebLessonBean) {
                        WebLessonBean lessonBean = (WebLessonBean) message;
                        Intent intent;
                        // A comboFlag of "1" opens CombineClassActivity and anything else opens
                        // SysTrainCampActivity. The term id is passed along, and this screen
                        // finishes so Back does not return to the page.
                        if (TextUtils.equals("1", lessonBean.getComboFlag())) {
                            intent = new Intent(this, CombineClassActivity.class);
                        } else {
                            intent = new Intent(this, SysTrainCampActivity.class);
                        }
                        intent.putExtra(IntentExtras.getTermIdKey(), lessonBean.getTermId());
                        startActivity(intent);
                        finish();
                    }
                    break;
                }
                case "joinQQGroup":
                    // 加入Q群
                    if (isMessageNull(message)) {
                        return;
                    }
                    if (message instanceof String) {
                        // The message is a JSON string whose "qq" and "sign" fields feed
                        // joinQQGroup.
                        JsonObject jsonObject = JsonUtils.parseJsonObject((String) message);
                        joinQQGroup(JsonUtils.getString(jsonObject, "qq"), JsonUtils.getString(jsonObject, "sign"));
                    }
                    break;
                case "addTeacherWechat":
                    // 复制老师微信，添加老师微信
                    showAddTeacherWechatDialog();
                    break;
                case "sendPayState":
                    // 支付交易状态变更通知
                    if (isMessageNull(message)) {
                        return;
                    }
                    // payStatus is compared as text, so a numeric 1 and the string "1" both
                    // trigger a user-info refresh event.
                    if (message instanceof PayStatus && TextUtils.equals("1", String.valueOf(((PayStatus) message).getPayStatus()))) {
                        EventBusHelper.getInstance().post(new EventRefreshUserInfo());
                    }
                    break;
                case "showReceiveAward":
                    // 领取奖励
                    showReceiveAwardDialog();
                    break;
                default:
                    break;
            }
        }
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING)
    public void onLoginEvent(EventRefreshUserInfo eventRefreshUserInfo) {
        if (eventRefreshUserInfo != null) {
            new StringBuilder().append("").append(eventRefreshUserInfo.getWebRefresh());
            if (eventRefreshUserInfo.getWebRefresh() != null && eventRefreshUserInfo.getWebRefresh()) {
                webView.reload();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventPayStatus eventPayStatus) {
        // The status is queried only after handleOrderInfo has stored an order id in this
        // activity.
        if (!TextUtils.isEmpty(currentOrderId)) {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("orderId", currentOrderId);
            createWeChatOrder(jSONObject);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Static helper used from the anonymous dialog listeners and from payHandler.
     */
    public static void openWeChatFrom(BaseWebViewActivity activity) {
        activity.openWeChat();
    }

    /**
     * Static helper that payHandler calls after an Alipay success.
     */
    public static void createWeChatOrderFrom(BaseWebViewActivity activity, JSONObject jSONObject) {
        activity.createWeChatOrder(jSONObject);
    }

    /**
     * The name under which the WebJsBridge appears in page JavaScript.
     */
    public abstract String getJsInterfaceName();

    @Override
    public boolean useEventBus() {
        return true;
    }

    /**
     * Final and empty, so subclasses cannot override it and the call in initPage has no effect.
     */
    public final void onCreateExtra(Bundle savedInstanceState) {
    }

    /**
     * Called once, from initPage; returning null makes initWebView throw.
     */
    public abstract WebView createWebView();

    public final boolean isMessageNull(Object message) {
        return message == null;
    }

    /**
     * Receives only setNavbarColor actions, and only with a non-null message.
     */
    public abstract void onJsMessage(String action, Object message);
}
