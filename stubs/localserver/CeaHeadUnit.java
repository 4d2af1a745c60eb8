/*
 * Plain stand-in for a navigation car's head unit on the car-easy-apps (CEA) Bluetooth link (a
 * device, not rebuilt here). Once connected to the app's RFCOMM server socket (the host connects
 * its streams), it speaks the link as the app's kernel writes and reads it: frames of a start
 * byte 0xA5, a two-byte length, a JSON session message and an XOR checksum; each request is
 * answered under its id with a REPLY. It gives the app a channel on its first message, opens a
 * session on a token the back office issued for its UIN (Infotainment), answers the values it
 * holds (supported versions, its car data, VIN, privacy) and keeps each value it is set, among
 * them a destination sent to its navigation; a value it does not hold is answered 404.
 * What the app sent is kept in order in received().
 */
package localserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CeaHeadUnit implements Runnable {

    private static final String NO_SESSION = "00000000-0000-0000-0000-000000000000";

    private final String vin;
    private final InputStream fromApp;
    private final OutputStream toApp;
    private final Map<String, Object> values = new HashMap<>();
    private final List<String> received = new CopyOnWriteArrayList<>();
    private String sessionKey = NO_SESSION;

    public CeaHeadUnit(String vin, InputStream fromApp, OutputStream toApp) {
        this.vin = vin;
        this.fromApp = fromApp;
        this.toApp = toApp;
        values.put("CEA.Protocol.SupportedVersions", new JSONArray().put("1.0"));
        // its car data: the UIN, as the JSON of a Base64 "CarData" the back office reads for a token
        values.put("CEA.VehicleData.Configuration.UIN", new JSONObject(Map.of("CarData", Base64.getEncoder()
                .encodeToString(new JSONObject(Map.of("uin", uin(vin))).toString().getBytes(StandardCharsets.UTF_8)))).toString());
        values.put("CEA.Configuration.VIN", vin);
        // 2: the driver shares the car's position (no privacy)
        values.put("CEA.Configuration.Privacy", 2);
    }

    /** The head unit's identifier: the VIN's serial part after the maker's prefix. */
    public static String uin(String vin) {
        return "HU" + vin.substring(vin.length() - 8);
    }

    public void start() {
        Thread thread = new Thread(this, "CEA head unit " + vin);
        thread.setDaemon(true);
        thread.start();
    }

    /** What the app sent, in order: "get KEY", "set KEY VALUE", "session.open", ... */
    public List<String> received() {
        return received;
    }

    @Override
    public void run() {
        try {
            while (true) {
                int start = next();
                if (start != 0xA5) {
                    received.add("frame " + Integer.toHexString(start));
                    continue;
                }
                byte[] body = new byte[next() << 8 | next()];
                for (int i = 0; i < body.length; i++) {
                    body[i] = (byte) next();
                }
                next();
                answer(new JSONObject(new String(body, StandardCharsets.UTF_8)));
            }
        } catch (Exception e) {
            received.add("closed: " + e);
        }
    }

    /**
     * The app's next byte. The app writes from short-lived threads: a pipe whose last writer has
     * ended reports it until the next one writes, which is waited for.
     */
    private int next() throws IOException, InterruptedException {
        while (true) {
            try {
                int b = fromApp.read();
                if (b < 0) {
                    throw new IOException("link closed");
                }
                return b;
            } catch (IOException e) {
                if (!"Write end dead".equals(e.getMessage()) && !"Pipe broken".equals(e.getMessage())) {
                    throw e;
                }
                Thread.sleep(20);
            }
        }
    }

    private void answer(JSONObject request) throws Exception {
        JSONObject reply = new JSONObject();
        reply.put("id", request.getString("id"));
        reply.put("ver", request.getString("ver"));
        String app = request.getString("srcid");
        String unit = request.getString("dstid");
        if (unit.endsWith(":0")) {
            // the app's first message: it is given channel 1 on both ends
            unit = unit.substring(0, unit.length() - 1) + "1";
        }
        reply.put("srcid", unit);
        reply.put("dstid", app);
        JSONObject payload = new JSONObject();
        payload.put("type", "REPLY");
        JSONObject asked = request.optJSONObject("payload");
        JSONArray query = asked == null ? new JSONArray() : asked.optJSONArray("query");
        JSONArray result = new JSONArray();
        int status = 200;
        if ("session.open".equals(request.optString("sessioncmd"))) {
            // the token of its permission list must be the back office's, for this head unit
            JSONObject permission = query.getJSONObject(0).getJSONObject("CEA.Permission.List");
            String token = permission.getString("token");
            // the app's smart-apps service names the signature token_signature, its navigation tokenSignature
            String signature = permission.optString("token_signature", permission.optString("tokenSignature"));
            boolean granted = Infotainment.signature(token).equals(signature)
                    && uin(vin).equals(new JSONObject(new String(Base64.getDecoder().decode(token), StandardCharsets.UTF_8)).getString("uin"));
            received.add("session.open" + (granted ? "" : " refused"));
            if (granted) {
                sessionKey = UUID.randomUUID().toString().toUpperCase(Locale.ROOT);
                reply.put("sessioncmd", "Opened");
            } else {
                status = 401;
            }
        } else {
            String type = asked == null ? "" : asked.optString("type");
            for (int i = 0; query != null && i < query.length(); i++) {
                JSONObject item = query.getJSONObject(i);
                for (java.util.Iterator<String> keys = item.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    if ("SET".equals(type)) {
                        received.add("set " + key + " " + item.get(key));
                        values.put(key, item.get(key));
                        result.put(new JSONObject().put(key, item.get(key)));
                    } else {
                        received.add(type.toLowerCase(Locale.ROOT) + " " + key);
                        if (values.containsKey(key)) {
                            result.put(new JSONObject().put(key, values.get(key)));
                        } else {
                            status = 404;
                        }
                    }
                }
            }
        }
        reply.put("sessionKey", sessionKey);
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        time.setTimeZone(TimeZone.getTimeZone("UTC"));
        reply.put("timestamp", time.format(new Date()));
        payload.put("status", status);
        payload.put("result", result);
        reply.put("payload", payload);
        send(reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void send(byte[] body) throws IOException {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0xA5);
        frame.write(body.length >> 8);
        frame.write(body.length & 0xFF);
        frame.write(body);
        byte checksum = 0;
        for (byte b : body) {
            checksum ^= b;
        }
        frame.write(checksum);
        synchronized (toApp) {
            toApp.write(frame.toByteArray());
            toApp.flush();
        }
    }
}
