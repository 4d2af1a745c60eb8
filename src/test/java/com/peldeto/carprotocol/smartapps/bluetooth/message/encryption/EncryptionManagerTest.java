/*
 * Exercises the EncryptionManager singleton's keys derived from the VIN, and the hexadecimal
 * helpers used to read cycling frames. generateKeys returns 1 for the 17-character VIN and -9 for
 * the 8-character one; encrypt pads a message to one 16-byte AES block, and decrypt returns that
 * padded block. As the manager is shared, @After turns encryption back on so that a test disabling
 * it does not carry over into the next one.
 */
package com.peldeto.carprotocol.smartapps.bluetooth.message.encryption;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.peldeto.carprotocol.cycling.util.CyclingReaderHelper;
import com.peldeto.carprotocol.cycling.util.HexAsciiHelper;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The SmartApps session keys derived from the VIN, and the cycling sensor's hexadecimal frames. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EncryptionManagerTest {

    /**
     * A single shared instance, so keys and the enable flag carry from one test to the next.
     */
    private final EncryptionManager manager = EncryptionManager.getInstance();

    @After
    public void enable() {
        manager.setEnable(true);
    }

    @Test
    public void messagesAndChallengesAreEncryptedWithTheKeysOfTheVin() throws Exception {
        assertEquals(-9, manager.generateKeys("SHORTVIN".getBytes(StandardCharsets.US_ASCII)));
        assertEquals(1, manager.generateKeys("VF3ABCDEFGH123456".getBytes(StandardCharsets.US_ASCII)));

        byte[] message = {1, 2, 3, 4, 5};
        byte[] encrypted = manager.encrypt(message);
        // padded to the 16 bytes of an AES block, then encrypted
        assertEquals(16, encrypted.length);
        // The encrypted block must differ from the merely padded message.
        assertFalse(Arrays.equals(Arrays.copyOf(message, 16), encrypted));
        // decrypt returns all 16 bytes, the zero padding included.
        assertArrayEquals(Arrays.copyOf(message, 16), manager.decrypt(encrypted));

        byte[] challenge = new byte[16];
        challenge[0] = 42;
        // The challenge is already 16 bytes, one AES block, so its round trip returns it
        // unchanged.
        assertArrayEquals(challenge, manager.decryptChallenge(manager.encryptChallenge(challenge)));

        // With encryption off, encrypt only pads and encryptChallenge returns the challenge as
        // given.
        manager.setEnable(false);
        assertArrayEquals(Arrays.copyOf(message, 16), manager.encrypt(message));
        assertArrayEquals(challenge, manager.encryptChallenge(challenge));
    }

    @Test
    public void aVinOfTheWrongLengthLeavesNoZeroKeyInUse() {
        assertEquals(1, manager.generateKeys("VF3ABCDEFGH123456".getBytes(StandardCharsets.US_ASCII)));
        // A rejected VIN that follows an accepted one drops the earlier keys as well: the message
        // comes out only padded.
        assertEquals(-9, manager.generateKeys("SHORTVIN".getBytes(StandardCharsets.US_ASCII)));

        // no VIN in use: the message is only padded, not encrypted with an all-zero key
        byte[] message = {1, 2, 3, 4, 5};
        assertArrayEquals(Arrays.copyOf(message, 16), manager.encrypt(message));
    }

    @Test
    public void cyclingFramesAreReadAsHexadecimal() {
        // bytesToHex writes uppercase digits, bytesToHex2 lowercase.
        assertEquals("0AFF", HexAsciiHelper.bytesToHex(new byte[]{0x0A, (byte) 0xFF}));
        assertEquals("0aff", HexAsciiHelper.bytesToHex2(new byte[]{0x0A, (byte) 0xFF}));
        // 0x1234 = 1 × 4096 + 2 × 256 + 3 × 16 + 4 = 4660.
        assertEquals(4660, HexAsciiHelper.hexToDec("1234"));
        // the wheel sensor's laps: two bytes, least significant first
        assertEquals(0x1234, CyclingReaderHelper.getTourNumber("0034120000000000", false));
        // The 8-digit frame, though it holds the same leading bytes, yields 0.
        assertEquals(0, CyclingReaderHelper.getTourNumber("00341200", false));
    }
}
