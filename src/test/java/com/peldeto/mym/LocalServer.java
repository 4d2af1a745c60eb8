package com.peldeto.mym;

import org.junit.rules.ExternalResource;

import localserver.SignInServer;

/** The stand-ins' server on port 8080 (sign-in and back office), started before each test and stopped after. */
public class LocalServer extends ExternalResource {

    private SignInServer server;

    @Override
    protected void before() throws Exception {
        server = SignInServer.start(8080);
    }

    @Override
    protected void after() {
        server.stop();
    }

    public SignInServer get() {
        return server;
    }
}
