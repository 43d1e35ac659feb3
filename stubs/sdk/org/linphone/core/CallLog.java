// Stand-in for the linphone SDK's CallLog (not served by any registry): the record of a call, with only the member the code reads.
package org.linphone.core;

public interface CallLog {
    Call.Status getStatus();
}
