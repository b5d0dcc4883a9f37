/*
 * Collects a user's correction for a shown English/Chinese text pair and posts it to a server.
 * onCreate wires the title-bar clicks, then copies intent extras into public fields and the two
 * text views. A tap on the right title button checks the edit box and calls submitCorrection,
 * which builds the request from those fields. questionOrderId picks the request shape: zero sends
 * a line-prefixed content string, while any other value sends the raw input plus that id.
 */
package com.zalravia.universal.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalravia.library_model.renrabex_entity.UserEntity;
import com.zalravia.universal.base.BaseUI;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import unnamed.AppInfo;
import unnamed.ApiUrl;
import unnamed.HttpHelper;
import unnamed.JsonParser;
import unnamed.UserDaoProvider;

@ContentView(com.zalravia.universal.R.layout.activity_error_correction)
public class ErrorCorrectionActivity extends BaseUI implements View.OnClickListener {

    @ViewInject(com.zhujiayi.lanrenenglish.R.id.rl_title_left)
    public RelativeLayout rlTitleLeft;
    @ViewInject(com.zalravia.kidcourse.R.id.tv_title)
    public TextView tvTitle;

    @ViewInject(com.zalravia.common.R.id.tv_english)
    public TextView tvEnglish;
    @ViewInject(com.zalravia.common.R.id.tv_chinese)
    public TextView tvChinese;
    @ViewInject(com.zalravia.universal.R.id.edt_write)
    public EditText edtWrite;

    @ViewInject(com.zhujiayi.lanrenenglish.R.id.rl_title_right)
    public RelativeLayout rlTitleRight;

    /**
     * Filled by readExtras from intent extras and sent unchanged; it stays null when the extra is
     * absent.
     */
    public String filePrefix;
    public String fileName;
    public String englishText;
    public String chineseText;
    /**
     * Line number from "Key_Position", defaulting to 0; used only in the content prefix when
     * questionOrderId is 0.
     */
    public int position;

    public final void submitCorrection() {

        String url = ApiUrl.getInstance().getSubmitErrorDataUrl();
        RequestParams requestParams = new RequestParams(url);
        requestParams.addHeader("Accept", "application/json");
        requestParams.addParameter("filename", fileName);
        requestParams.addParameter("prefix", filePrefix);
        requestParams.addParameter("os", "android");
        UserEntity.DatasBean userBean = UserDaoProvider.getInstance().getUserDao().getUser();
        // The user id and mobile are added only when a stored user exists; without one the request
        // is sent without them.
        if (userBean != null) {
            requestParams.addParameter("usersid", userBean.getId());
            requestParams.addParameter("mobile_info", userBean.getMobile()+"");
        }
        requestParams.addParameter("app_id", AppInfo.getAppId(this));
        requestParams.addParameter("build", AppInfo.getVersionCode(this));
        requestParams.addParameter("mobile_version", Build.MODEL);
        String content;
        if (questionOrderId == 0) {
            // English text is preferred, and Chinese is used only when English is null or empty.
            // Example: position 3, English "Hello", typed "Hi" gives the content "第3行:Hello
            // \n纠错:Hi".
            String text = !TextUtils.isEmpty(englishText) ? englishText : chineseText;
            content = "第" + position + "行:" + text + " \n纠错:" + edtWrite.getText().toString();
        } else {
            // With an order id, the content carries only the typed text, and the id goes in its
            // own parameter as a string.
            content = edtWrite.getText().toString();
            requestParams.addParameter("question_order_id", questionOrderId+"");
        }
        requestParams.addParameter("content", content);
        HttpHelper.getInstance().post2(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JsonParser jsonParser = new JsonParser();
                BaseUI.showDefaultTag(result);
                // The response is parsed into UserEntity only to read its status; 1001 is the only
                // status handled as success.
                if (jsonParser.fromJson(result, UserEntity.class).getStatus() == 1001) {
                    // 成功
                    showToast5("提交成功 我们会尽快处理");
                    // tvChinese serves only as the view that posts the 500 ms delayed finish, so
                    // the screen closes shortly after the toast appears.
                    tvChinese.postDelayed(() -> finishPage(), 500L);
                } else {
                    // 失败
                    showToast5("发送失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Request or callback errors show the same failure toast as a non-1001 status.
                showToast5("发送失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            private void finishPage() {
                finish();
            }
        });
    }

    public final void readExtras() {
        tvTitle.setText(getString(com.zalravia.universal.R.string.elrivio_error_correction));

        filePrefix = getIntent().getStringExtra("Key_Prefix");
        fileName = getIntent().getStringExtra("key_FileName");
        // Missing int extras default to 0, so a missing order id selects the line-prefixed content
        // format.
        position = getIntent().getIntExtra("Key_Position", 0);
        englishText = getIntent().getStringExtra("key_English");
        chineseText = getIntent().getStringExtra("key_Chinese");
        questionOrderId = getIntent().getIntExtra("Key_Question_OrderID", 0);


        // Each text view is hidden when its text is null or empty.
        if (!TextUtils.isEmpty(englishText)) {
            tvEnglish.setText(englishText);
        } else {
            tvEnglish.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(chineseText)) {
            tvChinese.setText(chineseText);
        } else {
            tvChinese.setVisibility(View.GONE);
        }
    }

    public final void initView() {

    }

    public final void bindClickListeners() {
        rlTitleLeft.setOnClickListener(this);
        rlTitleRight.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        bindClickListeners();
        // readExtras runs last and fills the fields that submitCorrection reads.
        readExtras();
    }

    /**
     * Zero, the default, means no question order; set in readExtras and read by submitCorrection.
     */
    public int questionOrderId;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.zhujiayi.lanrenenglish.R.id.rl_title_left) {
            finish();
        } else if (id == com.zhujiayi.lanrenenglish.R.id.rl_title_right) {
            // Empty input blocks submission and shows a notice instead; text of only spaces is not
            // empty and is sent.
            if (TextUtils.isEmpty(edtWrite.getText().toString())) {
                showToast5(getString(com.zalravia.universal.R.string.elrivio_error_correction_notcie));
            } else {
                submitCorrection();
            }
        }
    }
}
