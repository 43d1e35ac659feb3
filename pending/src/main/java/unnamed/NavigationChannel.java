package unnamed;

/**
 * A platform channel on "flutter/navigation" that sends route requests.
 */
public class NavigationChannel {
  public final MethodChannel channel;

  public NavigationChannel(BinaryMessenger binaryMessenger) {
    // The channel name must match the one the Flutter side listens on, and both sides must use the
    // standard codec.
    channel =
        new MethodChannel(
            binaryMessenger,
            "flutter/navigation",
            MethodCodecs.standard);
  }

  /**
   * Sends a message to pop a route.
   */
  public void popRoute() {
    Logger2.debug("NavigationChannel", "Sending message to pop route.");
    // Sent with null arguments and no result callback, so no reply is awaited.
    channel.invokeMethod("popRoute", null);
  }

  /**
   * Sends a message to push a new route.
   *
   * @param route route to push
   */
  public void pushRoute(String route) {
    Logger2.debug("NavigationChannel", "Sending message to push route '" + route + "'");
    channel.invokeMethod("pushRoute", route);
  }

  /**
   * Sends the initial route.
   *
   * @param route initial route
   */
  public void setInitialRoute(String route) {
    Logger2.debug("NavigationChannel", "Sending message to set initial route to '" + route + "'");
    channel.invokeMethod("setInitialRoute", route);
  }
}
