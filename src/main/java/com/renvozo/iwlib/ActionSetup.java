package com.renvozo.iwlib;

import com.renvozo.iwlib.security.Oaep;
import com.renvozo.iwlib.security.SecureRandom;
import com.renvozo.iwlib.security.Sha256;

/**
 * Drives one setup exchange: start() fetches a challenge and keys, then finalize() sends proofs
 * built from that challenge, so start must succeed before finalize.
 */
public class ActionSetup {

	public ActionSetup(IW xiw0) {
		iw = xiw0;
	}

	IW iw;
	String action;
	private String challenge;
	private long needsync;

	public boolean needsync() {
		return needsync != 0;
	}

	private String filterpin(String pin) {
		String p = pin;
		if (IW.IsMa()) {
			// On this platform the pin is replaced by the decimal text of its integer hash before
			// use.
			p = "" + Sha256.sha256int(pin);
		}
		return p;
	}

	/**
	 * Launch setup communication
	 * 
	 * @param a
	 *            activate | renew | synchro | addService | device | eject |
	 *            password | upgrade
	 * @return 0 if no error
	 */
	public long start(String a, String extra) {

		action = a;

		// start call
		String s = "&mode=" + IW.wsfilter(action) + "&id=" + IW.wsfilter(iw.data.iwid) + "&lastsync="
				+ IW.wsfilter(iw.data.iwTsync) + "&version=" + IW.wsfilter(iw.iwhostversion) + extra;

		if (IW.IsMac()) {
			s += "&macid=" + IW.wsfilter(iw.macid);
		}

		Ixml ixml = iw.wscall(iw.WEBSERVICE(), "ActionSetup", s);
		if (ixml == null)
			return 1;

		// error evaluation
		String err = ixml.subtagValue("err");
		// Version info is read even when err is not OK, so it runs before the error return.
		iw.data.checknewversion(ixml);
		if (err.compareTo("OK") != 0)
			return iw.errorfromserver(ixml, err);

		// get answer data
		challenge = ixml.subtagValue("challenge");
		needsync = ixml.subtagValueInt("needsync");

		String kfact = ixml.subtagValue("Kfact");
		// An empty Kfact keeps the stored factory key; only a new one is saved and marked changed.
		if (kfact.length() > 0) {
			iw.data.iwKpubFactory = kfact;
			iw.data.dataTouch();
		}

		iw.Kiw = ixml.subtagValue("Kiw");
		// An empty Kiw is kept as empty rather than decoded.
		if (iw.Kiw.length() > 0)
			iw.Kiw = Oaep.KpubDecode(iw.Kiw, iw.data.iwKpubFactory);

		iw.pinmode = ixml.subtagValueInt("pinmode");

		String serviceid = ixml.subtagValue("serviceid");
		iw.serviceindex = iw.data.getServiceIndex(serviceid);

		iw.pushAction = ixml.subtagValue("action");
		iw.pushAlias = ixml.subtagValue("alias");

		return 0;
	}

	/**
	 * Compute proof according to current action
	 * 
	 * @param pin
	 * @param serialnumber
	 * @return
	 */
	private String computeReq(String pin, String serialnumber) {

		// proof
		boolean ismanagingpin = action.equals("upgrade");

		// For "upgrade" the proofs are keyed with iwK1 and the filtered pin; every other action
		// uses iwK0 and the raw pin.
		String k = ismanagingpin ? iw.data.iwK1 : iw.data.iwK0;
		String k1 = iw.data.iwK1;
		String p = ismanagingpin ? filterpin(pin) : pin;
		IW.log("R0 computed");
		// Each proof hashes the server challenge, the key and one value joined by ";", so a stale
		// challenge from an earlier start yields proofs the server rejects.
		String b64R0 = Sha256.sha256(challenge + ";" + k + ";" + serialnumber);
		IW.log("R1 computed");
		String b64R1 = Sha256.sha256(challenge + ";" + k + ";" + k1);
		IW.log("R2 computed");
		String b64R2 = Sha256.sha256(challenge + ";" + k + ";" + p);

		String url = "&R0=" + IW.wsfilter(b64R0) + "&R1=" + IW.wsfilter(b64R1) + "&R2=" + IW.wsfilter(b64R2);

		return url;
	}

	/**
	 * Ends setup communication and sync ids, Service ...
	 * 
	 * @param pin
	 * @return 0 if no error
	 */
	public long finalize(String pin, String extra) {
		return finalize(pin, extra, null, null, null);
	}

	public long finalize(String pin, String extra, String serialnumber0, String pin0, String maid0) {

		// ma comes from the entered pin; it is the default maid when no maid0 is passed.
		String ma = iw.generateKma(pin); // not hexad
		serialnumber0 = serialnumber0 == null ? iw.getSerial() : serialnumber0;
		pin0 = pin0 == null ? pin : pin0;
		String maid = maid0 == null ? ma : maid0;

		// proof along current action
		String url = computeReq(pin, serialnumber0);

		// build ack
		String ack = "&ack=";
		// Only messages whose ack state is 2 are acknowledged, as "id:" pairs with a trailing
		// colon.
		for (int m = 0; m < iw.data.iwmsgn; m++)
			if (iw.data.iwmsgack[m] == 2)
				ack += iw.data.iwmsgid[m] + ":";

		// finalize call
		String s = "&mode=" + IW.wsfilter(action) + "&id=" + IW.wsfilter(iw.data.iwid) + "&lastsync="
				+ IW.wsfilter(iw.data.iwTsync) + "&version=" + IW.wsfilter(iw.iwhostversion) + "&lang="
				+ IW.wsfilter(iw.lang) + url + ack + extra;

		if (IW.IsMac()) {
			s += "&macid=" + IW.wsfilter(iw.macid);
		}

		Ixml ixml = iw.wscall(iw.WEBSERVICE(), "ActionFinalize", s);
		if (ixml == null)
			return 1;

		// error evaluation
		String err = ixml.subtagValue("err");

		iw.data.checknewversion(ixml);
		if (err.compareTo("OK") != 0) {
			return iw.errorfromserver(ixml, err);
		}

		// synchronize ids, service name, state and gentime
		iw.data.synchro(iw, ixml, maid);

		// save new pin proof
		if (action.equals("password"))
			iw.data.password(ma, maid);

		// state computation
		if (action.equals("messages") == false) {
			iw.data.iwblocked = 0;
		}
		if (action.equals("upgrade")) {
			iw.data.mustupgrade = false;
		}
		// pin0 defaults to pin, so an empty pin with pinmode 0 on activation records that no pin
		// exists.
		if (action.equals("activate") && pin0.isEmpty() && iw.pinmode == 0) {
			// after activation, no pin was entered : save the fact
			iw.data.iwhasnopin = 1;
		}

		// if no pin was entered, then pin was wiped in a previous action
		// addService, retrieve the new pin
		if ((action.equals("addService") || action.equals("synchro")) && iw.pinmode == 2) {
			// save the fact
			iw.data.iwhasnopin = 0;
			// set pin proof to ma
			iw.data.password(ma, maid);
		}

		// retrieve new token code ant defi
		iw.code = ixml.subtagValue("code");
		iw.defi = ixml.subtagValueInt("defi");
		iw.format = ixml.subtagValue("format");

		String serviceid = ixml.subtagValue("serviceid");
		iw.serviceindex = iw.data.getServiceIndex(serviceid);

		// push-notifications
		iw.pushAction = ixml.subtagValue("action");
		iw.pushAlias = ixml.subtagValue("alias");
		iw.pushContext = ixml.subtagValue("context");

		long ms_n = ixml.subtagValueInt("ms_n");
		if (ms_n > 0) {
			// get challenge and ids impacted and keys
			challenge = ixml.subtagValue("challenge");
			Ixml[] KIds = ixml.subtags("ms_id");
			Ixml[] Keys = ixml.subtags("ms_key");

			// Overwriting action makes computeReq take the non-upgrade branch and changes the mode
			// sent in the follow-up call; later checks in this method have already run.
			action = "ms";
			// Uses pin0 and the current serial, not the serialnumber0 override, for the secrets
			// round.
			url = computeReq(pin0, iw.getSerial());

			// generate secrets,
			String urlms = "&ms_n=" + ms_n;
			SecureRandom rr = new SecureRandom();

			// Assumes the reply carries at least ms_n ms_id and ms_key entries; fewer throws an
			// index error.
			for (int m = 0; m < ms_n; m++) {
				String secret = Util.rand128(rr); // 16 bytes = 32 hex chars
				String secretoaep = Oaep.KpubEncode(secret, Oaep.KpubDecode(Keys[m].getVal(), iw.data.iwKpubFactory));
				// The secret is stored encrypted under maid locally, while the server receives it
				// wrapped with the key sent for that id.
				String ksecret = Util.encodeAesFromHex(secret, maid);
				String id = KIds[m].getVal();
				iw.data.addSecret(id, ksecret);
				urlms += "&ms_id" + m + "=" + id + "&ms_val" + m + "=" + secretoaep;
			}

			// call
			String query = "&mode=" + IW.wsfilter(action) + "&id=" + IW.wsfilter(iw.data.iwid) + "&lastsync="
					+ IW.wsfilter(iw.data.iwTsync) + url + urlms;

			if (IW.IsMac()) {
				query += "&macid=" + IW.wsfilter(iw.macid);
			}

			Ixml ixmlms = iw.wscall(iw.WEBSERVICE(), "ActionFinalize", query);
			// Failures in the secrets round return 13, after synchro and local state changes from
			// the first reply are already applied.
			if (ixmlms == null)
				return 13;

			if (ixmlms.subtagValue("err").compareTo("OK") != 0)
				return 13;

			iw.data.synchro(iw, ixmlms, maid);
		}
		return 0;
	}
}
