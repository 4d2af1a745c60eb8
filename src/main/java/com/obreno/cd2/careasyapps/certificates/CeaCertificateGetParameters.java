package com.obreno.cd2.careasyapps.certificates;

import com.obreno.cd2.careasyapps.CeaEnvironment;
import com.obreno.cd2.careasyapps.IBasicCallbackListener;
import com.obreno.cd2.careasyapps.devices.CeaCertificateCypher;

/**
 * Class to handle and save the parameters for calling the certificate service.
 */
public class CeaCertificateGetParameters {
  private final CeaCertificate certificate;
  private final String uin;
  /**
   * Stored as given; no null or format check is applied to any argument.
   */
  private final CeaEnvironment newEnvironment;
  private final CeaCertificateCypher newCypher;
  private final IBasicCallbackListener callbackListener;

  /**
   * Class contructor specifying certification.
   *
   * @param certificate Certificate certificate to download from {@link ECCRT, HUCRT, ICCRT, ECCRL,
   *                    VCACRL, ICCRL, CSCRL}.
   * @param uin         Device uin
   * @param environment Environment type specified as *.
   * @param cypher      Cypher type specified as *.
   * @param callback    Callback lister for getting results and errors
   */
  public CeaCertificateGetParameters(CeaCertificate certificate, String uin,
      CeaEnvironment environment, CeaCertificateCypher cypher,
      IBasicCallbackListener callback) {
    this.certificate = certificate;
    this.uin = uin;
    this.newEnvironment = environment;
    this.newCypher = cypher;
    this.callbackListener = callback;
  }

  public CeaCertificate getCertificate() {
    return certificate;
  }

  public String getUin() {
    return uin;
  }

  public CeaEnvironment getNewEnvironment() {
    return newEnvironment;
  }

  public CeaCertificateCypher getNewCypher() {
    return newCypher;
  }

  public IBasicCallbackListener getCallbackListener() {
    return callbackListener;
  }
}
