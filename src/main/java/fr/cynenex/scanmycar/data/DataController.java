/*
 * Holds the vehicle catalogue and two LcdvRule sets read from JSON with Jackson, plus an in-memory
 * map of user vehicles by uuid. Each load call replaces its field outright, and only after parsing
 * succeeds, so a failed load keeps the previous data. Catalogue queries resolve a vehicle, then an
 * edition, then pick a direction block: DAG gives left, DAD gives right, and anything else, null
 * included, gives the default. Each query then reads one value from that block. getInstance lazily
 * creates one shared instance, though the public constructor also allows separate ones.
 */
package fr.cynenex.scanmycar.data;

import com.fasterxml.jackson.databind.ObjectMapper;

import fr.cynenex.scanmycar.model.DataEditionDirection;
import fr.cynenex.scanmycar.model.Edition;
import fr.cynenex.scanmycar.model.UserVehicle;
import fr.cynenex.scanmycar.model.UserVehicleRepository;
import fr.cynenex.scanmycar.model.Vehicle;
import fr.cynenex.scanmycar.model.VehicleRepository;
import fr.cynenex.scanmycar.model.lcdvrule.LcdvRule;
import fr.cynenex.scanmycar.plugin.VehicleDirection;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DataController {


    private static DataController instance;

    private VehicleRepository repository;
    private LcdvRule lcdvRule;
    private LcdvRule lcdvPersonalizeRule;
    private UserVehicleRepository userVehicleRepository;

    public DataController() {
        repository = new VehicleRepository();
        lcdvRule = new LcdvRule();
        lcdvPersonalizeRule = new LcdvRule();
        userVehicleRepository = new UserVehicleRepository();
    }

    public static DataController getInstance() {
        if (instance == null) {
            instance = new DataController();
        }
        return instance;
    }


    public void loadRepository(File input) throws IOException {
        ObjectMapper objectMapper = new ObjectMapper();
        repository = objectMapper.readValue(input, VehicleRepository.class);
    }

    public void loadRepository(InputStream input) throws IOException {
        ObjectMapper objectMapper = new ObjectMapper();
        repository = objectMapper.readValue(input, VehicleRepository.class);
    }

    /**
     * Standard and personalised LCDV rules are kept apart, and each loader overwrites only its own
     * field.
     */
    public void loadLcdvRules(File input) throws IOException {
        ObjectMapper objectMapper = new ObjectMapper();
        lcdvRule = objectMapper.readValue(input, LcdvRule.class);
    }
    public void loadLcdvPersonalizeRules(File input) throws IOException {
        ObjectMapper objectMapper = new ObjectMapper();
        lcdvPersonalizeRule = objectMapper.readValue(input, LcdvRule.class);
    }

    public void loadLcdvRules(InputStream input) throws IOException {
        ObjectMapper objectMapper = new ObjectMapper();
        lcdvRule = objectMapper.readValue(input, LcdvRule.class);
    }
    public void loadLcdvPersonalizeRules(InputStream input) throws IOException {
        ObjectMapper objectMapper = new ObjectMapper();
        lcdvPersonalizeRule = objectMapper.readValue(input, LcdvRule.class);
    }

    public VehicleRepository getRepository() {
        return repository;
    }


    /**
     * Replaces the whole map. When the list holds two entries with the same uuid, the later one
     * wins.
     */
    public void addAllUserVehicles(List<UserVehicle> list) {
        userVehicleRepository.mapUserVehicles.clear();
        for (UserVehicle item : list) {
            userVehicleRepository.mapUserVehicles.put(item.uuid, item);
        }
    }

    /**
     * Matches case-insensitively against either idModelBO or id and returns the first catalogue
     * entry that fits. Returns null when the catalogue has no vehicle list or nothing matches.
     * Example: ABC1 finds an entry whose id is abc1.
     */
    public Vehicle getVehicle(String idVehicle) {
        if (repository.vehicles != null) {
            for (Vehicle item :repository.vehicles  ) {
                if (item.idModelBO.toLowerCase().equals(idVehicle.toLowerCase()) || item.id.toLowerCase().equals(idVehicle.toLowerCase())) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Null when the vehicle is unknown; otherwise the Vehicle does the lookup by edition id.
     */
    public Edition getEdition(String idVehicle, String idEdtion) {
        Vehicle vehicle = getVehicle(idVehicle);
        if (vehicle != null) {
            return vehicle.getEditionByIdEdition(idEdtion);
        }
        return null;
    }

    /**
     * Returns src of the chosen direction block, or null for an unknown vehicle or edition.
     */
    public String getUrlVehicle(String idVehicle, String idEdtion, VehicleDirection direction) {
        Edition edition = getEdition(idVehicle, idEdtion);
        if (edition != null) {
            DataEditionDirection data = edition.dataEdition.defaultData;
            if (direction == VehicleDirection.DAG) {
                data = edition.dataEdition.leftData;
            } else if (direction == VehicleDirection.DAD) {
                data = edition.dataEdition.rightData;
            }
            return data.src;
        }
        return null;
    }

    /**
     * Same direction choice as getUrlVehicle, returning the configuration's zipFile.
     */
    public String getUrlConfigurationVehicle(String idVehicle, String idEdtion, VehicleDirection direction) {
        Edition edition = getEdition(idVehicle, idEdtion);
        if (edition != null) {
            DataEditionDirection data = edition.dataEdition.defaultData;
            if (direction == VehicleDirection.DAG) {
                data = edition.dataEdition.leftData;
            } else if (direction == VehicleDirection.DAD) {
                data = edition.dataEdition.rightData;
            }
            return data.configuration.zipFile;
        }
        return null;
    }

    /**
     * True only when the catalogue date, parsed as yyyy-MM-dd HH:mm:ss in the default time zone,
     * is strictly after dateUser, so equal times give false. An unknown edition, an unparsable
     * date or any other exception is printed and also yields false, so false does not tell "no
     * update" apart from an error.
     */
    public boolean checkUpdateVehicle(String idVehicle, String idEdtion, VehicleDirection direction, Date dateUser) {

        Edition edition = getEdition(idVehicle, idEdtion);
        try {
            DataEditionDirection data = edition.dataEdition.defaultData;
            if (direction == VehicleDirection.DAG) {
                data = edition.dataEdition.leftData;
            } else if (direction == VehicleDirection.DAD) {
                data = edition.dataEdition.rightData;
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            //convert String to Date
            Date dateServer = sdf.parse(data.date);

            return dateServer.after(dateUser);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the raw date text of the chosen block, the same text checkUpdateVehicle parses.
     */
    public String getDateVehicle(String idVehicle, String idEdtion, VehicleDirection direction) {

        Edition edition = getEdition(idVehicle, idEdtion);
        if (edition != null) {
            DataEditionDirection data = edition.dataEdition.defaultData;
            if (direction == VehicleDirection.DAG) {
                data = edition.dataEdition.leftData;
            } else if (direction == VehicleDirection.DAD) {
                data = edition.dataEdition.rightData;
            }
            return data.date;
        }
        return null;
    }

    public LcdvRule getLcdvRule() {
        return lcdvRule;
    }
    public LcdvRule getLcdvPersonalizeRule() {
        return lcdvPersonalizeRule;
    }

    /**
     * Adds the core size, the language size and one image size (imagesx2 when hdpi, else
     * imagesx1), each parsed from a string as a float. The sum is formatted in the default locale
     * with at most one fraction digit. Example: 1.5 + 2 + 3 gives 6.5, shown as 6,5 in a French
     * locale. A non-numeric size throws NumberFormatException.
     */
    public String getVehicleSize(String idVehicle, String idEdtion, VehicleDirection direction, boolean hdpi) {
        Edition edition = getEdition(idVehicle, idEdtion);
        if (edition != null) {
            DataEditionDirection data = edition.dataEdition.defaultData;
            if (direction == VehicleDirection.DAG) {
                data = edition.dataEdition.leftData;
            } else if (direction == VehicleDirection.DAD) {
                data = edition.dataEdition.rightData;
            }
            float fSize = 0;
            fSize += Float.parseFloat(data.sizeOfFiles.core);
            fSize += Float.parseFloat(data.sizeOfFiles.language);
            if (hdpi) {
                fSize += Float.parseFloat(data.sizeOfFiles.imagesx2);
            } else {
                fSize += Float.parseFloat(data.sizeOfFiles.imagesx1);
            }
            NumberFormat nf = NumberFormat.getNumberInstance();
            nf.setMaximumFractionDigits(1);
            return nf.format(fSize);
        }
        return null;
    }

    /**
     * Formats only the language size, with the same locale and one-digit rule as getVehicleSize.
     */
    public String getVehicleLanguageSize(String idVehicle, String idEdtion, VehicleDirection direction) {
        Edition edition = getEdition(idVehicle, idEdtion);
        if (edition != null) {
            DataEditionDirection data = edition.dataEdition.defaultData;
            if (direction == VehicleDirection.DAG) {
                data = edition.dataEdition.leftData;
            } else if (direction == VehicleDirection.DAD) {
                data = edition.dataEdition.rightData;
            }
            float fSize = 0;
            fSize += Float.parseFloat(data.sizeOfFiles.language);
            NumberFormat nf = NumberFormat.getNumberInstance();
            nf.setMaximumFractionDigits(1);
            return nf.format(fSize);
        }
        return null;
    }

    /**
     * Returns the block's own languages list rather than a copy, so changes made by the caller
     * reach the loaded catalogue. An unknown vehicle or edition gives a new empty list.
     */
    public List<String> getAvailableLanguages(String idVehicle, String idEdtion, VehicleDirection direction) {
        List<String> result = new ArrayList<>();
        Edition edition = getEdition(idVehicle, idEdtion);
        if (edition != null) {
            DataEditionDirection data = edition.dataEdition.defaultData;
            if (direction == VehicleDirection.DAG) {
                data = edition.dataEdition.leftData;
            } else if (direction == VehicleDirection.DAD) {
                data = edition.dataEdition.rightData;
            }
            result = data.languages;
        }
        return result;
    }


}
