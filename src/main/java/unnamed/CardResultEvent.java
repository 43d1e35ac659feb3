/*
 * A plain holder: credit is kept as an untyped Gson JsonObject for the receiver to read, next to
 * an error message string.
 */
package unnamed;

import com.google.gson.JsonObject;

/**
 * Result of adding a card through the payment page (socket `add_card_senangpay`), posted on the bus;
 * returnCode 200 carries the saved card in credit.
 */
public class CardResultEvent extends BaseResponse {
    public JsonObject credit;
    public String errorMessage;

    public JsonObject getCredit() {
        return credit;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
