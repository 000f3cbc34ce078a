/*
 * Stand-in for the Open-Falcon agent, which can't be had here: only its HTTP push API. It listens on a given port
 * on 127.0.0.1, accepts POST /v1/push with a JSON array of metrics, keeps and prints each body, and answers 200.
 */
package com.elnotia.boxes.falcon;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FalconAgent implements AutoCloseable {

    private final HttpServer server;

    private final List<String> received = new CopyOnWriteArrayList<>();

    /**
     * Starts the agent on 127.0.0.1 and the given port (0 takes a free one).
     */
    public FalconAgent(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v1/push", exchange -> {
            int status = 405;
            if ("POST".equals(exchange.getRequestMethod())) {
                try (InputStream in = exchange.getRequestBody()) {
                    String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    received.add(body);
                    System.out.println("falcon-agent push: " + body);
                }
                status = 200;
            }
            byte[] answer = (status == 200 ? "success" : "method not allowed").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * The JSON bodies pushed so far, oldest first.
     */
    public List<String> getReceived() {
        return received;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        FalconAgent agent = new FalconAgent(args.length > 0 ? Integer.parseInt(args[0]) : 1988);
        System.out.println("falcon-agent listening on http://127.0.0.1:" + agent.getPort() + "/v1/push");
    }
}
