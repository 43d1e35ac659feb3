/*
 * Replaces a text range with the same text padded by spaces on the left and right when it is
 * drawn. getSize reports the width of the padded text, so layout and drawing agree.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

public final class PaddedTextSpan extends ReplacementSpan {
    public final int leftPad;
    public final int rightPad;

    public PaddedTextSpan(int padding) {
        this(padding, padding);
    }

    /**
     * Counts are in space characters, not pixels; the single-argument constructor uses one count
     * for both sides.
     */
    public PaddedTextSpan(int pad_left, int pad_right) {
        this.leftPad = pad_left;
        this.rightPad = pad_right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(paint, "paint");
        StringBuilder builder = new StringBuilder();
        int leftCount = 0;
        int leftPad = this.leftPad;
        // The guard makes a zero or negative pad add no spaces, because a do-while alone would
        // always add one.
        if (leftPad > 0) {
            do {
                ++leftCount;
                builder.append(' ');
            } while(leftCount < leftPad);
        }

        builder.append(text.subSequence(start, end));

        int rightCount = 0;
        if (this.rightPad > 0) {
            do {
                ++rightCount;
                builder.append(' ');
            } while(rightCount < this.rightPad);
        }

        String newText = builder.toString();
        // The padded string is drawn from x on the baseline y with the caller's paint.
        canvas.drawText(newText, x, (float)y, paint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        Intrinsics.checkNotNullParameter(paint, "paint");
        Intrinsics.checkNotNullParameter(text, "text");
        // Width of one space, measured with the same paint that draw() uses.
        float padWidth = paint.measureText(" ", 0, 1);
        float textWidth = paint.measureText(text, start, end);
        // For example, pads 2 and 2, a space 5.5 wide and text 40.3 wide give 22 + 40.3 = 62.3,
        // which the cast truncates to 62.
        return (int)(padWidth * (float)(this.leftPad + this.rightPad) + textWidth);
    }
}
