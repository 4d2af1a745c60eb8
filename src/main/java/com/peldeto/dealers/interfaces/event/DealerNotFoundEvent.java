package com.peldeto.dealers.interfaces.event;

/**
 * Event posted when no dealers are found by the service ; During a search on address/location this event is posted only if there is no dealers
 * around the provided address/location ; During a search by ID, this event is posted if no dealers could be retrieved for the id
 */
public class DealerNotFoundEvent
{
}
