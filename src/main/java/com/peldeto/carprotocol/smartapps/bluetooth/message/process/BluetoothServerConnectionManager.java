package com.peldeto.carprotocol.smartapps.bluetooth.message.process;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import com.peldeto.carprotocol.smartapps.bluetooth.message.information.SmartAppMessageInformation;
import com.peldeto.carprotocol.smartapps.bluetooth.message.utils.MessageConstants;
import com.peldeto.carprotocol.smartapps.util.LibLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.UUID;

/**
 * This class is a singleton which manage bluetooth connection for a server. It
 * allow send, receive connect a smartM and stop a connection
 *
 */
public final class BluetoothServerConnectionManager implements
		MessageReceptionObservableInterface {

	/** The Constant APP_NAME. */
	private final static String APP_NAME = "SmartApp";
	/** The Constant SMARTAPP_UUID. */
	private static final UUID SMARTAPP_UUID = UUID.fromString("f7cc5d80-61eb-11e1-b86c-0800200c9a66");
	
	/** The Constant SPP_UUID. */
	private static final UUID SPP_UUID = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");
	/** The bluetooth adapter. */
	private BluetoothAdapter bluetoothAdapter = null;
	
	/** The use spp. */
	private static boolean useSPP = false;

	/** The accept thread. */
	private AcceptThread acceptThread;

	/** The connected thread. */
	private ConnectedThread connectedThread;

	/** The process state. */
	private final ProcessState processState;

	/** The instance. */
	private static BluetoothServerConnectionManager instance;

	/** The message reception listener. */
	private final ArrayList<MessageReceptionObserverInterface> messageReceptionListener;

	/**
	 * Uses the SmartApp service UUID unless an earlier call already created the instance with SPP.
	 */
	public static BluetoothServerConnectionManager getInstance() {
		return getInstance(false);
	}
	/**
	 * Gets the single instance of BluetoothServerConnectionManager.
	 * 
	 * @return single instance of BluetoothServerConnectionManager
	 */
	public static BluetoothServerConnectionManager getInstance(boolean useSPP) {
		// The instance is created lazily. The flag passed on later calls is ignored once the
		// instance exists.
		if (instance == null) {
			instance = new BluetoothServerConnectionManager();
			// Must be set before init(), because AcceptThread.init() reads it to pick the UUID.
			BluetoothServerConnectionManager.useSPP(useSPP);
			// If there is no adapter or listening fails, the instance is reset to null. The caller
			// then gets null and the next call tries again.
			if (!instance.init()) {
				instance = null;
			}
		}
		return instance;
	}
	
	/**
	 * Only affects the next server socket that is opened. A socket that is already listening keeps
	 * its UUID.
	 */
	public static void useSPP(boolean _useSPP) {
		useSPP = _useSPP;
	}

	/**
	 * Requires getInstance() to have succeeded first, since instance is dereferenced without a
	 * check.
	 */
	public static void reInitializeConnection() {
		LibLogger.getOnServer().d(BluetoothServerConnectionManager.class, "reInitializeConnection", "reInitializeConnection");
		instance.init();
	}

	/**
	 * Closes the data connection first, then the listening socket. Either may already be null.
	 */
	public static void stopConnection() {
		if (instance.connectedThread != null) {
			LibLogger.getOnServer().d(BluetoothServerConnectionManager.class, "stopConnection", "connectedThread closeConnection");
			instance.connectedThread.closeConnection();
			instance.connectedThread=null;
		}
		if (instance.acceptThread != null) {
			LibLogger.getOnServer().d(BluetoothServerConnectionManager.class, "stopConnection", "acceptThread closeConnection");
			instance.acceptThread.closeConnection();
			instance.acceptThread = null;
		}

	}
	/**
	 * Instantiates a new bluetooth server connection manager.
	 */
	private BluetoothServerConnectionManager() {
		processState = ProcessState.getInstance();
		messageReceptionListener = new ArrayList<MessageReceptionObserverInterface>();
	}

	/**
	 * This function init the manager and begin to listen.
	 * 
	 * @return true if listening has started
	 */
	private boolean init() {
		boolean isInit = false;
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter != null) {
			isInit = listenNewEntry();
		}
		return isInit;
	}

	/**
	 * Listen connection.
	 * 
	 * @return true if the accept thread was started
	 */
	private synchronized boolean listenNewEntry() {
		boolean isListenConnection = false;
		//stop previous thread if any
		stopConnection();

		//create a new acceptThread to wait new connection
		instance.acceptThread = new AcceptThread();
		isListenConnection = instance.acceptThread.init();
		if (isListenConnection) {
			instance.acceptThread.start();
			// State 1 is set only after the thread has started, and only if the server socket was
			// opened.
			processState.setProcessState(1);
		}

		return isListenConnection;
	}

	/**
	 * This thread runs while listening for incoming connections. It behaves
	 * like a server-side client.
	 */
	private class AcceptThread extends Thread {

		/** The mm server socket. */
		private volatile BluetoothServerSocket mmServerSocket = null;
		private volatile boolean isExpected = false;

		/**
		 * Instantiates a new accept thread.
		 */
		public AcceptThread() {
		}

		public boolean init() {
			boolean initSucess = false;
			try {
				UUID uid;
				if (useSPP) {
					uid = SPP_UUID;
				} else {
					uid = SMARTAPP_UUID;
				}
				LibLogger.getOnServer().d(this.getClass(), "init", "AcceptThread : listen with UID=" + uid +" and APP_NAME ="+APP_NAME);
				// SPP_UUID is the standard Serial Port Profile UUID. SMARTAPP_UUID is a service of
				// this application.
				mmServerSocket = bluetoothAdapter.listenUsingRfcommWithServiceRecord(APP_NAME, uid);
				initSucess = true;
			} catch (IOException e) {
				LibLogger.getOnServer().d(this.getClass(), "init", "listen() failed", e);
			}
			return initSucess;
		}

		public void run() {
			BluetoothSocket mmSocket = null;

			// Keep listening until exception occurs or a connection is established
			while (processState.getProcessState() != 3) {
				try {
					mmSocket = mmServerSocket.accept();
				} catch (IOException e) {
					LibLogger.getOnServer().d(BluetoothServerConnectionManager.class, "run", "Connection closed.");
					// isExpected is set by closeConnection(). A deliberate close stops quietly,
					// while any other accept failure resets state 0 and starts listening again.
					if (!isExpected) {
						processState.setProcessState(0);
						listenNewEntry();
					}
					break;
				}
				// If a connection was accepted
				if (!isExpected) {
					// Do work to manage the connection (in a separate thread)
					connected(mmSocket);
				}
			}
		}

		/**
		 * Will cancel the listening socket, and cause the thread to finish
		 */
		public void closeConnection() {
			isExpected = true;
			// The interrupt alone does not unblock accept(). Closing the server socket below makes
			// accept() throw, which ends run().
			this.interrupt();
			try {
				if (mmServerSocket != null) {
					mmServerSocket.close();
					mmServerSocket = null;
				}
			} catch (IOException e) {
				LibLogger.getOnServer().e(BluetoothServerConnectionManager.class, "closeConnection", "Error when closing connection.", e);
			}
		}
	}

	/**
	 * Start the ConnectedThread to begin managing a Bluetooth connection.
	 * 
	 * @param socket
	 *            The BluetoothSocket on which the connection was made
	 */
	public synchronized void connected(BluetoothSocket socket) {
		// cancel the thread that completed the connection
		if (instance.connectedThread != null) {
			// cancel() closes the old socket, so that thread's blocking read fails and its loop
			// ends.
			instance.connectedThread.cancel();
			instance.connectedThread = null;
		}

		// Start the thread to manage the connection and perform transmissions
		instance.connectedThread = new ConnectedThread(socket);
		instance.connectedThread.start();

		// State 3 also stops the accept loop and allows write() to send.
		processState.setProcessState(3);
	}

	/**
	 * This thread runs during a connection with a remote device. It handles all
	 * incoming and outgoing transmissions.
	 */
	private class ConnectedThread extends Thread {
		/** The mm socket. */
		private BluetoothSocket mmSocket;

		/** The mm out stream. */
		private OutputStream mmOutStream;

		/** The mm in stream. */
		private InputStream mmInStream;
		
		private boolean isExpected = false;

		/**
		 * Instantiates a new connected thread.
		 * 
		 * @param socket
		 *            the socket
		 */
		public ConnectedThread(BluetoothSocket socket) {
			mmSocket = socket;
			InputStream tmpIn = null;
			OutputStream tmpOut = null;

			// Get the BluetoothSocket input and output streams
			isExpected = false;
			try {
				tmpIn = socket.getInputStream();
				tmpOut = socket.getOutputStream();
			} catch (IOException e) {
				
				LibLogger.getOnServer().e(BluetoothServerConnectionManager.class, "ConnectedThread", "unable to get input or output " + mmSocket
						+ " socket during connection failure", e);
			}

			// Both streams stay null if getting them failed. In that case run() fails on the first
			// read.
			mmInStream = tmpIn;
			mmOutStream = tmpOut;
		}

		public void run() {

			String methodName = "run";  
			// header: two shorts (domain, then body length)
			final byte[] bufferHeader = new byte[4];

			// Keep listening to the InputStream while connected
			while (true) {
				try {
					
					// The header is 4 bytes. Reading repeats until all 4 have arrived or the
					// stream ends.
					if (readFully(bufferHeader) == 4) {
						LibLogger.getOnServer().d(this.getClass(), methodName, "Header received is correct");

						final ByteBuffer byteBuffer = ByteBuffer.wrap(bufferHeader);
						byteBuffer.order(MessageConstants.DEFAULT_BYTE_ORDER);
						// skip the domain
						byteBuffer.getShort();

						// The length is a signed short, so values above 32767 arrive negative.
						final short lengthMessage = byteBuffer.getShort();

						if (lengthMessage < 0) {
							LibLogger.getOnServer().e(this.getClass(), methodName, "Body length received is incorrect. Length is : %d", lengthMessage);
							// A negative length skips this header and its body, so the next 4
							// bytes read are a header again.
							readFully(new byte[(lengthMessage & 0xFFFF) + 1]);
							continue;
						}

						// The body holds one byte more than the announced length. For example, a
						// length of 10 reads 11 bytes, and the message passed on is 4 + 11 = 15
						// bytes.
						byte[] bufferBody = new byte[lengthMessage + 1];

						final int bytes = readFully(bufferBody);

						// The whole body may arrive over several reads. If the stream ends first,
						// the frame is logged and discarded.
						if (bytes == (lengthMessage + 1)) {
							LibLogger.getOnServer().d(this.getClass(), methodName, "Body received is correct");

							final byte[] message = new byte[bufferHeader.length + bufferBody.length];
							System.arraycopy(bufferHeader, 0, message, 0, bufferHeader.length);
							System.arraycopy(bufferBody, 0, message, bufferHeader.length, bufferBody.length);

							// Notify all observers
							for (MessageReceptionObserverInterface listener : messageReceptionListener) {
								// The size given to observers is the block size plus the announced
								// length, not message.length.
								listener.messageReceived(message, SmartAppMessageInformation.getBlockSize() + lengthMessage);
							}
						} else {
							LibLogger.getOnServer().e(this.getClass(), methodName, "Body received is incorrect. Length is : %d", lengthMessage);
						}
					}
					
				} catch (IOException e) {
					
					LibLogger.getOnServer().d(ConnectedThread.class, "run", "Connection failed.");
					// An unexpected loss closes the streams and reopens listening. After
					// closeConnection() only the state is reset.
					if (!isExpected) {
						cancel();
						processState.setProcessState(0);
						listenNewEntry();
					} else {
						processState.setProcessState(0);
					}
					break;
				}
			}
		}

		/**
		 * Reads until the buffer is full or the stream ends.
		 * 
		 * @return the number of bytes read
		 */
		private int readFully(byte[] buffer) throws IOException {
			int total = 0;
			while (total < buffer.length) {
				final int count = mmInStream.read(buffer, total, buffer.length - total);
				if (count < 0) {
					break;
				}
				total += count;
			}
			return total;
		}

		/**
		 * Write.
		 * 
		 * @param buffer
		 *            the buffer
		 */
		public boolean write(byte[] buffer) {
			boolean isWrite = true;
			final OutputStream outStream = mmOutStream;
			if (outStream == null) {
				return false;
			}
			try {
				outStream.write(buffer);
                outStream.flush();

			} catch (IOException e) {
				LibLogger.getOnServer().e(ConnectedThread.class, "write", "Cannot write on the bluetooth socket");
				isWrite = false;
			}
			return isWrite;
		}

		/**
		 * Closes the streams and the socket of the connection.
		 */
		public void cancel() {
			// Locks the same monitor as the synchronized methods of the manager, so closing does
			// not overlap connected() or listenNewEntry().
			synchronized (instance) {
				String methodName = "cancel";  
				try {
					if (mmInStream != null) {
						mmInStream.close();
						mmInStream = null;
					}
				} catch (IOException e) {
					LibLogger.getOnServer().e(BluetoothServerConnectionManager.class, methodName, "close() of mmInStream failed", e);
				}
				try {
					if (mmOutStream != null) {
						// Flushes pending output before closing, so queued bytes are sent if the
						// link still allows it.
						mmOutStream.flush();
						mmOutStream.close();
						mmOutStream = null;
					}
				} catch (IOException e) {
					LibLogger.getOnServer().e(BluetoothServerConnectionManager.class, methodName, "close() of mmOutStream failed", e);
				}
				try {
					if (mmSocket != null) {
						mmSocket.close();
						mmSocket = null;
					}
				} catch (IOException e) {
					LibLogger.getOnServer().e(BluetoothServerConnectionManager.class, methodName, "close()of mmSocket failed", e);
				}
			}
		}

		/**
		 * Marks the closing as expected and closes the connection, which
		 * causes the thread to finish
		 */
		public void closeConnection() {
			LibLogger.getOnServer().d(BluetoothServerConnectionManager.class,"closeConnection", "interrupt ConnectedThread");
			// Must be set before cancel(). When cancel() makes the read fail, run() then sees the
			// close as expected and does not restart listening.
			isExpected = true;
			this.cancel();
		}
	}

	/**
	 * This function send a message (an array of byte) to the connected smartM
	 * via bluetooth.
	 * 
	 * @param out
	 *            the out
	 * @return true, if the writing process successful or not.
	 */
	public boolean write(byte[] out) {
		ConnectedThread r;
		boolean isWriteSuccess = false;
	
		synchronized (this) {

			// Writing is allowed only in states 3 to 6. In any other state it returns false
			// without touching the socket.
			if (processState.getProcessState() != 3
					&& processState.getProcessState() != 4
					&& processState.getProcessState() != 5
					&& processState.getProcessState() != 6) {
				return isWriteSuccess;
			}
			// Synchronize a copy of the ConnectedThread
			r = instance.connectedThread;
		}

		if (r != null) {
			// Returns false if the stream throws, or if there is no connected thread.
			isWriteSuccess = r.write(out);
		}
		return isWriteSuccess;
	}

	/**
	 * Adds the observer.
	 * 
	 * @param listener
	 *            the listener
	 */
	@Override
	public void addObserver(MessageReceptionObserverInterface listener) {
		messageReceptionListener.add(listener);
	}
}
