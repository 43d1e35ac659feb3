/*
 * Builds an Android form row with a label, a text box, a character counter, an error line and a
 * divider, all driven by a FieldRules object and the FieldItem passed to the parent FieldRow. Each
 * getView call inflates a fresh view and applies the rules. It also attaches a TextWatcher that
 * stores every edit through setValue, refreshes the counter and the required-field error, and
 * reports the new text to the listener as a CHANGE action. toMap and hasValue read the same stored
 * value, so they reflect whatever the last edit wrote.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashMap;

import com.mivitra.ashevilletaxi.R;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

public final class TextAreaField extends FieldRow {
    public final Context context;

    public final FieldRules rules;

    public final FieldRules getRules() {
        return this.rules;
    }

    @Override
    public HashMap<String, Object> toMap() {
        HashMap<String, Object> map = super.toMap();
        map.put("fieldValue", this.getValue());
        return map;
    }

    @Override
    @SuppressLint({"InflateParams"})
    public View getView() {
        // Kept in a Ref so the anonymous watcher can change it. It stays true until the first
        // onTextChanged finishes, so the setText at the end of this method never shows the
        // required error.
        Ref.BooleanRef isFirstTime = new Ref.BooleanRef();
        isFirstTime.element = true;
        LayoutInflater inflater = LayoutInflater.from(this.context);
        int layoutId = R.layout.text_area_row;
        View view = inflater.inflate(layoutId, null, false);
        // An icon resource of 0 means no icon. Otherwise the resource is looked up again and set
        // as the label's start drawable.
        if (IconResolver.getIconResource(this.rules) != 0) {
            ((TextView) view.findViewById(R.id.tv_label)).setCompoundDrawablesRelativeWithIntrinsicBounds(IconResolver.getIconResource(this.rules), 0, 0, 0);
        }

        // A null limit leaves the text length unbounded.
        Integer characterLimit = this.rules.getCharacterLimit();
        if (characterLimit != null) {
            ((EditText) view.findViewById(R.id.edt_content)).setFilters(new InputFilter.LengthFilter[]{new InputFilter.LengthFilter(characterLimit)});
        }

        // 8 is View.GONE and 0 is View.VISIBLE. The error shows only for a required item with
        // empty text; on this first build isFirstTime is true, so the error starts hidden.
        if (isFirstTime.element || !Boolean.TRUE.equals(this.getItem().isRequired())) {
            ((TextView) view.findViewById(R.id.tv_error)).setVisibility(8);
        } else {
            Editable text = ((EditText) view.findViewById(R.id.edt_content)).getText();
            boolean isEmpty;
            if (text != null) {
                if (text.length() == 0) {
                    isEmpty = true;
                } else {
                    isEmpty = false;
                }
            } else {
                isEmpty = true;
            }

            if (isEmpty) {
                ((TextView) view.findViewById(R.id.tv_error)).setVisibility(0);
                ((TextView) view.findViewById(R.id.tv_error)).setText(this.rules.getErrorMessage());
            } else {
                ((TextView) view.findViewById(R.id.tv_error)).setVisibility(8);
            }
        }

        // Required items pass the title through format_required and render the result as HTML; all
        // other items show the title as plain text.
        if (Boolean.TRUE.equals(this.getItem().isRequired())) {
            String label = this.context.getString(R.string.format_required, this.rules.getTitleLabel());
            ((TextView) view.findViewById(R.id.tv_label)).setText(HtmlFormatter.fromHtml(label, 0));
        } else {
            ((TextView) view.findViewById(R.id.tv_label)).setText(this.rules.getTitleLabel());
        }

        ((TextView) view.findViewById(R.id.tv_label)).setMaxLines(1);
        ((TextView) view.findViewById(R.id.tv_label)).setEllipsize(TextUtils.TruncateAt.END);
        // The divider shows only when getShowDivider is exactly Boolean.TRUE; a null or false
        // value hides it.
        int dividerVisibility;
        if (Boolean.TRUE.equals(this.rules.getShowDivider())) {
            dividerVisibility = 0;
        } else {
            dividerVisibility = 8;
        }

        view.findViewById(R.id.viewLine).setVisibility(dividerVisibility);
        ((EditText) view.findViewById(R.id.edt_content)).setHint(this.rules.getPlaceholder());
        // 8194 is the number class with the decimal flag, 3 is the phone class, and 131073 is the
        // text class with the multi-line flag. Any other keyboardType, including null, gets
        // multi-line text.
        String keyboardType = this.rules.getKeyboardType();
        if ("decimalPad".equals(keyboardType)) {
            ((EditText) view.findViewById(R.id.edt_content)).setInputType(8194);
        } else if ("phonePad".equals(keyboardType)) {
            ((EditText) view.findViewById(R.id.edt_content)).setInputType(3);
        } else {
            ((EditText) view.findViewById(R.id.edt_content)).setInputType(131073);
        }

        ((EditText) view.findViewById(R.id.edt_content)).addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Runs on every change, including the programmatic setText at the end of getView; a
            // null s is stored as null.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String value;
                if (s != null) {
                    value = s.toString();
                } else {
                    value = null;
                }

                TextAreaField.this.setValue(value);
                // Counter text is length/limit, for example "12/250". With no limit set, the
                // second part prints as null.
                Object[] args = new Object[]{((EditText) view.findViewById(R.id.edt_content)).getText().length(), TextAreaField.this.getRules().getCharacterLimit()};
                String lengthText = String.format("%s/%s", Arrays.copyOf(args, args.length));
                ((TextView) view.findViewById(R.id.tv_length)).setText(lengthText);
                if (isFirstTime.element || !Boolean.TRUE.equals(TextAreaField.this.getItem().isRequired())) {
                    ((TextView) view.findViewById(R.id.tv_error)).setVisibility(8);
                } else {
                    Editable text = ((EditText) view.findViewById(R.id.edt_content)).getText();
                    boolean isEmpty;
                    if (text != null) {
                        if (text.length() == 0) {
                            isEmpty = true;
                        } else {
                            isEmpty = false;
                        }
                    } else {
                        isEmpty = true;
                    }

                    if (isEmpty) {
                        ((TextView) view.findViewById(R.id.tv_error)).setVisibility(0);
                        ((TextView) view.findViewById(R.id.tv_error)).setText(TextAreaField.this.getRules().getErrorMessage());
                    } else {
                        ((TextView) view.findViewById(R.id.tv_error)).setVisibility(8);
                    }
                }

                // Cleared after the first change, so a later edit that empties a required field
                // shows the error.
                isFirstTime.element = false;
                Function1<Pair<ActionType, Object>, Object> listener = TextAreaField.this.getListener();
                if (listener != null) {
                    // The listener receives String.valueOf of the stored value, not the
                    // CharSequence itself.
                    listener.invoke(new Pair<>(ActionType.CHANGE, String.valueOf(TextAreaField.this.getValue())));
                }
            }
        });
        // Filling the box after the watcher is attached fires onTextChanged, which stores the same
        // value again and sets the counter.
        Object value = this.getValue();
        ((EditText) view.findViewById(R.id.edt_content)).setText(value != null ? value.toString() : null);
        return view;
    }

    @Override
    public boolean hasValue() {
        // For example, a null value or "" gives false, while "a" or the Integer 0 (as "0") gives
        // true.
        Object value = this.getValue();
        CharSequence text = null;
        if (value != null) {
            text = value.toString();
        }

        return !(text == null || text.length() == 0);
    }

    /**
     * The item goes to FieldRow; the context is used to inflate the layout and to look up strings.
     */
    public TextAreaField(Context context, FieldRules rules, FieldItem item) {
        super(item);
        this.context = context;
        this.rules = rules;
    }
}
