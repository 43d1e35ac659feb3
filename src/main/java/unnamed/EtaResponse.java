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
}
