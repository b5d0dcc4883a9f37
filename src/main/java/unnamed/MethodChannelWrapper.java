/*
 * Binds one Flutter MethodChannel to a handler that can be swapped at any time. The constructor
 * creates the channel on the given messenger and registers the wrapper itself as its call handler,
 * so every incoming call reaches onMethodCall. That method forwards the call to the last
 * MethodChannelHandler set, or logs the channel name and answers notImplemented when none is set.
 */
package unnamed;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import android.util.Log;

import java.util.Locale;

/**
 * Flutter 模块MethodChannel 封装类
 */
public class MethodChannelWrapper implements MethodChannel.MethodCallHandler {
    public String channelName;
    public MethodChannel channel;
    public MethodChannelHandler methodCallListener;

    public static MethodChannelWrapper create(BinaryMessenger binaryMessenger, String channelName) {
        return new MethodChannelWrapper(binaryMessenger, channelName);
    }

    public MethodChannel getChannel() {
        return channel;
    }

    public MethodChannelWrapper(BinaryMessenger binaryMessenger, String channelName) {
        this.channelName = channelName;
        channel = new MethodChannel(binaryMessenger, channelName);
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // The field is copied once into a local, so the null check and the call always use the
        // same reference even if the setter runs concurrently.
        MethodChannelHandler listener = methodCallListener;
        if (listener != null) {
            listener.onMethodCall(call, result);
        } else {
            Log.w("MethodChannelWrapper", String.format(Locale.CHINA,"【%1$s】---> OnMethodCallBackListener is not implemented", channelName));
            result.notImplemented();
        }
    }

    public void setOnMethodHandlerCallBackListener(MethodChannelHandler callBackListener) {
        this.methodCallListener = callBackListener;
    }
}
