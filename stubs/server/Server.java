/*
 * Loads the timetable and message data from the data folder and builds a TLS context from
 * server.p12 with a fixed password. It then binds HTTPS on 443 and HTTP on 80 of the loopback
 * address. While another copy holds those ports, it exits at once when no process is watched, and
 * otherwise retries every 100 ms. Each request goes through handle, which strips the port from the
 * Host header, lowercases it and lets route pick a Soap or Rest answer by host. Any exception
 * becomes a 500 plain-text reply, and 204 replies are sent without a body.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Server replacement for every host the app calls (see README.md): HTTPS on 443 and HTTP on 80 of
 * the loopback address, answers worked out by Net, Soap and Rest from the data beside it.
 * Arguments: [server dir, default stubs/server] [pid to outlive, default the parent; 0 = none].
 * It exits when that process ends; when the ports are already served it exits at once (no pid)
 * or stands by until they are free.
 */
public final class Server {
    record Ans(int code, String type, String body) {}

    static final char[] PASS = "changeit".toCharArray();
    static List<String[]> tfl;

    public static void main(String[] args) throws Exception {
        Path dir = Path.of(args.length > 0 ? args[0] : "stubs/server");
        long watch = args.length > 1 ? Long.parseLong(args[1]) : ProcessHandle.current().parent().map(ProcessHandle::pid).orElse(0L);
        Net.load(dir.resolve("data"));
        Rest.load(dir.resolve("data"));
        tfl = Net.csv(dir.resolve("data/tfl.csv"));
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(dir.resolve("server.p12"))) {
            ks.load(in, PASS);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        if (watch > 0) ProcessHandle.of(watch).ifPresentOrElse(p -> p.onExit().thenRun(() -> System.exit(0)), () -> System.exit(0));
        HttpsServer https = null;
        HttpServer http = null;
        // Ports served by another copy: standalone, give way at once; started by a build, stand by
        // until that copy (a parallel build's) ends, so the tests keep a server.
        while (http == null) {
            try {
                https = https != null ? https : HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
                http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
            } catch (IOException e) {
                if (watch == 0) {
                    System.out.println("Server replacement: ports 443/80 already served (" + e.getMessage() + "), not starting another.");
                    System.exit(0);
                }
                Thread.sleep(100);
            }
        }
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer s : new HttpServer[]{https, http}) {
            s.createContext("/", Server::handle);
            s.setExecutor(Executors.newFixedThreadPool(8));
            s.start();
        }
        System.out.println("Server replacement listening on 127.0.0.1:443 and :80" + (watch > 0 ? ", until process " + watch + " ends" : ""));
    }

    static void handle(HttpExchange x) throws IOException {
        Ans a;
        try {
            String host = String.valueOf(x.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "").toLowerCase();
            String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            a = route(x, host, x.getRequestURI().getPath(), body);
        } catch (Exception e) {
            a = new Ans(500, "text/plain; charset=utf-8", "Server replacement error: " + e);
        }
        byte[] b = a.body.getBytes(StandardCharsets.UTF_8);
        if (a.type != null) x.getResponseHeaders().set("Content-Type", a.type);
        x.sendResponseHeaders(a.code, a.code == 204 ? -1 : b.length);
        try (var out = x.getResponseBody()) {
            if (a.code != 204) out.write(b);
        }
    }

    /** A Basic header as the app sends it: "Basic " and base64 of user:password. */
    static boolean basic(String h) {
        try {
            return h != null && h.startsWith("Basic ")
                    && new String(Base64.getMimeDecoder().decode(h.substring(6).trim()), StandardCharsets.UTF_8).contains(":");
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    static final Ans UNAUTHORISED = new Ans(401, "text/plain; charset=utf-8", "Missing or malformed Authorization header");
    static final Ans NOT_FOUND = new Ans(404, "text/plain; charset=utf-8", "Not found");

    static Ans route(HttpExchange x, String host, String path, String body) throws Exception {
        String auth = x.getRequestHeaders().getFirst("Authorization"), method = x.getRequestMethod();
        String query = x.getRequestURI().getRawQuery();
        switch (host) {
            case "clients3.google.com":
                return path.equals("/generate_204") ? new Ans(204, null, "") : NOT_FOUND;
            case "ojp.nationalrail.co.uk":
            case "realtime.nationalrail.co.uk":
                if (!method.equals("POST") || !path.equals(host.startsWith("ojp") ? "/webservices" : "/ldbws/ldb5.asmx")) return NOT_FOUND;
                if (auth == null || auth.isBlank() || auth.startsWith("Basic ") && !basic(auth)) return UNAUTHORISED;
                return Soap.answer(body.getBytes(StandardCharsets.UTF_8));
            case "rail-api.example":
                if (!basic(auth)) return UNAUTHORISED;
                if (path.equals("/tfl/")) return Soap.xml(Soap.tfl(tfl));
                String crs = path.matches("/nre-stations-specific/station-[A-Z]{3}\\.xml") ? path.substring(path.length() - 7, path.length() - 4) : null;
                String station = crs == null ? null : Soap.station(crs);
                return station == null ? NOT_FOUND : Soap.xml(station);
            case "api.example":
                if (!path.startsWith("/nexus-alpha-rainbow/")) return NOT_FOUND;
                if (!basic(auth)) return UNAUTHORISED;
                return new Ans(200, "text/xml; charset=iso-8859-1", Soap.rainbow(path.substring(21) + " " + query));
            case "api.trainoperator.example":
                return Rest.operator(method, path, x.getRequestHeaders().getFirst("x-customer-token"), body);
            case "www.train-operator.example":
                return Rest.notifications(path + "?" + query);
            case "api-combined-messages.example":
                return Rest.banners();
            default:
                return NOT_FOUND;
        }
    }
}
