package com.obreno.cd2.careasyapps.certificates;

import android.util.Log;

import com.obreno.cd2.careasyapps.CeaEnvironment;
import com.obreno.cd2.careasyapps.devices.CeaCertificateCypher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.cert.X509CRL;
import java.util.Collection;
import java.util.Date;

import org.bouncycastle.jce.provider.X509CRLParser;
import org.bouncycastle.openssl.PEMParser;

public class CeaCertificateFile {
  private static final String TAG = "CeaCertificateFile";
  /**
   * A month is taken as 31 days, so six months is 186 days and eighteen months is 558 days.
   */
  private static final long MONTH_MILLISECONDS = 1000L * 60 * 60 * 24 * 31;
  /**
   * Plain int arithmetic; 864,000,000 still fits in an int before widening to long.
   */
  private static final long TEN_DAYS_MILLISECONDS = 1000 * 60 * 60 * 24 * 10;
  private static final long DAY_MILLISECONDS = 1000 * 60 * 60 * 24;
  private static final long WEEK_MILLISECONDS = DAY_MILLISECONDS * 7;
  private static final long SIX_MONTH_MILLISECONDS = MONTH_MILLISECONDS * 6;
  private static final long EIGHTEEN_MONTH_MILLISECONDS = MONTH_MILLISECONDS * 18;
  private final CeaCertificate type;
  private final String filename;
  private CeaEnvironment environment;
  private CeaCertificateCypher cypher;
  private String path;
  private Date modificationDate;
  private boolean downloadPending = false;

  /**
   * Class constructor specifying which certification file to download.
   *
   * @param file        Location of the certificate file
   * @param type        Type of certificate from the list {@link #ECCRT, #HUCRT, #ICCRT, #VCACRL,
   *                    #ICCRL, #CSCRL, #ECCRL}.
   * @param environment Certificate environment type {@link  CeaEnvironment}
   * @param cypher      Cypher used
   */
  public CeaCertificateFile(File file, CeaCertificate type, CeaEnvironment environment,
      CeaCertificateCypher cypher) {
    this.filename = file.getName();
    this.path = file.getPath();
    this.type = type;
    this.environment = environment;
    this.cypher = cypher;
    // Runs at once so downloadPending and modificationDate reflect the file on disk.
    verifyEntry();
  }

  /**
   * @return Certificate type
   */
  public CeaCertificate getType() {
    return type;
  }

  /**
   * @return Certificate environment
   */
  public CeaEnvironment getEnvironment() {
    return environment;
  }

  /**
   * @return cypher code
   */
  public CeaCertificateCypher getCypher() {
    return cypher;
  }

  /**
   * Ensures the file exits and updates the download flag.
   */
  public void verifyEntry() {
    // Reset first so each check starts from the file's current state, not a stale flag.
    downloadPending = false;
    File f = new File(getPath());
    // An empty placeholder file is created when absent; an empty file always marks a download as
    // pending.
    if (!f.exists()) {
      try {
        if (!f.createNewFile()) {
          Log.d(TAG, "verifyEntry: Unable to create Empty file");
        }
      } catch (IOException e) {
        Log.e(TAG, "verifyEntry: Unable to create Empty file", e);
      }
    }
    if (!f.exists() || f.length() == 0) {
      downloadPending = true;
    } else {
      modificationDate = new Date(f.lastModified());
      verifyDate();
    }
    // Runs even after verifyDate so a readable but old or corrupt file still stays pending; it can
    // only set the flag, never clear it.
    verifyCryptoData();
  }

  private void verifyCryptoData() {
    downloadPending = downloadPending || !isCryptoOk();
  }

  /**
   * Returns if the certification is ready for use by checking the file buffers.
   */
  public boolean isCryptoOk() {
    switch (type) {
      case ECCRT:
      case HUCRT:
      case ICCRT:
        return isCryptoCertOK();
      case CSCRL:
      case ECCRL:
      case ICCRL:
      case VCACRL:
      // Any unlisted type is checked as a CRL.
      default:
        return isCryptoCrlOK();
    }
  }

  private boolean isCryptoCrlOK() {
    File crlFile = new File(getPath());
    X509CRLParser crlParser = new X509CRLParser();
    try (InputStream crlInputStream = new FileInputStream(crlFile)) {
      crlParser.engineInit(crlInputStream);
      @SuppressWarnings("unchecked")
      Collection<X509CRL> crl = crlParser.engineReadAll();
      // A file that parses to zero CRLs counts as unusable.
      if (crl.isEmpty()) {
        Log.d(TAG, "verifyCryptoCrl: empty crl " + getFilename() + " " + getCypher() + " "
            + getEnvironment());
        return false;
      }
    } catch (FileNotFoundException e) {
      Log.d(TAG, "verifyCryptoCrl: FileNotFoundException " + getFilename() + " "
          + getCypher() + " " + getEnvironment());
      return false;
    } catch (Exception e) {
      Log.d(TAG, "verifyCryptoCrl: IOException " + getFilename() + " " + getCypher() + " "
          + getEnvironment());
      return false;
    }
    return true;
  }

  private boolean isCryptoCertOK() {
    File certFile = new File(getPath());
    if (certFile.length() == 0L) {
      return false;
    }
    try (InputStream certIs = new FileInputStream(certFile)) {
      PEMParser pr = new PEMParser(new InputStreamReader(certIs));
      Object parsedObject = pr.readObject();
      // Only checks that the first PEM object exists; its content is not validated.
      if (parsedObject == null) {
        Log.d(TAG, "verifyCryptoCrl: null certificate " + getFilename() + " " + getCypher()
            + " " + getEnvironment());
        return false;
      }
    } catch (FileNotFoundException e) {
      Log.d(TAG, "verifyCryptoCert: FileNotFoundException " + getFilename() + " "
          + getCypher() + " " + getEnvironment());
      return false;
    } catch (Exception e) {
      Log.d(TAG, "verifyCryptoCert: IOException " + getFilename() + " " + getCypher() + " "
          + getEnvironment());
      return false;
    }
    return true;
  }

  /**
   * Verify the certification permitted active usage duration. since modify or creation date of the
   * local file
   */
  public void verifyDate() {
    // Skipped when already pending, so modificationDate is only read once it has been set from a
    // non-empty file.
    if (!downloadPending) {
      // Only ONE_DAY, TEN_DAYS and SIX_MONTH are matched; every other lifespan, INFINITE included,
      // falls to the one-week rule.
      switch (type.getLifespan()) {
        case CeaCertificate.ONE_DAY:
          if (System.currentTimeMillis() - modificationDate.getTime() > DAY_MILLISECONDS) {
            downloadPending = true;
          }
          break;
        case CeaCertificate.TEN_DAYS:
          if (System.currentTimeMillis() - modificationDate.getTime() > TEN_DAYS_MILLISECONDS) {
            downloadPending = true;
          }
          break;
        case CeaCertificate.SIX_MONTH:
          if (System.currentTimeMillis() - modificationDate.getTime() > SIX_MONTH_MILLISECONDS) {
            downloadPending = true;
          }
          break;
        default:
          if (System.currentTimeMillis() - modificationDate.getTime() > WEEK_MILLISECONDS) {
            downloadPending = true;
          }
          break;
      }
    }
  }

  public String getFilename() {
    return filename;
  }

  public String getPath() {
    return path;
  }

  public Date getModificationDate() {
    return modificationDate;
  }

  public void setModificationDate(Date modificationDate) {
    this.modificationDate = modificationDate;
  }

  /**
   * Determines if certificate should be renewed.
   *
   * @return Return if we should update the certificate.
   */
  public boolean isDownloadPending() {
    // A pending flag stays set until verifyEntry runs again; otherwise the file is rechecked on
    // every call.
    if (!downloadPending) {
      verifyEntry();
    }
    return downloadPending;
  }

  /**
   * Verifies if a certificate file is available. Verifies that the file is not empty and the crypto
   * functionality is ok.
   *
   * @return True if certificate file is available in both the following conditions. There is a file
   * and the crypto capabilities are ok.
   */
  public boolean isFileAvailableAndCryptoOk() {
    File file = new File(getPath());
    return file.exists() && file.length() != 0 && isCryptoOk();
  }

  /**
   * Verifies if a certificate is expired using its type expiration duration and its last
   * modification date.
   * <ul>
   * <li>{@link CeaCertificate#INFINITE} returns false.</li>
   * <li>{@link CeaCertificate#ONE_WEEK} is expired if more than a week is elapsed
   * between its last modification date and the current date.</li>
   * <li>Otherwise, a certificate with a {@link CeaCertificate#SIX_MONTH} lifespan is expired if
   * more than eighteen months are elapsed between its last modification date and the current
   * date.</li>
   * </ul>
   *
   * @return True if certificate is expired and false otherwise.
   */
  public boolean isCertificateExpirated() {
    // A missing, empty or unparsable file always counts as expired, which also keeps
    // modificationDate from being read while unset.
    if (!isFileAvailableAndCryptoOk()) {
      return true;
    }
    boolean expired = true;
    switch (type.getExpiration()) {
      case CeaCertificate.INFINITE:
        expired = false;
        break;
      default:
        switch (type.getExpiration()) {
          case CeaCertificate.ONE_WEEK:
            expired = System.currentTimeMillis() - modificationDate.getTime() > WEEK_MILLISECONDS;
            break;
          default:
            // Apart from ONE_WEEK, a finite expiration expires only when the lifespan is SIX_MONTH
            // and 558 days have passed; otherwise it never expires.
            expired = type.getLifespan() == CeaCertificate.SIX_MONTH
                && System.currentTimeMillis() - modificationDate.getTime()
                > EIGHTEEN_MONTH_MILLISECONDS;
            break;
        }
    }
    return expired;
  }
}
