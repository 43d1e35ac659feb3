// Stand-in for the linphone SDK's Factory (not served by any registry): it creates the Core, here one that keeps its running state and sends nothing.
package org.linphone.core;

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
            // The stand-in places no call, so there is none to end.
        }
    }
}
