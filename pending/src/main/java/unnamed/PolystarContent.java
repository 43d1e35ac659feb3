/*
 * Builds a polygon or star outline as an Android Path from animated values, and caches it until
 * one of those values changes. The constructor creates bindings from the UserInfo, registers them
 * with the layer and subscribes to them. A change reaches onValueChanged, which clears the cache
 * flag and asks the drawable to redraw. getPath rebuilds only when the flag is clear, picks one of
 * two builders by type, and hands the result to the PathMerger. setContents links preceding path
 * modifiers, and addValueCallback routes property keys to the matching binding.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.PointF;

import java.util.List;

import unnamed.TrimPathShape.MergeMode;
import unnamed.UserInfo.Type;

public class PolystarContent implements Content2,
    Binding .AnimationListener, PathProvider {


  public final LottieDrawable     drawable;
  public final boolean        hidden;
  public final String         name;
  public final Type           type;
  /**
   * One Path instance is reused: each rebuild resets it instead of allocating a new one.
   */
  public final Path           path = new Path();
  public final Binding<?, Float>     pointCount;
  public final Binding<?, PointF>        position;
  public final Binding<?, Float>     innerRadius;
  public final Binding<?, Float>     outerRadius;
  public final Binding<?, Float>     rotation;
  public final Binding<?, Float>     innerRoundness;
  public final Binding<?, Float>     outerRoundness;
  /**
   * Filled by setContents; every path built in getPath is passed to it afterwards.
   */
  public PathMerger trimPathCollector = new PathMerger();

  /**
   * True means path already holds current geometry and getPath returns it untouched; it starts
   * false, so the first getPath call builds, and invalidate sets it back to false.
   */
  public boolean      pathDirty;

  public PolystarContent(LottieDrawable drawable, BaseLayer layer, UserInfo userInfo) {
    this.drawable = drawable;
    name = userInfo.getName();
    type = userInfo.getType();
    hidden = userInfo.isHidden();
    innerRadius = userInfo.getInnerRadius().createAnimation();
    position = userInfo.getPosition().createAnimation();
    rotation = userInfo.getRotation().createAnimation();
    outerRoundness = userInfo.getOuterRoundness().createAnimation();
    pointCount = userInfo.getPointCount().createAnimation();

    // outerRadius and innerRoundness exist only for STAR and stay null otherwise, so each later
    // use is reached only under a STAR check, inside the STAR builder, or after a null test.
    if (type == Type.STAR) {
      outerRadius = userInfo.getOuterRadius().createAnimation();
      innerRoundness = userInfo.getInnerRoundness().createAnimation();
    } else {
      outerRadius = null;
      innerRoundness = null;
    }

    // The star-only bindings are registered under the same type test that created them.
    layer.addAnimation(innerRadius);
    layer.addAnimation(position);
    layer.addAnimation(rotation);
    layer.addAnimation(outerRoundness);
    layer.addAnimation(pointCount);

    if (type == Type.STAR) {
      layer.addAnimation(outerRadius);
      layer.addAnimation(innerRoundness);
    }

    // Subscribing to every binding means any value change ends in invalidate and a rebuild on the
    // next getPath.
    innerRadius.addListener(this);
    position.addListener(this);
    rotation.addListener(this);
    outerRoundness.addListener(this);
    pointCount.addListener(this);

    if (type == Type.STAR) {
      outerRadius.addListener(this);
      innerRoundness.addListener(this);
    }
  }

  @Override public void onValueChanged() {
    invalidate();
  }

  /**
   * Only contents before this one that are PathModifierContent with merge mode SIMULTANEOUSLY are
   * collected, and each also gets this object as its path provider; for [trim(SIMULTANEOUSLY),
   * trim(other mode)] only the first is taken, and contentsAfter is ignored.
   */
  @Override public void setContents(List<NamedNode> contentsBefore, List<NamedNode> contentsAfter) {
    for (int i = 0; i < contentsBefore.size(); i++) {
      NamedNode content = contentsBefore.get(i);
      if (content instanceof PathModifierContent) {
        PathModifierContent pathModifier = (PathModifierContent) content;
        if (pathModifier.getMergeMode() == MergeMode.SIMULTANEOUSLY) {
          trimPathCollector.addTrimPath(pathModifier);
          pathModifier.setPathProvider(this);
        }
      }
    }
  }

  @Override public Path getPath() {
    if (pathDirty) {
      return path;
    }

    path.reset();

    // A hidden shape yields the reset, empty path and is marked current, so it stays empty until
    // invalidate runs.
    if (hidden) {
      pathDirty = true;
      return path;
    }

    // A type other than STAR or POLYGON matches no case, leaving the path empty, but it is still
    // closed and passed to the merger.
    switch (type) {
      case STAR:
        createStarPath();
        break;
      case POLYGON:
        createPolygonPath();
        break;
    }

    path.close();
    trimPathCollector.addPath(path);

    pathDirty = true;
    return path;
  }

  /**
   * The vertex count is the floor of innerRadius's value, the circle radius comes from
   * outerRoundness, and roundness is pointCount's value divided by 100. With 4 points and rotation
   * 0 the start angle is -90 degrees, giving (0,-r), then (r,0), (0,r), (-r,0) and back to (0,-r),
   * before the offset by position.
   */
  public final void createPolygonPath() {
    int points = (int) Math.floor(innerRadius.getValue());
    // The first point starts at the top (rotation offset by -90 degrees).
    double currentAngle = Math.toRadians((rotation == null ? 0.0 : rotation.getValue()) - 90);

    // Partial points aren't supported for polygons, so the count is rounded down.
    double anglePerPoint = (float) (2 * Math.PI / points);
    float outerRadius = outerRoundness.getValue();
    float x = (float) (outerRadius * Math.cos(currentAngle));
    float y = (float) (outerRadius * Math.sin(currentAngle));

    path.moveTo(x, y);
    currentAngle += anglePerPoint;
    // A roundness of 0 takes the straight lineTo branch below.
    float roundedness = pointCount.getValue() / 100f;

    // points is already an int, so the loop runs exactly points times; the last step lands back on
    // the starting vertex.
    for (int i = 0; i < Math.ceil(points); i++) {
      float previousX = x;
      float previousY = y;
      x = (float) (outerRadius * Math.cos(currentAngle));
      y = (float) (outerRadius * Math.sin(currentAngle));

      if (roundedness != 0) {
        // Each control direction is the radius direction at an endpoint turned by -90 degrees,
        // which is tangent to the circle. Its length is radius * roundness * 0.25, subtracted at
        // the previous vertex and added at the new one.
        double cp1Theta = (float) (Math.atan2(previousY, previousX) - Math.PI / 2);
        float cp1Dx = (float) Math.cos(cp1Theta);
        float cp1Dy = (float) Math.sin(cp1Theta);
        double cp2Theta = (float) (Math.atan2(y, x) - Math.PI / 2);
        float cp2Dx = (float) Math.cos(cp2Theta);
        float cp2Dy = (float) Math.sin(cp2Theta);

        float cp1x = outerRadius * roundedness * 0.25f * cp1Dx;
        float cp1y = outerRadius * roundedness * 0.25f * cp1Dy;
        float cp2x = outerRadius * roundedness * 0.25f * cp2Dx;
        float cp2y = outerRadius * roundedness * 0.25f * cp2Dy;

        path.cubicTo(previousX - cp1x, previousY - cp1y, x + cp2x, y + cp2y, x, y);
      } else {
        path.lineTo(x, y);
      }

      currentAngle += anglePerPoint;
    }
    // Geometry is built around the origin and then shifted as a whole to the position value.
    PointF position = this.position.getValue();
    path.offset(position.x, position.y);
    path.close();
  }

  /**
   * The point count is innerRadius's value and may be fractional. The long radius comes from
   * outerRoundness and the short radius from outerRadius. Outer and inner roundedness are
   * pointCount's and innerRoundness's values divided by 100.
   */
  public final void createStarPath() {
    float points = innerRadius.getValue();
    double currentAngle = Math.toRadians((rotation == null ? 0.0 : rotation.getValue()) - 90);
    // Shift the start angle by the missing part of a partial point.
    float anglePerPoint = (float) (2 * Math.PI / points);
    float halfAnglePerPoint = anglePerPoint / 2f;
    // This is the fractional part: 5.5 points gives 0.5, and with anglePerPoint = 2π/5.5 ≈ 1.142
    // the start shifts by 0.571 * 0.5 ≈ 0.286 rad.
    float partialPointAmount = points - (int) points;
    if (partialPointAmount != 0) {
      currentAngle += halfAnglePerPoint * (1f - partialPointAmount);
    }
    float longRadius = outerRoundness.getValue();
    float shortRadius = outerRadius.getValue();
    float innerRoundedness = innerRoundness != null ? innerRoundness.getValue() / 100f : 0f;
    float outerRoundedness = pointCount != null ? pointCount.getValue() / 100f : 0f;

    float x;
    float y;
    float previousX;
    float previousY;
    // Radius of the partial point; stays zero when the point count is whole.
    float partialPointRadius = 0;

    if (partialPointAmount != 0) {
      // The partial point's radius is interpolated between the two radii: long 100, short 40 and
      // amount 0.5 give 70.
      partialPointRadius = (longRadius - shortRadius) * partialPointAmount + shortRadius;
      x = (float) (partialPointRadius * Math.cos(currentAngle));
      y = (float) (partialPointRadius * Math.sin(currentAngle));
      path.moveTo(x, y);
      currentAngle += anglePerPoint * partialPointAmount / 2f;
    } else {
      x = (float) (longRadius * Math.cos(currentAngle));
      y = (float) (longRadius * Math.sin(currentAngle));
      path.moveTo(x, y);
      currentAngle += halfAnglePerPoint;
    }

    // Vertices alternate between the short and the long radius, starting with the short one.
    boolean longSegment = false;
    // There are two vertices per started point, so 5.5 points gives 12 vertices and 5 points gives
    // 10.
    double numPoints = Math.ceil(points) * 2;
    for (int i = 0; i < numPoints; i++) {
      float radius = longSegment ? longRadius : shortRadius;
      // Use the half angle per point for a full point.
      float dTheta = halfAnglePerPoint;
      // But use the partial angle and radius for the last vertices of a partial point.
      if (partialPointRadius != 0 && i == numPoints - 2) {
        dTheta = anglePerPoint * partialPointAmount / 2f;
      }

      // For a partial star the final vertex sits on the interpolated radius rather than the
      // alternating one.
      if (partialPointRadius != 0 && i == numPoints - 1) {
        radius = partialPointRadius;
      }
      previousX = x;
      previousY = y;
      x = (float) (radius * Math.cos(currentAngle));
      y = (float) (radius * Math.sin(currentAngle));

      // When both roundnesses are zero, every edge is a straight line.
      if (innerRoundedness == 0 && outerRoundedness == 0) {
        path.lineTo(x, y);
      } else {
        double cp1Theta = (float) (Math.atan2(previousY, previousX) - Math.PI / 2);
        float cp1Dx = (float) Math.cos(cp1Theta);
        float cp1Dy = (float) Math.sin(cp1Theta);
        double cp2Theta = (float) (Math.atan2(y, x) - Math.PI / 2);
        float cp2Dx = (float) Math.cos(cp2Theta);
        float cp2Dy = (float) Math.sin(cp2Theta);

        // When longSegment is true the edge runs from a short vertex to a long one, so the control
        // point at the previous vertex uses inner roundness and the short radius, and the one at
        // the new vertex uses outer roundness and the long radius; the choices swap when
        // longSegment is false.
        float cp1Roundedness = longSegment ? innerRoundedness : outerRoundedness;
        float cp2Roundedness = longSegment ? outerRoundedness : innerRoundedness;
        float cp1Radius = longSegment ? shortRadius : longRadius;
        float cp2Radius = longSegment ? longRadius : shortRadius;

        float cp1x = cp1Radius * cp1Roundedness * POLYSTAR_MAGIC_NUMBER * cp1Dx;
        float cp1y = cp1Radius * cp1Roundedness * POLYSTAR_MAGIC_NUMBER * cp1Dy;
        float cp2x = cp2Radius * cp2Roundedness * POLYSTAR_MAGIC_NUMBER * cp2Dx;
        float cp2y = cp2Radius * cp2Roundedness * POLYSTAR_MAGIC_NUMBER * cp2Dy;

        // With a partial point, the first edge's leading handle and the last edge's trailing
        // handle are scaled down by the fractional amount.
        if (partialPointAmount != 0) {
          if (i == 0) {
            cp1x *= partialPointAmount;
            cp1y *= partialPointAmount;
          } else if (i == numPoints - 1) {
            cp2x *= partialPointAmount;
            cp2y *= partialPointAmount;
          }
        }

        path.cubicTo(previousX - cp1x, previousY - cp1y, x + cp2x, y + cp2y, x, y);
      }

      // The angle advances after the vertex is placed, and the radius choice alternates for the
      // next vertex.
      currentAngle += dTheta;
      longSegment = !longSegment;
    }

    PointF position = this.position.getValue();
    path.offset(position.x, position.y);
    path.close();
  }

  /**
   * Control point length factor for rounded star corners.
   */
  private static final float POLYSTAR_MAGIC_NUMBER  = .47829f;

  @Override public String getName() {
    return name;
  }

  /**
   * Keys are matched by identity (==) against Constants2 values and the first match wins. Unknown
   * keys are ignored, and so are the star-only keys when their binding is null. The casts are
   * unchecked, so the callback's type must match the binding it reaches.
   */
  @Override
  public <T> void addValueCallback(T property, Accumulator<T> callback) {
    if (property == Constants2.FLOAT_SIX) {
      innerRadius.setValueCallback((Accumulator<Float>) callback);
    } else if (property == Constants2.FLOAT_SEVEN) {
      rotation.setValueCallback((Accumulator<Float>) callback);
    } else if (property == Constants2.ORIGIN_POINT) {
      position.setValueCallback((Accumulator<PointF>) callback);
    } else if (property == Constants2.FLOAT_EIGHT && outerRadius != null) {
      outerRadius.setValueCallback((Accumulator<Float>) callback);
    } else if (property == Constants2.FLOAT_NINE) {
      outerRoundness.setValueCallback((Accumulator<Float>) callback);
    } else if (property == Constants2.FLOAT_TEN && innerRoundness != null) {
      innerRoundness.setValueCallback((Accumulator<Float>) callback);
    } else if (property == Constants2.FLOAT_ELEVEN) {
      pointCount.setValueCallback((Accumulator<Float>) callback);
    }
  }

  @Override public void resolveKeyPath(
      KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
    MiscUtils.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
  }

  /**
   * Clears the cache flag so the next getPath rebuilds, then requests a redraw from the drawable.
   */
  public final void invalidate() {
    pathDirty = false;
    drawable.invalidateSelf();
  }
}
