/*
 * Checked exception whose only constructor sets a fixed message.
 */
package unnamed;

public final class WakelockException extends Exception {

    public WakelockException() {
        super("wakelock requires a foreground activity");
    }

}
