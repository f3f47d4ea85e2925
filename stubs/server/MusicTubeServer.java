/*
 * Stand-in for the app's server (README): serves the genres, the countries and the songs of
 * each as JSON, from a small tab-separated data file, and a plain thumbnail for every song.
 * Run from the project's folder: java stubs/server/MusicTubeServer.java [port] [data file]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import javax.imageio.ImageIO;

public class MusicTubeServer {
    // Columns of a song row: song, genre id, country id, YouTube id, artist, title.
    private static final int GENRE = 1, COUNTRY = 2, YOUTUBE_ID = 3, ARTIST = 4, TITLE = 5;

    private static final List<String[]> rows = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        String data = args.length > 1 ? args[1] : "stubs/server/musictube-data.tsv";
        for (String line : Files.readAllLines(Paths.get(data), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\t"));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/genre/all", exchange -> reply(exchange, "{\"genres\":" + named("genre") + "}"));
        server.createContext("/country/all", exchange -> reply(exchange, "{\"countries\":" + named("country") + "}"));
        server.createContext("/song/search", exchange -> reply(exchange, "{\"songs\":" + songs(exchange) + "}"));
        server.createContext("/thumbnail/", MusicTubeServer::thumbnail);
        server.start();
        System.out.println("MusicTubeServer listening on port " + port);
    }

    /** The genres or countries: rows of that kind, with an id and a name. */
    private static String named(String kind) {
        StringJoiner list = new StringJoiner(",", "[", "]");
        for (String[] row : rows) {
            if (row[0].equals(kind)) {
                list.add("{\"id\":" + row[1] + ",\"name\":" + quote(row[2]) + "}");
            }
        }
        return list.toString();
    }

    /** The songs of the genre (genreId) or the country (countryId) asked for; none for an unknown id. */
    private static String songs(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
        }
        int column = query.containsKey("genreId") ? GENRE : COUNTRY;
        String id = query.containsKey("genreId") ? query.get("genreId") : query.get("countryId");
        String thumbnails = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/thumbnail/";
        StringJoiner list = new StringJoiner(",", "[", "]");
        for (String[] row : rows) {
            if (row[0].equals("song") && row[column].equals(id)) {
                list.add("{\"youtubeId\":" + quote(row[YOUTUBE_ID]) + ",\"artist\":" + quote(row[ARTIST])
                        + ",\"title\":" + quote(row[TITLE]) + ",\"thumbnailUrl\":" + quote(thumbnails + row[YOUTUBE_ID] + ".png") + "}");
            }
        }
        return list.toString();
    }

    /** A plain thumbnail, one colour for each YouTube id. */
    private static void thumbnail(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/thumbnail/".length());
        BufferedImage image = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, "image/png", png.toByteArray());
    }

    private static void reply(HttpExchange exchange, String json) throws IOException {
        send(exchange, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
