package unnamed;

import com.airbnb.lottie.value.Keyframe;
import android.graphics.PointF;

import java.util.List;

/**
 * <p>An AnimatablePathValue which is split into separate animatable values for the x and y dimensions.</p>
 * <p>This only implements {@link AnimatableValueSource} and throws {@link UnsupportedOperationException}
 * for {@link #getKeyframes()} because they are split. They are still animatable with
 * {@link #createAnimation()}.</p>
 */
public class AnimatableSplitPointValue implements AnimatableValueSource<PointF, PointF> {
	public final AnimatablePoint xDimension;
	public final AnimatablePoint yDimension;

	public AnimatableSplitPointValue(AnimatablePoint xDimension, AnimatablePoint yDimension) {
		this.xDimension = xDimension;
		this.yDimension = yDimension;
	}

	@Override
	public Binding<PointF, PointF> createAnimation() {
		// Each call builds fresh, independent x and y animations and combines them into one point
		// animation.
		return new SplitPointAnimation(
				xDimension.createAnimation(), yDimension.createAnimation());
	}

	@Override
	public List<Keyframe<PointF>> getKeyframes() {
		// The value is split, so no combined keyframe list exists; this always throws.
		throw new UnsupportedOperationException("Cannot call getKeyframes on AnimatableSplitDimensionPathValue.");
	}

	@Override
	public boolean isStatic() {
		// This is static only when both the x and y dimensions are static.
		return xDimension.isStatic() && yDimension.isStatic();
	}
}
