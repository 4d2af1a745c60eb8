/*
 * Wraps the UserContractMergeBO of a successful contract confirmation. The constructor sets it and
 * getClubContractBO returns it.
 */
package com.peldeto.bouser.mym.event;

import com.peldeto.bouser.mym.bo.UserContractMergeBO;
import com.peldeto.mmx.user.iuser.event.AbstractErrorEvent;

public class BOConfirmationContractSuccessEvent extends AbstractErrorEvent {

    UserContractMergeBO clubContractBO ;

    public BOConfirmationContractSuccessEvent(UserContractMergeBO contractBO) {
        super();
        this.clubContractBO = contractBO;
    }

    /**
     * @return the clubContractBO
     */
    public UserContractMergeBO getClubContractBO() {
        return clubContractBO;
    }

    /**
     * @param clubContractBO the clubContractBO to set
     */
    public void setClubContractBO(UserContractMergeBO clubContractBO) {
        // Overwrites the contract held by the event after construction, so a later
        // getClubContractBO call returns the replacement.
        this.clubContractBO = clubContractBO;
    }

}
