/*
 * Interpolates PointF values between a keyframe's start and end points, and lets an optional value
 * callback supply the result instead.
 */
package unnamed;

import com.airbnb.lottie.value.Keyframe;
import android.graphics.PointF;

import java.util.List;

public class PointKeyframeAnimation2 extends KeyframeAnimation<PointF> {
	/**
	 * Reused by every call, so each returned point is overwritten by the next call; callers must
	 * copy it to keep it.
	 */
	public final PointF tempPoint = new PointF();

	public PointKeyframeAnimation2(List<Keyframe<PointF>> keyframes) {
		super(keyframes);
	}

	@Override
	public PointF getValue(Keyframe<PointF> keyframe, float keyframeProgress) {
		if (keyframe.startValue == null || keyframe.endValue == null) {
			throw new IllegalStateException("Missing values for keyframe.");
		}

		PointF startPoint = keyframe.startValue;
		PointF endPoint = keyframe.endValue;

		Accumulator<PointF> valueInterpolator = this.valueCallback;
		if (valueInterpolator != null) {
			PointF value =
					valueInterpolator.compute(
							keyframe.startFrame,
							keyframe.endFrame,
							startPoint,
							endPoint,
							keyframeProgress,
							getLinearProgress(),
							getProgress());
			// A null from the callback falls through to linear interpolation.
			if (value != null) return value;
		}

		// Linear blend per axis: start (0,10), end (20,30) and progress 0.25 give (5,15).
		tempPoint.set(
				startPoint.x + (endPoint.x - startPoint.x) * keyframeProgress,
				startPoint.y + (endPoint.y - startPoint.y) * keyframeProgress);
		return tempPoint;
	}
}
