/*
 * Holds the card list response: saved cards, wallet prices, clearance houses and a payment setup
 * block. get turns any object's string form into a response through Gson, with
 * ListCardResponseDeserializer registered. That deserializer reads each top-level key by hand and
 * uses a plain Gson only for the nested lists. A missing key leaves its list field null, while the
 * setup block in addCard is built every time, even from an empty object.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class CardListResponse extends BaseResponse {
    /**
     * list of credit card
     */
    public ArrayList<CreditCard> cards;
    /**
     * add card payment config
     */
    public PaymentConfig addCard;
    /**
     * paxWallet
     */
    public List<Price> paxWallet;

    public List<PaymentMethod> paymentClearanceHouses;

    /**
     * Setup values gathered from several top-level keys. publicKey and publicKeyQUp come from the
     * stripe object, and adyen holds only the mode string of the adyen object. zoneId and
     * isCrossZone come straight from the root.
     */
    public static final class PaymentConfig implements Serializable {
        public String publicKey;
        public String publicKeyQUp;
        public String adyen;
        public String zoneId;
        public boolean isCrossZone;

        public void setPublicKey(String publicKey) {
            this.publicKey = publicKey;
        }

        public void setPublicKeyQUp(String publicKeyQUp) {
            this.publicKeyQUp = publicKeyQUp;
        }

        public void setAdyen(String adyen) {
            this.adyen = adyen;
        }

        public void setZoneId(String zoneId) {
            this.zoneId = zoneId;
        }

        public void setCrossZone(boolean crossZone) {
            isCrossZone = crossZone;
        }

        public String getPublicKey() {
            return publicKey;
        }

        public String getPublicKeyQUp() {
            return publicKeyQUp;
        }

        public String getAdyen() {
            return adyen;
        }

        public String getZoneId() {
            return zoneId;
        }

        public boolean isCrossZone() {
            return isCrossZone;
        }
    }

    public ArrayList<CreditCard> getCards() {
        return cards;
    }

    public PaymentConfig getAddCard() {
        return addCard;
    }

    public List<Price> getPaxWallet() {
        return paxWallet;
    }

    public void setCards(ArrayList<CreditCard> cards) {
        this.cards = cards;
    }

    public void setAddCard(PaymentConfig addCard) {
        this.addCard = addCard;
    }

    public void setPaxWallet(List<Price> paxWallet) {
        this.paxWallet = paxWallet;
    }

    public List<PaymentMethod> getPaymentClearanceHouses() {
        return paymentClearanceHouses;
    }

    public void setPaymentClearanceHouses(List<PaymentMethod> paymentClearanceHouses) {
        this.paymentClearanceHouses = paymentClearanceHouses;
    }

    /**
     * parse the given json into a new response
     *
     * @param object must be `json`
     * @return CardListResponse
     */
    public CardListResponse get(Object object) {
        final GsonBuilder gsonBuilder = new GsonBuilder();
        // The adapter is registered for CardListResponse only, so nested types still use Gson's
        // default reflection mapping.
        final Gson gson = gsonBuilder.registerTypeAdapter(CardListResponse.class,
                new ListCardResponseDeserializer()).create();
        // The argument's toString must yield JSON text for a single object. The result is a new
        // instance, and this one is left unchanged.
        return gson.fromJson(object.toString(), CardListResponse.class);
    }

    /**
     * Custom deserializer for the card list response
     */
    public static final class ListCardResponseDeserializer implements
            JsonDeserializer<CardListResponse> {
        @Override
        public CardListResponse deserialize(JsonElement json, Type typeOfT,
                                            JsonDeserializationContext context)
                throws JsonParseException {
            final CardListResponse cardListResponse = new CardListResponse();
            final JsonObject jsonObject = json.getAsJsonObject();
            // A fresh Gson without the custom adapter parses the nested lists, so this
            // deserializer is not re-entered for them.
            final Gson gson = new Gson();
            final Type listType = new CardListType().getType();
            // ListOfCreditCard
            if (jsonObject.has("data")) {
                final ArrayList<CreditCard> availableDrivers =
                        gson.fromJson(jsonObject.get("data"), listType);
                cardListResponse.setCards(availableDrivers);
            }

            if (jsonObject.has("paxWallet")) {
                final Type paxWalletType = new PaxWalletType().getType();
                final List<Price> paxWallet =
                        gson.fromJson(jsonObject.get("paxWallet"), paxWalletType);
                cardListResponse.setPaxWallet(paxWallet);
            }
            if (jsonObject.has("paymentClearanceHouses")) {
                final Type paymentClearanceType = new PaymentClearanceType().getType();
                final List<PaymentMethod> clearanceHouses =
                        gson.fromJson(jsonObject.get("paymentClearanceHouses"), paymentClearanceType);
                cardListResponse.setPaymentClearanceHouses(clearanceHouses);
            }

            // Code
            if (jsonObject.has("code")) {
                // code is stored as the inherited return code.
                cardListResponse.setReturnCode(jsonObject.get("code").getAsInt());
            }
            // payment config
            final PaymentConfig paymentConfig = new PaymentConfig();
            // A missing isCrossZone means false, and a missing zoneId means null.
            paymentConfig.setCrossZone(jsonObject.has("isCrossZone") &&
                    jsonObject.get("isCrossZone").getAsBoolean());
            paymentConfig.setZoneId(jsonObject.has("zoneId") ?
                    jsonObject.get("zoneId").getAsString() : null);
            final JsonElement stripeElement = jsonObject.get("stripe");
            // stripe is read only when it is a JSON object. A null, string or array value leaves
            // both key fields unset.
            JsonObject stripeJsonObject = stripeElement != null && stripeElement.isJsonObject()
                    ? stripeElement.getAsJsonObject() : null;
            if (stripeJsonObject != null) {
                if (stripeJsonObject.has("publicKey")) {
                    paymentConfig.setPublicKey(stripeJsonObject.get("publicKey").getAsString());
                }
                if (stripeJsonObject.has("publicKeyQUp")) {
                    paymentConfig.setPublicKeyQUp(stripeJsonObject.get("publicKeyQUp").getAsString());
                }
            }
            // Only mode is taken from adyen; for example {"adyen":{"mode":"test"}} sets adyen to
            // "test".
            if (jsonObject.has("adyen")) {
                JsonObject dataJsonObject = jsonObject.getAsJsonObject("adyen");
                if (dataJsonObject != null) {
                    if (dataJsonObject.has("mode")) {
                        paymentConfig.setAdyen(dataJsonObject.get("mode").getAsString());
                    }
                }
            }
            cardListResponse.setAddCard(paymentConfig);
            return cardListResponse;
        }
    }
}
