/*
 * Carries one update offer as plain fields with getters and setters and no logic; every field is
 * null until set.
 */
package com.peldeto.bouser.mym.bo;

import java.util.Date;

/**
 * An update offered for a car's head unit: maps (MAPCARE, NAC_MAPS) or software (RCC, NAC_SOFT).
 * Read from the back office's JSON (dates in seconds) and kept in CarUpdateInfoDAO.
 */
public class CarUpdateInfoBO {

	/**
	 * Known values of type; type is a plain String and nothing here checks it against these
	 * constants.
	 */
	public static final String TYPE_MAPCARE = "MAPCARE";
	public static final String TYPE_RCC = "RCC";
	public static final String TYPE_NAC_MAPS = "NAC_MAPS";
	public static final String TYPE_NAC_SOFT = "NAC_SOFT";

	private String vin;
	private String userEmail;
	/**
	 * Compare with the TYPE_ constants, for example TYPE_RCC.equals(getType()), since type may be
	 * null.
	 */
	private String type;
	private String status;
	private String urlHelp;
	private String urlDownload;
	private String urlLicense;
	private String updateVersion;
	private String region;
	private String drm;
	/**
	 * Both dates are null until set.
	 */
	private Date updateDate;
	private Date dateEnd;

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUrlHelp() {
		return urlHelp;
	}

	public void setUrlHelp(String urlHelp) {
		this.urlHelp = urlHelp;
	}

	public String getUrlDownload() {
		return urlDownload;
	}

	public void setUrlDownload(String urlDownload) {
		this.urlDownload = urlDownload;
	}

	public String getUrlLicense() {
		return urlLicense;
	}

	public void setUrlLicense(String urlLicense) {
		this.urlLicense = urlLicense;
	}

	public String getUpdateVersion() {
		return updateVersion;
	}

	public void setUpdateVersion(String updateVersion) {
		this.updateVersion = updateVersion;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getDrm() {
		return drm;
	}

	public void setDrm(String drm) {
		this.drm = drm;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	public Date getDateEnd() {
		return dateEnd;
	}

	public void setDateEnd(Date dateEnd) {
		this.dateEnd = dateEnd;
	}
}
