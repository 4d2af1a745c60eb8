package com.obreno.cd2.careasyapps.certificates;

import android.util.Base64;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;

public enum CeaCertificate {
  /**
   * The first int is the code matched in getCertificateValue; the last two are lifespan and
   * expiration, taken from the constants below.
   */
  ECCRT(0, "ECCRT", "CEA.PKI.EC.Certificate", "ECCRT.crt", CeaCertificate.INFINITE,
      CeaCertificate.INFINITE),
  VCACRL(1, "VCACRL", "CEA.PKI.PSAVCA.CRL", "VCACRL.crt", CeaCertificate.SIX_MONTH,
      CeaCertificate.EIGHTEEN_MONTH),
  ICCRL(2, "ICCRL", "CEA.PKI.IC.CRL", "ICCRL.crt", CeaCertificate.ONE_DAY,
      CeaCertificate.ONE_WEEK),
  ICCRT(3, "ICCRT", "CEA.PKI.IC.Certificate", "ICCRT.crt", CeaCertificate.INFINITE,
      CeaCertificate.INFINITE),
  HUCRT(4, "HUCRT", "CEA.PKI.HU.Certificate", "HUCRT.crt", CeaCertificate.INFINITE,
      CeaCertificate.INFINITE),
  CSCRL(5, "CSCRL", "CEA.PKI.CS.CRL", "CSCRL.crt", CeaCertificate.ONE_WEEK,
      CeaCertificate.ONE_MONTH),
  ECCRL(6, "ECCRL", "CEA.PKI.EC.CRL", "ECCRL.crt", CeaCertificate.ONE_DAY,
      CeaCertificate.ONE_WEEK);

  /**
   * Set infinite duration.
   */
  public static final int INFINITE = 0;
  /**
   * Set one day duration.
   */
  public static final int ONE_DAY = 1;
  /**
   * Set 6 months duration.
   */
  public static final int SIX_MONTH = 2;
  /**
   * Set one week duration.
   */
  public static final int ONE_WEEK = 3;
  /**
   * Set eighteen month.
   */
  public static final int EIGHTEEN_MONTH = 4;
  /**
   * Set ten days duration.
   */
  public static final int TEN_DAYS = 5;
  /**
   * Set one month duration.
   */
  public static final int ONE_MONTH = 6;
  /**
   * Keyed by file name, not by name or signal name; filled once when the enum loads.
   */
  private static final HashMap<String, CeaCertificate> LOOKUP = new HashMap<String,
      CeaCertificate>();

  static {
    CeaCertificate type;
    for (Iterator<CeaCertificate> certificate = EnumSet.allOf(CeaCertificate.class).iterator();
        certificate.hasNext(); ) {
      type = certificate.next();
      LOOKUP.put(type.getFileName(), type);
    }
  }

  /**
   * Get the {@link CeaCertificate} from a name.
   *
   * @param name The name of the certificate.
   * @return Returns the {@link CeaCertificate}. If none are find add the {@link
   * #HUCRT}.
   */
  public static CeaCertificate getCeaCertificateTypeFromFilename(String name) {
    // Unknown or null names fall back to HUCRT and never return null.
    if (LOOKUP.containsKey(name)) {
      return LOOKUP.get(name);
    }
    return CeaCertificate.HUCRT;
  }

  private final int lifespan;
  private final int expiration;
  private int code;
  private String name;
  private String ceaSignalName;
  private String fileName;

  private CeaCertificate(int code, String name, String ceaSignalName, String fileName,
      int lifespan, int expiration) {
    this.code = code;
    this.name = name;
    this.ceaSignalName = ceaSignalName;
    this.fileName = fileName;
    this.lifespan = lifespan;
    this.expiration = expiration;
  }

  public int getExpiration() {
    return expiration;
  }

  public int getLifespan() {
    return lifespan;
  }

  public int getCode() {
    return code;
  }

  public String getName() {
    return name;
  }

  public String getCeaSignalName() {
    return ceaSignalName;
  }

  /**
   * @param data Return the {@link CeaCertificate} data depending on whether it's a CRL or a
   *             certificate.
   * @return If it's not one of the {@link #VCACRL}, {@link #ICCRL}, {@link
   * #CSCRL} and {@link #ECCRL}. Return  the data it self parsed to a String.
   */
  public String getCertificateValue(byte[] data) {
    // Codes 1, 2, 5 and 6 are the four CRL entries; they are Base64 encoded without line breaks.
    // The rest are decoded with the platform charset.
    switch (code) {
      case 1:
      case 2:
      case 5:
      case 6:
        return Base64.encodeToString(data, Base64.NO_WRAP);
      default:
        return new String(data);
    }
  }

  public String getFileName() {
    return fileName;
  }
}
