/*
 * Base activity that ties each screen to the application's DrabeFen service and session. In
 * onResume it registers a session listener and service connect and disconnect callbacks with the
 * application, and onPause unregisters all three, so a screen reacts only while in the foreground.
 * When a session is already up, or comes up later, a phone screen starts MLHomeActivity for a
 * result. When the session ends, a DrabeFen screen finishes with RESULT_OK. A phone screen that
 * gets back ML_ACTIVITY_LEFT_BY_USER passes the same code on and finishes, so that result unwinds
 * the whole stack of phone screens.
 */
package com.peldeto.mym.drabefen;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.drabefen.android.commonapi.ICommonAPIService;
import com.drabefen.android.commonapi.IConnectionListener;
import com.peldeto.loginfo.util.Logger;
import com.peldeto.mym.drabefen.activity.AbstractMLActivity;
import com.peldeto.mym.drabefen.activity.home.MLHomeActivity;

/**
 * Base for screens that react to a DrabeFen session: phone screens open the DrabeFen home
 * screen when a session starts, and DrabeFen screens close themselves when it ends.
 */
public abstract class AbstractDrabeFenAwareActivity extends AppCompatActivity {
	/**
	 * Result code passed back through phone screens by onActivityResult; it differs from RESULT_OK
	 * and RESULT_CANCELED, so it cannot be mistaken for either.
	 */
	protected static final int ML_ACTIVITY_LEFT_BY_USER = 101;

	public static final int ML_SESSION_REQUEST = 1;
    public static final int ML_DRIVE_MODE_REQUEST = 2;

	/**
	 * When true at onCreate, the screen resets the flag and finishes at once, without touching the
	 * service.
	 */
	protected boolean leftFromDrabeFen;
	AbstractDrabeFenAwareApplication.ServiceDisconnectedCallback serviceDisconnectedCallback = new AbstractDrabeFenAwareApplication.ServiceDisconnectedCallback() {
		@Override
		public void disconnected() {
			log("disconnected", "serviceDisconnectedCallback");
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		
		if (leftFromDrabeFen) {
			leftFromDrabeFen = false;
			finish();
		}else if(getDrabeFenApplicationContext().getService()==null){
			getDrabeFenApplicationContext().connect();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		getDrabeFenApplicationContext().registerConnectionManager(this, mConnectionListener);

        try {
            // A null connection manager skips the launch, and any exception, RemoteException
            // included, is only logged, so the screen stays open.
            if(getDrabeFenApplicationContext().getConnectionManager()!=null && getDrabeFenApplicationContext().getConnectionManager().isDrabeFenSessionEstablished() && !isDrabeFenActivity())
            {
                launchDrabeFenHomeActivity();
            }
        } catch (Exception e) {
            log("Could not launch DrabeFen activity after connection ", "onResume");
        }
        // These callbacks are registered after the immediate check, so a service that connects
        // later runs the same session check in serviceConnectedCallback.
        getDrabeFenApplicationContext().registerServiceConnectionManager(serviceConnectedCallback);
		getDrabeFenApplicationContext().registerServiceDisconnectionManager(serviceDisconnectedCallback);
	}

	@Override
	protected void onPause() {		
		// Every registration made in onResume is undone here, so a paused screen gets no session
		// or service events.
		getDrabeFenApplicationContext().unregisterConnectionManager(this, mConnectionListener);		
		getDrabeFenApplicationContext().unregisterServiceConnectionManager(serviceConnectedCallback);
		getDrabeFenApplicationContext().unregisterServiceDisconnectionManager(serviceDisconnectedCallback);
		super.onPause();
	}
	
	IConnectionListener mConnectionListener = new IConnectionListener.Stub() {
		
		@Override
		public void onRemoteDisplayConnectionChanged(int present) throws RemoteException {
		}
		
		@Override
		public void onDrabeFenSessionChanged(final boolean mirrolinkSessionIsEstablished) throws RemoteException {
			// The listener is an AIDL stub, so calls arrive on a binder thread and the screen
			// changes are posted to the UI thread.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (mirrolinkSessionIsEstablished && !isDrabeFenActivity()) {
						launchDrabeFenHomeActivity();
					} else if (!mirrolinkSessionIsEstablished && isDrabeFenActivity()) {
						// RESULT_OK reaches the caller's onActivityResult; a DrabeFen caller
						// started with request code 1 then finishes too, closing the stack one
						// screen at a time.
						setResult(RESULT_OK); 
						finish();
					}
				}
			});
		}

		@Override
		public void onAudioConnectionsChanged(Bundle arg0) throws RemoteException {
		}
	};

	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only phone screens forward the left-by-user code; DrabeFen screens use their own result
		// handling.
		if (!isDrabeFenActivity() && resultCode == ML_ACTIVITY_LEFT_BY_USER) {
			setResult(ML_ACTIVITY_LEFT_BY_USER);
			finish();
		}
	}
	
	AbstractDrabeFenAwareApplication.ServiceConnectedCallback serviceConnectedCallback = new AbstractDrabeFenAwareApplication.ServiceConnectedCallback() {

		@Override
		public void connected(ICommonAPIService remoteService) {
			// The listener is registered again here because the connected service may be a new
			// one.
			if (!isFinishing()) {
				getDrabeFenApplicationContext().registerConnectionManager(AbstractDrabeFenAwareActivity.this, mConnectionListener);

                if (getDrabeFenApplicationContext().getService() != null) {
					try {
						// Unlike onResume, only the service is checked for null, not the
						// connection manager.
						if (getDrabeFenApplicationContext().getConnectionManager().isDrabeFenSessionEstablished() && !isDrabeFenActivity()) {
							launchDrabeFenHomeActivity();
						}
					} catch (RemoteException e) {
						Logger.get().e(getClass(), "ServiceConnectedCallback.getService()", "Couldn't launch DrabeFenActivity ", e);
					}
				}
			}
		}
	};
	
	
	/**
	 * The split between phone screens and DrabeFen screens rests only on whether the class
	 * extends AbstractMLActivity.
	 */
	protected boolean isDrabeFenActivity() {
		return this instanceof AbstractMLActivity;
	}

	protected void launchDrabeFenHomeActivity() {
		Log.d("TEST", "launch DrabeFen activity");
	    Intent intent = new Intent(this, MLHomeActivity.class);
	    // ML_SESSION_REQUEST is 1.
	    startActivityForResult(intent, ML_SESSION_REQUEST);
	}
	

	public AbstractDrabeFenAwareApplication getDrabeFenApplicationContext() {
		// Throws ClassCastException unless the app's Application class extends
		// AbstractDrabeFenAwareApplication.
		return (AbstractDrabeFenAwareApplication) getApplicationContext();
	}
	
	private void log(String msg, String method) {
		Logger.get().d(getClass(), method, ">>> " + msg);
	}
}
