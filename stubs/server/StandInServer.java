/*
 * Stand-in for the app's servers, which can't be had here: apps-info.example (slides, app ads,
 * notification times and list, lessons, login and user profiles), appdata-host.example (the
 * database file and its version) and notify-config.example (the manufacturer list). One HTTPS
 * server on 127.0.0.1:443 answers for all three; the test JVM reaches it through a hosts file
 * (stubs/server/hosts) and trusts its certificate (made by scripts/android-resources.sh).
 *
 * A GET is answered with the file data/<host><path> (index.json for a folder), or 404.
 * POST /api/login is answered 200 when its email and password are a line of data/users.txt,
 * else 401.
 *
 * Run from the project folder: java stubs/server/StandInServer.java <PKCS12 key store> <password>
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {
    private static final Path DATA = Path.of("stubs/server/data");

    public static void main(String[] args) throws Exception {
        char[] password = args[1].toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(args[0])) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer server;
        try {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        } catch (BindException e) {
            System.out.println("StandInServer: port 443 is taken, the server already runs");
            return;
        }
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", StandInServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("StandInServer: serving " + DATA + " on https://127.0.0.1:443");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        if (exchange.getRequestMethod().equals("POST") && path.equals("/api/login")) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            boolean known = Files.readAllLines(DATA.resolve("users.txt")).contains(field(body, "email") + " " + field(body, "password"));
            send(exchange, known ? 200 : 401, (known ? "{\"message\":\"Logged in\"}" : "{\"message\":\"Wrong email or password\"}").getBytes(StandardCharsets.UTF_8));
            return;
        }
        Path file = DATA.resolve(host + path).normalize();
        if (Files.isDirectory(file)) {
            file = file.resolve("index.json");
        }
        if (!Files.isRegularFile(file)) {
            send(exchange, 404, "{\"message\":\"Not found\"}".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, Files.readAllBytes(file));
        }
    }

    private static String field(String json, String name) {
        Matcher matcher = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return matcher.find() ? matcher.group(1) : "";
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
