/*
 * Builds the row view for one field item. It shows the item's title and shows a formatted price
 * when the item has one, hiding the price view otherwise. It then fills the subtitle from the
 * item's value. The constructor stores the context, which is used to inflate the layout.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivitra.ashevilletaxi.R;

import java.util.Objects;

public final class ItemDisplayView extends FieldRow {
    public final Context context;

    public ItemDisplayView(Context context, FieldRules rules, FieldItem item) {
        super(item);
        this.context = context;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView() {
        // The layout is inflated with a null parent and attach set to false. The returned view is
        // therefore unattached, and its root layout parameters come from whoever adds it later.
        View view = LayoutInflater.from(context).inflate(R.layout.item_display, null, false);
        ((TextView)view.findViewById(R.id.tv_title)).setText(getItem().getTitle());

        Price2 price = getItem().getPrice();
        if (price != null) {
            ((TextView) view.findViewById(R.id.tv_price)).setVisibility(View.VISIBLE);
            ((TextView)view.findViewById(R.id.tv_price))
                    .setText(FormatUtils.INSTANCE.formatCurrency(price.getIso(), price.getValue()));
        } else {
            ((TextView) view.findViewById(R.id.tv_price)).setVisibility(View.GONE);
        }

        Object value = getItem().getValue();
        // A null value leaves the subtitle with the visibility the layout gives it, and its text
        // is not set.
        if (value != null) {
            ((TextView) view.findViewById(R.id.tv_sub_title)).setVisibility(View.VISIBLE);
            // For the field type "PriceCurrency", the value's string is parsed as JSON into a
            // price and then formatted. Any other type shows value.toString() as it is.
            if (Objects.equals(getItem().getFieldType(), "PriceCurrency")) {
                try {
                    Price2 p = new Gson().fromJson(value.toString(), Price2.class);
                    ((TextView) view.findViewById(R.id.tv_sub_title))
                            .setText(FormatUtils.INSTANCE
                                    .formatCurrency(p.getIso(), p.getValue()));
                } catch (Exception e) {
                    // an unparsable price leaves the subtitle empty
                }
            } else {
                ((TextView) view.findViewById(R.id.tv_sub_title)).setText(value.toString());
            }
        }
        return view;
    }
}
