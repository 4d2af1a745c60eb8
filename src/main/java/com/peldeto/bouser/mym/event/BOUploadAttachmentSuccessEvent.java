/*
 * Success event holding an Attachment while extending the error-event base; the field has package
 * access, so code in this package can reassign it directly.
 */
package com.peldeto.bouser.mym.event;

import com.peldeto.bouser.mym.rest.mapping.Attachment;
import com.peldeto.mmx.user.iuser.event.AbstractErrorEvent;

public class BOUploadAttachmentSuccessEvent extends AbstractErrorEvent {

    Attachment attachment;

    public BOUploadAttachmentSuccessEvent(Attachment attachment) {
        this.attachment = attachment;
    }

    public Attachment getAttachment() {
        return attachment;
    }
}
