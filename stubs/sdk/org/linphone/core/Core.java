// Stand-in for the linphone SDK's Core (not served by any registry): the SIP engine, with only the members the code calls. The stand-in from Factory keeps whether it runs and places no call.
package org.linphone.core;

public interface Core {
    void start();

    void stop();

    void terminateAllCalls();
}
