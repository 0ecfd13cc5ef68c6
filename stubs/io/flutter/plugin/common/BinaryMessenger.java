/* Stand-in for the Flutter engine: carries the Dart side's method calls to the handler of their channel. */
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public class BinaryMessenger {
    final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    /** Sends a call from the Dart side; false when no handler listens on the channel. */
    public boolean send(String channel, MethodCall call, MethodChannel.Result reply) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) return false;
        handler.onMethodCall(call, reply);
        return true;
    }
}
