/*
 * Matches the field key of a FieldRules object to a drawable id by exact string comparison. Both
 * cash keys share one icon, and a null rules object or an unknown key falls through to 0.
 */
package unnamed;

import com.mivitra.ashevilletaxi.R;

/** The label icon of a form field, chosen by its field key; 0 when the field has none. */
public final class IconResolver {

    private IconResolver() {
    }

    public static int getIconResource(FieldRules rules) {
        String key = rules == null ? null : rules.getFieldKey();
        if ("cashOnPickup".equals(key) || "cashOnDelivery".equals(key)) {
            return R.drawable.ic_cash;
        }
        if ("note".equals(key)) {
            return R.drawable.ic_note;
        }
        return 0;
    }
}
