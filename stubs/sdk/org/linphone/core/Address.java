// Stand-in for the linphone SDK's Address (not served by any registry): a SIP address, with only the member the code reads.
package org.linphone.core;

public interface Address {
    String getDisplayName();
}
