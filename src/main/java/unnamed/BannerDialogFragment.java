/*
 * Shows a full-screen, non-cancelable dialog that displays one banner image out of a set of pages,
 * with dot indicators and back and next controls. User actions reach selectionCallback as
 * integers: 1 for next or a left swipe, -1 for back or a right swipe, 0 for a tap or cancel, and
 * -2 when the dialog is shown. Taps and cancel also store the banner's apply time, and a tap also
 * runs the banner's phone, email or deep-link action. Views are looked up in onCreateView, so the
 * navigation methods change no views while those fields are still null.
 */
package unnamed;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.ralvalix.pegasus.AppActivity2;
import com.mivitra.ashevilletaxi.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BannerDialogFragment extends DialogFragment {

    public ImageView bannerImage;
    public LinearLayout tabsLayout;
    public ImageButton cancelButton;
    public View dialogView;
    public View progressView;
    public View backButton;
    public View nextButton;
    /**
     * Set by loadBanner and read by recordApply and performAction; while it is null, taps record
     * nothing and run no action.
     */
    public CardAction banner;
    /**
     * Receives the navigation codes; no call in this class uses the Boolean it returns.
     */
    public Function1<? super Integer, Boolean> selectionCallback;

    public final void setInteractive(boolean enabled) {

    }

    @SuppressLint({"InflateParams", "ClickableViewAccessibility"})
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with no parent, so the root view is built without layout params from a
        // container; setCancelable(false) means back presses and outside touches do not close the
        // dialog, leaving the cancel button as the only dismissal here.
        dialogView = getLayoutInflater().inflate(R.layout.banner_dialog, null, false);
        setCancelable(false);

        // Each lookup leaves its field null when dialogView is null, and every later use of these
        // fields checks for null first.
        this.progressView = dialogView == null ? null : dialogView.findViewById(R.id.prgNext);
        this.bannerImage = dialogView == null ? null : (ImageView) dialogView.findViewById(R.id.imv_banner);
        this.tabsLayout = dialogView == null ? null : (LinearLayout) dialogView.findViewById(R.id.llTabs);
        this.cancelButton = dialogView == null ? null : (ImageButton) dialogView.findViewById(R.id.btnCancel);
        if (bannerImage != null) {
            // A left swipe reports 1 and a right swipe reports -1, the same codes the next and
            // back buttons send.
            bannerImage.setOnTouchListener(new SwipeListener(this.getContext()) {
                @Override
                public void onSwipeLeft() {
                    Function1<Integer, Boolean> callback = BannerDialogFragment.this.getSelectionCallback();
                    if (callback != null) {
                        Boolean result = callback.invoke(1);
                    }
                }

                @Override
                public void onSwipeRight() {
                    Function1<Integer, Boolean> callback = BannerDialogFragment.this.getSelectionCallback();
                    if (callback != null) {
                        Boolean result = callback.invoke(-1);
                    }
                }

                @Override
                public void onTap() {
                    // A tap stores the apply time, reports 0 and then runs the banner's action,
                    // but does not dismiss the dialog.
                    BannerDialogFragment.this.recordApply();
                    Function1<Integer, Boolean> callback = BannerDialogFragment.this.getSelectionCallback();
                    if (callback != null) {
                        Boolean result = callback.invoke(0);
                    }

                    BannerDialogFragment.this.performAction();
                }
            });
        }

        if (cancelButton != null) {
            UtilsKt.setClickTrackingListener(cancelButton, new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    Intrinsics.checkNotNullParameter(view, "it");
                    // Cancel dismisses the dialog first, then stores the apply time and reports 0
                    // like a tap, but runs no banner action.
                    Dialog dialog = getDialog();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    BannerDialogFragment.this.recordApply();
                    Function1<Integer, Boolean> callback = BannerDialogFragment.this.getSelectionCallback();
                    if (callback != null) {
                        Boolean result = callback.invoke(0);
                    }

                    return Unit.INSTANCE;
                }
            });
        }

        nextButton = dialogView == null ? null : dialogView.findViewById(R.id.btnNext);
        if (nextButton != null) {
            UtilsKt.setClickTrackingListener(nextButton, new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    Intrinsics.checkNotNullParameter(view, "it");
                    Function1<Integer, Boolean> callback = BannerDialogFragment.this.getSelectionCallback();
                    if (callback != null) {
                        Boolean result = callback.invoke(1);
                    }

                    return Unit.INSTANCE;
                }
            });
        }

        backButton = dialogView == null ? null : dialogView.findViewById(R.id.btnBack);
        if (backButton != null) {
            UtilsKt.setClickTrackingListener(backButton, new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    Intrinsics.checkNotNullParameter(view, "it");
                    Function1<Integer, Boolean> callback = BannerDialogFragment.this.getSelectionCallback();
                    if (callback != null) {
                        Boolean result = callback.invoke(-1);
                    }

                    return Unit.INSTANCE;
                }
            });
        }

        // If a dialog already exists at this point, a show listener reports -2 when it appears;
        // with no dialog yet, -2 is never sent.
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public final void onShow(DialogInterface di) {
                    Function1<Integer, Boolean> callback = BannerDialogFragment.this.getSelectionCallback();
                    if (callback != null) {
                        Boolean result = callback.invoke(-2);
                    }
                }
            });
        }

        return dialogView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart, stretches the window to full width and height and applies the
        // Slide animation; checkNotNull throws if the dialog has no window.
        final Dialog dialog = this.getDialog();
        if (null != dialog) {
            Window window = dialog.getWindow();
            Intrinsics.checkNotNull(window);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window = dialog.getWindow();
            Intrinsics.checkNotNull(window);
            window.setWindowAnimations(R.style.Slide);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is STYLE_NORMAL, so the title and frame come from the full-screen theme given
        // here.
        this.setStyle(0, R.style.AppTheme_FullScreenDialog);
    }

    public final void setDismissCallback(@Nullable Function1<? super Integer, Unit> callback) {

    }

    /**
     * Saves the current time under the home or the other banner entry, depending on the banner's
     * apply type; a null banner or any other type saves nothing.
     */
    public final void recordApply() {
        CardAction.ViewType apply = this.banner == null ? null : this.banner.getApply();
        if (apply == CardAction.ViewType.HOME) {
            AppActivity2.companion.saveHomeBannerTime(System.currentTimeMillis());
        } else if (apply == CardAction.ViewType.OTHER) {
            AppActivity2.companion.saveOtherBannerTime(System.currentTimeMillis());
        }
    }

    /**
     * PHONE opens the dialer for the action content, MAIL_TO opens an email chooser addressed to
     * it, and any other type builds a deep-link intent from the action link. Every throwable is
     * caught and dropped, so a failing link, a missing handler activity or a detached fragment in
     * requireContext leaves the dialog as it was.
     */
    public final void performAction() {

        try {
            CardAction banner = this.banner;
            if (banner == null) {
                return;
            }

            String actionContent = banner.getActionContent();
            CardAction.ActionType action1 = banner.getAction1();
            if (action1 == CardAction.ActionType.PHONE) {
                // Content X becomes the URI tel:X; a null content gives tel:null through Kotlin
                // string concatenation.
                String number = Intrinsics.stringPlus("tel:", actionContent);
                Intent callIntent = new Intent("android.intent.action.DIAL", Uri.parse(number));
                Context context = getContext();
                if (context != null) context.startActivity(callIntent);
            } else if (action1 == CardAction.ActionType.MAIL_TO) {
                Intent emailIntent = new Intent("android.intent.action.SEND");
                emailIntent.setType("text/plain");
                emailIntent.putExtra("android.intent.extra.EMAIL", new String[]{actionContent});
                Context context2 = getContext();
                if (context2 != null) context2.startActivity(Intent.createChooser(emailIntent, "Send email"));
            } else {
                String deepLink = banner.getActionLink();
                Context context3 = requireContext();
                Intrinsics.checkNotNullExpressionValue(context3, "requireContext()");
                Intent intent = UtilsKt.buildDeepLinkIntent(deepLink, context3);
                startActivity(intent);
            }
        } catch (Throwable error) {
        }
    }

    /**
     * Shows progressView and passes next and back to resetView; updateNavigation hides
     * progressView again once a load succeeds or fails.
     */
    public final void resetNavigation() {
        if (this.progressView != null) {
            UtilsKt.showView(this.progressView);
        }

        if (this.nextButton != null) {
            UtilsKt.resetView(this.nextButton);
        }

        if (this.backButton != null) {
            UtilsKt.resetView(this.backButton);
        }

    }

    /**
     * Called from both load callbacks, success or failure. Back and next are shown only when there
     * is more than one page, so with one page they keep the hidden state loadBanner gave them.
     */
    public final void updateNavigation(int numberOfPages) {
        if (this.progressView != null) {
            UtilsKt.hideView(this.progressView);
        }

        if (numberOfPages > 1) {
            if (this.nextButton != null) {
                UtilsKt.showView(this.nextButton);
            }

            if (this.backButton != null) {
                UtilsKt.showView(this.backButton);
            }

        }
    }

    /**
     * With exactly one page, tabs, back and next go through resetView; any other count, including
     * 0, shows all three. The tab row is then rebuilt from scratch with one indicator per page,
     * and the indicator at currentPage gets the white circle; for 3 pages and currentPage 1, three
     * indicators are added and the second is highlighted.
     */
    @SuppressLint("InflateParams")
    public final void setupIndicators(int numberOfPages, int currentPage) {
        ImageView indicator;
        if (numberOfPages == 1) {
            if (this.tabsLayout != null) {
                UtilsKt.resetView(this.tabsLayout);
            }

            if (this.backButton != null) {
                UtilsKt.resetView(this.backButton);
            }

            if (this.nextButton != null) {
                UtilsKt.resetView(this.nextButton);
            }
        } else {
            if (this.tabsLayout != null) {
                UtilsKt.showView(this.tabsLayout);
            }

            if (this.backButton != null) {
                UtilsKt.showView(this.backButton);
            }

            if (this.nextButton != null) {
                UtilsKt.showView(this.nextButton);
            }
        }

        if (this.tabsLayout != null) {
            // Clears the indicators from a previous call, so repeated loads do not pile up dots.
            this.tabsLayout.removeAllViews();
        }

        // The do-while sits behind the positive check, so it adds exactly numberOfPages views, and
        // zero or a negative count adds none.
        if (numberOfPages > 0) {
            int i = 0;
            do {
                i++;
                // -2 is WRAP_CONTENT in both dimensions, and the end margin of 50 is in pixels.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
                layoutParams.setMarginEnd(50);
                View inflate = this.getLayoutInflater().inflate(R.layout.indicator_select_view, null, false);
                inflate.setLayoutParams(layoutParams);
                if (this.tabsLayout != null) {
                    this.tabsLayout.addView(inflate);
                }
            } while (i < numberOfPages);
        }

        indicator = null;
        // getChildAt returns null for an index out of range, and a child that is not an ImageView
        // is skipped, so in either case no indicator is highlighted.
        View child = this.tabsLayout == null ? null : this.tabsLayout.getChildAt(currentPage);
        if (child instanceof ImageView) {
            indicator = (ImageView) child;
        }

        if (indicator != null) {
            indicator.setImageResource(R.drawable.circle_white);
        }

    }

    /**
     * Returns early when the fragment has no context, because Glide.with needs one. Otherwise it
     * builds indicators for count pages, hides back and next when count is 1, stores banner for
     * later taps, and loads url as a GIF or a bitmap. Each load path calls updateNavigation(count)
     * on both success and failure.
     */
    public final void loadBanner(@NotNull final String url, @NotNull CardAction banner, final int count, int selected) {

        if (this.getContext() == null) {
            return;
        }

        this.setupIndicators(count, selected);
        if (count == 1) {
            if (this.backButton != null) {
                UtilsKt.hideView(this.backButton);
            }

            if (this.nextButton != null) {
                UtilsKt.hideView(this.nextButton);
            }
        }

        this.banner = banner;
        // URLs that matchText finds matching gif take the animated path; all others load as a
        // still bitmap.
        if (StringUtils.matchText(url, "gif", false, 2, null)) {
            if (this.bannerImage != null) {
                // -1 is MATCH_PARENT, so in both paths the image fills the width and height of its
                // parent.
                this.bannerImage.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, -1));
            }

            Glide.with(getContext()).load(url).asGif().into(new SimpleTarget<GifDrawable>() {
                @Override
                public void onLoadFailed(Exception error, Drawable errorDrawable) {
                    super.onLoadFailed(error, errorDrawable);
                    BannerDialogFragment.this.updateNavigation(count);
                }

                @Override
                public void onResourceReady(GifDrawable resource, GlideAnimation<? super GifDrawable> transition) {
                    if (resource == null) {
                        return;
                    }

                    // Reads bannerImage when the load completes, not when it started.
                    ImageView image = BannerDialogFragment.getBannerImage(BannerDialogFragment.this);
                    if (image != null) {
                        image.setImageDrawable(resource);
                    }

                    // A loop count of Integer.MAX_VALUE keeps the GIF repeating before start
                    // begins playback.
                    resource.setLoopCount(Integer.MAX_VALUE);
                    resource.start();
                    BannerDialogFragment.this.updateNavigation(count);
                }

            });
        } else {
            if (this.bannerImage != null) {
                this.bannerImage.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, -1));
            }

            Glide.with(getContext()).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onLoadFailed(Exception error, Drawable errorDrawable) {
                    super.onLoadFailed(error, errorDrawable);
                    BannerDialogFragment.this.updateNavigation(count);
                }

                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                    if (resource == null) {
                        return;
                    }

                    ImageView image = BannerDialogFragment.getBannerImage(BannerDialogFragment.this);
                    if (image != null) {
                        image.setImageBitmap(resource);
                    }

                    BannerDialogFragment.this.updateNavigation(count);
                }

            });
        }

    }

    @Nullable
    public final Function1<Integer, Boolean> getSelectionCallback() {
        return (Function1<Integer, Boolean>) this.selectionCallback;
    }

    public final void setSelectionCallback(@Nullable Function1<? super Integer, Boolean> callback) {
        this.selectionCallback = callback;
    }

    /**
     * Turns touches on a view into tap and swipe callbacks through a GestureDetector; subclasses
     * supply tap and horizontal swipes, while the vertical swipe methods do nothing.
     */
    public abstract static class SwipeListener implements View.OnTouchListener {
        public final GestureDetector detector;

        static {
            // Creates a Companion and discards it; the Companion class holds no state.
            new Companion((DefaultConstructorMarker) null);
        }

        public abstract void onTap();

        public abstract void onSwipeRight();

        public abstract void onSwipeLeft();

        public final void onSwipeUp() {
        }

        public final void onSwipeDown() {
        }

        @Override
        @SuppressLint({"ClickableViewAccessibility"})
        public boolean onTouch(@Nullable View view, @NotNull MotionEvent motionEvent) {
            // Returns the detector's result, which for a down event is the true that onDown
            // returns, so the view keeps receiving the gesture.
            return this.detector.onTouchEvent(motionEvent);
        }

        public SwipeListener(Context context) {
            this.detector = new GestureDetector(context, new BannerDialogFragment.SwipeListener.GestureHandler());
        }

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }
        }

        public final class GestureHandler extends GestureDetector.SimpleOnGestureListener {
            @Override
            public boolean onDown(@NotNull MotionEvent e) {
                // Claiming the down event lets the detector see the rest of the gesture, which
                // fling and tap detection depend on.
                return true;
            }

            @Override
            public boolean onSingleTapUp(@NotNull MotionEvent e) {
                // Every single tap fires onTap, which in the dialog records the apply time and
                // runs the banner action.
                SwipeListener.this.onTap();
                return super.onSingleTapUp(e);
            }

            @Override
            public boolean onFling(@NotNull MotionEvent e1, @NotNull MotionEvent e2, float velocityX, float velocityY) {
                // The axis with more movement picks the direction, and a swipe needs more than 100
                // pixels of travel and more than 100 pixels per second on that axis. For diffX
                // -150, diffY 20 and velocityX -400, onSwipeLeft runs and true is returned. A
                // horizontal fling below the thresholds does nothing, a vertical one below them
                // counts as a tap, and both return false.
                Intrinsics.checkNotNullParameter(e1, "e1");
                Intrinsics.checkNotNullParameter(e2, "e2");
                boolean result = true;
                try {
                    float diffY = e2.getY() - e1.getY();
                    float diffX = e2.getX() - e1.getX();
                    float SWIPE_THRESHOLD = 100.0F;
                    float SWIPE_VELOCITY_THRESHOLD = SWIPE_THRESHOLD;
                    if (Math.abs(diffX) > Math.abs(diffY)) {
                        if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                            if (diffX > 0.0F) {
                                SwipeListener.this.onSwipeRight();
                            } else {
                                SwipeListener.this.onSwipeLeft();
                            }

                            return result;
                        }
                    } else {
                        if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                            if (diffY > 0.0F) {
                                SwipeListener.this.onSwipeDown();
                            } else {
                                SwipeListener.this.onSwipeUp();
                            }

                            return result;
                        }

                        // a short vertical movement counts as a tap
                        SwipeListener.this.onTap();
                    }
                } catch (Exception error) {
                    // An exception thrown by a callback is printed, and the fling is reported as
                    // not handled.
                    error.printStackTrace();
                }

                return false;
            }
        }
    }

    /**
     * Static accessor the Glide callbacks use to read bannerImage; invokeRecord and invokeAction
     * below run recordApply and performAction for a given fragment.
     */
    public static final ImageView getBannerImage(BannerDialogFragment fragment) {
        return fragment.bannerImage;
    }

    public static final void invokeRecord(BannerDialogFragment fragment) {
        fragment.recordApply();
    }

    public static final void invokeAction(BannerDialogFragment fragment) {
        fragment.performAction();
    }
}
