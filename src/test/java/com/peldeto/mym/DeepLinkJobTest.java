package com.peldeto.mym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.activity.modernization.ModernizationCampaignActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;


/**
 * Links into the app from the start: the main tabs started with a dynamic link, as the host hands
 * it (the pending link's data in the intent), open the link's tab or screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = StartAppTest.RetrofitOnAndroid.class, instrumentedPackages = "retrofit2")
public class DeepLinkJobTest {

    @Rule
    public final LocalServer server = new LocalServer();

    @Test
    public void aLinkOpensItsTabOrScreen() throws Exception {
        CarInAccount.signInWithCar("VM1AA2B3C4D567890", "12000");
        List<Activity> shown = StartAppTest.follow(link("maintenance"), "link", new ArrayList<>());
        assertEquals(1, shown.size());
        ViewPager tabs = shown.get(0).findViewById(R.id.viewpager);
        // the maintenance tab is the one before the car's
        CarInAccount.until(() -> tabs.getCurrentItem() == tabs.getAdapter().getCount() - 2, "the maintenance tab");
        StartAppTest.writePng(shown.get(0), "link-maintenance");

        List<Activity> recall = StartAppTest.follow(link("recallcampaign"), "link", new ArrayList<>());
        assertEquals(2, recall.size());
        assertTrue(recall.get(1) instanceof ModernizationCampaignActivity);
    }

    /** The main tabs' intent with the pending dynamic link whose deep link is the one given. */
    private static Intent link(String deepLink) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class);
        SafeParcelableSerializer.serializeToIntentExtra(new DynamicLinkData(null, deepLink, 0, 0L, null, null),
                intent, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA");
        return intent;
    }
}
