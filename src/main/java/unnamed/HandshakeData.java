/*
 * Parses a handshake JSON payload into public fields: a session id, the list of offered upgrade
 * names and two ping timing values. The string constructor parses the text and hands the object to
 * the JSONObject constructor, which throws JSONException if any of the four keys is missing or has
 * the wrong type.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HandshakeData {
    public String sid;
    public String[] upgrades;
    public long pingInterval;
    public long pingTimeout;

    public HandshakeData(String data) throws JSONException {
        this(new JSONObject(data));
    }

    public HandshakeData(JSONObject jsonData) throws JSONException {
        JSONArray upgrades = jsonData.getJSONArray("upgrades");
        int size = upgrades.length();
        // The upgrades are copied element by element, so an empty JSON array gives a zero-length
        // array rather than null.
        String[] upgradesList = new String[size];
        for (int i = 0 ; i < size ; i++) {
            upgradesList[i] = upgrades.getString(i);
        }
        this.sid = jsonData.getString("sid");
        this.upgrades = upgradesList;
        this.pingInterval = jsonData.getLong("pingInterval");
        this.pingTimeout = jsonData.getLong("pingTimeout");
    }
}
