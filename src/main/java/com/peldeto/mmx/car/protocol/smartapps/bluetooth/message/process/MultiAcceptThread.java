/*
 * Runs a blocking accept loop on an RFCOMM server socket registered under the name "SmartApp" and
 * the UUID given at construction, and passes each accepted socket to the callback with OK. init
 * must succeed before start; otherwise run reports KO once and returns. closeConnection sets the
 * stop flag, interrupts the thread and closes the server socket, which unblocks accept. The
 * exception that follows is then not reported, because the flag is set, and the loop ends. While
 * the flag is unset, every failure is reported as IOException and the loop tries to accept again.
 */
package com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.process;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import com.peldeto.mmx.car.protocol.smartapps.util.LoggerExtensionsKt;

import java.io.IOException;
import java.util.UUID;

public class MultiAcceptThread extends Thread {

  private final UUID currentUuid;

  private volatile BluetoothServerSocket mmServerSocket;

  private final AcceptThreadCallback callback;

  /**
   * Set by closeConnection from another thread and read in the accept loop; it is volatile, so
   * the loop sees the change.
   */
  private volatile boolean isExpected;

  public MultiAcceptThread(UUID uuid, AcceptThreadCallback callback) {
    LoggerExtensionsKt.debug(this, "MultiAcceptThread()", "uuid: " + uuid.toString());
    this.callback = callback;
    isExpected = false;
    currentUuid = uuid;
  }

  /**
   * Returns false when the adapter refuses to listen, whether by IOException or SecurityException;
   * mmServerSocket then keeps its earlier value.
   */
  public boolean init(final BluetoothAdapter mBluetoothAdapter) {
    boolean isSuccess = false;
    try {
      LoggerExtensionsKt.debug(this, "init",
            "APP_NAME: SmartApp, uuid: " + currentUuid);

      mmServerSocket =
            mBluetoothAdapter.listenUsingRfcommWithServiceRecord(
                  "SmartApp", currentUuid);

      isExpected = false;
      isSuccess = true;
    } catch (IOException e) {
      LoggerExtensionsKt.error(this, "init", e);
    } catch (SecurityException e) {
      LoggerExtensionsKt.error(this, "init", e);
    }

    LoggerExtensionsKt.info(this, "init", "success: " + isSuccess);

    return isSuccess;
  }

  @Override
  public void run() {
    LoggerExtensionsKt.debug(this, "run", "");

    if (callback == null) {
      LoggerExtensionsKt.warning(this, "run", "callback is null, cancelling run");
      return;
    }

    if (mmServerSocket == null) {
      LoggerExtensionsKt.warning(this, "run", "mmServerSocket is null, cancelling run");
      callback.onResult(BluetoothServerConnectionManager.MultiResult.KO, null);
      return;
    }

    // Each accepted socket is handed on and the loop continues, so several connections can be
    // accepted one after another.
    BluetoothSocket socket = null;

    // keep accepting connections until the connection is closed
    while (!isExpected) {
      try {
        LoggerExtensionsKt.debug(this, "run", "Accept BT: " + currentUuid);

        socket = mmServerSocket.accept();

        LoggerExtensionsKt.debug(this, "run", "Accepted: " + currentUuid);

        callback.onResult(BluetoothServerConnectionManager.MultiResult.OK, socket);
      } catch (IOException e) {
        LoggerExtensionsKt.error(this, "run", e);

        onCatch(e);
      } catch (NullPointerException e) {
        LoggerExtensionsKt.error(this, "run", e);

        onCatch(e);
      }
    }
  }

  /**
   * Failures after closeConnection are expected and are not passed on to the callback.
   */
  private void onCatch(final Exception e) {
    LoggerExtensionsKt.debug(this, "onCatch", "isExpected: " + isExpected);

    if (isExpected) {
      LoggerExtensionsKt.warning(this, "onCatch", "isExpected: true, cancel dispatch result");
      return;
    }

    callback.onResult(BluetoothServerConnectionManager.MultiResult.IOException, null);
  }

  public void closeConnection() {
    LoggerExtensionsKt.verbose(this, "closeConnection", "");

    // The flag is set before the socket is closed, so the exception raised by the interrupted
    // accept is treated as expected.
    isExpected = true;

    interrupt();

    try {
      if (mmServerSocket != null) {
        LoggerExtensionsKt.debug(this, "closeConnection", "closing serverSocket: " + currentUuid);

        mmServerSocket.close();
        mmServerSocket = null;

      }
    } catch (Exception e) {
      LoggerExtensionsKt.error(this, "closeConnection", e);
    }
  }

}
