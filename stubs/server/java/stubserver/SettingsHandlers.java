// Stand-in for the app's backend (not the real server): a child's protection settings and the bypass code.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class SettingsHandlers {
    private SettingsHandlers() {
    }

    static void register(Map<String, StubServer.Handler> h) {
        h.put("GetBedTimeData", SettingsHandlers::getBedTimeData);
        h.put("SetBedTimeData", SettingsHandlers::setBedTimeData);
        h.put("GetDailyQuota", SettingsHandlers::getDailyQuota);
        h.put("SetDailyQuota", SettingsHandlers::setDailyQuota);
        h.put("GetApplicationTimeManageClock", SettingsHandlers::getAppTimeManage);
        h.put("SetApplicationTimeManageClock", SettingsHandlers::setAppTimeManage);
        h.put("GetWebFiltering", SettingsHandlers::getWebFilters);
        h.put("WebFiltering", SettingsHandlers::webFiltering);
        h.put("GetSocialFilteringSensitivity", SettingsHandlers::getWordFiltering);
        h.put("SetSocialFilteringSensitivity", SettingsHandlers::setWordFiltering);
        h.put("GetNotificationAction", SettingsHandlers::getNotificationCenter);
        h.put("SetNotificationAction", SettingsHandlers::setNotificationCenter);
        h.put("GetBypassCode", SettingsHandlers::getBypassCode);
        h.put("DeactivateBypass", SettingsHandlers::deactivateBypass);
    }

    static void pages(Map<String, StubServer.Page> p) {
        p.put("Settings", SettingsHandlers::settingsPage);
        p.put("WhatsappSettings", SettingsHandlers::whatsappPage);
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The settings page for one setting (refId) or one app (appId) of a child. */
    static String settingsPage(Call c) {
        JsonObject child = c.child();
        String what = "setting " + c.str("refId");
        if (c.has("appId")) {
            for (JsonElement e : StubState.arr(child, "apps")) {
                if (StubState.str(e.getAsJsonObject(), "id").equals(c.str("appId"))) what = StubState.str(e.getAsJsonObject(), "name");
            }
        }
        return "<html><body><h3>" + escape(StubState.str(child, "name")) + "</h3><p>" + escape(what) + "</p></body></html>";
    }

    static String whatsappPage(Call c) {
        JsonObject child = c.child();
        String state = StubState.num(child, "showWhatsapp") == 1 ? "Scan the code on the child's phone to pair WhatsApp." : "Not available.";
        return "<html><body><h3>" + escape(StubState.str(child, "name")) + "</h3><p>" + state + "</p></body></html>";
    }

    static final String[] DAYS = {"day0", "day1", "day2", "day3", "day4", "day5", "day6"};

    /** Seven day values, each minutes as a string from "0" (blocked) to "1440" (unlimited). */
    static JsonObject days(JsonObject sent) {
        JsonObject out = new JsonObject();
        for (String d : DAYS) {
            int v;
            try {
                v = Integer.parseInt(StubState.str(sent, d).trim());
            } catch (NumberFormatException e) {
                throw StubError.general();
            }
            if (v < 0 || v > 1440) throw StubError.general();
            out.addProperty(d, String.valueOf(v));
        }
        return out;
    }

    static JsonObject getBedTimeData(Call c) {
        JsonObject out = new JsonObject();
        out.add("bedtime_values", StubState.obj(c.child(), "bedtime").deepCopy());
        return out;
    }

    // The grid comes back as Base64 JSON of the whole BedtimeValues; each row keeps seven 0/1 cells.
    static JsonObject setBedTimeData(Call c) {
        JsonObject child = c.child();
        JsonObject sent = c.base64Json("bedtime_values");
        JsonObject bt = StubState.obj(child, "bedtime");
        for (String part : new String[]{"morning", "afternoon", "night"}) {
            if (!sent.has(part)) throw StubError.general();
            JsonArray rows = StubState.obj(sent, part).getAsJsonArray("data");
            if (rows == null || rows.size() == 0) throw StubError.general();
            for (JsonElement r : rows) {
                if (r.getAsJsonArray().size() != 7) throw StubError.general();
                for (JsonElement cell : r.getAsJsonArray()) {
                    if (cell.getAsInt() != 0 && cell.getAsInt() != 1) throw StubError.general();
                }
            }
            StubState.obj(bt, part).add("data", rows);
        }
        bt.addProperty("time_control_on", c.num("time_control_on") == 1 ? 1 : 0);
        return null;
    }

    static JsonObject getDailyQuota(Call c) {
        return StubState.obj(c.child(), "dailyQuota").deepCopy();
    }

    static JsonObject setDailyQuota(Call c) {
        JsonObject q = StubState.obj(c.child(), "dailyQuota");
        q.add("daily_quata", days(c.base64Json("daily_quata")));
        return null;
    }

    static JsonObject app(JsonObject child, String appId) {
        for (JsonElement e : StubState.arr(child, "apps")) {
            if (StubState.str(e.getAsJsonObject(), "id").equals(appId)) return e.getAsJsonObject();
        }
        throw StubError.general();
    }

    // Every app the child's device reported, with its per-day limits.
    static JsonObject getAppTimeManage(Call c) {
        JsonArray clock = new JsonArray();
        for (JsonElement e : StubState.arr(c.child(), "apps")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("action", StubState.num(a, "timeAction"));
            item.addProperty("app_id", StubState.str(a, "id"));
            JsonObject limits = StubState.obj(a, "limits");
            for (String d : DAYS) item.addProperty(d, limits.has(d) ? StubState.str(limits, d) : "1440");
            item.addProperty("display", 1);
            item.addProperty("image", StubState.str(a, "image"));
            item.addProperty("is_product_list", 0);
            item.addProperty("name", StubState.str(a, "name"));
            item.addProperty("ps_categories", StubState.str(a, "categoryName"));
            item.addProperty("start_day", StubState.num(StubState.obj(c.child(), "dailyQuota"), "start_day"));
            item.addProperty("store_apps_id", StubState.str(a, "storeId"));
            item.addProperty("type", StubState.num(a, "type"));
            clock.add(item);
        }
        JsonObject manage = new JsonObject();
        manage.add("TimeClock", clock);
        JsonObject out = new JsonObject();
        out.add("GetAppTimeManage", manage);
        return out;
    }

    // action "3" manages the app's time by the sent days, "4" stops managing it.
    static JsonObject setAppTimeManage(Call c) {
        JsonObject a = app(c.child(), c.str("appId"));
        int action = c.num("action");
        if (action != 3 && action != 4 && action != 5) throw StubError.general();
        a.addProperty("timeAction", action);
        a.add("limits", days(c.base64Json("time_limit_for_days_base64")));
        return null;
    }

    static JsonObject getWebFilters(Call c) {
        JsonObject out = new JsonObject();
        out.add("webdata", StubState.arr(c.child(), "webFilters").deepCopy());
        return out;
    }

    // action 1 adds (urlBlockAction 0 block / 1 allow), 2 deletes; allProfiles 1 = every child of the account.
    static JsonObject webFiltering(Call c) {
        JsonObject child = c.child();
        String url = c.str("url").trim().toLowerCase();
        if (url.isEmpty()) throw StubError.general();
        boolean all = c.num("allProfiles") == 1;
        int action = c.num("action");
        if (action != 1 && action != 2) throw StubError.general();
        boolean found = false;
        for (JsonElement e : c.children()) {
            JsonObject ch = e.getAsJsonObject();
            if (ch != child && !all) continue;
            JsonArray filters = StubState.arr(ch, "webFilters");
            for (int i = filters.size() - 1; i >= 0; i--) {
                if (StubState.str(filters.get(i).getAsJsonObject(), "url").equals(url)) {
                    filters.remove(i);
                    found |= ch == child;
                }
            }
            if (action == 1) {
                JsonObject f = new JsonObject();
                f.addProperty("allProfiles", all ? 1 : 0);
                f.addProperty("image", "");
                f.addProperty("url", url);
                f.addProperty("urlBlockAction", c.num("urlBlockAction") == 1 ? 1 : 0);
                filters.add(f);
            }
        }
        if (action == 2 && !found) throw StubError.general();
        return null;
    }

    // 0 medium, 1 high, 2 low.
    static JsonObject getWordFiltering(Call c) {
        JsonObject out = new JsonObject();
        out.addProperty("SocialFilteringSensitivity", StubState.num(c.child(), "wordFilterSensitivity"));
        return out;
    }

    static JsonObject setWordFiltering(Call c) {
        int v = c.num("sensitivitiStatus");
        if (v < 0 || v > 2 || c.str("sensitivitiStatus").isEmpty()) throw StubError.general();
        c.child().addProperty("wordFilterSensitivity", v);
        return null;
    }

    static JsonObject getNotificationCenter(Call c) {
        JsonObject list = new JsonObject();
        list.add("notificationDataList", StubState.arr(c.child(), "notificationCenter").deepCopy());
        JsonObject out = new JsonObject();
        out.add("get_notification_details", list);
        return out;
    }

    // The id is a group's category_id or one notification's notification_id.
    static JsonObject setNotificationCenter(Call c) {
        int id = c.num("notificationId");
        int status = c.num("notificationStatus") == 1 ? 1 : 0;
        for (JsonElement g : StubState.arr(c.child(), "notificationCenter")) {
            JsonObject group = g.getAsJsonObject();
            if (StubState.num(group, "category_id") == id) {
                group.addProperty("category_status", status);
                // a group switched off switches its notifications off too, as the app shows it
                if (status == 0) for (JsonElement n : StubState.arr(group, "notifications")) n.getAsJsonObject().addProperty("status", 0);
                return null;
            }
            for (JsonElement n : StubState.arr(group, "notifications")) {
                if (StubState.num(n.getAsJsonObject(), "notification_id") == id) {
                    n.getAsJsonObject().addProperty("status", status);
                    return null;
                }
            }
        }
        throw StubError.general();
    }

    // ---- bypass code: a fresh numeric code, sent encrypted as the app's AESCBCDecryption reads it ----
    // (the key and IV both sides share; comm/AESCBCDecryption holds the same pair)

    static final byte[] AES_KEY = "Qm7Tz2Kx9Lp4Wv8R".getBytes(StandardCharsets.UTF_8);
    static final byte[] AES_IV = "Hd3Nf6Ys1Jc5Ug0E".getBytes(StandardCharsets.UTF_8);
    private static final SecureRandom RANDOM = new SecureRandom();

    static String encrypt(String plain) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY, "AES"), new IvParameterSpec(AES_IV));
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static JsonObject getBypassCode(Call c) {
        JsonObject child = c.child();
        int digits = Math.max(1, StubState.num(c.st.root(), "bypassCodeDigits"));
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < digits; i++) code.append(RANDOM.nextInt(10));
        child.addProperty("bypassCode", code.toString());
        JsonObject out = new JsonObject();
        out.addProperty("bypass_code", encrypt(code.toString()));
        return out;
    }

    static JsonObject deactivateBypass(Call c) {
        JsonObject child = c.child();
        child.addProperty("bypassMode", 0);
        child.remove("bypassCode");
        return null;
    }
}
