/*
 * Decodes an encoded polyline string into a list of LatLng points. Each point is two
 * variable-length signed integers, latitude then longitude, each a difference from the previous
 * point. So lat and lng accumulate across the loop and are scaled by 1e-5 degrees.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineDecoder {
    public static final PolylineDecoder INSTANCE = new PolylineDecoder();

    public final List<LatLng> decode(String encodedPath) {
        Intrinsics.checkNotNullParameter(encodedPath, "encodedPath");
        int len = encodedPath.length();
        ArrayList<LatLng> result = new ArrayList<>(len / 2);
        int index = 0;
        int lat = 0;
        int lng = 0;
        // An empty string yields an empty list; a string that ends in the middle of a value makes
        // charAt throw StringIndexOutOfBoundsException.
        while (index < len) {
            int shift = 0;
            int result2 = 1;
            int index2;
            while (true) {
                index2 = index + 1;
                // Each character carries five bits in its offset from '?', and a chunk of 31 or
                // more means another chunk follows. Starting at 1 and subtracting one per chunk
                // sums to the plain value. For example, 'A' gives b=1, result 2, even, so +1; '@'
                // gives result 1, odd, so ~0 = -1.
                int b = (encodedPath.charAt(index) - '?') - 1;
                result2 += b << shift;
                shift += 5;
                if (b < 31) {
                    break;
                }
                index = index2;
            }
            lat += (result2 & 1) != 0 ? ~(result2 >> 1) : result2 >> 1;
            int shift2 = 0;
            int result3 = 1;
            while (true) {
                index = index2 + 1;
                int b2 = (encodedPath.charAt(index2) - '?') - 1;
                result3 += b2 << shift2;
                shift2 += 5;
                if (b2 < 31) {
                    break;
                }
                index2 = index;
            }
            lng += (result3 & 1) != 0 ? ~(result3 >> 1) : result3 >> 1;
            result.add(new LatLng(((double) lat) * 1.0E-5d, ((double) lng) * 1.0E-5d));
        }
        return result;
    }
}
