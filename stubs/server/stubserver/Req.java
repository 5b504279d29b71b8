/*
 * Wraps one HttpExchange and reads its whole body once, in the constructor. By Content-Type, a
 * urlencoded body or the text fields of a multipart body go into form values, and multipart fields
 * with a filename become Parts. Query params come from the raw URI query. Single-value lookups
 * take a form value before a query value and return the first value. params(name) returns every
 * form value, then every query value. The user comes from the access_token param through
 * server.accounts. checkSignature signs the first value of each query param.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One request: path variables, query params, form params (urlencoded or multipart text
 * fields), multipart files, JSON body, and the user its access_token belongs to.
 */
public class Req {
    /** One file field of a multipart body. */
    public static class Part {
        public String name;
        public String fileName;
        public String contentType;
        public byte[] bytes;
    }

    public final StubServer server;
    public final String method;
    /** Path without the leading "/", e.g. "v4/ads". */
    public final String path;
    private final HttpExchange exchange;
    private final Map<String, String> pathVars;
    private final Map<String, List<String>> query;
    private final Map<String, List<String>> form = new LinkedHashMap<>();
    private final List<Part> parts = new ArrayList<>();
    private final byte[] body;

    Req(StubServer server, HttpExchange exchange, String path, Map<String, String> pathVars) throws IOException {
        this.server = server;
        this.exchange = exchange;
        this.method = exchange.getRequestMethod();
        this.path = path;
        this.pathVars = pathVars;
        this.query = parseUrlEncoded(exchange.getRequestURI().getRawQuery());
        this.body = readAll(exchange.getRequestBody());
        String type = header("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            form.putAll(parseUrlEncoded(new String(body, StandardCharsets.UTF_8)));
        } else if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(type);
        }
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The server's own address as this request reached it: "http://host:port/". */
    public String baseUrl() {
        return StubServer.baseUrl(exchange);
    }

    public String pathVar(String name) {
        return pathVars.get(name);
    }

    /** A query param, or null. */
    public String query(String name) {
        List<String> values = query.get(name);
        return values == null ? null : values.get(0);
    }

    /** A form param (urlencoded or multipart text field), else a query param, else null. */
    public String param(String name) {
        List<String> values = form.get(name);
        return values != null ? values.get(0) : query(name);
    }

    public String param(String name, String defaultValue) {
        String value = param(name);
        return value == null ? defaultValue : value;
    }

    public int intParam(String name, int defaultValue) {
        try {
            return Integer.parseInt(param(name).trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /** Every value of a param (form and query), e.g. for "ids[]". */
    public List<String> params(String name) {
        List<String> out = new ArrayList<>();
        if (form.containsKey(name)) {
            out.addAll(form.get(name));
        }
        if (query.containsKey(name)) {
            out.addAll(query.get(name));
        }
        return out;
    }

    /** The multipart files sent under name (empty when none). */
    public List<Part> files(String name) {
        List<Part> out = new ArrayList<>();
        for (Part p : parts) {
            if (p.name.equals(name)) {
                out.add(p);
            }
        }
        return out;
    }

    /** Every multipart file, whatever its field name. */
    public List<Part> files() {
        return new ArrayList<>(parts);
    }

    public byte[] body() {
        return body;
    }

    /** The uid of the access_token param, or null when missing or unknown. */
    public String uid() {
        return server.accounts.uidOf(param("access_token"));
    }

    /** The uid of the access_token param; code 401 when missing or unknown. */
    public String requireUid() {
        String uid = uid();
        if (uid == null) {
            throw new ApiError(401, "请先登录");
        }
        return uid;
    }

    /**
     * Signed GET: recomputes the signature over the query params (all but "signature") with the
     * data file's api_secret; code 403 when it is missing or does not match.
     */
    public void checkSignature() {
        Map<String, String> params = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> e : query.entrySet()) {
            params.put(e.getKey(), e.getValue().get(0));
        }
        String sent = query("signature");
        if (sent == null || !sent.equalsIgnoreCase(Crypto.signature(params, server.data.setting("api_secret")))) {
            throw new ApiError(403, "签名错误");
        }
    }

    private static Map<String, List<String>> parseUrlEncoded(String text) throws UnsupportedEncodingException {
        Map<String, List<String>> out = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return out;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            List<String> values = out.get(name);
            if (values == null) {
                values = new ArrayList<>();
                out.put(name, values);
            }
            values.add(value);
        }
        return out;
    }

    private void parseMultipart(String contentType) {
        String boundary = null;
        for (String piece : contentType.split(";")) {
            piece = piece.trim();
            if (piece.startsWith("boundary=")) {
                boundary = piece.substring("boundary=".length()).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int contentStart = headerEnd + 4;
            int contentEnd = next - 2; // CRLF before the next delimiter
            byte[] content = new byte[Math.max(0, contentEnd - contentStart)];
            System.arraycopy(body, contentStart, content, 0, content.length);
            addPart(headers, content);
            pos = next;
        }
    }

    private void addPart(String headers, byte[] content) {
        String name = null;
        String fileName = null;
        String type = null;
        for (String line : headers.split("\r\n")) {
            String lower = line.toLowerCase();
            if (lower.startsWith("content-disposition:")) {
                name = attribute(line, "name");
                fileName = attribute(line, "filename");
            } else if (lower.startsWith("content-type:")) {
                type = line.substring("content-type:".length()).trim();
            }
        }
        if (name == null) {
            return;
        }
        if (fileName == null) {
            List<String> values = form.get(name);
            if (values == null) {
                values = new ArrayList<>();
                form.put(name, values);
            }
            values.add(new String(content, StandardCharsets.UTF_8));
        } else {
            Part part = new Part();
            part.name = name;
            part.fileName = fileName;
            part.contentType = type;
            part.bytes = content;
            parts.add(part);
        }
    }

    /** The value of attribute="..." in a header line (name= does not match filename=). */
    private static String attribute(String line, String attribute) {
        for (String piece : line.split(";")) {
            piece = piece.trim();
            if (piece.startsWith(attribute + "=")) {
                String value = piece.substring(attribute.length() + 1);
                if (value.startsWith("\"") && value.endsWith("\"") && value.length() >= 2) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return null;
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

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
