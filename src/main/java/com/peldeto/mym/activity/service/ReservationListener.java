package com.peldeto.mym.activity.service;

/**
 * Callback for the confirm action of a reservation.
 */
public interface ReservationListener {
    /**
     * Action on confirmation clicked
     */

    void onConfirmClicked();
}
