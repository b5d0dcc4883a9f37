package unnamed;

import android.app.Dialog;
import android.content.Context;

public class BaseDialog3 extends Dialog {
    /**
     * Passes a null Context to Dialog, and no constructor accepts one.
     */
    protected BaseDialog3() {
        super((Context)null);
    }
}
