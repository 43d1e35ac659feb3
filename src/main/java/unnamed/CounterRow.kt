/*
 * Renders a labelled stepper row for a form field whose integer count is changed by decrease and
 * increase buttons within the rules' selection bounds. getView seeds the count from the stored
 * field value. It wires each button to update the count, the button states, the price text and the
 * listener, and it sets the divider visibility. toMap writes the same count typed by the rules'
 * field type, and isValid checks it against the bounds. The amount shows either a flat fee or the
 * price per unit beyond a free threshold.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.mivitra.ashevilletaxi.R

internal class CounterRow(
    private val context: Context,
    private val rules: FieldRules,
    item: FieldItem,
) : FieldRow(item) {

    private var value: Int = 0
    private val price = item.price

    override fun toMap(): HashMap<String, Any> {
        val temp = super.toMap()
        // Field types other than Int and String leave whatever fieldValue the base map holds.
        when {
            rules.fieldType == "Int" -> temp["fieldValue"] = value
            rules.fieldType == "String" -> temp["fieldValue"] = value.toString()
        }
        return temp
    }

    @SuppressLint("InflateParams")
    override fun getView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.counter_row, null, false)
        view.findViewById<TextView>(R.id.tv_label)!!.text =
            if (item.isRequired == true) HtmlFormatter.fromHtml(
                context.getString(R.string.format_required, rules.titleLabel),
                0
            ) else rules.titleLabel
        view.findViewById<TextView>(R.id.tv_label)!!.maxLines = 1
        // A stored Int is used as is, and a String is parsed with toInt, so it must hold an
        // integer. Any other stored type keeps the current count, which is 0 on a fresh row.
        value = when (val fieldValue = getValue()) {
            is Int -> fieldValue
            is String -> fieldValue.toInt()
            else -> value
        }

        view.findViewById<TextView>(R.id.tv_label)!!.ellipsize =
            TextUtils.TruncateAt.END // you can use values START, END and MIDDLE
        // Missing bounds default to 0 and Int.MAX_VALUE, the same defaults isValid uses.
        val min: Int = rules.selectionMin ?: 0
        val max: Int = rules.selectionMax ?: Int.MAX_VALUE
        view.findViewById<TextView>(R.id.tv_value)!!.text = value.toString()
        view.findViewById<TextView>(R.id.tv_decrease)!!
            .setDebouncedClickListener {
                // The count itself is not clamped. Staying within bounds depends on
                // updateButtonStates disabling the button at the limit.
                value--
                updateButtonStates(
                    view.findViewById(R.id.tv_decrease)!!,
                    view.findViewById(R.id.tv_increase)!!,
                    value,
                    min,
                    max
                )

                // Without an item price the amount text is left unchanged.
                getItemPrice()?.let {
                    view.findViewById<TextView>(R.id.tv_amount)!!.text =
                        formatAmount(value, rules.threshold, it)
                }
                view.findViewById<TextView>(R.id.tv_value)!!.text = value.toString()
                listener?.invoke(ActionType.CLICK to value)
            }

        view.findViewById<TextView>(R.id.tv_increase)!!.setDebouncedClickListener {
            value++
            updateButtonStates(
                view.findViewById(R.id.tv_decrease)!!,
                view.findViewById(R.id.tv_increase)!!,
                value,
                min,
                max
            )

            getItemPrice()?.let {
                view.findViewById<TextView>(R.id.tv_amount)!!.text =
                    formatAmount(value, rules.threshold, it)
            }
            view.findViewById<TextView>(R.id.tv_value)!!.text = value.toString()
            listener?.invoke(ActionType.CLICK to value)
        }

        updateButtonStates(
            view.findViewById(R.id.tv_decrease)!!,
            view.findViewById(R.id.tv_increase)!!,
            value,
            min,
            max
        )

        if (price != null) {
            view.findViewById<TextView>(R.id.tv_amount)!!.text =
                formatAmount(value, rules.threshold, price)
        }

        if (rules.showDivider == true) {
            view.findViewById<View>(R.id.view_divider)!!.visibility = View.VISIBLE
        } else {
            view.findViewById<View>(R.id.view_divider)!!.visibility = View.GONE
        }

        return view
    }

    /**
     * Update the state and visual appearance of increase/decrease buttons
     * based on current value and min/max bounds.
     */
    private fun updateButtonStates(
        btnDecrease: TextView,
        btnIncrease: TextView,
        currentValue: Int,
        min: Int,
        max: Int,
    ) {
        // Branch order matters: when min equals max the first branch applies and disables both
        // buttons. With min 0 and max 3, a count of 0 disables only decrease, 3 disables only
        // increase, and 1 or 2 enables both.
        when {
            currentValue <= min -> {
                btnDecrease.isEnabled = false
                btnDecrease.alpha = 0.5f
                btnIncrease.isEnabled = currentValue < max
                btnIncrease.alpha = if (currentValue < max) 1f else 0.5f
            }

            currentValue >= max -> {
                btnIncrease.isEnabled = false
                btnIncrease.alpha = 0.5f
                btnDecrease.isEnabled = true
                btnDecrease.alpha = 1f
            }

            else -> {
                btnIncrease.isEnabled = true
                btnDecrease.isEnabled = true
                btnIncrease.alpha = 1f
                btnDecrease.alpha = 1f
            }
        }
    }

    override fun isValid(): Boolean {
        // True only when min ≤ value ≤ max. For example, min 1 with value 0 gives false.
        return !((rules.selectionMin ?: 0) > value || value > (rules.selectionMax ?: Int.MAX_VALUE))
    }

    fun getItemPrice() = price

    fun getRules() = rules

    /**
     * Format the displayed amount based on threshold and current value.
     */
    private fun formatAmount(
        value: Int,
        threshold: Int?,
        itemPrice: Price2,
    ): String {
        // A flat fee shows the full unit price whatever the count, even 0.
        if (item.isFlatFee == true)
            return FormatUtils.formatCurrency(itemPrice.iso, itemPrice.value)
        // Units up to the threshold are free. Count 5, threshold 2 and price 3.0 give 3 * 3.0 =
        // 9.0, while count 1 gives a negative cost that is shown as 0.
        val cost = value - (threshold ?: 0)
        return if (cost <= 0)
            FormatUtils.formatCurrency(itemPrice.iso, 0.0)
        else {
            val total = cost * itemPrice.value
            FormatUtils.formatCurrency(itemPrice.iso, total)
        }
    }
}
