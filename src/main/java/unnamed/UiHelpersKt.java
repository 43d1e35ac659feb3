/*
 * Static Android UI helpers cover view visibility, a 300 ms debounced click listener, themed alert
 * and bottom-sheet dialogs, custom toasts, WebView settings, distance text and template
 * placeholder filling. They also launch URLs, trying one app package after another and finally a
 * Custom Tab. The static currentDialog holds at most one tracked dialog: showDialog closes it
 * before showing another, and the dialog buttons, the toasts and showProgressDialog also clear it.
 * Every $default method takes a bitmask whose set bits swap the matching arguments for defaults
 * (0, false, null or NoOpAction.INSTANCE) before delegating.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.Arrays;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.StringCompanionObject;

public final class UiHelpersKt {
    /**
     * Single slot for the tracked dialog. showDialog stores what it shows unless the dialog is
     * untracked, and dismissCurrentDialog resets it to null; only one dialog is remembered, so
     * showing a second tracked dialog first closes the first.
     */
    public static AlertDialog currentDialog;

    /**
     * Returns a JSONObject if the text parses as one, else a JSONArray, else the original string,
     * so callers must test the type. Example: "{"a":1}" gives a JSONObject, "[1,2]" fails the
     * object parse and gives a JSONArray, and "abc" comes back as "abc". Any Throwable from either
     * parse is caught.
     */
    public static final Object parseJsonOrArray(String str) {
        Intrinsics.checkNotNullParameter(str, "<this>");
        try {
            return new JSONObject(str);
        } catch (Throwable unused) {
            try {
                return new JSONArray(str);
            } catch (Throwable unused2) {
                return str;
            }
        }
    }

    public static final void showView(View view) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        view.setVisibility(View.VISIBLE);
    }

    /**
     * GONE also frees the view's layout space, unlike setInvisible below.
     */
    public static final void hideView(View view) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        view.setVisibility(View.GONE);
    }

    /**
     * INVISIBLE hides the view but keeps its space in the layout.
     */
    public static final void setInvisible(View view) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        view.setVisibility(View.INVISIBLE);
    }

    public static final void addEllipsisIcon(TextView textView, int iconRes, Function0<Unit> listener) {
        Intrinsics.checkNotNullParameter(textView, "<this>");
        Intrinsics.checkNotNullParameter(listener, "listener");
        // The listener runs on each layout pass until it finds the last line ellipsized, then
        // removes itself before setting the icon and click listener once.
        textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                // Before the first layout pass getLayout() is null; returning keeps the listener
                // registered so a later pass can check again.
                Layout layout = textView.getLayout();
                if (layout == null) {
                    return;
                }
                int lineCount = layout.getLineCount();
                // Only the last line is checked; a positive ellipsis count there means the text
                // was cut short.
                if (lineCount > 0) {
                    if (layout.getEllipsisCount(lineCount - 1) > 0) {
                        // Removing first means the relayout caused by the new drawables cannot
                        // re-enter this block and attach a second click listener.
                        textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // iconRes goes at the start and ic_detail at the end; an iconRes of 0, as
                        // the $default variant passes, leaves the start empty.
                        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(iconRes, 0, R.drawable.ic_detail, 0);
                        // Taps go through the 300 ms debounce, then ReadMoreClickHandler calls the
                        // caller's no-argument listener.
                        UiHelpersKt.setDebouncedClickListener(textView, new ReadMoreClickHandler(listener));
                    }
                }
            }
        });
    }

    public static void addEllipsisIcon$default(TextView textView, int iconRes, Function0 listener, int mask, Object marker) {
        // Bit 1 of mask means iconRes was omitted, so 0 is passed and no start icon is drawn.
        addEllipsisIcon(textView, (mask & 1) != 0 ? 0 : iconRes, listener);
    }

    public static final void setDebouncedClickListener(View view, Function1<? super View, Unit> action) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        // Each call gets its own timestamp starting at 0, so debounce state is per listener, and
        // the first click passes once the device has been up for 300 ms.
        Ref.LongRef lastClick = new Ref.LongRef();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Clicks within 300 ms of the last accepted one are ignored
                if (SystemClock.elapsedRealtime() - lastClick.element < 300) {
                    return;
                }
                // Only accepted clicks update the time. With one accepted at 1000 ms, a click at
                // 1200 is dropped (200 < 300) and one at 1300 passes (300 is not < 300).
                // elapsedRealtime is monotonic, so wall-clock changes do not affect this.
                lastClick.element = SystemClock.elapsedRealtime();
                Function1<? super View, Unit> callback = action;
                // A null action still consumes the click and restarts the 300 ms window.
                if (callback != null) {
                    Intrinsics.checkNotNullExpressionValue(view, "it");
                    callback.invoke(view);
                }
            }
        });
    }

    public static final void dismissCurrentDialog() {
        try {
            // The dialog is cancelled only when it is showing, but the slot is cleared either way.
            AlertDialog alertDialog = currentDialog;
            if (alertDialog != null) {
                if (alertDialog.isShowing()) {
                    if (currentDialog != null) {
                        AlertDialog alertDialog2 = currentDialog;
                        alertDialog2.cancel();
                    }
                }
            }
            // If cancel throws, the catch skips this line and the old dialog stays in the slot.
            currentDialog = null;
        } catch (Exception unused) {
        }
    }

    public static final BottomSheetDialog createBottomSheetDialog(Context context) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        // The two bottom-sheet builders differ only in the style applied to the sheet.
        return new BottomSheetDialog(context, R.style.BaseBottomSheetDialog);
    }

    public static final BottomSheetDialog createBottomSheetDialogAlt(Context context) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        return new BottomSheetDialog(context, R.style.BottomSheetDialogTheme2);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static final void configureWebView(WebView webView) {
        Intrinsics.checkNotNullParameter(webView, "<this>");
        // JavaScript, DOM storage, file access and content access are enabled, while pages loaded
        // from file URLs may not read other files or other origins. setUseWideViewPort makes the
        // page's viewport meta tag apply, and scripts may open windows without a user gesture.
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    }

    public static final AlertDialog.Builder createAlertDialogBuilder(FragmentActivity fragmentActivity) {
        Intrinsics.checkNotNullParameter(fragmentActivity, "<this>");
        // The inform and confirm dialogs get their look from this style; showProgressDialog builds
        // its own with a different one.
        return new AlertDialog.Builder(fragmentActivity, R.style.AppCompat_AlertDialog);
    }

    public static final String formatDistance(Context context, double meters, String unitDistance) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(unitDistance, "unitDistance");
        // Only the exact, case-sensitive string "mi" selects miles; anything else, including "MI"
        // or an empty string, falls through to kilometres.
        if (Intrinsics.areEqual("mi", unitDistance)) {
            StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
            // 1609.344 is the number of metres in an international mile. Example: 5000 m gives
            // 5000 / 1609.344 ≈ 3.107 before FormatUtils.formatDecimal shapes it, then the
            // localized mi string is appended after a space.
            String format = String.format("%s %s", Arrays.copyOf(new Object[]{FormatUtils.INSTANCE.formatDecimal(meters / 1609.344d), context.getString(R.string.mi)}, 2));
            Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
            return format;
        } else {
            StringCompanionObject stringCompanion2 = StringCompanionObject.INSTANCE;
            // Example: 5000 m gives 5.0 before formatting, followed by a space and the localized
            // km string.
            String format2 = String.format("%s %s", Arrays.copyOf(new Object[]{FormatUtils.INSTANCE.formatDecimal(meters / 1000), context.getString(R.string.km)}, 2));
            Intrinsics.checkNotNullExpressionValue(format2, "java.lang.String.format(format, *args)");
            return format2;
        }
    }

    public static final int getShortcutIconRes(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        Locale locale = Locale.US;
        Intrinsics.checkNotNullExpressionValue(locale, "US");
        // Lowercasing with Locale.US keeps matching stable under locales such as Turkish, where
        // "I" would lower to a dotless i and "INTERCITY" would miss its case. Here "GoHome"
        // becomes "gohome".
        String lowerCase = name.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "(this as java.lang.String).toLowerCase(locale)");
        switch (lowerCase) {
            case "activity":
                return R.drawable.ic_shortcut_activity;
            case "food":
                return R.drawable.ic_shortcut_food;
            case "gohome":
                return R.drawable.ic_shortcut_home;
            case "gowork":
                return R.drawable.ic_shortcut_work;
            case "intercity":
                return R.drawable.ic_shortcut_intercity;
            case "mart":
                return R.drawable.ic_shortcut_mart;
            case "parcel":
                return R.drawable.ic_shortcut_package;
            case "promotion":
                return R.drawable.ic_shortcut_promo;
            case "referral":
                return R.drawable.ic_shortcut_share;
            case "transport":
                return R.drawable.ic_shortcut_transport;
            case "wallet":
                return R.drawable.ic_shortcut_wallet;
            // Any unmatched name, including an empty one, gets the default icon.
            default:
                return R.drawable.ic_shortcut_default;
        }
    }

    public static final int getStatusBarHeight(FragmentActivity fragmentActivity) {
        Intrinsics.checkNotNullParameter(fragmentActivity, "<this>");
        // Looks up the platform's own status_bar_height dimension by name; getIdentifier returns 0
        // when no such resource exists.
        int identifier = fragmentActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (identifier > 0) {
            // The value is in pixels, already scaled for screen density.
            return fragmentActivity.getResources().getDimensionPixelSize(identifier);
        }
        // 0 means the resource was not found, so callers get no offset rather than an exception.
        return 0;
    }

    public static AlertDialog showDialog$default(FragmentActivity fragmentActivity, AlertDialog.Builder builder, boolean untracked, int mask, Object marker) {
        // Bit 2 marks untracked as omitted, defaulting to a tracked dialog; showProgressDialog
        // passes mask 2, so its dialog is tracked.
        if ((mask & 2) != 0) {
            untracked = false;
        }
        return showDialog(fragmentActivity, builder, untracked);
    }

    // An untracked dialog is not stored in currentDialog, so dismissCurrentDialog() leaves it open
    public static final AlertDialog showDialog(FragmentActivity fragmentActivity, AlertDialog.Builder builder, boolean untracked) {
        Intrinsics.checkNotNullParameter(fragmentActivity, "<this>");
        Intrinsics.checkNotNullParameter(builder, "builder");
        // A finishing activity yields null without touching the current dialog.
        if (fragmentActivity.isFinishing()) {
            return null;
        }
        try {
            // The previous tracked dialog closes even when the new one is untracked, so at most
            // one tracked dialog is open through this path.
            dismissCurrentDialog();
            AlertDialog alertDialog;
            // Both branches show the dialog the same way; they differ only in whether the slot is
            // updated.
            if (untracked) {
                alertDialog = builder.show();
            } else {
                alertDialog = builder.show();
                currentDialog = alertDialog;
            }
            return alertDialog;
        } catch (Throwable unused) {
            return null;
        }
    }

    public static AlertDialog showInformDialog$default(FragmentActivity fragmentActivity, String message, int buttonTextRes, int titleRes, boolean untracked, Function0 listener, int mask, Object marker) {
        // Mask bits map to the optional arguments: 2 buttonTextRes, 4 titleRes, 8 untracked and 16
        // listener; bit 1 is never tested because message has no default. Example: mask 30 yields
        // 0, 0, false and NoOpAction.INSTANCE, meaning layout button text, the title left as the
        // layout has it, a tracked dialog and a do-nothing listener.
        int resolvedTitleRes = 0;
        int resolvedButtonTextRes = (mask & 2) != 0 ? 0 : buttonTextRes;
        if ((mask & 4) == 0) {
            resolvedTitleRes = titleRes;
        }
        boolean resolvedUntracked = (mask & 8) != 0 ? false : untracked;
        if ((mask & 16) != 0) {
            listener = NoOpAction.INSTANCE;
        }
        return showInformDialog(fragmentActivity, message, resolvedButtonTextRes, resolvedTitleRes, resolvedUntracked, listener);
    }

    public static final AlertDialog showInformDialog(FragmentActivity fragmentActivity, String message, int buttonTextRes, int titleRes, boolean untracked, Function0<Unit> listener) {
        Intrinsics.checkNotNullParameter(fragmentActivity, "<this>");
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(listener, "listener");
        LayoutInflater layoutInflater = fragmentActivity.getLayoutInflater();
        Intrinsics.checkNotNullExpressionValue(layoutInflater, "this.layoutInflater");
        View content = layoutInflater.inflate(R.layout.dialog_inform, null);
        TextView messageView = (TextView) content.findViewById(R.id.tv_content_mess);
        TextView titleView = (TextView) content.findViewById(R.id.tvTitle);
        Button button = (Button) content.findViewById(R.id.btnOK);
        // A zero titleRes leaves the title view untouched, in whatever visibility the layout gives
        // it; otherwise the view is made visible and filled.
        if (titleRes != 0) {
            Intrinsics.checkNotNullExpressionValue(titleView, "tvTitle");
            showView(titleView);
            titleView.setText(titleRes);
        }
        // The message is set as plain text, not parsed as HTML as in showConfirmDialog.
        messageView.setText(message);
        // 0 keeps the button's text from the layout.
        if (buttonTextRes != 0) {
            button.setText(buttonTextRes);
        }
        // setCancelable(false) blocks closing by back press or outside touch, so the button is the
        // only way this code closes the dialog.
        AlertDialog.Builder builder = createAlertDialogBuilder(fragmentActivity).setView(content).setCancelable(false);
        Intrinsics.checkNotNullExpressionValue(builder, "builder");
        // May be null if the activity is finishing or showing failed; the button handler checks
        // for that before cancelling.
        AlertDialog alertDialog = showDialog(fragmentActivity, builder, untracked);
        Intrinsics.checkNotNullExpressionValue(button, "btnOK");
        // Click handler for the single button: it cancels the dialog it was given, clears the
        // tracked slot, then runs the caller's listener, so no dialog from this call is still open
        // when the listener runs.
        final class DialogButtonDismissHandler extends Lambda implements Function1 {
            public final AlertDialog $dialog;
            public final Function0<Unit> $listener;

            public DialogButtonDismissHandler(AlertDialog dialog, Function0<Unit> listener) {
                super(1);
                $dialog = dialog;
                $listener = listener;
            }

            @Override
            public Object invoke(Object o) {
                invoke((View) o);
                return Unit.INSTANCE;
            }

            public final void invoke(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                Dialog dialog = $dialog;
                if (dialog != null) {
                    dialog.cancel();
                }
                // For an untracked dialog this also closes whatever tracked dialog is open at the
                // time.
                UiHelpersKt.dismissCurrentDialog();
                $listener.invoke();
            }
        }
        // Attached after showing and debounced, so a double tap within 300 ms cannot run the
        // listener twice.
        setDebouncedClickListener(button, new DialogButtonDismissHandler(alertDialog, listener));
        return alertDialog;
    }

    public static AlertDialog showConfirmDialog$default(FragmentActivity fragmentActivity, String message, int noTextRes, int yesTextRes, boolean untracked, Function0 listenerBottom, Function0 listenerTop, int mask, Object marker) {
        // Mask bits: 2 noTextRes, 4 yesTextRes, 8 untracked, 16 listenerBottom and 32 listenerTop.
        // Example: mask 48 makes both buttons do nothing beyond closing the dialog.
        int resolvedYesTextRes = 0;
        int resolvedNoTextRes = (mask & 2) != 0 ? 0 : noTextRes;
        if ((mask & 4) == 0) {
            resolvedYesTextRes = yesTextRes;
        }
        boolean resolvedUntracked = (mask & 8) != 0 ? false : untracked;
        if ((mask & 16) != 0) {
            listenerBottom = NoOpAction.INSTANCE;
        }
        if ((mask & 32) != 0) {
            listenerTop = NoOpAction.INSTANCE;
        }
        return showConfirmDialog(fragmentActivity, message, resolvedNoTextRes, resolvedYesTextRes, resolvedUntracked, listenerBottom, listenerTop);
    }

    /**
     * Yes and No both close the dialog before running their listener; the message goes through
     * HtmlCompat.fromHtml like the toasts do.
     */
    public static final AlertDialog showConfirmDialog(FragmentActivity fragmentActivity, String message, int noTextRes, int yesTextRes, boolean untracked, Function0<Unit> listenerBottom, Function0<Unit> listenerTop) {
        Intrinsics.checkNotNullParameter(fragmentActivity, "<this>");
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(listenerBottom, "listenerBottom");
        Intrinsics.checkNotNullParameter(listenerTop, "listenerTop");
        LayoutInflater layoutInflater = fragmentActivity.getLayoutInflater();
        Intrinsics.checkNotNullExpressionValue(layoutInflater, "this.layoutInflater");
        View content = layoutInflater.inflate(R.layout.dialog_confirm, null);
        TextView messageView = (TextView) content.findViewById(R.id.tv_content_mess);
        Button button = (Button) content.findViewById(R.id.btnYes);
        Button button2 = (Button) content.findViewById(R.id.btnNo);
        // Flag 0 is HtmlCompat.FROM_HTML_MODE_LEGACY, so tags such as <b> in the message are
        // rendered rather than shown as text.
        messageView.setText(HtmlCompat.fromHtml(message, 0));
        // Zero for either text resource keeps that button's label from the layout.
        if (yesTextRes != 0) {
            button.setText(yesTextRes);
        }
        if (noTextRes != 0) {
            button2.setText(noTextRes);
        }
        AlertDialog.Builder builder = createAlertDialogBuilder(fragmentActivity).setView(content).setCancelable(false);
        Intrinsics.checkNotNullExpressionValue(builder, "builder");
        AlertDialog alertDialog = showDialog(fragmentActivity, builder, untracked);
        Intrinsics.checkNotNullExpressionValue(button, "btnYes");
        // Yes (btnYes) runs listenerTop; No (btnNo), below, runs listenerBottom.
        final class ConfirmTopButtonHandler extends Lambda implements Function1 {
            public final AlertDialog $dialog;
            public final Function0<Unit> $listenerTop;

            public ConfirmTopButtonHandler(AlertDialog dialog, Function0<Unit> listener) {
                super(1);
                $dialog = dialog;
                $listenerTop = listener;
            }

            @Override
            public Object invoke(Object o) {
                invoke((View) o);
                return Unit.INSTANCE;
            }

            public final void invoke(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                Dialog dialog = $dialog;
                if (dialog != null) {
                    dialog.cancel();
                }
                UiHelpersKt.dismissCurrentDialog();
                $listenerTop.invoke();
            }
        }
        setDebouncedClickListener(button, new ConfirmTopButtonHandler(alertDialog, listenerTop));
        Intrinsics.checkNotNullExpressionValue(button2, "btnNo");
        final class ConfirmBottomButtonHandler extends Lambda implements Function1 {
            public final AlertDialog $dialog;
            public final Function0<Unit> $listenerBottom;

            public ConfirmBottomButtonHandler(AlertDialog dialog, Function0<Unit> listener) {
                super(1);
                $dialog = dialog;
                $listenerBottom = listener;
            }

            @Override
            public Object invoke(Object o) {
                invoke((View) o);
                return Unit.INSTANCE;
            }

            public final void invoke(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                Dialog dialog = $dialog;
                if (dialog != null) {
                    dialog.cancel();
                }
                // As with Yes, an untracked confirm dialog also closes any tracked dialog here.
                UiHelpersKt.dismissCurrentDialog();
                $listenerBottom.invoke();
            }
        }
        setDebouncedClickListener(button2, new ConfirmBottomButtonHandler(alertDialog, listenerBottom));
        return alertDialog;
    }

    // Every replacement is made on the running result, so each matching placeholder is filled in
    public static final String replacePlaceholders(String template, String warnCreditAmount, String fleetName, String bookId, String paxName, String driverName, String email, String queueName, String minute, String time, String pickup, String destination, String maxOfReservation, String maxOfJobs, String policyAmount) {
        // A null or empty template is returned as is, so null in gives null out.
        String result = template;
        if (!(template == null || template.length() == 0)) {
            // Each check tests the original template, while the replacement works on result. A
            // placeholder is filled only if the template had it and its value is non-null and
            // non-empty; otherwise the literal token stays. Example: "Hi {PAX_NAME} at {PICKUP}"
            // with paxName "Ann" and pickup null gives "Hi Ann at {PICKUP}".
            if (template.contains("{POLICY_AMOUNT}") && !(policyAmount == null || policyAmount.length() == 0)) {
                // String.replace swaps every occurrence, not just the first.
                result = result.replace("{POLICY_AMOUNT}", policyAmount);
            }
            if (template.contains("{WARN_CREDIT_AMOUNT}") && !(warnCreditAmount == null || warnCreditAmount.length() == 0)) {
                result = result.replace("{WARN_CREDIT_AMOUNT}", warnCreditAmount);
            }
            // Order matters when a value itself holds a token. A fleetName of "{BOOK_ID}" in a
            // template that also has {BOOK_ID} is inserted here and then replaced by bookId below.
            // A token that appears only inside a substituted value is never replaced.
            if (template.contains("{FLEET_NAME}") && !(fleetName == null || fleetName.length() == 0)) {
                result = result.replace("{FLEET_NAME}", fleetName);
            }
            if (template.contains("{BOOK_ID}") && !(bookId == null || bookId.length() == 0)) {
                result = result.replace("{BOOK_ID}", bookId);
            }
            if (template.contains("{PAX_NAME}") && !(paxName == null || paxName.length() == 0)) {
                result = result.replace("{PAX_NAME}", paxName);
            }
            if (template.contains("{DRIVER_NAME}") && !(driverName == null || driverName.length() == 0)) {
                result = result.replace("{DRIVER_NAME}", driverName);
            }
            if (template.contains("{EMAIL}") && !(email == null || email.length() == 0)) {
                result = result.replace("{EMAIL}", email);
            }
            if (template.contains("{QUEUE_NAME}") && !(queueName == null || queueName.length() == 0)) {
                result = result.replace("{QUEUE_NAME}", queueName);
            }
            if (template.contains("{MINUTE}") && !(minute == null || minute.length() == 0)) {
                result = result.replace("{MINUTE}", minute);
            }
            if (template.contains("{TIME}") && !(time == null || time.length() == 0)) {
                result = result.replace("{TIME}", time);
            }
            if (template.contains("{PICKUP}") && !(pickup == null || pickup.length() == 0)) {
                result = result.replace("{PICKUP}", pickup);
            }
            if (template.contains("{DESTINATION}") && !(destination == null || destination.length() == 0)) {
                result = result.replace("{DESTINATION}", destination);
            }
            if (template.contains("{MAX_OF_RESERVATION}") && !(maxOfReservation == null || maxOfReservation.length() == 0)) {
                result = result.replace("{MAX_OF_RESERVATION}", maxOfReservation);
            }
            if (template.contains("{MAX_OF_JOBS}") && !(maxOfJobs == null || maxOfJobs.length() == 0)) {
                result = result.replace("{MAX_OF_JOBS}", maxOfJobs);
            }
        }
        return result;
    }

    public static String replacePlaceholders$default(String template, String warnCreditAmount, String fleetName, String bookId, String paxName, String driverName, String email, String queueName, String minute, String time, String pickup, String destination, String maxOfReservation, String maxOfJobs, String policyAmount, int mask, Object marker) {
        // Bits 1, 2, 4 … 16384 match the fifteen parameters in order, from template to
        // policyAmount. A set bit nulls that argument, which replacePlaceholders then skips as if
        // it were empty. Example: mask 3 nulls template and warnCreditAmount, so the result is
        // null.
        if ((mask & 1) != 0) {
            template = null;
        }
        if ((mask & 2) != 0) {
            warnCreditAmount = null;
        }
        if ((mask & 4) != 0) {
            fleetName = null;
        }
        if ((mask & 8) != 0) {
            bookId = null;
        }
        if ((mask & 16) != 0) {
            paxName = null;
        }
        if ((mask & 32) != 0) {
            driverName = null;
        }
        if ((mask & 64) != 0) {
            email = null;
        }
        if ((mask & 128) != 0) {
            queueName = null;
        }
        if ((mask & 256) != 0) {
            minute = null;
        }
        if ((mask & 512) != 0) {
            time = null;
        }
        if ((mask & 1024) != 0) {
            pickup = null;
        }
        if ((mask & 2048) != 0) {
            destination = null;
        }
        if ((mask & 4096) != 0) {
            maxOfReservation = null;
        }
        if ((mask & 8192) != 0) {
            maxOfJobs = null;
        }
        if ((mask & 16384) != 0) {
            policyAmount = null;
        }
        return replacePlaceholders(template, warnCreditAmount, fleetName, bookId, paxName, driverName, email, queueName, minute, time, pickup, destination, maxOfReservation, maxOfJobs, policyAmount);
    }

    public static final void showCustomToast(final FragmentActivity fragmentActivity, String message, boolean longDuration) {
        Intrinsics.checkNotNullParameter(fragmentActivity, "<this>");
        Intrinsics.checkNotNullParameter(message, "message");
        // A finishing activity gets no toast, and no dialog is dismissed.
        if (fragmentActivity.isFinishing()) {
            return;
        }
        try {
            // The Toast carries a custom view, and any exception while building or showing it is
            // swallowed, so the caller sees nothing on failure.
            final Toast toast = new Toast(fragmentActivity);
            View content = fragmentActivity.getLayoutInflater().inflate(R.layout.transient_notification_p, null, false);
            ImageButton imageButton = (ImageButton) content.findViewById(R.id.btn_close);
            TextView textView = (TextView) content.findViewById(R.id.message);
            Intrinsics.checkNotNullExpressionValue(imageButton, "btnClose");
            // The close button cancels this toast early, with clicks going through the 300 ms
            // debounce.
            final class CustomToastCloseHandler extends Lambda implements Function1 {
                public final Toast $toast;

                public CustomToastCloseHandler(Toast toast) {
                    super(1);
                    $toast = toast;
                }

                @Override
                public Object invoke(Object o) {
                    invoke((View) o);
                    return Unit.INSTANCE;
                }

                public final void invoke(View it) {
                    Intrinsics.checkNotNullParameter(it, "it");
                    $toast.cancel();
                }
            }
            setDebouncedClickListener(imageButton, new CustomToastCloseHandler(toast));
            toast.setView(content);
            // 48 is Gravity.TOP, so the toast sits at the top edge, 40 px down, with no x offset.
            toast.setGravity(48, 0, 40);
            // 1 and 0 are Toast.LENGTH_LONG and Toast.LENGTH_SHORT.
            toast.setDuration(longDuration ? 1 : 0);
            textView.setText(HtmlCompat.fromHtml(message, 0));
            // Any tracked dialog is closed before the toast appears.
            dismissCurrentDialog();
            toast.show();
        } catch (Throwable unused) {
        }
    }

    public static final void openCustomTab(Context context, String url) {
        Intrinsics.checkNotNullParameter(context, "context");
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setShowTitle(false);
        CustomTabsIntent customTabsIntent = builder.build();
        Intrinsics.checkNotNullExpressionValue(customTabsIntent, "builder.build()");
        // If the helper returns a package, the intent is pinned to that browser; with null, the
        // system chooses any handler for the URL.
        String packageName = CustomTabsPackageHelper.INSTANCE.getPackageName(context);
        if (packageName != null) {
            customTabsIntent.intent.setPackage(packageName);
        }
        // A failure to launch is not caught here, so it reaches the caller, including the fallback
        // chain in the app-opening methods below.
        customTabsIntent.launchUrl(context, Uri.parse(url));
    }

    public static final void openVippsMtApp(Activity activity, String url) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            // Pinning the package means startActivity throws when that app is missing; the catch
            // then opens the URL in a Custom Tab instead.
            intent.setPackage("no.dnb.vipps.mt");
            activity.startActivity(intent);
        } catch (Throwable unused) {
            openCustomTab(activity, url);
        }
    }

    public static final void openVippsApp(Activity activity, String url) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            // On failure this falls back to openVippsMtApp, then to openCustomTab.
            intent.setPackage("no.dnb.vipps");
            activity.startActivity(intent);
        } catch (Throwable unused) {
            openVippsMtApp(activity, url);
        }
    }

    public static final void openTngApp(Activity activity, String url) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            // The fallback chain on failure is openVippsApp, then openVippsMtApp, then
            // openCustomTab, each trying the same URL.
            intent.setPackage("my.com.tngdigital.ewallet");
            activity.startActivity(intent);
        } catch (Throwable unused) {
            openVippsApp(activity, url);
        }
    }

    public static final void showToast(final FragmentActivity fragmentActivity, String message, boolean longDuration) {
        Intrinsics.checkNotNullParameter(fragmentActivity, "<this>");
        Intrinsics.checkNotNullParameter(message, "message");
        if (fragmentActivity.isFinishing()) {
            return;
        }
        try {
            final Toast toast = new Toast(fragmentActivity);
            // Uses the transient_notification layout; showCustomToast repeats this flow with
            // transient_notification_p.
            View content = fragmentActivity.getLayoutInflater().inflate(R.layout.transient_notification, null, false);
            ImageButton imageButton = (ImageButton) content.findViewById(R.id.btn_close);
            TextView textView = (TextView) content.findViewById(R.id.message);
            Intrinsics.checkNotNullExpressionValue(imageButton, "btnClose");
            // Close-button handler that cancels the toast before its duration ends.
            final class ToastCloseHandler extends Lambda implements Function1 {
                public final Toast $toast;

                public ToastCloseHandler(Toast toast) {
                    super(1);
                    $toast = toast;
                }

                @Override
                public Object invoke(Object o) {
                    invoke((View) o);
                    return Unit.INSTANCE;
                }

                public final void invoke(View it) {
                    Intrinsics.checkNotNullParameter(it, "it");
                    $toast.cancel();
                }
            }
            setDebouncedClickListener(imageButton, new ToastCloseHandler(toast));
            toast.setView(content);
            toast.setGravity(48, 0, 40);
            toast.setDuration(longDuration ? 1 : 0);
            // Message HTML is rendered in the legacy mode, as in showConfirmDialog.
            textView.setText(HtmlCompat.fromHtml(message, 0));
            dismissCurrentDialog();
            toast.show();
        } catch (Throwable unused) {
        }
    }

    public static final void showProgressDialog(FragmentActivity fragmentActivity) {
        Intrinsics.checkNotNullParameter(fragmentActivity, "<this>");
        if (fragmentActivity.isFinishing()) {
            return;
        }
        // Closes any tracked dialog first; showDialog repeats this step and then finds the slot
        // empty.
        dismissCurrentDialog();
        View content = fragmentActivity.getLayoutInflater().inflate(R.layout.progress_bar, null, false);
        // Built with its own progress style rather than createAlertDialogBuilder, and not
        // cancelable, so it stays until dismissCurrentDialog runs or another tracked dialog
        // replaces it.
        AlertDialog.Builder builder = new AlertDialog.Builder(fragmentActivity, R.style.AppCompat_Progress).setCancelable(false).setView(content);
        Intrinsics.checkNotNullExpressionValue(builder, "builder");
        // Mask 2 defaults untracked to false, so the progress dialog is stored in currentDialog;
        // the returned dialog is discarded.
        showDialog$default(fragmentActivity, builder, false, 2, null);
    }
}
