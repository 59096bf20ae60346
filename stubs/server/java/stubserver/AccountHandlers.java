// Stand-in for the app's backend (not the real server): sign-in, account settings, devices, sharing, feedback.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

/**
 * Serves the account requests of a local test backend. register maps each request name to a static
 * handler and adds three names to StubServer.OPEN. Each handler reads its Call and then does one
 * of three things: returns a JSON body, returns null, or throws a StubError. Handlers change the
 * account objects held in StubState in place, so later calls see the new email, password, devices
 * or outbox. Passwords are stored as plain text and are compared with the Base64 form the client
 * sends. device() finds a device by deviceId or registers a new one, and is shared by sign-in,
 * sign-up, validation and the registration-key request.
 */
final class AccountHandlers {
    private AccountHandlers() {
    }

    static void register(Map<String, StubServer.Handler> h) {
        h.put("SignIn", AccountHandlers::signIn);
        h.put("SetAccountSettings_v2", AccountHandlers::setAccountSettings);
        h.put("ValidateAccount", AccountHandlers::validateAccount);
        h.put("GetAccountSettingsData", AccountHandlers::getAccountSettingsData);
        h.put("SetAccountEmail", AccountHandlers::setAccountEmail);
        h.put("SetAccountPassword", AccountHandlers::setAccountPassword);
        h.put("SetAccountCountry", AccountHandlers::setAccountCountry);
        h.put("SetDeviceLanguage", AccountHandlers::setDeviceLanguage);
        h.put("SendForgotPasswordEmail", AccountHandlers::sendForgotPasswordEmail);
        h.put("SetDeviceRegistrationKey", AccountHandlers::setDeviceRegistrationKey);
        h.put("DeleteDevice", AccountHandlers::deleteDevice);
        h.put("GenerateTinyUrl", AccountHandlers::generateTinyUrl);
        h.put("GenerateSmartLink", AccountHandlers::generateSmartLink);
        h.put("SetReviewData", AccountHandlers::setReviewData);
        h.put("GetWhatsNewPopup", AccountHandlers::getWhatsNewPopup);
        StubServer.OPEN.add("SignIn");
        StubServer.OPEN.add("SetAccountSettings_v2");
        StubServer.OPEN.add("SendForgotPasswordEmail");
    }

    /** The app's BaseRequestBuilder.encodePassword, applied to the stored password for comparison. */
    static String encodePassword(String password) {
        return Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8));
    }

    static boolean passwordMatches(JsonObject account, String sent) {
        return encodePassword(StubState.str(account, "password")).equals(sent);
    }

    /** The device this app instance runs on: found by deviceId, else registered with a new psDeviceId. */
    static JsonObject device(Call c, JsonObject account, String deviceId, String name) {
        JsonArray devices = StubState.arr(account, "devices");
        for (JsonElement e : devices) {
            if (StubState.str(e.getAsJsonObject(), "deviceId").equals(deviceId)) return e.getAsJsonObject();
        }
        JsonObject d = new JsonObject();
        d.addProperty("deviceId", deviceId);
        d.addProperty("psDeviceId", c.st.nextId("psDeviceId"));
        d.addProperty("name", name);
        devices.add(d);
        return d;
    }

    static JsonObject signIn(Call c) {
        JsonObject a = c.st.accountByEmail(Call.plain(c.str("account")));
        if (a == null) throw StubError.invalidAccount();
        if (!passwordMatches(a, c.str("password"))) throw StubError.invalidPassword();
        JsonObject d = device(c, a, c.str("deviceId"), "");
        JsonObject data = new JsonObject();
        data.addProperty("accountId", StubState.str(a, "accountId"));
        data.addProperty("deviceId", StubState.str(d, "deviceId"));
        data.addProperty("psDeviceId", StubState.num(d, "psDeviceId"));
        data.addProperty("token", c.st.tokenFor(a));
        JsonObject out = new JsonObject();
        out.add("data", data);
        return out;
    }

    // Sign-up of a new account (again with the same password: only this device is registered).
    static JsonObject setAccountSettings(Call c) {
        String email = Call.plain(c.str("accountId"));
        String password = Call.fromBase64(c.str("password"));
        if (password.isEmpty()) throw StubError.invalidPassword();
        JsonObject a = c.st.accountByEmail(email);
        if (a == null) {
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw StubError.invalidEmail();
            a = new JsonObject();
            a.addProperty("accountId", String.valueOf(c.st.nextId("accountId")));
            a.addProperty("email", email);
            a.addProperty("password", password);
            a.addProperty("questionId", c.num("questionId"));
            a.addProperty("answer", c.formField("answer"));
            a.addProperty("countryId", StubState.str(c.st.root(), "defaultCountryId"));
            a.addProperty("languageId", StubState.str(c.st.root(), "defaultLanguageId"));
            a.add("licence", StubState.obj(c.st.root(), "newAccountLicence").deepCopy());
            a.add("children", new JsonArray());
            c.st.accounts().add(a);
        } else if (!StubState.str(a, "password").equals(password)) {
            throw StubError.invalidEmail();
        }
        device(c, a, c.str("deviceId"), c.formField("name"));
        return null;
    }

    // The licence is never reported ACTIVE, whatever the state says.
    static final int LICENCE_INACTIVE = 0, LICENCE_ACTIVE = 1;
    static JsonObject validateAccount(Call c) {
        JsonObject a = c.account();
        String email = Call.plain(c.str("account"));
        if (!email.isEmpty() && !email.equalsIgnoreCase(StubState.str(a, "email"))) throw StubError.invalidAccount();
        JsonObject d = device(c, a, c.str("deviceId"), "");
        JsonObject data = new JsonObject();
        data.addProperty("ixraNiaDeviceId", StubState.num(d, "psDeviceId"));
        int status = StubState.num(StubState.obj(a, "licence"), "status");
        data.addProperty("licenseStatus", status == LICENCE_ACTIVE ? LICENCE_INACTIVE : status);
        JsonObject out = new JsonObject();
        out.add("data", data);
        return out;
    }

    /** By langId, or by lang_short_name (the app resends the account's language_id, which is a short name). */
    static JsonObject language(Call c, String langId) {
        for (JsonElement e : StubState.arr(c.st.root(), "languages")) {
            JsonObject l = e.getAsJsonObject();
            if (StubState.str(l, "langId").equals(langId) || StubState.str(l, "lang_short_name").equals(langId)) return l;
        }
        return null;
    }

    static JsonObject getAccountSettingsData(Call c) {
        JsonObject a = c.account();
        JsonObject lic = StubState.obj(a, "licence");
        JsonObject info = new JsonObject();
        info.addProperty("account_trial_title", StubState.str(lic, "trialTitle"));
        info.addProperty("expires_on", StubState.str(lic, "expiresOn"));
        info.addProperty("protected_devices", StubState.str(lic, "protectedDevices"));
        JsonObject data = new JsonObject();
        data.addProperty("country_id", StubState.str(a, "countryId"));
        JsonObject lang = language(c, StubState.str(a, "languageId"));
        // The app preselects its language row by comparing language_id with lang_short_name.
        data.addProperty("language_id", lang == null ? "" : StubState.str(lang, "lang_short_name"));
        data.add("licenseInfoDict", info);
        JsonObject out = new JsonObject();
        out.add("accountData", data);
        out.add("countryList", StubState.arr(c.st.root(), "countries").deepCopy());
        out.add("languageList", StubState.arr(c.st.root(), "languages").deepCopy());
        return out;
    }

    static JsonObject setAccountEmail(Call c) {
        JsonObject a = c.account();
        if (!passwordMatches(a, c.str("password"))) throw StubError.invalidPassword();
        String email = Call.plain(c.str("email")).trim();
        JsonObject other = c.st.accountByEmail(email);
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || (other != null && other != a)) throw StubError.invalidEmail();
        a.addProperty("email", email);
        return null;
    }

    static JsonObject setAccountPassword(Call c) {
        JsonObject a = c.account();
        if (!passwordMatches(a, c.str("password"))) throw StubError.invalidPassword();
        a.addProperty("password", Call.fromBase64(c.str("newPassword")));
        return null;
    }

    static JsonObject setAccountCountry(Call c) {
        JsonObject a = c.account();
        String id = c.str("countryId");
        boolean known = false;
        for (JsonElement e : StubState.arr(c.st.root(), "countries")) {
            known |= StubState.str(e.getAsJsonObject(), "countryId").equals(id);
        }
        if (!known) throw StubError.general();
        a.addProperty("countryId", id);
        return null;
    }

    static JsonObject setDeviceLanguage(Call c) {
        JsonObject a = c.account();
        JsonObject lang = language(c, c.str("language"));
        if (lang == null) throw StubError.general();
        a.addProperty("languageId", StubState.str(lang, "langId"));
        return null;
    }

    // "Sends" the reminder e-mail (recorded in the account's outbox).
    static JsonObject sendForgotPasswordEmail(Call c) {
        JsonObject a = c.st.accountByEmail(Call.plain(c.str("email")));
        if (a == null) throw StubError.invalidEmail();
        JsonObject mail = new JsonObject();
        mail.addProperty("to", StubState.str(a, "email"));
        mail.addProperty("language", c.str("language"));
        StubState.arr(a, "outbox").add(mail);
        JsonObject data = new JsonObject();
        data.addProperty("email", StubState.str(a, "email"));
        JsonObject out = new JsonObject();
        out.add("accountData", data);
        return out;
    }

    static JsonObject setDeviceRegistrationKey(Call c) {
        JsonObject a = c.account();
        JsonObject d = device(c, a, c.str("deviceId"), "");
        d.addProperty("registrationKey", c.str("appRegistrationKey"));
        d.addProperty("language", c.str("language"));
        JsonObject data = new JsonObject();
        data.addProperty("psDeviceId", StubState.num(d, "psDeviceId"));
        JsonObject out = new JsonObject();
        out.add("data", data);
        return out;
    }

    static JsonObject deleteDevice(Call c) {
        if (!Call.plain(c.str("account")).equalsIgnoreCase(StubState.str(c.account(), "email"))) throw StubError.invalidAccount();
        JsonArray devices = StubState.arr(c.account(), "devices");
        for (int i = 0; i < devices.size(); i++) {
            if (StubState.str(devices.get(i).getAsJsonObject(), "psDeviceId").equals(c.str("psDeviceId"))) {
                devices.remove(i);
                return null;
            }
        }
        // The device list deactivates a child's device by its deviceId.
        for (JsonElement ch : c.children()) {
            JsonArray childDevices = StubState.arr(ch.getAsJsonObject(), "devices");
            for (int i = 0; i < childDevices.size(); i++) {
                if (StubState.str(childDevices.get(i).getAsJsonObject(), "deviceId").equals(c.str("psDeviceId"))) {
                    childDevices.remove(i);
                    return null;
                }
            }
        }
        throw StubError.general();
    }

    static JsonObject url(String u) {
        JsonObject out = new JsonObject();
        out.addProperty("url", u);
        return out;
    }

    // A short link kept in the state, served back as the same string.
    static JsonObject generateTinyUrl(Call c) {
        String longLink = Call.plain(c.str("longLink"));
        if (longLink.isEmpty()) throw StubError.general();
        JsonObject links = StubState.obj(c.st.root(), "shortLinks");
        String key = "s" + c.st.nextId("shortLink");
        links.addProperty(key, longLink);
        return url(StubState.str(c.st.root(), "shortLinkBase") + key);
    }

    static JsonObject generateSmartLink(Call c) {
        JsonObject a = c.account();
        return url(StubState.str(c.st.root(), "smartLinkBase") + StubState.str(a, "accountId"));
    }

    static JsonObject setReviewData(Call c) {
        JsonObject r = c.data.deepCopy();
        r.remove("token");
        r.addProperty("text", c.base64Text("text"));
        StubState.arr(c.account(), "reviews").add(r);
        return null;
    }

    static JsonObject getWhatsNewPopup(Call c) {
        return StubState.obj(c.st.root(), "whatsNew").deepCopy();
    }
}
