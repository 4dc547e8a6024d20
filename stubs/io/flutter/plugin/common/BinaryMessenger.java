// Stand-in for the Flutter engine's BinaryMessenger (the engine is not served here): the host,
// which plays the Flutter app, implements it and gets each channel's calls as plain objects.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** A call from the platform side to Dart on {@code channel}. */
    void send(String channel, String method, Object arguments);

    /** Dart's calls on {@code channel} go to {@code handler}; null removes it. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);
}
