/*
 * Signs in with a car under the pt_BR culture and walks the main tabs until the car's finance item
 * is on screen. It then opens the finance contract screen and checks the titles of its two rows.
 * Tapping each row must start an ACTION_VIEW intent to the local server's page for that row,
 * ending in the saved culture.
 */
package com.peldeto.mym;

import static com.peldeto.mym.CarInAccount.openNext;
import static com.peldeto.mym.CarInAccount.until;
import static com.peldeto.mym.StartAppTest.writePng;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.activity.carinfo.FinanceContractActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The finance and insurance contract from the start, in a culture whose settings name both pages:
 * the car info's finance item lists the finance and the insurance, each opening its page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = StartAppTest.RetrofitOnAndroid.class, instrumentedPackages = "retrofit2")
public class FinanceContractJobTest {

    /**
     * Runs the sign-in server on port 8080 for the length of the test, the host and port the
     * asserted URLs carry.
     */
    @Rule
    public final LocalServer server = new LocalServer();

    @Test
    public void theCarInfosFinanceItemOpensTheFinanceAndTheInsurancePages() throws Exception {
        // the third country of the list, Brazil (pt_BR)
        MainTabActivity main = CarInAccount.signInWithCar("VM1AA2B3C4D567890", "12000", 2);
        Application app = RuntimeEnvironment.getApplication();
        // The saved culture gives the suffix of both URLs asserted at the end, so a wrong culture
        // fails here first.
        assertEquals("pt_BR", new CultureConfigurationService(app).getSavedCulture());
        TabLayout tabs = main.findViewById(R.id.tabs);
        // Selects tabs in order and stops once the finance item is shown; idling the main looper
        // after each selection lets the chosen page lay out before the next check.
        for (int i = 0; i < tabs.getTabCount() && !shown(main.findViewById(R.id.item_finance_contract)); i++) {
            tabs.getTabAt(i).select();
            shadowOf(Looper.getMainLooper()).idle();
        }
        until(() -> shown(main.findViewById(R.id.item_finance_contract)), "the car's finance item");
        main.findViewById(R.id.item_finance_contract).performClick();
        Activity contract = openNext("finance");
        assertEquals(FinanceContractActivity.class, contract.getClass());
        until(() -> shown(contract.findViewById(R.id.item_insurance)), "the insurance row");
        writePng(contract, "finance-contract");
        View finance = contract.findViewById(R.id.item_finance);
        View insurance = contract.findViewById(R.id.item_insurance);
        // The row titles come from the mypeugeot module's R class, not this package's.
        assertEquals("Finance", ((TextView) finance.findViewById(com.peldeto.mym.mypeugeot.R.id.txt_title)).getText().toString());
        assertEquals("Insurance", ((TextView) insurance.findViewById(com.peldeto.mym.mypeugeot.R.id.txt_title)).getText().toString());

        finance.performClick();
        // The shadow application hands out started intents in order and removes each one it
        // returns, so the call after the insurance click sees only that click's intent.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://localhost:8080/web/finance/pt_BR", page.getDataString());
        insurance.performClick();
        assertEquals("http://localhost:8080/web/insurance/pt_BR", shadowOf(app).getNextStartedActivity().getDataString());
    }

    /**
     * findViewById gives null while no page holding the item is inflated; isShown also needs every
     * ancestor visible and attached.
     */
    private static boolean shown(View view) {
        return view != null && view.isShown();
    }
}
