// Stand-in for the app's backend (not the real server): location history, named places and location alerts.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Map;

final class LocationHandlers {
    private LocationHandlers() {
    }

    static void register(Map<String, StubServer.Handler> h) {
        h.put("GetChildLocationsByDevice", LocationHandlers::getChildLocationsByDevice);
        h.put("SetLocationName", LocationHandlers::setLocationName);
        h.put("GetChildLocationsAlerts", LocationHandlers::getChildLocationsAlerts);
        h.put("AddGeoFencing", LocationHandlers::addGeoFencing);
        h.put("DeleteGeoFencing", LocationHandlers::deleteGeoFencing);
        h.put("GetAddressByLatLon", LocationHandlers::getAddressByLatLon);
    }

    /** Metres between two points. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6_371_000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static double d(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsDouble() : 0;
    }

    /** The account's named place that covers this point, or null. */
    static JsonObject placeAt(JsonObject account, double lat, double lon) {
        for (JsonElement e : StubState.arr(account, "places")) {
            JsonObject p = e.getAsJsonObject();
            if (distance(lat, lon, d(p, "lat"), d(p, "lon")) <= Math.max(d(p, "radius"), 1)) return p;
        }
        return null;
    }

    // The points of each of the child's devices within hoursBack, newest first, at most limit each.
    static JsonObject getChildLocationsByDevice(Call c) {
        JsonObject child = c.child();
        long since = StubState.now() - Math.max(1, c.num("hoursBack")) * 3_600_000L;
        int limit = c.num("limit");
        JsonArray devices = new JsonArray();
        for (JsonElement e : StubState.arr(child, "devices")) {
            JsonObject dev = e.getAsJsonObject();
            JsonArray points = new JsonArray();
            for (JsonElement p : StubState.arr(dev, "locations")) {
                JsonObject src = p.getAsJsonObject();
                long date = DashboardHandlers.minutesAgo(src, "minutesAgo");
                if (date < since || (limit > 0 && points.size() >= limit)) continue;
                JsonObject place = placeAt(c.account(), d(src, "lat"), d(src, "lon"));
                JsonObject pt = new JsonObject();
                pt.addProperty("name", place == null ? "" : StubState.str(place, "name"));
                pt.addProperty("address", StubState.str(src, "address"));
                pt.addProperty("lat", d(src, "lat"));
                pt.addProperty("lon", d(src, "lon"));
                pt.addProperty("accuracy", d(src, "accuracy"));
                pt.addProperty("date", date);
                pt.addProperty("to", DashboardHandlers.minutesAgo(src, "untilMinutesAgo"));
                pt.addProperty("ptType", StubState.num(src, "ptType"));
                points.add(pt);
            }
            if (points.size() == 0) continue;
            JsonObject o = new JsonObject();
            o.addProperty("deviceId", StubState.str(dev, "deviceId"));
            o.addProperty("deviceName", StubState.str(dev, "name"));
            o.addProperty("deviceProductId", StubState.str(dev, "productId"));
            o.addProperty("deviceType", StubState.str(dev, "type"));
            o.add("locations", points);
            devices.add(o);
        }
        JsonObject locations = new JsonObject();
        locations.add("locations", devices);
        JsonObject out = new JsonObject();
        out.add("childLocations", locations);
        return out;
    }

    // Names a place of the account (a place at the same spot is renamed).
    static JsonObject setLocationName(Call c) {
        String name = c.base64Text("name").trim();
        if (name.isEmpty()) throw StubError.general();
        double lat = c.dbl("lat"), lon = c.dbl("lon");
        JsonArray places = StubState.arr(c.account(), "places");
        JsonObject p = null;
        for (JsonElement e : places) {
            if (distance(lat, lon, d(e.getAsJsonObject(), "lat"), d(e.getAsJsonObject(), "lon")) < 10) p = e.getAsJsonObject();
        }
        if (p == null) {
            p = new JsonObject();
            p.addProperty("id", c.st.nextId("placeId"));
            places.add(p);
        }
        p.addProperty("lat", lat);
        p.addProperty("lon", lon);
        p.addProperty("radius", Math.max(1, c.num("radius")));
        p.addProperty("name", name);
        p.addProperty("address", c.base64Text("address"));
        return null;
    }

    static JsonObject getChildLocationsAlerts(Call c) {
        JsonArray alerts = new JsonArray();
        for (JsonElement e : StubState.arr(c.child(), "locationAlerts")) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            a.addProperty("name", Call.toBase64(StubState.str(a, "name")));
            alerts.add(a);
        }
        JsonObject out = new JsonObject();
        out.add("alerts", alerts);
        out.addProperty("weekStart", StubState.num(StubState.obj(c.child(), "dailyQuota"), "start_day"));
        return out;
    }

    static JsonObject fence(JsonObject child, int id) {
        for (JsonElement e : StubState.arr(child, "locationAlerts")) {
            if (StubState.num(e.getAsJsonObject(), "id") == id) return e.getAsJsonObject();
        }
        throw StubError.general();
    }

    // action 0 adds a fence, 1 edits (or switches on/off) the fence named by fenceId.
    static JsonObject addGeoFencing(Call c) {
        JsonObject child = c.child();
        String name = c.base64Text("name").trim();
        if (name.isEmpty() || c.num("radius") <= 0) throw StubError.general();
        JsonObject f;
        if (c.num("action") == 0) {
            f = new JsonObject();
            f.addProperty("id", c.st.nextId("fenceId"));
            StubState.arr(child, "locationAlerts").add(f);
        } else {
            f = fence(child, c.num("fenceId"));
        }
        f.addProperty("lat", c.dbl("lat"));
        f.addProperty("lon", c.dbl("lon"));
        f.addProperty("radius", c.num("radius"));
        f.addProperty("address", c.base64Text("address"));
        f.addProperty("name", name);
        f.addProperty("status", c.num("alertStatus") == 1 ? 1 : 0);
        f.addProperty("type", c.num("type"));
        f.addProperty("time", c.num("time"));
        f.add("weekDays", c.has("weekDays") && c.data.get("weekDays").isJsonArray() ? c.data.get("weekDays") : new JsonArray());
        JsonObject data = new JsonObject();
        data.addProperty("id", StubState.num(f, "id"));
        JsonObject out = new JsonObject();
        out.add("data", data);
        return out;
    }

    static JsonObject deleteGeoFencing(Call c) {
        JsonObject child = c.child();
        StubState.arr(child, "locationAlerts").remove(fence(child, c.num("fenceId")));
        return null;
    }

    // The nearest address the state knows within 300 m, else the coordinates as text.
    static JsonObject getAddressByLatLon(Call c) {
        double lat = c.dbl("lat"), lon = c.dbl("lon");
        String best = String.format(Locale.US, "%.5f, %.5f", lat, lon);
        double bestDist = 300;
        JsonObject account = c.account();
        JsonArray known = new JsonArray();
        StubState.arr(account, "places").forEach(known::add);
        for (JsonElement ch : StubState.arr(account, "children")) {
            StubState.arr(ch.getAsJsonObject(), "locationAlerts").forEach(known::add);
            for (JsonElement dev : StubState.arr(ch.getAsJsonObject(), "devices")) {
                StubState.arr(dev.getAsJsonObject(), "locations").forEach(known::add);
            }
        }
        for (JsonElement e : known) {
            JsonObject p = e.getAsJsonObject();
            double dist = distance(lat, lon, d(p, "lat"), d(p, "lon"));
            if (dist < bestDist && !StubState.str(p, "address").isEmpty()) {
                bestDist = dist;
                best = StubState.str(p, "address");
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("address", Call.toBase64(best));
        JsonObject out = new JsonObject();
        out.add("data", data);
        return out;
    }
}
