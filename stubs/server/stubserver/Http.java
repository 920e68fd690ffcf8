// Stand-in for the app's REST server, which can't be had: request parsing (query, form, multipart)
// and JSON answers for ZentaliaServer.
package stubserver;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One request as the handlers see it: method, path, query, body fields and uploaded files. */
class Http {

    private static final JsonAdapter<Object> JSON = new Moshi.Builder().build().adapter(Object.class).serializeNulls();

    /** A refused request: answered with {@code status} and {"errors": [message]}. */
    static class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One uploaded file of a multipart body. */
    static class Upload {
        final String filename;
        final String contentType;
        final byte[] data;

        Upload(String filename, String contentType, byte[] data) {
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }
    }

    final HttpExchange exchange;
    final String method;
    final String path;
    final Map<String, String> query;
    final Map<String, String> fields = new LinkedHashMap<>();
    final Map<String, Upload> files = new LinkedHashMap<>();
    /** The parsed JSON body, when the request sent JSON. */
    Object json;
    /** Set when the body could not be read; the request is then refused with it. */
    Refused bodyError;
    /** Filled by the router with the path's groups, e.g. the id. */
    String[] pathArgs = new String[0];

    Http(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        this.method = exchange.getRequestMethod().toUpperCase();
        this.path = exchange.getRequestURI().getPath();
        this.query = parseUrlEncoded(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        try {
            parseBody(body, header("Content-Type"));
        } catch (Refused e) {
            bodyError = e;
        }
    }

    private void parseBody(byte[] body, String type) {
        String lower = type == null ? "" : type.toLowerCase();
        if (body.length == 0) {
            return;
        }
        if (lower.startsWith("application/x-www-form-urlencoded")) {
            fields.putAll(parseUrlEncoded(new String(body, StandardCharsets.UTF_8)));
        } else if (lower.startsWith("multipart/form-data")) {
            parseMultipart(body, boundaryOf(type));
        } else if (lower.startsWith("application/json")) {
            try {
                json = JSON.fromJson(new String(body, StandardCharsets.UTF_8));
            } catch (IOException | RuntimeException e) {
                throw new Refused(400, "Malformed JSON body.");
            }
        }
    }

    String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** Absolute URL of the server as the client reached it, from the Host header, ending in "/". */
    String baseUrl() {
        String host = header("Host");
        if (host == null) {
            host = "localhost:" + exchange.getLocalAddress().getPort();
        }
        return "http://" + host + "/";
    }

    /** Absolute URL for a server path ("/media/x.png"), or null for null. */
    String absolute(String serverPath) {
        return serverPath == null ? null : baseUrl() + serverPath.substring(1);
    }

    int pathId(int index) {
        try {
            return Integer.parseInt(pathArgs[index]);
        } catch (NumberFormatException e) {
            throw new Refused(404, "Not found.");
        }
    }

    /** A body field (form, multipart or JSON object), trimmed; null when absent or blank. */
    String field(String name) {
        Object value = fields.get(name);
        if (value == null && json instanceof Map) {
            value = ((Map<?, ?>) json).get(name);
            if (value instanceof Double && ((Double) value) == Math.rint((Double) value)) {
                value = String.valueOf(((Double) value).longValue());
            }
        }
        if (value == null) {
            return null;
        }
        String text = value.toString().trim();
        return text.isEmpty() ? null : text;
    }

    String required(String name) {
        String value = field(name);
        if (value == null) {
            throw new Refused(400, name + ": This field is required.");
        }
        return value;
    }

    int requiredInt(String name) {
        String value = required(name);
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new Refused(400, name + ": A valid integer is required.");
        }
    }

    String queryParam(String name) {
        String value = query.get(name);
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }

    // ---- answers ----

    void send(int status, Object body) throws IOException {
        byte[] bytes = JSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        send(status, "application/json; charset=utf-8", bytes);
    }

    void send(int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        boolean empty = method.equals("HEAD") || status == 204;
        exchange.sendResponseHeaders(status, empty ? -1 : bytes.length);
        if (!empty) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    void sendErrors(int status, String... messages) throws IOException {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("errors", new ArrayList<>(Arrays.asList(messages)));
        send(status, body);
    }

    /** A small helper to build JSON objects in key order: map("a", 1, "b", "x"). */
    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    static String urlEncode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    // ---- parsing ----

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static Map<String, String> parseUrlEncoded(String text) {
        Map<String, String> result = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return result;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            result.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return result;
    }

    private static String boundaryOf(String contentType) {
        for (String param : contentType.split(";")) {
            String p = param.trim();
            if (p.toLowerCase().startsWith("boundary=")) {
                String b = p.substring("boundary=".length());
                return b.startsWith("\"") && b.endsWith("\"") ? b.substring(1, b.length() - 1) : b;
            }
        }
        throw new Refused(400, "Multipart body without a boundary.");
    }

    /** Splits a multipart/form-data body: text parts go to fields, parts with a filename to files. */
    private void parseMultipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            start = skipLineEnd(body, start);
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                throw new Refused(400, "Malformed multipart body.");
            }
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            } else if (end >= 1 && body[end - 1] == '\n') {
                end -= 1;
            }
            readPart(body, start, end);
            pos = next;
        }
    }

    private void readPart(byte[] body, int start, int end) {
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int headerEnd = indexOf(body, blank, start);
        int dataStart = headerEnd + 4;
        if (headerEnd < 0 || headerEnd > end) {
            headerEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
            dataStart = headerEnd + 2;
            if (headerEnd < 0 || headerEnd > end) {
                throw new Refused(400, "Malformed multipart part.");
            }
        }
        String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
        String name = null;
        String filename = null;
        String contentType = null;
        for (String line : headers.split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String key = line.substring(0, colon).trim().toLowerCase();
            String value = line.substring(colon + 1).trim();
            if (key.equals("content-disposition")) {
                name = dispositionParam(value, "name");
                filename = dispositionParam(value, "filename");
            } else if (key.equals("content-type")) {
                contentType = value;
            }
        }
        if (name == null) {
            return;
        }
        byte[] data = Arrays.copyOfRange(body, dataStart, Math.max(dataStart, end));
        if (filename != null) {
            files.put(name, new Upload(filename, contentType, data));
        } else {
            fields.put(name, new String(data, StandardCharsets.UTF_8));
        }
    }

    private static String dispositionParam(String disposition, String param) {
        for (String piece : disposition.split(";")) {
            String p = piece.trim();
            int eq = p.indexOf('=');
            if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(param)) {
                String v = p.substring(eq + 1).trim();
                return v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2 ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    private static int skipLineEnd(byte[] body, int pos) {
        if (pos < body.length && body[pos] == '\r') {
            pos++;
        }
        if (pos < body.length && body[pos] == '\n') {
            pos++;
        }
        return pos;
    }

    private static int indexOf(byte[] haystack, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= haystack.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (haystack[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Paging: 10 a page, {"next": absolute URL or null, "results": [...]} */
    Map<String, Object> page(List<?> all) {
        String raw = queryParam("page");
        int page;
        try {
            page = raw == null ? 1 : Integer.parseInt(raw);
        } catch (NumberFormatException e) {
            throw new Refused(400, "Invalid page.");
        }
        if (page < 1) {
            throw new Refused(400, "Invalid page.");
        }
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        int to = Math.min(all.size(), from + PAGE_SIZE);
        String next = null;
        if (to < all.size()) {
            StringBuilder url = new StringBuilder(baseUrl()).append(path.substring(1)).append("?page=").append(page + 1);
            String q = queryParam("q");
            if (q != null) {
                url.append("&q=").append(urlEncode(q));
            }
            next = url.toString();
        }
        return map("count", all.size(), "next", next, "results", new ArrayList<>(all.subList(from, to)));
    }

    static final int PAGE_SIZE = 10;
}
