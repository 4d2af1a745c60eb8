/*
 * Callback DataFragment calls after saving a fuel price, letting hosts refresh cost.
 */
package com.peldeto.mym.activity.dashboard;

public interface RefreshCostListner {

   public void refreshCostFragment();

}
