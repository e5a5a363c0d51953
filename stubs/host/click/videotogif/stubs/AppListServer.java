/*
 * Stand-in for the app-list server that AdHelper.clickDataUrl and gcmInsertUrl name, which can't be
 * had here: the JDK's HttpServer on this machine (127.0.0.1). It serves the app list from
 * stubs/data/apps.json, with an icon, and keeps each name that the first-run form POST sends.
 */
package click.videotogif.stubs;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppListServer {
    /** Each name posted to /names, in order. */
    public final List<String> names = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer server;

    public AppListServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/apps", exchange -> {
            String list = new String(Files.readAllBytes(Paths.get("stubs/data/apps.json")), UTF_8);
            reply(exchange, "application/json", list.replace("{server}", url("")).getBytes(UTF_8));
        });
        server.createContext("/icon.png",
                exchange -> reply(exchange, "image/png", Files.readAllBytes(Paths.get("stubs/data/icon.png"))));
        server.createContext("/names", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
            for (String field : form.split("&")) {
                String[] pair = field.split("=", 2);
                if (pair.length == 2 && pair[0].equals("name")) {
                    names.add(URLDecoder.decode(pair[1], UTF_8));
                }
            }
            reply(exchange, "application/json", ("{\"success\":1,\"names\":" + names.size() + "}").getBytes(UTF_8));
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
