/*
 * rawValue holds the channel name string. A constant can be renamed freely, but changing a
 * rawValue breaks the link with the Dart code.
 */
package unnamed

/**
 * Method channels between the home screen and the Flutter home on the "mainAppFlutterEngine":
 * REQUEST answers Flutter's data queries, ACTION runs its navigation requests, RECEIVE carries
 * the pushes from the app. The names must match the Dart side.
 */
enum class ChannelType(val rawValue: String) {
    REQUEST("app/request"),
    ACTION("app/action"),
    RECEIVE("app/receive")
}
