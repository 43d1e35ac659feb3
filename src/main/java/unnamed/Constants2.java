/*
 * Declares shared constants as interface fields, which are implicitly public, static and final:
 * boxed integers and floats, points, a size, a color filter and an empty Integer array.
 */
package unnamed;

import android.graphics.ColorFilter;
import android.graphics.PointF;

public interface Constants2 {

    public static final Integer INT_ONE = 1;
    Integer INT_TWO = 2;
    Integer INT_THREE = 3;
    Integer INT_FOUR = 4;

    /**
     * Each PointF constant is a single mutable instance shared by every reader, so writing to its
     * x or y changes it for all code that uses it.
     */
    public static final PointF START_POINT = new PointF();
    PointF END_POINT = new PointF();
    PointF CONTROL_POINT_ONE = new PointF();
    PointF CONTROL_POINT_TWO = new PointF();
    Float ZERO_FLOAT = 0f;
    PointF ORIGIN_POINT = new PointF();
    SizeF DEFAULT_SIZE = new SizeF();
    Float FLOAT_ONE = 1f;
    Float DEFAULT_MIN = ZERO_FLOAT;
    /**
     * Takes the value of DEFAULT_MIN, so both are 0f.
     */
    Float DEFAULT_MAX = DEFAULT_MIN;

    Float FLOAT_TWO = 2f;
    Float FLOAT_THREE = 3f;
    Float FLOAT_FOUR = 4f;
    Float FLOAT_FIVE = 5f;
    Float FLOAT_SIX = 6f;
    Float FLOAT_SEVEN = 7f;
    Float FLOAT_EIGHT = 8f;
    Float FLOAT_NINE = 9f;
    Float FLOAT_TEN = 10f;
    Float FLOAT_ELEVEN = 11f;
    Float FLOAT_TWELVE = 12f;
    Float FLOAT_TWELVE_POINT_ONE = 12.1f;
    Float FLOAT_THIRTEEN = 13f;
    Float FLOAT_FOURTEEN = 14f;
    ColorFilter DEFAULT_COLOR_FILTER = new ColorFilter();
    Integer[] EMPTY_INTEGER_ARRAY = new Integer[0];
}
