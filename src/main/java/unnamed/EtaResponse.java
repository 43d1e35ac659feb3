/*
 * A serializable ETA reply in two shapes: eta.fare holds one BookEta, while returnCode and
 * response carry a list of BookEta.
 */
package unnamed;

import java.io.Serializable;

public class EtaResponse implements Serializable {
    public Eta eta;

    public Eta getEta() {
        return eta;
    }

    public static class Eta implements Serializable {
        public BookEta fare;

        public BookEta getFare() {
            return fare;
        }
    }

    // used by intercity
    public int returnCode;
    /**
     * Not initialised here, so it is null unless the reply sets it.
     */
    public java.util.ArrayList<BookEta> response;

    public int getReturnCode() {
        return returnCode;
    }

    public java.util.ArrayList<BookEta> getResponse() {
        return response;
    }
}
