// Starter of the server stand-ins (the API server, stub.api.ApiServer, and the IM server): starts
// them once on 127.0.0.1 free ports and points the settings at them.
package stub;

import stub.api.ApiServer;
import stub.api.Store;

public final class Stubs {
    private static boolean started;

    private Stubs() {
    }

    public static synchronized void start() {
        if (started) {
            return;
        }
        try {
            System.setProperty("api.base.url", ApiServer.start());
        } catch (java.io.IOException e) {
            throw new IllegalStateException("cannot start the API stand-in", e);
        }
        System.setProperty("im.server.host", "127.0.0.1");
        System.setProperty("im.server.port", String.valueOf(stub.im.ImServer.start().getPort()));
        started = true;
    }

    /** Both stand-ins back to the seed. */
    public static void reset() {
        Store.get().reset();
        stub.im.ImServer.get().reset();
    }
}
