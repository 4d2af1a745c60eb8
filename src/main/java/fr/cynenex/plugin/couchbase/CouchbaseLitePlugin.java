/*
 * Cordova entry point that maps four JavaScript actions onto the Couchbase singleton. execute only
 * dispatches. Each action parses its arguments and calls the database on Cordova's thread pool,
 * then reports back through the CallbackContext. Only JSON parsing errors reach the error
 * callback, because the Couchbase methods print and swallow their own database errors.
 */
package fr.cynenex.plugin.couchbase;

import fr.cynenex.plugin.couchbase.model.UserVehicleDDB;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouchbaseLitePlugin extends CordovaPlugin {
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        // Known actions return true at once, before the background work finishes. An unknown
        // action returns false, which Cordova reports to the caller as an invalid action.
        switch (action) {
            case "addUserVehicleDDBList":
                addUserVehicleDDBList(args, callbackContext);
                return true;
            case "getListUserVehicleDDB":
                getListUserVehicleDDB(args, callbackContext);
                return true;
            case "removeUserVehicleDDBList":
                removeUserVehicleDDBList(args, callbackContext);
                return true;
            case "searchUserVehicleDDB":
                searchUserVehicleDDB(args, callbackContext);
                return true;
            default:
                return false;
        }
    }


    private void searchUserVehicleDDB(final JSONArray args, final CallbackContext callbackContext) {
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Expects args[0] to be an object with string fields idVehicle and query; a
                    // missing field throws, and its message is sent as the error.
                    JSONObject arg = args.getJSONObject(0);
                    String idVehicle = arg.getString("idVehicle");
                    String query = arg.getString("query");

                    JSONArray list = Couchbase.getInstance(cordova.getContext()).searchUserVehicleDDB(idVehicle, query);

                    callbackContext.success(list);
                } catch (JSONException e) {
                    callbackContext.error(e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    private void getListUserVehicleDDB(final JSONArray args, final CallbackContext callbackContext) {
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Expects args[0] to be an object with idVehicle. The success payload is that
                    // vehicle's documents, each with its id.
                    JSONObject arg = args.getJSONObject(0);
                    String idVehicle = arg.getString("idVehicle");

                    JSONArray list = Couchbase.getInstance(cordova.getContext()).getListUserVehicleDDB(idVehicle);

                    callbackContext.success(list);
                } catch (JSONException e) {
                    callbackContext.error(e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    private void addUserVehicleDDBList(final JSONArray args, final CallbackContext callbackContext) {
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Expects args[0] to be an array of topic objects. Each item is saved as soon
                    // as it is parsed.
                    JSONArray list = args.getJSONArray(0);

                    for (int i = 0; i < list.length(); i++) {
                        JSONObject arg = list.getJSONObject(i);

                        UserVehicleDDB obj = new UserVehicleDDB();
                        // Every field is required. A missing one throws, stops the loop and sends
                        // an error, while items saved before it stay in the database.
                        obj.idVehicle = arg.getString("idVehicle");
                        obj.topicID = arg.getString("topicID");
                        obj.topicHref = arg.getString("topicHref");
                        obj.title = arg.getString("title");
                        obj.textContent = arg.getString("textContent");
                        obj.xmlContent = arg.getString("xmlContent");
                        obj.topicIDParent = arg.getString("topicIDParent");

                        Couchbase.getInstance(cordova.getContext()).addUserVehicleDDB(obj);
                    }

                    // The index is built once, after all saves, using the language of the first
                    // item only. An empty array saves nothing, creates no index and still reports
                    // success.
                    if (list.length() != 0) {
                        String lang = list.getJSONObject(0).getString("language");

                        Couchbase.getInstance(cordova.getContext()).createUserVehicleDDBIndex(lang);
                    }

                } catch (JSONException e) {
                    callbackContext.error(e.getMessage());
                    e.printStackTrace();
                    return;
                }

                callbackContext.success();
            }
        });
    }

    private void removeUserVehicleDDBList(final JSONArray args, final CallbackContext callbackContext) {
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject obj = args.getJSONObject(0);
                    String idVehicle = obj.getString("idVehicle");

                    // The index is dropped before the purge and covers every vehicle, so searches
                    // for any vehicle depend on a later add recreating it.
                    Couchbase.getInstance(cordova.getContext()).removeUserVehicleDDBIndex();
                    Couchbase.getInstance(cordova.getContext()).removeListUserVehicleDDB(idVehicle);
                } catch (JSONException e) {
                    callbackContext.error(e.getMessage());
                    e.printStackTrace();
                    return;
                }

                // Success is sent only when parsing succeeded; the error path returns early so the
                // callback is answered once.
                callbackContext.success();
            }
        });
    }
}
