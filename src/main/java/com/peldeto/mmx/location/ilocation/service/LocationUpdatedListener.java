/*
 * Callback interface whose single method receives a LocationBO.
 */
package com.peldeto.mmx.location.ilocation.service;

import com.peldeto.mmx.location.ilocation.bo.LocationBO;

@SuppressWarnings("UnusedDeclaration")
public interface LocationUpdatedListener {
	void onCurrentLocationRetrieved(LocationBO location);
}
