/*
 * Request body for the alerts call, same fields as BaseBodyPost.
 */
package com.peldeto.carprotocol.bta.rest.post;

public class AlertsBodyPost extends BaseBodyPost {

    public AlertsBodyPost(String ticket, String siteCode) {
        super(ticket, siteCode);
    }
}
