/*
 * Result callback whose success value is a list of trip information records.
 */
package com.obreno.mmx.longrangeremote.callbacks;

import com.obreno.mmx.longrangeremote.model.LRRTripInformation;

import java.util.List;

public interface LRRGetAllTripsForPeriodCallback extends LRRBaseCallback<List<LRRTripInformation>>
{
}
