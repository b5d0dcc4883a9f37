/*
 * Wraps an Android Handler behind HandlerWrapper, passing most calls straight through to it. Each
 * obtainMessage call takes a PooledMessage from one shared static pool and binds it to a fresh
 * android Message and to this wrapper. Sending through sendMessage or sendMessageAtFrontOfQueue
 * hands the Message to the Handler. It then clears the PooledMessage and returns it to the pool.
 * All pool access synchronizes on the list itself, and the pool keeps at most 50 entries.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.GuardedBy;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.util.Assertions;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.util.ArrayList;
import java.util.List;

public final class MessageHandlerWrapper implements HandlerWrapper {

    /**
     * The pool is shared by every wrapper instance, and each read or write locks on this list. The
     * initial capacity of 50 matches the cap in addPooledMessage.
     */
    @GuardedBy("messagePool")
    public static final List<PooledMessage> messagePool = new ArrayList<>(/* initialCapacity= */ 50);

    public final Handler handler;

    public MessageHandlerWrapper(Handler handler) {
        this.handler = handler;
    }

    public static void recycle(PooledMessage message) {
        addPooledMessage(message);
    }

    /**
     * Takes the last entry, which is a cheap removal from an ArrayList tail, or allocates a new
     * one when the pool is empty, so callers never wait for a free entry.
     */
    public static PooledMessage obtain() {
        synchronized (messagePool) {
            return messagePool.isEmpty() ? new PooledMessage() : messagePool.remove(messagePool.size() - 1);
        }
    }

    public static void addPooledMessage(PooledMessage message) {
        synchronized (messagePool) {
            // Once 50 entries are pooled, further ones are dropped and left for garbage
            // collection, which bounds the pool's memory.
            if (messagePool.size() < 50) {
                messagePool.add(message);
            }
        }
    }

    @Override
    public HandlerWrapper.HandlerMessage obtainMessage(int what) {
        return obtain().init(handler.obtainMessage(what), this);
    }

    @Override
    public boolean hasMessages(int what) {
        return handler.hasMessages(what);
    }

    @Override
    public HandlerWrapper.HandlerMessage obtainMessage(int what, int arg1, int arg2, @Nullable Object obj) {
        return obtain().init(handler.obtainMessage(what, arg1, arg2, obj), this);
    }

    @Override
    public HandlerWrapper.HandlerMessage obtainMessage(int what, @Nullable Object obj) {
        return obtain().init(handler.obtainMessage(what, obj), this);
    }

    @Override
    public void removeCallbacksAndMessages(@Nullable Object token) {
        handler.removeCallbacksAndMessages(token);
    }

    @Override
    public Looper getLooper() {
        return handler.getLooper();
    }

    @Override
    public HandlerWrapper.HandlerMessage obtainMessage(int what, int arg1, int arg2) {
        return obtain().init(handler.obtainMessage(what, arg1, arg2), this);
    }

    @Override
    public boolean sendMessageAtFrontOfQueue(HandlerWrapper.HandlerMessage message) {
        // The cast assumes the message came from this class's obtainMessage; any other
        // HandlerMessage implementation throws ClassCastException.
        return ((PooledMessage) message).sendAtFrontOfQueue(handler);
    }

    @Override
    public boolean sendEmptyMessage(int what) {
        return handler.sendEmptyMessage(what);
    }

    @Override
    public boolean sendEmptyMessageAtTime(int what, long uptimeMillis) {
        return handler.sendEmptyMessageAtTime(what, uptimeMillis);
    }

    @Override
    public void removeMessages(int what) {
        handler.removeMessages(what);
    }

    @Override
    public boolean post(Runnable runnable) {
        return handler.post(runnable);
    }

    public static final class PooledMessage implements HandlerWrapper.HandlerMessage {
        @Nullable public Message message;
        @Nullable public MessageHandlerWrapper handler;

        public PooledMessage() {}

        @Override
        public void sendMessage() {
            Assertions.checkNotNull(message).sendToTarget();
            // After this the object is back in the pool and may be handed to another caller, so
            // the sender must not touch it again.
            recycle();
        }

        public boolean sendAtFrontOfQueue(Handler target) {
            // Once recycled, message is null, so sending the same PooledMessage a second time
            // reaches this null check.
            boolean result = target.sendMessageAtFrontOfQueue(Assertions.checkNotNull(message));
            recycle();
            return result;
        }

        @CanIgnoreReturnValue
        public PooledMessage init(Message message, MessageHandlerWrapper handler) {
            this.message = message;
            this.handler = handler;
            return this;
        }

        /**
         * Nulls both references before pooling so a pooled entry keeps no Message or wrapper
         * reachable.
         */
        public final void recycle() {
            message = null;
            handler = null;
            MessageHandlerWrapper.recycle (this);
        }
    }
}
