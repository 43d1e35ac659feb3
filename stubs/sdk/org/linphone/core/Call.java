// Stand-in for the linphone SDK's Call (not served by any registry): the call the VoIP service reports, with only the states and members the code reads.
package org.linphone.core;

public interface Call {
    enum State {
        IncomingReceived,
        OutgoingInit,
        Connected,
        Error,
        End,
        Released
    }

    enum Status {
        Success,
        Missed
    }

    CallLog getCallLog();

    Address getRemoteAddress();

    State getState();

    /** Answers a ringing incoming call. */
    int accept();

    /** Ends the call (declines it while it rings). */
    int terminate();
}
