/*
 * Pairs a target app's intent action string with its package id, both set only by the constructor.
 */
package fr.cynenex.plugin.preferences;

class ApplicationInfos {
	
	private String urlToApp = "";
	private String packageId = "";
	
	ApplicationInfos(String urlToApp, String packageId) {
		this.urlToApp = urlToApp;
		this.packageId = packageId;
	}
	
	String getUrlToApp() {
		return urlToApp;
	}
	
	String getPackageId() {
		return packageId;
	}
}
