package com.ms.sdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the MS SDK's server: a small HTTP server on the host and port that the string
 * ms_sdk_ms_host names. It keeps the bodies of the YSDK login notices it is sent, and checks
 * real-name requests: a name that is not empty and an ID of 17 digits and a digit or X pass.
 */
public class MsServer {
    private final HttpServer server;
    private final List<String> notices = new CopyOnWriteArrayList<>();

    public MsServer(String msHost) throws IOException {
        URI uri = URI.create(msHost);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/ms-payment/sdk_/order-api/noticeYsdkLoginUpdate", exchange -> {
            notices.add(read(exchange));
            reply(exchange, "{\"code\":0,\"msg\":\"ok\"}");
        });
        server.createContext("/ms-user/sdk_/user-api/realNameAuth", exchange -> {
            boolean valid;
            try {
                JSONObject body = new JSONObject(read(exchange));
                valid = !body.optString("realName").isEmpty() && body.optString("idCard").matches("\\d{17}[\\dX]");
            } catch (JSONException e) {
                valid = false;
            }
            reply(exchange, valid ? "{\"code\":0,\"msg\":\"认证成功\"}" : "{\"code\":1,\"msg\":\"姓名或身份证号有误\"}");
        });
        server.start();
    }

    /** The bodies of the login notices received so far. */
    public List<String> notices() {
        return notices;
    }

    public void stop() {
        server.stop(0);
    }

    private static String read(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
