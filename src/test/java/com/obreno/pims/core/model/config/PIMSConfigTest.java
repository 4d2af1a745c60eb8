/*
 * Checks PIMSConfig.Companion.create against a nested options map of environment, mode,
 * monitoring, credential and profile entries. One test reads every field back from a complete map.
 * The other removes or corrupts one entry at a time and expects a PIMSError of the right kind
 * whose message names that entry.
 */
package com.obreno.pims.core.model.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obreno.pims.core.model.errors.PIMSError;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** The SDK configuration is read from the options the app's authentication use case gives. */
public class PIMSConfigTest {

    /**
     * Returns fresh maps on each call, so a test can remove or change entries without affecting
     * others. Credential, monitoring and profile are nested maps.
     */
    private static Map<String, Object> options() {
        Map<String, Object> credential = new HashMap<>();
        credential.put("clientId", "client");
        credential.put("clientSecret", "secret");
        credential.put("macID", "mac");
        credential.put("renvoZoURL", "http://localhost/renvozo");
        Map<String, Object> monitoring = new HashMap<>();
        monitoring.put("logLevel", "high");
        monitoring.put("newLogFile", "appLaunch");
        Map<String, Object> profile = new HashMap<>();
        profile.put("brand", "PEUGEOT");
        Map<String, Object> options = new HashMap<>();
        options.put("environment", "Production");
        options.put("mode", "B2C");
        options.put("monitoring", monitoring);
        options.put("credential", credential);
        options.put("profile", profile);
        return options;
    }

    @Test
    public void theInitOptionsGiveEnvironmentBrandCredentialsAndLogLevel() {
        PIMSConfig config = PIMSConfig.Companion.create(options());
        // The option strings map to enum constants, for example Production to Prod and high to
        // High.
        assertEquals(Environment.Prod, config.getEnvironment());
        assertEquals(PIMSBrand.Peugeot, config.getBrand());
        assertEquals("client", config.getClientId());
        assertEquals("secret", config.getClientSecret());
        assertEquals("mac", config.getMacID());
        assertEquals("http://localhost/renvozo", config.getRenvoZoUrl());
        assertEquals(LogLevel.High, config.getLogLevel());
        // Entries with no typed field stay available through the raw map.
        assertEquals("B2C", config.getRaw().get("mode"));
        // Two configs built from equal options compare equal, so equality goes by content.
        assertEquals(config, PIMSConfig.Companion.create(options()));
    }

    @Test
    public void missingOrUnknownEntriesAreRefusedWithTheirName() {
        Map<String, Object> noCredential = options();
        noCredential.remove("credential");
        assertRefused(noCredential, PIMSError.MissingParams.class, "credential");

        Map<String, Object> badEnvironment = options();
        badEnvironment.put("environment", "Staging");
        assertRefused(badEnvironment, PIMSError.InvalidParams.class, "environment");

        Map<String, Object> noSecret = options();
        ((Map<String, Object>) noSecret.get("credential")).remove("clientSecret");
        assertRefused(noSecret, PIMSError.MissingParams.class, "clientSecret");
    }

    private static void assertRefused(Map<String, Object> options, Class<? extends PIMSError> kind, String name) {
        try {
            PIMSConfig.Companion.create(options);
            fail("accepted " + options);
        } catch (PIMSError error) {
            assertTrue(error.toString(), kind.isInstance(error));
            assertTrue(error.getMessage(), error.getMessage().contains(name));
        }
    }
}
