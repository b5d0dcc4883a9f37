/*
 * Builds a full-screen popup whose single switch mirrors the preference read by
 * AppPrefs.isRecordVipShowCn. The constructor inflates the layout, looks up the views, attaches
 * listeners and then loads the saved switch state, while the popup window itself is only created
 * when show is called. Turning the switch saves the new state and posts a SettingChangedEvent on
 * the EventBus.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.zalravia.universal.R;
import com.zalravia.universal.view.SwitchButton;

public class VipSettingPopup extends PopupWindow implements View.OnClickListener{
    public PopupWindow popupWindow;
    public Context context;
    public View anchorView;
    public View contentView;
    public RelativeLayout ceLayout, backLayout;
    public SwitchButton ceSwitch;
    public VipSettingPopup(Context context, View anchor) {
        this.context = context;
        this.anchorView = anchor;
        this.contentView = View.inflate(context, R.layout.pop_record_vip_setting, null);

        // findViews must run first, because bindListeners and restoreSwitchState use the fields it
        // fills.
        findViews();
        bindListeners();
        restoreSwitchState();
    }

    public final void restoreSwitchState() {
        boolean on = AppPrefs.isRecordVipShowCn(context);
        ceSwitch.setChecked(on);
    }

    public final void bindListeners() {
        backLayout.setOnClickListener(this);
        ceLayout.setOnClickListener(this);
        ceSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                AppPrefs.setRecordVipShowCn(context, isChecked);
                EventBus.getInstance().post(new SettingChangedEvent());
            }
        });
    }

    public final void findViews() {
        ceLayout = (RelativeLayout) contentView.findViewById(com.zalravia.common.R.id.rl_ce);
        ceSwitch = (SwitchButton) contentView.findViewById(R.id.sb_ce);
        backLayout = (RelativeLayout) contentView.findViewById(com.zalravia.common.R.id.rl_back);
    }

    /**
     * Each call builds a new PopupWindow over the inflated content, sized to the display's width
     * and height in pixels and placed at the bottom centre of the anchor's window.
     */
    public void show() {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        popupWindow = new PopupWindow(contentView, width, height);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        ColorDrawable colorDrawable = new ColorDrawable(0x30000000);
        popupWindow.setBackgroundDrawable(colorDrawable);

        // This transparent drawable replaces the tinted one set just above, so it is the
        // background shown.
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, android.R.color.transparent));
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.zalravia.common.R.id.rl_back || id == R.id.rl_cancel) {
            popupWindow.dismiss();
        } else if (id == com.zalravia.common.R.id.rl_ce) {
            // Tapping the row only flips the switch; the preference is written in the switch's
            // change listener.
            ceSwitch.setChecked(!ceSwitch.isChecked());
        }
    }
}
