// Stand-in for the app's backend (not the real server): the accounts, children and device reports it serves.
package stubserver;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.util.Base64;

/**
 * The whole state is one JSON object (see stubs/server/state.json). Handlers read and change it in place; tests read
 * it through {@link #root()} or the helpers below. Lock on this object when touching it from another thread.
 */
public final class StubState {

    /** System property naming the state file; relative paths resolve against the working directory. */
    public static final String PATH_PROPERTY = "stub.state";
    public static final String DEFAULT_PATH = "stubs/server/state.json";

    private final JsonObject root;

    private StubState(JsonObject root) {
        this.root = root;
    }

    /** Loads the file named by the argument, else by {@value #PATH_PROPERTY}, else {@value #DEFAULT_PATH}. */
    public static StubState load(String pathOrNull) throws IOException {
        String p = pathOrNull != null ? pathOrNull : System.getProperty(PATH_PROPERTY, DEFAULT_PATH);
        Path path = Paths.get(p);
        try (Reader r = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            return new StubState(JsonParser.parseReader(r).getAsJsonObject());
        }
    }

    public static StubState fromString(String json) {
        return new StubState(JsonParser.parseString(json).getAsJsonObject());
    }

    public static StubState fromStream(InputStream in) {
        return new StubState(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
    }

    /** Wall-clock time in ms (through java.time, so a Robolectric sandbox's paused clock does not apply). */
    public static long now() {
        return Instant.now().toEpochMilli();
    }

    public JsonObject root() {
        return root;
    }

    public synchronized String toJson() {
        return new GsonBuilder().setPrettyPrinting().create().toJson(root);
    }

    // ---- look-ups ----

    public JsonArray accounts() {
        return arr(root, "accounts");
    }

    public JsonObject account(String accountId) {
        for (JsonElement e : accounts()) {
            if (e.getAsJsonObject().get("accountId").getAsString().equals(accountId)) return e.getAsJsonObject();
        }
        return null;
    }

    public JsonObject accountByEmail(String email) {
        for (JsonElement e : accounts()) {
            if (e.getAsJsonObject().get("email").getAsString().equalsIgnoreCase(email)) return e.getAsJsonObject();
        }
        return null;
    }

    public JsonObject child(JsonObject account, String profileId) {
        for (JsonElement e : arr(account, "children")) {
            if (e.getAsJsonObject().get("profileId").getAsString().equals(profileId)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The child with this profile id in any account (e.g. for push messages). */
    public JsonObject child(String profileId) {
        for (JsonElement a : accounts()) {
            JsonObject c = child(a.getAsJsonObject(), profileId);
            if (c != null) return c;
        }
        return null;
    }

    public JsonObject account(JsonObject child) {
        for (JsonElement a : accounts()) {
            if (arr(a.getAsJsonObject(), "children").contains(child)) return a.getAsJsonObject();
        }
        return null;
    }

    /** Next value of a counter kept under "counters" in the state. */
    public int nextId(String counter) {
        JsonObject counters = obj(root, "counters");
        int v = counters.has(counter) ? counters.get(counter).getAsInt() : 1000;
        counters.addProperty(counter, v + 1);
        return v + 1;
    }

    // ---- tokens: derived from the account id, its token version and the state's salt, so a token outlives a restart;
    //      raising an account's "tokenVersion" makes its old tokens stale (answered RESEND) ----

    public String tokenFor(JsonObject account) {
        try {
            byte[] h = MessageDigest.getInstance("SHA-256").digest((account.get("accountId").getAsString() + ":"
                    + str(account, "tokenVersion") + ":" + str(root, "tokenSalt")).getBytes(StandardCharsets.UTF_8));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(h).substring(0, 24);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public JsonObject accountByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (JsonElement e : accounts()) {
            if (tokenFor(e.getAsJsonObject()).equals(token)) return e.getAsJsonObject();
        }
        return null;
    }

    // ---- small JSON helpers ----

    static JsonArray arr(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    static JsonObject obj(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonObject()) o.add(key, new JsonObject());
        return o.getAsJsonObject(key);
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static int num(JsonObject o, String key) {
        try {
            return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
