/*
 * Stand-in for FCM's send endpoint (https://fcm.googleapis.com/fcm/send), a server that pushes to
 * devices and is not rebuilt here: a small HTTP endpoint on loopback. It accepts the send request
 * that MyNotificationService makes, checks that it names a topic ("to": "/topics/...") and a
 * notification body, prints the notification and answers with a message id. Point the app at it
 * with the system property fcm.endpoint set to url().
 */
package fcm;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class FcmSendEndpoint {
    private final HttpServer server;
    private final List<JSONObject> received = new CopyOnWriteArrayList<>();
    private final AtomicLong nextMessageId = new AtomicLong(1);

    /** Starts listening on a free loopback port. */
    public FcmSendEndpoint() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/fcm/send", this::handle);
        server.start();
    }

    public String url() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getHostString() + ":" + address.getPort() + "/fcm/send";
    }

    /** The send requests accepted so far. */
    public List<JSONObject> received() {
        return received;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 400;
        String answer = "{\"error\":\"InvalidParameters\"}";
        try {
            JSONObject request = new JSONObject(read(exchange.getRequestBody()));
            JSONObject notification = request.optJSONObject("notification");
            String to = request.optString("to");
            String body = notification == null ? "" : notification.optString("body");
            if ("POST".equals(exchange.getRequestMethod()) && to.startsWith("/topics/") && !body.isEmpty()) {
                received.add(request);
                System.out.println("FCM stand-in: notification to " + to + ": " + body);
                status = 200;
                answer = new JSONObject().put("message_id", nextMessageId.getAndIncrement()).toString();
            }
        } catch (JSONException e) {
            // Not JSON: answered as invalid below.
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
