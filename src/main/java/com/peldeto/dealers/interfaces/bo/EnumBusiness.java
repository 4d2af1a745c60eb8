package com.peldeto.dealers.interfaces.bo;

/**
 * List the different types of {@link DealerBO}
 */
public enum EnumBusiness
{
	/** All types */
	UNDEFINED(""),
	APV("APV"),
	/** New Vehicles sale (brand) */
	VN("VN"),
	/** Used Vehicles (all brands) */
	VO("VO"),
	/** Car parts and services for your brand */
	PR("PR"),
	D("D"),
	A("A"),
	E("E"),
	Code165("165"),
	Code23("23");

	private String code;

	/**
	 * The code may be empty, as with UNDEFINED, and may start with a digit, which an enum constant
	 * name cannot.
	 */
	EnumBusiness(String code)
	{
		this.code = code;
	}

	public String getCode()
	{
		return code;
	}
}
