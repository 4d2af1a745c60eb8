/*
 * Tests build CeaPayload both from incoming JSON text and from a message type with query text.
 * They read back the type, status and result, and write the type out by its name.
 */
package com.obreno.cd2.careasyapps.kernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.obreno.cd2.careasyapps.kernel.session.messages.CeaPayload;
import com.obreno.cd2.careasyapps.kernel.session.messages.CeaSessionMsgException;
import com.obreno.cd2.careasyapps.kernel.session.messages.CeaSessionMsgType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Payload types are read and written by name; a name that is not a type is left unset. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CeaPayloadTest {

    @Test
    public void aReplyFromTheCarIsReadWithItsTypeStatusAndResult() throws Exception {
        // The status arrives as the text "200" and getStatus returns the int 200. The result is a
        // JSON array of objects keyed by signal name.
        CeaPayload payload = new CeaPayload("{\"type\":\"REPLY\",\"status\":\"200\",\"result\":[{\"CEA.Speed.InstantSpeed\":42}]}");
        assertEquals(CeaSessionMsgType.REPLY, payload.getType());
        assertEquals(200, payload.getStatus());
        assertEquals(42, payload.getResult().getJSONObject(0).getInt("CEA.Speed.InstantSpeed"));
    }

    @Test
    public void anUnknownTypeIsLeftUnsetAndARequestIsWrittenWithItsTypeName() throws Exception {
        // BROADCAST matches no CeaSessionMsgType name, so getType is null instead of the
        // constructor throwing.
        assertNull(new CeaPayload("{\"type\":\"BROADCAST\",\"status\":\"200\"}").getType());

        // The query is given as JSON array text.
        CeaPayload request = new CeaPayload(CeaSessionMsgType.SUBSCRIBE, "[{\"CEA.Speed.InstantSpeed\":\"\"}]");
        assertEquals("SUBSCRIBE", request.toJson().getString("type"));
        // Parsing the toString output again gives back SUBSCRIBE, so writing and reading agree.
        assertEquals(CeaSessionMsgType.SUBSCRIBE, new CeaPayload(request.toString()).getType());
    }

    /**
     * A bare signal name is not a JSON array, so the constructor throws CeaSessionMsgException.
     */
    @Test(expected = CeaSessionMsgException.class)
    public void aQueryThatIsNotAJsonArrayIsRefused() throws Exception {
        new CeaPayload(CeaSessionMsgType.GET, "CEA.Speed.InstantSpeed");
    }
}
