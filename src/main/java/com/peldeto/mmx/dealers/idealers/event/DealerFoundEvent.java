package com.peldeto.mmx.dealers.idealers.event;

import com.peldeto.mmx.dealers.idealers.bo.DealerBO;

/**
 * Carries one dealer; the value is stored as given, and may be null.
 */
public class DealerFoundEvent {
	private final DealerBO dealer;

	/**
	 * @param dealer The dealer retrieved
	 */
	public DealerFoundEvent(DealerBO dealer) {
		super();
		this.dealer = dealer;
	}

	/**
	 * @return the dealer
	 */
	public DealerBO getDealer() {
		return dealer;
	}
}
