/*
 * Builds an IAuthentManager as a JDK dynamic proxy whose handler switches on the called method's
 * name. It returns a fixed login, brand and client id plus the given base URL. It answers each
 * token or code request by calling the success callback at once, on the caller's thread.
 */
package com.obreno.mmx.testing;

import com.obreno.mmx.authent.IAuthentManager;
import com.obreno.mmx.authent.callbacks.CVSTokenCallback;
import com.obreno.mmx.authent.callbacks.CustomerIDCallback;
import com.obreno.mmx.authent.callbacks.GetOTPCallback;
import com.obreno.mmx.authent.enums.Brand;

import java.lang.reflect.Proxy;

/** A signed-in user as the token managers see it: its login, brand, server and tokens. */
public final class FakeAuthent {

    private FakeAuthent() {
    }

    public static IAuthentManager signedIn(String baseUrl) {
        return (IAuthentManager) Proxy.newProxyInstance(FakeAuthent.class.getClassLoader(), new Class<?>[]{IAuthentManager.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getUserLogin":
                            return "user@mail";
                        case "getBrand":
                            return Brand.PEUGEOT;
                        case "getBaseUrl":
                            return baseUrl;
                        case "getClientId":
                            return "client";
                        // Each of these methods gets its callback as the first argument and
                        // answers it before returning; the call itself returns null.
                        case "getCVSToken":
                            ((CVSTokenCallback) args[0]).onSuccess("cvs-1");
                            return null;
                        case "getCustomerID":
                            ((CustomerIDCallback) args[0]).onSuccess("cid-1");
                            return null;
                        case "getOTPCode":
                            ((GetOTPCallback) args[0]).onSuccess("otp-1");
                            return null;
                        // Object's hashCode and equals also go through the handler, so they are
                        // answered here. equals holds only for the very same proxy.
                        case "hashCode":
                            return 0;
                        case "equals":
                            return proxy == args[0];
                        // Any other method returns null, which the proxy turns into a
                        // NullPointerException when that method returns a primitive.
                        default:
                            return null;
                    }
                });
    }
}
