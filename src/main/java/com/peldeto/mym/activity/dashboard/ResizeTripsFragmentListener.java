/*
 * Single-method callback an implementer supplies so it can be told to resize.
 */
package com.peldeto.mym.activity.dashboard;

public interface ResizeTripsFragmentListener {

    void resize();
}
