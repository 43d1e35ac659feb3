// Stand-in for the Flutter embedding's DartExecutor (not served by any registry): the messenger of one engine; keeps each channel's handler and the last call sent to Dart, which runs nowhere.
package io.flutter.embedding.engine.dart;

import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final Map<String, MethodCall> lastSent = new HashMap<>();

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public synchronized void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler callHandler) {
        if (callHandler == null) handlers.remove(channel);
        else handlers.put(channel, callHandler);
    }

    // No Dart code listens, so the reply is the one Flutter gives for an unhandled method.
    @Override
    public synchronized void send(String channel, MethodCall call, MethodChannel.Result callback) {
        lastSent.put(channel, call);
        if (callback != null) handler.post(callback::notImplemented);
    }

    // Stand-in only, for tests: the handler the app registered on a channel, to call as Dart would.
    public synchronized MethodChannel.MethodCallHandler getMethodCallHandler(String channel) {
        return handlers.get(channel);
    }

    // Stand-in only, for tests: the last call the app sent to Dart on a channel.
    public synchronized MethodCall getLastSent(String channel) {
        return lastSent.get(channel);
    }
}
