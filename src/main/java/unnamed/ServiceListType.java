package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Json type for list of Services
 */
public final class ServiceListType extends TypeToken<List<? extends AddService>> {
}
