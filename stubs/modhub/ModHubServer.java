package modhub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the ModHub server, a game's server that is not rebuilt here: it serves GET requests
 * from a folder by path, the query ignored, on 127.0.0.1 at a free port. The config reply lies at
 * game/archive/config and the archives at game/archive/download/&lt;id&gt;; a missing file is a 404.
 */
public class ModHubServer {

    private final HttpServer server;

    public ModHubServer(final File root) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(root, exchange.getRequestURI().getPath());
                if (!"GET".equals(exchange.getRequestMethod()) || !file.isFile()) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    exchange.sendResponseHeaders(200, file.length());
                    OutputStream body = exchange.getResponseBody();
                    Files.copy(file.toPath(), body);
                    body.close();
                }
                exchange.close();
            }
        });
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }
}
