package com.obreno.mmx.authent;

import android.content.Context;

import com.obreno.mmx.authent.callbacks.AMCallback;
import com.obreno.mmx.authent.callbacks.AMDeviceStatusCallback;
import com.obreno.mmx.authent.callbacks.CVSTokenCallback;
import com.obreno.mmx.authent.callbacks.ChangePinCodeCallback;
import com.obreno.mmx.authent.callbacks.CheckAccountCallback;
import com.obreno.mmx.authent.callbacks.ConfigureStrongAuthCallback;
import com.obreno.mmx.authent.callbacks.CustomerIDCallback;
import com.obreno.mmx.authent.callbacks.FinalizeActivationCallback;
import com.obreno.mmx.authent.callbacks.GetOTPCallback;
import com.obreno.mmx.authent.callbacks.IDTokenCallback;
import com.obreno.mmx.authent.callbacks.LogoutCallback;
import com.obreno.mmx.authent.callbacks.ResetPinCallback;
import com.obreno.mmx.authent.callbacks.StartActivationCallback;
import com.obreno.mmx.authent.callbacks.TrustedPhoneNumberCallback;
import com.obreno.mmx.authent.callbacks.UpdatePhoneNumberCallback;
import com.obreno.mmx.authent.enums.AuthentEnv;
import com.obreno.mmx.authent.enums.Brand;
import com.obreno.mmx.authent.util.AuthFactory;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * Public facade that sends every call to the shared delegate held in instance.
 */
public class AuthentManager implements IAuthentManager {
    /**
     * Coverage probe array, built lazily by $jacocoInit and shared by all methods.
     */
    private static transient boolean[] $jacocoData;
    /**
     * The delegate built by getInstance; stays null until getInstance is called.
     */
    private static IAuthentManager instance;

    static {
        boolean[] probes = $jacocoInit();
        instance = null;
        probes[38] = true;
    }

    /**
     * Private; getInstance hands out the delegate, not this class.
     */
    private AuthentManager() {
        $jacocoInit()[0] = true;
    }

    /**
     * Synchronized so concurrent first calls create exactly one delegate.
     */
    public static synchronized IAuthentManager getInstance() {
        IAuthentManager manager;
        boolean[] probes = $jacocoInit();
        if (instance != null) {
            probes[1] = true;
        } else {
            probes[2] = true;
            // The delegate is built from AuthFactory.INSTANCE.
            instance = new AuthManagerImpl(AuthFactory.INSTANCE);
            probes[3] = true;
        }
        // Returns the delegate, not an AuthentManager.
        manager = instance;
        probes[4] = true;
        return manager;
    }

    /**
     * Fixed string, matching VERSION_NAME in BuildConfig.
     */
    public static String getVersion() {
        $jacocoInit()[5] = true;
        return "3.1.9";
    }

    @Override // com.obreno.mmx.authent.IAuthentManager
    public void configureAuthentManager(Context context, AuthentEnv authentEnv, String clientId, Brand brand, String clientSecret, String scope) {
        boolean[] probes = $jacocoInit();
        // Each forwarding method throws NullPointerException if getInstance has not yet created
        // the delegate.
        instance.configureAuthentManager(context, authentEnv, clientId, brand, clientSecret, scope);
        probes[7] = true;
    }

    @Override // com.obreno.mmx.authent.IAuthentManager
    public void authenticateUser(String login, String password, AMCallback callback) {
        boolean[] probes = $jacocoInit();
        instance.authenticateUser(login, password, callback);
        probes[6] = true;
    }

    @Override // com.obreno.mmx.authent.IAuthentManager
    public void getOTPCodeWithPin(String pin, GetOTPCallback callback) {
        boolean[] probes = $jacocoInit();
        instance.getOTPCodeWithPin(pin, callback);
        probes[13] = true;
    }

    @Override // com.obreno.mmx.authent.IAuthentManager
    public void getOTPCode(GetOTPCallback callback) {
        boolean[] probes = $jacocoInit();
        instance.getOTPCode(callback);
        probes[12] = true;
    }

    @Override // com.obreno.mmx.authent.IAuthentManager
    public void getIDToken(IDTokenCallback callback) {
        boolean[] probes = $jacocoInit();
        instance.getIDToken(callback);
        probes[11] = true;
    }

    @Override // com.obreno.mmx.authent.IAuthentManager
    public void getCVSToken(CVSTokenCallback callback) {
        boolean[] probes = $jacocoInit();
        instance.getCVSToken(callback);
        probes[9] = true;
    }

    @Override // com.obreno.mmx.authent.IAuthentManager
    public void getCustomerID(CustomerIDCallback callback) {
        boolean[] probes = $jacocoInit();
        instance.getCustomerID(callback);
        probes[10] = true;
    }

    @Override // com.obreno.mmx.authent.IAuthentManager
    public boolean isDeviceActivated() {
        boolean[] probes = $jacocoInit();
        boolean deviceActivated = instance.isDeviceActivated();
        probes[16] = true;
        return deviceActivated;
    }

    @Override // com.obreno.mmx.authent.IAuthentManager
    public void strongAuthActivation(String code, StartActivationCallback callback) {
        boolean[] probes = $jacocoInit();
        instance.strongAuthActivation(code, callback);
        probes[21] = true;
    }

    @Override // com.obreno.mmx.authent.IAuthentManager
    public void configureStrongAuthWith(String code, String pin, ConfigureStrongAuthCallback callback) {
        boolean[] probes = $jacocoInit();
        instance.configureStrongAuthWith(code, pin, callback);
        probes[8] = true;
    }

    @Override // com.obreno.mmx.authent.IAuthentManager
    public boolean strongAuthIsPinAlreadyDefined() {
        boolean[] probes = $jacocoInit();
        boolean pinAlreadyDefined = instance.strongAuthIsPinAlreadyDefined();
        probes[24] = true;
        return pinAlreadyDefined;
    }

    @Override // com.obreno.mmx.authent.IAuthentManager
    public void strongAuthFinalizeActivation(String code, FinalizeActivationCallback callback) {
        boolean[] probes = $jacocoInit();
        instance.strongAuthFinalizeActivation(code, callback);
        probes[23] = true;
    }

    @Override // com.obreno.mmx.authent.IAuthentManager
    public void strongauthChangePinCode(String oldPin, String newPin, ChangePinCodeCallback callback) {
        boolean[] probes = $jacocoInit();
        instance.strongauthChangePinCode(oldPin, newPin, callback);
        probes[25] = true;
    }

    @Override // com.obreno.mmx.authent.IAuthentManager
    public void strongauthResetPin(String smsCode, String newPin, ResetPinCallback callback) {
        boolean[] probes = $jacocoInit();
        instance.strongauthResetPin(smsCode, newPin, callback);
        probes[26] = true;
    }

    @Override // com.obreno.mmx.authent.IAuthentManager
    public String getBaseUrl() {
        boolean[] probes = $jacocoInit();
        String baseUrl = instance.getBaseUrl();
        probes[29] = true;
        return baseUrl;
    }

    @Override // com.obreno.mmx.authent.IAuthentManager
    public Brand getBrand() {
        boolean[] probes = $jacocoInit();
        Brand brand = instance.getBrand();
        probes[30] = true;
        return brand;
    }

    @Override // com.obreno.mmx.authent.IAuthentManager
    public String getClientId() {
        boolean[] probes = $jacocoInit();
        String clientId = instance.getClientId();
        probes[31] = true;
        return clientId;
    }

    @Override // com.obreno.mmx.authent.IAuthentManager
    public String getClientSecret() {
        boolean[] probes = $jacocoInit();
        String clientSecret = instance.getClientSecret();
        probes[32] = true;
        return clientSecret;
    }

    @Override // com.obreno.mmx.authent.IAuthentManager
    public Context getContext() {
        boolean[] probes = $jacocoInit();
        Context context = instance.getContext();
        probes[33] = true;
        return context;
    }

    @Override // com.obreno.mmx.authent.IAuthentManager
    public String getUserLogin() {
        boolean[] probes = $jacocoInit();
        String userLogin = instance.getUserLogin();
        probes[34] = true;
        return userLogin;
    }

    @Override // com.obreno.mmx.authent.IAuthentManager
    public void logout(LogoutCallback callback) {
        boolean[] probes = $jacocoInit();
        instance.logout(callback);
        probes[17] = true;
    }

    @Override // com.obreno.mmx.authent.IAuthentManager
    public void validatePhoneNumber(String phoneNumber, String code, AMCallback callback) {
        boolean[] probes = $jacocoInit();
        instance.validatePhoneNumber(phoneNumber, code, callback);
        probes[28] = true;
    }

    @Override // com.obreno.mmx.authent.IAuthentManager
    public void updateTrustedPhoneNumber(String phoneNumber, String code, UpdatePhoneNumberCallback callback) {
        boolean[] probes = $jacocoInit();
        instance.updateTrustedPhoneNumber(phoneNumber, code, callback);
        probes[27] = true;
    }

    @Override // com.obreno.mmx.authent.IAuthentManager
    public void getTrustedPhoneNumber(TrustedPhoneNumberCallback callback) {
        boolean[] probes = $jacocoInit();
        instance.getTrustedPhoneNumber(callback);
        probes[14] = true;
    }

    @Override // com.obreno.mmx.authent.IAuthentManager
    public void isAccountLocked(CheckAccountCallback callback) {
        boolean[] probes = $jacocoInit();
        instance.isAccountLocked(callback);
        probes[15] = true;
    }

    @Override // com.obreno.mmx.authent.IAuthentManager
    public void requestSMSCodeForPhoneEnrolment(AMCallback callback) {
        boolean[] probes = $jacocoInit();
        instance.requestSMSCodeForPhoneEnrolment(callback);
        probes[18] = true;
    }

    @Override // com.obreno.mmx.authent.IAuthentManager
    public void requestSmsCodeForNumberCertification(String phoneNumber, AMCallback callback) {
        boolean[] probes = $jacocoInit();
        instance.requestSmsCodeForNumberCertification(phoneNumber, callback);
        probes[20] = true;
    }

    @Override // com.obreno.mmx.authent.IAuthentManager
    public void strongAuthDeleteUserAccount(AMCallback callback) {
        boolean[] probes = $jacocoInit();
        instance.strongAuthDeleteUserAccount(callback);
        probes[22] = true;
    }

    @Override // com.obreno.mmx.authent.IAuthentManager
    public String getScopeCVS() {
        boolean[] probes = $jacocoInit();
        String scopeCVS = instance.getScopeCVS();
        probes[35] = true;
        return scopeCVS;
    }

    @Override // com.obreno.mmx.authent.IAuthentManager
    public void setScopeCVS(String scopeCVS) {
        boolean[] probes = $jacocoInit();
        instance.setScopeCVS(scopeCVS);
        probes[36] = true;
    }

    @Override // com.obreno.mmx.authent.IAuthentManager
    public void isDeviceActivated(AMDeviceStatusCallback callback) {
        boolean[] probes = $jacocoInit();
        instance.isDeviceActivated(callback);
        probes[37] = true;
    }

    @Override // com.obreno.mmx.authent.IAuthentManager
    public void requestSMSCodeForResetPin(AMCallback callback) {
        boolean[] probes = $jacocoInit();
        instance.requestSMSCodeForResetPin(callback);
        probes[19] = true;
    }

    /**
     * Fetches the probe array once and caches it; later calls return the cached array.
     */
    private static boolean[] $jacocoInit() {
        boolean[] probes;
        boolean[] existingProbes = $jacocoData;
        // Fast path after the first call.
        if (existingProbes != null) {
            return existingProbes;
        }
        // 39 probes, covering indices 0 to 38 used in this class.
        probes = Offline.getProbes(4148661659089316701L, "com/obreno/mmx/authent/AuthentManager", 39);
        $jacocoData = probes;
        return probes;
    }
}
