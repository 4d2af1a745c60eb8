package com.peldeto.mmx.dealers.idealers.service;

import android.content.Context;

import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness;

public interface DealersInterfaceService {

	/**
	 * To initialise CEA
	 * 
	 * @param context
	 * @param brand
	 * @param environment
	 * @param clientId
	 * @param clientSecret
	 */
	void initialize(Context context, String brand, String environment, String clientId, String clientSecret);

	/**
	 * Find dealer based on the label address.
	 * 
	 * @param address
	 * @param distance
	 * @param business
	 */
	void findDealersAroundAddress(String address, float distance, EnumBusiness business);

	/**
	 * Find dealers based on latitude and longitude.
	 * 
	 * @param latitude
	 * @param longitude
	 * @param distance
	 * @param business
	 */
	void findDealersAroundLocation(float latitude, float longitude, float distance, EnumBusiness business);

	/**
	 * Find dealer based on the dealer ID.
	 * 
	 * @param dealerId
	 * @param brand
	 */
	void getDealerById(String dealerId, String brand);

	/**
	 * Sets the culture code (language and country code) for internationalization.
	 * 
	 * @param cultureCode
	 */
	void setCulture(String cultureCode);
}
