package stubs.mall;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the mall's REST server (the real one can't be had): a small HTTP server that holds
 * its data in memory, seeded from stubs/mall/mall.json (paths relative to the project root), and
 * computes each answer from that data and the request. Start: see README (main takes the port, none
 * picks a free one); the app is pointed at it by the system property mall.server, read in
 * RestClient. It sends no SMS: the verification codes it makes are printed on its console.
 */
public class MallServer {

    /** One request: method, path parameters, query/form fields, uploaded files, acting user. */
    static class Req {
        String method;
        String base;
        Map<String, String> p = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        JsonObject auth;
        boolean badAuth;

        String s(String k) {
            return p.get(k);
        }

        int i(String k) {
            String v = p.get(k);
            return v == null || v.isEmpty() ? 0 : (int) Double.parseDouble(v);
        }

        double d(String k) {
            String v = p.get(k);
            return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
        }

        /** The user the request acts for: the Basic Authorization header's user, else the one key names; else 401. */
        JsonObject user(String key) {
            JsonObject u = auth != null ? auth : badAuth ? null : Store.byId("users", i(key));
            if (u == null) {
                throw new Denied();
            }
            return u;
        }
    }

    static class Denied extends RuntimeException {
    }

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    private static final Map<String, Handler> ROUTES = new LinkedHashMap<>();
    private static final Path DIR = Paths.get("stubs", "mall");
    private static HttpServer server;
    private static byte[] placeholder;

    static void route(String methodAndPattern, Handler h) {
        ROUTES.put(methodAndPattern, h);
    }

    /** Starts the server on port (0 picks a free one), seeded afresh; returns its base URL. */
    public static synchronized String start(int port) throws IOException {
        stop();
        Store.root = new JsonParser().parse(Files.newBufferedReader(DIR.resolve("mall.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        placeholder = Files.readAllBytes(DIR.resolve("placeholder.png"));
        Store.avatars.clear();
        if (ROUTES.isEmpty()) {
            Catalogue.routes();
            Accounts.routes();
            Orders.routes();
        }
        Orders.seed();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", MallServer::serve);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Mall stand-in server at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }

    private static void serve(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.base = "http://" + ex.getRequestHeaders().getFirst("Host");
            String path = ex.getRequestURI().getRawPath();
            String query = ex.getRequestURI().getRawQuery();
            if (path.endsWith("/index.php") && query != null && query.startsWith("/")) {
                int q = query.indexOf('?');
                path = q < 0 ? query : query.substring(0, q);
                query = q < 0 ? null : query.substring(q + 1);
            }
            fields(r.p, query);
            readBody(ex, r);
            auth(r, ex.getRequestHeaders().getFirst("Authorization"));
            Handler h = match(r, path);
            if (h == null && path.startsWith("/home/")) {
                h = match(r, path.substring(5));
            }
            Object out;
            if (h == null) {
                status = 404;
                out = Store.fail("no such request: " + path);
            } else {
                synchronized (Store.class) {
                    out = h.handle(r);
                }
            }
            if (out instanceof byte[]) {
                body = (byte[]) out;
                type = "image/png";
            } else {
                body = new GsonBuilder().disableHtmlEscaping().create().toJson((JsonElement) out).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Denied e) {
            status = 401;
            body = new Gson().toJson(Store.fail("not logged in")).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = new Gson().toJson(Store.fail(String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static Handler match(Req r, String path) {
        String[] segs = split(path);
        for (Map.Entry<String, Handler> e : ROUTES.entrySet()) {
            String[] mp = e.getKey().split(" ");
            String[] pat = split(mp[1]);
            if (!mp[0].equals(r.method) || pat.length != segs.length) {
                continue;
            }
            Map<String, String> vars = new HashMap<>();
            boolean ok = true;
            for (int k = 0; k < pat.length && ok; k++) {
                if (pat[k].startsWith("{")) {
                    vars.put(pat[k].substring(1, pat[k].length() - 1), decode(segs[k]));
                } else {
                    ok = pat[k].equalsIgnoreCase(segs[k]);
                }
            }
            if (ok) {
                r.p.putAll(vars);
                return e.getValue();
            }
        }
        return null;
    }

    private static String[] split(String path) {
        List<String> out = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) {
                out.add(s);
            }
        }
        return out.toArray(new String[0]);
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void fields(Map<String, String> into, String form) {
        if (form == null) {
            return;
        }
        for (String kv : form.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) {
                String k = decode(kv.substring(0, eq));
                into.put(into.containsKey(k) ? k + "2" : k, decode(kv.substring(eq + 1)));
            }
        }
    }

    private static void readBody(HttpExchange ex, Req r) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
        }
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = buf.toByteArray();
        if (ct != null && ct.startsWith("multipart/")) {
            multipart(r, body, "--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (body.length > 0) {
            fields(r.p, new String(body, StandardCharsets.UTF_8));
        }
    }

    /** Splits a multipart body: file parts go to files, others to fields (Retrofit sends them as JSON). */
    private static void multipart(Req r, byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head < 0 || !m.find()) {
                continue;
            }
            String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, head).contains("filename=")) {
                r.files.put(m.group(1), bytes);
            } else {
                String v = new String(bytes, StandardCharsets.UTF_8);
                r.p.put(m.group(1), v.startsWith("\"") ? new JsonParser().parse(v).getAsString() : v);
            }
        }
    }

    private static void auth(Req r, String header) {
        if (header == null || !header.startsWith("Basic ")) {
            return;
        }
        String[] up = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
        r.badAuth = true;
        for (JsonObject u : Store.list("users")) {
            if (up.length == 2 && up[0].equals(Store.str(u, "mobile")) && up[1].equals(Store.md5(Store.str(u, "password")))) {
                r.auth = u;
                r.badAuth = false;
            }
        }
    }

    static byte[] image(String name) throws IOException {
        byte[] own = Store.avatars.get(name);
        return own != null ? own : placeholder;
    }
}
