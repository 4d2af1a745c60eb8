package localserver;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/** The back office's dealer rules: the dealers of the country asked, nearest first. */
public class DealersTest {

    @Test
    public void dealersOfTheCountryAskedComeNearestFirstWithTheirDistance() {
        List<JsonObject> brussels = Dealers.around(50.8467, 4.3525, "BE");
        assertEquals(List.of("0000402", "0000401", "0000403"),
                brussels.stream().map(d -> d.get("site_geo").getAsString()).collect(Collectors.toList()));
        assertEquals(1.52, brussels.get(0).get("distance").getAsDouble(), 0.005);
        assertEquals(41.59, brussels.get(2).get("distance").getAsDouble(), 0.005);
        // From the same position, France's dealers only: the nearest is in Paris, 264 km away.
        List<JsonObject> france = Dealers.around(50.8467, 4.3525, "FR");
        assertEquals(3, france.size());
        assertEquals("0000301", france.get(0).get("site_geo").getAsString());
        assertEquals(263.67, france.get(0).get("distance").getAsDouble(), 0.005);
    }

    @Test
    public void freeSlotsAreTheOpeningHoursOfOpenDaysLessThoseBooked() {
        // Garage Louise: Monday to Friday, 08:00-12:00 and 13:00-17:00, slots of an hour.
        JsonObject louise = Dealers.dealer("0000402");
        Map<String, List<String>> free = Dealers.freeSlots(louise, LocalDate.parse("2027-01-08"), LocalDate.parse("2027-01-11"),
                Set.of("2027-01-08 09:00", "2027-01-11 16:00"));
        // Friday and Monday; the week-end is closed.
        assertEquals(List.of("2027-01-08", "2027-01-11"), List.copyOf(free.keySet()));
        assertEquals(List.of("08:00", "10:00", "11:00", "13:00", "14:00", "15:00", "16:00"), free.get("2027-01-08"));
        assertEquals(List.of("08:00", "09:00", "10:00", "11:00", "13:00", "14:00", "15:00"), free.get("2027-01-11"));
    }
}
