// Stand-in for the linphone SDK's Factory (not served by any registry): it creates the Core, here one that keeps its running state and the calls asked of it, and sends nothing.
package org.linphone.core;

import java.util.ArrayList;
import java.util.List;

public abstract class Factory {
    private static Factory instance;

    public static synchronized Factory instance() {
        if (instance == null) {
            instance = new Factory() {
                @Override
                public Core createCore(String configPath, String factoryConfigPath, Object systemContext) {
                    return new StandInCore();
                }
            };
        }
        return instance;
    }

    public abstract Core createCore(String configPath, String factoryConfigPath, Object systemContext);

    private static final class StandInCore implements Core {
        private boolean running;
        private final List<Call> calls = new ArrayList<>();

        @Override
        public void start() {
            running = true;
        }

        @Override
        public void stop() {
            running = false;
        }

        @Override
        public void terminateAllCalls() {
            calls.clear();
        }

        @Override
        public Call invite(String url) {
            if (!running || url == null || url.isEmpty()) return null;
            Call call = new StandInCall(url);
            calls.add(call);
            return call;
        }

        @Override
        public Call[] getCalls() {
            return calls.toArray(new Call[0]);
        }
    }

    /** An outgoing call that stays at its start: the remote address it was placed to. */
    private static final class StandInCall implements Call {
        private final Address remote;

        StandInCall(String url) {
            remote = new Address() {
                @Override
                public String getDisplayName() {
                    return null;
                }

                @Override
                public String asStringUriOnly() {
                    return url;
                }
            };
        }

        @Override
        public CallLog getCallLog() {
            return null;
        }

        @Override
        public Address getRemoteAddress() {
            return remote;
        }
    }
}
