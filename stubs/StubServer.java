/*
 * Stand-in for the ikxd report server and the object storage that report photos are uploaded to,
 * on loopback: POST /inform_against/submit keeps each report body; PUT /<key> keeps a file's bytes
 * under its key, and GET /<key> gives them back.
 * Runs alone with: java stubs/StubServer.java <port>
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubServer {
    public final List<String> reports = new CopyOnWriteArrayList<>();
    public final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private final HttpServer server;

    public StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String key = exchange.getRequestURI().getPath().substring(1);
        byte[] body = exchange.getRequestBody().readAllBytes();
        byte[] answer = null;
        if (method.equals("POST") && key.equals("inform_against/submit")) {
            reports.add(new String(body, StandardCharsets.UTF_8));
            answer = ("{\"code\":0,\"id\":" + reports.size() + "}").getBytes(StandardCharsets.UTF_8);
        } else if (method.equals("PUT")) {
            objects.put(key, body);
            answer = ("{\"code\":0,\"size\":" + body.length + "}").getBytes(StandardCharsets.UTF_8);
        } else if (method.equals("GET")) {
            answer = objects.get(key);
        }
        exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (answer != null) {
                out.write(answer);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        System.out.println("StubServer at " + new StubServer(Integer.parseInt(args[0])).url());
    }
}
