/*
 * Gson type token for a payment method's stored supported-methods JSON list.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public final class SupportedMethodListType extends TypeToken<ArrayList<SupportedMethod>> {
}
