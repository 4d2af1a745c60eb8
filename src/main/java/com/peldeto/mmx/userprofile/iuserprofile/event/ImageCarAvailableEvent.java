/*
 * Announces that a car image is available, giving only its file name, which is fixed at
 * construction.
 */
package com.peldeto.mmx.userprofile.iuserprofile.event;

public class ImageCarAvailableEvent {

    private final String imageFilename;

    public ImageCarAvailableEvent(String imageFilename) {
        this.imageFilename = imageFilename;
    }

    public String getImageFilename() {
        return imageFilename;
    }
}
