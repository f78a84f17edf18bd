// Stand-in for the game's three servers, on this machine only (127.0.0.1, a free port): the pay
// server's unlock check (gamePayjh.jsp) and the redeem-code server (payCode.jsp) are licence and
// purchase checks, so they always refuse; the purchase report (addPayjh.jsp) accepts. The start and
// the tests point PayManager.payUrl, PayManager.buyUrl and MenuRenderer.payCodeUrl at it.
package payserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PayServerStandIn {

    /** Each request's path and query, in arrival order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private final HttpServer server;

    public PayServerStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/gamePayjh.jsp", exchange -> answer(exchange, "{\"payReturn\":[]}"));
        server.createContext("/payCode.jsp", exchange -> answer(exchange, "{\"paycode\":[]}"));
        server.createContext("/addPayjh.jsp", exchange -> answer(exchange, "ok"));
        server.start();
    }

    /** The address of one of the three pages, e.g. url("gamePayjh.jsp"). */
    public String url(String page) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + page;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange, String body) throws IOException {
        requests.add(exchange.getRequestURI().toString());
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
