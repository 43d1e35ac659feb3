// Stand-in for the linphone SDK's Address (not served by any registry): a SIP address, with only the members the code and its tests read.
package org.linphone.core;

public interface Address {
    String getDisplayName();

    String asStringUriOnly();

    /** The user part of a SIP address (the whole text when it has no @). */
    String getUsername();
}
