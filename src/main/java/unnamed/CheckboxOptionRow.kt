/*
 * Builds a checkbox-style form row from a field item and its rules. getView inflates the layout
 * and keeps it in container. The row's checked state lives only in the checkbox view's selected
 * flag, which toMap, isChecked and setChecked read or write, so getView must run before any of
 * them. A click does one of three things: it opens a bottom sheet of modifier rows, shows a
 * confirmation message, or toggles the flag and reports a CHECK action to the listener. The
 * listener can reject that toggle by returning false.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import kotlin.Pair
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.mivitra.lib.ui.TextView
import com.mivitra.ashevilletaxi.R

class CheckboxOptionRow(
    val context: Context,
    val rules: FieldRules,
    item: FieldItem
) : FieldRow(item) {

    /**
     * Assigned only at the end of getView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var container: View

    @SuppressLint("InflateParams")
    override fun getView(): View {
        item.mapToNewModifier()

        val view = LayoutInflater.from(context).inflate(R.layout.checkbox_row, null, false)
        // Falls back to the item name when the rules carry no title.
        view.findViewById<android.widget.TextView>(R.id.tv_label)!!.text = rules.titleLabel ?: item.name

        view.findViewById<android.widget.TextView>(R.id.tv_label)!!.setCompoundDrawablesRelativeWithIntrinsicBounds(
            IconResolver.getIconResource(rules), 0, 0, 0
        )

        // Price text is set only for sellable items that have a price; otherwise the checkbox
        // keeps its layout text.
        if (item.isSellable == true) {
            item.price?.let {
                view.findViewById<TextView>(R.id.checkbox)!!.text =
                    FormatUtils.formatCurrency(it.iso, it.value)
            }
        }

        (value as? Any)?.let {
            // A stored String is parsed, so "true" in any letter case checks the row and any other
            // text unchecks it.
            val isChecked = if (it is String) it.toBoolean() else it as Boolean
            item.isSelected = isChecked
        }

        view.findViewById<TextView>(R.id.checkbox)!!.isSelected = item.isSelected

        // Branches are checked in priority order: modifiers win over an actionable message, which
        // wins over a plain toggle.
        view.findViewById<TextView>(R.id.checkbox)!!.setDebouncedClickListener {
            if (item.hasModifiers()) {
                showModifierDialog(view)
            } else if (item.isActionable == true) {
                showActionMessage()
            } else {
                val isChecked = view.findViewById<TextView>(R.id.checkbox)!!.isSelected
                view.findViewById<TextView>(R.id.checkbox)!!.isSelected = !isChecked
                // The flag is flipped before the listener runs; a Boolean false result forces it
                // back to unchecked, so a rejected check leaves the box cleared.
                listener?.invoke(Pair(ActionType.CHECK, !isChecked))?.let { condition ->
                    if (condition is Boolean && !condition) {
                        view.findViewById<TextView>(R.id.checkbox)!!.isSelected = false
                    }
                }
            }
        }

        view.findViewById<TextView>(R.id.checkbox)!!.setCompoundDrawablesRelativeWithIntrinsicBounds(
            0,
            0,
            if (rules.style == "circle") R.drawable.radio_selector else R.drawable.checkbox_selector,
            0
        )

        // Disabled unless the item is fieldable or sellable.
        view.findViewById<TextView>(R.id.checkbox)!!.isEnabled =
            (item.isFieldable == true || item.isSellable == true)

        if (rules.showDivider == true) {
            view.findViewById<View>(R.id.view_divider)!!.visibility = View.VISIBLE
        } else {
            view.findViewById<View>(R.id.view_divider)!!.visibility = View.GONE
        }

        container = view
        return container
    }

    override fun toMap(): HashMap<String, Any?> {
        val data = super.toMap()
        val isChecked = container.findViewById<TextView>(R.id.checkbox)!!.isSelected
        // fieldType picks the stored shape: "String" gives "true" or "false", "PriceCurrency"
        // stores the item price whatever the check state, and anything else stores the raw
        // Boolean.
        when (rules.fieldType) {
            "String" -> data["fieldValue"] = isChecked.toString()
            "PriceCurrency" -> data["fieldValue"] = item.price
            else -> data["fieldValue"] = isChecked
        }
        data["children"] = childValues
        return data
    }

    private fun showActionMessage() {
        rules.actionMessage?.let {
            // Shown only for FragmentActivity contexts; confirming sends BACK when rules.action is
            // "back" in any letter case.
            if (context is FragmentActivity) UiHelpersKt.showConfirmDialog(context, it, 0, 0, false, {}) {
                if ("back".equals(rules.action, ignoreCase = true)) {
                    listener?.invoke(Pair(ActionType.BACK, ""))
                }
            }
        }
    }

    @SuppressLint("InflateParams")
    private fun showModifierDialog(view: View) {
        // Without a FragmentActivity context, no sheet is shown.
        val modal: BottomSheetDialog = (context as? FragmentActivity)?.createBottomSheetDialog() ?: return
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_container, null, false)
        val modifierLayout = contentView.findViewById<LinearLayout>(R.id.ll_modifier)!!
        modifierLayout.removeAllViews()

        // Only the first modifier group is used.
        val modifierGroup = item.modifierGroups?.get(0)
        val modifiers = modifierGroup?.modifiers

        // Rebuilt on each open so children matches the rows now in the sheet.
        children.clear()
        modifiers?.forEach { modifier ->
            val row = RowFactory.createRow(modifier, context)
            // Counts selections across the whole group and marks the main checkbox if any are
            // selected. If the count exceeds selectionMax, it undoes this modifier's pick and
            // returns false. For example, with a max of 2, a third pick makes the count 3, so that
            // pick is cleared.
            row.listener = {
                val selectedCount = modifiers.count { m -> m.isSelected }
                view.findViewById<TextView>(R.id.checkbox)!!.isSelected = selectedCount > 0
                val passed = modifierGroup!!.selectionMax >= selectedCount
                if (!passed) modifier.isSelected = false
                passed
            }
            children.add(row)
            modifierLayout.addView(row.getView())
        }

        contentView.findViewById<android.widget.TextView>(R.id.imv_close)!!.setDebouncedClickListener { modal.cancel() }

        contentView.findViewById<android.widget.TextView>(R.id.imv_save)!!.setDebouncedClickListener {
            if (item.isSellable == true) {
                // The currency comes from the last priced modifier, while the total sums only the
                // selected priced ones. For example, 2.50 and 1.00 selected gives 3.50, and no
                // selection gives 0.0.
                val iso = modifiers?.filter { it.price != null }?.lastOrNull()?.price?.iso
                val value = modifiers?.filter { it.price != null }?.filter { it.isSelected }?.sumOf { it.price!!.value }
                view.findViewById<TextView>(R.id.checkbox)!!.text = FormatUtils.formatCurrency(iso, value ?: 0.0)
            }
            if (item.isFieldable == true) {
                val selectItem = modifiers?.firstOrNull { it.isSelected }
                val fieldValue = selectItem?.rules?.fieldValue
                // Shows the first selected modifier's fieldValue, or hides the text when there is
                // none.
                view.findViewById<android.widget.TextView>(R.id.tv_value)!!.visibility = if (fieldValue == null) View.GONE else View.VISIBLE
                view.findViewById<android.widget.TextView>(R.id.tv_value)!!.text = fieldValue.toString()
            }
            // Sent on every save; the sheet itself is not dismissed here.
            listener?.invoke(Pair(ActionType.MODIFIER, ""))
        }

        modal.setContentView(contentView)
        modal.show()
    }

    /**
     * Needs getView to have run first.
     */
    fun isChecked() = container.findViewById<TextView>(R.id.checkbox)!!.isSelected

    fun setChecked(checked: Boolean) {
        container.findViewById<TextView>(R.id.checkbox)!!.isSelected = checked
    }
}
