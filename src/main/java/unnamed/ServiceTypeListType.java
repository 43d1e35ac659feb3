/*
 * Gson type token giving an ArrayList of ServiceSetting for the serviceTypes column.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public final class ServiceTypeListType extends TypeToken<ArrayList<ServiceSetting>> {
}
