/*
 * Holds one menu form item as a serializable bean whose nested items come in two shapes: a flat
 * modifiers list and modifierGroups. mapToNewModifier moves the flat list into a single group.
 * hasModifiers looks only at groups, so it reports false for an item with only a flat list until
 * that call has run.
 */
package unnamed

import java.io.Serializable

/** One item of a menu form: a field, a sellable option or a modifier of another item. */
class FieldItem : Serializable {
    var _id: String? = null
    var name: String? = null
    var title: String? = null
    var componentType: String? = null
    var fieldType: String? = null
    var rules: FieldRules? = null
    var value: Any? = null
    var price: Price2? = null
    var validData: Boolean = false
    var isSelected: Boolean = false
    var isRequired: Boolean? = null
    var isFlatFee: Boolean? = null
    var isSellable: Boolean? = null
    var isFieldable: Boolean? = null
    var isActionable: Boolean? = null
    var modifiers: ArrayList<FieldItem>? = null
    var modifierGroups: ArrayList<ModifierGroup>? = null

    /**
     * True only when some group has a non-empty list; null groups, or groups that are all empty,
     * give false.
     */
    fun hasModifiers(): Boolean = modifierGroups?.any { !it.modifiers.isNullOrEmpty() } == true

    /** Wraps the old flat modifier list into a single group when the item has no groups yet. */
    fun mapToNewModifier() {
        val flat = modifiers
        if (modifierGroups.isNullOrEmpty() && !flat.isNullOrEmpty()) {
            modifierGroups = arrayListOf(ModifierGroup().apply {
                modifiers = flat
                // With no rule limit, every flat modifier may be chosen; for example, 3 modifiers
                // and a null rules.selectionMax give a selectionMax of 3.
                selectionMax = rules?.selectionMax ?: flat.size
            })
        }
    }

    class ModifierGroup : Serializable {
        var modifiers: ArrayList<FieldItem>? = null
        var selectionMax: Int = 0
    }

    // used by mixed
    /** Whether the item can be ordered now; items not marked available get no form row. */
    var available: Boolean? = null
}
