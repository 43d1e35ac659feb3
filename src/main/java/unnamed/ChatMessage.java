/*
 * Public fields with bean accessors. Equality and hashing use only id, and the constructor leaves
 * sender and the translation fields unset for the caller to fill.
 */
package unnamed;

import java.io.Serializable;

/**
 * One chat line of a booking, as stored in the Message table and returned by the chat ack.
 */
public class ChatMessage implements Serializable {
    public String bookId;
    public String id;
    /**
     * A boolean flag, separate from the sender id string below; setSender writes this flag.
     */
    public boolean isSender;
    // The user id of the author, as the server sends it.
    public String sender;
    public String message;
    public String time;
    public int status;
    public boolean translated;
    public TranslatedMessage translatedMessage;

    public ChatMessage(String bookId, String id, boolean isSender, String message, String time, int status) {
        this.bookId = bookId;
        this.id = id;
        this.isSender = isSender;
        this.message = message;
        this.time = time;
        this.status = status;
    }

    /** One message is one id: the server's ack matches the row sendText added (MessagesFragment.onMessageReceived). */
    @Override
    public boolean equals(Object other) {
        // Two messages with the same id but different text are equal, and two messages with null
        // ids are equal to each other.
        return other instanceof ChatMessage && java.util.Objects.equals(id, ((ChatMessage) other).id);
    }

    @Override
    public int hashCode() {
        // Agrees with equals, and a null id hashes to 0. If id changes while the message is held
        // in a HashSet or used as a HashMap key, it can no longer be found there.
        return java.util.Objects.hashCode(id);
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getId() {
        return id;
    }

    public boolean isSender() {
        return isSender;
    }

    /**
     * Sets the isSender flag, not the sender id string.
     */
    public void setSender(boolean sender) {
        isSender = sender;
    }

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean getTranslated() {
        return translated;
    }

    public void setTranslated(boolean translated) {
        this.translated = translated;
    }

    public TranslatedMessage getTranslatedMessage() {
        return translatedMessage;
    }

    public void setTranslatedMessage(TranslatedMessage translatedMessage) {
        this.translatedMessage = translatedMessage;
    }
}
