/*
 * Draws a track, a filled part from the start to the thumb, and a round thumb; a touch or drag
 * sets the thumb to the value under the finger. The value always lies in [minValue, maxValue]
 * because updateProgress clamps it. Every change, whether from code or touch, goes through
 * updateProgress, which redraws and tells the listener the pair (thumb value, maxValue) with a
 * flag for user changes. thumbX and valueAt are inverse mappings between value and x over the
 * track.
 */
package com.mivitra.lib.ui.seekbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.RangeChangeListener;

/**
 * Horizontal slider over [min, max] with one draggable thumb, the left one; the range it reports
 * runs from the thumb's value to max.
 */
public class RangeSeekBar extends View {

    /** State of one thumb. */
    public static final class SeekBar {
        /**
         * Written only by RangeSeekBar, which reaches the private field as its outer class.
         */
        private float progress;

        public float getProgress() {
            return progress;
        }
    }

    private final SeekBar leftSeekBar = new SeekBar();
    private float minValue = 0f;
    private float maxValue = 100f;
    private RangeChangeListener listener;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Ten density-independent pixels: on a density-2 screen the radius is 20 px.
        thumbRadius = 10 * density;
        int accent = Color.DKGRAY;
        // Reads the theme's colorAccent and keeps dark gray when the theme has none; the finally
        // block recycles the array even if reading fails.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        try {
            accent = a.getColor(0, accent);
        } finally {
            a.recycle();
        }
        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setStrokeWidth(4 * density);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(accent);
        progressPaint.setStrokeWidth(4 * density);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        thumbPaint.setColor(accent);
        // Matches the default minValue of 0, so the thumb starts at the left end.
        leftSeekBar.progress = minValue;
    }

    public SeekBar getLeftSeekBar() {
        // The live object, so getProgress always shows the current thumb value.
        return leftSeekBar;
    }

    /** Sets the bounds and clamps the thumb into them. */
    public void setRange(float min, float max) {
        // The bounds are ordered whatever order they come in: setRange(50, 10) gives min 10 and
        // max 50.
        minValue = Math.min(min, max);
        maxValue = Math.max(min, max);
        // Clamps the old value into the new bounds and reports it as a non-user change, even if it
        // did not move.
        setProgress(leftSeekBar.progress);
    }

    /** Moves the thumb to value (clamped to the range) and reports it as a non-user change. */
    public void setProgress(float value) {
        updateProgress(value, false);
    }

    public void setOnRangeChangedListener(RangeChangeListener listener) {
        this.listener = listener;
    }

    private void updateProgress(float value, boolean fromUser) {
        // A value of -5 on a 0 to 100 range becomes 0, and 130 becomes 100.
        leftSeekBar.progress = Math.max(minValue, Math.min(maxValue, value));
        invalidate();
        if (listener != null) {
            // The range reported always ends at maxValue; only its start moves.
            listener.onRangeChanged(this, leftSeekBar.progress, maxValue, fromUser);
        }
    }

    private float trackStart() {
        // Insetting the track by the radius keeps the whole thumb inside the padding at both ends.
        return getPaddingLeft() + thumbRadius;
    }

    private float trackEnd() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float thumbX() {
        float span = maxValue - minValue;
        // A zero span (min equal to max) would divide by zero, so the thumb then sits at the
        // start.
        float fraction = span == 0f ? 0f : (leftSeekBar.progress - minValue) / span;
        // With padding 0, width 440 and radius 20, the track runs 20 to 420; a value of 25 on 0 to
        // 100 gives fraction 0.25 and x = 20 + 0.25 × 400 = 120.
        return trackStart() + fraction * (trackEnd() - trackStart());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Tall enough for the thumb's diameter plus vertical padding; resolveSize lets an exact or
        // at-most height from the parent win.
        int desired = (int) (2 * thumbRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(desired, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The vertical centre of the area inside the padding.
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float x = thumbX();
        canvas.drawLine(trackStart(), cy, trackEnd(), cy, trackPaint);
        // Drawing order matters: the filled part covers the gray track, and the thumb goes on top
        // of both.
        canvas.drawLine(trackStart(), cy, x, cy, progressPaint);
        canvas.drawCircle(x, cy, thumbRadius, thumbPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the gesture while the thumb is
                // dragged; released on up or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this, true);
                }
                // The start callback comes before the first value, so a listener sees tracking
                // begin before any user change.
                updateProgress(valueAt(event.getX()), true);
                // Returning true for the down event is what makes the view receive the later move
                // and up events.
                return true;
            case MotionEvent.ACTION_MOVE:
                updateProgress(valueAt(event.getX()), true);
                return true;
            // No value is set on release, so the last down or move position stays as the final
            // value.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (listener != null) {
                    listener.onStopTrackingTouch(this, true);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private float valueAt(float x) {
        float width = trackEnd() - trackStart();
        // The reverse of thumbX: x = 120 on the track above gives (120 - 20) / 400 = 0.25, so 25.
        // A touch beyond either end gives a fraction outside 0 to 1, which updateProgress clamps;
        // before layout, when the width is not positive, it maps to minValue.
        float fraction = width <= 0f ? 0f : (x - trackStart()) / width;
        return minValue + fraction * (maxValue - minValue);
    }
}
