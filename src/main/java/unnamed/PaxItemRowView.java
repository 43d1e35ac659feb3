/*
 * Builds a row view showing an item's title and the titles of its modifiers. The text is formatted
 * through a string resource and rendered as HTML.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** @noinspection SpellCheckingInspection*/
public final class PaxItemRowView extends FieldRow {
    /**
     * Used to inflate the layout and to resolve the format string on every getView call.
     */
    public final Context context;

    /**
     * rules and item are checked for null before the field is set.
     */
    public PaxItemRowView(Context context, FieldRules rules,  FieldItem item, boolean showCost) {
        super(item);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(rules, "rules");
        Intrinsics.checkNotNullParameter(item, "item");
        this.context = context;
    }

    @Override
    @SuppressLint({"InflateParams"})
    public View getView() {
        // Inflated without a parent and not attached, so the caller must add the returned view to
        // a container.
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_row_pax, null, false);
        String name = this.getItem().getTitle();
        List modifiers = new ArrayList();
        Iterable data = this.getItem().getModifiers();

        if (data != null) {

            for(Object element : data){
                // Every modifier element is cast to FieldItem. Any other type makes the cast fail
                // with ClassCastException.
                String title = ((FieldItem)element).getTitle();

                // A null title becomes "", so the modifier list keeps one entry per modifier.
                if (title == null) {
                    title = "";
                }

                modifiers.add(title);
            }
        }

        String modifierNames = StringPadUtils.join(modifiers,",");
        TextView textView = (TextView)view.findViewById(R.id.tvValue);
        // The item name and the comma-joined modifiers fill R.string.format_item_row.
        // HtmlFormatter then parses the result with flag 0.
        textView.setText(HtmlFormatter.fromHtml(context.getString(R.string.format_item_row, name, modifierNames),0));
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return view;
    }
}
