/*
 * Groups a user's contracts as parsed by Gson: single ContractServiceInfo entries, lists of them
 * for nac and club, and a list of ServiceInfo. JSON keys follow the field names, such as remoteLev
 * and flexiLease, and any absent key leaves its field null. The integer constants sit alongside
 * for callers to compare against.
 */
package com.peldeto.bouser.mym.rest.mapping;

import java.util.ArrayList;
import java.util.List;

public class UserContracts {

    /**
     * Ten consecutive codes from 103 to 112; nothing in this class reads them.
     */
    public static final int SAMS_PENDING_SUBSCRIPTION = 103;
    public static final int SAMS_CANCELLED = 104;
    public static final int SAMS_PENDING_CANCELLATION = 105;
    public static final int SAMS_EXPIRED = 106;
    public static final int SAMS_EXPIRED_IN = 107;
    public static final int SAMS_TERMINATED = 108;
    public static final int SAMS_PENDING_TERMINATION = 109;
    public static final int SAMS_FAILED_PAYMENT = 110;
    public static final int SAMS_DEACTIVATED = 111;
    public static final int SAMS_PENDING_DEACTIVATION = 112;

    private ContractServiceInfo bta;
    private ContractServiceInfo warranty;
    private List<ServiceInfo> services;

    private ContractServiceInfo flexiLease;
    /**
     * nac and club are lists while the other contract fields are single objects, so the JSON must
     * give arrays for these two keys.
     */
    private List<ContractServiceInfo> nac;

    private List<ContractServiceInfo> club;
    private ContractServiceInfo remoteLev;
    private ContractServiceInfo tmts;
    private ContractServiceInfo dimbo;


    public ContractServiceInfo getBta() {
        return bta;
    }

    public void setBta(ContractServiceInfo bta) {
        this.bta = bta;
    }

    public ContractServiceInfo getWarranty() {
        return warranty;
    }

    public void setWarranty(ContractServiceInfo warranty) {
        this.warranty = warranty;
    }

    public List<ServiceInfo> getServices() {
        return services;
    }

    /**
     * Accepts only an ArrayList although the field and getter use List, so a caller holding
     * another List type must copy it first; Gson ignores this setter and writes the field
     * directly.
     */
    public void setServices(ArrayList<ServiceInfo> services) {
        this.services = services;
    }

    public List<ContractServiceInfo> getNac() {
        return nac;
    }

    public void setNac(List<ContractServiceInfo> nac) {
        this.nac = nac;
    }

    public List<ContractServiceInfo> getClub() {
        return club;
    }

    public void setClub(List<ContractServiceInfo> club) {
        this.club = club;
    }

    public ContractServiceInfo getFlexiLease() {
        return flexiLease;
    }

    public void setFlexiLease(ContractServiceInfo flexiLease) {
        this.flexiLease = flexiLease;
    }

    /**
     * The accessor names use a lower-case v, while the field and JSON key stay remoteLev.
     */
    public ContractServiceInfo getRemotelev() {
        return remoteLev;
    }

    public void setRemotelev(ContractServiceInfo remoteLev) {
        this.remoteLev = remoteLev;
    }

    public ContractServiceInfo getTmts() {
        return tmts;
    }

    public void setTmts(ContractServiceInfo tmts) {
        this.tmts = tmts;
    }

    public ContractServiceInfo getDimbo() {
        return dimbo;
    }

    public void setDimbo(ContractServiceInfo dimbo) {
        this.dimbo = dimbo;
    }
}
