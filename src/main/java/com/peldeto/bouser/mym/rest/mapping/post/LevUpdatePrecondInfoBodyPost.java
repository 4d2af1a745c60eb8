/*
 * Extends the Lev body with a precondition information object, so that one request carries the
 * ticket, the site code and that object together.
 */
package com.peldeto.bouser.mym.rest.mapping.post;

import com.obreno.mmx.longrangeremote.model.LRRPrecondInformation;

public class LevUpdatePrecondInfoBodyPost extends LevBodyPost {
    /**
     * Serialized under the key preconditionInformation; it is set by the constructor or by the
     * setter.
     */
    private LRRPrecondInformation preconditionInformation;

    public LevUpdatePrecondInfoBodyPost(String ticket, String siteCode, LRRPrecondInformation preconditionInformation) {
        super(ticket, siteCode);
        this.preconditionInformation = preconditionInformation;
    }

    public LRRPrecondInformation getPreconditionInformation() {
        return preconditionInformation;
    }

    public void setPreconditionInformation(LRRPrecondInformation preconditionInformation) {
        this.preconditionInformation = preconditionInformation;
    }
}
