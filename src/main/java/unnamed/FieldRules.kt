/*
 * Plain serializable bean of optional form settings. Every field is nullable and stays null when
 * unset, leaving defaults to the code that reads it; FieldRow takes fieldKey and fieldType from
 * it.
 */
package unnamed

import java.io.Serializable

/** Display and validation rules of one menu form field. */
class FieldRules : Serializable {
    var fieldKey: String? = null
    var fieldType: String? = null
    var fieldValue: Any? = null
    var titleLabel: String? = null
    var descriptionLabel: String? = null
    var placeholder: String? = null
    var errorMessage: String? = null
    var keyboardType: String? = null
    var characterLimit: Int? = null
    var selectionMin: Int? = null
    var selectionMax: Int? = null
    var threshold: Int? = null
    var showDivider: Boolean? = null
    var style: String? = null
    var action: String? = null
    var actionMessage: String? = null
}
