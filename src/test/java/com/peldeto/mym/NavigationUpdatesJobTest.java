/*
 * The first test signs in with a car, tries the tabs until the documentation item shows, then
 * waits for the updates card and for both stored update records (RCC and NAC_SOFT) under the
 * signed-in e-mail and the VIN. Only after that does it open the updates screen, check the head
 * unit version and click its e-mail button. The chooser that click starts must carry a mail whose
 * text holds the download and licence links. The test then adds a second car and checks its
 * updates screen still shows the head unit group. The second test works on the DAO alone: storing
 * the same region-less update twice must leave one readable record with the newer version.
 */
package com.peldeto.mym;

import static com.peldeto.mym.CarInAccount.openNext;
import static com.peldeto.mym.CarInAccount.until;
import static com.peldeto.mym.StartAppTest.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.view.activities.UpdateNavCoActivity;
import com.peldeto.bouser.mym.bo.CarUpdateInfoBO;
import com.peldeto.bouser.mym.dao.CarUpdateInfoDAO;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.google.android.material.tabs.TabLayout;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.vehicle.view.activities.AddCarActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * The navigation updates from the start: the car info's card of a car with map care and head unit
 * updates opens the updates, whose head unit software e-mails its download and licence.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = StartAppTest.RetrofitOnAndroid.class, instrumentedPackages = "retrofit2")
public class NavigationUpdatesJobTest {

    /**
     * Both tests use this VIN; the second car added in the first test differs from it only in the
     * last digit.
     */
    private static final String VIN = "VM1NU2B3C4D567890";

    @Rule
    public final LocalServer server = new LocalServer();

    @Test
    public void theCarInfosCardOpensTheUpdatesAndTheSoftwareUpdateIsMailed() throws Exception {
        MainTabActivity main = CarInAccount.signInWithCar(VIN, "12000");
        TabLayout tabs = main.findViewById(R.id.tabs);
        ViewGroup container = main.findViewById(R.id.container_navco_service);
        // The loop stops at the first tab that shows the documentation item, or after every tab
        // has been tried. Each select is followed by idling the main looper so that tab's views
        // are laid out before the next check.
        for (int i = 0; i < tabs.getTabCount() && !shown(main.findViewById(R.id.item_documentation)); i++) {
            tabs.getTabAt(i).select();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The && checks the child count first, so the item lookup runs only once the card has been
        // put in.
        until(() -> container.getChildCount() > 0 && container.findViewById(R.id.item).isShown(), "the updates card");
        // the updates are fetched with the car's data, as the card is put in: the updates screen reads them as kept
        BOUserService kept = BOUserService.getInstance(main);
        // Both update types must be stored for the signed-in e-mail and this VIN before the card
        // is clicked, because the updates screen reads them from storage.
        until(() -> kept.getCarUpdateInfo(CarInAccount.lastEmail, VIN, "RCC") != null
                && kept.getCarUpdateInfo(CarInAccount.lastEmail, VIN, "NAC_SOFT") != null, "the car's updates");
        writePng(main, "navupdates-card");
        container.findViewById(R.id.item).performClick();
        Activity updates = openNext("navupdates");
        assertEquals(UpdateNavCoActivity.class, updates.getClass());
        ViewGroup rcc = updates.findViewById(R.id.group_rcc);
        until(() -> rcc.findViewById(R.id.versionDate) != null, "the head unit's software update");
        // Idling for one second lets posted and delayed UI work run, so the screenshot shows the
        // settled screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        writePng(updates, "navupdates-updates");
        updates.findViewById(R.id.group_mapCare).findViewById(R.id.group_header).performClick(); // map care opened, the list scrolls
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A height above zero shows the e-mail button was laid out after map care was opened and
        // the list scrolled.
        assertTrue(rcc.findViewById(R.id.sendEmail).getHeight() > 0);
        TextView version = rcc.findViewById(R.id.versionDate);
        // The version text is the failure message, so a failed check shows what was actually
        // displayed.
        assertTrue(version.getText().toString(), version.isShown() && version.getText().toString().contains("21.04.53"));
        rcc.findViewById(R.id.sendEmail).performClick();
        // The click starts a chooser; the mail itself is the chooser's EXTRA_INTENT, and the links
        // are in that mail's EXTRA_TEXT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("http://localhost:8080/web/rcc/download/21.04.53") && text.contains("http://localhost:8080/web/rcc/licence/21.04.53"));
        // a second car of the model, added from the car tab, has no update stored yet: its updates show all the same
        CarInAccount.back(updates);
        AddCarActivity add = CarInAccount.openAddCar(main, R.id.btn_add, "navupdates-second");
        CarInAccount.typeVin(add, "VM1NU2B3C4D567891");
        add.findViewById(R.id.btn_validate).performClick();
        CarInAccount.addWithMileage(main, add, "8000", "navupdates-second");
        // The same container on the main tabs is reused, so the wait is on its item being shown
        // again, now for the second car.
        until(() -> container.findViewById(R.id.item).isShown(), "the second car's updates card");
        container.findViewById(R.id.item).performClick();
        assertTrue(openNext("navupdates-second").findViewById(R.id.group_rcc).isShown());
    }

    @Test
    public void anUpdateWithoutRegionFetchedAgainIsStillRead() {
        // The DAO is built on the Robolectric application directly, with no sign-in or server
        // involved.
        CarUpdateInfoDAO dao = new CarUpdateInfoDAO(RuntimeEnvironment.getApplication());
        CarUpdateInfoBO rcc = new CarUpdateInfoBO();
        rcc.setUserEmail("jane@example.com");
        rcc.setVin(VIN);
        rcc.setType("RCC");
        rcc.setUpdateVersion("21.04.53");
        assertTrue(dao.insertOrUpdate(rcc));
        // the next fetch brings a newer version of the same update, still without a region
        rcc.setUpdateVersion("21.04.54");
        // This second call has the same e-mail, VIN and type but a new version, so it must update
        // the record; reading by those three keys then returns 21.04.54.
        assertTrue(dao.insertOrUpdate(rcc));
        assertEquals("21.04.54", dao.getByUserAndVINAndType("jane@example.com", VIN, "RCC").getUpdateVersion());
    }

    /**
     * The null check is needed because findViewById returns null while the selected tab has no
     * such view.
     */
    private static boolean shown(View view) {
        return view != null && view.isShown();
    }
}
