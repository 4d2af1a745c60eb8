package com.peldeto.bouser.mym.bo;

import com.peldeto.mmx.user.iuser.bo.UserCarBO;

/**
 * Which features a car is eligible to, read from the eligibility keys the back office gives for it
 * (see ConversionBOHelper.toUserCarBO). A null car is eligible to nothing.
 */
public final class MymUserCarBOEligibility {

	public static final String O2C = "o2c";
	public static final String REMOTE_LEV = "remotelev";
	public static final String REMOTE_LEV_DEMO = "remotelev_demo";
	public static final String CEA = "cea";
	public static final String TMTS = "tmts";
	public static final String NAVCOZAR = "navcozar";
	public static final String DIMBO = "dimbo";
	public static final String DEVICE_NAC = "device_nac";

	public MymUserCarBOEligibility() {
	}

	/**
	 * @return true when the car's eligibility list holds this key (exact, case-sensitive)
	 */
	public static boolean hasEligibility(UserCarBO car, String eligibility) {
		return car != null && car.getProtocolsEligibility() != null && car.getProtocolsEligibility().contains(eligibility);
	}

	/**
	 * A connected car talks to the app through a car protocol: SmartApps (V1, V2) or BTA.
	 */
	public static boolean isConnectedCar(UserCarBO car) {
		return car != null && !car.isNoneCompatible();
	}

	public static boolean isO2CEligible(UserCarBO car) {
		return hasEligibility(car, O2C);
	}

	public static boolean isRemoteLevEligible(UserCarBO car) {
		return hasEligibility(car, REMOTE_LEV);
	}

	public static boolean isRemoteLevDemoEligible(UserCarBO car) {
		return hasEligibility(car, REMOTE_LEV_DEMO);
	}

	public static boolean isCEAEligible(UserCarBO car) {
		return hasEligibility(car, CEA);
	}

	public static boolean isTmTsEligible(UserCarBO car) {
		return hasEligibility(car, TMTS);
	}

	public static boolean isNavCoZarEligible(UserCarBO car) {
		return hasEligibility(car, NAVCOZAR);
	}

	public static boolean isDimboEligible(UserCarBO car) {
		return hasEligibility(car, DIMBO);
	}

	/**
	 * Destinations can be sent to the car's navigation when it has a NAC device reached through the
	 * car-easy-apps link (CEA).
	 */
	public static boolean isSendToNavEligibility(UserCarBO car) {
		return hasEligibility(car, DEVICE_NAC) && isCEAEligible(car);
	}
}
