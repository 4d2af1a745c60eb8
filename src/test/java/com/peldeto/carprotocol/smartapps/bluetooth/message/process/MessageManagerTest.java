/*
 * Drives one authentication round trip through MessageManager. A request is built as an
 * AuthenticationRequestMessage inside a clear message inside a protocol message, then encoded to
 * bytes and handed to studyMessage. The reply is checked for its id, its sequence and its signed
 * challenge. Encryption is switched off and the state set to connected before the frame is
 * studied; both settings live on shared singletons that the after-method puts back.
 */
package com.peldeto.carprotocol.smartapps.bluetooth.message.process;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.peldeto.carprotocol.smartapps.bluetooth.ProtocolListenerInterface;
import com.peldeto.carprotocol.smartapps.bluetooth.message.AuthenticationRequestMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.message.AuthenticationResponseMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.message.ClearProtocolMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.message.SmartAppProtocolMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.message.encryption.EncryptionManager;
import com.peldeto.carprotocol.smartapps.bluetooth.message.payload.PayloadAuthenticationRequestMessage;

import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The SmartApps messages the car sends over Bluetooth, and the answers the phone gives. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageManagerTest {

    @After
    public void reset() {
        // EncryptionManager and ProcessState are singletons, so without this reset the disabled
        // encryption and the connected state would carry into later tests.
        EncryptionManager.getInstance().setEnable(true);
        ProcessState.getInstance().setProcessState(ProcessState.STATE_DISCONNECTED);
    }

    @Test
    public void anAuthenticationRequestIsAnsweredWithEncryptionOffAndNoVinSet() throws Exception {
        Constructor<MessageManager> constructor = MessageManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        MessageManager manager = constructor.newInstance();
        // The proxy answers getVinForAuthenticationValidation with a fixed VIN and returns null
        // for every other method. If the manager called a listener method with a primitive return
        // type, the proxy would throw a NullPointerException.
        manager.registerListener((ProtocolListenerInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ProtocolListenerInterface.class},
                (proxy, method, args) -> method.getName().equals("getVinForAuthenticationValidation") ? "VF3ABCDEFGH123456" : null));
        manager.enableEncryption(false);
        ProcessState.getInstance().setProcessState(ProcessState.STATE_CONNECTED);

        AuthenticationRequestMessage request = new AuthenticationRequestMessage();
        byte[] challenge = new byte[32];
        challenge[0] = 42;
        request.setChallenge(challenge);
        request.setServiceStatus((short) 1);
        ClearProtocolMessage clear = new ClearProtocolMessage();
        clear.setMessageID((short) 3);
        clear.setSequence((short) 7);
        clear.setPayload(new PayloadAuthenticationRequestMessage(request));
        SmartAppProtocolMessage message = new SmartAppProtocolMessage();
        message.setClearMessage(clear);
        byte[] frame = message.encode();

        // The whole encoded buffer is passed, with its full length as the byte count.
        SmartAppProtocolMessage response = manager.studyMessage(frame, frame.length);
        assertNotNull(response);
        // The answer to message id 3 is expected as id 4, while the sequence 7 is echoed
        // unchanged.
        assertEquals(4, response.getClearMessage().getMessageID());
        assertEquals(7, response.getClearMessage().getSequence());
        // With encryption off, the signed challenge is expected to be the 32 challenge bytes
        // unchanged.
        assertArrayEquals(challenge, ((AuthenticationResponseMessage) response.getClearMessage().getPayload().getEncapsulatedMessage()).getSignedChallenge());
    }
}
