// Stand-in for the app's backend (not the real server): the family's children, family time, adding and deleting.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Calendar;
import java.util.Map;

final class ChildrenHandlers {
    private ChildrenHandlers() {
    }

    static void register(Map<String, StubServer.Handler> h) {
        h.put("GetChildrenList", ChildrenHandlers::getChildrenList);
        h.put("SetFamilyTimeMode", ChildrenHandlers::setFamilyTimeMode);
        h.put("DeleteProfile", ChildrenHandlers::deleteProfile);
        h.put("AddChild", ChildrenHandlers::addChild);
        h.put("AddSharedDevice", ChildrenHandlers::addSharedDevice);
        h.put("UpdateChild", ChildrenHandlers::updateChild);
        h.put("UploadChildImage", ChildrenHandlers::uploadChildImage);
    }

    /** Today's index in day0..day6 (day0 = Sunday), as the app computes it. */
    static int today() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
    }

    /** 1 when today's used minutes reach today's daily quota ("1440" = unlimited). */
    static int reachedDailyQuota(JsonObject child) {
        JsonObject q = StubState.obj(StubState.obj(child, "dailyQuota"), "daily_quata");
        String today = StubState.str(q, "day" + today());
        if (today.isEmpty() || today.equals("1440")) return 0;
        return StubState.num(child, "usedMinutesToday") >= Integer.parseInt(today) ? 1 : 0;
    }

    static boolean installed(JsonObject child) {
        return StubState.num(child, "installStatus") != Enums.NOT_INSTALLED;
    }

    /** One child as the app's ChildDataResponseEntity reads it. */
    static JsonObject childEntity(JsonObject child) {
        JsonObject o = new JsonObject();
        o.addProperty("profileId", StubState.str(child, "profileId"));
        o.addProperty("name", StubState.str(child, "name"));
        o.addProperty("gender", StubState.num(child, "gender"));
        o.addProperty("picUrl", StubState.str(child, "picUrl"));
        o.addProperty("installStatus", StubState.num(child, "installStatus"));
        o.addProperty("markerColor", StubState.num(child, "markerColor"));
        o.addProperty("childActivityDescription", StubState.str(child, "activityDescription"));
        o.addProperty("bypassMode", StubState.num(child, "bypassMode"));
        o.addProperty("showWhatsapp", StubState.num(child, "showWhatsapp"));
        o.addProperty("familyTimeMode", StubState.num(child, "familyTimeMode"));
        o.addProperty("reachedDailyQuota", reachedDailyQuota(child));
        o.addProperty("mobileType", StubState.num(child, "mobileType"));
        o.addProperty("showUpgrade", 1); // never a paid child, whatever the state says
        JsonArray devices = StubState.arr(child, "devices");
        JsonObject first = devices.size() > 0 ? devices.get(0).getAsJsonObject() : new JsonObject();
        o.addProperty("deviceName", StubState.str(first, "name"));
        o.addProperty("deviceId", StubState.str(first, "deviceId"));
        o.add("featureList", StubState.arr(child, "featureList").deepCopy());
        return o;
    }

    /** Account-wide mode for the power button: 3 nobody installed, 1 any child paused, else 0. */
    static int familyTimeMode(JsonArray children) {
        boolean anyInstalled = false, anyBlocked = false;
        for (JsonElement e : children) {
            JsonObject ch = e.getAsJsonObject();
            if (!installed(ch)) continue;
            anyInstalled = true;
            anyBlocked |= StubState.num(ch, "familyTimeMode") == 1;
        }
        return !anyInstalled ? 3 : anyBlocked ? 1 : 0;
    }

    static JsonObject getChildrenList(Call c) {
        JsonArray list = new JsonArray();
        for (JsonElement e : c.children()) list.add(childEntity(e.getAsJsonObject()));
        JsonObject out = new JsonObject();
        out.add("children", list);
        out.addProperty("whatsappActive", StubState.num(c.account(), "whatsappActive"));
        out.addProperty("familyTimeMode", familyTimeMode(c.children()));
        return out;
    }

    static StubError familyTimeRefused(JsonObject child) {
        JsonObject popup = new JsonObject();
        popup.addProperty("title", "Family time");
        popup.addProperty("subTitle", StubState.str(child, "name"));
        popup.addProperty("message", "Protection is not installed on this child's device yet.");
        popup.addProperty("btnText", "OK");
        JsonObject extra = new JsonObject();
        extra.add("popupMessage", popup);
        return StubError.invalidProfile().with(extra);
    }

    // profileId -1 = every installed child; mode 0 open, 1 paused.
    static JsonObject setFamilyTimeMode(Call c) {
        int mode = c.num("familyTimeMode");
        if (mode != 0 && mode != 1) throw StubError.general();
        if (c.num("profileId") == -1) {
            for (JsonElement e : c.children()) {
                if (installed(e.getAsJsonObject())) e.getAsJsonObject().addProperty("familyTimeMode", mode);
            }
        } else {
            JsonObject child = c.child();
            if (!installed(child)) throw familyTimeRefused(child);
            child.addProperty("familyTimeMode", mode);
        }
        return null;
    }

    static JsonObject deleteProfile(Call c) {
        JsonObject child = c.child();
        c.children().remove(child);
        JsonObject data = new JsonObject();
        data.addProperty("result", "0");
        JsonObject out = new JsonObject();
        out.add("data", data);
        return out;
    }

    static JsonObject addChild(Call c) {
        String name = c.formField("name").trim();
        if (name.isEmpty()) throw StubError.general();
        JsonObject child = new JsonObject();
        child.addProperty("profileId", String.valueOf(c.st.nextId("profileId")));
        child.addProperty("name", name);
        child.addProperty("gender", c.num("gender"));
        child.addProperty("birthday", c.data.has("birthday") ? c.data.get("birthday").getAsLong() : 0);
        child.addProperty("presetMode", c.num("presetMode"));
        child.addProperty("installStatus", Enums.NOT_INSTALLED);
        child.addProperty("markerColor", Enums.COLOR_NA);
        child.addProperty("activityDescription", "");
        child.addProperty("picUrl", "");
        child.addProperty("familyTimeMode", 3);
        child.add("devices", new JsonArray());
        c.children().add(child);
        JsonObject out = new JsonObject();
        out.addProperty("profileId", StubState.str(child, "profileId"));
        out.add("policyItems", presets(c));
        return out;
    }

    // The profile edit (AddChildActivity with CHILD_DATA): name and gender.
    static JsonObject updateChild(Call c) {
        JsonObject child = c.child();
        String name = c.formField("name").trim();
        if (name.isEmpty()) throw StubError.general();
        child.addProperty("name", name);
        child.addProperty("gender", c.num("gender"));
        return null;
    }

    /**
     * The protection presets a new child starts with: the state's "presets" list under the presetMode the app sent
     * (PolicyItemsType -1: no own icon; PS_CHILD_NAME is the app's name placeholder).
     */
    static JsonArray presets(Call c) {
        return StubState.arr(StubState.obj(c.st.root(), "presets"), String.valueOf(c.num("presetMode"))).deepCopy();
    }

    // A shared computer or tablet for a child; the child then counts as installed on a shared device.
    static JsonObject addSharedDevice(Call c) {
        JsonObject child = c.child();
        String name = c.formField("name").trim();
        if (name.isEmpty()) throw StubError.general();
        JsonObject d = new JsonObject();
        d.addProperty("deviceId", "sd-" + c.st.nextId("psDeviceId"));
        d.addProperty("name", name);
        d.addProperty("type", c.num("type"));
        d.addProperty("minimalAge", c.num("minimalAge"));
        d.addProperty("presetModeFlag", c.num("presetModeFlag"));
        StubState.arr(child, "devices").add(d);
        int install = StubState.num(child, "installStatus");
        child.addProperty("installStatus", install == Enums.INSTALLED_MOBILE || install == Enums.INSTALLED_BOTH
                ? Enums.INSTALLED_BOTH : Enums.INSTALLED_SHARED_DEVICE);
        JsonObject out = new JsonObject();
        out.addProperty("deviceId", StubState.str(d, "deviceId"));
        return out;
    }

    // The picture is kept in the state and served by the stand-in at images/<profileId>.
    static JsonObject uploadChildImage(Call c) {
        JsonObject child = c.child();
        String image = c.str("image").replace(' ', '+');
        try {
            if (Base64.getMimeDecoder().decode(image).length == 0) throw StubError.general();
        } catch (IllegalArgumentException e) {
            throw StubError.general();
        }
        int version = StubState.num(child, "pictureVersion") + 1;
        child.addProperty("picture", image);
        child.addProperty("pictureVersion", version);
        child.addProperty("picUrl", c.base + "images/" + StubState.str(child, "profileId") + "?v=" + version);
        return null;
    }

    static byte[] picture(StubState st, String profileId) {
        JsonObject child = st.child(profileId);
        if (child == null || !child.has("picture")) return null;
        return Base64.getMimeDecoder().decode(StubState.str(child, "picture"));
    }
}
