/*
 * Builds a request body that sends one file, as a filename and its data string, inside an
 * "attachment" object next to the ticket and site code.
 */
package com.peldeto.bouser.mym.rest.mapping.post;

public class AttachmentBodyPost extends BaseBodyPost {

    private Attachment attachment;

    public AttachmentBodyPost(String ticket, String siteCode, String filename, String data) {
        super(ticket, siteCode);
        attachment = new Attachment(filename, data);
    }

    public class Attachment {
        private String filename;
        private String data;

        public Attachment(String filename, String data) {
            this.filename = filename;
            this.data = data;
        }
    }
}
