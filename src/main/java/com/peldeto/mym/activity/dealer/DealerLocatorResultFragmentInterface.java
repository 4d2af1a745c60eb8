/*
 * Contract for a view that shows a dealer list with its search origin, and toggles progress.
 */
package com.peldeto.mym.activity.dealer;

import com.peldeto.dealers.interfaces.bo.DealerBO;

import java.util.List;

public interface DealerLocatorResultFragmentInterface {

    public void displayResults(List<DealerBO> list, float originLatitude, float originLongitude);

    public void showProgress(boolean show);
}
