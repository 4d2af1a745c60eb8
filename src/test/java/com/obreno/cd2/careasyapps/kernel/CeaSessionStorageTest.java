/*
 * Tests store session properties through CeaStoredSessionDataUtils rooted in a temporary folder.
 * Properties become stored data with createStoredSessionData, which is encrypted and saved per
 * endpoint URI under cea_sessions, then read back, decrypted and restored into new properties.
 * Further tests check the raw file for the session key, the lookup of an unknown address, a
 * damaged file and clearing.
 */
package com.obreno.cd2.careasyapps.kernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obreno.cd2.careasyapps.kernel.endpoints.CeaEndpoint;
import com.obreno.cd2.careasyapps.kernel.session.CeaSessionParams;
import com.obreno.cd2.careasyapps.kernel.session.CeaSessionProperties;
import com.obreno.cd2.careasyapps.kernel.session.CeaSubscriptionData;
import com.obreno.cd2.careasyapps.kernel.storage.CeaStoredSessionData;
import com.obreno.cd2.careasyapps.kernel.storage.CeaStoredSessionDataUtils;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** An open session is stored encrypted per endpoint and restored into new session properties. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CeaSessionStorageTest {

    /**
     * The one endpoint each saved session belongs to; lookups use its string form.
     */
    private static final URI CAR = URI.create("bt://00:11:22:33:44:55");

    /**
     * A new folder for each test, removed afterwards, so files from one test never show up in
     * another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CeaStoredSessionDataUtils utils;

    @Before
    public void setUp() {
        utils = new CeaStoredSessionDataUtils(folder.getRoot().getAbsolutePath());
    }

    /**
     * Builds properties with heartbeat 30 and timeout 5 in their params, a session key, channel 7,
     * a destination and one subscription with id msg-1.
     */
    private CeaSessionProperties openSession() {
        CeaSessionParams params = new CeaSessionParams();
        params.setHeartbeat(30);
        params.setTimeout(5);
        CeaSessionProperties properties = new CeaSessionProperties(params, "user");
        properties.setEndpoint(new CeaEndpoint(CAR, UUID.randomUUID(), "CEA"));
        properties.setSessionKey("secret-session-key");
        properties.setChannel("7");
        properties.setDestination("cea://car/7");
        properties.addSubscription(new CeaSubscriptionData("msg-1",
                "{\"type\":\"SUBSCRIBE\",\"query\":[{\"CEA.Speed.InstantSpeed\":\"\"}]}"));
        return properties;
    }

    @Test
    public void aSavedSessionIsRestoredWithItsKeyChannelTimersAndSubscriptions() throws Exception {
        // Saving reports success as a boolean, and afterwards the endpoint's URI has data.
        assertTrue(utils.encryptAndSaveCeaSessionData(openSession().createStoredSessionData()));
        assertTrue(utils.isThereDataForAUri(CAR.toString()));

        CeaSessionParams params = new CeaSessionParams();
        // The restored properties get fresh params. The asserts below show that restoreSession
        // writes the heartbeat and timeout into this same params object.
        CeaSessionProperties restored = new CeaSessionProperties(params, "user");
        restored.restoreSession(utils.readAndDecryptCeaSessionData(CAR.toString()));

        assertEquals("secret-session-key", restored.getSessionKey());
        assertEquals("7", restored.getChannel());
        assertEquals("cea://car/7", restored.getDestination());
        assertEquals(30, params.getHeartbeat());
        assertEquals(5, params.getTimeout());
        // Subscriptions come back as a JSON array holding the single saved entry.
        assertEquals(1, restored.getSubscriptions().length());
        assertEquals("msg-1", restored.getSubscriptions().getJSONObject(0).getString(CeaSubscriptionData.MESSAGE_ID_KEY));
    }

    @Test
    public void theStoredFileDoesNotHoldTheSessionKeyInClear() throws Exception {
        utils.encryptAndSaveCeaSessionData(openSession().createStoredSessionData());
        // Looks for files ending in .session in cea_sessions; one save gives exactly one.
        File[] sessions = new File(folder.getRoot(), "cea_sessions").listFiles((dir, name) -> name.endsWith(".session"));
        assertEquals(1, sessions.length);
        // ISO_8859_1 maps every byte to one char, so any byte sequence decodes, and the key would
        // be found if it were stored in plain text.
        String content = new String(Files.readAllBytes(sessions[0].toPath()), StandardCharsets.ISO_8859_1);
        assertFalse(content.contains("secret-session-key"));
    }

    @Test
    public void otherEndpointsClearedAndDamagedSessionsGiveNothing() throws Exception {
        CeaStoredSessionData data = openSession().createStoredSessionData();
        utils.encryptAndSaveCeaSessionData(data);
        // A different address has no data, and reading it gives null.
        assertFalse(utils.isThereDataForAUri("bt://66:77:88:99:AA:BB"));
        assertNull(utils.readAndDecryptCeaSessionData("bt://66:77:88:99:AA:BB"));

        File session = new File(folder.getRoot(), "cea_sessions").listFiles((dir, name) -> name.endsWith(".session"))[0];
        byte[] bytes = Files.readAllBytes(session.toPath());
        // Flipping the low bit of the last byte damages the file. Decryption then fails, and the
        // read returns null rather than throwing.
        bytes[bytes.length - 1] ^= 1;
        Files.write(session.toPath(), bytes);
        assertNull(utils.readAndDecryptCeaSessionData(CAR.toString()));

        // Clearing removes the endpoint's stored data, so no data is found for it afterwards.
        utils.clearStoredSessionData(CAR.toString());
        assertFalse(utils.isThereDataForAUri(CAR.toString()));
    }
}
