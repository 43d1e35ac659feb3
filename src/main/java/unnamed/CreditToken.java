/*
 * Response type that keeps its token payload as an unparsed Gson JsonObject.
 */
package unnamed;

import com.google.gson.JsonObject;

public class CreditToken extends BaseResponse {
    public JsonObject response;
}
