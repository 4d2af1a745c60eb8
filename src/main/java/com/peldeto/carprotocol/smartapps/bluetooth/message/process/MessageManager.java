package com.peldeto.carprotocol.smartapps.bluetooth.message.process;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.peldeto.carprotocol.smartapps.bluetooth.ActivationRequestMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.ErrorResult;
import com.peldeto.carprotocol.smartapps.bluetooth.InternalError;
import com.peldeto.carprotocol.smartapps.bluetooth.Protocol;
import com.peldeto.carprotocol.smartapps.bluetooth.ProtocolListenerInterface;
import com.peldeto.carprotocol.smartapps.bluetooth.TripProcessingResult;
import com.peldeto.carprotocol.smartapps.bluetooth.message.ActivationAcknowledgmentMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.message.AuthenticationRequestMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.message.AuthenticationResponseMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.message.ClearProtocolMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.message.ErrorMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.message.ErrorMessageException;
import com.peldeto.carprotocol.smartapps.bluetooth.message.Message;
import com.peldeto.carprotocol.smartapps.bluetooth.message.MessageProtocol;
import com.peldeto.carprotocol.smartapps.bluetooth.message.MessageProtocolSpyInterface;
import com.peldeto.carprotocol.smartapps.bluetooth.message.SmartAppProtocolMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.message.TripDataAcknowledgmentMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.message.encryption.EncryptionException;
import com.peldeto.carprotocol.smartapps.bluetooth.message.encryption.EncryptionManager;
import com.peldeto.carprotocol.smartapps.bluetooth.message.payload.PayloadActivationAcknowledgementMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.message.payload.PayloadActivationRequestMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.message.payload.PayloadAuthenticationRequestMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.message.payload.PayloadAuthenticationResponseMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.message.payload.PayloadErrorResponseMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.message.payload.PayloadMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.message.payload.PayloadTripDataAcknowledgmentMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.message.payload.PayloadTripDataMessage;
import com.peldeto.carprotocol.smartapps.util.LibLogger;

import java.util.ArrayList;

/**
 * Message manager :
 * -> Managed the process of receiving / sending messages through a Bluetooth
 * connection In charge of transforming messages in appropriate format
 * (Message.encode() & Message.decode() steps)
 * -> Singleton. Just one instance in the application.
 */
public final class MessageManager implements ProcessStateListenerInterface,
		MessageReceptionObserverInterface, MessageProtocol, Protocol {

	/**
	 * Created lazily by getInstance(boolean) and reset to null when no connection manager is
	 * available, so a later call retries the whole setup.
	 */
	private static MessageManager protocolInstance = null;
	/**
	 * Bound to the main looper so the activation timeout AsyncTask is always started from the UI
	 * thread, whatever thread sendActivation runs on.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	private static BluetoothServerConnectionManager bluetoothConnectionManager;

	private EncryptionManager encryptionManager = EncryptionManager.getInstance();

	/** Listener (should be just one) */
	private ProtocolListenerInterface protocolListener = null;
	/** Encryption enabled status */
	private boolean encryptionStatus = true;

	private short type;
	private byte[] vin;

	/**
	 * List of listeners that want to spy all communications between the
	 * smart device and the car
	 */
	private ArrayList<MessageProtocolSpyInterface> protocolSpyListener = null;

	/** Current message sequence */
	private short currentSequence = 0;

	/** Object to check state of the process for connection / disconnection, etc ... */
	private final ProcessState processState = ProcessState.getInstance();

	

	/**
	 * Constructor.
	 */
	private MessageManager() {
		// Registering here means every state change, including those made by ProcessState itself,
		// reaches notifyNewProcessState on this instance.
		processState.addProcessObserver(this);
	}

	/**
	 * Singleton (with no SPP). One instance, all application.<br />
	 *
	 * @return instance of the message manager, or null if no Bluetooth
	 *         connection manager is available.<br />
	 */
	public static Protocol getInstance() {
		return getInstance(false);
	}

	/**
	 * Singleton. One instance, all application.<br />
	 *
	 * @param usespp
	 *            use SPP
	 * @return instance of the message manager, or null if no Bluetooth
	 *         connection manager is available.<br />
	 */
	public static Protocol getInstance(boolean usespp) {
		// Lazy initialisation without locking; two threads calling this at once could each build
		// an instance and each register with ProcessState.
		if (protocolInstance == null) {
			bluetoothConnectionManager = BluetoothServerConnectionManager
					.getInstance(usespp);
			if (bluetoothConnectionManager != null) {
				protocolInstance = new MessageManager();
				bluetoothConnectionManager.addObserver(protocolInstance);
			} else {
				// No instance is built when no connection manager is available, so nothing is
				// registered with ProcessState here.
				protocolInstance = null;
			}
		}
		return protocolInstance;
	}

	/**
	 * Restart connection if it is configured
	 */
	public static void reInitializeConnection() {
		BluetoothServerConnectionManager.reInitializeConnection();
	}

	/**
	 * call this method when you want to stop Bluetooth connection.
	 */
	public static void stopConnection() {
		BluetoothServerConnectionManager.stopConnection();
	}

	/**
	 * Generate error message.
	 *
	 * @param payloadErrorResponse
	 *            error payload
	 * @param messageSequence
	 *            message sequence (must the same as the message received)
	 * @return error message ready to send
	 */
	private SmartAppProtocolMessage generateErrorMessage(
			PayloadErrorResponseMessage payloadErrorResponse,
			short messageSequence) {
		// Message id 0: error
		return generateMessage((short) 0, messageSequence,
				payloadErrorResponse);
	}

	/**
	 * Generate Authentication response.
	 *
	 * @param payloadAuthenticationResponse
	 *            payload to add to message
	 * @param messageSequence
	 *            message sequence
	 * @return message ready to send
	 */
	private SmartAppProtocolMessage generateAuthenticationResponseMessage(
			PayloadAuthenticationResponseMessage payloadAuthenticationResponse,
			short messageSequence) {
		// Message id 4: authentication response
		return generateMessage((short) 4,
				messageSequence, payloadAuthenticationResponse);
	}

	/**
	 * Generate trip data ack.
	 *
	 * @param payloadTripDataAcknowledgment
	 *            message payload
	 * @param messageSequence
	 *            message sequence
	 * @return message ready to send
	 */
	private SmartAppProtocolMessage generateTripDataAckMessage(
			PayloadTripDataAcknowledgmentMessage payloadTripDataAcknowledgment,
			short messageSequence) {
		// Message id 6: trip data acknowledgment
		return generateMessage((short) 6, messageSequence,
				payloadTripDataAcknowledgment);
	}

	/**
	 * Generate activation request.
	 *
	 * @param payloadActivationRequest
	 *            paylaod
	 * @param messageSequence
	 *            message sequence
	 * @return message ready to send
	 */
	private SmartAppProtocolMessage generateActivationRequestMessage(
			PayloadActivationRequestMessage payloadActivationRequest,
			short messageSequence) {
		// Message id 1: activation request
		return generateMessage((short) 1,
				messageSequence, payloadActivationRequest);
	}

	/**
	 * Generate message to encrypted.
	 *
	 * @param clearMessageID
	 *            message id
	 * @param clearMessageSequence
	 *            message sequence
	 * @param payloadMessage
	 *            message payload
	 * @return message to encrypted
	 */
	private SmartAppProtocolMessage generateMessage(short clearMessageID,
			short clearMessageSequence, PayloadMessage payloadMessage) {
		// Only the clear part is filled in; encryption happens later, when encode() is called on
		// the returned message.
		SmartAppProtocolMessage smartAppMessage = new SmartAppProtocolMessage();
		ClearProtocolMessage clearMessage = new ClearProtocolMessage();

		clearMessage.setMessageID(clearMessageID);
		clearMessage.setSequence(clearMessageSequence);
		clearMessage.setPayload(payloadMessage);

		smartAppMessage.setClearMessage(clearMessage);
		return smartAppMessage;
	}

	/**
	 * Manage authentication request even with lowest process state.
	 *
	 * @param payloadAuthenticationRequest
	 *            user payload
	 * @param messageSequence
	 *            message sequence
	 * @return message to send or null if an error occurs during process
	 */
	private SmartAppProtocolMessage manageAuthenticationRequest(
			PayloadAuthenticationRequestMessage payloadAuthenticationRequest,
			short messageSequence) {
		// Stays null when the listener answers "no_answer", so the request gets no reply at all,
		// neither a response nor an error.
		SmartAppProtocolMessage result = null;
		AuthenticationResponseMessage authenticationResponse = new AuthenticationResponseMessage();

		// Encryption
		authenticationResponse.setSignedChallenge(encryptionManager
				.encryptChallenge(payloadAuthenticationRequest
						.getEncapsulatedMessage().getChallenge()));

		// Call received authentication request method
		this.protocolListener.onAuthenticationRequestReceived((payloadAuthenticationRequest
				.getEncapsulatedMessage().getServiceStatus() & 1) == 1);

		// Call getVIN
		String currentVin = this.protocolListener
				.getVinForAuthenticationValidation();
		// A null VIN becomes an UNKNOWN_ERROR reply that reuses the request's sequence so the car
		// can match it.
		if (currentVin != null) {
			if (!currentVin.equals("no_answer")) {
				{
					// if the process is already waiting for an activation
					// answer, it should not be set to authentication
					if (this.processState.getProcessState() != ProcessState.WAITING_ANSWER) {
						// Set process to the authentication lock; messageReceived moves it to
						// STATE_AUTHENTICATED once the response has been written.
						this.processState
								.setProcessState(ProcessState.STATE_AUTHENTICATING);
					}
				}
				// Add VIN in authentication response
				authenticationResponse.setVin(currentVin.getBytes());

				// Create authentication response message
				result = generateAuthenticationResponseMessage(new PayloadAuthenticationResponseMessage(authenticationResponse), messageSequence);
			}
		} else {
			// Send Error Message
			result = generateErrorMessage(new PayloadErrorResponseMessage(new ErrorMessage(
					ErrorResult.UNKNOWN_ERROR.getValue())), messageSequence);
		}
		return result;
	}

	/**
	 * Manage activation acknowledgment even with lowest process state.
	 *
	 * @param payloadActivationAcknowledgement
	 *            acknowledgment payload
	 */
	private void manageActivationAcknowledgment(
			PayloadActivationAcknowledgementMessage payloadActivationAcknowledgement) {
		// The acknowledgment counts only while an activation is awaited (also if it arrives before
		// the sender has left SENDING_MESSAGE); otherwise it is dropped without telling the listener.
		ActivationAcknowledgmentMessage activationAcknowledgment = payloadActivationAcknowledgement
				.getEncapsulatedMessage();
		if (this.processState.getProcessState() == ProcessState.WAITING_ANSWER
				|| this.processState.getProcessState() == ProcessState.SENDING_MESSAGE) {
			// Leaving WAITING_ANSWER before the timer fires makes TimerForActivationAcknowledgment
			// skip its timeout callback.
			this.processState.setProcessState(ProcessState.STATE_AUTHENTICATED);
			// Notify the listener about the acknowledgment
			this.protocolListener.onActivationAckReceived(
					activationAcknowledgment.getTripCount(),
					activationAcknowledgment.isServiceActive());
		}
	}

	/**
	 * Manage error message.
	 *
	 * @param payloadErrorResponse
	 *            error payload
	 */
	private void manageErrorMessage(
			PayloadErrorResponseMessage payloadErrorResponse) {
		// Only two error codes are recognised; any other value is reported as UNKNOWN_ERROR.
		short errorRetrieved = payloadErrorResponse.getEncapsulatedMessage()
				.getValue();
		ErrorResult errorResult;
		if (errorRetrieved == ErrorResult.PROTOCOL_VERSION_NOT_SUPPORTED
				.getValue()) {
			errorResult = ErrorResult.PROTOCOL_VERSION_NOT_SUPPORTED;
		} else if (errorRetrieved == ErrorResult.MSG_SYNTAX_INCORRECT
				.getValue()) {
			errorResult = ErrorResult.MSG_SYNTAX_INCORRECT;
		} else {
			// Unknown
			errorResult = ErrorResult.UNKNOWN_ERROR;
		}
		this.protocolListener.onError(errorResult);
	}

	/**
	 * After connection, these messages are valid: error and authentication
	 * request<br />
	 *
	 * @param currentClearMessage
	 *            message received
	 * @return answer to send
	 */
	private SmartAppProtocolMessage checkValidMessageForConnectedState(
			ClearProtocolMessage currentClearMessage) {
		// Stays null for error messages and unexpected ids, so nothing is sent back in those
		// cases.
		SmartAppProtocolMessage messageResponse = null;

		// Get payload
		short currentMessageId = currentClearMessage.getMessageID();

		// Ids 0 (error) and 3 (authentication request) are the only ones accepted before
		// authentication.
		switch (currentMessageId) {
		case 0:
			// Error received
			PayloadErrorResponseMessage payloadErrorResponse = (PayloadErrorResponseMessage) currentClearMessage
					.getPayload();
			manageErrorMessage(payloadErrorResponse);
			break;
		case 3:
			// Authentication request received
			messageResponse = manageAuthenticationRequestAtReception(
					(PayloadAuthenticationRequestMessage) currentClearMessage
							.getPayload(), currentClearMessage.getSequence());
			break;
		default:
			this.protocolListener
					.onInternalError(InternalError.MESSAGE_NOT_EXPECTED);
			// Unknown message
			break;
		}
		return messageResponse;
	}

	/**
	 * Manage authentication request in lowest process state, ie when process
	 * state is connected.
	 *
	 * @param payloadAuthenticationRequest
	 *            user payload
	 * @param messageSequence
	 *            message sequence
	 * @return message to send
	 */
	private SmartAppProtocolMessage manageAuthenticationRequestAtReception(
			PayloadAuthenticationRequestMessage payloadAuthenticationRequest,
			short messageSequence) {
		SmartAppProtocolMessage messageResponse = null;
		// With authentication bypassed, an authentication request is treated as unexpected and
		// gets no reply.
		if (this.processState.isAuthenticationEnable()) {
			messageResponse = manageAuthenticationRequest(
					payloadAuthenticationRequest, messageSequence);
		} else {
			// Application want to bypass authentication process so this
			// message is forbbiden
			this.protocolListener
					.onInternalError(InternalError.MESSAGE_NOT_EXPECTED);
		}
		return messageResponse;
	}

	/**
	 * After authentication, these messages are valid: error, activation
	 * acknowledgment, authentication request and trip<br />
	 *
	 * @param currentClearMessage
	 *            message received
	 * @return answer to send
	 */
	private SmartAppProtocolMessage checkValidMessageForAuthenticatedState(
            final ClearProtocolMessage currentClearMessage) {
		// Get method name
		final String methodName = "checkValidMessageForAuthenticatedState";
		SmartAppProtocolMessage messageResponse = null;

		// Get payload
		final short currentMessageId = currentClearMessage.getMessageID();

		switch (currentMessageId) {
		case 0:
			LibLogger.getOnServer().i(this.getClass(), methodName,
					"Error response received");
			// Error received
			PayloadErrorResponseMessage payloadErrorResponse = (PayloadErrorResponseMessage) currentClearMessage
					.getPayload();
			manageErrorMessage(payloadErrorResponse);
			break;
		case 3:
			// Process authentication message
			LibLogger.getOnServer().i(this.getClass(), methodName,
					"Authentication request received");
			// The cast assumes a message with id 3 always decodes to an
			// AuthenticationRequestMessage; any other payload throws ClassCastException, which
			// studyMessage does not catch.
			AuthenticationRequestMessage requestMessage = (AuthenticationRequestMessage) currentClearMessage
					.getPayload().getEncapsulatedMessage();
			// The btel type is recorded before the request is handled, so it is kept even if the
			// response is never sent.
			this.type = requestMessage.getBtelType();
			messageResponse = manageAuthenticationRequestAtReception(
					(PayloadAuthenticationRequestMessage) currentClearMessage
							.getPayload(), currentClearMessage.getSequence());
			break;
		case 5:
			// Process trip message
			LibLogger.getOnServer().i(this.getClass(), methodName,
					"Trip received");
			// Perform ack only if the application processed the trip
			TripProcessingResult userProcessingResult = this.protocolListener
					.onTripMessageReceived(((PayloadTripDataMessage) currentClearMessage
							.getPayload()).getEncapsulatedMessage());

			// A null result or APPLICATION_FAILURE sends no acknowledgment, leaving the car
			// without an answer for that trip.
			if (userProcessingResult == null
					|| userProcessingResult == TripProcessingResult.APPLICATION_FAILURE) {
				LibLogger.getOnServer().e(this.getClass(), methodName,
						"Problem occurs when proccessing trip message");
			} else {
				LibLogger
						.getOnServer()
						.d(this.getClass(),
								methodName,
								"Creating Trip Acknowledgment Message : "
										+ userProcessingResult.name());
				// Create ack and send it
				PayloadTripDataAcknowledgmentMessage payloadTripDataAcknowledgment = new PayloadTripDataAcknowledgmentMessage(
						new TripDataAcknowledgmentMessage(
								userProcessingResult.getValue()));
				// The ack reuses the trip's incoming sequence rather than currentSequence.
				messageResponse = generateTripDataAckMessage(
						payloadTripDataAcknowledgment,
						currentClearMessage.getSequence());
			}
			break;
		// Only an ack whose sequence equals the one last used by sendActivation is accepted; a
		// stale or duplicate ack is ignored.
		case 2:
			LibLogger.getOnServer().i(this.getClass(), methodName,
					"Activation acknowledgment received");
			PayloadActivationAcknowledgementMessage payloadActivationAck = (PayloadActivationAcknowledgementMessage) currentClearMessage
					.getPayload();
			// only valid if current sequence match with the current incoming
			// sequence
			if (this.currentSequence == currentClearMessage.getSequence()) {
				manageActivationAcknowledgment(payloadActivationAck);
			}
			break;
		default:
			LibLogger.getOnServer().e(this.getClass(), methodName,
					"Invalid message id received");
			this.protocolListener
					.onInternalError(InternalError.MESSAGE_NOT_EXPECTED);
			break;
		}
		return messageResponse;
	}

	/**
	 * This method receives a byte array and decrypted it in a Message After the
	 * parsing of it
	 *
	 * @param message
	 *            The byte array send
	 * @param byteReceived
	 *            number of byte received
	 * @return final message
	 */
	public SmartAppProtocolMessage studyMessage(byte[] message,
			int byteReceived) {
		// Get method name
		String methodName = "studyMessage";
		SmartAppProtocolMessage messageResponse = null;

		// new String(message) decodes the whole buffer, not just the first byteReceived bytes, so
		// the log can show leftover bytes from earlier reads.
		LibLogger.getOnServer().d(this.getClass(), methodName,
				"Message (%d) : %s ", byteReceived, new String(message));
		try {
			// Decoding may decrypt, so it throws EncryptionException when keys are missing or
			// wrong and ErrorMessageException on malformed input.
			ClearProtocolMessage currentClearMessage = SmartAppProtocolMessage
					.decode(message, byteReceived).getClearMessage();

			// Pass different messages to protocol spy
			if (protocolSpyListener != null) {
				// Spies see every message that decodes, including those the current state then
				// rejects.
				for (MessageProtocolSpyInterface currentMessageProtocolSpyInterface : protocolSpyListener) {
					currentMessageProtocolSpyInterface
							.messageReceived(currentClearMessage.getPayload()
									.getEncapsulatedMessage());

				}
			}
			// Check message syntax and content depending on the current state
			int processCurrentState = ProcessState.getInstance()
					.getProcessState();
			// WAITING_ANSWER and SENDING_MESSAGE use the authenticated rules so that the activation
			// acknowledgment can arrive; the connection-setup states reject everything.
			switch (processCurrentState) {
			case ProcessState.STATE_AUTHENTICATED:
			case ProcessState.SENDING_MESSAGE:
			case ProcessState.WAITING_ANSWER:
				messageResponse = checkValidMessageForAuthenticatedState(currentClearMessage);
				break;
			case ProcessState.STATE_CONNECTED:
				messageResponse = checkValidMessageForConnectedState(currentClearMessage);
				break;
			default:
				LibLogger.getOnServer().e(this.getClass(), methodName,
						"Receive a message in an unknown state : %d",
						processCurrentState);
				this.protocolListener
						.onInternalError(InternalError.MESSAGE_NOT_EXPECTED);
				break;
			}
		} catch (ErrorMessageException e) {
			LibLogger.getOnServer().e(this.getClass(), methodName,
					"Error message exception", e);
			PayloadErrorResponseMessage payloadErrorResponse = new PayloadErrorResponseMessage(
					new ErrorMessage(e.getCurrentErrorType()));
			// Sequence 0 is used because the incoming sequence is unknown when decoding fails.
			messageResponse = generateErrorMessage(payloadErrorResponse,
					(short) 0);
		} catch (EncryptionException e) {
			LibLogger.getOnServer().e(this.getClass(), methodName,
					"Encryption exception", e);
			this.protocolListener
					.onInternalError(InternalError.ENCRYPTION_FAILS);
			// An encryption failure sends nothing back; only the local listener learns of it.
			messageResponse = null;
		}

		return messageResponse;
	}

	/**
	 * Register the listener for all protocol categories (connection,
	 * authentication and magnetic trip). It replaces any previously
	 * registered listener.<br />
	 *
	 * @param newListener
	 *            The listener you want to register
	 */
	@Override
	public void registerListener(ProtocolListenerInterface newListener) {
		// No null check: until a listener is registered, most incoming messages would throw
		// NullPointerException when the listener is called.
		this.protocolListener = newListener;

	}

	/**
	 * Send activation request message to the car.<br />
	 *
	 * @param activationRequest
	 *            Message that will be send to the car.
	 * @return state of the send
	 *         <ul>
	 *         <LI>true : The sending is perfomed without error</li>
	 *         <LI>false : Something wrong occurs</li>
	 *         </ul>
	 */
	@Override
	public boolean sendActivation(
			ActivationRequestMessage activationRequest) {
		boolean result = false;

		// Activation is only sent from STATE_AUTHENTICATED, which blocks a second request while
		// one is being sent or awaited.
		if (this.processState.getProcessState() == ProcessState.STATE_AUTHENTICATED) {
			// SENDING_MESSAGE is a transient lock; every path below leaves it again, ending in
			// WAITING_ANSWER or STATE_AUTHENTICATED.
			this.processState.setProcessState(ProcessState.SENDING_MESSAGE);
			// Create message to send
			PayloadActivationRequestMessage payloadActivationRequest = new PayloadActivationRequestMessage(
					activationRequest);

			// Increment sequence
			this.currentSequence++;

			// Get smartapp protocol message to send
			SmartAppProtocolMessage message = generateActivationRequestMessage(
					payloadActivationRequest, this.currentSequence);

			// encode() runs twice: once here as a null check and again for the write, so any
			// per-call work in encode is repeated.
			byte[] encodingResult = message.encode();
			if (encodingResult != null) {
				// Send message
				if (bluetoothConnectionManager.write(message.encode())) {
					LibLogger.getOnServer().d(this.getClass(),
							"sendActivation", " Activation sent");
					// WAITING_ANSWER is set only after a successful write (the connection manager
					// writes only in states 3 to 6); an ack already handled in SENDING_MESSAGE
					// has moved the state on, and it is kept.
					synchronized (this.processState) {
						if (this.processState.getProcessState() == ProcessState.SENDING_MESSAGE) {
							this.processState
									.setProcessState(ProcessState.WAITING_ANSWER);
						}
					}
					// Notify listener we have sent a message to the car
					if (this.protocolSpyListener != null) {
						for (MessageProtocolSpyInterface currentMessageProtocolSpyInterface : this.protocolSpyListener) {
							currentMessageProtocolSpyInterface
									.messageSent(activationRequest);
						}
					}
					// Each successful send starts its own 2 s timer; the timer only reports a
					// timeout if the state is still WAITING_ANSWER when it ends.
					final TimerForActivationAcknowledgment mc = new TimerForActivationAcknowledgment(
							activationRequest);
					this.handler.post(new Runnable() {
						@Override
						public void run() {
							mc.execute();
						}
					});
					// true means only that the write succeeded, not that the car acknowledged it.
					result = true;
				} else {
					result = false;
					this.processState
							.setProcessState(ProcessState.STATE_AUTHENTICATED);
				}
			} else {
				result = false;
				this.processState
						.setProcessState(ProcessState.STATE_AUTHENTICATED);
			}
		}
		return result;

	}

	/**
	 * Informs {@link ProtocolListenerInterface} about new process state.
	 *
	 * @see com.peldeto.carprotocol.smartapps.bluetooth.message.process.ProcessStateListenerInterface#notifyNewProcessState(int,
	 *      int)
	 */
	@Override
	public void notifyNewProcessState(int oldProcessState, int newProcessState) {
		// State changes before any listener is registered are not reported and are not replayed
		// later.
		if (this.protocolListener != null) {
			if (newProcessState == ProcessState.STATE_CONNECTED) {
				this.protocolListener.onConnectionStatusChanged(true);
			} else if (newProcessState == ProcessState.STATE_DISCONNECTED) {
				this.protocolListener.onConnectionStatusChanged(false);
			} else if (oldProcessState == ProcessState.STATE_AUTHENTICATING
					&& newProcessState == ProcessState.STATE_AUTHENTICATED) {
				this.protocolListener.onAuthenticationAckSent();
			}
		}
	}

	/**
	 * Analyzes the message received and generates response and/or call a listener if some action is required, otherwise nothing.
	 *
	 * @see com.peldeto.carprotocol.smartapps.bluetooth.message.process.MessageReceptionObserverInterface#messageReceived(byte[],
	 *      int)
	 */
	@Override
	public void messageReceived(byte[] message, int bytesReceived) {

		// Runs on whatever thread the connection manager delivers on; listener callbacks made from
		// studyMessage run on that same thread.
		SmartAppProtocolMessage response = studyMessage(message, bytesReceived);

		// If the write fails, spies are not told and the state is not advanced.
		if ((response != null)
				&& bluetoothConnectionManager.write(response.encode())) {
			// Nofity listener we have sent a message to the car
			if (this.protocolSpyListener != null) {
				for (MessageProtocolSpyInterface currentMessageProtocolSpyInterface : this.protocolSpyListener) {
					currentMessageProtocolSpyInterface.messageSent(response
							.getClearMessage().getPayload()
							.getEncapsulatedMessage());
				}

			}

			// if the process state is authenticating and the answer has been
			// sent, proceed to authenticated state
			if (this.processState.getProcessState() == ProcessState.STATE_AUTHENTICATING) {
				// manageAuthenticationRequest leaves the state at STATE_AUTHENTICATING until the
				// response has been written here.
				this.processState.setProcessState(ProcessState.STATE_AUTHENTICATED);

			}
		}
	}

	/**
	 * Adds an object that listen to all the communication between the smartdevice and the car.<br /> Just one spy
	 * object is allowed at the time.<br />
	 *
	 * @param mpsi The object that spy the communication
	 */
	@Override
	public void addMessageSpy(MessageProtocolSpyInterface mpsi) {
		if (this.protocolSpyListener == null) {
			this.protocolSpyListener = new ArrayList<MessageProtocolSpyInterface>();
		}
		// Clearing first enforces the single-spy rule: a new spy replaces the previous one.
		this.protocolSpyListener.clear();
		this.protocolSpyListener.add(mpsi);
	}

	/**
	 * Remove this spy.<br />
	 *
	 * @param mpsi The spy to remove.
	 */
	@Override
	public void removeMessageSpy(MessageProtocolSpyInterface mpsi) {
		if (this.protocolSpyListener != null) {
			if (mpsi != null) {
				this.protocolSpyListener.remove(mpsi);
			}
		}
	}

	/**
	 * Set VIN, needed in order to set encryption keys.
	 * WARNING : VIN must be 17 characters long.<br />
	 *
	 * @param newVin The VIN to set
	 */
    @Override
    public void setVin(String newVin) {
		if (newVin == null) {
			LibLogger.getOnServer().e(MessageManager.class, "setVin",
					"VIN is null");
		} else {
			// Length is counted in chars, but getBytes() uses the platform charset, so non-ASCII
			// input could give a key input that is not 17 bytes long.
			if (newVin.length() != 17) {
				LibLogger
						.getOnServer()
						.e(MessageManager.class, "setVin",
								"VIN length not be 17. Found " + newVin.length());
			} else {
				this.vin = newVin.getBytes();
				this.encryptionManager = EncryptionManager
						.getInstance();
				// Keys are regenerated on every valid call; the stored encryption status is
				// applied to the shared EncryptionManager each time.
				this.encryptionManager.generateKeys(vin);
				this.encryptionManager.setEnable(this.encryptionStatus);
			}
		}
	}

	/**
	 * Retrieves the last btel type received.
	 *
	 * @return Last btel type received.
	 */
	@Override
	public short getBtelType() {
		return this.type;
	}

	/**
	 * Sets the btel type.<br />
	 *
	 * @param bteltype The btel type to set
	 */
	@Override
	public void setBtelType(short bteltype) {
		this.type = bteltype;
	}

	/**
	 * Enables or disables encryption.<br /> If false, vin is useless. <br /> ENCRYPTION IS ALLOWES BY DEFAULT. You
	 * MUST disable it if you want to debug using script
	 *
	 * @param status true to encrypt messages, false otherwise
	 */
	@Override
	public void enableEncryption(boolean status) {
		// Stored so that setVin can apply it to an EncryptionManager created later.
		this.encryptionStatus = status;
		if (this.encryptionManager != null) {
			this.encryptionManager.setEnable(status);
		}
	}

	/**
	 * Bypass the authentication process.
	 *
	 * @param status true to authenticate, false to bypas
	 */
	@Override
	public void enableAuthentication(boolean status) {
		this.processState.enableAuthentication(status);
	}

	/**
	 * Timer to raise an error when no answer received in time.<br />
	 */
	private class TimerForActivationAcknowledgment extends
			AsyncTask<Void, Void, Void> {

		/** Message sent to the car */
		private Message messageSent = null;

		/** Sequence of the message sent to the car */
		private short sequenceSent;

		/**
		 * Constructor.<br />
		 *
		 * @param currentMessageSent
		 */
		public TimerForActivationAcknowledgment(
				Message currentMessageSent) {
			super();
			this.messageSent = currentMessageSent;
			this.sequenceSent = MessageManager.this.currentSequence;
		}

		/**
		 * Wait 2s.<br />
		 *
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected Void doInBackground(Void... message) {
			try {
				// Fixed 2000 ms window for the activation ack; an interrupt only logs and ends the
				// wait early.
				Thread.sleep(2000L);
			} catch (InterruptedException e) {
				LibLogger.getOnServer().e(
						TimerForActivationAcknowledgment.class,
						"doInBackground", "Error : " + "InterruptException on sleep.", e);
			}
			return null;
		}

		/**
		 * Check if the process is still waiting for an answer. If so, notify
		 * the application of the timeout.<br />
		 *
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// If the process has not received an answer to this sending message,
			// nofity that no message has been receipt
			if (MessageManager.this.processState.getProcessState() == ProcessState.WAITING_ANSWER
					&& MessageManager.this.currentSequence == this.sequenceSent) {
				// If the listener was never registered this throws on the main thread.
				MessageManager.this.protocolListener.onActivationAckTimeout(messageSent);

				// Set process to authenticated
				MessageManager.this.processState.setProcessState(ProcessState.STATE_AUTHENTICATED);
			}
		}

	}
}
