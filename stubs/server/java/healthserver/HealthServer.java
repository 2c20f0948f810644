/*
 * Stand-in for the app's own servers (the talos/securityHealth API, the older :8020/health API and
 * the other hosts that http/ServerConfig and the screens name), which can't be had here. A small
 * HTTP server on this machine (JDK com.sun.net.httpserver), keyed by the request path: each path
 * is bound in endpoints.json to an operation on the data of seed.json, kept in memory. The app is
 * pointed at it by the system property vhealth.server (see ServerConfig.route). Files under
 * files/ (the update package, the advert picture) are served as they are, by their path.
 *
 *   java -cp <test classpath> healthserver.HealthServer [port]
 */
package healthserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

public class HealthServer {

    private final HttpServer http;
    private final Engine engine;
    /** Files the app downloads (the update APK, the advert picture), served by their path under files/. */
    private final File files;

    public HealthServer(int port, File dir) throws IOException {
        files = new File(dir, "files");
        engine = new Engine(read(new File(dir, "seed.json")).getAsJsonObject(),
                read(new File(dir, "endpoints.json")).getAsJsonObject(), new Protocol(dir));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    /** Starts on a free loopback port when port is 0; returns the base URL for vhealth.server. */
    public String start() {
        http.start();
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public Engine engine() {
        return engine;
    }

    private void handle(HttpExchange ex) throws IOException {
        File file = new File(files, ex.getRequestURI().getPath());
        if (file.isFile() && file.getCanonicalPath().startsWith(files.getCanonicalPath())) {
            sendFile(ex, Files.readAllBytes(file.toPath()));
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type, params);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        String token = ex.getRequestHeaders().getFirst("accessToken");
        if (token != null && !params.containsKey("accessToken")) {
            params.put("accessToken", token);
        }
        Engine.Reply reply = engine.handle(ex.getRequestURI().getPath(), params);
        byte[] out = reply.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The whole file, or the "Range: bytes=a-b" part of it that the download manager asks for. */
    private static void sendFile(HttpExchange ex, byte[] data) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        int start = 0;
        int end = data.length - 1;
        if (range != null && range.startsWith("bytes=")) {
            String[] parts = range.substring(6).split("-", -1);
            start = Integer.parseInt(parts[0].trim());
            end = parts[1].trim().isEmpty() ? end : Math.min(end, Integer.parseInt(parts[1].trim()));
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(range != null ? 206 : 200, end - start + 1);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data, start, end - start + 1);
        } catch (IOException e) {
            // a size probe closes without reading the body
        }
    }

    static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                into.put(k, v);
            }
        }
    }

    /** Text fields of a multipart form; file parts are kept as their file name. */
    static void parseMultipart(byte[] body, String type, Map<String, String> into) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) {
                continue;
            }
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            int file = part.indexOf("filename=\"");
            String value = file >= 0 && file < head ? part.substring(file + 10, part.indexOf('"', file + 10))
                    : part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            into.put(key, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    static JsonElement read(File f) throws IOException {
        try (InputStreamReader r = new InputStreamReader(Files.newInputStream(f.toPath()), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(r);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dir = new File(args.length > 1 ? args[1] : "stubs/server");
        HealthServer server = new HealthServer(port, dir);
        System.out.println("server at " + server.start() + "  (run the app with -Dvhealth.server=<that>)");
    }

    static JsonArray array(JsonObject o, String name) {
        JsonElement e = o.get(name);
        if (e == null || !e.isJsonArray()) {
            e = new JsonArray();
            o.add(name, e);
        }
        return e.getAsJsonArray();
    }
}
