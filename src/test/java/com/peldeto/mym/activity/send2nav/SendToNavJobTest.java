package com.peldeto.mym.activity.send2nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.peldeto.mym.CarInAccount;
import com.peldeto.mym.R;
import com.peldeto.mym.StartAppTest;
import com.peldeto.mym.activity.MainTabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import localserver.SignInServer;

/**
 * Send to navigation from the home screen of a car with a navigation contract (VM1NV): nothing
 * to send before a destination; an address searched in the places field, geocoded by the
 * stand-in at maps_api_url, becomes the destination; sent with the phone's Bluetooth off, the
 * car's link keeps it for the car (stored).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = StartAppTest.RetrofitOnAndroid.class, instrumentedPackages = "retrofit2")
public class SendToNavJobTest {

    private SignInServer server;

    @Before
    public void startServer() throws Exception {
        server = SignInServer.start(8080);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aSearchedAddressIsKeptForTheCarWithBluetoothOff() throws Exception {
        MainTabActivity main = CarInAccount.signInWithCar("VM1NV2B3C4D567890", "12000");
        CarInAccount.until(() -> main.findViewById(R.id.container_send2nav_home).isShown(), "send to navigation card");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        main.findViewById(R.id.container_send2nav_home).performClick();
        Activity nav = CarInAccount.openNext("send2nav");
        View send = nav.findViewById(R.id.send_vehicle_destination);
        assertFalse("an empty destination is sent", send.isClickable());

        SendToNavFragment screen = (SendToNavFragment) ((SendToNavActivity) nav).getSupportFragmentManager().getFragments().get(0);
        ViewGroup field = (ViewGroup) ((AutocompleteSupportFragment) screen.getChildFragmentManager()
                .findFragmentById(R.id.autocomplete_fragment)).requireView();
        EditText input = null;
        for (int i = 0; i < field.getChildCount(); i++) {
            if (field.getChildAt(i) instanceof EditText) {
                input = (EditText) field.getChildAt(i);
            }
        }
        input.setText("gare de lyon paris");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        CarInAccount.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, "places found");
        PopupWindow found = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView places = (ListView) found.getContentView();
        assertEquals(1, places.getAdapter().getCount());
        StartAppTest.writePng(nav, "send2nav-places");
        places.performItemClick(null, 0, 0);
        CarInAccount.until(send::isClickable, "the destination");
        assertEquals("Place Louis-Armand 75012 Paris France",
                ((TextView) nav.findViewById(R.id.send2nav_location_destination_text)).getText().toString());

        send.performClick();
        TextView status = nav.findViewById(R.id.connect_vehicle_status_message);
        CarInAccount.until(() -> status.getText().toString().equals(nav.getString(R.string.Send2Nav_Destination_Saved)),
                "the car link's answer");
        StartAppTest.writePng(nav, "send2nav-sent");
    }
}
