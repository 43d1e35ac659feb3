package unnamed;

import java.util.List;

public class FloatAnimation extends KeyframeAnimation<Float> {
    public FloatAnimation(List<Keyframe<Float>> keyframes) {
        super(keyframes);
    }

    public float getCurrentValue() {
        return interpolateValue(getCurrentKeyframe(), getProgress());
    }

    /**
     * Throws when the keyframe lacks a start or end value. A callback result overrides the
     * interpolation. A null callback result falls back to lerp.
     */
    public float interpolateValue(Keyframe<Float> keyframe, float progress) {
        if (keyframe.startValue == null || keyframe.endValue == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }
        if (this.callback != null) {
            Float value = (Float) this.callback.compute(keyframe.startFrame, keyframe.endFrame, keyframe.startValue, keyframe.endValue, progress, getLinearProgress(), getInterpolatedProgress());
            if (value != null) {
                return value.floatValue();
            }
        }
        return MiscUtils.lerp(keyframe.getStartFloatValue(), keyframe.getEndFloatValue(), progress);
    }

    @Override
    public Float getValue(Keyframe<Float> keyframe, float keyframeProgress) {
        return Float.valueOf(interpolateValue(keyframe, keyframeProgress));
    }
}
