/*
 * Carries no data; the event's type is its whole content.
 */
package com.peldeto.mmx.dealers.idealers.event;

public class DealerNotFoundEvent {
	//NO_PARAMS
}
