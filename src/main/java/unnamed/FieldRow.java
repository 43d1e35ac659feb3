/*
 * Gives each form row a value that starts from its FieldItem and is written back to the item on
 * every set, so the row and the item stay in step. Rows report themselves as maps through toMap,
 * getChildValues collects those maps over children, and bind reads such maps back by field key.
 * isValid combines the item's required flag with hasValue, which subclasses may redefine.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;

/**
 * Base of the dynamic form rows: holds the item, the row's current value, its child rows and the
 * listener that receives the row's actions.
 */
public abstract class FieldRow {
    private final FieldItem item;
    private Object value;
    private Function1<Pair<ActionType, Object>, Object> listener;
    protected final ArrayList<FieldRow> children = new ArrayList<>();

    public FieldRow(FieldItem item) {
        this.item = item;
        this.value = item.getValue();
    }

    public abstract View getView();

    public final FieldItem getItem() {
        return item;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
        item.setValue(value);
    }

    public final Function1<Pair<ActionType, Object>, Object> getListener() {
        return listener;
    }

    public final void setListener(Function1<Pair<ActionType, Object>, Object> listener) {
        this.listener = listener;
    }

    public boolean isValid() {
        // A null required flag counts as not required, so such a row is valid even with no value.
        return !Boolean.TRUE.equals(item.isRequired()) || hasValue();
    }

    public boolean hasValue() {
        return getValue() != null;
    }

    /** Restores the value saved for this item's field key in an earlier toMap list. */
    public void bind(ArrayList<HashMap<String, Object>> saved, FieldItem item) {
        // Matches against the item passed in, not the row's own item; without rules there is no
        // field key to match, so nothing is restored.
        if (saved == null || item.getRules() == null) return;
        for (HashMap<String, Object> map : saved) {
            if (map != null && java.util.Objects.equals(map.get("fieldKey"), item.getRules().getFieldKey())) {
                // Only the first map with an equal key is used, and a null saved value still
                // overwrites the current one.
                setValue(map.get("fieldValue"));
                return;
            }
        }
    }

    public final ArrayList<HashMap<String, Object>> getChildValues() {
        ArrayList<HashMap<String, Object>> values = new ArrayList<>();
        for (FieldRow child : children) {
            values.add(child.toMap());
        }
        return values;
    }

    /** The row as sent to the server: field key, type, name and the current value. */
    public HashMap<String, Object> toMap() {
        HashMap<String, Object> map = new HashMap<>();
        FieldRules rules = item.getRules();
        // A missing rules object gives a null field key and falls back to the item's own field
        // type.
        map.put("fieldKey", rules == null ? null : rules.getFieldKey());
        map.put("fieldType", rules == null ? item.getFieldType() : rules.getFieldType());
        map.put("name", item.getName());
        map.put("fieldValue", getValue());
        return map;
    }
}
