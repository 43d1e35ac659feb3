/*
 * Form row that lets the user collect a list of images or other entries. The row's value is kept
 * as an ArrayList, and each entry gets a child ItemView inside the ll_photos container. getView
 * must run first, because it inflates the layout and sets rootView; addItem, updateVisibility and
 * the delete handler all read rootView and throw an uninitialized-property error while it is null.
 * Tapping the add image sends CLICK to the listener. appendItem adds a view and a value together
 * and sends MODIFIER, while DeleteHandler removes both when an item reports DELETE.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

import com.mivitra.ashevilletaxi.R;

public final class UploadImageItem extends FieldRow {

    /**
     * Used to inflate layouts and to build each ItemView.
     */
    public final Context context;

    /**
     * Supplies the title and description labels, the divider flag and the minimum and maximum
     * entry counts.
     */
    public final FieldRules rules;

    /**
     * Inflated row layout; null until getView runs, and every child-view lookup goes through it.
     */
    public View rootView;

    /**
     * Passes a tap on the add image to the row's listener as a CLICK pair; nothing happens when no
     * listener is set.
     */
    final class ClickHandler extends Lambda implements Function1 {
        public ClickHandler() {
            super(1);
        }

        @Override
        public Object invoke(Object obj) {
            invoke((View) obj);
            return Unit.INSTANCE;
        }

        public final void invoke(View view) {
            Intrinsics.checkNotNullParameter(view, "it");
            Function1 listener = UploadImageItem.this.getListener();
            if (listener != null) {
                Object obj = ActionType.CLICK;
                listener.invoke(new Pair(obj, "button click"));
            }
        }
    }

    /**
     * One instance is made per item, holding that item's value and child view so a DELETE event
     * removes exactly those two.
     */
    final class DeleteHandler extends Lambda implements Function1 {
        final Object itemData;
        final View itemView;

        @Override
        public Object invoke(Object obj) {
            invoke((Pair) obj);
            return Unit.INSTANCE;
        }

        public DeleteHandler(Object obj, View view) {
            super(1);
            this.itemData = obj;
            this.itemView = view;
        }

        public final void invoke(Pair<? extends ActionType, ? extends Object> pair) {
            LinearLayout linearLayout;
            Intrinsics.checkNotNullParameter(pair, "it");
            // Any other action is ignored, but every event still ends with the visibility refresh
            // below.
            if (pair.getFirst() == ActionType.DELETE) {
                Object value = UploadImageItem.this.getValue();
                ArrayList arrayList = null;
                // If the value is not an ArrayList, no data is removed, yet the child view below
                // is still taken out.
                if (value instanceof ArrayList) {
                    arrayList = (ArrayList) value;
                }
                if (arrayList != null) {
                    // remove drops only the first element equal to itemData, so with duplicate
                    // values a single copy goes.
                    arrayList.remove(this.itemData);
                }
                View view = UploadImageItem.getRootView(UploadImageItem.this);
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("qupView");
                    throw null;
                }
                linearLayout = (LinearLayout) view.findViewById(R.id.ll_photos);
                if (linearLayout != null) {
                    linearLayout.removeView(this.itemView);
                }
            }

            UploadImageItem.refresh(UploadImageItem.this);
        }
    }

    /**
     * Static accessors let the inner handler classes reach rootView and updateVisibility.
     */
    public static final View getRootView(UploadImageItem uploadImageItem) {
        return uploadImageItem.rootView;
    }

    public static final void refresh(UploadImageItem uploadImageItem) {
        uploadImageItem.updateVisibility();
    }

    public UploadImageItem(Context context, FieldRules fieldRules, FieldItem priceItem) {
        super(priceItem);
        this.context = context;
        this.rules = fieldRules;
    }

    @Override
    public HashMap<String, Object> toMap() {
        // Adds the current value under fieldValue to whatever the base row already puts in the
        // map.
        HashMap<String, Object> map = super.toMap();
        map.put("fieldValue", getValue());
        return map;
    }

    @Override
    @SuppressLint({"InflateParams"})
    public View getView() {
        // Inflated with no parent, hence the suppressed lint warning; each call builds a new view
        // tree.
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.upload_image_row, null, false);
        // A required field shows its title through the format_required string rendered as HTML;
        // any other field shows the plain title, limited to one ellipsized line.
        Boolean isRequired = getItem().isRequired();
        Boolean bool = Boolean.TRUE;
        ((TextView) inflate.findViewById(R.id.tv_label)).setText(Intrinsics.areEqual(isRequired, bool) ? HtmlFormatter.fromHtml(this.context.getString(R.string.format_required, this.rules.getTitleLabel()), 0) : this.rules.getTitleLabel());
        ((TextView) inflate.findViewById(R.id.tv_label)).setMaxLines(1);
        ((TextView) inflate.findViewById(R.id.tv_label)).setEllipsize(TextUtils.TruncateAt.END);
        ((TextView) inflate.findViewById(R.id.tv_description)).setText(this.rules.getDescriptionLabel());
        Intrinsics.checkNotNullExpressionValue(inflate, "view");
        // Must be set before the addItem calls below, because addItem attaches child views to it.
        this.rootView = inflate;
        // A null value becomes an empty list so that later add and remove calls have a list to
        // write to; a value that is not a list is left as it is and shows no items.
        if (getValue() == null) {
            setValue(new ArrayList());
        }

        Iterable obj = null;
        Object obj2 = getValue();
        if (obj2 instanceof ArrayList) {
            obj = (ArrayList) obj2;
        }
        if (obj != null) {
            // Rebuilds a child view for every entry already in the value, for example when the row
            // is shown again.
            Iterator it = obj.iterator();
            while (it.hasNext()) {
                addItem(it.next());
            }
        }
        AppCompatImageView appCompatImageView = (AppCompatImageView) inflate.findViewById(R.id.imv_thump);
        Intrinsics.checkNotNullExpressionValue(appCompatImageView, "view.imv_thump");
        UiHelpersKt.setDebouncedClickListener(appCompatImageView, new ClickHandler());
        // Visibility 0 is VISIBLE and 8 is GONE; the divider shows only when showDivider is
        // exactly TRUE, so null hides it.
        if (Intrinsics.areEqual(this.rules.getShowDivider(), bool)) {
            inflate.findViewById(R.id.view_divider).setVisibility(0);
        } else {
            inflate.findViewById(R.id.view_divider).setVisibility(8);
        }
        // Sets the add image and labels for the starting count; for example, the add image is
        // hidden if the list already holds selectionMax entries.
        updateVisibility();
        return inflate;
    }

    // Valid while the number of entries lies within the configured selection bounds.
    @Override
    public boolean isValid() {
        // A missing or non-list value counts as 0 entries, a null minimum means 0 and a null
        // maximum means no limit. Example: with min 1 and max null, 0 entries fail and 5 pass.
        Object obj = getValue();
        ArrayList arrayList = obj instanceof ArrayList ? (ArrayList) obj : null;
        boolean valid = false;
        int i = arrayList == null ? 0 : arrayList.size();
        Integer selectionMin = this.rules.getSelectionMin();
        if (i >= (selectionMin == null ? 0 : selectionMin.intValue())) {
            Integer selectionMax = this.rules.getSelectionMax();
            if (i <= (selectionMax == null ? Integer.MAX_VALUE : selectionMax.intValue())) {
                valid = true;
            }
        }
        return valid;
    }

    /**
     * Only adds the child view and wires its delete handler; the value list is left untouched, so
     * callers either replay existing entries or add to the list themselves, as appendItem does.
     * Once an item is shown, ll_photos becomes visible and the label and description are hidden.
     */
    public final void addItem(Object obj) {
        ItemView itemView = new ItemView(this.context, this.rules, getItem(), obj, false);
        View view = itemView.getView();
        itemView.setListener(new DeleteHandler(obj, view));
        View view2 = this.rootView;
        if (view2 != null) {
            LinearLayout linearLayout = (LinearLayout) view2.findViewById(R.id.ll_photos);
            if (linearLayout != null) {
                linearLayout.addView(view);
            }
            View view3 = this.rootView;
            if (view3 != null) {
                LinearLayout linearLayout2 = (LinearLayout) view3.findViewById(R.id.ll_photos);
                if (linearLayout2 != null) {
                    linearLayout2.setVisibility(0);
                }
                View view4 = this.rootView;
                if (view4 != null) {
                    TextView textView = (TextView) view4.findViewById(R.id.tv_label);
                    if (textView != null) {
                        textView.setVisibility(8);
                    }
                    View view5 = this.rootView;
                    if (view5 != null) {
                        TextView textView2 = (TextView) view5.findViewById(R.id.tv_description);
                        if (textView2 != null) {
                            textView2.setVisibility(8);
                            return;
                        }
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("qupView");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("qupView");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("qupView");
            throw null;
        }
        // Reached only when getView has not yet set rootView.
        Intrinsics.throwUninitializedPropertyAccessException("qupView");
        throw null;
    }

    // Hides the add button once the maximum is reached and shows the labels again when empty.
    public final void updateVisibility() {
        Object obj = getValue();
        ArrayList arrayList = obj instanceof ArrayList ? (ArrayList) obj : null;
        Integer num = arrayList == null ? null : Integer.valueOf(arrayList.size());
        // areEqual compares the boxed count with selectionMax. With a max of 3, the add image
        // hides at exactly 3 entries; a null max never hides it, and a count above the max leaves
        // it visible.
        if (Intrinsics.areEqual(num, this.rules.getSelectionMax())) {
            View view = this.rootView;
            if (view != null) {
                ((AppCompatImageView) view.findViewById(R.id.imv_thump)).setVisibility(8);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("qupView");
                throw null;
            }
        } else {
            View view2 = this.rootView;
            if (view2 != null) {
                ((AppCompatImageView) view2.findViewById(R.id.imv_thump)).setVisibility(0);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("qupView");
                throw null;
            }
        }
        // The labels come back only when the list exists and is empty; ll_photos itself is not
        // hidden here.
        if (num != null && num.intValue() == 0) {
            View view3 = this.rootView;
            if (view3 != null) {
                TextView textView = (TextView) view3.findViewById(R.id.tv_label);
                if (textView != null) {
                    textView.setVisibility(0);
                }
                View view4 = this.rootView;
                if (view4 != null) {
                    TextView textView2 = (TextView) view4.findViewById(R.id.tv_description);
                    if (textView2 != null) {
                        textView2.setVisibility(0);
                        return;
                    }
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("qupView");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("qupView");
            throw null;
        }
    }

    /**
     * Appends the given strings to the value, then strips every File entry from the whole list,
     * including File entries added earlier. No child views are built and updateVisibility is not
     * called, so the screen is unchanged.
     */
    public final void addStrings(ArrayList<String> arrayList) {
        ArrayList arrayList2;
        ArrayList arrayList3 = null;
        Intrinsics.checkNotNullParameter(arrayList, "data");
        Object value = getValue();
        if (value instanceof ArrayList) {
            arrayList2 = (ArrayList) value;
        } else {
            arrayList2 = null;
        }
        if (arrayList2 != null) {
            arrayList2.addAll(arrayList);
        }
        Object value2 = getValue();
        if (value2 instanceof ArrayList) {
            arrayList3 = (ArrayList) value2;
        }
        if (arrayList3 != null) {
            CollectionsKt.removeAll(arrayList3, IsFileFilter.INSTANCE);
        }
    }

    /**
     * addItem runs first, so with no rootView this throws before the value changes. The entry is
     * then added to the list, the listener gets a MODIFIER pair with an empty payload, and the
     * visibility is refreshed.
     */
    public final void appendItem(Object obj) {
        ArrayList arrayList = null;
        addItem(obj);

        Object value = getValue();
        if (value instanceof ArrayList) {
            arrayList = (ArrayList) value;
        }
        if (arrayList != null) {
            arrayList.add(obj);
        }

        Function1 listener = getListener();
        if (listener != null) {
            Object obj3 = ActionType.MODIFIER;
            listener.invoke(new Pair(obj3, ""));
        }
        updateVisibility();
    }
}
