package com.peldeto.mmx.pnm.service;

import com.google.android.gms.iid.InstanceIDListenerService;

/**
 * Service used to receive Push Notifications token refreshes. The registration itself is
 * delegated to MmxRegistrationIntentService.
 */
public class MmxInstanceIDListenerService extends InstanceIDListenerService {

    /**
     * TAG for debugging
     */
    private static final String TAG = "MmxInstanceIDListenerService";



    @Override
    public void onTokenRefresh() {
       // The new token is not stored here. MmxRegistrationIntentService fetches it again and only
       // sends it to the server when it differs from the stored push ID.
       MmxRegistrationIntentService.startActionRegister(this);
    }


}
