/*
 * Gson type token that parses masked phone numbers into an ArrayList.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public final class MaskedPhoneListType extends TypeToken<ArrayList<String>> {
}
