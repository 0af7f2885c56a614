// Server replacement (stubs/server) for the application-platform server the app talks to, which
// cannot be had here: one small program on the JDK's com.sun.net.httpserver. It holds the data of
// data.json in memory (Store) and answers the routes of PROTOCOL.md in the shapes the SDK's
// parsers read. Every route but sign-in and portal look-up wants the token the server issued.
// Run: StubServer [port] [data.json]; tests call StubServer.start(0).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {
    private final HttpServer server;
    final Store store;
    final Routes routes;

    private StubServer(HttpServer server, Store store) {
        this.server = server;
        this.store = store;
        this.routes = new Routes(store);
    }

    public static StubServer start(int port) throws IOException {
        return start(port, dataFile());
    }

    public static StubServer start(int port, File data) throws IOException {
        Store store;
        try {
            store = new Store(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("Bad data file " + data + ": " + e.getMessage(), e);
        }
        // Binds only the loopback address, so unlike the hosted server it stands in for, it
        // answers only clients on the same machine; with port 0 the system picks a free port,
        // which port() then reads back.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final StubServer stub = new StubServer(http, store);
        http.createContext("/", exchange -> stub.serve(exchange));
        http.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stubserver");
            thread.setDaemon(true);
            return thread;
        }));
        http.start();
        return stub;
    }

    /** data.json beside this program: stubs/server/data.json from the project root, or -Dstubserver.data. */
    static File dataFile() {
        String path = System.getProperty("stubserver.data");
        if (path != null) {
            return new File(path);
        }
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        while (dir != null) {
            File candidate = new File(dir, "stubs/server/data.json");
            if (candidate.isFile()) {
                return candidate;
            }
            dir = dir.getParentFile();
        }
        return new File("stubs/server/data.json");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        File data = args.length > 1 ? new File(args[1]) : dataFile();
        StubServer stub = start(port, data);
        System.out.println("Server replacement listening on http://127.0.0.1:" + stub.port() + " (data " + data + "); Ctrl-C stops it");
        Thread.currentThread().join();
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = new Request(exchange);
            response = routes.handle(request);
        } catch (Exception e) {
            e.printStackTrace();
            response = Response.json(500, JSONObject.quote(String.valueOf(e)));
        }
        for (Map.Entry<String, String> header : response.headers.entrySet()) {
            exchange.getResponseHeaders().add(header.getKey(), header.getValue());
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(response.body);
        out.close();
    }

    /** One request: method, path, query and form parameters, raw body, multipart files, cookies. */
    static class Request {
        final String method;
        final String path;
        final List<String[]> params = new ArrayList<>();
        final Map<String, String> headers = new LinkedHashMap<>();
        final Map<String, String> cookies = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, String> fileNames = new LinkedHashMap<>();
        String body = "";
        final String host;

        Request(HttpExchange exchange) throws IOException {
            String override = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            method = (override != null ? override : exchange.getRequestMethod()).toUpperCase();
            path = exchange.getRequestURI().getPath();
            host = exchange.getRequestHeaders().getFirst("Host");
            for (String name : exchange.getRequestHeaders().keySet()) {
                headers.put(name.toLowerCase(), exchange.getRequestHeaders().getFirst(name));
            }
            parseForm(exchange.getRequestURI().getRawQuery());
            String cookieHeader = headers.get("cookie");
            if (cookieHeader != null) {
                for (String cookie : cookieHeader.split(";")) {
                    int eq = cookie.indexOf('=');
                    if (eq > 0) {
                        cookies.put(cookie.substring(0, eq).trim(), cookie.substring(eq + 1).trim());
                    }
                }
            }
            byte[] raw = readAll(exchange.getRequestBody());
            String type = headers.getOrDefault("content-type", "");
            if (type.startsWith("multipart/form-data")) {
                parseMultipart(raw, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            } else {
                body = new String(raw, StandardCharsets.UTF_8);
                if (type.startsWith("application/x-www-form-urlencoded") || (!body.startsWith("{") && !body.startsWith("[") && !body.startsWith("<") && body.contains("="))) {
                    parseForm(body);
                }
            }
        }

        private void parseForm(String raw) {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.add(new String[]{decode(name), decode(value)});
            }
        }

        private static String decode(String text) {
            try {
                return URLDecoder.decode(text, "UTF-8");
            } catch (IllegalArgumentException | IOException e) {
                return text;
            }
        }

        private void parseMultipart(byte[] raw, String boundary) {
            String text = new String(raw, StandardCharsets.ISO_8859_1);
            String delimiter = "--" + boundary;
            int start = text.indexOf(delimiter);
            while (start >= 0) {
                int headerStart = start + delimiter.length();
                if (text.startsWith("--", headerStart)) {
                    break;
                }
                int headerEnd = text.indexOf("\r\n\r\n", headerStart);
                int next = text.indexOf("\r\n" + delimiter, headerEnd);
                if (headerEnd < 0 || next < 0) {
                    break;
                }
                String partHeaders = text.substring(headerStart, headerEnd);
                String name = attribute(partHeaders, "name");
                String fileName = attribute(partHeaders, "filename");
                byte[] content = text.substring(headerEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
                if (fileName != null) {
                    files.put(name, content);
                    fileNames.put(name, fileName);
                } else if (name != null) {
                    params.add(new String[]{name, new String(content, StandardCharsets.UTF_8)});
                }
                start = next + 2;
            }
        }

        private static String attribute(String headers, String name) {
            java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
            return matcher.find() ? matcher.group(1) : null;
        }

        String param(String name) {
            String value = null;
            for (String[] pair : params) {
                if (pair[0].equals(name)) {
                    value = pair[1];
                }
            }
            return value;
        }

        String param(String name, String fallback) {
            String value = param(name);
            return value == null ? fallback : value;
        }

        /** The token a request carries: authtoken parameter, Authorization header or sign-in cookie. */
        String token() {
            String token = param("authtoken");
            String authorization = headers.get("authorization");
            if (token == null && authorization != null) {
                token = authorization.startsWith("Zoho-oauthtoken ") ? authorization.substring(16) : authorization;
            }
            if (token == null) {
                token = cookies.containsKey("IAMAUTHTOKEN") ? cookies.get("IAMAUTHTOKEN") : cookies.get("clientauthtoken");
            }
            return token;
        }

        String[] segments() {
            String trimmed = path.startsWith("/") ? path.substring(1) : path;
            return trimmed.isEmpty() ? new String[0] : trimmed.split("/");
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    static class Response {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Response json(int status, String json) {
            return new Response(status, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
        }

        static Response json(Object json) {
            return json(200, json.toString());
        }

        static Response xml(String xml) {
            return new Response(200, "text/xml;charset=UTF-8", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes(StandardCharsets.UTF_8));
        }

        static Response text(int status, String type, String text) {
            return new Response(status, type + ";charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        }

        Response header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    static JSONArray array(List<?> items) {
        JSONArray array = new JSONArray();
        for (Object item : items) {
            array.put(item);
        }
        return array;
    }
}
