package com.peldeto.mmx.dealers.idealers.event;

import com.peldeto.mmx.dealers.idealers.bo.DealerBO;

import java.util.List;

/**
 * Event posted when dealers are found around a position; latitude and longitude are the position
 * searched around (Float.MAX_VALUE when there was none).
 */
public class DealersFoundEvent {

    private final List<DealerBO> dealerBOs;
    private final float latitude;
    private final float longitude;

    public DealersFoundEvent(List<DealerBO> dealerBOs, float latitude, float longitude) {
        this.dealerBOs = dealerBOs;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public List<DealerBO> getDealerBOs() {
        return dealerBOs;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }
}
