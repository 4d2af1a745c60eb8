/*
 * Builds an appointment request under the key "rdv": the dealer, time slot, the flattened
 * operation list with a summed total, an optional phone list and contact options. The constructor
 * walks each operation, turns its packages and subpackages into JSON entries through toJsonObject
 * and adds their prices to the total.
 */
package com.peldeto.bouser.mym.rest.mapping.post;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.peldeto.bouser.mym.bo.DealerAgendaBO;
import com.peldeto.bouser.mym.bo.OperationBO;
import com.peldeto.bouser.mym.bo.PackageBO;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;

import java.util.ArrayList;
import java.util.List;

public class RequestAppointmentBodyPost extends BaseBodyPost {

    /**
     * Gson writes this object under "rdv" instead of the field name.
     */
    @SerializedName("rdv")
    private JsonObject data;

    public RequestAppointmentBodyPost(String ticket, String siteCode, DealerBO dealer, List<OperationBO> listOperations, DealerAgendaBO.TimeSlotBO timeSlot, String phone, String comments,
                                      int contactType, boolean courtesyCar, int wishId, boolean updateAppointment, String idRdvLeads) {
        super(ticket, siteCode);
        data = new JsonObject();
        data.addProperty("sitegeo", dealer.getId());
        data.addProperty("day", timeSlot.getDay());
        data.addProperty("hour", timeSlot.getStartTime());
        data.addProperty("discount", timeSlot.getDiscount());

        List<JsonObject> arrayOperations = new ArrayList<>();
        // Sum of every package and subpackage price; operations without packages add nothing.
        int total = 0;

        JsonObject result = null;
        for (OperationBO operation : listOperations) {
            // An operation with no packages becomes one entry with title, its code as reference,
            // period 0 and type, and no price.
            if (operation.getPackages() == null || operation.getPackages().isEmpty()) {
                result = new JsonObject();
                result.addProperty("title", operation.getTitle());
                result.addProperty("reference", operation.getCode());
                result.addProperty("period", 0);
                result.addProperty("type", operation.getType());
                arrayOperations.add(result);
                continue;
            }

            // Each package becomes its own entry; every entry built from a package takes its type
            // from the parent operation.
            for (PackageBO pack : operation.getPackages()) {
                result = toJsonObject(operation, pack);

                // Subpackages are appended before their parent package, so for a package priced 50
                // with subpackages priced 10 and 20 the order is sub10, sub20, pack, and the total
                // rises by 80.
                if (pack.getSubpackages() != null) {
                    for (PackageBO subpkg : pack.getSubpackages()) {
                        arrayOperations.add(toJsonObject(operation, subpkg));
                        // Each subpackage adds its own price to total.
                        total += subpkg.getPrice();
                    }
                }

                arrayOperations.add(result);
                total += pack.getPrice();

            }
        }

        // The list of JSON objects is turned into a JsonArray with a new Gson instance so that it
        // can sit inside the data object.
        data.add("operations", new Gson().toJsonTree(arrayOperations).getAsJsonArray());
        data.addProperty("total", total);

        // The phones key is written only for a non-empty phone, as an array holding one {phone}
        // object.
        if (!TextUtils.isEmpty(phone)) {
            List<JsonObject> arrayPhones = new ArrayList<>(1);
            JsonObject jsonPhone = new JsonObject();
            jsonPhone.addProperty("phone", phone);
            arrayPhones.add(jsonPhone);
            data.add("phones", new Gson().toJsonTree(arrayPhones).getAsJsonArray());
        }

        data.addProperty("comment", comments);
        data.addProperty("contact", contactType);
        // The boolean is sent as 1 or 0 rather than true or false.
        data.addProperty("mobility", courtesyCar ? 1 : 0);
        data.addProperty("basketId", wishId);

        data.addProperty("modificationRdv", updateAppointment);
        data.addProperty("id_rdv_leads", idRdvLeads);

    }

    /**
     * Builds one operation entry from a package: reference, title, price and operation come from
     * the package, type from the operation, and period is always 0.
     */
    private JsonObject toJsonObject(OperationBO operation, PackageBO pack) {
        JsonObject result = new JsonObject();
        result.addProperty("reference", pack.getReference());
        result.addProperty("title", pack.getTitle());
        result.addProperty("price", pack.getPrice());
        result.addProperty("operation", pack.getOperation());
        result.addProperty("period", 0);
        result.addProperty("type", operation.getType());
        return result;
    }

    public JsonObject getData() {
        return data;
    }
}
