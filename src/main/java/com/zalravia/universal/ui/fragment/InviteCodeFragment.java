/*
 * Collects a nickname, optional invite code and optional new avatar for the hosting label-choosing
 * activity, prefilled from the current session user. Clicking the head view checks camera and
 * storage permissions, then opens a portrait dialog whose chosen file is uploaded, and the head
 * view is reloaded with the returned path. Clicking complete requires a nickname, finishes at once
 * when no invite code is entered, and otherwise posts the code and finishes only on a successful
 * response. Each request shows the activity's loading indicator, observes on the main thread, and
 * dismisses the indicator in both its success and error handler.
 */
package com.zalravia.universal.ui.fragment;

import unnamed.PermissionUtilsKt;
import java.util.Arrays;
import java.util.ArrayList;
import android.Manifest;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.fastjson.JSONObject;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.zalravia.common.bean.Result;
import com.zalravia.library_model.bean.UpLoadFileDatas;
import com.zalravia.common.http.observable.FRxCompose;
import com.zalravia.common.http.observable.HttpObservable;
import com.zalravia.library_model.bean.UserInfoData;
import com.zalravia.universal.R;
import com.zalravia.universal.base.BaseFragment;
import com.zalravia.universal.pop.RoundHeadPortraitSelectDialog;
import com.zalravia.universal.ui.activity.UserLabelChooseActivity;

import java.io.File;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.ApiConfig;
import unnamed.FileUploader;
import unnamed.GlideUtils;
import com.google.gson.JsonObject;
import unnamed.JsonUtils;
import unnamed.ErrorLogger;
import unnamed.SchedulerProvider;
import unnamed.UserSession;

/**
 * Views are bound by xUtils injection in onCreateView, so the annotated fields stay null until
 * then.
 */
@ContentView(R.layout.fragment_invite_code)
public class InviteCodeFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.tv_title)
    public AppCompatTextView titleView;
    @ViewInject(R.id.iv_head_view)
    public QMUIRadiusImageView headView;
    @ViewInject(R.id.edit_nick_name)
    public AppCompatEditText nickNameEdit;
    @ViewInject(R.id.edit_invite_code)
    public AppCompatEditText inviteCodeEdit;
    @ViewInject(R.id.btn_complete)
    public AppCompatButton completeButton;

    /**
     * Set in onCreateView; every click, upload and submit handler goes through it.
     */
    public UserLabelChooseActivity activity;


    /**
     * Checked as a whole before the portrait dialog opens and requested together when any is
     * missing.
     */
    public String[] permissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    /**
     * Server path of the last uploaded avatar, set only by a successful upload.
     */
    public String imagePath;
    /**
     * Created lazily on the first head click and reused afterwards.
     */
    public RoundHeadPortraitSelectDialog portraitDialog;

    public RoundHeadPortraitSelectDialog getPortraitDialog() {
        return this.portraitDialog;
    }

    /**
     * Returns null before views are injected; otherwise removes every space and trims, so " ab 12
     * " yields "ab12".
     */
    public final String getInviteCode() {
        if (inviteCodeEdit == null || inviteCodeEdit.getText() == null) {
            return null;
        }
        return inviteCodeEdit.getText().toString().replace(" ", "").trim();
    }

    /**
     * Same normalisation as the invite code: null before injection, spaces removed, so "  Li Na "
     * becomes "LiNa".
     */
    public String getNickName() {
        if (nickNameEdit == null || nickNameEdit.getText() == null) {
            return null;
        }
        return nickNameEdit.getText().toString().replace(" ", "").trim();
    }

    /**
     * Must run after injection, since it dereferences the view fields directly.
     */
    public final void bindListeners() {
        headView.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        nickNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Fires on each edit once the text reaches 10 characters, so typing the tenth
                // character already shows the warning.
                if (editable.length() >= 10) {
                    showToast3("昵称最长可输入10个字符");
                }
            }
        });

        inviteCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same pattern for the invite code, warning from the eighth character on.
                if (editable != null && editable.length() >= 8) {
                    showToast3("邀请码最多可输入8位");
                }
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires this fragment to be hosted by UserLabelChooseActivity; any other host
        // throws ClassCastException here.
        activity = (UserLabelChooseActivity) getActivity();
        return x.view().inject(this, inflater, container);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        titleView.setText("编辑信息");
        // With no session user the avatar and nickname stay as laid out.
        UserInfoData data = UserSession.INSTANCE.getUserInfo();
        if (data != null) {
            GlideUtils.loadImageWithPlaceholderAndError(getActivity(), data.getHeadPortrait(), headView, R.mipmap.ic_place_userhead_boy, R.mipmap.ic_place_userhead_boy);
            if (!TextUtils.isEmpty(data.getNickname())) {
                nickNameEdit.setText(data.getNickname());
                // Puts the cursor after the prefilled nickname.
                nickNameEdit.setSelection(nickNameEdit.getText().length());
            }
        }
        bindListeners();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_complete) {
            String inviteCode = getInviteCode();
            // The nickname is required even though it is not sent in the invite request.
            if (TextUtils.isEmpty(getNickName())) {
                showToast3("请输入昵称");
                return;
            }
            // An empty invite code skips the network call and completes the flow directly.
            if (TextUtils.isEmpty(inviteCode)) {
                activity.onLabelsFinished();
                return;
            }
            submitInviteCode(inviteCode);
        } else if (id == R.id.iv_head_view) {
            if (PermissionUtilsKt.hasPermissions(activity, new ArrayList<>(Arrays.asList(permissions)))) {
                showPortraitDialog();
            } else {
                // Request code 123 identifies this request in the activity's permission result
                // callback.
                activity.requestPermissions(permissions, 123);
            }
        }
    }

    public final void showPortraitDialog() {
        if (portraitDialog == null) {
            portraitDialog = new RoundHeadPortraitSelectDialog(activity);
            // The listener is attached once, when the dialog is first created, and uploads
            // whatever file the dialog returns.
            portraitDialog.setListener(new RoundHeadPortraitSelectDialog.FileCallback() {
                @Override
                public void onResult(File file) {
                    uploadAvatar(file);
                }
            });
        }
        portraitDialog.show(activity.getSupportFragmentManager());
    }


    /**
     * Uploads to the public image upload URL and routes the result or error to the handlers below
     * on the main thread; the subscription is handed to addDisposables.
     */
    public final void uploadAvatar(File file) {
        activity.showLoading(false, "加载中...");
        addDisposables(
                FileUploader.uploadFile(ApiConfig.UserInfoHolder.getInstance().getPublicImageUploadUrl(), file, activity)
                        .observeOn(SchedulerProvider.mainThread())
                        .subscribe(
                                f -> onUploadResult(f),
                                e -> onUploadError(e)
                        )
        );
    }

    private void onUploadResult(UpLoadFileDatas file) throws Exception {
        activity.dismissLoading();
        // A null upload result is treated as a failure and leaves the current avatar and imagePath
        // unchanged.
        if (file != null) {
            imagePath = file.getPath();
            GlideUtils.loadImageWithPlaceholderAndError(getActivity(), imagePath, headView, R.mipmap.ic_place_userhead_boy, R.mipmap.ic_place_userhead_boy);
        } else {
            showToast3("上传图片失败，稍后重试~");
        }
    }

    private void onUploadError(Throwable e) throws Exception {
        activity.dismissLoading();
        showToast3(e.getMessage());
    }

    /**
     * Sends a JSON body of the form {"inviteCode": "ab12"}; FRxCompose.JsonString turns the
     * response into a Result whose datas is read as a string.
     */
    public final void submitInviteCode(String inviteCode) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("inviteCode", inviteCode);
        activity.showLoading(false, "加载中...");
        addDisposables(
                HttpObservable.post(ApiConfig.UserInfoHolder.getInstance().getExchangeInviteCodeUrl(), jsonObject, this)
                        .compose(FRxCompose.JsonString())
                        .observeOn(SchedulerProvider.mainThread())
                        .subscribe(
                                f -> onInviteResult(f),
                                e -> onInviteError(e)
                        )
        );
    }

    private void onInviteResult(Result result) throws Exception {
        activity.dismissLoading();
        // Success needs both an ok status and non-empty datas; an ok status with empty datas falls
        // through to showing result.message.
        if (result.status == result.ok && !TextUtils.isEmpty((CharSequence) result.datas)) {
            JsonObject jo = JsonUtils.parseJsonObject((String) result.datas);

            // The server's exchange message is optional; the flow completes whether or not it is
            // present or parseable.
            if (jo != null) {
                String exchangeMsg = JsonUtils.getString(jo, "exchangeMsg");
                if (!TextUtils.isEmpty(exchangeMsg)) {
                    showToast3(exchangeMsg);
                }
            }
            activity.onLabelsFinished();
        } else {
            showToast3(result.message);
        }
    }

    /**
     * Any transport failure shows a generic network message and is logged, and the flow does not
     * complete.
     */
    private void onInviteError(Throwable e) throws Exception {
        activity.dismissLoading();
        showToast3("网络异常,请稍后重试~");
        ErrorLogger.error(e);
    }
}
