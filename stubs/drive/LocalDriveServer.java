// Stand-in for the Google Drive v3 server, which can't be reached here: a small HTTP server on
// 127.0.0.1 that serves the Drive calls the app makes through the real Drive client library
// (files.list with its q filter, files.create for folders and uploads, files.get with
// alt=media, files.delete). Files are kept in a folder: <id>.json holds the metadata and <id>.bin
// the content. Point the client's root URL at getRootUrl().
package drive;

import com.google.gson.Gson;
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
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

/**
 * Serves a small part of the Drive v3 REST API on the loopback address, keeping each file as
 * <id>.json metadata and <id>.bin content in one folder. handle routes each request, under the
 * server's lock, to list, create, get, delete or the two upload steps. It accepts any non-empty
 * bearer token, unlike Drive, which checks the token.
 */
public final class LocalDriveServer {
    private static final String FILES = "/drive/v3/files";
    private static final String UPLOAD = "/upload/drive/v3/files";

    private final File dir;
    private final int port;
    private final Gson gson = new Gson();
    /** Resumable uploads in progress, by upload id: metadata and the bytes received so far. */
    private final Map<String, Object[]> uploads = new HashMap<>();
    private HttpServer server;

    public LocalDriveServer(File dir, int port) {
        this.dir = dir;
        this.port = port;
    }

    public synchronized void start() throws IOException {
        dir.mkdirs();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The root URL to give the Drive client (Drive.Builder.setRootUrl). */
    public String getRootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static void main(String[] args) throws IOException {
        LocalDriveServer s = new LocalDriveServer(new File(args.length > 0 ? args[0] : "drive-files"),
                args.length > 1 ? Integer.parseInt(args[1]) : 8765);
        s.start();
        System.out.println(s.getRootUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth == null || !auth.startsWith("Bearer ") || auth.length() <= 7) {
                error(ex, 401, "Login Required");
                return;
            }
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            String method = ex.getRequestMethod();
            synchronized (this) {
                if (path.equals(FILES) && method.equals("GET")) {
                    list(ex, query.get("q"));
                } else if (path.equals(FILES) && method.equals("POST")) {
                    send(ex, 200, create(readJson(ex), null));
                } else if (path.startsWith(FILES + "/") && method.equals("GET")) {
                    get(ex, path.substring(FILES.length() + 1), "media".equals(query.get("alt")));
                } else if (path.startsWith(FILES + "/") && method.equals("DELETE")) {
                    delete(ex, path.substring(FILES.length() + 1));
                } else if (path.equals(UPLOAD) && method.equals("POST")) {
                    upload(ex, query);
                } else if (path.equals(UPLOAD) && method.equals("PUT")) {
                    uploadChunk(ex, query.get("upload_id"));
                } else {
                    error(ex, 404, "Not Found");
                }
            }
        } catch (RuntimeException e) {
            error(ex, 400, String.valueOf(e.getMessage()));
        } finally {
            ex.close();
        }
    }

    // files.list: the q filter is clauses joined by "and": field = 'value', 'id' in parents,
    // trashed = true|false.
    private void list(HttpExchange ex, String q) throws IOException {
        JsonArray files = new JsonArray();
        File[] entries = dir.listFiles((d, name) -> name.endsWith(".json"));
        if (entries != null) {
            Arrays.sort(entries);
            for (File entry : entries) {
                JsonObject meta = load(entry);
                if (q == null || matches(meta, q)) {
                    files.add(meta);
                }
            }
        }
        JsonObject result = new JsonObject();
        result.add("files", files);
        send(ex, 200, result);
    }

    /**
     * Only the = comparison, 'id' in parents and the and joiner are parsed here; Drive's other q
     * operators, such as contains, or and not, are not supported.
     */
    static boolean matches(JsonObject meta, String q) {
        for (String clause : splitAnd(q)) {
            clause = clause.trim();
            if (clause.isEmpty()) {
                continue;
            }
            if (clause.endsWith(" in parents")) {
                String id = unquote(clause.substring(0, clause.length() - " in parents".length()).trim());
                boolean found = false;
                for (JsonElement parent : meta.getAsJsonArray("parents")) {
                    found |= parent.getAsString().equals(id);
                }
                if (!found) {
                    return false;
                }
            } else {
                int eq = clause.indexOf('=');
                String field = clause.substring(0, eq).trim();
                String value = clause.substring(eq + 1).trim();
                String actual = meta.has(field) ? meta.get(field).getAsString() : "";
                if (!actual.equals(value.startsWith("'") ? unquote(value) : value)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Splits at " and " outside quoted strings. */
    private static List<String> splitAnd(String q) {
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < q.length(); i++) {
            char c = q.charAt(i);
            if (quoted && c == '\\' && i + 1 < q.length()) {
                current.append(c).append(q.charAt(++i));
                continue;
            }
            if (c == '\'') {
                quoted = !quoted;
            }
            if (!quoted && q.startsWith(" and ", i)) {
                parts.add(current.toString());
                current.setLength(0);
                i += 4;
                continue;
            }
            current.append(c);
        }
        parts.add(current.toString());
        return parts;
    }

    private static String unquote(String s) {
        StringBuilder out = new StringBuilder();
        for (int i = 1; i < s.length() - 1; i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length() - 1) {
                c = s.charAt(++i);
            }
            out.append(c);
        }
        return out.toString();
    }

    // files.create without content (a folder), or the end of an upload with content.
    private JsonObject create(JsonObject meta, byte[] content) throws IOException {
        JsonObject file = new JsonObject();
        String id = UUID.randomUUID().toString().replace("-", "");
        file.addProperty("kind", "drive#file");
        file.addProperty("id", id);
        file.addProperty("name", meta.has("name") ? meta.get("name").getAsString() : "Untitled");
        file.addProperty("mimeType", meta.has("mimeType") ? meta.get("mimeType").getAsString() : "application/octet-stream");
        JsonArray parents = meta.has("parents") ? meta.getAsJsonArray("parents") : new JsonArray();
        if (parents.size() == 0) {
            parents.add("root");
        }
        file.add("parents", parents);
        SimpleDateFormat rfc3339 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        rfc3339.setTimeZone(TimeZone.getTimeZone("UTC"));
        file.addProperty("createdTime", rfc3339.format(new Date()));
        file.addProperty("trashed", false);
        if (content != null) {
            Files.write(new File(dir, id + ".bin").toPath(), content);
        }
        Files.write(new File(dir, id + ".json").toPath(), gson.toJson(file).getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * Without alt=media this returns the whole stored metadata, whereas Drive returns only its
     * default fields unless fields is given.
     */
    private void get(HttpExchange ex, String id, boolean media) throws IOException {
        File metaFile = new File(dir, safeId(id) + ".json");
        if (!metaFile.exists()) {
            error(ex, 404, "File not found: " + id);
            return;
        }
        if (!media) {
            send(ex, 200, load(metaFile));
            return;
        }
        File content = new File(dir, safeId(id) + ".bin");
        byte[] bytes = content.exists() ? Files.readAllBytes(content.toPath()) : new byte[0];
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = 0;
        int to = bytes.length - 1;
        if (range != null && range.startsWith("bytes=") && bytes.length > 0) {
            String[] ends = range.substring(6).split("-", -1);
            from = Integer.parseInt(ends[0]);
            if (!ends[1].isEmpty()) {
                to = (int) Math.min(Long.parseLong(ends[1]), bytes.length - 1);
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        }
        int length = Math.max(to - from + 1, 0);
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(range != null && bytes.length > 0 ? 206 : 200, length == 0 ? -1 : length);
        if (length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes, from, length);
            }
        }
    }

    private void delete(HttpExchange ex, String id) throws IOException {
        File metaFile = new File(dir, safeId(id) + ".json");
        if (!metaFile.exists()) {
            error(ex, 404, "File not found: " + id);
            return;
        }
        metaFile.delete();
        new File(dir, safeId(id) + ".bin").delete();
        ex.sendResponseHeaders(204, -1);
    }

    // Upload start: uploadType=resumable takes the metadata and answers with the upload URL;
    // uploadType=multipart carries metadata and content in one multipart/related body.
    private void upload(HttpExchange ex, Map<String, String> query) throws IOException {
        if ("multipart".equals(query.get("uploadType"))) {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            byte[] body = body(ex);
            List<byte[]> parts = splitMultipart(body, boundary.getBytes(StandardCharsets.ISO_8859_1));
            JsonObject meta = JsonParser.parseString(new String(parts.get(0), StandardCharsets.UTF_8)).getAsJsonObject();
            send(ex, 200, create(meta, parts.size() > 1 ? parts.get(1) : new byte[0]));
            return;
        }
        String uploadId = UUID.randomUUID().toString();
        uploads.put(uploadId, new Object[]{readJson(ex), new ByteArrayOutputStream()});
        ex.getResponseHeaders().set("Location", getRootUrl() + UPLOAD.substring(1)
                + "?uploadType=resumable&upload_id=" + uploadId);
        ex.sendResponseHeaders(200, -1);
    }

    private void uploadChunk(HttpExchange ex, String uploadId) throws IOException {
        Object[] upload = uploads.get(uploadId);
        if (upload == null) {
            error(ex, 404, "No such upload");
            return;
        }
        ByteArrayOutputStream received = (ByteArrayOutputStream) upload[1];
        byte[] chunk = body(ex);
        // "bytes FIRST-LAST/TOTAL" or "bytes */TOTAL"; TOTAL is "*" while the length is unknown
        String range = ex.getRequestHeaders().getFirst("Content-Range");
        String total = range == null ? String.valueOf(received.size() + chunk.length)
                : range.substring(range.indexOf('/') + 1);
        if (range != null && !range.startsWith("bytes */")) {
            int first = Integer.parseInt(range.substring(6, range.indexOf('-')));
            if (first == received.size()) {
                received.write(chunk);
            }
        }
        if (!total.equals("*") && received.size() >= Long.parseLong(total)) {
            uploads.remove(uploadId);
            send(ex, 200, create((JsonObject) upload[0], received.toByteArray()));
        } else {
            if (received.size() > 0) {
                ex.getResponseHeaders().set("Range", "bytes=0-" + (received.size() - 1));
            }
            ex.sendResponseHeaders(308, -1);
        }
    }

    private static List<byte[]> splitMultipart(byte[] body, byte[] boundary) {
        List<byte[]> parts = new ArrayList<>();
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int next = indexOf(body, boundary, start + boundary.length);
            if (next < 0) {
                break;
            }
            // Skip the part's headers up to the blank line; drop the CRLF before the boundary.
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int contentStart = headersEnd + 4;
            int contentEnd = next - 2;
            parts.add(Arrays.copyOfRange(body, contentStart, Math.max(contentStart, contentEnd)));
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String safeId(String id) {
        if (!id.matches("[A-Za-z0-9_-]+")) {
            throw new IllegalArgumentException("Bad file id");
        }
        return id;
    }

    private JsonObject load(File metaFile) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(metaFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static JsonObject readJson(HttpExchange ex) throws IOException {
        String body = new String(body(ex), StandardCharsets.UTF_8);
        return body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
    }

    /** The request body; the client gzips it when it sends Content-Encoding: gzip. */
    private static byte[] body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        return readAll(in);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                query.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private void send(HttpExchange ex, int code, JsonObject json) throws IOException {
        byte[] bytes = gson.toJson(json).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void error(HttpExchange ex, int code, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("error", error);
        send(ex, code, body);
    }
}
