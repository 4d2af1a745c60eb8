package com.peldeto.sms.receiver.btpatch;

/**
 * A contact of the phone an SMS is read from or sent to.
 */
public class Contact {

    private final String displayName;
    private final String phoneNumber;

    public Contact(String displayName, String phoneNumber) {
        this.displayName = displayName;
        this.phoneNumber = phoneNumber;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public String toString() {
        return displayName + " <" + phoneNumber + ">";
    }
}
