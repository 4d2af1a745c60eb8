package com.peldeto.bouser.mym.bo;

/**
 * The multiprotocol date of a car's head unit that could not be sent to the back office yet; kept
 * in MultiprotocolCeaDAO so that it is sent again later.
 */
public class MultiprotocolCeaBO {

	private String vin;
	private String dateMmx;

	public MultiprotocolCeaBO() {
	}

	public MultiprotocolCeaBO(String vin, String dateMmx) {
		this.vin = vin;
		this.dateMmx = dateMmx;
	}

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public String getDateMmx() {
		return dateMmx;
	}

	public void setDateMmx(String dateMmx) {
		this.dateMmx = dateMmx;
	}
}
