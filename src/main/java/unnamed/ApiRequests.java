/*
 * Assembles the request bodies this program sends: org.json objects for booking, device, channel,
 * pricing, promotion, card, payment, profile and message calls, and HashMap parameter sets for
 * search, payment, top-up, currency and verification calls. Each builder copies its arguments
 * under fixed key names and adds constant fields such as the booking source, app type or OS
 * string. The JSON builders print a JSONException and return the object as filled so far instead
 * of throwing. Geo points are written longitude first, then latitude. The search builder relies on
 * urlEncode and the promotion builder on toList.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.os.Build;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApiRequests {
    /**
     * Single shared instance, and the class has no fields, so each method depends only on its
     * arguments and, for two builders, Build.VERSION, with no call order to keep.
     */
    public static final ApiRequests INSTANCE = new ApiRequests();

    // Builds the flavor-specific variant of the given key.
    public final String brandKey(String keyBase) {
        // Each test compares two fixed literals, and "asheville" equals none of the others, so
        // every branch is skipped and the final fallback returns keyBase plus "_p", for example
        // "token" gives "token_p".
        if (Intrinsics.areEqual("asheville", "paxplus")) {
            return "paxplus_" + keyBase + "_p";
        }
        if (Intrinsics.areEqual("asheville", "pegasuspax") || Intrinsics.areEqual("asheville", "pegasusmenpax")
                || Intrinsics.areEqual("asheville", "pegasussingpax")) {
            return "pegasusplus_" + keyBase + "_p";
        }
        if (Intrinsics.areEqual("asheville", "myrideplus")) {
            return "myrideplus_" + keyBase + "_p";
        }
        if (Intrinsics.areEqual("asheville", "abgplus")) {
            return "abgplus_" + keyBase + "_p";
        }
        if (Intrinsics.areEqual("asheville", "avis")) {
            return "avisplus_" + keyBase + "_p";
        }
        return Intrinsics.areEqual("asheville", "avisdemo") ? ("avisplusdemo_" + keyBase + "_p") : Intrinsics.stringPlus(keyBase, "_p");
    }

    // The debug client "1111_d" maps to "1", every other client to the fixed client id.
    public final String getClientId(String clientID) {
        return Intrinsics.areEqual(clientID, "1111_d") ? "1" : "YOUR_CLIENT_ID";
    }

    // The secret that goes with getClientId when the store holds none.
    public final String getClientSecret(String clientId) {
        // The clientId argument is not read, so every call returns the same constant.
        return "YOUR_CLIENT_SECRET";
    }

    /**
     * Both ids are required and checked before the object is built; a JSONException from put is
     * only printed, so the result may lack keys.
     */
    public final JSONObject buildFleetBookJson(String fleetId, String bookId) {
        Intrinsics.checkNotNullParameter(fleetId, "fleetId");
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        JSONObject json = new JSONObject();
        try {
            json.put("fleetId", fleetId);
            json.put("bookId", bookId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Wraps the non-null token under the single key deviceToken.
     */
    public final JSONObject buildDeviceTokenJson(String token) {
        Intrinsics.checkNotNullParameter(token, "token");
        JSONObject json = new JSONObject();
        try {
            json.put("deviceToken", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * userId is not null-checked, and org.json's put removes a key given null, so a null id yields
     * an object holding only channel "Driver".
     */
    public final JSONObject buildUserChannelJson(String userId) {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
            json.put("channel", "Driver");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Writes geo as [longitude, latitude], for example LatLng(10.5, 106.7) gives [106.7, 10.5].
     */
    public final JSONObject buildGeoBookJson(LatLng latLng, String bookId) {
        JSONObject json = new JSONObject();
        try {
            ArrayList arr = new ArrayList();
            // A null latLng throws NullPointerException here, which the JSONException catch does
            // not stop, so it reaches the caller.
            Intrinsics.checkNotNull(latLng);
            arr.add(Double.valueOf(latLng.longitude));
            arr.add(Double.valueOf(latLng.latitude));
            json.put("geo", new JSONArray(arr));
            json.put("bookId", bookId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * The from key takes counter and size takes currentCounter, so the first argument is the start
     * offset and the second the page size; the time zone and user id sit in a nested criteria map.
     */
    public final HashMap<String, Object> buildSearchParams(int counter, int currentCounter, String fleetId, String userId) {
        Intrinsics.checkNotNullParameter(fleetId, "fleetId");
        Intrinsics.checkNotNullParameter(userId, "userId");
        HashMap<String, Object> params = new HashMap<>();
        HashMap criteria = new HashMap();
        try {
            if (false) {
                throw (JSONException) null;
            }
            criteria.put("userId", userId);
            // The zone id is URL-encoded twice, so "America/New_York" becomes "America%2FNew_York"
            // and then "America%252FNew_York"; the following check throws if either pass returned
            // null.
            String url = urlEncode(urlEncode(TimeZone.getDefault().getID()));
            Intrinsics.checkNotNull(url);
            criteria.put("timezone", url);
            params.put("from", Integer.valueOf(counter));
            params.put("size", Integer.valueOf(currentCounter));
            params.put("criteria", criteria);
            params.put("fleetId", fleetId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * The integer tripType is sent under the key pricingType; no argument is null-checked.
     */
    public final JSONObject buildPricingJson(String fleetId, String vehicleType, int tripType) {
        JSONObject json = new JSONObject();
        try {
            json.put("fleetId", fleetId);
            json.put("vehicleType", vehicleType);
            json.put("pricingType", tripType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Required fields are fleetId, promotionCode and date; paymentType, estimatedFare,
     * pickupAreaId and geoPoint are added only when present, so a bare call carries just fleetId,
     * promotionCode, date, bookFrom and serviceType.
     */
    public final JSONObject buildPromotionJson(String fleetId, String promotionCode, String date, double[] geoPoint, String pickupAreaId, int type, Integer paymentType, Double estimatedFare) {
        Intrinsics.checkNotNullParameter(fleetId, "fleetId");
        Intrinsics.checkNotNullParameter(promotionCode, "promotionCode");
        Intrinsics.checkNotNullParameter(date, "date");
        JSONObject promotionObj = new JSONObject();
        try {
            promotionObj.put("fleetId", fleetId);
            promotionObj.put("promotionCode", promotionCode);
            if (paymentType != null) {
                promotionObj.put("paymentType", paymentType.intValue());
            }
            if (estimatedFare != null) {
                // A NaN or infinite fare makes put throw JSONException, which skips every later
                // key, including date and serviceType.
                promotionObj.put("etaFare", estimatedFare.doubleValue());
            }
            promotionObj.put("date", date);
            // TextUtils.isEmpty treats null and "" alike, so either leaves the city key out.
            if (!TextUtils.isEmpty(pickupAreaId)) {
                promotionObj.put("city", pickupAreaId);
            }
            double[] dArr = geoPoint;
            if (dArr != null) {
                // toList boxes the primitive doubles so JSONArray can take them, for example
                // {106.7, 10.5} gives [106.7, 10.5].
                JSONArray jSONArray = new JSONArray(toList(dArr));
                promotionObj.put("geo", jSONArray);
            }
            promotionObj.put("bookFrom", "paxApp");
            promotionObj.put("serviceType", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return promotionObj;
    }

    /**
     * All ten fields are required; the gateWay argument is stored under the lower-case key
     * gateway.
     */
    public final JSONObject buildCardJson(String cardNumber, String expiredDate, String cardHolder, String postalCode, String cvv, String gateWay, String street, String city, String state, String country) {
        Intrinsics.checkNotNullParameter(cardNumber, "cardNumber");
        Intrinsics.checkNotNullParameter(expiredDate, "expiredDate");
        Intrinsics.checkNotNullParameter(cardHolder, "cardHolder");
        Intrinsics.checkNotNullParameter(postalCode, "postalCode");
        Intrinsics.checkNotNullParameter(cvv, "cvv");
        Intrinsics.checkNotNullParameter(gateWay, "gateWay");
        Intrinsics.checkNotNullParameter(street, "street");
        Intrinsics.checkNotNullParameter(city, "city");
        Intrinsics.checkNotNullParameter(state, "state");
        Intrinsics.checkNotNullParameter(country, "country");
        JSONObject cardObj = new JSONObject();
        try {
            cardObj.put("cardNumber", cardNumber);
            cardObj.put("expiredDate", expiredDate);
            cardObj.put("cardHolder", cardHolder);
            cardObj.put("postalCode", postalCode);
            cardObj.put("cvv", cvv);
            cardObj.put("gateway", gateWay);
            cardObj.put("street", street);
            cardObj.put("city", city);
            cardObj.put("state", state);
            cardObj.put("country", country);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cardObj;
    }

    /**
     * creditInfo is always put, as an empty object when pickedCard is null, so the server sees the
     * key whether or not a card was chosen.
     */
    public final JSONObject buildBookPaymentJson(String fleetId, String bookId, int paymentType, CreditCard pickedCard, boolean isWller) {
        Intrinsics.checkNotNullParameter(fleetId, "fleetId");
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        JSONObject json = new JSONObject();
        try {
            json.put("bookId", bookId);
            // walletAppInstalled is added only for paymentType 20; other types omit the key
            // entirely rather than sending false.
            if (paymentType == 20) {
                json.put("walletAppInstalled", isWller);
            }
            json.put("paymentType", paymentType);
            JSONObject creditObj = new JSONObject();
            if (pickedCard != null) {
                creditObj.put("localToken", pickedCard.getLocalToken());
                creditObj.put("crossToken", pickedCard.getCrossToken());
                creditObj.put("gateway", pickedCard.getGateway());
                creditObj.put("cardHolder", pickedCard.getCardHolder());
                creditObj.put("cardMask", pickedCard.getCardMask());
                creditObj.put("cardType", pickedCard.getCardType());
                // localFleetId comes from the fleetId argument, not from the card.
                creditObj.put("localFleetId", fleetId);
                creditObj.put("street", pickedCard.getStreet());
                creditObj.put("city", pickedCard.getCity());
                creditObj.put("zipCode", pickedCard.getZipCode());
                creditObj.put("state", pickedCard.getState());
                creditObj.put("country", pickedCard.getCountry());
            }
            json.put("creditInfo", creditObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Only dataEncode and email are required; the other nullable arguments are put as given, and
     * org.json drops a key whose value is null, so absent fields simply disappear.
     */
    public final JSONObject buildProfileJson(String dataEncode, String email, String firstName, String lastName, int tips, Integer sex, String birthday, String street, String city, String state, String zipCode, String country, String idCard, LatLng curLocation) {
        Intrinsics.checkNotNullParameter(dataEncode, "dataEncode");
        Intrinsics.checkNotNullParameter(email, "email");
        JSONObject profileObj = new JSONObject();
        try {
            profileObj.put("dataObjEncode", dataEncode);
            profileObj.put("email", email);
            profileObj.put("firstName", firstName);
            profileObj.put("lastName", lastName);
            profileObj.put("tips", tips);
            // pegasus is always true, whatever the arguments.
            profileObj.put("pegasus", true);
            // Without a location the geo key is left out; with one it is [longitude, latitude] as
            // in buildGeoBookJson.
            if (curLocation != null) {
                ArrayList arr = new ArrayList();
                arr.add(Double.valueOf(curLocation.longitude));
                arr.add(Double.valueOf(curLocation.latitude));
                JSONArray geo = new JSONArray(arr);
                profileObj.put("geo", geo);
            }
            // Gender, birth date and id number nest under profile, and the five address parts nest
            // one level deeper under profile.address.
            JSONObject profile = new JSONObject();
            profile.put("gender", sex);
            profile.put("dob", birthday);
            profile.put("idNumber", idCard);
            JSONObject address = new JSONObject();
            address.put("street", street);
            address.put("city", city);
            address.put("state", state);
            address.put("zipcode", zipCode);
            address.put("country", country);
            profile.put("address", address);
            profileObj.put("profile", profile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return profileObj;
    }

    /**
     * message is the only argument not null-checked and is sent as body; appType is fixed to
     * "driver".
     */
    public final JSONObject buildDriverMessageJson(String userId, String fleetId, String bookId, String phone, String message, String id) {
        Intrinsics.checkNotNullParameter(userId, "userId");
        Intrinsics.checkNotNullParameter(fleetId, "fleetId");
        Intrinsics.checkNotNullParameter(bookId, "bookId");
        Intrinsics.checkNotNullParameter(phone, "phone");
        Intrinsics.checkNotNullParameter(id, "id");
        JSONObject json = new JSONObject();
        try {
            json.put("bookId", bookId);
            json.put("fleetId", fleetId);
            json.put("phone", phone);
            json.put("body", message);
            json.put("userId", userId);
            json.put("appType", "driver");
            json.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Encodes in application/x-www-form-urlencoded style, for example "a b/c" gives "a+b%2Fc";
     * returns null if UTF-8 is reported unsupported.
     */
    public final String urlEncode(String key) {
        try {
            return URLEncoder.encode(key, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    // Copies the elements of any array, primitive or not, into a list.
    public final ArrayList<Object> toList(Object array) {
        Intrinsics.checkNotNullParameter(array, "array");
        // Array.getLength throws IllegalArgumentException for a non-array, so the argument must be
        // an array of any element type.
        int length = Array.getLength(array);
        ArrayList<Object> arr = new ArrayList<>(length);
        if (length > 0) {
            int i = 0;
            // Reads index i2 before testing the bound, so the loop runs exactly length times; a
            // zero-length array skips it and returns an empty list.
            while (true) {
                int i2 = i;
                i++;
                Object obj = Array.get(array, i2);
                arr.add(obj);
                if (i >= length) {
                    break;
                }
            }
        }
        return arr;
    }

    /**
     * Every string argument is required; amount and isWallet are boxed into Double and Boolean
     * values in the map.
     */
    public final HashMap<String, Object> buildPaymentParams(String paymentType, String token, String corporateId, double amount, String currencyISO, String zoneId, boolean isWallet) {
        Intrinsics.checkNotNullParameter(paymentType, "paymentType");
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(corporateId, "corporateId");
        Intrinsics.checkNotNullParameter(currencyISO, "currencyISO");
        Intrinsics.checkNotNullParameter(zoneId, "zoneId");
        HashMap<String, Object> params = new HashMap<>();
        params.put("currencyISO", currencyISO);
        params.put("paymentType", paymentType);
        params.put("token", token);
        params.put("corporateId", corporateId);
        params.put("amount", Double.valueOf(amount));
        params.put("zoneId", zoneId);
        params.put("walletAppInstalled", Boolean.valueOf(isWallet));
        return params;
    }

    /**
     * Only data3ds, currencyISO, email and phone are required; gateway, parameter and reason are
     * added only when non-empty, and topupTo, osType and appVersion are always fixed values.
     */
    public final HashMap<String, Object> buildTopupParams(String data3ds, double amount, double eta, String currencyISO, String type, String email, String phone, String paymentGateway, String paymentParameter) {
        Intrinsics.checkNotNullParameter(data3ds, "data3ds");
        Intrinsics.checkNotNullParameter(currencyISO, "currencyISO");
        Intrinsics.checkNotNullParameter(email, "email");
        Intrinsics.checkNotNullParameter(phone, "phone");
        HashMap<String, Object> params = new HashMap<>();
        params.put("data3ds", data3ds);
        if (!(paymentGateway == null || paymentGateway.length() == 0)) {
            params.put("gateway", paymentGateway);
        }
        if (!(paymentParameter == null || paymentParameter.length() == 0)) {
            params.put("parameter", paymentParameter);
        }
        params.put("amount", Double.valueOf(amount));
        params.put("currencyISO", currencyISO);
        if (!(type == null || type.length() == 0)) {
            params.put("reason", type);
        }
        params.put("email", email);
        params.put("phone", phone);
        params.put("topupTo", "paxWallet");
        // Prefixes the Android release string, for example "Android 13".
        params.put("osType", Intrinsics.stringPlus("Android ", Build.VERSION.RELEASE));
        params.put("appVersion", "4.6.5100");
        return params;
    }

    /**
     * Wraps the single required currency code in a map.
     */
    public final HashMap<String, Object> buildCurrencyParams(String currencyISO) {
        Intrinsics.checkNotNullParameter(currencyISO, "currencyISO");
        HashMap<String, Object> params = new HashMap<>();
        params.put("currencyISO", currencyISO);
        return params;
    }

    /**
     * All string arguments are required; osType and appVersion are added the same way as in
     * buildTopupParams.
     */
    public final HashMap<String, Object> buildVerifyParams(String data3ds, String type, double amount, String token, String currencyISO) {
        Intrinsics.checkNotNullParameter(data3ds, "data3ds");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(currencyISO, "currencyISO");
        HashMap<String, Object> params = new HashMap<>();
        params.put("data3ds", data3ds);
        params.put("type", type);
        params.put("amount", Double.valueOf(amount));
        params.put("token", token);
        params.put("currencyISO", currencyISO);
        params.put("osType", Intrinsics.stringPlus("Android ", Build.VERSION.RELEASE));
        params.put("appVersion", "4.6.5100");
        return params;
    }
}
