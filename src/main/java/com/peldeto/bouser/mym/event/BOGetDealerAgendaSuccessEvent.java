/*
 * Carries the DealerAgendaBO from a successful dealer agenda fetch.
 */
package com.peldeto.bouser.mym.event;

import com.peldeto.bouser.mym.bo.DealerAgendaBO;
import com.peldeto.mmx.user.iuser.event.AbstractErrorEvent;

/**
 * The agenda was found
 * 
 *
 */
public class BOGetDealerAgendaSuccessEvent extends AbstractErrorEvent {

	/**
	 * Final and assigned only in the constructor, so the agenda cannot be replaced after the event
	 * is built.
	 */
	private final DealerAgendaBO dealerAgendaBO ;
	

	public BOGetDealerAgendaSuccessEvent(final DealerAgendaBO dealerAgendaBO) {
		super();
		this.dealerAgendaBO = dealerAgendaBO;
	}


	/**
	 * @return the dealerAgendaBO
	 */
	public DealerAgendaBO getDealerAgendaBO() {
		return dealerAgendaBO;
	}
}
