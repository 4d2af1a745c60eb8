/*
 * Carries a list of CarUpdateInfoBO entries after a successful reload. It holds the reference
 * given to the constructor and returns it unchanged.
 */
package com.peldeto.bouser.mym.event;

import com.peldeto.bouser.mym.bo.CarUpdateInfoBO;
import com.peldeto.mmx.user.iuser.event.AbstractEvent;

import java.util.List;

public class BOReloadCarUpdateInfoMapcareSuccessEvent extends AbstractEvent {

    private List<CarUpdateInfoBO> infoBOList;

    public BOReloadCarUpdateInfoMapcareSuccessEvent(final List<CarUpdateInfoBO> infoBOList) {
        this.infoBOList = infoBOList;
    }

    public List<CarUpdateInfoBO> getInfoBOList() {
        return infoBOList;
    }
}
