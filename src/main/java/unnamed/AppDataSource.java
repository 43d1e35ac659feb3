/*
 * Local store that the notification code reads and writes: books and tickets by bookId, inbox and
 * pending flags, settings, user info and token. getBook returns a Book and getTicket a Booking for
 * the same bookId. updateBook and updateTicket take a whole object, while the set methods and
 * updateStatus change one field.
 */
package unnamed;

/**
 * What the notification handlers (BookNotificationHelper, NotificationService, QUpVoipImpl) read
 * and write locally; implemented by LocalStore and DataRepositoryImpl.
 */
public interface AppDataSource {
    Book getBook(String bookId);

    void insertBook(Book book);

    void updateBook(Book book);

    void updateStatus(String bookId, int status);

    void setMarketplace(String bookId, boolean isMarketplace);

    void setStoppedDispatch(String bookId, boolean stoppedDispatch);

    void setTimeoutDispatch(String bookId, boolean isTimeout);

    void saveChatMessage(ChatMessage message, String bookId);

    Booking getTicket(String bookId);

    void updateTicket(Booking ticket);

    void removeTicket(String bookId);

    void setNewInbox(boolean hasNewInbox);

    boolean hasPendingFlag();

    void clearPendingFlag();

    void updateFlagWLBL(boolean isUpdated);

    AppConfig getSettings();

    UserProfile getUserInfo();

    String getToken();
}
