package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the news site, its live score page and its live TV stream: outside servers that
 * can't be had here. GET /posts?page=N and /posts_bpl?page=N answer a JSON array of that category's
 * posts from posts.tsv beside this file (10 a page, [] past the end); any other path answers with
 * the file of that name in this folder. Run from the project's root: java stubs/NewsServer.java
 */
public class NewsServer {
    /** The port that the app's settings name. */
    public static final int PORT = 8351;
    static final int PAGE_SIZE = 10;

    public static void main(String[] args) throws IOException {
        start(Path.of("stubs"));
        System.out.println("News stand-in on http://127.0.0.1:" + PORT + "/");
    }

    public static HttpServer start(Path dir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring(1);
            String query = exchange.getRequestURI().getQuery();
            Path file = dir.resolve(name).normalize();
            byte[] body;
            int status = 200;
            if (name.equals("posts") || name.equals("posts_bpl")) {
                int page = query == null ? 1 : Integer.parseInt(query.replaceAll(".*page=(-?\\d+).*", "$1"));
                body = posts(dir, name.equals("posts") ? "0" : "1", page).getBytes(StandardCharsets.UTF_8);
            } else if (file.startsWith(dir) && Files.isRegularFile(file)) {
                body = Files.readAllBytes(file);
            } else {
                status = 404;
                body = "Not found".getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    /** Rows of posts.tsv: category, id, date, author, title, content (HTML). */
    static String posts(Path dir, String category, int page) throws IOException {
        List<String> items = new ArrayList<>();
        for (String line : Files.readAllLines(dir.resolve("posts.tsv"))) {
            String[] f = line.split("\t");
            if (f[0].equals(category)) {
                items.add(String.format("{\"id\":%s,\"title\":%s,\"thumb\":\"\",\"thumbFeatured\":\"\",\"youtubeVideoId\":\"\","
                                + "\"link\":\"http://127.0.0.1:%d/story.html?id=%s\",\"content\":%s,\"date\":%s,\"author\":%s}",
                        f[1], json(f[4]), PORT, f[1], json(f[5]), json(f[2]), json(f[3])));
            }
        }
        int from = Math.min(Math.max(page - 1, 0) * PAGE_SIZE, items.size());
        return "[" + String.join(",", items.subList(from, Math.min(from + PAGE_SIZE, items.size()))) + "]";
    }

    static String json(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
