package com.peldeto.bouser.mym.bo;

/**
 * A connected service that can be subscribed for a car (carID is the car's VIN), with its price and
 * the pages to subscribe (subscriptionURL, through the single sign-on), to read about it (url) and
 * its terms of sale (urlCvs). Kept in CarConnectedServicesDAO.
 */
public class ServicesConnectedBO {

	private String carID;
	private String serviceID;
	private String title;
	private String description;
	private String subscriptionURL;
	private String url;
	private Double price;
	private String currency;
	private String urlCvs;
	private String category;

	public String getCarID() {
		return carID;
	}

	public void setCarID(String carID) {
		this.carID = carID;
	}

	public String getServiceID() {
		return serviceID;
	}

	public void setServiceID(String serviceID) {
		this.serviceID = serviceID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSubscriptionURL() {
		return subscriptionURL;
	}

	public void setSubscriptionURL(String subscriptionURL) {
		this.subscriptionURL = subscriptionURL;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getUrlCvs() {
		return urlCvs;
	}

	public void setUrlCvs(String urlCvs) {
		this.urlCvs = urlCvs;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}
}
