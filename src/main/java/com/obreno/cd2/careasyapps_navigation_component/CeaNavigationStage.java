/*
 * Records one navigation stage's address and coordinates, together with its status and the times
 * it was saved, started and finished.
 */
package com.obreno.cd2.careasyapps_navigation_component;

import java.util.Date;

public class CeaNavigationStage {
    private String address;
    private CeaNavigationLatLong location;

    private Date savedDate;
    private Date initDate;
    private Date endDate;

    private CeaNavigationStatus status;

    public CeaNavigationStage(String address, CeaNavigationLatLong latLong) {
        this.address = address;
        this.location = latLong;
        this.savedDate = new Date();
        this.status = CeaNavigationStatus.PENDING;
    }

    public String getAddress() {
        return address;
    }

    public Date getSavedDate() {
        return savedDate;
    }

    public Date getInitDate() {
        return initDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public CeaNavigationLatLong getLocation() {
        return location;
    }

    public CeaNavigationStatus getStatus() {
        return status;
    }

    /**
     * CURRENT stamps initDate and FINISHED stamps endDate, and a repeat overwrites any earlier
     * stamp. Other statuses leave the dates alone, so both dates stay null until their status is
     * set.
     */
    public void setStatus(CeaNavigationStatus status) {
        this.status = status;

        if (status == CeaNavigationStatus.CURRENT) {
            initDate = new Date();
        } else if (status == CeaNavigationStatus.FINISHED) {
            endDate = new Date();
        }
    }
}
