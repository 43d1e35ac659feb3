/*
 * Builds a Beacon from a Bluetooth scan record and serializes lists of them to JSON. parse
 * searches a few fixed offsets for a two-byte marker, then reads major and minor from fixed
 * positions after it and stamps the address, RSSI and current time. toJsonArray turns those fields
 * into one JSON object per beacon.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Beacon implements Cloneable {
    public int major;
    public int minor;
    public String bluetoothAddress;
    public int rssi;
    public long time;

    @SuppressLint("NewApi")
    public static Beacon parse(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (device == null) return null;
        int startByte = 2;
        boolean patternFound = false;

        // Tries startByte 2 to 5, so the search alone can read up to index 8. When a match is
        // found at startByte s, the reads below need s + 24 bytes; a shorter record throws
        // ArrayIndexOutOfBoundsException.
        while (startByte <= 5) {
            if (((int) scanRecord[startByte + 2] & 0xff) == 0x02
                && ((int) scanRecord[startByte + 3] & 0xff) == 0x15) { //Identifies an iBeacon
                patternFound = true;
                break;
            }
            startByte++;
        }

        if (!patternFound) return null;

        Beacon beacon = new Beacon();

        // Big-endian 16-bit values: bytes 0x12 and 0x34 give 0x12 * 0x100 + 0x34 = 4660.
        beacon.major = (scanRecord[startByte + 20] & 0xff) * 0x100 + (scanRecord[startByte + 21] & 0xff);
        beacon.minor = (scanRecord[startByte + 22] & 0xff) * 0x100 + (scanRecord[startByte + 23] & 0xff);
        beacon.rssi = rssi;
        beacon.bluetoothAddress = device.getAddress().toUpperCase();
        device.getName();
        beacon.time = System.currentTimeMillis();

        return beacon;
    }

    public static String toJsonArray(List<Beacon> beacons) {
        if (beacons == null || beacons.size() == 0) return "[]";

        JSONArray jsonArray = new JSONArray();
        for (Beacon beacon : beacons) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("mac", beacon.bluetoothAddress);
                obj.put("major", beacon.major);
                obj.put("minor", beacon.minor);
                obj.put("rssi", beacon.rssi);
                // time holds milliseconds, so dividing by 1000 emits whole seconds, e.g. 1500 ms
                // becomes 1.
                obj.put("time", beacon.time / 1000);
                jsonArray.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonArray.toString();
    }

    @Override
    public final Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public final String toString() {
        return "Beacon [major=" + major + ", minor=" + minor
            + ", bluetoothAddress=" + bluetoothAddress + ", rssi=" + rssi
            + ", time=" + time + "]";
    }
}
