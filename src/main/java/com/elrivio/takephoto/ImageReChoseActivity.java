/*
 * Shows a full-screen preview of one photo, given by the image_url extra as an http address or a
 * local path, with back, delete, re-pick and confirm buttons. Delete asks for confirmation first
 * and ends with result code resultDeleted. Confirm returns the newest photo delivered to
 * onSuccess, if there is one. result stays null until onSuccess stores a pick and swaps it into
 * the preview.
 */
package com.elrivio.takephoto;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.elrivio.takephoto.util.TouchImageView;

import unnamed.ClickUtils;
import unnamed.ChainedImageLoader;
import unnamed.TakePhotoResult;
import unnamed.NavBarUtil;
import unnamed.StringUtil;

public class ImageReChoseActivity extends TakePhotoActivity implements View.OnClickListener {
    /**
     * Result code -2 differs from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can tell a
     * deletion apart.
     */
    public static int resultDeleted = -2;

    public TouchImageView imageView;
    public TakePhotoResult result;

    @Override
    public void onSuccess(TakePhotoResult source) {
        // Only the first image's compressed file is shown, and it is the same image that confirm
        // later returns.
        result = source;
        ChainedImageLoader.with(this)
                .load("file://" + result.images.get(0).getCompressPath())
                .into(imageView);
    }

    @Override
    public void onFailure(TakePhotoResult taker, String errorMsg) {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void initViews() {
        // With a navigation bar, the bottom bar is lifted by that bar's height so the buttons sit
        // above it; otherwise the top bar's top margin is cleared.
        if(NavBarUtil.hasNavigationBar()){
            ((FrameLayout.LayoutParams)findViewById(R.id.layout_image_bottom_bar).getLayoutParams()).bottomMargin = getNavigationBarHeight(this);
        }else{
            ((FrameLayout.LayoutParams)findViewById(R.id.layout_image_top_bar).getLayoutParams()).topMargin = 0;
        }
        imageView = findViewById(R.id.mTouchImageView);
        String uri = getIntent().getStringExtra("image_url");
        if(StringUtil.isHttpUrl(uri)){
            ChainedImageLoader.with(this)
                    .load(uri)
                    .placeholder(R.mipmap.backdrop_new)
                    .error(R.mipmap.backdrop_new)
                    .lifecycle(this)
                    .into(imageView);
        }else{
            ChainedImageLoader.with(this)
                    .load("file://" + uri)
                    .placeholder(R.mipmap.backdrop_new)
                    .error(R.mipmap.backdrop_new)
                    .lifecycle(this)
                    .into(imageView);
        }

        findViewById(R.id.iv_btn_back).setOnClickListener(this);
        findViewById(R.id.iv_btn_delete).setOnClickListener(this);
        findViewById(R.id.btn_image_rechose).setOnClickListener(this);
        findViewById(R.id.btn_image_confirm).setOnClickListener(this);

    }

    @Override
    public int getLayoutId() {
        return R.layout.act_image_rechose;
    }

    public int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        // Only whether the config_showNavigationBar resource exists is checked, not its value;
        // without it, the height is 0.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id != 0) {
            // The height comes back in pixels, truncated by getDimensionPixelOffset.
            int result = resources.getDimensionPixelOffset(resources.getIdentifier("navigation_bar_height", "dimen", "android"));
            return result;
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        if(ClickUtils.isFastClick(v)){
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_btn_back) {
            finish();
        } else if (id == R.id.iv_btn_delete) {
            new AlertDialog.Builder(this)
                    .setMessage("删除这张照片？")
                    .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            setResult(resultDeleted);
                            finish();
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        } else if (id == R.id.btn_image_rechose) {
            showChooseDialog(1);
        } else if (id == R.id.btn_image_confirm) {
            if(result != null){
                // Reuses the launching intent, so its image_url extra travels back along with the
                // picked image. Without a new pick, no result is set and the caller sees
                // RESULT_CANCELED by default.
                setResult(RESULT_OK, getIntent().putExtra("image_object", result.images.get(0)));
            }
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Translucent status and navigation bars let content draw under them, which is why
        // initViews adjusts the bars' margins; the flags are added before the superclass onCreate
        // runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        super.onCreate(savedInstanceState);
    }
}
