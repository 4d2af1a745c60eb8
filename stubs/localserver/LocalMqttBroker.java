/*
 * Part of the stand-in for the remote-command server (see RemoteCommands), which commands the cars
 * and is not rebuilt here: the MQTT broker the app's remote commands go through.
 */
package localserver;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

/**
 * An MQTT 3.1.1 broker on localhost for one client at QoS 0 (the QoS the remote commands use): it
 * keeps what the client publishes and the topics it subscribes to, and hands each message
 * published to its listener, if any (the stand-in's car).
 */
public final class LocalMqttBroker implements Closeable {

    public final ConcurrentLinkedQueue<String[]> published = new ConcurrentLinkedQueue<>();
    public final List<String> subscriptions = new CopyOnWriteArrayList<>();
    /** topic, payload of each message the client publishes */
    volatile BiConsumer<String, String> listener;
    private final ServerSocket serverSocket;
    private volatile OutputStream client;

    public LocalMqttBroker(int port) throws IOException {
        serverSocket = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "local-mqtt-broker");
        thread.setDaemon(true);
        thread.start();
    }

    private void serve() {
        try {
            while (true) {
                Socket socket = serverSocket.accept();
                client = socket.getOutputStream();
                DataInputStream in = new DataInputStream(socket.getInputStream());
                try {
                    while (true) {
                        int header = in.readUnsignedByte();
                        int length = 0;
                        for (int shift = 0, b = 0x80; (b & 0x80) != 0; shift += 7) {
                            b = in.readUnsignedByte();
                            length |= (b & 0x7f) << shift;
                        }
                        byte[] body = new byte[length];
                        in.readFully(body);
                        handle(header >> 4, body);
                    }
                } catch (IOException closed) {
                    socket.close();
                }
            }
        } catch (IOException stopped) {
            // closed by close()
        }
    }

    private void handle(int type, byte[] body) throws IOException {
        if (type == 1) {
            write(0x20, new byte[]{0, 0});
        } else if (type == 3) {
            int length = ((body[0] & 0xff) << 8) | (body[1] & 0xff);
            String[] message = {new String(body, 2, length, StandardCharsets.UTF_8),
                    new String(body, 2 + length, body.length - 2 - length, StandardCharsets.UTF_8)};
            published.add(message);
            if (listener != null) {
                listener.accept(message[0], message[1]);
            }
        } else if (type == 8) {
            int count = 0;
            for (int i = 2; i < body.length; count++) {
                int length = ((body[i] & 0xff) << 8) | (body[i + 1] & 0xff);
                subscriptions.add(new String(body, i + 2, length, StandardCharsets.UTF_8));
                i += 3 + length;
            }
            byte[] ack = new byte[2 + count];
            ack[0] = body[0];
            ack[1] = body[1];
            write(0x90, ack);
        } else if (type == 10) {
            write(0xB0, new byte[]{body[0], body[1]});
        } else if (type == 12) {
            write(0xD0, new byte[0]);
        }
    }

    /** Sends a message to the client as the car's server would. */
    public void publish(String topic, String payload) throws IOException {
        byte[] name = topic.getBytes(StandardCharsets.UTF_8);
        byte[] data = payload.getBytes(StandardCharsets.UTF_8);
        byte[] body = new byte[2 + name.length + data.length];
        body[0] = (byte) (name.length >> 8);
        body[1] = (byte) name.length;
        System.arraycopy(name, 0, body, 2, name.length);
        System.arraycopy(data, 0, body, 2 + name.length, data.length);
        write(0x30, body);
    }

    private synchronized void write(int header, byte[] body) throws IOException {
        OutputStream out = client;
        out.write(header);
        int length = body.length;
        do {
            int b = length & 0x7f;
            length >>= 7;
            out.write(length > 0 ? b | 0x80 : b);
        } while (length > 0);
        out.write(body);
        out.flush();
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
        OutputStream out = client;
        if (out != null) {
            out.close();
        }
    }
}
