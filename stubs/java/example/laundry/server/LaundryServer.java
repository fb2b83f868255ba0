/*
 * LaundryServer: a stand-in for the laundry service's API server, which cannot be had.
 *
 * A small working replacement, written for this project: it serves the app's /api/... endpoints
 * on 127.0.0.1:8088 (the app's host names are mapped to loopback by stubs/hosts, used through
 * -Djdk.net.hosts.file), keeps its state in memory, seeded from stubs/laundry-seed.json (system
 * property laundry.seed), serves the pictures whose URLs it hands out from stubs/pics/ (system
 * property laundry.pics) and stores uploads. Every reply is computed from that state and the
 * request; see LaundryState for the endpoints. The SMS outbox (lastSms) stands in for the phone
 * that would receive verification codes.
 *
 * Only the JDK's com.sun.net.httpserver and Gson are used.
 */
package example.laundry.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LaundryServer {

    public static final int PORT = 8088;
    /** Base of every URL this server hands out (pictures included). */
    public static final String BASE_URL = "http://laundry.example:" + PORT + "/api/";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern SAFE_NAME = Pattern.compile("[A-Za-z0-9._-]+");
    private static final Pattern ACTIVITY_PAGE = Pattern.compile("activity/(\\d+)\\.html");

    private static HttpServer server;
    private static LaundryState state;   // guarded by LaundryServer.class

    private LaundryServer() {
    }

    /** Starts the server once per JVM on 127.0.0.1:8088; later calls do nothing. */
    public static synchronized void ensureStarted() {
        if (server != null) return;
        if (state == null) reset();
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 0);
            s.createContext("/", LaundryServer::handle);
            ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "laundry-server");
                t.setDaemon(true);
                return t;
            });
            s.setExecutor(pool);
            // The dispatcher thread takes its daemon flag from the thread that starts it,
            // so start it from a daemon thread: the server never keeps the JVM alive.
            Thread starter = new Thread(s::start, "laundry-server-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
            System.out.println("Laundry stand-in server on http://127.0.0.1:" + PORT + "/api/");
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the laundry stand-in server on 127.0.0.1:" + PORT, e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    /** Reloads the whole in-memory state (users, orders, cards, sessions, SMS, feedback, uploads) from the seed. */
    public static synchronized void reset() {
        state = LaundryState.load(GSON, Paths.get(System.getProperty("laundry.seed", "stubs/laundry-seed.json")));
    }

    /** The last verification code "sent by SMS" to this phone number, or null. */
    public static synchronized String lastSms(String mdn) {
        return state == null ? null : state.smsOutbox.get(mdn);
    }

    /** The feedback texts received since the last reset, in order. */
    public static synchronized List<String> feedback() {
        return state == null ? new ArrayList<>() : new ArrayList<>(state.feedback);
    }

    public static void main(String[] args) throws InterruptedException {
        ensureStarted();
        System.out.println("Seeded customer: 13800000000 / 123456. Ctrl-C to stop.");
        new CountDownLatch(1).await();
    }

    // ---- HTTP ----

    private static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            if (path == null || !path.startsWith("/api/")) {
                send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String sub = path.substring(5);
            if (sub.startsWith("pics/")) {
                servePicture(ex, sub.substring(5));
            } else if (sub.startsWith("upload/pic/")) {
                serveUpload(ex, sub.substring(11));
            } else if (ACTIVITY_PAGE.matcher(sub).matches()) {
                serveActivityPage(ex, sub);
            } else {
                LaundryState.Req req = readRequest(ex);
                Object reply;
                synchronized (LaundryServer.class) {
                    reply = state.call(sub, req);
                }
                if (reply == null) {
                    send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                byte[] body = GSON.toJson(LaundryState.fail(-1, "系统繁忙，请稍后再试")).getBytes(StandardCharsets.UTF_8);
                send(ex, 200, "application/json; charset=UTF-8", body);
            } catch (IOException ignored) {
                // the client is gone
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static void servePicture(HttpExchange ex, String name) throws IOException {
        Path dir = Paths.get(System.getProperty("laundry.pics", "stubs/pics"));
        Path file = dir.resolve(name);
        if (!SAFE_NAME.matcher(name).matches() || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain; charset=UTF-8", "no such picture".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, imageType(name, null), Files.readAllBytes(file));
    }

    private static void serveUpload(HttpExchange ex, String id) throws IOException {
        LaundryState.Upload up = null;
        if (id.matches("\\d{1,18}")) {
            synchronized (LaundryServer.class) {
                up = state.uploads.get(Long.valueOf(id));
            }
        }
        if (up == null) {
            send(ex, 404, "text/plain; charset=UTF-8", "no such picture".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, imageType(null, up), up.bytes);
    }

    /** A small page for a banner's webUrl, made from the activity entry. */
    private static void serveActivityPage(HttpExchange ex, String sub) throws IOException {
        Matcher m = ACTIVITY_PAGE.matcher(sub);
        m.matches();
        Object list;
        synchronized (LaundryServer.class) {
            list = state.call("activity/list.json", new LaundryState.Req());
        }
        String json = GSON.toJson(list);
        com.google.gson.JsonArray acts = com.google.gson.JsonParser.parseString(json).getAsJsonObject()
                .getAsJsonArray("activityVOList");
        for (com.google.gson.JsonElement e : acts) {
            com.google.gson.JsonObject a = e.getAsJsonObject();
            if (a.has("activityId") && a.get("activityId").getAsString().equals(m.group(1))) {
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(a, "name")
                        + "</title></head><body><h1>" + esc(a, "name") + "</h1><p>" + esc(a, "startDate")
                        + " ~ " + esc(a, "endDate") + "</p><img src=\"" + esc(a, "picUrl") + "\"></body></html>";
                send(ex, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        send(ex, 404, "text/plain; charset=UTF-8", "no such activity".getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(com.google.gson.JsonObject o, String key) {
        String s = o.has(key) ? o.get(key).getAsString() : "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String imageType(String name, LaundryState.Upload up) {
        if (up != null) {
            byte[] b = up.bytes;
            if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "image/png";
            if (b.length > 2 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8) return "image/jpeg";
            if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "image/gif";
            if (b.length > 11 && b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P') return "image/webp";
            String t = up.contentType == null ? "" : up.contentType.toLowerCase(Locale.ROOT);
            return t.startsWith("image/") ? t : "image/png";
        }
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        return "image/png";
    }

    // ---- request parsing ----

    private static LaundryState.Req readRequest(HttpExchange ex) throws IOException {
        LaundryState.Req req = new LaundryState.Req();
        parseUrlEncoded(ex.getRequestURI().getRawQuery(), req);
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = readAll(in);
        }
        if (body.length > 0) {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            String lower = type == null ? "" : type.toLowerCase(Locale.ROOT);
            if (lower.startsWith("multipart/form-data")) {
                Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE).matcher(type);
                if (m.find()) parseMultipart(body, m.group(1).trim(), req);
            } else {
                parseUrlEncoded(new String(body, StandardCharsets.ISO_8859_1), req);
            }
        }
        return req;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseUrlEncoded(String s, LaundryState.Req req) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                req.params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                req.params.put(k, v);   // malformed escapes: keep the raw text
            }
        }
    }

    /** Parts are separated by "--" + boundary; each has headers, a blank line, its bytes and a CRLF. */
    private static void parseMultipart(byte[] body, String boundary, LaundryState.Req req) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;   // closing delimiter
            int next = indexOf(body, delim, start);
            int end = next < 0 ? body.length : next;
            if (start + 1 < end && body[start] == '\r' && body[start + 1] == '\n') start += 2;
            if (end - 2 >= start && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            int sep = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (sep >= 0 && sep <= end) {
                String headers = new String(body, start, sep - start, StandardCharsets.UTF_8);
                byte[] content = java.util.Arrays.copyOfRange(body, Math.min(sep + 4, end), end);
                String name = null, filename = null, ctype = null;
                for (String line : headers.split("\r\n")) {
                    String l = line.toLowerCase(Locale.ROOT);
                    if (l.startsWith("content-disposition:")) {
                        Matcher n = Pattern.compile("(?i)\\bname=\"([^\"]*)\"").matcher(line);
                        if (n.find()) name = n.group(1);
                        Matcher f = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(line);
                        if (f.find()) filename = f.group(1);
                    } else if (l.startsWith("content-type:")) {
                        ctype = line.substring(13).trim();
                    }
                }
                if (name != null) {
                    if (filename != null || ctype != null) req.files.put(name, new LaundryState.Upload(ctype, content));
                    else req.params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }
}
