/*
 * Shows a course's introduction page in a WebView and lets that page start a trial, a WeChat
 * binding or a purchase through a JavaScript bridge. onCreateView injects the views, subscribes to
 * WeChat and login-status events, then builds the page URL from the course argument and the stored
 * user id. Bridge calls run their work on the UI thread. The bind call either opens login or sends
 * a WeChat auth request, whose WxEvent result bindWechat posts to the user-update endpoint. A
 * login status of 1 reloads the page, and pay either opens login or a purchase page built from
 * payParams.
 */
package com.zalravia.universal.ui.fragment.course;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.zalravia.common.util.WechatUtil;
import com.zalravia.common.util.rx.event.WxEvent;
import com.zalravia.library_model.renrabex_entity.CourseListEntity;
import com.zalravia.library_model.renrabex_entity.UserEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseFragment;
import com.zalravia.universal.base.BaseUI;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import rx.functions.Action1;
import unnamed.ToastUtil;
import unnamed.Rx1SchedulerProvider;
import unnamed.IntRangeEvent;
import unnamed.CourseHelper;
import unnamed.JsonParser;
import unnamed.UserDaoProvider;
import unnamed.UserDataEvent;
import unnamed.LoginLauncher;
import unnamed.EventBus;
import unnamed.SubscriptionManager;
import rx.Subscription;
import unnamed.ApiUrl;
import unnamed.ApiConfig;
import unnamed.RouteNavigator;
import unnamed.LoginStatusEvent;
import unnamed.HttpHelper;

/**
 * The xUtils injector fills the ViewInject fields in onCreateView, so webView is null before that
 * call.
 */
@ContentView(R.layout.fragment_course_detail_introduce)
public class CourseDetailIntroduceFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.webview)
    public WebView webView;

    /**
     * Set to the host activity in onCreateView, and used for starting login and showing toasts.
     */
    public Context context;
    /**
     * Only registerWxApp assigns this, so sendWxLogin relies on bind() calling registerWxApp
     * first.
     */
    public IWXAPI wxApi;
    /**
     * Kept so that registerEvents can drop an earlier subscription before subscribing again, and
     * so that onDestroy can release both.
     */
    public Subscription wxSubscription;
    public Subscription loginSubscription;
    /**
     * Read from the "Key_Entity" argument. When that argument is absent, initWebView closes the
     * activity.
     */
    public CourseListEntity.DatasBean course;
    /** What the purchase is for: the course prefix, set once the course is known. */
    public String payParams;

    /**
     * Methods the loaded page calls through the "elrivio" JavaScript object.
     */
    public class JsBridge {
        /**
         * JavaScript interface methods run on a WebView background thread, so each bridge method
         * posts its work to the view's UI thread. This one posts an IntRangeEvent carrying 1 to
         * the event bus.
         */
        @JavascriptInterface
        public void tryout() {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new IntRangeEvent(1));
                }
            });

        }

        /**
         * Without a stored user the login screen opens. Otherwise the WeChat API is fetched before
         * the auth request, because sendWxLogin sends through wxApi.
         */
        @JavascriptInterface
        public void bind() {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    UserEntity.DatasBean bean = UserDaoProvider.getInstance().getUserDao().getUser();
                    if (bean == null) {
                        LoginLauncher.start(context);
                    } else {
                        registerWxApp();
                        sendWxLogin();
                    }
                }
            });
        }

        /**
         * handleBuy runs first, so the toast naming the course appears alongside either the login
         * screen or the purchase page. The toast shows only when CourseHelper reports the course
         * prefix as not unique.
         */
        @JavascriptInterface
        public void pay() {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    handleBuy();
                    if (!CourseHelper.getInstance().isUniquePrefix(course)) {
                        ToastUtil.show(context, "课程_" + course.getTitle() + "_购买");
                    }
                }
            });
        }


    }


    /**
     * Also runs again after a login event with status 1, so the page reloads with the new user id
     * in its URL.
     */
    public final void initWebView() {
        course = getArguments().getParcelable("Key_Entity");
        if (course == null) {
            getActivity().finish();
            return;
        }
        payParams = course.getPrefix();
        // Key_Is_Help picks the help page over the detail page. Both get the same query, so a user
        // id "42" with prefix "abc" appends "&user_id=42&course_prefix=abc".
        boolean isHelp = getArguments().getBoolean("Key_Is_Help", false);
        // The bridge needs JavaScript. Compatibility mode lets a secure page load some insecure
        // resources.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        JsBridge jsBridge = new JsBridge();
        // The page reaches JsBridge as window.elrivio.
        webView.addJavascriptInterface(jsBridge, "elrivio");

        UserEntity.DatasBean bean = UserDaoProvider.getInstance().getUserDao().getUser();
        // With no stored user the id stays empty, so the URL carries "user_id=" with no value.
        String userId = "";
        if (bean != null) {
            userId = bean.getId();

        }

        String url = isHelp ? ApiUrl.getInstance().getCourseHelpPageUrl() + "&user_id="
                + userId + "&course_prefix=" + course.getPrefix() :
                ApiUrl.getInstance().getCourseDetailPageUrl() + "&user_id="
                        + userId + "&course_prefix=" + course.getPrefix();


        // A plain WebViewClient keeps link navigation inside this WebView rather than passing it
        // to an external browser.
        WebViewClient client = new WebViewClient();
        webView.setWebViewClient(client);
        webView.loadUrl(url);
    }

    /**
     * Unsubscribing first keeps repeated calls from adding duplicate listeners. Events are
     * observed on the scheduler from Rx1SchedulerProvider.
     */
    public final void registerEvents() {
        SubscriptionManager.unsubscribe(wxSubscription);
        wxSubscription = EventBus.getDefault().toObservable(WxEvent.class)
                .observeOn(Rx1SchedulerProvider.getScheduler())
                .subscribe(new Action1<WxEvent>() {
                    @Override
                    public void call(WxEvent event) {
                        bindWechat(true, event);
                    }
                });
        SubscriptionManager.add(wxSubscription);

        SubscriptionManager.unsubscribe(loginSubscription);
        loginSubscription = EventBus.getDefault().toObservable(LoginStatusEvent.class)
                .observeOn(Rx1SchedulerProvider.getScheduler())
                .subscribe(new Action1<LoginStatusEvent>() {
                    @Override
                    public void call(LoginStatusEvent loginEvent) {
                        // Only status 1 reloads the page; other statuses are ignored.
                        if (loginEvent.getStatus() == 1) {
                            initWebView();
                        }

                    }
                });
        SubscriptionManager.add(loginSubscription);
    }

    public final void registerWxApp() {
        wxApi = WechatUtil.INSTANCE.getOrInitWxApi();

    }

    /**
     * Takes profile fields from the WxEvent delivered after the auth request and posts them with
     * the stored user id. It returns without a request when no user is stored, and this class only
     * ever passes isBind as true.
     */
    public final void bindWechat(final boolean isBind, final WxEvent event) {
        UserEntity.DatasBean bean = UserDaoProvider.getInstance().getUserDao().getUser();
        if (bean == null) {
            return;
        }
        String url = ApiUrl.getInstance().getUpdateUsersUrl();
        RequestParams params = new RequestParams(url);
        params.addHeader("Accept", "application/json");
        params.addParameter("weixin_unionid", event.getTime());
        params.addParameter("weixin_openid", event.getExtra());
        params.addParameter("weixin_name", event.getCode());
        // The avatar is sent only when the stored profile has none. Gender is sent only when
        // binding and the stored profile has none, so existing values are kept.
        if (TextUtils.isEmpty(bean.getHeadPortrait())) {
            params.addParameter("headPortrait", event.getMessage());
        }
        if (isBind && TextUtils.isEmpty(bean.getGender()))
            params.addParameter("gender", event.getType() + "");

        params.addParameter("usersid", bean.getId());
        HttpHelper.getInstance().post2(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JsonParser parser = new JsonParser();
                BaseUI.showDefaultTag(result);
                UserEntity entity = parser.parse(result, UserEntity.class);
                // On 1001 the stored user is replaced and a UserDataEvent is posted so that
                // listeners can refresh. Any other status shows the server's message instead.
                if (entity.getStatus() == 1001) {
                    UserDaoProvider.getInstance().getUserDao().saveUser(entity.getDatas());
                    EventBus.getDefault().post(new UserDataEvent(entity.getDatas()));
                    if (isBind)
                        showToast3("绑定成功");
                    else
                        showToast3("解绑绑定");
                } else {
                    showToast3(entity.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Login comes first when no user is stored; the purchase page opens only for a stored user.
     */
    public final void handleBuy() {

        UserEntity.DatasBean bean = UserDaoProvider.getInstance().getUserDao().getUser();
        if (bean == null) {
            LoginLauncher.start(context);
        } else {
            startPay(payParams);
        }
    }

    /** Opens the purchase page for the course; paying happens on that page. */
    private void startPay(String coursePrefix) {
        // The prefix is appended as the only query, so prefix "abc" yields the purchase URL plus
        // "?course_prefix=abc", titled with the course title.
        RouteNavigator.openWebWithTitle(ApiConfig.UserInfoHolder.getInstance().getVipPurchaseUrl() + "?course_prefix=" + coursePrefix, course.getTitle());
    }

    public void sendWxLogin() {
        // The install check uses getOrInitWxApi, so it works even before registerWxApp, but the
        // request itself goes through wxApi.
        if (!WechatUtil.INSTANCE.getOrInitWxApi().isWXAppInstalled()) {
            showToast3("您还未安装微信客户端");
            return;
        }
        final SendAuth.Req req = new SendAuth.Req();
        // This scope asks WeChat for the user's profile, whose fields later come back in the
        // WxEvent.
        req.scope = "snsapi_userinfo";
        wxApi.sendReq(req);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are injected before initWebView touches webView. registerEvents runs first so that
        // no login event is missed during loading.
        View view = x.view().inject(this, inflater, container);
        context = getActivity();
        registerEvents();
        initWebView();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing both subscriptions stops events from reaching this fragment after it is
        // destroyed.
        SubscriptionManager.unsubscribe(loginSubscription);
        SubscriptionManager.unsubscribe(wxSubscription);
    }

    @Override
    public void onClick(View v) {

    }
}
