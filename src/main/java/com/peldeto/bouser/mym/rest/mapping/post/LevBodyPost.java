/*
 * Adds nothing to BaseBodyPost; it gives the Lev request bodies a shared base type.
 */
package com.peldeto.bouser.mym.rest.mapping.post;

public class LevBodyPost extends BaseBodyPost {
    public LevBodyPost(String ticket, String siteCode) {
        super(ticket, siteCode);
    }
}
