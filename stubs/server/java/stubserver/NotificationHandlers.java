// Stand-in for the app's backend (not the real server): the details behind a push message.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class NotificationHandlers {
    private NotificationHandlers() {
    }

    static void register(Map<String, StubServer.Handler> h) {
        h.put("GetNotificationData", NotificationHandlers::getNotificationData);
    }

    // The child's notification with this serial number, as the push announced it.
    static JsonObject getNotificationData(Call c) {
        int serial = c.num("serialNumber");
        for (JsonElement ch : StubState.arr(c.account(), "children")) {
            JsonObject child = ch.getAsJsonObject();
            for (JsonElement n : StubState.arr(child, "notifications")) {
                JsonObject src = n.getAsJsonObject();
                if (StubState.num(src, "serial") != serial) continue;
                if (c.has("notificationId") && c.num("notificationId") != StubState.num(src, "notificationId")) {
                    throw StubError.general();
                }
                return answer(child, src);
            }
        }
        throw StubError.general();
    }

    static JsonObject answer(JsonObject child, JsonObject src) {
        long seconds = DashboardHandlers.minutesAgo(src, "minutesAgo") / 1000;
        JsonObject data = StubState.obj(src, "data").deepCopy();
        data.addProperty("name", StubState.str(child, "name"));
        data.addProperty("gender", StubState.num(child, "gender"));
        data.addProperty("dateSent", seconds);
        JsonObject n = new JsonObject();
        n.addProperty("notificationId", StubState.num(src, "notificationId"));
        n.addProperty("action", StubState.num(src, "action"));
        n.addProperty("profileId", StubState.str(child, "profileId"));
        n.addProperty("title", StubState.str(src, "title"));
        n.addProperty("body", StubState.str(src, "body"));
        n.addProperty("urlImage", StubState.str(src, "urlImage"));
        n.addProperty("date", seconds);
        n.add("data", data);
        JsonObject out = new JsonObject();
        out.add("notificationData", n);
        return out;
    }
}
