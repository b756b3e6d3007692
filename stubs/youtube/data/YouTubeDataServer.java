/*
 * Stands in for the YouTube Data API v3 server (https://www.googleapis.com/youtube/v3/), which cannot be reached here.
 * A small local HTTP server over catalogue.json that answers search, videos, channels, playlists and playlistItems
 * as the real API does, every answer computed from the request, and serves generated PNG thumbnails.
 */
package youtube.data;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.imageio.ImageIO;

/** Local YouTube Data API v3 server; start it, point the app's base URL at {@link #baseUrl()}, stop it. */
public class YouTubeDataServer {

    /**
     * Loads the catalogue once and indexes every entry by id in byId, adding a derived uploads
     * playlist per channel, then serves requests on loopback: answer parses the query, checks the
     * key or token, filters and sorts entries, builds each one with resource and cuts a page with
     * page; any failure becomes API-style error JSON.
     */
    private static final String PREFIX = "/youtube/v3/";

    private final HttpServer server;
    private final ExecutorService executor;
    private final List<JsonObject> videos = new ArrayList<>(), channels = new ArrayList<>(), playlists = new ArrayList<>();
    private final Map<String, JsonObject> byId = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();

    /** An error answer of the API: HTTP code, reason and message. */
    private static class ApiError extends RuntimeException {
        final int code;
        final String reason;

        ApiError(int code, String reason, String message) {
            super(message);
            this.code = code;
            this.reason = reason;
        }
    }

    public static YouTubeDataServer start(int port) {
        return start(port, "stubs/youtube/data/catalogue.json");
    }

    /** Starts the server on 127.0.0.1 (port 0 = any free port) over the given catalogue file. */
    public static YouTubeDataServer start(int port, String cataloguePath) {
        try {
            return new YouTubeDataServer(port, cataloguePath);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private YouTubeDataServer(int port, String cataloguePath) throws IOException {
        try (Reader in = new InputStreamReader(Files.newInputStream(Paths.get(cataloguePath)), StandardCharsets.UTF_8)) {
            JsonObject cat = new JsonParser().parse(in).getAsJsonObject();
            for (JsonElement e : cat.getAsJsonArray("videos")) add(videos, e.getAsJsonObject(), "video");
            for (JsonElement e : cat.getAsJsonArray("playlists")) add(playlists, e.getAsJsonObject(), "playlist");
            for (JsonElement e : cat.getAsJsonArray("channels")) add(channels, e.getAsJsonObject(), "channel");
            for (JsonElement e : cat.getAsJsonArray("accounts")) {
                tokens.put(str(e.getAsJsonObject(), "token"), str(e.getAsJsonObject(), "channelId"));
            }
        }
        for (JsonObject c : channels) {
            // The uploads playlist: "UU" + the rest of the channel id, the channel's videos newest first.
            List<JsonObject> own = sorted(filter(videos, null, str(c, "id"), null, null), "date");
            JsonObject up = new JsonObject();
            up.addProperty("id", "UU" + str(c, "id").substring(2));
            up.addProperty("channelId", str(c, "id"));
            up.addProperty("title", "Uploads from " + str(c, "title"));
            up.addProperty("description", "");
            up.addProperty("publishedAt", str(c, "publishedAt"));
            up.addProperty("kind", "playlist");
            JsonArray ids = new JsonArray();
            for (JsonObject v : own) ids.add(str(v, "id"));
            up.add("videos", ids);
            byId.put(str(up, "id"), up);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "youtube-data-server");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext(PREFIX, new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                int code = 200;
                JsonObject body;
                try {
                    body = answer(ex);
                } catch (ApiError e) {
                    code = e.code;
                    body = error(e.code, e.reason, e.getMessage());
                } catch (RuntimeException e) {
                    code = 400;
                    body = error(400, "badRequest", String.valueOf(e.getMessage()));
                }
                send(ex, code, "application/json; charset=UTF-8", new GsonBuilder().disableHtmlEscaping().create().toJson(body).getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/thumb/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                BufferedImage img = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
                Color c = Color.getHSBColor((ex.getRequestURI().getPath().hashCode() & 0xffff) / 65536f, 0.5f, 0.85f);
                for (int y = 0; y < 90; y++) for (int x = 0; x < 120; x++) img.setRGB(x, y, c.getRGB());
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, "png", out);
                send(ex, 200, "image/png", out.toByteArray());
            }
        });
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PREFIX;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        YouTubeDataServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println(s.baseUrl());
    }

    private void add(List<JsonObject> list, JsonObject o, String kind) {
        o.addProperty("kind", kind);
        list.add(o);
        byId.put(str(o, "id"), o);
    }

    private JsonObject answer(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String p : raw.split("&")) {
                int i = p.indexOf('=');
                try {
                    q.put(URLDecoder.decode(i < 0 ? p : p.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(p.substring(i + 1), "UTF-8"));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        String thumbs = "http://" + (host != null ? host : "127.0.0.1:" + server.getAddress().getPort()) + "/thumb/";
        String resource = ex.getRequestURI().getPath().substring(PREFIX.length());
        if ("true".equals(q.get("mine"))) {
            // Only the access_token query parameter is read here; an Authorization Bearer header,
            // which the YouTube Data API accepts, is ignored, so such a request with mine=true
            // gets 401.
            if (!tokens.containsKey(q.get("access_token"))) {
                throw new ApiError(401, "authError", "Request had invalid authentication credentials.");
            }
        } else if (q.get("key") == null) {
            throw new ApiError(403, "forbidden", "The request is missing a valid API key.");
        }
        // A missing part defaults to snippet here, whereas the real API answers 400 to a list
        // request without part.
        String part = q.containsKey("part") ? q.get("part") : "snippet";
        List<JsonObject> found = new ArrayList<>();
        boolean paged = true;
        if (resource.equals("search")) {
            String types = q.containsKey("type") ? q.get("type") : "video,channel,playlist";
            for (String type : types.split(",")) {
                List<JsonObject> all = type.equals("video") ? videos : type.equals("channel") ? channels : playlists;
                found.addAll(filter(all, q.get("q"), q.get("channelId"), q.get("publishedAfter"), q.get("videoDuration")));
            }
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject o : sorted(found, q.get("order"))) {
                JsonObject item = resource(o, "snippet", thumbs);
                JsonObject id = new JsonObject();
                id.addProperty("kind", "youtube#" + str(o, "kind"));
                id.addProperty(str(o, "kind") + "Id", str(o, "id"));
                item.addProperty("kind", "youtube#searchResult");
                item.add("id", id);
                if (str(o, "kind").equals("channel")) {
                    item.getAsJsonObject("snippet").addProperty("channelId", str(o, "id"));
                    item.getAsJsonObject("snippet").addProperty("channelTitle", str(o, "title"));
                }
                items.add(item);
            }
            return page("youtube#searchListResponse", items, q, true);
        } else if (resource.equals("playlistItems")) {
            JsonObject pl = byId.get(q.get("playlistId"));
            if (pl == null || !"playlist".equals(str(pl, "kind"))) {
                throw new ApiError(404, "playlistNotFound", "The playlist identified with the request's playlistId parameter cannot be found.");
            }
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement e : pl.getAsJsonArray("videos")) {
                JsonObject v = byId.get(e.getAsString());
                JsonObject snippet = resource(v, "snippet", thumbs).getAsJsonObject("snippet");
                // channelId and channelTitle name the playlist's owner; videoOwner* the video's.
                JsonObject owner = byId.get(str(pl, "channelId"));
                snippet.add("videoOwnerChannelId", snippet.get("channelId"));
                snippet.add("videoOwnerChannelTitle", snippet.get("channelTitle"));
                snippet.addProperty("channelId", str(owner, "id"));
                snippet.addProperty("channelTitle", str(owner, "title"));
                JsonObject resId = new JsonObject();
                resId.addProperty("kind", "youtube#video");
                resId.addProperty("videoId", str(v, "id"));
                snippet.add("resourceId", resId);
                snippet.addProperty("playlistId", str(pl, "id"));
                snippet.addProperty("position", items.size());
                JsonObject details = new JsonObject();
                details.addProperty("videoId", str(v, "id"));
                details.addProperty("videoPublishedAt", str(v, "publishedAt"));
                JsonObject item = new JsonObject();
                item.addProperty("kind", "youtube#playlistItem");
                // Item ids are the playlist id, a dot and the position, unlike the real API's
                // opaque playlist item ids.
                item.addProperty("id", str(pl, "id") + "." + items.size());
                if (part.contains("snippet")) item.add("snippet", snippet);
                if (part.contains("contentDetails")) item.add("contentDetails", details);
                items.add(item);
            }
            return page("youtube#playlistItemListResponse", items, q, true);
        } else if (q.get("id") != null) {
            paged = false;
            for (String id : q.get("id").split(",")) {
                JsonObject o = byId.get(id);
                if (o != null && resource.equals(str(o, "kind") + "s")) found.add(o);
            }
        } else if (resource.equals("playlists") && (q.get("channelId") != null || "true".equals(q.get("mine")))) {
            String owner = q.get("channelId") != null ? q.get("channelId") : tokens.get(q.get("access_token"));
            found = filter(playlists, null, owner, null, null);
        } else if (resource.matches("videos|channels|playlists")) {
            throw new ApiError(400, "missingRequiredParameter", "No filter selected.");
        } else {
            throw new ApiError(404, "notFound", "Not Found");
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject o : found) items.add(resource(o, part, thumbs));
        return page("youtube#" + resource.substring(0, resource.length() - 1) + "ListResponse", items, q, paged);
    }

    /** Videos, channels or playlists matching the query words, channel, publish date and duration class. */
    private List<JsonObject> filter(List<JsonObject> all, String query, String channelId, String after, String duration) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : all) {
            String text = (str(o, "title") + " " + str(o, "description")).toLowerCase();
            boolean ok = channelId == null || channelId.equals(str(o, o.has("channelId") ? "channelId" : "id"));
            // A match needs every query word in the title or description, with no relevance
            // ranking as the real API does.
            for (String w : query == null ? new String[0] : query.toLowerCase().trim().split("\\s+")) ok &= text.contains(w);
            if (after != null) ok &= !OffsetDateTime.parse(str(o, "publishedAt")).isBefore(OffsetDateTime.parse(after));
            // videoDuration only filters entries that have a duration and lets channels and
            // playlists through, whereas the real API answers 400 unless type is video.
            if (duration != null && !duration.equals("any") && o.has("duration")) {
                long secs = Duration.parse(str(o, "duration")).getSeconds();
                ok &= duration.equals("short") ? secs < 240 : duration.equals("medium") ? secs >= 240 && secs <= 1200 : secs > 1200;
            }
            if (ok) out.add(o);
        }
        return out;
    }

    /** Sorts by the API's order: date, rating, viewCount, title, videoCount; relevance keeps catalogue order. */
    private List<JsonObject> sorted(List<JsonObject> list, final String order) {
        List<JsonObject> out = new ArrayList<>(list);
        if (order == null || order.equals("relevance")) return out;
        Collections.sort(out, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                if (order.equals("title")) return str(a, "title").compareToIgnoreCase(str(b, "title"));
                if (order.equals("date")) {
                    return OffsetDateTime.parse(str(b, "publishedAt")).compareTo(OffsetDateTime.parse(str(a, "publishedAt")));
                }
                String stat = order.equals("rating") ? "likes" : order.equals("viewCount") ? "views" : "count";
                return Long.compare(stat(b, stat), stat(a, stat));
            }
        });
        return out;
    }

    /** A video's likes or views; for a channel or playlist the sum over its videos; "count" counts them. */
    private long stat(JsonObject o, String stat) {
        if (o.has(stat)) return o.get(stat).getAsLong();
        long sum = 0;
        for (JsonObject v : ownVideos(o)) sum += stat.equals("count") ? 1 : stat(v, stat);
        return sum;
    }

    private List<JsonObject> ownVideos(JsonObject o) {
        if (str(o, "kind").equals("channel")) return filter(videos, null, str(o, "id"), null, null);
        List<JsonObject> out = new ArrayList<>();
        if (o.has("videos")) for (JsonElement e : o.getAsJsonArray("videos")) out.add(byId.get(e.getAsString()));
        return out;
    }

    /** The API resource of a catalogue entry, with the requested parts only. */
    private JsonObject resource(JsonObject o, String part, String thumbs) {
        String kind = str(o, "kind");
        JsonObject r = new JsonObject();
        r.addProperty("kind", "youtube#" + kind);
        r.addProperty("id", str(o, "id"));
        Map<String, JsonObject> parts = new LinkedHashMap<>();
        JsonObject snippet = new JsonObject();
        snippet.addProperty("publishedAt", str(o, "publishedAt"));
        JsonObject owner = kind.equals("channel") ? null : byId.get(str(o, "channelId"));
        if (owner != null) snippet.addProperty("channelId", str(owner, "id"));
        snippet.addProperty("title", str(o, "title"));
        snippet.addProperty("description", str(o, "description"));
        JsonObject def = new JsonObject();
        // Only a default 120 by 90 thumbnail is listed, served by the /thumb/ handler as a solid
        // colour PNG; the real API also lists medium and high sizes of the actual image.
        def.addProperty("url", thumbs + str(o, "id") + ".png");
        def.addProperty("width", 120);
        def.addProperty("height", 90);
        JsonObject thumbnails = new JsonObject();
        thumbnails.add("default", def);
        snippet.add("thumbnails", thumbnails);
        if (owner != null) snippet.addProperty("channelTitle", str(owner, "title"));
        parts.put("snippet", snippet);
        JsonObject details = new JsonObject(), stats = new JsonObject();
        if (kind.equals("video")) {
            details.addProperty("duration", str(o, "duration"));
            stats.addProperty("viewCount", String.valueOf(stat(o, "views")));
            stats.addProperty("likeCount", String.valueOf(stat(o, "likes")));
        } else if (kind.equals("channel")) {
            JsonObject related = new JsonObject();
            related.addProperty("uploads", "UU" + str(o, "id").substring(2));
            details.add("relatedPlaylists", related);
            stats.addProperty("viewCount", String.valueOf(stat(o, "views")));
            stats.addProperty("subscriberCount", String.valueOf(stat(o, "subscribers")));
            stats.addProperty("hiddenSubscriberCount", false);
            stats.addProperty("videoCount", String.valueOf(stat(o, "count")));
        } else {
            details.addProperty("itemCount", stat(o, "count"));
        }
        parts.put("contentDetails", details);
        parts.put("statistics", stats);
        for (String p : part.split(",")) if (parts.containsKey(p.trim())) r.add(p.trim(), parts.get(p.trim()));
        return r;
    }

    /** A list response holding one page: maxResults (default 5), pageToken "P" + offset. */
    private static JsonObject page(String kind, List<JsonObject> items, Map<String, String> q, boolean paged) {
        int max = paged ? Math.min(50, q.containsKey("maxResults") ? Integer.parseInt(q.get("maxResults")) : 5) : items.size();
        String token = q.get("pageToken");
        // Tokens are P plus the item offset: pageToken P10 with maxResults 5 gives items 10 to 14
        // and prevPageToken P5; the real API's tokens are opaque, so a client must not build them.
        if (token != null && !token.matches("P\\d+")) throw new ApiError(400, "invalidPageToken", "The request specifies an invalid page token.");
        int from = paged && token != null ? Math.min(items.size(), Integer.parseInt(token.substring(1))) : 0;
        int to = Math.min(items.size(), from + max);
        JsonObject r = new JsonObject();
        // No etag is set here, though every real API response and resource carries one.
        r.addProperty("kind", kind);
        if (to < items.size()) r.addProperty("nextPageToken", "P" + to);
        if (from > 0) r.addProperty("prevPageToken", "P" + Math.max(0, from - max));
        JsonObject info = new JsonObject();
        info.addProperty("totalResults", items.size());
        info.addProperty("resultsPerPage", max);
        r.add("pageInfo", info);
        JsonArray array = new JsonArray();
        for (JsonObject o : items.subList(from, to)) array.add(o);
        r.add("items", array);
        return r;
    }

    private static JsonObject error(int code, String reason, String message) {
        JsonObject e = new JsonObject(), one = new JsonObject(), r = new JsonObject();
        one.addProperty("message", message);
        one.addProperty("domain", "youtube.api");
        one.addProperty("reason", reason);
        JsonArray errors = new JsonArray();
        errors.add(one);
        e.addProperty("code", code);
        e.addProperty("message", message);
        e.add("errors", errors);
        r.add("error", e);
        return r;
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) ? o.get(name).getAsString() : "";
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
