/*
 * JSON body for an attachment upload, with the keys filename, data and title.
 */
package com.peldeto.bouser.mym.rest.logsincident.mapping.post;

public class UploadLogIncidentBodyPost {
    private String filename;
    private String data;
    private String title;

    public UploadLogIncidentBodyPost(String filename, String title, String base64) {
        this.filename = filename;
        // The file content goes out under the key data.
        this.data = base64;
        this.title = title;
    }
}
