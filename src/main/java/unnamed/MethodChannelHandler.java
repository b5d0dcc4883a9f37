/*
 * Handles a Flutter MethodCall, answering through the supplied MethodChannel.Result.
 */
package unnamed;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public interface MethodChannelHandler {
  void onMethodCall(MethodCall call, MethodChannel.Result result);
}
