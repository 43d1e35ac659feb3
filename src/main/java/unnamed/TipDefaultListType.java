/*
 * Gson type token for parsing the stored list of tip default values.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class TipDefaultListType extends TypeToken<List<? extends AppConfig.TipDefaultValue>> {
}
