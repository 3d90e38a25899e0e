/*
 * Stand-in for the app's API server, one file run as
 * `java stubs/server/ApiServer.java [port] [folder]` from the project folder (port 8089 by default):
 * POST /report (form fields title, url) stores the report and prints it, 400 without url;
 * GET /weather answers the line in stubs/server/weather.txt (stand-in for a weather service);
 * any other GET serves that file from the folder (images to view and save).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {
    static final List<Map<String, String>> reports = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path folder = Paths.get(args.length > 1 ? args[1] : ".").toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange, folder);
            } finally {
                exchange.close();
            }
        });
        server.start();
        System.out.println("ApiServer on http://localhost:" + port + "/ serving " + folder);
    }

    static void handle(HttpExchange exchange, Path folder) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (exchange.getRequestMethod().equals("POST") && path.equals("/report")) {
            Map<String, String> form = new HashMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
                }
            }
            if (form.get("url") == null || form.get("url").isEmpty()) {
                send(exchange, 400, "text/plain", "url missing".getBytes(StandardCharsets.UTF_8));
                return;
            }
            synchronized (reports) {
                reports.add(form);
            }
            System.out.println("report: " + form);
            send(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/weather")) {
            String line = Files.readAllLines(Paths.get("stubs/server/weather.txt"), StandardCharsets.UTF_8).get(0);
            send(exchange, 200, "text/plain; charset=utf-8", line.getBytes(StandardCharsets.UTF_8));
        } else {
            Path file = folder.resolve(path.substring(1)).normalize();
            if (!file.startsWith(folder) || !Files.isRegularFile(file)) {
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            String type = Files.probeContentType(file);
            send(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file));
        }
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
