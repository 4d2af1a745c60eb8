package com.peldeto.sms.receiver.btpatch;

import java.util.Date;

/**
 * An SMS: received (its body, sender and delivery date) or being written (its recipient and the
 * answer the user dictated). Two SMS are equal when they come from the same number with the same
 * body at the same date.
 */
public class Sms {

    private String body;
    private String phoneNumber;
    private Date deliveryDate;
    private Contact contact;
    private String userResponse;

    public Sms() {
    }

    public Sms(String body, String phoneNumber, Date deliveryDate) {
        this.body = body;
        this.phoneNumber = phoneNumber;
        this.deliveryDate = deliveryDate;
        this.contact = new Contact(null, phoneNumber);
    }

    public String getBody() {
        return body;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Date getDeliveryDate() {
        return deliveryDate;
    }

    public Contact getContact() {
        return contact;
    }

    /**
     * The SMS is then sent to this contact's number.
     */
    public void setContact(Contact contact) {
        this.contact = contact;
        this.phoneNumber = contact.getPhoneNumber();
    }

    /**
     * Names the sender (null when the number is not among the phone's contacts).
     */
    public void setContactName(String contactName) {
        this.contact = new Contact(contactName, phoneNumber);
    }

    public String getUserResponse() {
        return userResponse;
    }

    public void setUserResponse(String userResponse) {
        this.userResponse = userResponse;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Sms)) {
            return false;
        }
        Sms other = (Sms) o;
        return same(phoneNumber, other.phoneNumber) && same(body, other.body) && same(deliveryDate, other.deliveryDate);
    }

    private static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        int result = phoneNumber != null ? phoneNumber.hashCode() : 0;
        result = 31 * result + (body != null ? body.hashCode() : 0);
        return 31 * result + (deliveryDate != null ? deliveryDate.hashCode() : 0);
    }
}
