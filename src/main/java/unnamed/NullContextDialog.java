package unnamed;

import android.app.Dialog;
import android.content.Context;

public class NullContextDialog extends Dialog {
    /**
     * Passes the caller's Context on to Dialog.
     */
    protected NullContextDialog(Context context) {
        super(context);
    }
}
