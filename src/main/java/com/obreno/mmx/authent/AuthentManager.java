/*
 * Gives process-wide access to the authentication service. getInstance lazily creates one
 * AuthManagerImpl from AuthFactory.INSTANCE under the class lock and returns that implementation
 * itself, not an AuthentManager. Each instance method here passes its arguments and callback
 * unchanged to that shared implementation. Asynchronous outcomes therefore arrive only through the
 * callbacks the implementation invokes, and the getters return whatever it holds. Because instance
 * stays null until getInstance runs, every forwarding method needs that call first.
 */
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

public class AuthentManager implements IAuthentManager {
    /**
     * Shared implementation typed by the interface. getInstance sets it once, and the forwarding
     * methods below read it without locking.
     */
    private static IAuthentManager instance;

    static {
        instance = null;
    }

    /**
     * Private so that the class is reached only through its static methods.
     */
    private AuthentManager() {
    }

    /**
     * Synchronized so that concurrent first calls create only one implementation; every later call
     * returns that same object.
     */
    public static synchronized IAuthentManager getInstance() {
        IAuthentManager manager;
        if (instance != null) {
        } else {
            instance = new AuthManagerImpl(AuthFactory.INSTANCE);
        }
        manager = instance;
        return manager;
    }

    /**
     * Returns a constant held in this class rather than a value reported by the implementation.
     */
    public static String getVersion() {
        return "3.1.9";
    }

    @Override // com.obreno.mmx.authent.IAuthentManager
    public void configureAuthentManager(Context context, AuthentEnv authentEnv, String clientId, Brand brand, String clientSecret, String scope) {
        // Context, environment, client id, brand, client secret and scope all go to the
        // implementation as given. If getInstance has not run yet, instance is null and this call
        // throws NullPointerException.
        instance.configureAuthentManager(context, authentEnv, clientId, brand, clientSecret, scope);
    }

    @Override // com.obreno.mmx.authent.IAuthentManager
    public void authenticateUser(String login, String password, AMCallback callback) {
        // The credentials are not checked here, and the outcome is reported through the callback
        // rather than a return value.
        instance.authenticateUser(login, password, callback);
    }

    @Override // com.obreno.mmx.authent.IAuthentManager
    public void getOTPCodeWithPin(String pin, GetOTPCallback callback) {
        // The PIN reaches the implementation unchanged; the code comes back through
        // GetOTPCallback.
        instance.getOTPCodeWithPin(pin, callback);
    }

    @Override // com.obreno.mmx.authent.IAuthentManager
    public void getOTPCode(GetOTPCallback callback) {
        // Overload without a PIN; Java picks it by the number of arguments.
        instance.getOTPCode(callback);
    }

    @Override // com.obreno.mmx.authent.IAuthentManager
    public void getIDToken(IDTokenCallback callback) {
        instance.getIDToken(callback);
    }

    @Override // com.obreno.mmx.authent.IAuthentManager
    public void getCVSToken(CVSTokenCallback callback) {
        instance.getCVSToken(callback);
    }

    @Override // com.obreno.mmx.authent.IAuthentManager
    public void getCustomerID(CustomerIDCallback callback) {
        instance.getCustomerID(callback);
    }

    @Override // com.obreno.mmx.authent.IAuthentManager
    public boolean isDeviceActivated() {
        // Synchronous form answered directly by the implementation. The overload that takes
        // AMDeviceStatusCallback reports the status through the callback instead.
        boolean deviceActivated = instance.isDeviceActivated();
        return deviceActivated;
    }

    @Override // com.obreno.mmx.authent.IAuthentManager
    public void strongAuthActivation(String code, StartActivationCallback callback) {
        instance.strongAuthActivation(code, callback);
    }

    @Override // com.obreno.mmx.authent.IAuthentManager
    public void configureStrongAuthWith(String code, String pin, ConfigureStrongAuthCallback callback) {
        // The activation code and the PIN travel together in one call to the implementation.
        instance.configureStrongAuthWith(code, pin, callback);
    }

    @Override // com.obreno.mmx.authent.IAuthentManager
    public boolean strongAuthIsPinAlreadyDefined() {
        boolean pinAlreadyDefined = instance.strongAuthIsPinAlreadyDefined();
        return pinAlreadyDefined;
    }

    @Override // com.obreno.mmx.authent.IAuthentManager
    public void strongAuthFinalizeActivation(String code, FinalizeActivationCallback callback) {
        instance.strongAuthFinalizeActivation(code, callback);
    }

    @Override // com.obreno.mmx.authent.IAuthentManager
    public void strongauthChangePinCode(String oldPin, String newPin, ChangePinCodeCallback callback) {
        // Nothing is validated here; the old and new PIN both reach the implementation as given.
        instance.strongauthChangePinCode(oldPin, newPin, callback);
    }

    @Override // com.obreno.mmx.authent.IAuthentManager
    public void strongauthResetPin(String smsCode, String newPin, ResetPinCallback callback) {
        // Takes an SMS code in place of the old PIN and passes both values through unchanged.
        instance.strongauthResetPin(smsCode, newPin, callback);
    }

    @Override // com.obreno.mmx.authent.IAuthentManager
    public String getBaseUrl() {
        // Read from the implementation on every call; this class caches none of these getter
        // values.
        String baseUrl = instance.getBaseUrl();
        return baseUrl;
    }

    @Override // com.obreno.mmx.authent.IAuthentManager
    public Brand getBrand() {
        Brand brand = instance.getBrand();
        return brand;
    }

    @Override // com.obreno.mmx.authent.IAuthentManager
    public String getClientId() {
        String clientId = instance.getClientId();
        return clientId;
    }

    @Override // com.obreno.mmx.authent.IAuthentManager
    public String getClientSecret() {
        String clientSecret = instance.getClientSecret();
        return clientSecret;
    }

    @Override // com.obreno.mmx.authent.IAuthentManager
    public Context getContext() {
        Context context = instance.getContext();
        return context;
    }

    @Override // com.obreno.mmx.authent.IAuthentManager
    public String getUserLogin() {
        String userLogin = instance.getUserLogin();
        return userLogin;
    }

    @Override // com.obreno.mmx.authent.IAuthentManager
    public void logout(LogoutCallback callback) {
        // The logout result is reported only through LogoutCallback.
        instance.logout(callback);
    }

    @Override // com.obreno.mmx.authent.IAuthentManager
    public void validatePhoneNumber(String phoneNumber, String code, AMCallback callback) {
        instance.validatePhoneNumber(phoneNumber, code, callback);
    }

    @Override // com.obreno.mmx.authent.IAuthentManager
    public void updateTrustedPhoneNumber(String phoneNumber, String code, UpdatePhoneNumberCallback callback) {
        // The phone number and code are passed through together; success or failure comes back
        // through UpdatePhoneNumberCallback.
        instance.updateTrustedPhoneNumber(phoneNumber, code, callback);
    }

    @Override // com.obreno.mmx.authent.IAuthentManager
    public void getTrustedPhoneNumber(TrustedPhoneNumberCallback callback) {
        instance.getTrustedPhoneNumber(callback);
    }

    @Override // com.obreno.mmx.authent.IAuthentManager
    public void isAccountLocked(CheckAccountCallback callback) {
        // Despite the boolean-style name, this reports its answer through CheckAccountCallback,
        // not a return value.
        instance.isAccountLocked(callback);
    }

    @Override // com.obreno.mmx.authent.IAuthentManager
    public void requestSMSCodeForPhoneEnrolment(AMCallback callback) {
        instance.requestSMSCodeForPhoneEnrolment(callback);
    }

    @Override // com.obreno.mmx.authent.IAuthentManager
    public void requestSmsCodeForNumberCertification(String phoneNumber, AMCallback callback) {
        instance.requestSmsCodeForNumberCertification(phoneNumber, callback);
    }

    @Override // com.obreno.mmx.authent.IAuthentManager
    public void strongAuthDeleteUserAccount(AMCallback callback) {
        instance.strongAuthDeleteUserAccount(callback);
    }

    @Override // com.obreno.mmx.authent.IAuthentManager
    public String getScopeCVS() {
        String scopeCVS = instance.getScopeCVS();
        return scopeCVS;
    }

    @Override // com.obreno.mmx.authent.IAuthentManager
    public void setScopeCVS(String scopeCVS) {
        // Replaces the scope on the implementation; this class keeps no copy of it.
        instance.setScopeCVS(scopeCVS);
    }

    @Override // com.obreno.mmx.authent.IAuthentManager
    public void isDeviceActivated(AMDeviceStatusCallback callback) {
        // Callback overload of isDeviceActivated, selected by the argument type.
        instance.isDeviceActivated(callback);
    }

    @Override // com.obreno.mmx.authent.IAuthentManager
    public void requestSMSCodeForResetPin(AMCallback callback) {
        instance.requestSMSCodeForResetPin(callback);
    }
}
