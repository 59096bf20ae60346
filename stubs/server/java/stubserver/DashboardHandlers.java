// Stand-in for the app's backend (not the real server): a child's dashboard, built from what its devices reported.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class DashboardHandlers {
    private DashboardHandlers() {
    }

    static void register(Map<String, StubServer.Handler> h) {
        h.put("GetChildMobileActivity", DashboardHandlers::getChildMobileActivity);
        h.put("GetChildWebActivity", DashboardHandlers::getChildWebActivity);
        h.put("GetChildOverviewActivity", DashboardHandlers::getChildOverviewActivity);
        h.put("GetChildSocialActivity", DashboardHandlers::getChildSocialActivity);
        h.put("SetSocialUserSettings", DashboardHandlers::setSocialUserSettings);
        h.put("SetAppSettings", DashboardHandlers::setAppSettings);
    }

    // ActivityComponent keys
    static final int TIME = 0, VIOLATIONS = 1, SOCIAL_VIOLATIONS = 2, WEBSITE = 3, APP = 4, DEVICES_BATTERY_INFO = 5,
            SOCIAL_PROTECTION_APPS = 7, BYPASS = 8, BLOCKED_APP = 9, BLOCKED = 10, COMPARISON = 11, TOP_USED = 12,
            NEW_FRIENDS = 13, POPULAR = 14, PREDATORS = 15;
    static final int CATEGORY_UNKNOWN = -1, REASON_CATEGORY = 1;
    // socialSafeSpeakStatus: the summary's social section shows the alerts, or only socialMediaString
    static final int SOCIAL_SECTION_VIOLATIONS = 1, SOCIAL_SECTION_STRING = 3;
    static final int PROTECTION_OPEN_QR = 1, UNPROTECTED = 0, WHATSAPP_SOCIAL_TYPE = 2, CONTENT_CHAT = 2;

    static long minutesAgo(JsonObject o, String key) {
        return StubState.now() - StubState.num(o, key) * 60_000L;
    }

    static JsonArray order(int... keys) {
        JsonArray a = new JsonArray();
        for (int k : keys) a.add(k);
        return a;
    }

    /** An app's action today: blocked outright, or by its games-and-apps limit for today. */
    static int currentAction(JsonObject app) {
        if (StubState.num(app, "action") == Enums.BLOCK) return Enums.BLOCK;
        int timeAction = StubState.num(app, "timeAction");
        if (timeAction != 3 && timeAction != 5) return Enums.ALLOW;
        String today = StubState.str(StubState.obj(app, "limits"), "day" + ChildrenHandlers.today());
        if (today.equals("0")) return Enums.BLOCK;
        return today.isEmpty() || today.equals("1440") ? Enums.ALLOW : Enums.TIME_LIMIT;
    }

    static JsonObject webItem(JsonObject src, String name, int action, int index) {
        JsonObject o = new JsonObject();
        o.addProperty("id", StubState.num(src, "id"));
        o.addProperty("currentAction", action);
        o.addProperty("image", StubState.str(src, "image"));
        o.addProperty("name", name);
        o.addProperty("title", name);
        o.addProperty("description", StubState.str(src, "categoryName"));
        o.addProperty("time", "");
        o.addProperty("storeData", 0);
        o.add("categories", order(CATEGORY_UNKNOWN));
        o.addProperty("category", CATEGORY_UNKNOWN);
        o.addProperty("usage", StubState.num(src, "usage"));
        o.addProperty("average", src.has("averageUsage") ? StubState.num(src, "averageUsage") : StubState.num(src, "usage"));
        o.addProperty("mostUsedAt", StubState.num(src, "mostUsedAt"));
        o.addProperty("index", index);
        o.add("reasons", action == Enums.BLOCK ? order(REASON_CATEGORY) : new JsonArray());
        return o;
    }

    static JsonObject appItem(JsonObject app, int index) {
        return webItem(app, StubState.str(app, "name"), currentAction(app), index);
    }

    static JsonObject siteItem(JsonObject child, JsonObject site, int index) {
        String url = StubState.str(site, "url");
        int action = StubState.num(site, "blocked") == 1 ? Enums.BLOCK : Enums.ALLOW;
        for (JsonElement f : StubState.arr(child, "webFilters")) {
            if (StubState.str(f.getAsJsonObject(), "url").equals(url)) {
                action = StubState.num(f.getAsJsonObject(), "urlBlockAction") == 1 ? Enums.ALLOW : Enums.BLOCK;
            }
        }
        return webItem(site, url, action, index);
    }

    static JsonObject violations(JsonArray items, String title, String empty) {
        JsonObject v = new JsonObject();
        v.add("violations", items);
        v.addProperty("numOfViolations", items.size());
        v.addProperty("title", title);
        v.addProperty("emptyMessage", empty);
        v.addProperty("displayLink", false);
        return v;
    }

    static JsonObject time(int usedSeconds, boolean percentVisible, int percent) {
        JsonObject t = new JsonObject();
        t.addProperty("used", usedSeconds);
        t.addProperty("percentVisible", percentVisible);
        t.addProperty("percent", percent);
        return t;
    }

    /** Blocked apps or sites the child tried to open (attempts > 0). */
    static JsonObject violation(JsonObject item) {
        JsonObject v = new JsonObject();
        v.addProperty("image", StubState.str(item, "image"));
        v.addProperty("name", StubState.str(item, "name"));
        v.add("categories", order(CATEGORY_UNKNOWN));
        v.addProperty("usage", StubState.num(item, "usage"));
        v.add("reasons", order(REASON_CATEGORY));
        v.addProperty("attempts", StubState.num(item, "attempts"));
        v.addProperty("time", minutesAgo(item, "minutesAgo"));
        v.add("iconsList", new JsonArray());
        return v;
    }

    static JsonObject activity(JsonArray allowed, int allowedLimit, JsonArray blocked, int blockedLimit,
                               JsonArray comparisons, int used, JsonArray violations, JsonArray order) {
        JsonObject a = new JsonObject();
        a.add("order", order);
        a.add("allowed", head(allowed, allowedLimit));
        a.addProperty("allowedFlag", allowed.size() > allowedLimit ? "1" : "0");
        a.add("blocked", head(blocked, blockedLimit));
        a.addProperty("blockedFlag", blocked.size() > blockedLimit ? "1" : "0");
        a.add("comparisons", comparisons);
        a.add("totalTime", time(used, false, 0));
        a.add("violations", violations(violations, "", ""));
        a.addProperty("iosOnlyFlag", "0");
        return a;
    }

    static JsonArray head(JsonArray a, int limit) {
        JsonArray out = new JsonArray();
        for (int i = 0; i < a.size() && (limit <= 0 || i < limit); i++) out.add(a.get(i));
        return out;
    }

    static JsonArray byUsage(JsonArray items) {
        java.util.List<JsonElement> list = new java.util.ArrayList<>(items.asList());
        list.sort((x, y) -> StubState.num(y.getAsJsonObject(), "usage") - StubState.num(x.getAsJsonObject(), "usage"));
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    static JsonObject getChildMobileActivity(Call c) {
        JsonObject child = c.child();
        JsonArray allowed = new JsonArray(), blocked = new JsonArray(), comparisons = new JsonArray(), viol = new JsonArray();
        int used = 0, i = 0;
        for (JsonElement e : byUsage(StubState.arr(child, "apps"))) {
            JsonObject app = e.getAsJsonObject();
            JsonObject item = appItem(app, i++);
            (item.get("currentAction").getAsInt() == Enums.BLOCK ? blocked : allowed).add(item);
            used += StubState.num(app, "usage");
            if (comparisons.size() < Math.max(1, c.num("comparisonsLimit")) && StubState.num(app, "usage") > 0) {
                JsonObject cmp = new JsonObject();
                cmp.addProperty("category", CATEGORY_UNKNOWN);
                cmp.addProperty("average", item.get("average").getAsInt());
                cmp.addProperty("usage", item.get("usage").getAsInt());
                comparisons.add(cmp);
            }
            if (StubState.num(app, "attempts") > 0) viol.add(violation(app));
        }
        JsonObject out = new JsonObject();
        out.add("childMobileActivity", activity(allowed, c.num("appsLimit"), blocked, c.num("blockedLimit"), comparisons,
                used, viol, order(TIME, VIOLATIONS, TOP_USED, BLOCKED, COMPARISON)));
        return out;
    }

    static JsonArray siteViolations(JsonObject child) {
        JsonArray viol = new JsonArray();
        for (JsonElement e : StubState.arr(child, "sites")) {
            JsonObject s = e.getAsJsonObject();
            if (StubState.num(s, "attempts") > 0) {
                JsonObject v = violation(s);
                v.addProperty("name", StubState.str(s, "url"));
                viol.add(v);
            }
        }
        return viol;
    }

    // Web tab: visited sites, with the child's web filters applied.
    static JsonObject getChildWebActivity(Call c) {
        JsonObject child = c.child();
        JsonArray allowed = new JsonArray(), blocked = new JsonArray();
        int used = 0, i = 0;
        for (JsonElement e : byUsage(StubState.arr(child, "sites"))) {
            JsonObject item = siteItem(child, e.getAsJsonObject(), i++);
            (item.get("currentAction").getAsInt() == Enums.BLOCK ? blocked : allowed).add(item);
            used += StubState.num(e.getAsJsonObject(), "usage");
        }
        JsonObject out = new JsonObject();
        out.add("childWebActivity", activity(allowed, c.num("appsLimit"), blocked, c.num("blockedLimit"), new JsonArray(),
                used, siteViolations(child), order(TIME, VIOLATIONS, TOP_USED, BLOCKED)));
        return out;
    }

    // Summary tab.
    static JsonObject getChildOverviewActivity(Call c) {
        JsonObject child = c.child();
        JsonObject o = new JsonObject();
        JsonArray order = order(TIME, DEVICES_BATTERY_INFO, VIOLATIONS, SOCIAL_VIOLATIONS, WEBSITE, APP, BLOCKED_APP);
        if (StubState.num(child, "showWhatsapp") == 1) order.add(SOCIAL_PROTECTION_APPS);
        if (StubState.num(child, "bypassMode") == 1) order.add(BYPASS);
        o.add("order", order);

        JsonArray battery = new JsonArray();
        long lastSeen = 0;
        for (JsonElement e : StubState.arr(child, "devices")) {
            JsonObject d = e.getAsJsonObject();
            if (d.has("battery")) {
                JsonObject b = new JsonObject();
                b.addProperty("batteryPercentage", StubState.num(d, "battery") + "%");
                b.addProperty("batteryIconUrl", "");
                battery.add(b);
            }
            if (d.has("lastSeenMinutesAgo")) lastSeen = Math.max(lastSeen, minutesAgo(d, "lastSeenMinutesAgo"));
        }
        o.addProperty("batteryVisible", battery.size() > 0);
        o.add("batteryInfo", battery);
        JsonObject section = new JsonObject();
        section.addProperty("batterySectionTitle", "Battery");
        o.add("batteryInfoSection", section);

        int usedMinutes = StubState.num(child, "usedMinutesToday");
        String quota = StubState.str(StubState.obj(StubState.obj(child, "dailyQuota"), "daily_quata"), "day" + ChildrenHandlers.today());
        boolean quotaOn = !quota.isEmpty() && !quota.equals("1440");
        int percent = !quotaOn ? 0 : quota.equals("0") ? 100 : Math.min(100, usedMinutes * 100 / Integer.parseInt(quota));
        o.add("time", time(usedMinutes * 60, quotaOn, percent));
        o.addProperty("isDailyQuotaActivated", quotaOn ? 1 : 0);
        o.addProperty("dailyQuotaPercentage", percent);
        o.addProperty("lastSeenVisible", lastSeen > 0);
        o.addProperty("lastSeenDate", lastSeen);

        o.add("violations", violations(siteViolations(child), "", ""));
        o.add("socialViolations", violations(socialViolations(child, "-1"), "", ""));
        o.add("socialStatisticApps", new JsonArray());
        JsonArray protection = new JsonArray();
        if (StubState.num(child, "showWhatsapp") == 1) protection.add(whatsappProtection(StubState.str(child, "name")));
        o.add("socialProtectionApps", protection);
        boolean social = StubState.arr(StubState.obj(child, "social"), "users").size() > 0;
        o.addProperty("socialMediaString", social ? "" : "No social network of " + StubState.str(child, "name") + " is protected yet.");

        JsonArray sites = new JsonArray(), apps = new JsonArray(), blockedApps = new JsonArray();
        int i = 0;
        for (JsonElement e : byUsage(StubState.arr(child, "sites"))) {
            JsonObject item = siteItem(child, e.getAsJsonObject(), i++);
            if (item.get("currentAction").getAsInt() != Enums.BLOCK) sites.add(item);
        }
        for (JsonElement e : byUsage(StubState.arr(child, "apps"))) {
            JsonObject item = appItem(e.getAsJsonObject(), i++);
            (item.get("currentAction").getAsInt() == Enums.BLOCK ? blockedApps : apps).add(item);
        }
        o.add("usedSites", sites);
        o.add("usedApps", apps);
        o.add("blockedApps", blockedApps);
        JsonObject out = new JsonObject();
        out.add("childOverviewActivity", o);
        out.addProperty("socialSafeSpeakStatus", social ? SOCIAL_SECTION_VIOLATIONS : SOCIAL_SECTION_STRING);
        return out;
    }

    /** The WhatsApp row of the summary: its dialog leads to the pairing (QR) screen. */
    static JsonObject whatsappProtection(String childName) {
        JsonObject w = new JsonObject();
        w.addProperty("image", "");
        w.addProperty("name", "WhatsApp");
        w.addProperty("socialType", WHATSAPP_SOCIAL_TYPE);
        w.addProperty("protectionCounter", 0);
        w.addProperty("contentType", CONTENT_CHAT);
        w.addProperty("action", PROTECTION_OPEN_QR);
        w.addProperty("status", UNPROTECTED);
        w.addProperty("extraData", "");
        w.addProperty("topTitle", "WhatsApp");
        w.addProperty("subTitle", "Protect " + childName + "'s chats");
        w.addProperty("alertText", "Pair " + childName + "'s WhatsApp by scanning a code on the child's phone.");
        w.addProperty("protectionStatusText", "Not protected");
        return w;
    }

    // ---- social ----

    static boolean visible(JsonObject child, JsonObject item, String selected) {
        String owner = StubState.str(item, "socialUserId");
        if (!selected.equals("-1") && !selected.isEmpty()) return owner.equals(selected);
        for (JsonElement u : StubState.arr(StubState.obj(child, "social"), "users")) {
            JsonObject user = u.getAsJsonObject();
            if (StubState.str(user, "id").equals(owner)) return StubState.num(user, "status") != Enums.HIDE;
        }
        return true;
    }

    static JsonObject participant(String name) {
        JsonObject p = new JsonObject();
        p.addProperty("name", name);
        p.addProperty("image", "");
        p.addProperty("title", name);
        return p;
    }

    static JsonObject msg(String text) {
        JsonObject m = new JsonObject();
        m.addProperty("text", text);
        return m;
    }

    static JsonArray socialViolations(JsonObject child, String selected) {
        JsonArray out = new JsonArray();
        for (JsonElement e : StubState.arr(StubState.obj(child, "social"), "violations")) {
            JsonObject s = e.getAsJsonObject();
            if (!visible(child, s, selected)) continue;
            String text = StubState.str(s, "text");
            JsonObject v = new JsonObject();
            v.addProperty("image", "");
            v.addProperty("name", StubState.str(s, "from"));
            v.addProperty("description", text);
            v.addProperty("chatName", StubState.str(s, "chatName"));
            v.addProperty("text", text);
            v.addProperty("socialUserId", StubState.str(s, "socialUserId"));
            v.addProperty("direction", StubState.num(s, "direction"));
            v.addProperty("socialType", StubState.num(s, "socialType"));
            v.addProperty("isPollType", 0);
            v.addProperty("risk", StubState.num(s, "risk"));
            v.addProperty("time", minutesAgo(s, "minutesAgo"));
            v.add("iconsList", new JsonArray());
            JsonArray prof = new JsonArray();
            String word = StubState.str(s, "profanity");
            int at = word.isEmpty() ? -1 : text.indexOf(word);
            if (at >= 0) {
                JsonObject p = new JsonObject();
                p.addProperty("beginChar", at);
                p.addProperty("endChar", at + word.length());
                prof.add(p);
            }
            v.add("profanities", prof);
            JsonObject messages = new JsonObject();
            messages.add("prevMsg", new JsonArray());
            messages.add("profanity", msg(text));
            messages.add("nextMsg", new JsonArray());
            v.add("messages", messages);
            JsonObject parts = new JsonObject();
            parts.add("from", participant(StubState.str(s, "from")));
            parts.add("to", Call.array(participant(StubState.str(s, "to"))));
            v.add("participants", parts);
            out.add(v);
        }
        return out;
    }

    static JsonObject contact(JsonObject s) {
        JsonObject o = new JsonObject();
        o.addProperty("id", StubState.str(s, "id"));
        o.addProperty("name", StubState.str(s, "name"));
        o.addProperty("image", StubState.str(s, "image"));
        o.addProperty("age", StubState.num(s, "age"));
        o.addProperty("hideAge", !s.has("age"));
        o.add("reasons", s.has("reasons") ? s.get("reasons").deepCopy() : order(-1));
        return o;
    }

    static JsonObject getChildSocialActivity(Call c) {
        JsonObject child = c.child();
        JsonObject social = StubState.obj(child, "social");
        String selected = c.str("socialUserId");
        JsonArray users = new JsonArray();
        for (JsonElement u : StubState.arr(social, "users")) {
            JsonObject user = u.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("id", StubState.str(user, "id"));
            o.addProperty("name", StubState.str(user, "name"));
            o.addProperty("imageUrl", StubState.str(user, "imageUrl"));
            o.addProperty("status", StubState.num(user, "status"));
            o.addProperty("socialType", StubState.num(user, "socialType"));
            users.add(o);
        }
        JsonArray friends = new JsonArray(), popular = new JsonArray(), predators = new JsonArray();
        for (JsonElement e : StubState.arr(social, "contacts")) {
            JsonObject s = e.getAsJsonObject();
            if (!visible(child, s, selected)) continue;
            if (StubState.num(s, "predator") == 1 && StubState.num(s, "approved") == 0) predators.add(contact(s));
            else if (StubState.num(s, "isNew") == 1) friends.add(contact(s));
            if (StubState.num(s, "popular") == 1 && StubState.num(s, "predator") == 0) popular.add(contact(s));
        }
        JsonObject a = new JsonObject();
        a.addProperty("numSocialUsers", users.size());
        a.add("socialUsers", users);
        a.add("newFriends", head(friends, c.num("friendsLimit")));
        a.add("popular", head(popular, c.num("popularLimit")));
        a.add("predator", predators);
        a.add("violations", Call.array(violations(socialViolations(child, selected), "Alerts", "")));
        a.add("time", time(StubState.num(social, "usedSeconds"), false, 0));
        a.add("order", order(SOCIAL_VIOLATIONS, PREDATORS, NEW_FRIENDS, POPULAR, TIME));
        JsonObject out = new JsonObject();
        out.add("childSocialActivity", a);
        return out;
    }

    // SHOW/HIDE a social account of the child, or APPROVE a contact flagged as a predator.
    static JsonObject setSocialUserSettings(Call c) {
        JsonObject social = StubState.obj(c.child(), "social");
        int action = c.num("action");
        if (action == Enums.APPROVE) {
            for (JsonElement e : StubState.arr(social, "contacts")) {
                if (StubState.str(e.getAsJsonObject(), "id").equals(c.str("predatorId"))) {
                    e.getAsJsonObject().addProperty("approved", 1);
                    return null;
                }
            }
            throw StubError.general();
        }
        if (action != Enums.SHOW && action != Enums.HIDE) throw StubError.general();
        for (JsonElement u : StubState.arr(social, "users")) {
            if (StubState.str(u.getAsJsonObject(), "id").equals(c.str("socialUserId"))) {
                u.getAsJsonObject().addProperty("status", action);
                return null;
            }
        }
        throw StubError.general();
    }

    // AppAction BLOCK (1) blocks the app named by appId; without appId, every app of the child.
    static JsonObject setAppSettings(Call c) {
        JsonObject child = c.child();
        if (c.num("action") != Enums.APP_BLOCK) throw StubError.general();
        for (JsonElement e : StubState.arr(child, "apps")) {
            JsonObject app = e.getAsJsonObject();
            if (!c.has("appId") || StubState.str(app, "id").equals(c.str("appId"))) app.addProperty("action", Enums.BLOCK);
        }
        return null;
    }
}
