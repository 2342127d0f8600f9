// The stub API server: stands in for the app's backend, which can't be had. Plain JDK
// com.sun.net.httpserver on 127.0.0.1 (port: system property stub.port, default 18080), answering
// by path whatever the Host header, so the app's made-up hosts reach it through the JVM's
// http.proxyHost/http.proxyPort settings. An https URL comes as a proxy CONNECT: the server answers it
// with TLS under the certificate in stubs/tls/server.p12 (clients trust stubs/tls/trust.p12 through
// javax.net.ssl.trustStore). State lives in memory, seeded from stubs/seed.json (system property
// stub.seed). Endpoints are registered in routes(); errors answer {"status": <non-zero>, "message": "..."}.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Serves JSON endpoints from in-memory state. start loads the seed file, clears images, upload
 * tokens and codes, and runs an HttpServer on a free loopback port. It also accepts clients on the
 * requested port, where relay copies each connection to that HttpServer, first ending TLS itself
 * when the first eight bytes are "CONNECT ". Each request goes through dispatch, which trims a
 * trailing slash, merges query and form-encoded parameters, and picks the longest registered route
 * that equals or prefixes the path; with no route it serves a stored upload by key or answers 404.
 * Handlers run one at a time under the class lock that start and stop also take, so they change
 * data and the maps without further locking. A thrown ApiError becomes its status and message and
 * any other exception status 500, and every answer that is not a Reply goes out through Gson with
 * HTTP 200. port works only after start, since front is set there.
 */
public class StubServer {

    /** One endpoint: answers a request with an object gson writes as JSON, or a {@link Reply}. */
    public interface Endpoint {
        Object handle(Request request) throws Exception;
    }

    /** Thrown by an endpoint (see {@link #fail}) to answer {"status": status, "message": message}. */
    public static class ApiError extends RuntimeException {
        final int status;

        public ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** A raw answer: HTTP code, content type and bytes. */
    public static class Reply {
        final int code;
        final String contentType;
        final byte[] body;

        public Reply(int code, String contentType, byte[] body) {
            this.code = code;
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** One request: method, path, the path segments after the matched route, parameters, body. */
    public static class Request {
        public final String method;
        public final String path;
        /** Path segments after the route's path, e.g. ["12"] for /v1/bbs/posts/12 on route /v1/bbs/posts. */
        public final List<String> rest;
        /** Query string and form-encoded body parameters. */
        public final Map<String, String> params;
        public final byte[] body;
        private final HttpExchange exchange;

        Request(HttpExchange exchange, String path, List<String> rest, Map<String, String> params, byte[] body) {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = path;
            this.rest = rest;
            this.params = params;
            this.body = body;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }
    }

    public static final Gson GSON = new Gson();
    private static final Map<String, Endpoint> ROUTES = new LinkedHashMap<String, Endpoint>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private static HttpServer server;
    private static ExecutorService executor;
    /** The port clients reach: plain HTTP and proxy requests are relayed to the server, CONNECT ends in TLS. */
    private static ServerSocket front;
    /** The seed data, changed in place by the endpoints: one JSON section per kind of thing. */
    static JsonObject data;
    static final Map<String, byte[]> images = new HashMap<String, byte[]>();
    static final Set<String> uploadTokens = new HashSet<String>();
    public static final Map<String, String> codes = new HashMap<String, String>();

    /** The one place where endpoints are added: route(path, handler). A route also answers the paths below it. */
    private static void routes() {
        route("/v1/imgtoken", StubServer::imgToken);
        route("/upload", StubServer::upload);
        Account.routes();
        Forum.routes();
        Schoolmates.routes();
        Signup.routes();
        Messages.routes();
        Me.routes();
    }

    static void route(String path, Endpoint endpoint) {
        ROUTES.put(path, endpoint);
    }

    public static void main(String[] args) throws IOException {
        start(Integer.getInteger("stub.port", 18080));
        System.out.println("stub server on http://127.0.0.1:" + port());
    }

    public static synchronized void start(int port) throws IOException {
        if (ROUTES.isEmpty()) routes();
        try (Reader reader = Files.newBufferedReader(Paths.get(System.getProperty("stub.seed", "stubs/seed.json")),
                StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        images.clear();
        uploadTokens.clear();
        codes.clear();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", StubServer::dispatch);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.start();
        front = new ServerSocket();
        front.setReuseAddress(true);
        front.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        final ServerSocket accepting = front;
        executor.execute(() -> {
            while (!accepting.isClosed()) {
                try {
                    final Socket client = accepting.accept();
                    executor.execute(() -> relay(client));
                } catch (IOException closed) {
                    return;
                }
            }
        });
    }

    public static synchronized void stop() {
        if (server == null) return;
        try {
            front.close();
        } catch (IOException ignored) {
        }
        server.stop(0);
        executor.shutdownNow();
        server = null;
    }

    /** The port the server listens on. */
    public static int port() {
        return front.getLocalPort();
    }

    // ---- helpers for endpoints ----

    /** {"status": 0, "data": data} */
    public static Map<String, Object> ok(Object data) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("status", 0);
        answer.put("data", data);
        return answer;
    }

    /** Ends the endpoint with {"status": status, "message": message}. */
    public static ApiError fail(int status, String message) {
        throw new ApiError(status, message);
    }

    /** The seed section of that name, e.g. section("users"). */
    public static JsonArray section(String name) {
        return data.getAsJsonArray(name);
    }

    /** The user whose current token the request carries (header token); otherwise status 99. */
    public static JsonObject requireUser(Request request) {
        String token = request.header("token");
        if (token == null || token.isEmpty()) throw fail(99, "请先登录");
        for (JsonElement user : section("users")) {
            JsonElement userToken = user.getAsJsonObject().get("token");
            if (userToken != null && token.equals(userToken.getAsString())) return user.getAsJsonObject();
        }
        throw fail(99, "您的账号已在其他设备登录,请重新登录");
    }

    /** A fresh token, e.g. for a login: storing it on the user replaces (and so retires) the old one. */
    public static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Makes a verification code for the phone, keeps it and prints it (instead of sending an SMS). */
    public static String newCode(String phone) {
        String code = String.valueOf(1000 + RANDOM.nextInt(9000));
        codes.put(phone, code);
        System.out.println("[stub] verification code for " + phone + ": " + code);
        return code;
    }

    /** Whether the code is the one last made for the phone. */
    public static boolean codeMatches(String phone, String code) {
        return code != null && code.equals(codes.get(phone));
    }

    // ---- endpoints ----

    /** Upload token and the host that serves uploaded images back. */
    static Object imgToken(Request request) {
        String token = newToken();
        uploadTokens.add(token);
        Map<String, String> answer = new LinkedHashMap<String, String>();
        answer.put("token", token);
        answer.put("domain", "127.0.0.1:" + port());
        return ok(answer);
    }

    /** POST /upload?key=&token= with the file's bytes as the body; answers as a storage service: {"key"} or {"error"}. */
    static Object upload(Request request) {
        String key = request.param("key");
        if (!"POST".equals(request.method)) return storageAnswer(405, "error", "POST only");
        if (!uploadTokens.contains(request.param("token"))) return storageAnswer(401, "error", "invalid upload token");
        if (key == null || key.isEmpty()) return storageAnswer(400, "error", "no key");
        images.put(key, request.body);
        return storageAnswer(200, "key", key);
    }

    private static Reply storageAnswer(int code, String name, String value) {
        JsonObject answer = new JsonObject();
        answer.addProperty(name, value);
        return new Reply(code, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** GET /<key>: an uploaded image, with its content type. */
    private static Reply image(byte[] bytes, String key) throws IOException {
        String type = URLConnection.guessContentTypeFromName(key);
        if (type == null) type = URLConnection.guessContentTypeFromStream(new java.io.ByteArrayInputStream(bytes));
        return new Reply(200, type != null ? type : "application/octet-stream", bytes);
    }

    // ---- the front: relay to the HTTP server, with TLS for a proxy CONNECT ----

    private static void relay(Socket client) {
        try (Socket socket = client; Socket backend = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            byte[] start = new byte[8];
            int n = in.readNBytes(start, 0, start.length);
            if (n == start.length && new String(start, StandardCharsets.ISO_8859_1).equals("CONNECT ")) {
                // Skip the rest of the CONNECT head, then speak TLS on the same socket.
                for (int last = 0; last != 0x0d0a0d0a; ) {
                    int c = in.read();
                    if (c == -1) return;
                    last = (last << 8) | c;
                }
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                SSLSocket tls = (SSLSocket) tlsContext().getSocketFactory().createSocket(socket, null, socket.getPort(), false);
                tls.setUseClientMode(false);
                in = tls.getInputStream();
                out = tls.getOutputStream();
            } else {
                backend.getOutputStream().write(start, 0, Math.max(n, 0));
            }
            final OutputStream toClient = out;
            final Socket clientSocket = socket;
            Future<?> answers = executor.submit(() -> pipe(backend, toClient, clientSocket));
            in.transferTo(backend.getOutputStream());
            backend.shutdownOutput();
            answers.get();
        } catch (IOException | InterruptedException | ExecutionException ignored) {
            // the client or the server closed the connection
        }
    }

    /** Copies the server's answers to the client, and closes the client's connection when the server closes it. */
    private static void pipe(Socket backend, OutputStream toClient, Socket client) {
        try {
            backend.getInputStream().transferTo(toClient);
            toClient.flush();
            client.close();
        } catch (IOException ignored) {
            // the connection was closed
        }
    }

    private static SSLContext tls;

    private static synchronized SSLContext tlsContext() throws IOException {
        if (tls == null) {
            try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("stub.tls", "stubs/tls/server.p12")))) {
                KeyStore keys = KeyStore.getInstance("PKCS12");
                keys.load(in, "stubtls".toCharArray());
                KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                factory.init(keys, "stubtls".toCharArray());
                tls = SSLContext.getInstance("TLS");
                tls.init(factory.getKeyManagers(), null, null);
            } catch (GeneralSecurityException e) {
                throw new IOException(e);
            }
        }
        return tls;
    }

    // ---- dispatch ----

    private static void dispatch(HttpExchange exchange) throws IOException {
        Object answer;
        try {
            URI uri = exchange.getRequestURI();
            String path = uri.getPath();
            if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            byte[] body = readAll(exchange.getRequestBody());
            Map<String, String> params = new LinkedHashMap<String, String>();
            parseForm(uri.getRawQuery(), params);
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            String route = findRoute(path);
            synchronized (StubServer.class) {
                if (route != null) {
                    String tail = path.substring(route.length());
                    List<String> rest = tail.isEmpty() ? new ArrayList<String>()
                            : new ArrayList<String>(Arrays.asList(tail.substring(1).split("/")));
                    answer = ROUTES.get(route).handle(new Request(exchange, path, rest, params, body));
                } else if (images.containsKey(path.substring(1))) {
                    answer = image(images.get(path.substring(1)), path.substring(1));
                } else {
                    answer = new Reply(404, "application/json; charset=utf-8",
                            ("{\"status\":404,\"message\":\"no such path: " + path + "\"}").getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (ApiError e) {
            Map<String, Object> error = new LinkedHashMap<String, Object>();
            error.put("status", e.status);
            error.put("message", e.getMessage());
            answer = error;
        } catch (Exception e) {
            e.printStackTrace();
            Map<String, Object> error = new LinkedHashMap<String, Object>();
            error.put("status", 500);
            error.put("message", String.valueOf(e));
            answer = error;
        }
        Reply reply = answer instanceof Reply ? (Reply) answer
                : new Reply(200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        // One request a connection, so no client keeps a connection to a server that a test has restarted.
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** The longest route that is the path or a parent of it. */
    private static String findRoute(String path) {
        String found = null;
        for (String route : ROUTES.keySet()) {
            if ((path.equals(route) || path.startsWith(route + "/")) && (found == null || route.length() > found.length())) {
                found = route;
            }
        }
        return found;
    }

    private static void parseForm(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(name, value);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
