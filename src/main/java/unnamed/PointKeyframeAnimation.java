/*
 * Keyframe animation over PointF values; createAnimation builds a PointKeyframeAnimation2 from
 * this object's keyframe list.
 */
package unnamed;

import com.airbnb.lottie.value.Keyframe;
import android.graphics.PointF;

import java.util.List;

public class PointKeyframeAnimation extends AnimatorBase<PointF, PointF> {

    public PointKeyframeAnimation(List<Keyframe<PointF>> list) {
        super(list);
    }

    @Override
    public Binding<PointF, PointF> createAnimation() {
        return new PointKeyframeAnimation2(this.keyframes);
    }
}
