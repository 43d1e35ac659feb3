/*
 * Serializable value object for an incoming call, with public fields and getters only; nothing
 * here sets or checks them.
 */
package unnamed;

import java.io.Serializable;

public class IncomingCallEvent implements Serializable {
    public String timestamp;
    public String name;
    public String callId;

    public String getTimestamp() {
        return timestamp;
    }

    public String getName() {
        return name;
    }

    public String getCallId() {
        return callId;
    }
}
