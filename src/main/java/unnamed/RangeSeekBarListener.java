/*
 * Callbacks from a RangeSeekBar for value changes and for touches starting and stopping, each with
 * a fromUser flag.
 */
package unnamed;

import com.mivitra.lib.ui.seekbar.RangeSeekBar;

public interface RangeSeekBarListener {
    void onRangeChanged(RangeSeekBar view, float min, float max, boolean fromUser);

    void onStartTouch(RangeSeekBar view, boolean fromUser);

    void onStopTouch(RangeSeekBar view, boolean fromUser);
}
