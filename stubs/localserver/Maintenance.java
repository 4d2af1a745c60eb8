/*
 * Working replacement for the back office's maintenance calls (the older RestAPI of
 * com.peldeto.bouser.mym.rest), part of BackOffice:
 * POST /api/v1/user/vehicles/{vin}/maintenance (GetMaintenanceInfo) answers the plan of a car of
 * the session's account, worked out from the data file maintenance-plans.json (keyed by a model's
 * leading VIN characters, as in cars-models.json; the longest key the VIN starts with wins): a
 * step every so many years or kilometres, whichever comes first, with the operations due at it, the
 * end of the warranty and the technical checks. The car's age runs from January 1st of the model
 * year its VIN gives (10th character), its mileage is the one the request sends (else the
 * account's). POST .../maintenance/ov (MaintenanceInfoOV) answers the same steps as interventions.
 * POST .../maintenance/performed (type pas, c_pas or control) keeps the work the user declares on a
 * step, a check or a step of their own (reference) and answers it (GetMaintenanceInfo.Performed);
 * POST .../maintenance/performed/{mid}/remove removes it.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class Maintenance {

    private static final String PREFIX = "/api/v1/user/vehicles/";
    private static final String YEAR_CODES = "ABCDEFGHJKLMNPRSTVWXY123456789";
    private static final long DAY = 24 * 3600;

    private final BackOffice backOffice;
    /** e-mail + VIN -> the work declared on that car, in the form GetMaintenanceInfo.Performed reads, with what it was declared on */
    private final Map<String, List<JsonObject>> performed = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong();

    Maintenance(BackOffice backOffice) {
        this.backOffice = backOffice;
    }

    /** The VIN's plan from maintenance-plans.json, or null when its model has none. */
    static JsonObject plan(String vin) {
        JsonObject data = BackOffice.data("maintenance-plans.json").getAsJsonObject();
        String found = BackOffice.vinKey(data.keySet(), vin);
        return found == null ? null : data.getAsJsonObject(found);
    }

    /** January 1st of the car's model year, the latest the VIN's 10th character can mean up to this year. */
    static LocalDate start(String vin, LocalDate today) {
        int year = 1980 + YEAR_CODES.indexOf(vin.charAt(9));
        while (year + 30 <= today.getYear()) {
            year += 30;
        }
        return LocalDate.of(year, 1, 1);
    }

    /**
     * The plan's steps (GetMaintenanceInfo.Pas) for a car that started on that day and has driven
     * that far by today: the step n comes at n times the plan's years or kilometres, whichever the
     * car reaches first at its pace (calc), up to two steps beyond both; the end of the warranty
     * (category 1) comes first.
     */
    static List<JsonObject> steps(JsonObject plan, LocalDate start, long mileage, LocalDate today) {
        int years = plan.get("every_years").getAsInt();
        long distance = plan.get("every_mileage").getAsLong();
        long days = Math.max(1, today.toEpochDay() - start.toEpochDay());
        long count = Math.max((today.getYear() - start.getYear()) / years, mileage / distance) + 2;
        List<JsonObject> steps = new ArrayList<>();
        JsonObject warranty = step(1, plan.get("warranty_years").getAsInt(), 0, 0, start, start.plusYears(plan.get("warranty_years").getAsInt()));
        JsonArray end = new JsonArray();
        end.add(label("End of the warranty", new JsonArray()));
        warranty.add("labels", end);
        steps.add(warranty);
        for (int n = 1; n <= count; n++) {
            LocalDate theoretical = start.plusYears((long) n * years);
            LocalDate computed = theoretical;
            if (mileage > 0) {
                LocalDate reached = start.plusDays(n * distance * days / mileage);
                computed = reached.isBefore(theoretical) ? reached : theoretical;
            }
            JsonObject step = step(2, n * years, n, n * distance, start, computed);
            JsonArray labels = new JsonArray();
            for (JsonElement operation : plan.getAsJsonArray("operations")) {
                if (n % operation.getAsJsonObject().get("every").getAsInt() == 0) {
                    labels.add(label(operation.getAsJsonObject().get("title").getAsString(),
                            operation.getAsJsonObject().getAsJsonArray("details")));
                }
            }
            step.add("labels", labels);
            steps.add(step);
        }
        return steps;
    }

    /** The technical checks (Control): the first at the plan's age, then every so many years, up to two beyond today. */
    static List<JsonObject> controls(JsonObject plan, LocalDate start, LocalDate today) {
        List<JsonObject> controls = new ArrayList<>();
        LocalDate date = start.plusYears(plan.get("first_control_years").getAsInt());
        for (int n = 1; controls.size() < 2 || !date.minusYears(2L * plan.get("control_every_years").getAsInt()).isAfter(today); n++) {
            JsonObject control = new JsonObject();
            control.addProperty("id", "CT" + n);
            control.addProperty("timestamp", seconds(date));
            control.addProperty("is_performed", 0);
            control.addProperty("is_alert", date.isAfter(today) && !date.isAfter(today.plusMonths(2)) ? 1 : 0);
            controls.add(control);
            date = date.plusYears(plan.get("control_every_years").getAsInt());
        }
        return controls;
    }

    /**
     * Days and kilometres before the next maintenance: the last step the car has reached by date
     * or mileage while nothing was declared on it (overdue, below zero), else the first step not
     * reached yet.
     */
    static long[] beforeMaintenance(List<JsonObject> steps, long mileage, LocalDate today) {
        JsonObject next = null;
        for (JsonObject step : steps) {
            if (step.get("category").getAsInt() != 2) {
                continue;
            }
            boolean reached = step.getAsJsonObject("calc").get("mileage").getAsLong() <= mileage
                    || step.getAsJsonObject("calc").get("date").getAsLong() <= seconds(today);
            if (reached && step.get("is_performed").getAsInt() == 0) {
                next = step;
            } else if (reached) {
                next = null;
            } else if (next == null) {
                next = step;
                break;
            } else {
                break;
            }
        }
        if (next == null) {
            return new long[]{0, 0};
        }
        return new long[]{(next.getAsJsonObject("calc").get("date").getAsLong() - seconds(today)) / DAY,
                next.getAsJsonObject("calc").get("mileage").getAsLong() - mileage};
    }

    private static JsonObject step(int category, float age, int id, long distance, LocalDate start, LocalDate computed) {
        JsonObject theo = new JsonObject();
        theo.addProperty("age", age);
        theo.addProperty("age_id", id);
        theo.addProperty("mileage", distance);
        theo.addProperty("mileage_id", id);
        theo.addProperty("date", seconds(start.plusDays(Math.round(age * 365.25))));
        JsonObject calc = new JsonObject();
        calc.addProperty("mileage", distance);
        calc.addProperty("date", seconds(computed));
        JsonObject step = new JsonObject();
        step.addProperty("category", category);
        step.add("theo", theo);
        step.add("calc", calc);
        step.addProperty("is_performed", 0);
        return step;
    }

    private static JsonObject label(String title, JsonArray details) {
        JsonObject label = new JsonObject();
        label.addProperty("title", title);
        label.add("details", details);
        return label;
    }

    private static long seconds(LocalDate date) {
        return date.atStartOfDay().toEpochSecond(ZoneOffset.UTC);
    }

    void maintenance(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(PREFIX.length()).split("/");
        BackOffice.Account account = backOffice.account(exchange);
        String vin = path[0].toUpperCase(Locale.ROOT);
        if (path.length < 2 || !path[1].equals("maintenance") || path.length > 5) {
            BackOffice.refuse(exchange, 404);
        } else if (account == null) {
            BackOffice.refuse(exchange, 401);
        } else if (!account.cars.containsKey(vin) || plan(vin) == null) {
            BackOffice.refuse(exchange, 404, "vehicle " + vin + " is not in the account or has no plan");
        } else {
            List<JsonObject> work = performed.computeIfAbsent(account.email + " " + vin, k -> new ArrayList<>());
            String type = SignInServer.parseQuery(exchange.getRequestURI().getRawQuery()).get("type");
            JsonObject body = BackOffice.body(exchange);
            JsonObject data = body.has("data") && body.get("data").isJsonObject() ? body.getAsJsonObject("data") : new JsonObject();
            if (path.length == 2) {
                BackOffice.success(exchange, info(account, vin, data, work));
            } else if (path.length == 3 && path[2].equals("ov")) {
                BackOffice.success(exchange, ov(account, vin, data, work));
            } else if (path.length == 3 && path[2].equals("performed")) {
                declare(exchange, type, data, work, account.cars.get(vin).getAsJsonObject("mileage").get("value").getAsLong());
            } else if (path.length == 5 && path[2].equals("performed") && path[4].equals("remove")
                    && work.removeIf(done -> done.get("id").getAsString().equals(path[3]))) {
                BackOffice.success(exchange, new JsonObject());
            } else {
                BackOffice.refuse(exchange, 404);
            }
        }
    }

    /** The car's mileage: the one the request sends, else the account's. */
    private static long mileage(BackOffice.Account account, String vin, JsonObject data) {
        return data.has("mileage") ? data.get("mileage").getAsLong()
                : account.cars.get(vin).getAsJsonObject("mileage").get("value").getAsLong();
    }

    private static JsonObject info(BackOffice.Account account, String vin, JsonObject data, List<JsonObject> work) {
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        JsonObject plan = plan(vin);
        long mileage = mileage(account, vin, data);
        List<JsonObject> steps = steps(plan, start(vin, today), mileage, today);
        List<JsonObject> controls = controls(plan, start(vin, today), today);
        JsonArray pas = new JsonArray();
        for (JsonObject done : work) {
            if (done.has("reference")) {
                JsonObject own = step(5, done.get("age").getAsFloat(), 0, done.get("distance").getAsLong(),
                        LocalDate.ofEpochDay(done.get("created").getAsLong() / DAY), LocalDate.ofEpochDay(done.get("created").getAsLong() / DAY));
                own.addProperty("reference", done.get("reference").getAsString());
                own.add("labels", new JsonArray());
                steps.add(own);
            }
        }
        for (JsonObject step : steps) {
            for (JsonObject done : work) {
                if (matches(step, done)) {
                    step.addProperty("is_performed", 1);
                    step.add("performed", done.getAsJsonObject("performed"));
                    step.getAsJsonObject("calc").add("date", done.get("timestamp"));
                    step.getAsJsonObject("calc").add("mileage", done.getAsJsonObject("performed").get("mileage"));
                    step.addProperty("source", "user");
                }
            }
            pas.add(step);
        }
        JsonArray list = new JsonArray();
        for (JsonObject control : controls) {
            for (JsonObject done : work) {
                if (done.has("control") && done.get("control").getAsString().equals(control.get("id").getAsString())) {
                    control.addProperty("is_performed", 1);
                    control.addProperty("is_alert", 0);
                    control.add("timestamp", done.get("timestamp"));
                    control.add("performed", done.getAsJsonObject("performed"));
                }
            }
            list.add(control);
        }
        long[] before = beforeMaintenance(steps, mileage, today);
        JsonObject info = new JsonObject();
        info.addProperty("vin", vin);
        info.addProperty("type", plan.get("type").getAsString());
        info.addProperty("mileage", mileage);
        info.addProperty("last_update", System.currentTimeMillis() / 1000);
        info.addProperty("days_before_maintenance", before[0]);
        info.addProperty("mileage_before_maintenance", before[1]);
        info.add("pas", pas);
        JsonObject checks = new JsonObject();
        checks.add("list", list);
        info.add("controls", checks);
        return info;
    }

    /** Whether the declared work is on that step: its reference for a step of the user's own, else its age and distance. */
    private static boolean matches(JsonObject step, JsonObject done) {
        if (done.has("control")) {
            return false;
        }
        if (step.get("category").getAsInt() == 5 || done.has("reference")) {
            return step.has("reference") && done.has("reference") && step.get("reference").getAsString().equals(done.get("reference").getAsString());
        }
        return step.getAsJsonObject("theo").get("age").getAsFloat() == done.get("age").getAsFloat()
                && step.getAsJsonObject("theo").get("mileage").getAsLong() == done.get("distance").getAsLong();
    }

    /** The plan's maintenance steps as MaintenanceInfoOV reads them: due, and overdue once reached and not declared. */
    private static JsonObject ov(BackOffice.Account account, String vin, JsonObject data, List<JsonObject> work) {
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        long mileage = mileage(account, vin, data);
        JsonArray interventions = new JsonArray();
        for (JsonObject step : steps(plan(vin), start(vin, today), mileage, today)) {
            if (step.get("category").getAsInt() != 2 || work.stream().anyMatch(done -> matches(step, done))) {
                continue;
            }
            JsonObject due = new JsonObject();
            LocalDate date = LocalDate.ofEpochDay(step.getAsJsonObject("calc").get("date").getAsLong() / DAY);
            due.addProperty("date", date.format(DateTimeFormatter.ISO_LOCAL_DATE));
            due.addProperty("mileage", step.getAsJsonObject("calc").get("mileage").getAsLong());
            JsonObject intervention = new JsonObject();
            intervention.addProperty("id", step.getAsJsonObject("theo").get("age_id").getAsInt());
            intervention.addProperty("label", step.getAsJsonArray("labels").get(0).getAsJsonObject().get("title").getAsString());
            intervention.add(date.isAfter(today) && due.get("mileage").getAsLong() > mileage ? "due" : "overdue", due);
            interventions.add(intervention);
        }
        JsonObject ov = new JsonObject();
        ov.add("interventions", interventions);
        ov.addProperty("registrationDate", seconds(start(vin, today)));
        return ov;
    }

    /**
     * Keeps the work declared (MaintenancePerformedBodyPost's data): a new one, or the one of its
     * mid updated. A step's declaration carries its age and distance, a check's its id, a step of
     * the user's own its reference; the mileage and the date are required (a step or check done is
     * then answered at the date it was done, and a step at its mileage, where the app reads them),
     * and work done at more kilometres than the car has driven is refused with the error 202 beside
     * an empty success, as the app reads it.
     */
    private void declare(HttpExchange exchange, String type, JsonObject data, List<JsonObject> work, long carMileage) throws IOException {
        boolean control = "control".equals(type);
        if (!data.has("mileage") || !data.has("timestamp") || (control ? !data.has("control") : !data.has("age") || !data.has("distance"))
                || ("c_pas".equals(type) && !data.has("reference"))) {
            BackOffice.refuse(exchange, 400, "the mileage, the date and the step are required");
            return;
        }
        if (data.get("mileage").getAsLong() > carMileage) {
            BackOffice.error(exchange, new JsonObject(), "202", "the mileage declared is above the car's mileage");
            return;
        }
        long now = System.currentTimeMillis() / 1000;
        JsonObject done = null;
        if (data.has("mid")) {
            for (JsonObject kept : work) {
                if (kept.get("id").getAsLong() == data.get("mid").getAsLong()) {
                    done = kept;
                }
            }
        }
        if (done == null) {
            done = new JsonObject();
            done.addProperty("id", ids.incrementAndGet());
            done.addProperty("created", data.get("timestamp").getAsLong());
            work.add(done);
        }
        for (String key : new String[]{"age", "distance", "control", "reference", "timestamp"}) {
            if (data.has(key) && ("c_pas".equals(type) || !key.equals("reference"))) {
                done.add(key, data.get(key));
            }
        }
        JsonObject performed = new JsonObject();
        performed.addProperty("id", done.get("id").getAsLong());
        performed.addProperty("created", done.get("created").getAsLong());
        performed.addProperty("updated", now);
        performed.addProperty("mileage", data.get("mileage").getAsLong());
        performed.addProperty("cost", data.has("cost") ? data.get("cost").getAsFloat() : 0);
        if (data.has("comments") && !data.get("comments").isJsonNull()) {
            performed.add("comments", data.get("comments"));
        }
        done.add("performed", performed);
        BackOffice.success(exchange, performed);
    }
}
