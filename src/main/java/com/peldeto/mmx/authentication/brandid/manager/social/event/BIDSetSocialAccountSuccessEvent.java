/*
 * Event with no payload; its arrival alone signals that linking returned OK.
 */
package com.peldeto.mmx.authentication.brandid.manager.social.event;

public class BIDSetSocialAccountSuccessEvent {
    public BIDSetSocialAccountSuccessEvent() {
    }
}
