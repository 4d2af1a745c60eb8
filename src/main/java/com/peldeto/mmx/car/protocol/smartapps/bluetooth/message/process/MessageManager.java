/*
 * Sits between the Bluetooth server connection and the application listener as a single shared
 * instance. Incoming buffers arrive through messageReceived, which passes them to studyMessage.
 * studyMessage decodes each buffer and dispatches it by message ID according to the shared
 * ProcessState value; any reply built there is written back on the connection. Outgoing activation
 * requests go through sendActivation, which moves the state from 5 to 6 to 7 and posts a
 * two-second timer that reports a timeout and returns the state to 5 if no matching acknowledgment
 * came. The dispatch paths call the listener directly, so registerListener is expected before
 * traffic arrives, and setVin supplies the VIN that key generation uses.
 */
package com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.process;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.peldeto.mmx.car.protocol.icarprotocol.event.DataReceivedEvent;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.ActivationRequestMessage;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.ErrorResult;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.InternalError;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.Protocol;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.ProtocolListenerInterface;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.TripMessage;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.TripProcessingResult;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.ActivationAcknowledgmentMessage;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.AuthenticationRequestMessage;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.AuthenticationResponseMessage;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.ClearProtocolMessage;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.ErrorMessage;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.ErrorMessageException;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.Message;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.MessageProtocol;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.MessageProtocolSpyInterface;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.SmartAppProtocolMessage;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.TripDataAcknowledgmentMessage;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.encryption.EncryptionException;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.encryption.EncryptionManager;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.payload.PayloadActivationAcknowledgementMessage;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.payload.PayloadActivationRequestMessage;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.payload.PayloadAuthenticationRequestMessage;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.payload.PayloadAuthenticationResponseMessage;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.payload.PayloadErrorResponseMessage;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.payload.PayloadMessage;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.payload.PayloadTripDataAcknowledgmentMessage;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.payload.PayloadTripDataMessage;
import com.peldeto.mmx.utility.logger.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/** This class is used to manage global logic of bluetooth's application. */
public final class MessageManager
      implements ProcessStateListenerInterface,
            MessageReceptionObserverInterface,
            MessageProtocol,
            Protocol {

  /** Instance of this protocol. */
  private static MessageManager protocolInstance;

  /** Instance of the server connection. */
  private static BluetoothServerConnectionManager bluetoothConnectionManager;

  // vin used to create the encryption keys
  private byte[] vin;

  /**
   * Handler used to post tasks on the UI Thread.
   */
  private Handler handler = new Handler(Looper.getMainLooper());

  // btel type and service status
  private short type;
  private short status;

  // listener
  private ProtocolListenerInterface protocolListener = null;

  // spy
  private ArrayList<MessageProtocolSpyInterface> protocolSpyListener = null;

  // manage sequence
  private short currentSequence = 0;

  /**
   * Same singleton that studyMessage reads through ProcessState.getInstance(); the constructor
   * registers this manager as its observer, so transitions can be reported through
   * notifyNewProcessState.
   */
  private final ProcessState processState;

  /**
   * Signs authentication challenges; setVin fetches the singleton again and applies
   * encryptionStatus to it.
   */
  private EncryptionManager encryptionManager = EncryptionManager.getInstance();
  /**
   * Remembers the last enableEncryption value so that setVin can apply it again; starts as true.
   */
  private boolean encryptionStatus = true;

  /**
   * Constructor.
   */
  private MessageManager() {
    processState = ProcessState.getInstance();

    processState.addProcessObserver(this);
  }

  /**
   * Same as the two-argument form with listenInsecureServer false.
   */
  public static Protocol getInstance(String deviceAdapterName) {
    return getInstance(false, deviceAdapterName);
  }

  /**
   * Get instance of the service.
   *
   * @return instance of the bluetooth's manager, null if no server connection is available.
   */
  public static Protocol getInstance(boolean listenInsecureServer, String deviceAdapterName) {
    // The manager is built before the connection manager; if no server connection can be had, the
    // new instance is dropped and null is returned, so a later call tries again.
    if (protocolInstance == null) {
      protocolInstance = new MessageManager();
      bluetoothConnectionManager = BluetoothServerConnectionManager.getInstance(listenInsecureServer, deviceAdapterName);
      if (bluetoothConnectionManager != null) {
        // Subscribes this instance to received buffers, which then arrive at messageReceived.
        bluetoothConnectionManager.addObserver(protocolInstance);
      } else {
        // can't have any server socket: return null
        protocolInstance = null;
      }

    } else {
      // Once an instance exists, both arguments are ignored and the existing instance is returned.
      Logger.get()
            .d(
                  MessageManager.class, "SMARTAPPALTRAN", "getInstance", "MessageManager instance already exists !");
    }

    return protocolInstance;
  }

  /**
   * Message ID 0 is the error message, the same ID that the dispatch methods treat as an incoming
   * error.
   */
  private SmartAppProtocolMessage generateErrorMessage(PayloadErrorResponseMessage payload,
        int currentSequence) {
    return generateMessage(0, currentSequence, payload);
  }

  /**
   * Message ID 4 answers the authentication request that arrives with ID 3.
   */
  private SmartAppProtocolMessage generateAuthenticationResponseMessage(PayloadAuthenticationResponseMessage payload,
        int currentSequence) {
    return generateMessage(4, currentSequence, payload);
  }

  private SmartAppProtocolMessage generateTripDataAckMessage(PayloadTripDataAcknowledgmentMessage payload,
        int currentSequence) {
    // Message ID 6 acknowledges the trip data that arrives with ID 5.
    return generateMessage(6, currentSequence, payload);
  }

  private SmartAppProtocolMessage generateActivationRequestMessage(PayloadActivationRequestMessage payload,
        int currentSequence) {
    // Message ID 1 carries the activation request; its acknowledgment comes back with ID 2.
    return generateMessage(1, currentSequence, payload);
  }

  /**
   * Create a default message to send using the bluetooth link.
   *
   * @param messageId
   *           current message ID.
   * @param currentSequence
   *           current sequence id.
   * @param payload
   *           current payload.
   * @return the current message to send using the bluetooth socket.
   */
  private SmartAppProtocolMessage generateMessage(int messageId, int currentSequence,
            PayloadMessage payload) {
    SmartAppProtocolMessage msg = new SmartAppProtocolMessage();
    ClearProtocolMessage m = new ClearProtocolMessage();
    // Both IDs are cast to short; callers pass shorts or small constants, so nothing is cut off.
    m.setMessageID((short) messageId);
    m.setSequence((short) currentSequence);
    m.setPayload(payload);

    msg.setClearMessage(m);

    return msg;
  }

  /**
   * Builds the answer to an authentication request: it signs the challenge, tells the listener,
   * and then asks the listener for the VIN that decides the reply and whether the state moves to
   * 4.
   */
  private SmartAppProtocolMessage manageAuthenticationRequest(
        PayloadAuthenticationRequestMessage encapsulatedPayload, short sequence) {

    // compute challenge
    AuthenticationResponseMessage payload = new AuthenticationResponseMessage();
    // The challenge from the peer is signed with the keys that setVin set; with encryption
    // disabled it is sent back as it came.
    byte[] currentChallenge =
          encapsulatedPayload.getEncapsulatedMessage().getChallenge();
    byte[] md5Value = encryptionManager.encryptChallenge(currentChallenge);
    payload.setSignedChallenge(md5Value);
    // service status
    short serviceStatus = encapsulatedPayload.getEncapsulatedMessage().getServiceStatus();
    Logger.get()
          .d(
                MessageManager.class, "SMARTAPPALTRAN", "MessageManager", "service status " + serviceStatus);
    // auth enable
    boolean authenticationEnable = (encapsulatedPayload.getEncapsulatedMessage().getServiceStatus() & 0x0001) == 1;
    short serviceStatusToDispatch = encapsulatedPayload.getEncapsulatedMessage().getServiceStatus();

    // Bit 0 of the service status gives the flag: 0x0003 & 0x0001 = 1 gives true, and 0x0002 gives
    // false; the raw status goes along with it.
    protocolListener.onAuthenticationRequestReceived(authenticationEnable, serviceStatusToDispatch);
    // get current vin
    String vin = protocolListener.getVinForAuthenticationValidation();
    SmartAppProtocolMessage messageToSend = null;

    // The listener's answer selects the reply. null gives an UNKNOWN_ERROR message, the string
    // "no_answer" gives null so that nothing is written, and any other value is sent as the VIN in
    // an authentication response.
    if (vin != null) {
      if (!"no_answer".equals(vin)) {
        // State 7 is kept as it is, so an outstanding activation is not cancelled. Otherwise
        // the state is 4 until messageReceived has written the response and moves it to 5, the
        // transition that notifyNewProcessState reports as an authentication ack sent.
        if (processState.getProcessState() != 7) {
          processState.setProcessState(4);
        }

        payload.setVin(vin.getBytes());
        PayloadAuthenticationResponseMessage pmessage =
              new PayloadAuthenticationResponseMessage(payload);
        messageToSend = generateAuthenticationResponseMessage(pmessage, sequence);
      }
    } else {
      // error
      ErrorMessage msg = new ErrorMessage(ErrorResult.UNKNOWN_ERROR.getValue());
      PayloadErrorResponseMessage pmessage = new PayloadErrorResponseMessage(msg);
      messageToSend = generateErrorMessage(pmessage, sequence);
    }

    return messageToSend;
  }

  /**
   * Reached only when the acknowledgment's sequence equals the last activation sequence sent.
   */
  private void manageActivationAcknowledgment(PayloadActivationAcknowledgementMessage payload) {
    ActivationAcknowledgmentMessage activationAckMessage =
          payload.getEncapsulatedMessage();

    // An acknowledgment is only honoured while state 7 (or 6, before the sender has moved on) is
    // pending; one arriving late, after the timer reset the state to 5, is ignored.
    if (processState.getProcessState() != 7 && processState.getProcessState() != 6) {
      return;
    }

    // Moving to 5 before the callback means the pending timer's onPostExecute no longer sees state
    // 7 and reports no timeout.
    processState.setProcessState(5);

    // call callback
    protocolListener.onActivationAckReceived(
          activationAckMessage.getTripCount(), activationAckMessage.isServiceActive());
  }

  /**
   * Only two codes are recognised; every other value, for example one the peer added, is reported
   * as UNKNOWN_ERROR.
   */
  private void manageErrorMessage(PayloadErrorResponseMessage payload) {
    short errorType = payload.getEncapsulatedMessage().getValue();

    ErrorResult currentError;
    if (errorType == ErrorResult.PROTOCOL_VERSION_NOT_SUPPORTED.getValue()) {
      currentError = ErrorResult.PROTOCOL_VERSION_NOT_SUPPORTED;
    } else if (errorType == ErrorResult.MSG_SYNTAX_INCORRECT.getValue()) {
      currentError = ErrorResult.MSG_SYNTAX_INCORRECT;
    } else {
      currentError = ErrorResult.UNKNOWN_ERROR;
    }
    // dispatch the error
    protocolListener.onError(currentError);
  }

  /**
   * In the connected state only error messages (ID 0) and authentication requests (ID 3) are
   * accepted; an error produces no reply, and any other ID is reported as MESSAGE_NOT_EXPECTED
   * with null returned.
   */
  private SmartAppProtocolMessage checkValidMessageForConnectedState(
        ClearProtocolMessage clearMessage) {
    switch (clearMessage.getMessageID()) {
      case 0:
        // manage error message
        manageErrorMessage((PayloadErrorResponseMessage) clearMessage.getPayload());
        break;
      case 3:
        return manageAuthenticationRequestAtReception(
              (PayloadAuthenticationRequestMessage) clearMessage.getPayload(),
              clearMessage.getSequence());

      default:
        // dispatch the error
        protocolListener.onInternalError(InternalError.MESSAGE_NOT_EXPECTED);
        break;
    }
    return null;
  }

  /**
   * Authentication requests are honoured only while ProcessState has authentication enabled, which
   * enableAuthentication sets; otherwise the request is reported as unexpected and nothing is
   * sent.
   */
  private SmartAppProtocolMessage manageAuthenticationRequestAtReception(
        PayloadAuthenticationRequestMessage payload, short sequence) {
    SmartAppProtocolMessage messageToSend = null;
    if (processState.isAuthenticationEnable()) {
      messageToSend =
            manageAuthenticationRequest(
                  payload,
                  sequence);
    } else {
      // dispatch the error
      protocolListener.onInternalError(InternalError.MESSAGE_NOT_EXPECTED);
    }
    return messageToSend;
  }

  /**
   * Handles states 5 to 7 and accepts error (0), authentication request (3), trip data (5) and
   * activation acknowledgment (2) messages; only IDs 3 and 5 can produce a reply.
   */
  private SmartAppProtocolMessage checkValidMessageForAuthenticatedState(
        ClearProtocolMessage clearMessage) {
    switch (clearMessage.getMessageID()) {
      case 0:
        // manage error message
        Logger.get()
              .i(
                    MessageManager.class,
                    "SMARTAPPALTRAN",
                    "checkValidMessageForAuthenticatedState",
                    "Error response received");
        manageErrorMessage((PayloadErrorResponseMessage) clearMessage.getPayload());
        break;
      case 3:
        Logger.get()
              .i(
                    MessageManager.class,
                    "SMARTAPPALTRAN",
                    "checkValidMessageForAuthenticatedState",
                    "Authentication request received");
        // manage btel type
        type =
              ((AuthenticationRequestMessage) clearMessage.getPayload()
                    .getEncapsulatedMessage()).getBtelType();
        // Only in these states is the btel type taken from the request, overwriting any value
        // given to setBtelType, before the request is answered as in the connected state.
        return manageAuthenticationRequestAtReception(
              (PayloadAuthenticationRequestMessage) clearMessage.getPayload(),
              clearMessage.getSequence());
      case 5:
        Logger.get()
              .i(
                    MessageManager.class,
                    "SMARTAPPALTRAN",
                    "checkValidMessageForAuthenticatedState",
                    "Trip received");
        TripProcessingResult tripResult;
        TripMessage messageReceived =
              ((PayloadTripDataMessage) clearMessage.getPayload()).getEncapsulatedMessage();
        // The listener's result decides the reply: null or APPLICATION_FAILURE is only logged and
        // sends nothing, and any other result has its value sent back in a trip acknowledgment
        // under the trip's own sequence.
        tripResult = protocolListener.onTripMessageReceived(messageReceived);

        if (tripResult == null || tripResult == TripProcessingResult.APPLICATION_FAILURE) {
          Logger.get()
                .e(
                      MessageManager.class,
                      "SMARTAPPALTRAN",
                      "checkValidMessageForAuthenticatedState",
                      "Problem occurs when proccessing trip message");
        } else {
          // send trip acknowledgment
          Logger.get()
                .d(
                      MessageManager.class,
                      "SMARTAPPALTRAN",
                      "checkValidMessageForAuthenticatedState",
                      "Creating Trip Acknowledgment Message : " + tripResult.name());
          return generateTripDataAckMessage(
                new PayloadTripDataAcknowledgmentMessage(new TripDataAcknowledgmentMessage(
                      tripResult.getValue())),
                clearMessage.getSequence());
        }
        break;

      case 2:
        Logger.get()
              .i(
                    MessageManager.class,
                    "SMARTAPPALTRAN",
                    "checkValidMessageForAuthenticatedState",
                    "Activation acknowledgment received");

        PayloadActivationAcknowledgementMessage payload =
              (PayloadActivationAcknowledgementMessage) clearMessage.getPayload();

        // An acknowledgment for an older activation, say sequence 2 when 3 was last sent, is
        // dropped without any callback.
        if (currentSequence == clearMessage.getSequence()) {
          manageActivationAcknowledgment(payload);
        }
        break;

      default:
        Logger.get()
              .e(
                    MessageManager.class,
                    "SMARTAPPALTRAN",
                    "checkValidMessageForAuthenticatedState",
                    "Invalid message id received");

        // dispatch the error
        protocolListener.onInternalError(InternalError.MESSAGE_NOT_EXPECTED);
        break;

    }
    return null;
  }

  /**
   * Manage the received message and return the appropriate reply.
   *
   * @param messageBuffer
   *           buffer of the received message.
   * @param length
   *           length of the current buffer.
   * @return the message to send on the bluetooth link, null if nothing must be send.
   */
  public SmartAppProtocolMessage studyMessage(byte[] messageBuffer, int length) {
    // The whole array, not only its first length bytes, is turned into text for this log line.
    Logger.get()
          .d(
                MessageManager.class,
                "SMARTAPPALTRAN",
                "studyMessage",
                "Message (%d) : %s ",
                length,
                new String(messageBuffer));

    SmartAppProtocolMessage messageToSend = null;

    // An ErrorMessageException raised inside this block becomes an error reply, and an
    // EncryptionException produces no reply.
    try {
      // get clear message
      SmartAppProtocolMessage message = SmartAppProtocolMessage.decode(messageBuffer, length);

      ClearProtocolMessage clearMessage = message.getClearMessage();

      // notify
      if (protocolSpyListener != null) {
        // Spies get the decoded inner message before any state handling, so they also see messages
        // that are later rejected.
        for (MessageProtocolSpyInterface elem : protocolSpyListener) {
          elem.messageReceived(clearMessage.getPayload().getEncapsulatedMessage());
        }
      }

      // manage the current state
      int currentState;
      currentState = ProcessState.getInstance().getProcessState();

      // State 3 allows only the connected-state messages and states 5 to 7 the authenticated ones;
      // any other state, including 4 when an authentication response could not be written, reports
      // MESSAGE_NOT_EXPECTED.
      switch (currentState) {
        case 3:
          messageToSend =
                checkValidMessageForConnectedState(
                      clearMessage);
          break;

        case 5:
        case 6:
        case 7:
          // studyMessage step by step the input message
          messageToSend =
                checkValidMessageForAuthenticatedState(
                      clearMessage);
          break;
        default:
          Logger.get()
                .e(
                      MessageManager.class,
                      "SMARTAPPALTRAN",
                      "studyMessage",
                      "Receive a message in an unknown state : %d",
                      currentState);

          // dispatch the error
          protocolListener.onInternalError(InternalError.MESSAGE_NOT_EXPECTED);
          break;
      }

    } catch (ErrorMessageException e) {
      Logger.get()
            .e(
                  MessageManager.class, "SMARTAPPALTRAN", "studyMessage", "Error message exception", e);

      PayloadErrorResponseMessage payload =
            new PayloadErrorResponseMessage(new ErrorMessage(e.getCurrentErrorType()));

      // The error reply uses sequence 0, not the sequence of the message that failed.
      messageToSend = generateErrorMessage(payload, 0);
    } catch (EncryptionException e) {
      Logger.get()
            .e(
                  MessageManager.class, "SMARTAPPALTRAN", "studyMessage", "Encryption exception", e);

      // The listener is told, but nothing is sent back to the peer.
      protocolListener.onInternalError(InternalError.ENCRYPTION_FAILS);
    }

    return messageToSend;
  }

  @Override
  public void registerListener(ProtocolListenerInterface protocolListener) {
    // Keeps a single listener; a second registration replaces the first.
    this.protocolListener = protocolListener;
  }

  @Override
  public boolean sendActivation(ActivationRequestMessage activationMessage) {
    final ProcessState stateMachine = processState;

    // Only one activation can be outstanding: from any state other than 5 this returns false
    // without sending.
    if (stateMachine.getProcessState() != 5) {
      return false;
    }

    // State 6 is set before the write, so an acknowledgment that is handled while the write is
    // still in progress is already accepted.
    stateMachine.setProcessState(6);

    // prepare message to send
    PayloadActivationRequestMessage payload =
          new PayloadActivationRequestMessage(activationMessage);

    // currentSequence is a short, so after 32767 the increment wraps to -32768; the message and
    // the timer both take the new value.
    currentSequence++;

    SmartAppProtocolMessage messageToSend =
          generateActivationRequestMessage(payload, currentSequence);
    // encode() runs once for the null check and again for the value written; a null encoding puts
    // the state back to 5 below.
    if (messageToSend.encode() != null) {
      if (!bluetoothConnectionManager.write(messageToSend.encode())) {
        stateMachine.setProcessState(5);

        return false;
      }

      Logger.get()
            .d(
                  MessageManager.class, "SMARTAPPALTRAN", "sendActivation", " Activation sent");
      // An ack already handled in state 6 has moved the state on, and it is kept.
      synchronized (stateMachine) {
        if (stateMachine.getProcessState() == 6) {
          stateMachine.setProcessState(7);
        }
      }

      // notify
      if (protocolSpyListener != null) {
        for (MessageProtocolSpyInterface elem : protocolSpyListener) {
          elem.messageSent(activationMessage);
        }
      }

      // The timer is built after the increment, so it holds the sequence just sent.
      final TimerForActivationAcknowledgment messageActivationAcknowledgmentTask =
            new TimerForActivationAcknowledgment(activationMessage);
      // The task is started from a Runnable posted to the main looper, because AsyncTask.execute
      // must be called on the UI thread; onPostExecute then runs there too.
      handler.post(new Runnable() {
        @Override
        public void run() {
          messageActivationAcknowledgmentTask.execute();
        }
      });

      return true;
    }

    stateMachine.setProcessState(5);

    return false;
  }

  @Override
  public void notifyNewProcessState(int oldState, int newState) {
    // Nothing is reported while no listener is registered. Only entering 3, entering 0, and the
    // move from 4 to 5 are reported; a move such as 7 to 5 is not.
    if (protocolListener != null) {
      // if new state is the normal reception one, post message
      if (newState == 3) {
        protocolListener.onConnectionStatusChanged(true);
      } else if (newState == 0) {
        protocolListener.onConnectionStatusChanged(false);
      } else if (oldState == 4
            && newState == 5) {
        protocolListener.onAuthenticationAckSent();
      }
    }
  }

  @Override
  public void messageReceived(byte[] messageBuffer, int length) {
    // Keys are generated from the VIN before the buffer is studied, on every message received in
    // state 2 or 3, and only after setVin has accepted a VIN.
    if (vin != null && (2 == processState.getProcessState()
          || 3 == processState.getProcessState())) {

      Logger.get()
            .d(
                  MessageManager.class,
                  "SMARTAPPALTRAN",
                  "messageReceived",
                  "Generating encryption keys with VIN = " + new String(vin));

      // create key
      EncryptionManager.getInstance().generateKeys(vin);
    }

    SmartAppProtocolMessage messageToSend = studyMessage(messageBuffer, length);

    // Spies are told, and a pending state 4 moves to 5, only after a successful write; a failed
    // write leaves state 4. The DataReceivedEvent below is posted for every buffer, with or
    // without a reply.
    if (messageToSend != null) {
      if (bluetoothConnectionManager.write(messageToSend.encode())) {
        // notify
        if (protocolSpyListener != null) {
          for (MessageProtocolSpyInterface elem : protocolSpyListener) {
            elem.messageSent(messageToSend.getClearMessage().getPayload().getEncapsulatedMessage());
          }
        }

        // if valid, update process state
        if (processState.getProcessState() == 4) {
          processState.setProcessState(5);
        }
      }
    }

    // notify that a message was read
    EventBus.getDefault().post(new DataReceivedEvent(true));
  }

  /**
   * The list is cleared before each add, so at most one spy is held and a new one replaces the
   * old.
   */
  @Override
  public void addMessageSpy(MessageProtocolSpyInterface protocolSpyListener) {
    if (this.protocolSpyListener == null) {
      this.protocolSpyListener = new ArrayList<>();
    }

    this.protocolSpyListener.clear();
    this.protocolSpyListener.add(protocolSpyListener);
  }

  @Override
  public void removeMessageSpy(MessageProtocolSpyInterface protocolSpyListener) {
    // A null argument, or no spy ever added, does nothing.
    if (this.protocolSpyListener != null && protocolSpyListener != null) {
      this.protocolSpyListener.remove(protocolSpyListener);
    }
  }

  /**
   * Only a 17-character VIN is kept. A VIN that is null or another length, such as the 3-character
   * "ABC", is logged and ignored, and any earlier VIN stays in use.
   */
  @Override
  public void setVin(String vin) {
    if (vin == null) {
      Logger.get()
            .e(
                  MessageManager.class, "SMARTAPPALTRAN", "setVin", "VIN is null");
      return;
    }

    // check it
    if (vin.length() != 17) {
      Logger.get()
            .e(
                  MessageManager.class,
                  "SMARTAPPALTRAN",
                  "setVin",
                  "VIN length not be 17. Found " + vin.length());
      return;
    }

    // fill the vin array
    this.vin = vin.getBytes();

    encryptionManager = EncryptionManager.getInstance();
    // Re-applies the last encryption setting to the manager that the new VIN will feed.
    encryptionManager.setEnable(encryptionStatus);
  }

  @Override
  public void setBtelType(short type) {
    this.type = type;
  }

  @Override
  public short getBtelType() {
    return type;
  }

  @Override
  public final short getServiceStatus() {
    return status;
  }

  @Override
  public final void setServiceStatus(short status) {
    this.status = status;
  }

  /**
   * The setting takes effect now and is applied again by the next accepted setVin.
   */
  @Override
  public void enableEncryption(boolean enable) {
    encryptionStatus = enable;

    if (encryptionManager != null) {
      encryptionManager.setEnable(enable);
    }
  }

  @Override
  public void enableAuthentication(boolean enable) {
    // Controls whether authentication requests get an answer; with it off they are reported as
    // unexpected.
    processState.enableAuthentication(enable);
  }

  /**
   * Inform the bluetooth manger that the socket must be refresh to listen a new application.
   */
  public static void reInitializeConnection() {
    // Leaves the manager instance in place; only the server connection is refreshed.
    BluetoothServerConnectionManager.reInitializeConnection();
  }

  /**
   * stop message manager to permit to restart all the protocol.
   */
  public static void stopConnection() {
    // Clearing the singleton lets the next getInstance build a fresh manager and connection
    // manager.
    BluetoothServerConnectionManager.stopConnection();

    protocolInstance = null;
  }

  /** Class used to manage timeout about activation acknowledgment. */
  private class TimerForActivationAcknowledgment extends AsyncTask<Void, Void, Void> {
    /** activation message sent. */
    private Message messageSent = null;

    /** sequence of the activation message sent. */
    private final short sequenceSent;

    /**
     * Runs inside sendActivation after the increment, so sequenceSent equals the sequence of the
     * request just written.
     */
    public TimerForActivationAcknowledgment(Message messageSent) {
      this.messageSent = messageSent;
      this.sequenceSent = currentSequence;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected Void doInBackground(Void... params) {
      // timer : 2 sec
      try {
        // The two-second wait runs on the AsyncTask worker thread; an interrupt ends it early, and
        // onPostExecute still makes its check.
        Thread.sleep(2_000);
      } catch (InterruptedException e) {
        Logger.get()
              .e(
                    TimerForActivationAcknowledgment.class,
                    "SMARTAPPALTRAN",
                    "doInBackground",
                    "Error : InterruptException on sleep.",
                    e);
      }

      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      super.onPostExecute(result);

      // A timeout is reported only if the state is still 7 and no later activation has changed
      // currentSequence. For example, if sequence 3 was sent and its acknowledgment arrived, the
      // state is 5 and nothing happens; with no acknowledgment the listener gets the timeout and
      // the state goes back to 5.
      if (processState.getProcessState() == 7 && currentSequence == sequenceSent) {
        // callback : no ack received
        protocolListener.onActivationAckTimeout(messageSent);

        processState.setProcessState(5);
      }
    }
  }
}
