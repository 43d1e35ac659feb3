/*
 * The single entry point that maps a FieldItem to the FieldRow view that shows it.
 */
package unnamed

import android.content.Context

/**
 * Builds the form row for a menu item by its component type; read-only rows show the item as
 * ordered (with its modifiers when showCost is set) instead of an input.
 */
object RowFactory {

    /**
     * JvmStatic and JvmOverloads let Java call RowFactory.createRow(item, context), with both
     * flags defaulting to false.
     */
    @JvmStatic
    @JvmOverloads
    fun createRow(item: FieldItem, context: Context, readOnly: Boolean = false, showCost: Boolean = false): FieldRow {
        // A missing rules object becomes an empty FieldRules, so no row receives null.
        val rules = item.rules ?: FieldRules()
        if (readOnly) {
            return if (showCost) PaxItemRowView(context, rules, item, showCost) else ItemDisplayView(context, rules, item)
        }
        // readOnly wins over componentType. Any other or null type, for example "date-row", gets a
        // CheckboxOptionRow.
        return when (item.componentType) {
            "upload-images-row" -> UploadImageItem(context, rules, item)
            "counter-row" -> CounterRow(context, rules, item)
            "text-area-row" -> TextAreaField(context, rules, item)
            else -> CheckboxOptionRow(context, rules, item)
        }
    }
}
