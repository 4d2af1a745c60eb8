package com.peldeto.mmx.userprofile.iuserprofile.util;

import android.text.TextUtils;

public class VinUtilities {

	/**
	 * A full VIN is 17 characters: a 3-character WMI, a 6-character VDS from index 3, and an
	 * 8-character VIS from index 9.
	 */
	private static final int VIN_SIZE = 17;
	private static final int WMI_SIZE = 3;
	private static final int VDS_SIZE = 6;
	private static final int VIS_SIZE = 8;
	private static final int VIS_START = 9;

	private static final int WMI_START = 0;
	private static final int VDS_START = WMI_SIZE;
	private static final String VIN_PEUGEOT = "VF3";
	private static final String VIN_CITROEN = "VF7";

	private VinUtilities() {
		// Utility class
	}

	/**
	 * Retourne vrai si le VIN correspond à une marque Peugeot
	 * @param vin
	 * @return
	 */
	public static boolean isPeugeot(String vin) {
		boolean ret = false;
		// The VIN must be longer than the WMI, so a 3-character input returns false even if it
		// equals the WMI.
		if (vin != null && vin.length() > WMI_SIZE) {
			String WMI = vin.substring(0, WMI_SIZE);
			// The WMI is compared to the constant with an equality test.
			if (VIN_PEUGEOT.equals(WMI)) {
				ret = true;
			}

		}
		return ret;
	}

	/**
	 * Retourne vrai si le VIN correspond à une marque Citroen
	 * @param vin
	 * @return
	 */
	public static boolean isCitroen(String vin) {
		boolean ret = false;
		if (vin != null && vin.length() > WMI_SIZE) {
			String WMI = vin.substring(0, WMI_SIZE);
			if (VIN_CITROEN.equals(WMI)) {
				ret = true;
			}

		}
		return ret;
	}

	/**
	 * Test DS vin exactly consist of 17 characters 
	 *  Refuse les VIN contenant « I », « O » ou « Q »
	 *   TODO - VIN nom saisanie partiel
	 * @param vin
	 * @return
	 */
	public static boolean isDsVinValid(final String vin) {

		if (TextUtils.isEmpty(vin))
			return false;

		if (vin.length() != VIN_SIZE)
			return false;

		// Only uppercase I, O and Q are rejected; lowercase input passes this test.
		if (vin.contains("O") || vin.contains("Q") || vin.contains("I"))
			return false;

		final boolean isCitroenVin = vin.startsWith("VF7");

		boolean isDsVdsOrWmi = false;
		final String[] vds = getVdsFromVin(vin);
		// DS is recognised as a Citroen WMI followed by a VDS starting with K, NX, SA or SB.
		if (vds != null && vds.length == VDS_SIZE && isCitroenVin) {
			if ("K".equals(vds[0]) ||
					("N".equals(vds[0]) && "X".equals(vds[1])) ||
					("S".equals(vds[0]) && ("A".equals(vds[1]) || "B".equals(vds[1]))

					))
				isDsVdsOrWmi = true;
		}

		return isDsVdsOrWmi;
	}

	/**
	 * Test DS vin currently valide lower than 17 characters
	 *  Refuse les VIN contenant « I », « O » ou « Q »
	 *   TODO - VIN nom saisanie partiel
	 * @param vin
	 * @return
	 */
	public static boolean isDsVinCurrentlyValid(final String vin) {

		if (TextUtils.isEmpty(vin))
			return false;

		if (vin.length() > VIN_SIZE)
			return false;

		if (vin.contains("O") || vin.contains("Q") || vin.contains("I"))
			return false;

		// For inputs of 1 to 3 characters, only the prefix of the Citroen WMI is checked, so
		// typing can continue.
		if (vin.length() == 1) {
			return vin.startsWith("V");
		} else if (vin.length() == 2) {
			return vin.startsWith("VF");
		} else if (vin.length() == 3) {
			return vin.startsWith("VF7");
		}

		final boolean isCitroenVin = vin.startsWith("VF7");

		boolean isDsWmi = false;
		boolean isDsVdsOrWmi = false;
		final String[] vds = getVdsFromVin(vin);
		if (vds == null)
			return false;

		//TOOD: Check with DS specs
		if (vin.length() == 4) {
			isDsWmi = isCitroenVin && (vds[0].equals("K") || vds[0].equals("N") || vds[0].equals("S"));

			isDsVdsOrWmi = isDsWmi && (vds[0].equals("K") || vds[0].equals("N") || vds[0].equals("S"));

		} else {

			// From 5 characters on vds[1] is filled, so the two-letter rules apply; a 5-character
			// VIN like VF7NX passes.
			if (isCitroenVin &&
					(vds[0].equals("K") ||
							(vds[0].equals("N") && vds[1].equals("X")) ||
							(vds[0].equals("S") && (vds[1].equals("A") || vds[1].equals("B"))))
					)
				isDsVdsOrWmi = true;
		}

		return isDsVdsOrWmi;

	}

	/**
	 * GetWMI : Récupérer le WMI depuis le VIN
	 * <p/>
	 * Public static String[] GetWMIFromVIN (String sVIN)
	 *
	 * @param vin
	 * @return
	 *
	 */
	public static String[] getWmiFromVin(String vin) {
		// Slots beyond the VIN length stay null; a 2-character VIN gives two letters and one null.
		String[] wmi = new String[WMI_SIZE];

		for (int i = 0; i < WMI_SIZE; i++) {

			if (i == vin.length()) {
				break;
			}

			wmi[i] = vin.substring(WMI_START + i, WMI_START + i + 1);
		}
		return wmi;
	}

	/**
	 * GetVDS: Récupérer le VDS depuis le VIN
	 * <p/>
	 *   Public static String[] GetVDSFromVIN (String sVIN)
	 *
	 * @param vin
	 * @return
	 */
	public static String[] getVdsFromVin(String vin) {
		String[] vds = new String[VDS_SIZE];

		for (int i = 0; i < VDS_SIZE; i++) {

			// The loop stops when the VIN ends, so a short VIN leaves trailing null entries; a VIN
			// of 3 characters or fewer gives all nulls.
			if (i + VDS_START == vin.length()) {
				break;
			}
			vds[i] = vin.substring(VDS_START + i, VDS_START + i + 1);
		}
		return vds;
	}

	/**
	 * GetVIS: Récuperer le VIS depuis le VIN
	 * <p>
	 * Public static String[] GetVISFromVIN (String sVIN)
	 *
	 * @param vin
	 * @return
	 */
	public static String[] getVisFromVin(String vin) {
		String[] vis = new String[VIS_SIZE];

		for (int i = 0; i < VIS_SIZE; i++) {
			// Uses >= so a VIN of 9 characters or fewer returns all nulls without throwing.
			if (VIS_START + i >= vin.length()) {
				break;
			}
			vis[i] = vin.substring(VIS_START + i, VIS_START + i + 1);
		}
		return vis;
	}
}
