/*
 * Response model that nests the available point balance as res.points.available; any level may be
 * null.
 */
package unnamed;

import java.io.Serializable;

public class PointInfo extends BaseResponse {
    public Res res;

    public static class Res implements Serializable {
        public Points points;
    }

    public static class Points implements Serializable {
        public Long available;
    }
}
