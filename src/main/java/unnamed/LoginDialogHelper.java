/*
 * Shows a confirmation dialog telling the user that the action needs a login. Cancel dismisses the
 * dialog; confirm opens PhoneLoginActivity with a slide-in enter animation.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zalravia.universal.R;
import com.zalravia.universal.others.flipped.mvp.view.activity.PhoneLoginActivity;

public class LoginDialogHelper {

    public static void showLoginDialog(final Context context) {
        ConfirmDialog confirmDialog = new ConfirmDialog(context, "未登录状态无法进行此操作,是否进行登录操作?", "取消", "登录", new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public void onCancel(ConfirmDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm() {
                Intent intent = new Intent();
                intent.setClass(context, PhoneLoginActivity.class);
                // The cast in the next statement needs context to be an Activity. Any other
                // Context throws ClassCastException after the login screen has already been
                // started.
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.renrabex_slide_in_from_right,
                        com.zalravia.fanzhuan.R.anim.donot_move);
            }
        });
        confirmDialog.show();
    }

}
