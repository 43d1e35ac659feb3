/*
 * Shows one uploaded-image entry as a field row. getView inflates a thumbnail, loads source into
 * it through Glide and keeps the loaded bitmap in image. Tapping the thumbnail calls
 * showPreviewDialog, which does nothing until that bitmap has arrived and then shows it full size.
 * The dialog's delete button sends a DELETE action with an empty payload to the row's listener and
 * closes the dialog. readOnly hides the close and delete buttons.
 */
package unnamed;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import kotlin.Pair;
import kotlin.Unit;
import com.mivitra.ashevilletaxi.R;
import kotlin.jvm.functions.Function1;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.mivitra.lib.ui.ImageView;

import java.util.HashMap;

public final class ItemView extends FieldRow {
    public final Context context;
    /**
     * Passed to Glide's load. When it is null, loading is skipped, so image stays unset and the
     * preview never opens.
     */
    public final Object source;
    public final boolean readOnly;
    /**
     * Set only from the Glide callback or through setImage. showPreviewDialog reads it and returns
     * early while it is null.
     */
    public Bitmap image;

    public ItemView(Context context, FieldRules rules,
                    FieldItem item, Object source, boolean readOnly) {
        super(item);
        this.context = context;
        this.source = source;
        this.readOnly = readOnly;
    }

    @Override
    public HashMap<String, Object> toMap() {
        return super.toMap();
    }

    public final void setImage(Bitmap image) {
        this.image = image;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView() {
        // setMarginEnd takes pixels, so the end margin of 20 is in pixels and does not scale with
        // screen density.
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMarginEnd(20);
        // Each call inflates a fresh view, so repeated calls each start their own image load.
        final View view = LayoutInflater.from(context).inflate(R.layout.upload_image_item, null, false);
        view.setLayoutParams(params);
        if (source != null) {
            Glide.with(context).load(source).asBitmap().into(
                    new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap res, GlideAnimation<? super Bitmap> glideAnimation) {
                            // A null result is ignored, leaving image unchanged.
                            if (res == null) return;
                            setImage(res);
                            // The image view is looked up when loading completes and is skipped if
                            // the layout lacks it.
                            AppCompatImageView imgImage = view.findViewById(R.id.imv_image);
                            if (imgImage != null) {
                                imgImage.setImageBitmap(res);
                            }
                        }
                    });
        }
        // Tapping anywhere on the item opens the preview.
        UiHelpersKt.setDebouncedClickListener(view, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                showPreviewDialog();
                return Unit.INSTANCE;
            }
        });
        return view;
    }

    /**
     * show preview dialog
     */
    @SuppressLint("InflateParams")
    public final void showPreviewDialog() {
        if (image == null) return;
        // Dialogs are built only from a FragmentActivity context. Any other context makes this
        // method a no-op.
        final FragmentActivity activity = context instanceof FragmentActivity ?
                (FragmentActivity) context : null;
        final AlertDialog.Builder build = activity == null ? null :
                UiHelpersKt.createAlertDialogBuilder(activity);
        if (build == null) return;
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_image, null, false);
        build.setView(view);
        final AlertDialog alertDialog = build.create();
        // Read-only rows hide the close and delete buttons. Their listeners are still attached
        // below, but views set to GONE receive no taps.
        if (readOnly) {
            ((ImageView) view.findViewById(R.id.imv_close)).setVisibility(View.GONE);
            ((ImageView) view.findViewById(R.id.imv_delete)).setVisibility(View.GONE);
        }
        ImageView closeBtn = view.findViewById(R.id.imv_close);
        UiHelpersKt.setDebouncedClickListener(closeBtn, new CloseClickAction(alertDialog));
        ImageView removeBtn = view.findViewById(R.id.imv_delete);
        UiHelpersKt.setDebouncedClickListener(removeBtn, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                final Function1<Pair<ActionType, Object>, Object> action = getListener();
                if (action != null) {
                    // Sends DELETE with an empty string as the payload. The dialog is then
                    // cancelled whether or not a listener is set.
                    action.invoke(new Pair<>(ActionType.DELETE, ""));
                }
                alertDialog.cancel();
                return Unit.INSTANCE;
            }
        });
        ((ImageView)view.findViewById(R.id.imv_content)).setImageBitmap(image);
        alertDialog.setContentView(view);
        alertDialog.show();
    }
}
