// Stand-in for the app's backend (not the real server): one request's data, its signed-in account and helpers.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class Call {
    public final StubState st;
    public final JsonObject data;
    /** The stand-in's own base URL ("http://localhost:<port>/"), for links it serves itself. */
    public final String base;
    private JsonObject account;

    Call(StubState st, JsonObject data, String base) {
        this.st = st;
        this.data = data;
        this.base = base;
    }

    /** Checks "token" (missing → invalid account, unknown → RESEND) and that "accountId", when sent, is its account. */
    void signIn() {
        if (str("token").isEmpty()) throw StubError.invalidAccount();
        account = st.accountByToken(str("token"));
        if (account == null) throw StubError.resend();
        if (has("accountId") && !plain(str("accountId")).equals(StubState.str(account, "accountId"))) {
            throw StubError.invalidAccount();
        }
    }

    public JsonObject account() {
        if (account == null) throw StubError.invalidAccount();
        return account;
    }

    /** The child named by "profileId" (or the given key) in the signed-in account. */
    public JsonObject child() {
        return child("profileId");
    }

    public JsonObject child(String key) {
        JsonObject c = st.child(account(), str(key));
        if (c == null) throw StubError.invalidProfile();
        return c;
    }

    public JsonArray children() {
        return StubState.arr(account(), "children");
    }

    public boolean has(String key) {
        return data.has(key) && !data.get(key).isJsonNull();
    }

    public String str(String key) {
        return has(key) ? data.get(key).getAsString() : "";
    }

    public int num(String key) {
        try {
            return has(key) ? Integer.parseInt(data.get(key).getAsString().trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public double dbl(String key) {
        try {
            return has(key) ? Double.parseDouble(data.get(key).getAsString().trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A value the app URL-encoded itself (URLEncoder / utfEncode): '+' is a space, leftover %XX decoded. */
    public String formField(String key) {
        return plain(str(key).replace('+', ' '));
    }

    /** A value that may still carry %XX escapes (e.g. an e-mail sent URL-encoded). */
    static String plain(String s) {
        return s.indexOf('%') >= 0 ? StubServer.percentDecode(s) : s;
    }

    /** A Base64 text field (standard alphabet; a '+' that became a space is restored). */
    public String base64Text(String key) {
        return fromBase64(str(key));
    }

    static String fromBase64(String s) {
        try {
            return new String(Base64.getMimeDecoder().decode(s.replace(' ', '+')), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    static String toBase64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    /** A Base64 field that carries a JSON object (bedtime_values, daily_quata, time_limit_for_days_base64). */
    public JsonObject base64Json(String key) {
        try {
            return JsonParser.parseString(base64Text(key)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw StubError.general();
        }
    }

    public static JsonArray array(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }
}
