package configserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the app's config server: serves each file of one folder at /NAME, on 127.0.0.1,
 * read anew at each request so that an edit shows at once. WelcomeActivity asks it for the app
 * details (ads, update[], free[]) and the file details (ovpn_file[]).
 * Run: java configserver.ConfigServer [folder, default stubs/data/config] [port, default 8790].
 */
public final class ConfigServer {
    private ConfigServer() {
    }

    /** Starts serving the folder; port 0 takes any free port (see getAddress()). */
    public static HttpServer start(int port, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath().substring(1));
            boolean found = file.isFile();
            byte[] body = found ? Files.readAllBytes(file.toPath()) : ("No file " + exchange.getRequestURI().getPath()).getBytes();
            exchange.getResponseHeaders().set("Content-Type", found ? "application/json; charset=utf-8" : "text/plain");
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        File folder = new File(args.length > 0 ? args[0] : "stubs/data/config");
        HttpServer server = start(args.length > 1 ? Integer.parseInt(args[1]) : 8790, folder);
        System.out.println("Config server: http://127.0.0.1:" + server.getAddress().getPort() + "/ serves " + folder);
    }
}
