package soda.backend;

import java.io.IOException;

/**
 * One soda backend for all the tests of a run: the app's repositories keep the host they were
 * first made with, so every test that reaches the backend through them uses this one server
 * (each with its own videos and accounts).
 */
public final class SharedSodaServer {
    private static SodaServer server;

    private SharedSodaServer() {
    }

    public static synchronized SodaServer get() throws IOException {
        if (server == null) {
            server = new SodaServer().start();
        }
        return server;
    }
}
