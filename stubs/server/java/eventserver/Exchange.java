// Part of the replacement of the event platform's server, which can't be had here: one HTTP
// request as the app sends it (query, url-encoded form, multipart parts or a JSON body) and the
// answer written back.
package eventserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

final class Exchange {

    static final ObjectMapper JSON = new ObjectMapper();

    /** One part of a multipart/form-data body. */
    static final class Part {
        final String name;
        final String fileName;
        final String contentType;
        final byte[] data;

        Part(String name, String fileName, String contentType, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    final HttpExchange http;
    final String method;
    final String path;
    final Map<String, String> query;
    final Map<String, String> form = new LinkedHashMap<>();
    final Map<String, Part> parts = new LinkedHashMap<>();
    final byte[] body;
    private boolean answered;

    Exchange(HttpExchange http, String basePath) throws IOException {
        this.http = http;
        this.method = http.getRequestMethod().toUpperCase(Locale.ROOT);
        String p = http.getRequestURI().getRawPath();
        if (!basePath.isEmpty() && p.startsWith(basePath)) {
            p = p.substring(basePath.length());
        }
        this.path = p.isEmpty() ? "/" : p;
        this.query = parseUrlEncoded(http.getRequestURI().getRawQuery());
        this.body = readAll(http.getRequestBody());
        String type = header("Content-Type");
        if (type != null) {
            String lower = type.toLowerCase(Locale.ROOT);
            if (lower.startsWith("application/x-www-form-urlencoded")) {
                form.putAll(parseUrlEncoded(new String(body, StandardCharsets.UTF_8)));
            } else if (lower.startsWith("multipart/")) {
                parseMultipart(type);
            }
        }
    }

    String header(String name) {
        return http.getRequestHeaders().getFirst(name);
    }

    /** A form field, else a text multipart part, else a query parameter. */
    String param(String name) {
        if (form.containsKey(name)) {
            return form.get(name);
        }
        Part part = parts.get(name);
        if (part != null && part.fileName == null) {
            return part.text();
        }
        return query.get(name);
    }

    String param(String name, String defaultValue) {
        String value = param(name);
        return value == null ? defaultValue : value;
    }

    long longParam(String name, long defaultValue) {
        String value = param(name);
        try {
            return value == null || value.isEmpty() ? defaultValue : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** The event a request is about: the "evt-id" header, else the eventId or idEvent parameter. */
    long eventId() {
        String header = header("evt-id");
        if (header != null && !header.isEmpty()) {
            try {
                return Long.parseLong(header.trim());
            } catch (NumberFormatException ignored) {
            }
        }
        long id = longParam("eventId", 0);
        return id != 0 ? id : longParam("idEvent", 0);
    }

    /** The bearer token of the Authorization header, else the access_token parameter. */
    String accessToken() {
        String auth = header("Authorization");
        if (auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7)) {
            String token = auth.substring(7).trim();
            if (!token.isEmpty() && !"null".equals(token)) {
                return token;
            }
        }
        String token = query.get("access_token");
        return token == null || token.isEmpty() ? null : token;
    }

    JsonNode jsonBody() throws IOException {
        return body.length == 0 ? null : JSON.readTree(body);
    }

    boolean answered() {
        return answered;
    }

    void json(int status, Object value) throws IOException {
        send(status, "application/json; charset=UTF-8", JSON.writeValueAsBytes(value));
    }

    void json(Object value) throws IOException {
        json(200, value);
    }

    void text(int status, String text) throws IOException {
        send(status, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * An error as the app reads it: a bare object with code, devMsge (the key the app's
     * ExceptionFactory turns into an exception), usrMsge and, when given, params.
     */
    void error(int status, String devMsge, String usrMsge, JsonNode params) throws IOException {
        ObjectNode error = JSON.createObjectNode();
        error.put("code", status);
        error.put("devMsge", devMsge);
        error.put("usrMsge", usrMsge);
        if (params != null) {
            error.set("params", params);
        }
        json(status, error);
    }

    void error(int status, String devMsge, String usrMsge) throws IOException {
        error(status, devMsge, usrMsge, null);
    }

    void send(int status, String contentType, byte[] data) throws IOException {
        answered = true;
        http.getResponseHeaders().set("Content-Type", contentType);
        http.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            OutputStream out = http.getResponseBody();
            out.write(data);
            out.close();
        }
        http.close();
    }

    private static Map<String, String> parseUrlEncoded(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            if (!out.containsKey(key)) {
                out.put(key, value);
            }
        }
        return out;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private void parseMultipart(String contentType) {
        String boundary = null;
        for (String attribute : contentType.split(";")) {
            String a = attribute.trim();
            if (a.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                boundary = unquote(a.substring(9));
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length;
            if (headersStart + 1 < body.length && body[headersStart] == '-' && body[headersStart + 1] == '-') {
                break; // closing delimiter
            }
            headersStart = skipLineBreak(headersStart);
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd < 0) {
                break;
            }
            int next = indexOf(body, delimiter, headersEnd + 4);
            if (next < 0) {
                break;
            }
            int dataEnd = next;
            if (dataEnd >= 2 && body[dataEnd - 2] == '\r' && body[dataEnd - 1] == '\n') {
                dataEnd -= 2;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            String name = null;
            String fileName = null;
            String type = null;
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition:")) {
                    for (String attribute : line.substring(20).split(";")) {
                        String a = attribute.trim();
                        if (a.startsWith("name=")) {
                            name = unquote(a.substring(5));
                        } else if (a.startsWith("filename=")) {
                            fileName = unquote(a.substring(9));
                        }
                    }
                } else if (lower.startsWith("content-type:")) {
                    type = line.substring(13).trim();
                }
            }
            if (name != null) {
                byte[] data = new byte[Math.max(0, dataEnd - (headersEnd + 4))];
                System.arraycopy(body, headersEnd + 4, data, 0, data.length);
                parts.put(name, new Part(name, fileName, type, data));
            }
            start = next;
        }
    }

    private int skipLineBreak(int i) {
        if (i < body.length && body[i] == '\r') {
            i++;
        }
        if (i < body.length && body[i] == '\n') {
            i++;
        }
        return i;
    }

    private static String unquote(String s) {
        return s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
