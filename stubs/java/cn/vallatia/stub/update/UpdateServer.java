// Stands in for the fir.im update service: GET /apps/latest/<app id>?api_token=<token> on 127.0.0.1 answers with latest.json.
package cn.vallatia.stub.update;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class UpdateServer {
    private static HttpServer server;

    /** Serves the release kept in latestJson (read on each request); returns the URL format for (app id, token). */
    public static synchronized String start(final File latestJson) throws IOException {
        stop();
        // Port 0 lets the system pick a free loopback port on each start, unlike a fixed public
        // host, so callers must use the format that start returns.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/apps/latest/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String appId = ex.getRequestURI().getPath().substring("/apps/latest/".length());
                String query = ex.getRequestURI().getQuery();
                int status;
                byte[] body;
                if (!"GET".equals(ex.getRequestMethod()) || appId.isEmpty() || appId.contains("/")) {
                    status = 404;
                    body = "{\"message\":\"not found\"}".getBytes("UTF-8");
                } else if (query == null || !query.matches("(.*&)?api_token=[^&]+(&.*)?")) {
                    status = 401;
                    body = "{\"message\":\"api_token required\"}".getBytes("UTF-8");
                } else if (!latestJson.isFile()) {
                    status = 404;
                    body = "{\"message\":\"no release\"}".getBytes("UTF-8");
                } else {
                    status = 200;
                    body = Files.readAllBytes(latestJson.toPath());
                }
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                ex.sendResponseHeaders(status, body.length);
                OutputStream out = ex.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/apps/latest/%s?api_token=%s";
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }
}
