/*
 * Plain stand-in (stubs/) for the DrabeFen common API (com.drabefen.android.commonapi), the
 * binder interface of a service that another app provides; neither that app nor its interface
 * is served anywhere, and the service is not rebuilt. Written from this app's callers, which
 * only pass the service object around: it has no calls. Stub.asInterface wraps the binder the
 * system hands over when binding succeeds (it never does here, that app being absent).
 */
package com.drabefen.android.commonapi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface ICommonAPIService extends IInterface {

    /** The binder interface descriptor of this stand-in. */
    String DESCRIPTOR = "com.drabefen.android.commonapi.ICommonAPIService";

    abstract class Stub extends Binder implements ICommonAPIService {

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service behind {@code binder}: the local object if in this process, a proxy otherwise. */
        public static ICommonAPIService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ICommonAPIService) {
                return (ICommonAPIService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static final class Proxy implements ICommonAPIService {

            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
