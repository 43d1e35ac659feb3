package unnamed;

import android.annotation.SuppressLint;

/**
 * Base for metric senders. Subclasses implement sendWith and flush.
 */
public abstract class AbstractSender<METRIC> {

    /**
     * Sends without a callback.
     */
    public void send(@SuppressLint("UnknownNullness") METRIC metric) {
        // A null callback means no result is reported.
        sendWith(metric, null);
    }

    /**
     * Sends with a callback.
     */
    public abstract void sendWith(@SuppressLint("UnknownNullness") METRIC metric, /*nullable*/ ResultCallback callback);

    public abstract void flush();
}
