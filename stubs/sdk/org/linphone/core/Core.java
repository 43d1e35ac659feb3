// Stand-in for the linphone SDK's Core (not served by any registry): the SIP engine, with only the members the code calls. The stand-in from Factory keeps whether it runs, the accounts' credentials and the calls it is asked to place or receives; it connects none.
package org.linphone.core;

public interface Core {
    void start();

    void stop();

    void terminateAllCalls();

    /** Places a call to a SIP address or a username (completed with the account's domain); null when the core does not run. */
    Call invite(String url);

    /** The calls in progress. */
    Call[] getCalls();

    /** The call in progress the user acts on (the latest), or null. */
    Call getCurrentCall();

    /** Keeps an account's credentials (one per username and domain), used to register it. */
    void addAuthInfo(AuthInfo info);

    AuthInfo[] getAuthInfoList();
}
