/*
 * Checks the mapping from the back office's user JSON, parsed by Gson, to the user the app stores:
 * profile fields, the civility code turned into a title, identity numbers kept in a misc map, and
 * the services joined into one string.
 */
package com.base.domain.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.base.data.datasources.boModels.UserInfoV2;
import com.google.gson.Gson;
import com.peldeto.mmx.user.iuser.bo.EnumUserTitle;

import java.util.Arrays;

import org.junit.Test;

/** The user the back office returns, as the app stores it after login. */
public class UserMyMTest {

    private static UserMyM user(String json) {
        return UserMyMKtKt.toMym(new Gson().fromJson(json, UserInfoV2.class));
    }

    @Test
    public void profileCivilityIdsAndServicesAreMapped() {
        // The civility code arrives in lower case, "mrs", and is still expected to give the MRS
        // title.
        UserMyM user = user("{\"profile\":{\"id\":\"A1\",\"email\":\"jo@example.com\",\"civility_code\":\"mrs\","
                + "\"first_name\":\"Jo\",\"cpf\":\"123\",\"rut\":\"\",\"country\":\"BR\"},"
                + "\"service_state\":[\"navco\",\"tmts\"]}");

        assertEquals("jo@example.com", user.getEmail());
        assertEquals(EnumUserTitle.MRS, user.getTitle());
        assertEquals("A1", user.getAccountId());
        assertEquals("Jo", user.getFirstName());
        assertEquals("BR", user.getCountry());
        // Only the non-empty CPF is kept.
        assertEquals(1, user.getMiscData().size());
        assertEquals("123", user.getMiscData().get("USR_CPF"));
        // The services are kept both joined with commas and as a list, in the order they were
        // received.
        assertEquals("navco,tmts", user.getActiveServices());
        assertEquals(Arrays.asList("navco", "tmts"), user.getActiveServicesList());
    }

    @Test
    public void withoutAnEmailThereIsNoUserAndAnUnknownCivilityStaysUnknown() {
        // A missing profile and a profile without an e-mail both give no user at all.
        assertNull(user("{\"service_state\":[\"navco\"]}"));
        assertNull(user("{\"profile\":{\"first_name\":\"Jo\"}}"));

        UserMyM user = user("{\"profile\":{\"email\":\"jo@example.com\",\"civility_code\":\"DR\"}}");
        assertEquals(EnumUserTitle.UNKNOWN, user.getTitle());
        // With no identity number and no services, the misc map and the services string stay null
        // rather than empty.
        assertNull(user.getMiscData());
        assertNull(user.getActiveServices());
    }
}
