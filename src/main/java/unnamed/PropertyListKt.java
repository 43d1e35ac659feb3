/*
 * Linear search that returns the first ServiceSetting whose key name equals the given name, or
 * null when none matches or the list is empty.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;

public final class PropertyListKt
{
    public static final ServiceSetting findByKeyName(ArrayList<ServiceSetting> list, String name) {
        Iterator<ServiceSetting> iterator = list.iterator();

        Object result;
        while(true) {
            if (!iterator.hasNext()) {
                result = null;
                break;
            }

            Object element = iterator.next();
            ServiceSetting it = (ServiceSetting)element;
            // areEqual is null-safe, so a null name matches a setting whose key name is also null.
            if (Intrinsics.areEqual(it.getKeyName(), name)) {
                result = element;
                break;
            }
        }

        return (ServiceSetting)result;
    }

}
