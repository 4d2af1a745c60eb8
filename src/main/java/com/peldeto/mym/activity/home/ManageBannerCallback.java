/*
 * On success, asks the given HomeFragment to recompute its banner visibility. The returned steps
 * are not read; the call only works as a trigger. On failure, it logs the error code and message
 * at debug level and leaves the banner as it is.
 */
package com.peldeto.mym.activity.home;

import com.obreno.mmx.uvs.contract.callbacks.UVSCallback;
import com.obreno.mmx.uvs.model.Steps;
import com.obreno.mmx.uvs.model.UVSError;
import com.peldeto.mmx.utility.logger.util.Logger;

class ManageBannerCallback implements UVSCallback<Steps> {

    private final HomeFragment homeFragment;

    ManageBannerCallback(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onSuccess(Steps data) {
            homeFragment.manageBannerVisibility();
    }

    @Override
    public void onFailure(UVSError error) {
        // Failures only log; the fragment is not told.
        Logger.get().d(getClass(), "MYM", "onFailure", "[" + error.getCode() + "] - " + error.getMessage());
    }
}
