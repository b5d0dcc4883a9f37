/*
 * Full-screen settings popup. Two switches save the autoplay and cn flags to AppPrefs as they
 * change. Four rows show a setting's current text and, when tapped, close the popup and open an
 * ItemSelectDialog for that setting. The constructor inflates the layout, finds views, binds
 * listeners and then loads state, since each later step uses the views findViews sets. The same
 * integer picks both the row text and the dialog: 6 hard level, 3 circle index, 2 circle time, 4
 * speed.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.zalravia.universal.R;
import com.zalravia.universal.pop.ItemSelectDialog;
import com.zalravia.universal.view.SwitchButton;

public class SettingSelectPopup extends PopupWindow implements View.OnClickListener {

    public Context context;
    public View anchorView;
    public View contentView;
    /**
     * Created lazily by getItemText and used only for text lookups; showDialog builds its own
     * dialog each time.
     */
    public ItemSelectDialog selectDialog;


    public RelativeLayout autoPlayLayout;
    public SwitchButton autoPlaySwitch;
    public RelativeLayout hardLevelLayout;
    public RelativeLayout circleIndexLayout;
    public RelativeLayout circleTimeLayout;
    public TextView hardLevelText;
    public TextView circleIndexText;
    public TextView circleTimeText;

    public RelativeLayout backLayout;


    public RelativeLayout speedLayout;
    public TextView speedText;

    public RelativeLayout cnLayout;
    public SwitchButton cnSwitch;


    public SettingSelectPopup(Context context, View anchorView) {
        this.context = context;
        this.anchorView = anchorView;
        contentView = View.inflate(context, R.layout.pop_intensive_setting_select, null);
        findViews();
        bindListeners();
        refreshState();
    }

    /**
     * Reads the switch states from AppPrefs and the row texts from the dialog's buildEntries. It
     * is called from the constructor, so values changed later in a dialog appear only when it runs
     * again.
     */
    public final void refreshState() {
        autoPlaySwitch.setChecked(AppPrefs.isIntensiveAutoplay(context));
        cnSwitch.setChecked(AppPrefs.isIntensiveCn(context));
        speedText.setText(getItemText(4));
        circleIndexText.setText(getItemText(3));
        circleTimeText.setText(getItemText(2));
        hardLevelText.setText(getItemText(6));
    }

    public final void bindListeners() {
        backLayout.setOnClickListener(this);
        autoPlayLayout.setOnClickListener(this);
        hardLevelLayout.setOnClickListener(this);
        circleIndexLayout.setOnClickListener(this);
        circleTimeLayout.setOnClickListener(this);
        speedLayout.setOnClickListener(this);
        cnLayout.setOnClickListener(this);
        // Each change is saved at once, with no confirm step.
        autoPlaySwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton sb, boolean isChecked) {
                AppPrefs.setIntensiveAutoplay(context, isChecked);
            }
        });
        cnSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton sb, boolean isChecked) {
                AppPrefs.setIntensiveCn(context, isChecked);
            }
        });

    }

    /**
     * Reuses one dialog across calls; the first call creates it and gives it the context before
     * buildEntries runs.
     */
    public final String getItemText(int type) {
        if (selectDialog == null) {
            selectDialog = new ItemSelectDialog();
            selectDialog.setContext(context);
        }
        return selectDialog.buildEntries(type);
    }


    public final void findViews() {
        autoPlayLayout = contentView.findViewById(R.id.rl_auto_play);
        hardLevelLayout = contentView.findViewById(R.id.rl_hard_level);
        circleIndexLayout = contentView.findViewById(R.id.rl_circle_index);
        circleTimeLayout = contentView.findViewById(R.id.rl_circle_time);
        hardLevelText = contentView.findViewById(R.id.tv_hard_level);
        circleIndexText = contentView.findViewById(R.id.tv_circle_index);
        circleTimeText = contentView.findViewById(R.id.tv_circle_time);
        autoPlaySwitch = contentView.findViewById(R.id.sb_auto_play);
        backLayout = contentView.findViewById(com.zalravia.common.R.id.rl_back);

        speedLayout = contentView.findViewById(R.id.rl_speed);
        speedText = contentView.findViewById(R.id.tv_speed);
        cnLayout = contentView.findViewById(R.id.rl_cn);
        cnSwitch = contentView.findViewById(R.id.sb_cn);

    }

    /**
     * Uses a new dialog on each call with only its selector type set. The context must be a
     * FragmentActivity, or the cast throws ClassCastException.
     */
    public final void showDialog(int type) {
        ItemSelectDialog selectDialog = new ItemSelectDialog();
        selectDialog.setSelectorType(type);
        selectDialog.show(((FragmentActivity) context).getSupportFragmentManager());
    }


    public PopupWindow popupWindow;

    public void show() {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        // Uses the same full-display size and bottom-center anchor as the mode popup, and the
        // transparent drawable set next replaces the translucent one.
        popupWindow = new PopupWindow(contentView, width, height);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        ColorDrawable colorDrawable = new ColorDrawable(0x30000000);
        popupWindow.setBackgroundDrawable(colorDrawable);
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, android.R.color.transparent));
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onClick(View view) {
        // Rows that open a dialog dismiss this popup first, so only the dialog stays on screen.
        // The switch rows keep the popup open and flip their switch instead.
        int id = view.getId();
        if (id == com.zalravia.common.R.id.rl_back) {
            popupWindow.dismiss();
        } else if (id == R.id.rl_cancel) {
            popupWindow.dismiss();
        } else if (id == R.id.rl_hard_level) {
            popupWindow.dismiss();
            showDialog(6);

        } else if (id == R.id.rl_circle_index) {
            popupWindow.dismiss();
            showDialog(3);
            // Only the index and time dialogs come with a hint toast.
            ToastUtil.show(context, context.getString(R.string.count_listening_single_index));
        } else if (id == R.id.rl_circle_time) {
            popupWindow.dismiss();
            showDialog(2);
            ToastUtil.show(context, context.getString(R.string.count_listening_single_time));
        } else if (id == R.id.rl_auto_play) {
            // A tap anywhere on the row flips the switch, like a tap on the switch itself.
            autoPlaySwitch.setChecked(!autoPlaySwitch.isChecked());

        }else if(id ==  R.id.rl_cn){
            cnSwitch.setChecked(!cnSwitch.isChecked());
        } else if (id == R.id.rl_speed) {
            popupWindow.dismiss();
            showDialog(4);
        }
    }
}
