// Stand-in for the linphone SDK's AuthInfo (not served by any registry): an account's credentials, with only the members the code and its tests read.
package org.linphone.core;

public interface AuthInfo {
    String getUsername();

    String getDomain();
}
