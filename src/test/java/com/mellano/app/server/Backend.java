package com.mellano.app.server;

import com.mellano.server.StubServer;

import org.junit.rules.ExternalResource;

/** The backend stand-in (stubs/server) on port 443 of this machine, where the test JVM's hosts file
 * sends the app's own host names; as a rule, it runs around each test. */
public class Backend extends ExternalResource {

    private StubServer server;

    @Override
    public void before() {
        try {
            server = StubServer.start(443);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public StubServer server() {
        return server;
    }

    @Override
    public void after() {
        server.stop();
    }
}
