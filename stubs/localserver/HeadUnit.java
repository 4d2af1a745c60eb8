/*
 * Plain stand-in for a car's head unit on the smart-apps Bluetooth link (a device, not rebuilt
 * here). Once connected to the app's RFCOMM server socket (the host connects its streams), it
 * speaks the smart-apps messages the app's parsers read (SmartAppProtocolMessage, encrypted with
 * the keys both ends derive from the VIN): it asks for authentication with a challenge (service
 * active); on the app's answer (its VIN and the signed challenge) it sends its recorded trips one
 * at a time, each after the app acknowledged the one before, and answers an activation request
 * with its trip count. Its trips are those of trips.json for the VIN (as Trips makes them, the last
 * ending at the car's mileage), each carrying the car's fuel level and autonomy at its end, and
 * the alerts lit at its end (headunit.json: each alert's code and the trips it is lit on, one bit
 * of the indicators each). disconnect() ends the link as the car does when it stops.
 * What the app sent is kept in order in received().
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.TripMessage;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.ActivationAcknowledgmentMessage;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.AuthenticationRequestMessage;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.AuthenticationResponseMessage;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.ClearProtocolMessage;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.SmartAppProtocolMessage;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.encryption.EncryptionManager;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.payload.PayloadActivationAcknowledgementMessage;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.payload.PayloadAuthenticationRequestMessage;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.payload.PayloadMessage;
import com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.payload.PayloadTripDataMessage;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

public final class HeadUnit implements Runnable {

    private final String vin;
    private final List<JsonObject> trips;
    /** the alerts of headunit.json for the car's model, each with the trips it is lit on */
    private final JsonArray alerts;
    private final DataInputStream fromApp;
    private final OutputStream toApp;
    private final byte[] challenge = new byte[32];
    private final List<String> received = new CopyOnWriteArrayList<>();
    private short sequence;
    private int sent;
    private Thread running;

    public HeadUnit(String vin, long mileage, InputStream fromApp, OutputStream toApp) {
        this.vin = vin;
        this.trips = Trips.record(vin, mileage, LocalDate.now(), ZoneId.systemDefault());
        // the car sends its oldest trip first
        java.util.Collections.reverse(trips);
        JsonObject lit = BackOffice.data("headunit.json").getAsJsonObject();
        String model = BackOffice.vinKey(lit.keySet(), vin);
        this.alerts = model == null ? new JsonArray() : lit.getAsJsonObject(model).getAsJsonArray("alerts");
        this.fromApp = new DataInputStream(fromApp);
        this.toApp = toApp;
    }

    /** The car's side runs on its own thread as long as the link is open. */
    public void start() {
        Thread thread = new Thread(this, "head unit " + vin);
        thread.setDaemon(true);
        running = thread;
        thread.start();
    }

    /** What the app sent, in order: "authentication VIN", "trip ack N", "activation". */
    public List<String> received() {
        return received;
    }

    @Override
    public void run() {
        try {
            EncryptionManager.getInstance().generateKeys(vin.getBytes());
            new SecureRandom().nextBytes(challenge);
            AuthenticationRequestMessage request = new AuthenticationRequestMessage();
            request.setChallenge(challenge);
            request.setBtelType((short) 1);
            request.setServiceStatus((short) 1);
            send(3, new PayloadAuthenticationRequestMessage(request));
            while (true) {
                byte[] header = new byte[4];
                fromApp.readFully(header);
                byte[] message = Arrays.copyOf(header, 4 + ByteBuffer.wrap(header, 2, 2).getShort() + 1);
                fromApp.readFully(message, 4, message.length - 4);
                ClearProtocolMessage clear = SmartAppProtocolMessage.decode(message, message.length).getClearMessage();
                switch (clear.getMessageID()) {
                    case 4:
                        AuthenticationResponseMessage answer =
                                (AuthenticationResponseMessage) clear.getPayload().getEncapsulatedMessage();
                        // the payload's decoder gives the challenge back from its signature
                        boolean signed = Arrays.equals(challenge, answer.getSignedChallenge());
                        received.add("authentication " + new String(answer.getVin()).trim() + (signed ? "" : " unsigned"));
                        if (signed && vin.equals(new String(answer.getVin()).trim())) {
                            sendNextTrip();
                        }
                        break;
                    case 6:
                        received.add("trip ack " + sent);
                        sendNextTrip();
                        break;
                    case 1:
                        received.add("activation");
                        ActivationAcknowledgmentMessage ack = new ActivationAcknowledgmentMessage();
                        ack.setServiceActive(true);
                        ack.setTripCount((short) trips.size());
                        sequence = clear.getSequence();
                        send(2, new PayloadActivationAcknowledgementMessage(ack));
                        break;
                    default:
                        received.add("message " + clear.getMessageID());
                }
            }
        } catch (Exception e) {
            received.add("closed: " + e);
        }
    }

    private void sendNextTrip() throws IOException {
        if (sent == trips.size()) {
            return;
        }
        JsonObject trip = trips.get(sent++);
        TripMessage message = new TripMessage();
        message.setUnsignedTripNumber(sent);
        message.setStartDateTime(localSeconds(trip.get("start_timestamp").getAsLong()));
        message.setEndDateTime(localSeconds(trip.get("end_timestamp").getAsLong()));
        message.setUnsignedStartMileage(Math.round(trip.get("start_mileage").getAsFloat() * 10));
        message.setUnsignedEndMileage(Math.round(trip.get("end_mileage").getAsFloat() * 10));
        message.setStartPositionLatitude(coordinate(trip, "start_latitude"));
        message.setStartPositionLongitude(coordinate(trip, "start_longitude"));
        message.setEndPositionLatitude(coordinate(trip, "end_latitude"));
        message.setEndPositionLongitude(coordinate(trip, "end_longitude"));
        message.setDestinationPositionLatitude(-1);
        message.setDestinationPositionLongitude(-1);
        message.setTripFuelConsumption(Math.round(trip.get("consumption").getAsFloat() * 1_000_000));
        message.setUnsignedDistanceToNextMaintenance(-1);
        message.setUnsignedDaysUntilNextMaintenance((short) -1);
        message.setMaintenancePassed(TripMessage.MAINTENANCE_NO_DATA);
        message.setUnsignedFuelLevel(trip.get("fuel_level").getAsByte());
        message.setUnsignedFuelAutonomy(trip.get("fuel_autonomy").getAsShort());
        message.setUnsignedOtherEnergyAutonomy((short) -1);
        message.setMiscIndicatorsAndAlerts(indicators(sent));
        send(5, new PayloadTripDataMessage(message));
    }

    /** The head unit's clock is local time: the app takes the zone's offset off again. */
    private static long localSeconds(long epochSeconds) {
        return epochSeconds + TimeZone.getDefault().getOffset(epochSeconds * 1000) / 1000;
    }

    private static int coordinate(JsonObject trip, String name) {
        return Math.round(trip.get(name).getAsFloat() * 100_000);
    }

    private void send(int id, PayloadMessage payload) throws IOException {
        ClearProtocolMessage clear = new ClearProtocolMessage();
        clear.setMessageID((short) id);
        clear.setSequence(id == 2 ? sequence : ++sequence);
        clear.setPayload(payload);
        SmartAppProtocolMessage message = new SmartAppProtocolMessage();
        message.setClearMessage(clear);
        toApp.write(message.encode());
        toApp.flush();
    }

    /** The car's alert indicators at the end of its trip n (1 the oldest): bit j of byte i is code i*8+j. */
    private byte[] indicators(int trip) {
        byte[] indicators = new byte[32];
        for (JsonElement element : alerts) {
            JsonObject alert = element.getAsJsonObject();
            if (alert.get("from_trip").getAsInt() <= trip
                    && (!alert.has("until_trip") || trip <= alert.get("until_trip").getAsInt())) {
                int code = alert.get("code").getAsInt();
                indicators[code / 8] |= (byte) (1 << (code % 8));
            }
        }
        return indicators;
    }

    /** The car stops: its side of the link ends (its thread stops), and the app's reads break as on a lost link. */
    public void disconnect() throws IOException, InterruptedException {
        running.interrupt();
        running.join();
    }
}
