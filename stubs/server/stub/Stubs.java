// Starter of the server stand-ins (the API server, stub.api.ApiServer, and the IM server): starts
// them once on 127.0.0.1 free ports and points the settings at them.
package stub;

import stub.api.ApiServer;
import stub.api.Store;

public final class Stubs {
    private static String apiBaseUrl;
    private static int imPort;

    private Stubs() {
    }

    /**
     * Starts the stand-ins once per class loader, and on every call points the settings at them: a
     * test runner may load these classes again (another Robolectric sandbox) with servers of their own.
     */
    public static synchronized void start() {
        if (apiBaseUrl == null) {
            try {
                apiBaseUrl = ApiServer.start();
            } catch (java.io.IOException e) {
                throw new IllegalStateException("cannot start the API stand-in", e);
            }
            imPort = stub.im.ImServer.start().getPort();
        }
        System.setProperty("api.base.url", apiBaseUrl);
        System.setProperty("http.nonProxyHosts", "api.cydalin.cn|localhost|127.*");
        System.setProperty("im.server.host", "127.0.0.1");
        System.setProperty("im.server.port", String.valueOf(imPort));
    }

    /** Both stand-ins back to the seed. */
    public static void reset() {
        Store.get().reset();
        stub.im.ImServer.get().reset();
    }
}
