/*
 * Immutable value holder for one shape's styling. The constructor stores each argument once in a
 * final field, and the getters return those same references. createContent turns the holder into a
 * drawable node by handing itself to ShapeFill.
 */
package unnamed;

import java.util.List;

public class ShapeLayer implements Content {
	public final String name;
	public final ShapeType type;
	public final FillContent fill;
	public final IntegerKeyframeAnimationFactory gradient;
	public final PointKeyframeAnimation strokeWidth;
	public final PointKeyframeAnimation opacity;
	public final AnimatablePoint start;
	public final Properties.BlendMode blendMode;
	public final Properties.LineCap lineCap;
	public final float miterLimit;
	/**
	 * The list is stored as the caller passed it, not copied, so later changes to that list show
	 * through getEffects.
	 */
	public final List<AnimatablePoint> effects;
	public final AnimatablePoint mask;
	public final boolean hidden;

	/**
	 * No argument is checked, so nulls are stored as given.
	 */
	public ShapeLayer(String name, ShapeType type, FillContent fill,
			   IntegerKeyframeAnimationFactory gradient, PointKeyframeAnimation strokeWidth,
			   PointKeyframeAnimation opacity, AnimatablePoint start, Properties.BlendMode blendMode, Properties.LineCap lineCap,
			   float miterLimit, List<AnimatablePoint> effects,
			   AnimatablePoint mask, boolean hidden) {
		this.name = name;
		this.type = type;
		this.fill = fill;
		this.gradient = gradient;
		this.strokeWidth = strokeWidth;
		this.opacity = opacity;
		this.start = start;
		this.blendMode = blendMode;
		this.lineCap = lineCap;
		this.miterLimit = miterLimit;
		this.effects = effects;
		this.mask = mask;
		this.hidden = hidden;
	}

	/**
	 * Builds a new ShapeFill on every call, giving it the drawable, the layer and this holder.
	 */
	@Override
	public NamedNode createContent(LottieDrawable drawable, BaseLayer layer) {
		return new ShapeFill(drawable, layer, this);
	}

	public Properties.BlendMode getBlendMode() {
		return blendMode;
	}

	public AnimatablePoint getMask() {
		return mask;
	}

	public PointKeyframeAnimation getOpacity() {
		return opacity;
	}

	public FillContent getFill() {
		return fill;
	}

	public ShapeType getType() {
		return type;
	}

	public Properties.LineCap getLineCap() {
		return lineCap;
	}

	public List<AnimatablePoint> getEffects() {
		return effects;
	}

	public float getMiterLimit() {
		return miterLimit;
	}

	public String getName() {
		return name;
	}

	public IntegerKeyframeAnimationFactory getGradient() {
		return gradient;
	}

	public PointKeyframeAnimation getStrokeWidth() {
		return strokeWidth;
	}

	public AnimatablePoint getStart() {
		return start;
	}

	/**
	 * The flag is only stored here; createContent runs whatever its value.
	 */
	public boolean isHidden() {
		return hidden;
	}
}
