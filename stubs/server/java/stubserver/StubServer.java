// Stand-in for the app's backend (not the real server): answers GET /<Name>.py?data=<json> from a JSON state.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app appends its JSON raw to the URL. The JDK's HttpServer refuses request lines with '{' or '"', so a small
 * front socket percent-escapes such bytes in the request line and hands the request on to the HttpServer.
 */
public final class StubServer {

    /** Handles one endpoint; returns the fields that go next to "status", or throws {@link StubError}. */
    public interface Handler {
        JsonObject handle(Call call);
    }

    /** A web page the app shows in a WebView (its data is sent URL-encoded); returns HTML. */
    public interface Page {
        String html(Call call);
    }

    /** Endpoints answered without a token (nobody is signed in yet). */
    static final Set<String> OPEN = new HashSet<>();

    private final StubState state;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, Page> pages = new HashMap<>();
    private final HttpServer http;
    private final ServerSocket front;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });

    private StubServer(int port, StubState state) throws IOException {
        this.state = state;
        AccountHandlers.register(handlers);
        ChildrenHandlers.register(handlers);
        DashboardHandlers.register(handlers);
        SettingsHandlers.register(handlers);
        SettingsHandlers.pages(pages);
        LocationHandlers.register(handlers);
        NotificationHandlers.register(handlers);

        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        http.start();
        front = new ServerSocket(port, 50, loopback);
        pool.execute(this::acceptLoop);
    }

    public static StubServer start(int port, String statePathOrNull) throws IOException {
        return new StubServer(port, StubState.load(statePathOrNull));
    }

    public static StubServer start(int port, StubState state) throws IOException {
        return new StubServer(port, state);
    }

    public String baseUrl() {
        return "http://localhost:" + front.getLocalPort() + "/";
    }

    public int port() {
        return front.getLocalPort();
    }

    public StubState state() {
        return state;
    }

    public void stop() {
        try {
            front.close();
        } catch (IOException ignored) {
        }
        http.stop(0);
        pool.shutdownNow();
    }

    /** Runs the stand-in alone: {@code java stubserver.StubServer [port] [state.json]}. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer s = start(port, args.length > 1 ? args[1] : null);
        System.out.println("Backend stand-in at " + s.baseUrl());
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/images/")) {
            byte[] image;
            synchronized (state) {
                image = ChildrenHandlers.picture(state, name);
            }
            if (image == null) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
            } else {
                send(ex, image.length > 1 && image[0] == (byte) 0x89 ? "image/png" : "image/jpeg", image);
            }
            return;
        }
        if (name.endsWith(".py")) name = name.substring(0, name.length() - 3);
        if (pages.containsKey(name)) {
            String html;
            synchronized (state) {
                Call call = new Call(state, formData(ex.getRequestURI().getRawQuery()), baseUrl());
                try {
                    call.signIn();
                    html = pages.get(name).html(call);
                } catch (StubError e) {
                    html = "<html><body><p>" + e.name + "</p></body></html>";
                }
            }
            send(ex, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject body;
        try {
            body = answer(name, dataOf(ex.getRequestURI().getRawQuery()));
        } catch (RuntimeException e) {
            body = status(StubError.GENERAL_ERROR, "GENERAL_ERROR");
        }
        send(ex, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Computes the answer of one endpoint: envelope {"status":{...}} plus the handler's fields. */
    public JsonObject answer(String name, JsonObject data) {
        Handler h = handlers.get(name);
        if (h == null) return status(StubError.GENERAL_ERROR, "GENERAL_ERROR");
        synchronized (state) {
            try {
                Call call = new Call(state, data, baseUrl());
                if (!OPEN.contains(name)) call.signIn();
                JsonObject fields = h.handle(call);
                JsonObject out = status(StubError.OK, "OK");
                if (fields != null) {
                    for (Map.Entry<String, JsonElement> e : fields.entrySet()) out.add(e.getKey(), e.getValue());
                }
                return out;
            } catch (StubError e) {
                JsonObject out = status(e.code, e.name);
                if (e.extra != null) {
                    for (Map.Entry<String, JsonElement> x : e.extra.entrySet()) out.add(x.getKey(), x.getValue());
                }
                return out;
            }
        }
    }

    static JsonObject status(int code, String name) {
        JsonObject st = new JsonObject();
        st.addProperty("status", code);
        st.addProperty("name", name);
        JsonObject out = new JsonObject();
        out.add("status", st);
        return out;
    }

    /** The "data" value of the query, percent-decoded once ('+' stays '+'), parsed as JSON. */
    static JsonObject dataOf(String rawQuery) {
        if (rawQuery == null) return new JsonObject();
        for (String part : rawQuery.split("&(?=[A-Za-z_]+=)")) {
            if (part.startsWith("data=")) {
                return salvage(percentDecode(part.substring(5)));
            }
        }
        return new JsonObject();
    }

    /** The "data" value of a page URL, which the app form-encodes (URLEncoder) as a whole. */
    static JsonObject formData(String rawQuery) {
        if (rawQuery == null || !rawQuery.startsWith("data=")) return new JsonObject();
        try {
            return salvage(URLDecoder.decode(rawQuery.substring(5), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            return new JsonObject();
        }
    }

    /**
     * Parses the JSON object; when it was cut short (a raw '#' in a value ends the URL there), keeps the leading
     * name/value pairs that are complete.
     */
    static JsonObject salvage(String json) {
        JsonObject out = new JsonObject();
        try (JsonReader r = new JsonReader(new StringReader(json))) {
            r.setLenient(true);
            r.beginObject();
            while (r.hasNext()) {
                String key = r.nextName();
                out.add(key, JsonParser.parseReader(r));
            }
        } catch (IOException | RuntimeException ignored) {
        }
        return out;
    }

    /** Decodes %XX sequences as UTF-8; leaves '+' and malformed escapes as they are. */
    static String percentDecode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] in = s.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < in.length; i++) {
            if (in[i] == '%' && i + 2 < in.length && hex(in[i + 1]) >= 0 && hex(in[i + 2]) >= 0) {
                out.write(hex(in[i + 1]) * 16 + hex(in[i + 2]));
                i += 2;
            } else {
                out.write(in[i]);
            }
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static int hex(byte b) {
        return Character.digit((char) b, 16);
    }

    // ---- front socket: escapes the raw request line, then relays to the HttpServer ----

    private void acceptLoop() {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                pool.execute(() -> relay(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void relay(Socket client) {
        try (Socket c = client; Socket back = new Socket(InetAddress.getLoopbackAddress(), http.getAddress().getPort())) {
            InputStream in = new BufferedInputStream(c.getInputStream());
            String head = readHead(in);
            if (head == null) return;
            String[] lines = head.split("\r\n");
            StringBuilder sb = new StringBuilder(escapeRequestLine(lines[0])).append("\r\n");
            for (int i = 1; i < lines.length; i++) {
                if (lines[i].isEmpty() || lines[i].regionMatches(true, 0, "Connection:", 0, 11)) continue;
                sb.append(lines[i]).append("\r\n");
            }
            sb.append("Connection: close\r\n\r\n");
            OutputStream bo = back.getOutputStream();
            bo.write(sb.toString().getBytes(StandardCharsets.ISO_8859_1));
            bo.flush();
            InputStream bi = new BufferedInputStream(back.getInputStream());
            String answerHead = readHead(bi);
            if (answerHead == null) return;
            OutputStream co = c.getOutputStream();
            co.write((answerHead.trim() + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            bi.transferTo(co);
            c.getOutputStream().flush();
        } catch (IOException ignored) {
        }
    }

    /** Reads bytes up to the blank line that ends the request head (GET requests carry no body). */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int b, n = 0;
        while ((b = in.read()) != -1) {
            buf.write(b);
            n = (b == '\r' || b == '\n') ? n + 1 : 0;
            if (n == 4) return buf.toString(StandardCharsets.ISO_8859_1);
        }
        return buf.size() == 0 ? null : buf.toString(StandardCharsets.ISO_8859_1);
    }

    static String escapeRequestLine(String line) {
        int a = line.indexOf(' '), z = line.lastIndexOf(' ');
        if (a < 0 || z <= a) return line;
        StringBuilder sb = new StringBuilder(line.substring(0, a + 1));
        for (byte b : line.substring(a + 1, z).getBytes(StandardCharsets.ISO_8859_1)) {
            int v = b & 0xff;
            if (v <= 0x20 || v >= 0x7f || "\"<>\\^`{|}[]".indexOf(v) >= 0) sb.append(String.format("%%%02X", v));
            else sb.append((char) v);
        }
        return sb.append(line.substring(z)).toString();
    }
}
