/*
 * Writes to and reads from the user profile database through three DAOs built on the Robolectric
 * application. UserDAO stores users and tracks which one is logged in, DealerPreferredDAO keeps
 * each user's preferred dealers filterable by business type, and CarDAO keeps a user's cars with
 * their attribute lists. Each test builds its DAO directly; the car test first starts Koin and
 * loads the framework module, then stops Koin in a finally block. A null e-mail passed to
 * getUserData is rejected with IllegalArgumentException.
 */
package com.peldeto.mmx.userprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.base.framework.di.LoadBaseModulesKt;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.bouser.mym.bo.UserMergeBO;
import com.peldeto.mmx.dealers.idealers.bo.AddressBO;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness;
import com.peldeto.mmx.user.iuser.bo.EnumUserTitle;
import com.peldeto.mmx.userprofile.implementation.dao.CarDAO;
import com.peldeto.mmx.userprofile.implementation.dao.DealerPreferredDAO;
import com.peldeto.mmx.userprofile.implementation.dao.UserDAO;
import com.peldeto.mmx.utility.logger.util.Logger;

import org.junit.Before;
import org.koin.android.java.KoinAndroidApplication;
import org.koin.core.context.ContextFunctionsKt;
import org.koin.core.context.GlobalContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The user profile database: the logged-in user and their preferred dealers, as the app's DAOs keep them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserProfileDAOTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Logger.get(app);
    }

    /**
     * Gives the user a title, a first name and one misc-data entry, so reading it back checks an
     * enum, a plain string and a map value.
     */
    private static UserMergeBO user(String email) {
        UserMergeBO user = new UserMergeBO();
        user.setEmail(email);
        user.setTitle(EnumUserTitle.MRS);
        user.setFirstName("Ada");
        user.setMiscData(Collections.singletonMap("newsletter", "yes"));
        return user;
    }

    /**
     * Each dealer's name is derived from its id and it gets a Paris address, so the listing test
     * can check that the nested address survives the round trip.
     */
    private static DealerBO dealer(String id, EnumBusiness business) {
        DealerBO dealer = new DealerBO();
        dealer.setId(id);
        dealer.setName("Dealer " + id);
        dealer.setBusiness(business);
        AddressBO address = new AddressBO();
        address.setCountry("FR");
        address.setCity("Paris");
        dealer.setAddress(address);
        return dealer;
    }

    @Test
    public void theLoggedUserIsTheLastOneLoggedInAndTheProfileReadsBack() {
        UserDAO dao = new UserDAO(app);
        dao.insertOrUpdateUser(user("a@example.com"));
        dao.insertOrUpdateUser(user("b@example.com"));

        // Two logins in a row: getLoggedUser reports only the later one.
        dao.login("a@example.com");
        dao.login("b@example.com");
        assertEquals("b@example.com", dao.getLoggedUser());

        // The data of a user who is no longer the logged one still reads back in full.
        UserMergeBO read = dao.getUserData("a@example.com");
        assertEquals(EnumUserTitle.MRS, read.getTitle());
        assertEquals("Ada", read.getFirstName());
        assertEquals("yes", read.getMiscData().get("newsletter"));

        // logout returns true for the logged user and leaves no logged user; an unknown e-mail
        // reads back as null, not as an exception.
        assertTrue(dao.logout("b@example.com"));
        assertNull(dao.getLoggedUser());
        assertNull(dao.getUserData("nobody@example.com"));
    }

    @Test
    public void preferredDealersAreListedByTypeAndRemovedOneByOne() {
        DealerPreferredDAO dao = new DealerPreferredDAO(app);
        assertTrue(dao.addUserPreferredDealer("a@example.com", dealer("D1", EnumBusiness.APV)));
        assertTrue(dao.addUserPreferredDealer("a@example.com", dealer("D2", EnumBusiness.VN)));
        // A dealer under another e-mail checks that listings and removals stay per user.
        dao.addUserPreferredDealer("b@example.com", dealer("D3", EnumBusiness.APV));

        // UNDEFINED asks for the user's dealers of every business type.
        List<DealerBO> all = dao.listUserPreferredDealers("a@example.com", EnumBusiness.UNDEFINED);
        assertEquals(2, all.size());
        // ordered by dealer type, descending
        assertEquals("D2", all.get(0).getId());
        assertEquals("Dealer D2", all.get(0).getName());
        assertEquals("Paris", all.get(0).getAddress().getCity());

        // Filtering by APV returns D1 alone, even though another user also has an APV dealer.
        List<DealerBO> aftersales = dao.listUserPreferredDealers("a@example.com", EnumBusiness.APV);
        assertEquals(1, aftersales.size());
        assertEquals("D1", aftersales.get(0).getId());

        // Removal is given a new DealerBO built with the same values, so it does not need the
        // instance that was added.
        assertTrue(dao.removeUserPreferredDealer("a@example.com", dealer("D1", EnumBusiness.APV)));
        assertEquals(0, dao.listUserPreferredDealers("a@example.com", EnumBusiness.APV).size());
        // The other user's APV dealer is untouched by the removal.
        assertEquals(1, dao.listUserPreferredDealers("b@example.com", EnumBusiness.APV).size());
    }

    @Test
    public void aCarsAttributesReadBackAsTheyWereStored() {
        // The car DAO takes its UIN DAO from Koin, as the app starts it.
        ContextFunctionsKt.startKoin(new GlobalContext(), KoinAndroidApplication.create(app));
        LoadBaseModulesKt.loadInitialFrameworkModule();
        try {
            CarDAO dao = new CarDAO(app);
            UserCarMergeBO car = new UserCarMergeBO();
            car.setUserEmail("a@example.com");
            car.setVin("VF3AAAAAAAA000001");
            car.setAttributes(Arrays.asList("A", "B"));
            assertTrue(dao.insertCar(car, null));
            UserCarMergeBO empty = new UserCarMergeBO();
            empty.setUserEmail("a@example.com");
            empty.setVin("VF3AAAAAAAA000002");
            // An empty attribute list is stored as well, and must read back equal to an empty
            // list, not null and not a list holding one empty string.
            empty.setAttributes(Collections.<String>emptyList());
            assertTrue(dao.insertCar(empty, null));

            assertEquals(Arrays.asList("A", "B"), dao.getUserCar("a@example.com", "VF3AAAAAAAA000001").getAttributes());
            assertEquals(Collections.emptyList(), dao.getUserCar("a@example.com", "VF3AAAAAAAA000002").getAttributes());
        } finally {
            // Stopping Koin in finally means a failing assert does not leave the global Koin
            // context started for later tests.
            ContextFunctionsKt.stopKoin();
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void aUserWithoutEmailCannotBeRead() {
        // The exception is the expected outcome; no assert follows.
        new UserDAO(app).getUserData(null);
    }
}
