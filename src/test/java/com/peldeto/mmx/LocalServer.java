/*
 * Runs a JDK HttpServer on a free loopback port for tests. Each request is logged as its method
 * and URI, then answered with the next queued status and JSON body. An empty queue answers 404
 * with no body.
 */
package com.peldeto.mmx;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/** An HTTP server on localhost that answers the queued responses in turn and records the requests. */
public final class LocalServer implements AutoCloseable {

    public final List<String> requests = new ArrayList<>();
    /**
     * A concurrent queue, because enqueue runs on the test thread while poll runs on the server's
     * thread.
     */
    private final ConcurrentLinkedQueue<Object[]> responses = new ConcurrentLinkedQueue<>();
    private final HttpServer server;

    public LocalServer() throws IOException {
        // Port 0 lets the system choose a free port, which url reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            synchronized (requests) {
                requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            }
            Object[] response = responses.poll();
            int code = response == null ? 404 : (Integer) response[0];
            byte[] body = response == null ? new byte[0] : ((String) response[1]).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // A length of -1 tells HttpServer that no body follows, so an empty body is sent with
            // none.
            exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
    }

    public LocalServer enqueue(int code, String body) {
        responses.add(new Object[] {code, body});
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * Reads the size under the same lock the handler takes when it adds a request.
     */
    public int requestCount() {
        synchronized (requests) {
            return requests.size();
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
