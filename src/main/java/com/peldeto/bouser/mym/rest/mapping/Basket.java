/*
 * Plain holder for a basket: its id, an appointment id and date, a deadline and a list of line
 * entries, with a getter and setter for each.
 */
package com.peldeto.bouser.mym.rest.mapping;

import java.util.List;

public class Basket {

    private String basketId;
    /**
     * The field name is capitalised, so name-based JSON mapping uses the key "RdvDate". The dates
     * here are kept as unparsed Strings.
     */
    private String RdvDate;
    private int rdvId;
    private String dateLimite;
    /**
     * May be null; nothing here creates an empty list.
     */
    private List<String> listeLigneBaskets ;

    public String getBasketId() {
        return basketId;
    }

    public void setBasketId(String basketId) {
        this.basketId = basketId;
    }

    public String getRdvDate() {
        return RdvDate;
    }

    public void setRdvDate(String rdvDate) {
        RdvDate = rdvDate;
    }

    public int getRdvId() {
        return rdvId;
    }

    public void setRdvId(int rdvId) {
        this.rdvId = rdvId;
    }

    public String getDateLimite() {
        return dateLimite;
    }

    public void setDateLimite(String dateLimite) {
        this.dateLimite = dateLimite;
    }

    public List<String> getListeLigneBaskets() {
        return listeLigneBaskets;
    }

    public void setListeLigneBaskets(List<String> listeLigneBaskets) {
        this.listeLigneBaskets = listeLigneBaskets;
    }
}
