/*
 * Base activity that injects views with xUtils and keeps this activity as context along with a
 * spare Intent. It passes the system night mode to applyNightMode at creation and on each
 * configuration change. Event-bus registration is opt-in through isEventBusEnabled: it happens at
 * the end of onCreate's setup and is undone in onDestroy. A back press goes directly to finish().
 */
package com.zalravia.universal.base;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.zalravia.universal.R;
import com.zalravia.universal.others.flipped.base.BaseActivity;

import org.xutils.x;

import unnamed.EventBusHelper;
import unnamed.MutedLog;
import org.greenrobot.eventbus.Subscribe;
import unnamed.ToastUtil;

/**
 *
 * Title: BaseUI
 */
public class BaseUI extends BaseActivity {

	public Intent intent;
	public Context context;

	public boolean finished;
	
	/**
	 * Static and false by default, so showDefaultTag logs nothing unless something sets it to
	 * true.
	 */
	public static boolean debugMode = false;

	public static void showDefaultTag(final String info) {
		if (debugMode) {
			if (info != null && !"".equals(info)) {
				MutedLog.INSTANCE.debug("showDefaultTag" + ":" + info);
			}
		}
	}
	
	@Override
	public int getLayoutId() {
		return 0;
	}
	
	@Override
	public void initView() {

	}
	
	@Override
	public void initData(Bundle savedInstanceState) {

	}
	
	@Override
	public String getPageTitle() {
		return "";
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		handleConfigurationChange(newConfig);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        x.view().inject(this);
		intent = new Intent();
		context = this;
		init2();
		registerEventBus();
		// At creation the night state comes from UiModeManager. On configuration changes it comes
		// from the new Configuration's uiMode bits instead. Both feed the same applyNightMode.
		applyNightMode(((UiModeManager) getSystemService(UI_MODE_SERVICE)).getNightMode() == UiModeManager.MODE_NIGHT_YES);
	}

	public void applyNightMode(boolean isEnable) {
	}
	
	public final void handleConfigurationChange(Configuration configuration) {
		// Masking with UI_MODE_NIGHT_MASK keeps only the night bits, so uiMode UI_MODE_TYPE_NORMAL
		// | UI_MODE_NIGHT_YES still yields true.
		applyNightMode((configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES);
	}

	public final void init2() {

	}

	public void markFinished() {
		finished = true;
	}

	public void showToast5(String text) {
		ToastUtil.show(text);
	}

	public void openActivity(Intent intent) {
		startActivity(intent);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onBackPressed() {
		// Back goes straight to finish() and skips the default back handling, so a subclass that
		// changes finish() also changes what back does.
		finish();
	}

	public void finishWithoutAnimation() {
		super.finish();
        // Passing donot_move for both enter and exit replaces the default transition right after
        // finishing.
        overridePendingTransition(R.anim.donot_move, R.anim.donot_move);
    }

	@Override
	public void onDestroy() {
		unregisterEventBus();
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}

	/**
	 * [事件总线 通知相关]
	 * 
	 */

	public boolean isEventBusEnabled() {
		// Read in onCreate and onDestroy, so an override must give the same answer at both points.
		return false;
	}

	public final void unregisterEventBus() {
		if (isEventBusEnabled()) {
			EventBusHelper.getInstance().unregister(this);
		}
	}

	public final void registerEventBus() {
		if (isEventBusEnabled()) {
			EventBusHelper.getInstance().register(this);
		}
	}

	@Subscribe
	public void onEvent(Object event) {
	}
	
}
