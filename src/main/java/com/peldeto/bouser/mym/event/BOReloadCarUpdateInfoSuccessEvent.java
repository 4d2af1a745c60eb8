/*
 * Carries a single CarUpdateInfoBO after a successful reload. The constructor sets it, getInfoBO
 * returns it, and there is no setter.
 */
package com.peldeto.bouser.mym.event;

import com.peldeto.bouser.mym.bo.CarUpdateInfoBO;
import com.peldeto.mmx.user.iuser.event.AbstractEvent;

public class BOReloadCarUpdateInfoSuccessEvent extends AbstractEvent {

    private CarUpdateInfoBO infoBO;

    public BOReloadCarUpdateInfoSuccessEvent(final CarUpdateInfoBO infoBO) {
        this.infoBO = infoBO;
    }

    public CarUpdateInfoBO getInfoBO() {
        return infoBO;
    }

}
