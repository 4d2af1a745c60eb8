/*
 * Business categories, each carrying a string code that getCode returns.
 */
package com.peldeto.mmx.dealers.idealers.bo;

public enum EnumBusiness {
	UNDEFINED(""),
	A("A"),
	E("E"),
	APV("APV"),
	VN("VN"),
	VO("VO"),
	PR("PR"),
	D("D"),
	Code165("165"),
	Code23("23");
	
	private String code;
	
	EnumBusiness(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Enum constants are single shared instances, so this changes the code everywhere the constant
	 * is used.
	 */
	public void setCode(String code) {
		this.code = code;
	}
}
