/*
 * Wraps one Couchbase Lite database as a process-wide singleton that stores per-vehicle topic
 * documents, which can be listed, full-text searched and purged by vehicle id. Documents are saved
 * one at a time. A named full-text index over title and textContent must exist before searching,
 * and that index is shared by every vehicle. Database and JSON errors are printed and swallowed,
 * so each method returns normally with whatever it has gathered.
 */
package fr.cynenex.plugin.couchbase;

import android.content.Context;

import com.couchbase.lite.CouchbaseLite;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.DataSource;
import com.couchbase.lite.Database;
import com.couchbase.lite.DatabaseConfiguration;
import com.couchbase.lite.Dictionary;
import com.couchbase.lite.Expression;
import com.couchbase.lite.FullTextExpression;
import com.couchbase.lite.FullTextFunction;
import com.couchbase.lite.FullTextIndex;
import com.couchbase.lite.FullTextIndexItem;
import com.couchbase.lite.IndexBuilder;
import com.couchbase.lite.Meta;
import com.couchbase.lite.MutableDocument;
import com.couchbase.lite.Ordering;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryBuilder;
import com.couchbase.lite.Result;
import com.couchbase.lite.SelectResult;

import fr.cynenex.plugin.couchbase.model.UserVehicleDDB;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Couchbase {
    /**
     * The same name is the key under which SelectResult.all() nests each document's properties in
     * query results, which is why reads pass it to getDictionary.
     */
    private static final String DATABASE_NAME = "scanmy";

    // UserVehicleDDB
    private static final int SEARCH_LIMIT = 100;

    /**
     * Created lazily by getInstance; the Context passed on any later call is ignored.
     */
    public static Couchbase instance;


    private Database database;

    /**
     * If init throws, the exception is swallowed, database stays null and this instance is still
     * cached.
     */
    private Couchbase(Context context) {
        try {
            init(context);
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
    }


    private void init(Context context) throws CouchbaseLiteException {
        // initialize couchbase
        CouchbaseLite.init(context);

        // open database
        DatabaseConfiguration config = new DatabaseConfiguration(context);
        database = new Database(DATABASE_NAME, config);
    }

    public static Couchbase getInstance(Context context) {
        // Synchronised lazy init. Plugin calls run on a thread pool, so concurrent first calls
        // must share one instance.
        synchronized (Couchbase.class) {
            if (instance == null) {
                instance = new Couchbase(context);
            }

            return instance;
        }
    }


    // UserVehicleDDB
    void addUserVehicleDDB(UserVehicleDDB obj) {


        // No document id is given, so Couchbase Lite generates one; adding the same object twice
        // stores two documents.
        MutableDocument doc = new MutableDocument();
        doc.setString("type", "user_vehicle_ddb");
        doc.setString("idVehicle", obj.idVehicle);
        doc.setString("topicID", obj.topicID);
        doc.setString("topicHref", obj.topicHref);
        doc.setString("title", obj.title);
        doc.setString("xmlContent", obj.xmlContent);
        doc.setString("textContent", obj.textContent);
        doc.setString("topicIDParent", obj.topicIDParent);

        // The save is skipped when opening the database failed.
        if (database != null) {
            try {
                database.save(doc);
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            }
        }
    }

    JSONArray getListUserVehicleDDB(String idVehicle) {
        JSONArray list = new JSONArray();
        // Meta.id is selected next to the document so that callers can purge by id; it appears in
        // each result under the key "id".
        Query query = QueryBuilder.select(
                SelectResult.all(),
                SelectResult.expression(Meta.id))
                .from(DataSource.database(database))
                .where(Expression.property("idVehicle").equalTo(Expression.string(idVehicle)));

        try {
            for (Result result : query.execute().allResults()) {

                try {
                    Dictionary r = result.getDictionary(DATABASE_NAME);

                    // Only idVehicle, topicID, title, xmlContent and id are returned. A property
                    // missing from the document is left out, because org.json drops keys that are
                    // put with null.
                    JSONObject obj = new JSONObject();
                    obj.put("idVehicle", r.getValue("idVehicle"));
                    obj.put("topicID", r.getValue("topicID"));
                    obj.put("title", r.getValue("title"));
                    obj.put("xmlContent", r.getValue("xmlContent"));
                    obj.put("id", result.getString("id"));

                    list.put(obj);
                } catch (JSONException e) {
                    // A row that fails JSON conversion is skipped, and the other rows are still
                    // returned.
                    e.printStackTrace();
                }
            }
        } catch (CouchbaseLiteException e) {
            // If the query itself fails, the list is returned empty.
            e.printStackTrace();
        }

        return list;
    }

    void createUserVehicleDDBIndex(String lang) {
        // Indexes title and textContent with accents ignored, using lang as the language for word
        // matching; searchUserVehicleDDB refers to the same index name.
        FullTextIndex index = IndexBuilder.fullTextIndex(FullTextIndexItem.property("textContent"), FullTextIndexItem.property("title")).ignoreAccents(true).setLanguage(lang);

        try {
            database.createIndex("userVehicleDDBFTSIndex", index);
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
    }

    void removeUserVehicleDDBIndex() {
        try {
            database.deleteIndex("userVehicleDDBFTSIndex");
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
    }

    void removeListUserVehicleDDB(String idVehicle) {
        // The ids come from getListUserVehicleDDB, so only documents with this idVehicle are
        // purged. Purging removes them outright rather than leaving deletion markers.
        JSONArray list = getListUserVehicleDDB(idVehicle);

        for (int i = 0; i < list.length(); i++) {
            try {
                String id = list.getJSONObject(i).getString("id");
                database.purge(database.getDocument(id));
            } catch (JSONException | CouchbaseLiteException e) {
                e.printStackTrace();
            }
        }
    }

    JSONArray searchUserVehicleDDB(String idVehicle, String queryString) {
        JSONArray list = new JSONArray();
        // Both conditions must hold: the document belongs to the vehicle, and its indexed text
        // matches queryString.
        Expression where = Expression.property("idVehicle").equalTo(Expression.string(idVehicle)).and(FullTextExpression.index("userVehicleDDBFTSIndex").match(queryString));

        // Results are ranked best match first and capped at SEARCH_LIMIT, which is 100 rows.
        Query query = QueryBuilder
                .select(SelectResult.all())
                .from(DataSource.database(database))
                .where(where)
                .orderBy(Ordering.expression(FullTextFunction.rank("userVehicleDDBFTSIndex")).descending())
                .limit(Expression.intValue(SEARCH_LIMIT));

        try {
            for (Result result : query.execute().allResults()) {

                try {
                    Dictionary r = result.getDictionary(DATABASE_NAME);

                    // Search rows carry textContent instead of xmlContent and include no document
                    // id.
                    JSONObject obj = new JSONObject();
                    obj.put("idVehicle", r.getValue("idVehicle"));
                    obj.put("topicID", r.getValue("topicID"));
                    obj.put("title", r.getValue("title"));
                    obj.put("textContent", r.getValue("textContent"));

                    list.put(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }

        return list;
    }
}
