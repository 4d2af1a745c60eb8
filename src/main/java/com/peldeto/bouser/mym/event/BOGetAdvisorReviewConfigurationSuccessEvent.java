/*
 * Carries the advisor review configuration fetched on success and, optionally, an EnumTypeDealer
 * value. The one-argument constructor leaves typeDealer null, so getTypeDealer can return null and
 * listeners must handle that case. The two-argument form sets both fields. Neither field has a
 * setter, so the values are fixed once the event is built.
 */
package com.peldeto.bouser.mym.event;

import com.peldeto.bouser.mym.bo.AdvisorReviewConfigurationBO;
import com.peldeto.mmx.user.iuser.bo.EnumTypeDealer;
import com.peldeto.mmx.user.iuser.event.AbstractEvent;

/** 
 * The information for performing a user advisor review have succesffully been retrieved
 * 
 *
 */
public class BOGetAdvisorReviewConfigurationSuccessEvent extends AbstractEvent {

    private AdvisorReviewConfigurationBO configurationBO ;

    private EnumTypeDealer typeDealer;

    public BOGetAdvisorReviewConfigurationSuccessEvent(AdvisorReviewConfigurationBO configurationBO) {
        super();
        this.configurationBO = configurationBO;
    }

    public BOGetAdvisorReviewConfigurationSuccessEvent(AdvisorReviewConfigurationBO configurationBO, EnumTypeDealer typeDealer) {
        super();
        this.configurationBO = configurationBO;
        this.typeDealer = typeDealer;
    }

    /**
     * @return the configurationBO
     */
    public AdvisorReviewConfigurationBO getConfigurationBO() {
        return configurationBO;
    }

    public EnumTypeDealer getTypeDealer() {
        return typeDealer;
    }

}
