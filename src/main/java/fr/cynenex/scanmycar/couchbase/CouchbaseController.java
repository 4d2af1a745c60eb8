/*
 * Persists UserVehicle records as Couchbase Lite documents keyed by their uuid property, and keeps
 * a single settings document holding the last consulted language. getInstance opens both databases
 * and then runs prepareData, so later calls see interrupted downloads already marked FAILED.
 * addUserVehicle is an upsert: it finds an existing document through getUserVehicle and overwrites
 * it. The state-changing methods rely on this after editing objects returned by
 * getAllUserVehicles. clearLanguageSelection compares the stored last language with the manager's
 * current one, updates each vehicle, then records the current language for the next comparison.
 */
package fr.cynenex.scanmycar.couchbase;

import android.content.Context;

import com.couchbase.lite.CouchbaseLite;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.DataSource;
import com.couchbase.lite.Database;
import com.couchbase.lite.DatabaseConfiguration;
import com.couchbase.lite.Dictionary;
import com.couchbase.lite.Expression;
import com.couchbase.lite.Meta;
import com.couchbase.lite.MutableDocument;
import com.couchbase.lite.QueryBuilder;
import com.couchbase.lite.Result;
import com.couchbase.lite.ResultSet;
import com.couchbase.lite.SelectResult;

import fr.cynenex.scanmycar.core.ScanMyCarManager;
import fr.cynenex.scanmycar.couchbase.exception.CouchbaseExceptionController;
import fr.cynenex.scanmycar.couchbase.exception.CouchbaseExceptionType;
import fr.cynenex.scanmycar.model.UserVehicle;
import fr.cynenex.scanmycar.plugin.Event;
import fr.cynenex.scanmycar.plugin.VehicleState;
import fr.cynenex.scanmycar.workers.DataEventVehicle;
import fr.cynenex.scanmycar.workers.DataWorkerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores user vehicles in one Couchbase Lite database and the last consulted language in a second
 * one. The instance is created once, lazily, under the class lock, so concurrent first calls share
 * one instance.
 */
public class CouchbaseController {
    /**
     * Besides naming the databases, these are the keys under which Couchbase Lite nests each
     * document's properties for SelectResult.all(). That is why the readers below fetch
     * dictionaries named SCANMY_CAR and SCANMY_CAR_INFOS.
     */
    private static final String DABASE_NAME = "SCANMY_CAR";
    private static final String DABASE_NAME_INFOS = "SCANMY_CAR_INFOS";
    /**
     * Serves as both property name and value, tagging the one settings document in the info
     * database so queries can find it.
     */
    private static final String GLOBAL_INFOS = "GLOBAL_INFOS";

    private static CouchbaseController instance;
    private Database database;
    private Database databaseInfos;

    /**
     * The null check runs on every call, even after the instance exists. Only the first call
     * initialises Couchbase Lite, which must happen before any Database is constructed, and then
     * opens the databases and resets stale vehicle states.
     */
    public static synchronized CouchbaseController getInstance(Context context) throws CouchbaseExceptionController {
        if (context == null) {
            throw new CouchbaseExceptionController(CouchbaseExceptionType.CONTEXT_MAY_NOT_BE_NULL);
        }

        if (instance == null) {
            CouchbaseLite.init(context);
            instance = new CouchbaseController();
            instance.init(context);
            // prepareData reads and writes through database, so it must follow init.
            instance.prepareData();
        }

        return instance;
    }

    /**
     * Both databases share one configuration and so one directory. A CouchbaseLiteException is
     * printed and not passed to the caller.
     */
    private void init(Context context) {
        DatabaseConfiguration config = new DatabaseConfiguration(context);
        try {
            database = new Database(DABASE_NAME, config);
            databaseInfos = new Database(DABASE_NAME_INFOS, config);
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only from the first getInstance call. Each vehicle still DOWNLOAD_IN_PROGRESS or
     * FAILED_INSUFFICIENT_SPACE becomes FAILED with isExtractedData false, and is saved back over
     * its document by uuid.
     */
    private void prepareData() {
        // reset failed vehicle
        List<UserVehicle> listVehicles = getAllUserVehicles();
        for (UserVehicle item : listVehicles) {
            if (item.state.equals(VehicleState.DOWNLOAD_IN_PROGRESS.name()) || item.state.equals(VehicleState.FAILED_INSUFFICIENT_SPACE.name())) {
                // the previous download of this vehicle did not complete
                item.state = VehicleState.FAILED.name();
                item.isExtractedData=false;
                addUserVehicle(item);
            }
        }
    }

    /**
     * Reconciles stored vehicles with a change of consultation language. Vehicles below
     * DataWorkerManager.USER_VEHICLE_VERSION are migrated, while current-version vehicles are
     * touched only when the last language differs from the current one. Example: with last fr and
     * current en, a READY vehicle in fr gets newLanguage en and a VEHICLE_UPDATE_DETECTED event,
     * while a vehicle already in en gets newLanguage unknown.
     */
    public void clearLanguageSelection() {
        List<UserVehicle> listVehicles = getAllUserVehicles();

        String currentLanguage = ScanMyCarManager.getInstance().getLanguageConsultation();
        // Empty when no language was ever recorded. On a first run this sends current-version
        // vehicles into the language-changed branch, unless the current language is also empty.
        String lastLanguage = getLastLanguage();
        for (UserVehicle item : listVehicles) {


            if (item.version<DataWorkerManager.USER_VEHICLE_VERSION){
                // vehicle saved with an older data version
                if (!lastLanguage.equals(currentLanguage) && !lastLanguage.isEmpty()) {
                    //reset data previously downloaded (reload complete data)
                    item.language = "";
                    item.isExtractedData = false;

                } else {
                    item.language = currentLanguage;
                }

                // version is saved unchanged, so the vehicle takes this branch again on later
                // calls until its version field is raised.
                addUserVehicle(item);
            }
            else if (!lastLanguage.equals(currentLanguage)) {
                // No switch is needed, so newLanguage gets the fixed value unknown instead of a
                // language.
                if (item.language.equals(currentLanguage)) {
                    item.newLanguage = "unknown";
                    addUserVehicle(item);

                } else {
                    if ((item.state.equals(VehicleState.READY.name()) || item.state.equals(VehicleState.UPDATE.name()))
                            && !item.language.equals(currentLanguage)) {
                        item.newLanguage = currentLanguage;
                        // notify that the vehicle needs an update
                        ScanMyCarManager.getInstance().handleEvent(Event.VEHICLE_UPDATE_DETECTED,
                                new DataEventVehicle(item.uuid));
                        addUserVehicle(item);
                    } else {
                        // Vehicles in any other state, such as FAILED, adopt the current language
                        // directly, with no event.
                        item.language = currentLanguage;
                        addUserVehicle(item);

                    }
                }
            }
        }

        // Written after the loop because every branch above compares against the previous value.
        // Recording it first would make lastLanguage equal currentLanguage and skip the change
        // handling.
        addLastLanguage(currentLanguage);
    }

    /**
     * Unlike prepareData, only FAILED_INSUFFICIENT_SPACE is changed to FAILED here, and vehicles
     * still DOWNLOAD_IN_PROGRESS are left alone.
     */
    public void closeConsultation() {
        List<UserVehicle> listVehicles = getAllUserVehicles();
        for (UserVehicle item : listVehicles) {
            if (item.state.equals(VehicleState.FAILED_INSUFFICIENT_SPACE.name())) {
                item.state = VehicleState.FAILED.name();
                addUserVehicle(item);
            }
        }
    }


    /**
     * If a document with this uuid exists, its mutable copy is edited so that save replaces it
     * under the same id; otherwise a new document with a generated id is created. Every listed
     * field is overwritten from the argument, so callers pass a complete object, as the methods
     * above do with objects read from getAllUserVehicles.
     */
    public void addUserVehicle(UserVehicle userVehicle) {
        UserVehicle item = getUserVehicle(userVehicle.uuid);
        MutableDocument document = new MutableDocument();
        if (item != null) {
            document = database.getDocument(item.documentId).toMutable();
        }

        document.setString("uuid", userVehicle.uuid);
        document.setString("idModel", userVehicle.idModel);
        document.setString("idEdition", userVehicle.idEdition);
        document.setString("direction", userVehicle.direction);
        document.setString("lcdvBase", userVehicle.lcdvBase);
        document.setString("attributes", userVehicle.attributes);
        document.setString("pathToConfiguration", userVehicle.pathToConfiguration);
        document.setDate("date", userVehicle.date);
        document.setString("location", userVehicle.location);
        document.setString("destination", userVehicle.destination);
        document.setString("image", userVehicle.image);
        document.setString("language", userVehicle.language);
        document.setString("newLanguage", userVehicle.newLanguage);

        document.setString("state", userVehicle.state);
        document.setBoolean("isExtractedData", userVehicle.isExtractedData);
        document.setInt("version", userVehicle.version);

        try {
            database.save(document);
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the last matching document when several share the uuid, or null when none matches or
     * the query throws. documentId comes from Meta.id under the key id, and addUserVehicle uses it
     * to reopen the document.
     */
    public UserVehicle getUserVehicle(String uuid) {
        Expression exp = Expression.property("uuid").equalTo(Expression.string(uuid));
        UserVehicle item = null;
        try {
            ResultSet result = QueryBuilder
                    .select(SelectResult.all(), SelectResult.expression(Meta.id))
                    .from(DataSource.database(database))
                    .where(exp)
                    .execute();
            for (Result res : result.allResults()) {
                item = new UserVehicle();
                Dictionary dico = res.getDictionary("SCANMY_CAR");
                item.uuid = dico.getString("uuid");
                item.idModel = dico.getString("idModel");
                item.idEdition = dico.getString("idEdition");
                item.direction = dico.getString("direction");
                item.lcdvBase = dico.getString("lcdvBase");
                item.attributes = dico.getString("attributes");
                item.pathToConfiguration = dico.getString("pathToConfiguration");
                item.date = dico.getDate("date");
                item.location = dico.getString("location");
                item.destination = dico.getString("destination");
                item.image = dico.getString("image");
                item.language = dico.getString("language");
                item.newLanguage = dico.getString("newLanguage");
                item.state = dico.getString("state");
                item.isExtractedData = dico.getBoolean("isExtractedData");
                item.version = dico.getInt("version");

                item.documentId = res.getString("id");
            }
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * Same field mapping as getUserVehicle, without a filter. Yields an empty list when there are
     * no vehicles or the query throws.
     */
    public List<UserVehicle> getAllUserVehicles() {
        List<UserVehicle> lst = new ArrayList<>();
        UserVehicle item;
        try {
            ResultSet result = QueryBuilder
                    .select(SelectResult.all(), SelectResult.expression(Meta.id))
                    .from(DataSource.database(database))
                    .execute();
            for (Result res : result.allResults()) {
                item = new UserVehicle();
                Dictionary dico = res.getDictionary("SCANMY_CAR");
                item.uuid = dico.getString("uuid");
                item.idModel = dico.getString("idModel");
                item.idEdition = dico.getString("idEdition");
                item.direction = dico.getString("direction");
                item.lcdvBase = dico.getString("lcdvBase");
                item.attributes = dico.getString("attributes");
                item.pathToConfiguration = dico.getString("pathToConfiguration");
                item.date = dico.getDate("date");
                item.location = dico.getString("location");
                item.destination = dico.getString("destination");
                item.image = dico.getString("image");
                item.language = dico.getString("language");
                item.newLanguage = dico.getString("newLanguage");
                item.state = dico.getString("state");
                item.isExtractedData = dico.getBoolean("isExtractedData");
                item.version = dico.getInt("version");
                item.documentId = res.getString("id");
                lst.add(item);
            }
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
        return lst;
    }

    /**
     * The argument is compared with the uuid property, and every matching document is purged,
     * which removes it locally without leaving a deletion record. Unlike the other methods, a
     * CouchbaseLiteException reaches the caller.
     */
    public void removeUserVehicle(String directory) throws CouchbaseLiteException {
        Expression exp = Expression.property("uuid").equalTo(Expression.string(directory));
        String documentId;
        ResultSet result = QueryBuilder
                .select(SelectResult.expression(Meta.id))
                .from(DataSource.database(database))
                .where(exp)
                .execute();
        for (Result res : result.allResults()) {
            documentId = res.getString("id");
            database.purge(database.getDocument(documentId));
        }
    }

    /**
     * An existing settings document is reopened (the last match if several exist); otherwise a new
     * one is made. If the lookup throws, a new document is saved instead.
     */
    private void addLastLanguage(String language) {
        MutableDocument document = new MutableDocument();
        Expression exp = Expression.property(GLOBAL_INFOS).equalTo(Expression.string(GLOBAL_INFOS));
        try {
            ResultSet result = QueryBuilder
                    .select(SelectResult.all(), SelectResult.expression(Meta.id))
                    .from(DataSource.database(databaseInfos))
                    .where(exp)
                    .execute();
            for (Result res : result.allResults()) {
                String documentId = res.getString("id");
                document = databaseInfos.getDocument(documentId).toMutable();
            }
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }

        // The marker is rewritten so that a newly created document matches the lookup next time.
        document.setString(GLOBAL_INFOS, GLOBAL_INFOS);
        document.setString("lastLanguage", language);

        try {
            databaseInfos.save(document);
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty string when no settings document exists or the query throws.
     */
    private String getLastLanguage() {
        String lastLanguage = "";
        Expression exp = Expression.property(GLOBAL_INFOS).equalTo(Expression.string(GLOBAL_INFOS));

        try {
            ResultSet result = QueryBuilder
                    .select(SelectResult.all(), SelectResult.expression(Meta.id))
                    .from(DataSource.database(databaseInfos))
                    .where(exp)
                    .execute();
            for (Result res : result.allResults()) {
                Dictionary dico = res.getDictionary("SCANMY_CAR_INFOS");
                lastLanguage = dico.getString("lastLanguage");
            }
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }

        return lastLanguage;
    }
}
