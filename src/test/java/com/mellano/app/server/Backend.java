package com.mellano.app.server;

import com.mellano.server.StubServer;

/** The backend stand-in (stubs/server) on port 443 of this machine, where the test JVM's hosts file
 * sends the app's own host names. */
public class Backend {

    private StubServer server;

    public void start() {
        try {
            server = StubServer.start(443);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public StubServer server() {
        return server;
    }

    public void stop() {
        server.stop();
    }
}
