package com.peldeto.mmx.location.strategy.bo;

/**
 * The enum EnumSource.
 *
 */
public enum EnumSource {
	
	/**
	 * Each constant is a key into the service map given to LocationStrategyService, and its name
	 * is matched case-insensitively against LocationBO.getSource() when saving or deleting.
	 */
	SMARTPHONE,
	BTA,
	SMARTAPPS_V1,
	SMARTAPPS_V2;
	
}
