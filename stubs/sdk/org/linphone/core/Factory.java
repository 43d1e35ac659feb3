// Stand-in for the linphone SDK's Factory (not served by any registry): it creates the Core, here one that keeps its running state, the credentials and the calls asked of it, and sends nothing; and the credentials a core is given.
package org.linphone.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public abstract class Factory {
    private static Factory instance;

    public static synchronized Factory instance() {
        if (instance == null) {
            instance = new Factory() {
                @Override
                public Core createCore(String configPath, String factoryConfigPath, Object systemContext) {
                    // Ignores the config paths and the context, which linphone's core reads its
                    // settings from.
                    return new StandInCore();
                }
            };
        }
        return instance;
    }

    public abstract Core createCore(String configPath, String factoryConfigPath, Object systemContext);

    public AuthInfo createAuthInfo(String username, String userid, String passwd, String ha1, String realm, String domain) {
        // Keeps only the username and domain; linphone's AuthInfo also keeps the userid, password,
        // ha1 and realm.
        return new AuthInfo() {
            @Override
            public String getUsername() {
                return username;
            }

            @Override
            public String getDomain() {
                return domain;
            }
        };
    }

    /** As the SIP server would (for tests): a call from a SIP address reaches a running core of this factory; null when it does not run. */
    public static Call receiveCall(Core core, String from) {
        return ((StandInCore) core).add(from, Call.State.IncomingReceived);
    }

    private static final class StandInCore implements Core {
        private boolean running;
        private final List<Call> calls = new ArrayList<>();
        private final List<AuthInfo> authInfos = new ArrayList<>();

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
            for (Call call : getCalls()) call.terminate();
        }

        @Override
        public Call invite(String url) {
            return add(url, Call.State.OutgoingInit);
        }

        synchronized Call add(String url, Call.State state) {
            if (!running || url == null || url.isEmpty()) return null;
            Call call = new StandInCall(url, state);
            calls.add(call);
            return call;
        }

        @Override
        public synchronized Call[] getCalls() {
            return calls.toArray(new Call[0]);
        }

        @Override
        public synchronized Call getCurrentCall() {
            return calls.isEmpty() ? null : calls.get(calls.size() - 1);
        }

        @Override
        public synchronized void addAuthInfo(AuthInfo info) {
            authInfos.removeIf(held -> Objects.equals(held.getUsername(), info.getUsername()) && Objects.equals(held.getDomain(), info.getDomain()));
            authInfos.add(info);
        }

        @Override
        public synchronized AuthInfo[] getAuthInfoList() {
            return authInfos.toArray(new AuthInfo[0]);
        }

        /** A call that stays at its start until it is answered or ended: the remote address it was placed to or came from. */
        private final class StandInCall implements Call {
            private final Address remote;
            private State state;

            StandInCall(String url, State state) {
                this.state = state;
                remote = new Address() {
                    @Override
                    public String getDisplayName() {
                        return null;
                    }

                    @Override
                    public String asStringUriOnly() {
                        // Returns the text as given, so a bare username such as alice stays alice,
                        // where linphone's gives the full SIP URI completed with the account's
                        // domain.
                        return url;
                    }

                    @Override
                    public String getUsername() {
                        return url.replaceFirst("^sips?:", "").replaceFirst("@.*$", "");
                    }
                };
            }

            @Override
            public CallLog getCallLog() {
                // Always null here, whereas a linphone call has its log.
                return null;
            }

            @Override
            public Address getRemoteAddress() {
                return remote;
            }

            @Override
            public State getState() {
                return state;
            }

            @Override
            public int accept() {
                if (state != State.IncomingReceived) return -1;
                state = State.Connected;
                return 0;
            }

            @Override
            public int terminate() {
                synchronized (StandInCore.this) {
                    if (!calls.remove(this)) return -1;
                }
                state = State.End;
                return 0;
            }
        }
    }
}
