package unnamed;

import android.os.Looper;

import androidx.annotation.Nullable;

/**
 * The Handler calls a player component makes, behind an interface.
 */
public interface HandlerWrapper {

    /** A message obtained from a HandlerWrapper, sent to that wrapper's handler. */
    interface HandlerMessage {
        void sendMessage();
    }

    Looper getLooper();

    boolean hasMessages(int what);

    HandlerMessage obtainMessage(int what);

    HandlerMessage obtainMessage(int what, @Nullable Object obj);

    HandlerMessage obtainMessage(int what, int arg1, int arg2);

    HandlerMessage obtainMessage(int what, int arg1, int arg2, @Nullable Object obj);

    boolean sendMessageAtFrontOfQueue(HandlerMessage message);

    boolean sendEmptyMessage(int what);

    boolean sendEmptyMessageAtTime(int what, long uptimeMillis);

    void removeMessages(int what);

    void removeCallbacksAndMessages(@Nullable Object token);

    boolean post(Runnable runnable);
}
