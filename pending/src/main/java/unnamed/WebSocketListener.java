/*
 * Gives subclasses a base for WebSocket events (open, text or binary message, closing, closed,
 * failure), each default guarding its reference arguments with Kotlin null checks.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

/**
 * Every callback is a no-op after its null checks. Subclasses override only the events they need.
 */
public abstract class WebSocketListener {

    public void onOpen( WebSocket webSocket,  Response response) {
        // An overriding method that calls super still fails here when webSocket or response is
        // null.
        Intrinsics.checkNotNullParameter(webSocket, "webSocket");
        Intrinsics.checkNotNullParameter(response, "response");
    }

    public void onMessageText( WebSocket webSocket,  String text) {
        Intrinsics.checkNotNullParameter(webSocket, "webSocket");
        Intrinsics.checkNotNullParameter(text, "text");
    }

    public void onMessageBytes(WebSocket webSocket, ByteString bytes) {
        Intrinsics.checkNotNullParameter(webSocket, "webSocket");
        Intrinsics.checkNotNullParameter(bytes, "bytes");
    }

    /**
     * The int code is never checked, so any value, including zero or negative, is accepted; only
     * reason must be non-null.
     */
    public void onClosing(WebSocket webSocket, int code, String reason) {
        Intrinsics.checkNotNullParameter(webSocket, "webSocket");
        Intrinsics.checkNotNullParameter(reason, "reason");
    }

    public void onClosed(WebSocket webSocket, int code, String reason) {
        Intrinsics.checkNotNullParameter(webSocket, "webSocket");
        Intrinsics.checkNotNullParameter(reason, "reason");
    }

    /**
     * response is not checked, so null passes here, unlike in onOpen.
     */
    public void onFailure(WebSocket webSocket, Throwable t,  Response response) {
        // The throwable must be non-null even though response may be absent.
        Intrinsics.checkNotNullParameter(webSocket, "webSocket");
        Intrinsics.checkNotNullParameter(t, "t");
    }
}
