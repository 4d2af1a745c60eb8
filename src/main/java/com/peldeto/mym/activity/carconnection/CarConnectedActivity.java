/*
 * Screen shown while a car is connected. It inflates the car-connected layout and closes itself
 * when a car-disconnected protocol event arrives on the main thread. A car-connected event leaves
 * the screen as it is.
 */
package com.peldeto.mym.activity.carconnection;

import android.os.Bundle;

import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolCarConnectedEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolCarDisconnectedEvent;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;

public class CarConnectedActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_connected);
    }

    public void onEventMainThread(CarProtocolCarConnectedEvent event) {

    }

    public void onEventMainThread(CarProtocolCarDisconnectedEvent event) {
        finish();
    }

}
