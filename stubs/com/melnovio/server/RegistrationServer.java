package com.melnovio.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's registration server, the peer of WebServices.registerDeviceToken: a
 * small HTTP server on this machine that keeps and prints every registration it receives.
 * Start it by hand: java stubs/com/melnovio/server/RegistrationServer.java [PORT] (8090 if none).
 */
public class RegistrationServer {
    public static final List<Map<String, String>> registrations = new ArrayList<Map<String, String>>();

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/registerDeviceToken", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> form = new LinkedHashMap<String, String>();
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            synchronized (registrations) {
                registrations.add(form);
            }
            System.out.println("registration: " + form);
            byte[] ok = "ok".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, ok.length);
            OutputStream out = exchange.getResponseBody();
            out.write(ok);
            out.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        start(port);
        System.out.println("registration server at http://localhost:" + port + "/registerDeviceToken");
    }
}
