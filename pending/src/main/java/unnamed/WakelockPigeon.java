/*
 * Registers handlers for two named channels, toggle and isEnabled, on the given messenger. Each
 * handler replies with a map holding either a "result" or an "error" entry, and a null api clears
 * both handlers instead.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class WakelockPigeon {
    public static void setUp(Messenger binaryMessenger, WakelockMessages.WakelockApi api) {
        MessageChannel toggleChannel = new MessageChannel<>(binaryMessenger, "dev.flutter.pigeon.WakelockApi.toggle", new ChannelCodec());
        if (api != null) {
            // The incoming message is cast to a map and converted to a ToggleMessage. toggle
            // returns nothing, so a successful reply carries a null result.
            toggleChannel.setHandler((message, reply) -> {
                Map map = new HashMap<>();
                try {
                    api.toggle(WakelockMessages.ToggleMessage.fromMap((Map) message));
                    map.put("result", null);
                } catch (Error | RuntimeException e) {
                    map.put("error", WakelockMessages.wrapError(e));
                }
                reply.reply(map);
            });
        } else {
            toggleChannel.setHandler(null);
        }
        MessageChannel isEnabledChannel = new MessageChannel<>(binaryMessenger, "dev.flutter.pigeon.WakelockApi.isEnabled", new ChannelCodec());
        if (api != null) {
            isEnabledChannel.setHandler((message, reply) -> {
                Map map = new HashMap<>();
                try {
                    // The isEnabled value is converted with toResult before it is placed in the
                    // reply.
                    map.put("result", api.isEnabled().toResult());
                } catch (Error | RuntimeException e) {
                    map.put("error", WakelockMessages.wrapError(e));
                }
                reply.reply(map);
            });
        } else {
            isEnabledChannel.setHandler(null);
        }
    }
}
