package com.peldeto.bouser.mym.rest.mapping;

/**
 * An appointment booked at a dealer (created in seconds): the day (yyyy-MM-dd) and hour (HH:mm),
 * the discount, whether a mobility solution was asked for (1), how to contact the user.
 */
public class Rdv {

    private String rid;
    private String day;
    private String hour;
    private int discount;
    private String comment;
    private String phone;
    private int contact;
    private int mobility;
    private long created;
    private int basketId;

    public String getRid() {
        return rid;
    }

    public String getDay() {
        return day;
    }

    public String getHour() {
        return hour;
    }

    public int getDiscount() {
        return discount;
    }

    public String getComment() {
        return comment;
    }

    public String getPhone() {
        return phone;
    }

    public int getContact() {
        return contact;
    }

    public int getMobility() {
        return mobility;
    }

    public long getCreated() {
        return created;
    }

    public int getBasketId() {
        return basketId;
    }
}
