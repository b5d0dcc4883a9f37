package unnamed;

import android.content.Context;
import android.widget.Toast;

/** Toasts made from the application context, so a finishing activity cannot break them. */
public final class ToastCompat {
    private ToastCompat() {
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context.getApplicationContext(), text, duration);
    }
}
