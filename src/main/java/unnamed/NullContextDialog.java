package unnamed;

import android.app.Dialog;

public class NullContextDialog extends Dialog {
    /**
     * Passes a null Context to Dialog, and no constructor accepts one.
     */
    protected NullContextDialog() {
        super(null);
    }
}
