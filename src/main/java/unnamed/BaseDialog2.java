package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/**
 * A dialog whose content is the layout named by getLayoutId, set when the dialog is created.
 */
public abstract class BaseDialog2 extends Dialog {
    public BaseDialog2(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }

    public abstract int getLayoutId();
}
