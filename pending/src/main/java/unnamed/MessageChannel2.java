package unnamed;

import java.nio.ByteBuffer;

/**
 * A named channel for asynchronous message passing over a {@link BinaryMessenger}.
 * Incoming messages are decoded with the codec. Replies are encoded into
 * ByteBuffer objects.
 */
public final class MessageChannel2<T> {
    public final BinaryMessenger messenger;
    public final String channelName;
    public final MessageCodec<T> codec;

    /**
     * Creates a new channel associated with the specified {@link
     * BinaryMessenger} and with the specified {@link MessageCodec}.
     *
     * @param messenger the messenger which sends and receives byte messages.
     * @param channelName the channel name.
     * @param codec a message codec.
     */
    public MessageChannel2(
            BinaryMessenger messenger, String channelName, MessageCodec<T> codec) {
        this.messenger = messenger;
        this.channelName = channelName;
        this.codec = codec;
    }

    public final class ReplyHandler implements BinaryMessenger.BinaryReply {
        public final Reply<T> callback;

        public ReplyHandler(Reply<T> callback) {
            this.callback = callback;
        }

        @Override
        public void reply(ByteBuffer reply) {
            try {
                // Decoding or callback failures are logged and not rethrown. The decoded reply may
                // be null.
                callback.reply((T) getCodec(MessageChannel2.this).decodeMessage(reply));
            } catch (RuntimeException e) {
                Logger2.error(
                        "BasicMessageChannel#" + getChannelName(MessageChannel2.this),
                        "Failed to handle message reply",
                        e
                );
            }
        }
    }

    /**
     * A handler of incoming messages.
     */
    public interface MessageHandler<T> {
        /**
         * Handles the specified message.
         *
         * @param message the message.
         * @param reply a {@link Reply} used to send back a reply.
         */
        void handleMessage(T message, Reply<T> reply);
    }

    /**
     * Handle for sending back a reply from a {@link MessageHandler}.
     */
    public interface Reply<S> {
        /**
         * Send a reply.
         *
         * @param reply the reply, may be null.
         */
        void reply(S reply);
    }

    /**
     * Sends the specified message over this channel.
     *
     * @param message the message.
     */
    public void send(T message) {
        // Sends with no reply handler, so any reply is dropped.
        send(message, null);
    }

    /**
     * Sends the specified message over this channel.
     *
     * @param message the message.
     * @param callback a {@link Reply} callback invoked with the reply, or null.
     */
    public void send(T message, Reply<T> callback) {
        // The message is encoded on the calling thread. A null callback passes no reply handler to
        // the messenger.
        messenger.send(
                channelName, codec.encodeMessage(message), callback == null ? null : new ReplyHandler(callback)
        );
    }

    /**
     * Registers a message handler on this channel.
     *
     * @param handler a {@link MessageHandler}, or null.
     */
    public void setMessageHandler(MessageHandler<T> handler) {
        // A null handler unregisters the channel. A non-null handler is wrapped so it sees decoded
        // messages and its replies get encoded.
        messenger.setMessageHandler(
                channelName, handler == null ? null : new IncomingHandler(handler));
    }

    public final class IncomingHandler implements BinaryMessenger.BinaryMessageHandler {
        public final MessageHandler<T> handler;

        public IncomingHandler(MessageHandler<T> handler) {
            this.handler = handler;
        }

        @Override
        public void onMessage(ByteBuffer message, final BinaryMessenger.BinaryReply callback) {
            try {
                handler.handleMessage(
                        (T) getCodec(MessageChannel2.this).decodeMessage(message), new Reply<T>() {
                            @Override
                            public void reply(T reply) {
                                // Replies use the same codec as incoming messages, so both sides
                                // must agree on it.
                                callback.reply(getCodec(MessageChannel2.this).encodeMessage(reply));
                            }
                        });
            } catch (RuntimeException e) {
                Logger2.error(
                        "BasicMessageChannel#" + getChannelName(MessageChannel2.this),
                        "Failed to handle message",
                        e
                );
                // After a failure a null reply is sent so the sender does not wait forever.
                callback.reply(null);
            }
        }
    }

	/**
	 * Raw-typed accessors used by the inner classes to reach the codec and name.
	 */
	public static MessageCodec getCodec(MessageChannel2 channel) { return channel.codec; }
	public static String getChannelName(MessageChannel2 channel) { return channel.channelName; }
}
