/*
 * Callbacks from RangeSeekBar: range changes with a flag for whether the user caused them, and
 * touch start and stop with a flag for the left thumb.
 */
package unnamed;

import com.mivitra.lib.ui.seekbar.RangeSeekBar;

public interface RangeChangeListener {

    void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
