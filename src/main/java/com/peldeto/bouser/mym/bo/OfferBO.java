/*
 * Carries one offer's identity, type, texts, provider, pricing and optional marker as strings.
 * Only pricing has a getter; the other fields are written through setters and never read back in
 * this class.
 */
package com.peldeto.bouser.mym.bo;

/**
 * An offer of a service provider (e.g. the valet service) that the user can order.
 */
public class OfferBO {

	private String offerId;
	private String type;
	private String name;
	private String description;
	private String provider;
	private String pricing;
	private String optional;

	public void setOfferId(String offerId) {
		this.offerId = offerId;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public String getPricing() {
		return pricing;
	}

	public void setPricing(String pricing) {
		this.pricing = pricing;
	}

	public void setOptional(String optional) {
		this.optional = optional;
	}
}
