// Stand-in for the game's servers (update check, purchase type, discount event, WeChat order).
// A plain HTTPS server on port 443 of this machine: each request, whatever its host and query,
// is answered with the file at its path under the folder ("index" for a path that ends in "/"),
// or 404 when there is none. Its key is the default key store (-Djavax.net.ssl.keyStore);
// clients reach it through a hosts file (-Djdk.net.hosts.file=stubs/server/hosts) and trust it
// through the same store (-Djavax.net.ssl.trustStore). The build makes target/server.jks.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.net.ssl.SSLContext;

public class GameServer {
    private static HttpsServer server;

    // Starts the server once for the folder; later calls keep the running one.
    public static synchronized void start(final File folder) throws Exception {
        if (server != null) {
            return;
        }
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                File file = new File(folder, path.endsWith("/") ? path + "index" : path);
                byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
                exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    public static void main(String[] args) throws Exception {
        start(new File(args[0]));
        System.out.println("game server: https://127.0.0.1:443/ serving " + args[0]);
    }
}
