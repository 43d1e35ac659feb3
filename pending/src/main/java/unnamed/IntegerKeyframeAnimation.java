package unnamed;

import java.util.List;

public class IntegerKeyframeAnimation extends ju<Integer> {
    public IntegerKeyframeAnimation(List<sy<Integer>> keyframes) {
        super(keyframes);
    }

    public int getCurrentValue() {
        return this.interpolateValue(this.b(), this.d());
    }

    /**
     * Both keyframe values must be set, or IllegalStateException is thrown. A value callback
     * returning non-null overrides the result; otherwise qy.l blends by keyframeProgress.
     */
    public int interpolateValue(sy<Integer> keyframe, float keyframeProgress) {
        if (keyframe.b != null && keyframe.c != null) {
            uy valueCallback = this.e;
            Integer token;
            if (valueCallback != null && (token = (Integer) valueCallback.b(keyframe.e, keyframe.f, keyframe.b, keyframe.c, keyframeProgress, this.e(), this.f())) != null) {
                return token;
            } else {
                return qy.l(keyframe.g(), keyframe.d(), keyframeProgress);
            }
        } else {
            throw new IllegalStateException("Missing values for keyframe.");
        }
    }

    @Override
    public Integer i(sy<Integer> keyframe, float keyframeProgress) {
        return interpolateValue(keyframe, keyframeProgress);
    }
}
