/*
 * Reads one shape object from the JSON reader key by key and returns a ShapeLayer built from
 * whatever keys were present. Each case number matches the position of its key in shapeKeys (0 is
 * nm, 11 is d), and keys outside that list fall to the default branch, which calls R then T. The g
 * key opens a nested object whose p and k keys share a local direction. The d key opens a list of
 * entries whose n decides whether v becomes the dash offset or a dash-pattern value. After the
 * loop, a missing opacity is filled in.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShapeLayerParser {
    public static JsonReader.Options shapeKeys = JsonReader.Options.a("nm", "g", "o", "t", "s", "e", "w", "lc", "lj", "ml", "hd", "d");
    /**
     * Keys read inside the g object; the value of p is passed into the parse of k.
     */
    public static final JsonReader.Options keyframeKeys = JsonReader.Options.a("p", "k");
    /**
     * Keys read inside each dash entry: n is compared with "o", "d" and "g", and v holds the
     * parsed value.
     */
    public static final JsonReader.Options valueKeys = JsonReader.Options.a("n", "v");

    public static ShapeLayer parseShape(JsonReader reader, ParseConfig composition) throws IOException {
        String name = null;
        GradientType gradientType = null;

        FillContent color = null;
        PointKeyframeAnimation startPoint = null;
        PointKeyframeAnimation endPoint = null;
        AnimatablePoint gradientHeight = null;
        Properties.BlendMode blendMode = null;
        Properties.LineCap capType = null;

        // Stays 0 when the ml key is absent.
        float miterLimit = 0;

        List<AnimatablePoint> lineDashPattern = new ArrayList<>();
        AnimatablePoint dashOffset = null;
        boolean hidden = false;
        IntegerKeyframeAnimationFactory opacity = null;

        while (reader.p()) {
            switch (reader.O(shapeKeys)) {
                case 0:
                    name = reader.A();
                    break;
                case 1:
                    // Reset for each g object; if k comes before p, or p is absent, color is
                    // parsed with -1, because it is parsed as soon as k is read.
                    int direction = -1;
                    reader.d();
                    while (reader.p()) {
                        switch (reader.O(keyframeKeys)) {
                            case 0:
                                direction = reader.x();
                                break;

                            case 1:
                                color = AnimatableValueParser.g(reader, composition, direction);
                                break;
                            default:
                                reader.R();
                                reader.T();
                        }
                    }
                    reader.m();
                    break;
                case 2:
                    opacity = AnimatableValueParser.h(reader, composition);
                    break;
                case 3:
                    // Only 1 gives LINEAR; any other number, such as 2, gives RADIAL.
                    gradientType = reader.x() == 1 ? GradientType.LINEAR : GradientType.RADIAL;
                    break;
                case 4:
                    startPoint = AnimatableValueParser.i(reader, composition);
                    break;
                case 5:
                    endPoint = AnimatableValueParser.i(reader, composition);
                    break;
                case 6:
                    gradientHeight = AnimatableValueParser.e(reader, composition);
                    break;
                case 7:
                    // The stored number is 1-based: 1 picks the first BlendMode constant, while 0
                    // or a value past the last constant throws ArrayIndexOutOfBoundsException.
                    blendMode = Properties.BlendMode.values()[reader.x() - 1];
                    break;
                case 8:
                    // Same 1-based lookup as the blend mode: 2 picks the second LineCap constant.
                    capType = Properties.LineCap.values()[reader.x() - 1];
                    break;
                case 9:
                    miterLimit = (float) reader.t();
                    break;
                case 10:
                    hidden = reader.s();
                    break;
                case 11:
                    reader.c();
                    while (reader.p()) {
                        reader.d();
                        String n = null;
                        AnimatablePoint value = null;
                        while (reader.p()) {
                            switch (reader.O(valueKeys)) {
                                case 0:
                                    n = reader.A();
                                    break;
                                case 1:
                                    value = AnimatableValueParser.e(reader, composition);
                                    break;
                                default:
                                    reader.R();
                                    reader.T();
                            }
                        }
                        reader.m();
                        // An entry named "o" replaces any earlier offset, so the last one wins;
                        // names other than o, d and g are dropped.
                        if (n.equals("o")) {
                            dashOffset = value;
                        } else if (n.equals("d") || n.equals("g")) {
                            // Set on the shared config the first time a d or g entry appears, even
                            // if the list ends up with other entries.
                            composition.setHasDashPattern(true);
                            lineDashPattern.add(value);
                        }
                    }
                    reader.j();
                    // For example, a list with one value v becomes [v, v].
                    if (lineDashPattern.size() == 1) {
                        // If there is only 1 value then it is assumed to be equal parts on and off.
                        lineDashPattern.add(lineDashPattern.get(0));
                    }
                    break;
                default:
                    reader.R();
                    reader.T();
            }
        }
        if (opacity == null) {
            // Assume it's opaque.
            opacity = new IntegerKeyframeAnimationFactory(Collections.singletonList(
                    new Keyframe<>(100)));
        }
        // Absent keys reach the constructor as null, except miterLimit (0), hidden (false) and
        // lineDashPattern, which is an empty list rather than null.
        return new ShapeLayer(name, gradientType, color, opacity, startPoint, endPoint, gradientHeight, blendMode, capType, miterLimit, lineDashPattern, dashOffset, hidden);
    }
}
