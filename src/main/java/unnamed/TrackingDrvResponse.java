/*
 * Reply holding the position array cur, filled by JSON field name.
 */
package unnamed;

public class TrackingDrvResponse extends BaseResponse {
    // The driver's current position: latitude at index 0, longitude at index 1.
    public double[] cur;
}
