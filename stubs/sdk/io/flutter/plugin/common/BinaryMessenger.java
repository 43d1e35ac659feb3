// Stand-in for the Flutter embedding's BinaryMessenger (not served by any registry): Flutter's carries encoded bytes; this one carries MethodCalls between channels and the (absent) Dart side.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    void send(String channel, MethodCall call, MethodChannel.Result callback);
}
