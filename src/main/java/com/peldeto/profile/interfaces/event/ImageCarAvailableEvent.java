/*
 * Announces that a car image is available by carrying its file name, set once in the constructor.
 */
package com.peldeto.profile.interfaces.event;

public class ImageCarAvailableEvent {
    private final String imageFilename;

    public ImageCarAvailableEvent(String imageFileName) {
        this.imageFilename = imageFileName;
    }

    public String getImageFilename() {
        return imageFilename;
    }
}
