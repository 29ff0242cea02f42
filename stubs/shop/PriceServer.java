// Stand-in for the shop's price server (GetjarPrice.jsp, which can't be had): the JDK's HTTP server
// on a port of this machine, which keeps and prints each price record posted to it.
package shop;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class PriceServer {
    public static final String PATH = "/webcontent/function/GetjarPrice.jsp";

    public static final BlockingQueue<String> records = new LinkedBlockingQueue<>();

    /** Starts on the port (0 for any free one); the address to set as Config.priceUrl. */
    public static String start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PATH, exchange -> {
            String record = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            records.add(record);
            System.out.println("price record: " + record);
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("price server at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
    }
}
