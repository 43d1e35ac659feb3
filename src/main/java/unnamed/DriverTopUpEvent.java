/*
 * A BaseResponse whose info holds currencyISO and changedAmount. changedAmount is a boxed Double,
 * so it may be null, and unboxing it unchecked throws NullPointerException. info itself is null
 * until set.
 */
package unnamed;

import java.io.Serializable;

public class DriverTopUpEvent extends BaseResponse {
    public DriverTopUpInfo info;

    public DriverTopUpInfo getInfo() {
        return info;
    }

    public void setInfo(DriverTopUpInfo info) {
        this.info = info;
    }

    public static class DriverTopUpInfo implements Serializable {
        public String currencyISO;
        public Double changedAmount;

        public String getCurrencyISO() {
            return currencyISO;
        }

        public Double getChangedAmount() {
            return changedAmount;
        }
    }
}
