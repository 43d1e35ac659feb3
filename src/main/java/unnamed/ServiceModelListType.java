/*
 * Captures the generic type ArrayList<AddService> for Gson, which AddService.parseServices uses.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public final class ServiceModelListType extends TypeToken<ArrayList<AddService>> {
}
