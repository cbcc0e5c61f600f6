// Stand-in for the game's server, which cannot be had: a small HTTP server on loopback. It serves the files of a
// folder (ad_settings/ad_settings.txt, music/classic/fileslist and the mp3s, promo jpgs) and keeps and ranks the
// leaderboard entries sent to game_rate/<package>/<device_id>/<login>/<score>. A connection that opens with a TLS
// handshake is closed at once, so the game's https attempt fails fast and it falls back to http.
// Run: java gameserver.GameServer PORT FOLDER
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class GameServer {
    static final String END = "?!|!|!?|";
    static final int TOP = 10;

    static final class Entry {
        String login;
        int score;
    }

    private final File folder;
    private final HttpServer server;
    private final ServerSocket front;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<String, Entry> rates = new LinkedHashMap<>();

    public GameServer(int port, File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        front = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public GameServer start() {
        server.start();
        pool.execute(() -> {
            while (!front.isClosed()) {
                try {
                    Socket client = front.accept();
                    pool.execute(() -> relay(client));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
        return this;
    }

    public int port() {
        return front.getLocalPort();
    }

    public void stop() {
        try {
            front.close();
        } catch (IOException e) {
            // already closed
        }
        server.stop(0);
        pool.shutdownNow();
    }

    /** Passes a plain HTTP connection on to the HttpServer; a TLS handshake (first byte 0x16) is closed. */
    private void relay(Socket client) {
        try (Socket c = client; Socket back = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            int first = in.read();
            if (first < 0 || first == 0x16) return;
            back.getOutputStream().write(first);
            pool.execute(() -> copy(back, c));
            copy(c, back);
        } catch (IOException e) {
            // the other side closed
        }
    }

    private static void copy(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // the other side closed
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            if (path.startsWith("/game_rate/")) {
                send(exchange, 200, "text/plain; charset=utf-8", rate(path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            File file = new File(folder, URLDecoder.decode(path, "UTF-8")).getCanonicalFile();
            if (!file.toPath().startsWith(folder.getCanonicalFile().toPath()) || !file.isFile()) {
                send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String name = file.getName();
            String type = name.endsWith(".jpg") ? "image/jpeg"
                    : name.endsWith(".mp3") ? "audio/mpeg"
                    : name.endsWith(".txt") || !name.contains(".") ? "text/plain; charset=utf-8"
                    : "application/octet-stream";
            send(exchange, 200, type, Files.readAllBytes(file.toPath()));
        } finally {
            exchange.close();
        }
    }

    /** Keeps the entry sent, then answers "r|rank|login|score|...|" for the best ten and the sender, then END. */
    synchronized String rate(String path) throws IOException {
        String[] parts = path.substring("/game_rate/".length()).split("/", -1);
        String key = parts.length > 1 ? parts[0] + "/" + parts[1] : path;
        Entry own = rates.get(key);
        if (own == null) {
            own = new Entry();
            rates.put(key, own);
        }
        own.login = parts.length > 2 ? URLDecoder.decode(parts[2], "UTF-8").replace("|", "") : "";
        try {
            own.score = Integer.parseInt(parts.length > 3 ? parts[3] : "0");
        } catch (NumberFormatException e) {
            own.score = 0;
        }
        List<Entry> ranked = new ArrayList<>(rates.values());
        ranked.sort((a, b) -> Integer.compare(b.score, a.score));
        StringBuilder reply = new StringBuilder("r|");
        for (int i = 0; i < Math.min(TOP, ranked.size()); i++) {
            Entry e = ranked.get(i);
            reply.append(i + 1).append('|').append(e.login).append('|').append(e.score).append('|');
        }
        reply.append(ranked.indexOf(own) + 1).append('|').append(own.login).append('|').append(own.score).append('|');
        return reply.append(END).toString();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        GameServer server = new GameServer(Integer.parseInt(args[0]), new File(args[1])).start();
        System.out.println("game server on 127.0.0.1:" + server.port() + " serving " + args[1]);
    }
}
