/*
 * Stand-in for the app's own backend (called RBM in the code), which cannot be had: a small HTTP
 * server on a loopback port serving the paths the app's clients call. Stations, programs,
 * schedules and news feeds come from the data files in stubs/backend/data; every answer is
 * computed from the request, and posted users and bookmarks are kept in memory.
 *
 * The older generation (com.prisaren) names its servers by host (www.radio.example,
 * playlist.radio.example, www.cpr.org, feeds.feedburner.com, www.googleapis.com, the stream and
 * newscast hosts): as a proxy, the stand-in answers those hosts too, from data/prisaren. Plain
 * requests come to it as proxy requests, https ones through CONNECT tunnels into a TLS server
 * whose certificate (data/prisaren/hosts.p12, password "stubhosts") names those hosts; a JVM
 * points the hosts at it with -Dhttp.proxyHost/-Dhttps.proxyHost=127.0.0.1, the proxy ports and
 * that file as its trust store.
 *
 * On its own:  java stubs/backend/BackendStub.java [port [proxyPort]]   (port 8095 by default)
 * In tests:    BackendStub s = BackendStub.start(0); ... s.port() ... s.failWith(500); s.stop();
 *              BackendStub p = BackendStub.proxy(port); ... p.stop();
 */
package stubs.backend;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class BackendStub {
    /** The stations' zone: "today", air dates and schedule times are Denver time. */
    static final ZoneId ZONE = ZoneId.of("America/Denver");
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ");
    static final Pattern DAY = Pattern.compile("\\$\\{day([+-]\\d+)\\}");
    static final String LOGIN_TAKEN = "Login has already been taken";

    private final HttpServer server;
    private HttpsServer tls;
    private ServerSocket proxy;
    private final Path data = findData();
    private final Document store = parse("<store/>");
    private final List<Element> users = new ArrayList<>();
    private final List<Mark> marks = new ArrayList<>();
    private int nextId = 1;
    private volatile int failure;

    private record Mark(int id, Element user, Element xml) {}

    private record Reply(int status, String type, byte[] body) {}

    /** An answer other than 2xx, with an error list as its body. */
    private static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String... errors) {
            super(Arrays.stream(errors).map(e -> "<error>" + esc(e) + "</error>").collect(Collectors.joining("", "<errors>", "</errors>")));
            this.status = status;
        }
    }

    private BackendStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static BackendStub start(int port) throws IOException {
        BackendStub stub = new BackendStub(port);
        stub.server.start();
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        if (tls != null) tls.stop(0);
        try {
            if (proxy != null) proxy.close();
        } catch (IOException e) {
            // already closed
        }
    }

    /** The stand-in as an HTTP proxy on the port (0: any), for the hosts the older generation names. */
    public static BackendStub proxy(int port) throws Exception {
        BackendStub stub = start(0);
        char[] pass = "stubhosts".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(stub.data.resolve("prisaren/hosts.p12"))) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        stub.tls = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        stub.tls.setHttpsConfigurator(new HttpsConfigurator(ssl));
        stub.tls.createContext("/", stub::handle);
        stub.tls.start();
        stub.proxy = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!stub.proxy.isClosed()) {
                try {
                    Socket client = stub.proxy.accept();
                    Thread tunnel = new Thread(() -> stub.tunnel(client), "stub-tunnel");
                    tunnel.setDaemon(true);
                    tunnel.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "stub-proxy");
        accept.setDaemon(true);
        accept.start();
        return stub;
    }

    public int proxyPort() {
        return proxy.getLocalPort();
    }

    /** One client connection: CONNECT is answered and tunnelled to the TLS server, a plain request goes on to the HTTP one. */
    private void tunnel(Socket client) {
        try (client) {
            InputStream in = client.getInputStream();
            String line = line(in);
            boolean connect = line.startsWith("CONNECT ");
            // Every CONNECT ends at this one TLS server, whatever host and port it names, and
            // every plain request goes to the HTTP server; a real HTTP proxy would connect to the
            // host the request names.
            try (Socket to = new Socket(InetAddress.getLoopbackAddress(), connect ? tls.getAddress().getPort() : port())) {
                if (connect) {
                    while (!line(in).isEmpty()) {
                        // the CONNECT request's headers
                    }
                    client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(UTF_8));
                } else {
                    to.getOutputStream().write((line + "\r\n").getBytes(UTF_8));
                }
                Thread up = new Thread(() -> {
                    try {
                        in.transferTo(to.getOutputStream());
                        to.shutdownOutput();
                    } catch (IOException e) {
                        // either side closed
                    }
                });
                up.setDaemon(true);
                up.start();
                to.getInputStream().transferTo(client.getOutputStream());
            }
        } catch (IOException e) {
            // either side closed
        }
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) if (c != '\r') b.write(c);
        return b.toString(UTF_8);
    }

    /** Every request is answered with this status (a server error, say) until called with 0. */
    public void failWith(int status) {
        failure = status;
    }

    public static void main(String[] args) throws Exception {
        BackendStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8095);
        System.out.println("Backend stand-in on http://localhost:" + stub.port() + ", data from " + stub.data);
        if (args.length > 1) System.out.println("Proxy for the older generation's hosts on port " + proxy(Integer.parseInt(args[1])).proxyPort());
    }

    private static Path findData() {
        for (Path p = Path.of("").toAbsolutePath(); p != null; p = p.getParent()) {
            if (Files.isDirectory(p.resolve("stubs/backend/data"))) return p.resolve("stubs/backend/data");
        }
        throw new IllegalStateException("stubs/backend/data not found above " + Path.of("").toAbsolutePath());
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            if (failure != 0) throw new Fail(failure, "Server error");
            r = route(ex);
        } catch (Fail f) {
            // Every error body here is the XML errors list, even on the hosts of Google's JSON
            // APIs (Calendar, Cloud Storage), which give their errors as JSON objects; failWith
            // therefore gives XML to every service too.
            r = xml(f.status, f.getMessage());
        } catch (IllegalArgumentException e) {
            r = xml(400, new Fail(400, "Bad request: " + e.getMessage()).getMessage());
        } catch (Exception e) {
            r = xml(500, new Fail(500, e.toString()).getMessage());
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(r.status, head || r.body.length == 0 ? -1 : r.body.length);
        if (!head) ex.getResponseBody().write(r.body);
        ex.close();
    }

    private Reply route(HttpExchange ex) throws Exception {
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
        boolean get = method.equals("GET") || method.equals("HEAD"), post = method.equals("POST");
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String base = (ex instanceof HttpsExchange ? "https://" : "http://") + Objects.requireNonNullElse(ex.getRequestHeaders().getFirst("Host"), "localhost:" + port());
        byte[] raw = ex.getRequestBody().readAllBytes();
        String body = new String(raw, UTF_8);
        Element user = authUser(ex);
        Matcher m;
        if (get && path.equals("/v2/station_group.xml")) {
            String group = text(station(base, q.get("station_id")), "station-group");
            return list("stations", stations(base).stream().filter(s -> group.equals(text(s, "station-group")))
                    .map(s -> withStreams(s, q.get("accepts_media_types"))).toList());
        }
        if (get && path.equals("/stations.xml")) return list("stations", stations(base));
        if (get && (m = match("/v2/stations/(\\d+)\\.xml", path)) != null) {
            return list(null, List.of(withStreams(station(base, m.group(1)), q.get("accepts_media_types"))));
        }
        if (get && (m = match("/v2/stations/(\\d+)/schedules\\.xml", path)) != null) {
            station(base, m.group(1));
            return list("schedules", schedule(base, m.group(1), date(q.get("date"), true)));
        }
        if (get && (m = match("/v2/stations/(\\d+)/(progseg|programs)\\.xml", path)) != null) {
            String id = text(station(base, m.group(1)), "id");
            LocalDate from = date(q.get("start_date"), false), to = date(q.get("end_date"), false);
            return list("programs", programs(base).stream().filter(p -> id.equals(text(p, "station-id")))
                    .filter(p -> accepts(q.get("accepts_media_types"), text(p, "media-type"))).map(p -> airedIn(p, from, to)).toList());
        }
        if (get && path.equals("/programs.xml")) {
            return list("programs", programs(base).stream().filter(p -> accepts(q.get("accepts_media_types"), text(p, "media-type"))).toList());
        }
        if (get && (m = match("/v2/programs/(\\d+)/segments\\.xml", path)) != null) {
            return list(null, List.of(airedIn(program(base, m.group(1)), date(q.get("start_date"), false), date(q.get("end_date"), false))));
        }
        if (get && path.equals("/v2/segments/search.xml")) return list("segments", search(base, q));
        if (get && (m = match("/segments/(\\d+)\\.html", path)) != null) return segmentPage(base, m.group(1));
        if (get && (m = match("/stories/([\\w-]+)\\.html", path)) != null) {
            Element item = newsItem(base, m.group(1));
            return webPage(text(item, "title"), text(item, "description"));
        }
        if (get && (m = match("/ads/(\\d+)\\.html", path)) != null) return adPage(base, m.group(1));
        if (path.equals("/user.xml")) return user(method, body, user);
        if (path.equals("/bookmarks.xml") || path.matches("/bookmarks/\\d+/(trash|share)\\.xml")) {
            if (user == null) throw new Fail(401, "Login or password is wrong");
            return bookmarks(base, method, path, q, body, user);
        }
        if (post && (m = match("/stations/(\\d+)/authenticated_content\\.xml", path)) != null) {
            station(base, m.group(1));
            Element in = parse(body).getDocumentElement();
            String email = text(in, "authentication-email"), code = text(in, "authentication-code");
            // The app logs in as its registered user and sends the member's own login in the body.
            boolean ok = user != null && users.stream().anyMatch(u -> Objects.equals(code, text(u, "password"))
                    && (Objects.equals(email, text(u, "login")) || Objects.equals(email, text(u, "email"))));
            return xml(ok ? 200 : 401, "<authenticated-content><authenticated>" + ok + "</authenticated><station-id>" + m.group(1)
                    + "</station-id><content-type>" + esc(Objects.requireNonNullElse(text(in, "content-type"), "LiveStream"))
                    + "</content-type></authenticated-content>");
        }
        if (get && (m = match("/feeds/([\\w-]+\\.xml)", path)) != null && Files.isRegularFile(data.resolve("feeds/" + m.group(1)))) {
            return new Reply(200, "application/rss+xml; charset=utf-8", read("feeds/" + m.group(1), base).getBytes(UTF_8));
        }
        if (get && match("/media/[\\w-]+\\.wav", path) != null) {
            return new Reply(200, "audio/wav", wav(Math.min(600, Integer.parseInt(q.getOrDefault("s", "10")))));
        }
        Reply pbs = pbs(ex, base, path, q); if (pbs != null) return pbs;
        Reply played = get ? player(ex, base, path, q) : null; if (played != null) return played;
        Reply acc = accounts(ex, method, path, q, raw); if (acc != null) return acc;
        Reply old = get ? olderGeneration(ex, base, ex.getRequestURI().getRawPath(), q) : null;
        if (old != null) return old;
        throw new Fail(404, "Not found: " + method + " " + path);
    }

    // --- the older generation (com.prisaren) ---------------------------------------------------

    static final int SEGMENT_SECONDS = 4;
    static final DateTimeFormatter RFC_822 = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss Z", java.util.Locale.US);

    /** Its feeds, what is on now, playlists, calendars and streams (any host); null for another path. */
    private Reply olderGeneration(HttpExchange ex, String base, String raw, Map<String, String> q) throws Exception {
        Matcher m;
        if (raw.startsWith("/rss/") || raw.equals("/onsomethingpodcast")) return feed(base, raw.substring(raw.lastIndexOf('/') + 1).replaceFirst("\\.rss$", ""));
        if ((m = match("/won/(\\w+)\\.xml", raw)) != null) return won(m.group(1));
        if ((m = match("/api/(playlist|search)(CL|CO)/(.*)", raw)) != null) return playlist(m.group(1).equals("search"), m.group(2), m.group(3));
        if ((m = match("/calendar/v3/calendars/([^/]+)/events", raw)) != null) return calendar(URLDecoder.decode(m.group(1), UTF_8), q);
        if (match("/HLS/ngrp:\\w+_all/playlist\\.m3u8", raw) != null) return hls();
        if (match("/HLS/ngrp:\\w+_all/\\d+\\.mp3", raw) != null) return new Reply(200, "audio/mpeg", mp3(SEGMENT_SECONDS));
        if (match("/live\\d_lo", raw) != null) {
            // The MP3 streams come in real time from the live server, like the live streams below.
            ex.getResponseHeaders().set("Location", "http://127.0.0.1:" + liveServer() + raw + "?s=3600");
            return new Reply(302, "text/plain", new byte[0]);
        }
        // a newscast is loaded whole (under 1 MiB)
        if (match("/NewsCast\\.MP3|/anon\\.npr-mp3/npr/news/newscast\\.mp3", raw) != null) return new Reply(200, "audio/wav", wav(120));
        return null;
    }

    private Element prisaren(String file) throws IOException {
        return parse(Files.readString(data.resolve("prisaren/" + file))).getDocumentElement();
    }

    private static ZonedDateTime local(int daysFromToday, String time) {
        return LocalDate.now().plusDays(daysFromToday).atTime(LocalTime.parse(time)).atZone(ZoneId.systemDefault());
    }

    /** The feed's items, newest first; a podcast episode's enclosure is silence of its length. */
    private Reply feed(String base, String name) throws Exception {
        Element feeds = prisaren("feeds.xml");
        Element channel = kids(feeds, "channel").stream().filter(c -> c.getAttribute("name").equals(name)).findFirst().orElse(null);
        if (channel == null) return null;
        List<Element> items = new ArrayList<>(kids(feeds, "item").stream().filter(i -> List.of(i.getAttribute("feeds").split(" ")).contains(name)).toList());
        items.sort(java.util.Comparator.comparing((Element i) -> local(-Integer.parseInt(i.getAttribute("day")), i.getAttribute("time"))).reversed());
        StringBuilder b = new StringBuilder("<rss version=\"2.0\" xmlns:itunes=\"http://www.itunes.com/dtds/podcast-1.0.dtd\"><channel><title>" + esc(channel.getAttribute("title")) + "</title>");
        for (Element i : items) {
            b.append("<item><title>").append(esc(text(i, "title"))).append("</title><link>").append(esc(text(i, "link")))
                    .append("</link><description>").append(esc(text(i, "description"))).append("</description><pubDate>")
                    .append(local(-Integer.parseInt(i.getAttribute("day")), i.getAttribute("time")).format(RFC_822)).append("</pubDate>");
            // a story's image: a plain placeholder of the player's artwork
            if (!i.getAttribute("image").isEmpty()) b.append("<itunes:image href=\"").append(base).append("/player/art/").append(i.getAttribute("image")).append("/168x120bb.png\"/>");
            if (!i.getAttribute("seconds").isEmpty()) {
                String slug = text(i, "link").substring(text(i, "link").lastIndexOf('/') + 1);
                b.append("<enclosure url=\"").append(base).append("/media/").append(slug).append(".wav?s=").append(i.getAttribute("seconds")).append("\" type=\"audio/wav\"/>");
            }
            b.append("</item>");
        }
        return new Reply(200, "application/rss+xml; charset=utf-8", b.append("</channel></rss>").toString().getBytes(UTF_8));
    }

    /** The station's show on now: the last whose start has passed. */
    private Reply won(String station) throws Exception {
        Element st = kids(prisaren("won.xml"), "station").stream().filter(s -> s.getAttribute("id").equals(station)).findFirst()
                .orElseThrow(() -> new Fail(404, "Station not found"));
        Element on = null;
        for (Element show : kids(st, "show")) if (!LocalTime.parse(show.getAttribute("start")).isAfter(LocalTime.now())) on = show;
        StringBuilder b = new StringBuilder("<won>");
        for (String f : List.of("title", "artist", "album_title", "line_1", "line_2")) b.append("<" + f + ">").append(esc(on.getAttribute(f))).append("</" + f + ">");
        return xml(200, b.append("</won>").toString());
    }

    /**
     * A day's playlist (selectDate:{day}), or a search: every term (name:{value}, Base64) is held by
     * the piece's field, and the piece was played between startTime and endTime when they are given;
     * limit and offset page the results, after a first entry that counts them.
     */
    private Reply playlist(boolean search, String stream, String rest) throws Exception {
        Map<String, String> terms = new LinkedHashMap<>();
        for (String seg : rest.split("/")) {
            String[] kv = URLDecoder.decode(seg, UTF_8).split(":", 2);
            if (kv.length == 2) terms.put(kv[0], new String(Base64.getMimeDecoder().decode(kv[1].replaceAll(":$", "")), UTF_8).trim());
        }
        LocalDate day = search ? null : LocalDate.parse(terms.get("selectDate"));
        LocalDateTime from = dateTime(terms.get("startTime")), to = dateTime(terms.get("endTime"));
        Element st = kids(prisaren("playlists.xml"), "stream").stream().filter(s -> s.getAttribute("id").equals(stream)).findFirst().orElseThrow();
        List<Map<String, Object>> found = new ArrayList<>();
        for (Element block : kids(st, "block")) {
            LocalDate date = LocalDate.now().minusDays(Integer.parseInt(block.getAttribute("day")));
            boolean first = true;
            for (Element play : kids(block, "play")) {
                LocalDateTime at = date.atTime(LocalTime.parse(play.getAttribute("time")));
                boolean held = terms.entrySet().stream().allMatch(t -> t.getValue().isEmpty() || !play.hasAttribute(t.getKey().replace("soloist", "soloists"))
                        || play.getAttribute(t.getKey().replace("soloist", "soloists")).toLowerCase().contains(t.getValue().toLowerCase()));
                if (search ? !held || from != null && at.isBefore(from) || to != null && at.isAfter(to) : !date.equals(day)) continue;
                Map<String, Object> e = new LinkedHashMap<>();
                e.put("event_block_active", search || !first ? 0 : 1);
                e.put("block_header", block.getAttribute("header"));
                e.put("line_1", block.getAttribute("line_1"));
                e.put("start_time", at.format(DateTimeFormatter.ofPattern(search ? "yyyy-MM-dd h:mm a" : "h:mm a", java.util.Locale.US)));
                for (int a = 0; a < play.getAttributes().getLength(); a++) {
                    Node n = play.getAttributes().item(a);
                    if (!n.getNodeName().equals("time")) e.put(n.getNodeName(), n.getNodeValue());
                }
                e.put("at", at);
                found.add(e);
                first = false;
            }
        }
        found.sort(java.util.Comparator.comparing(e -> (LocalDateTime) e.get("at")));
        found.forEach(e -> e.remove("at"));
        if (search) {
            int total = found.size(), offset = Integer.parseInt(terms.getOrDefault("offset", "0")), limit = Integer.parseInt(terms.getOrDefault("limit", "50"));
            found = new ArrayList<>(found.subList(Math.min(offset, total), Math.min(offset + limit, total)));
            found.add(0, Map.of("event_block_active", 0, "block_header", "Search results", "line_1", total + " pieces"));
        }
        return new Reply(200, "application/json; charset=utf-8", json(found).getBytes(UTF_8));
    }

    private static LocalDateTime dateTime(String s) {
        return s == null || s.isEmpty() ? null : LocalDateTime.parse(s.replace(' ', 'T'));
    }

    /** The calendar's events that end after timeMin and start before timeMax, holding q when given. */
    private Reply calendar(String id, Map<String, String> q) throws Exception {
        // No API key or OAuth token is checked, and a calendar missing from the data gives the XML
        // 404 of Fail; the Google Calendar API requires credentials and answers a missing calendar
        // in JSON.
        Element cal = kids(prisaren("calendar.xml"), "calendar").stream().filter(c -> c.getAttribute("id").equals(id)).findFirst()
                .orElseThrow(() -> new Fail(404, "Calendar not found"));
        // Without timeMin, only events ending from now on are returned; the Google Calendar API
        // does not filter by end time when timeMin is absent.
        ZonedDateTime min = parseTime(q.getOrDefault("timeMin", ZonedDateTime.now().format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)));
        ZonedDateTime max = q.get("timeMax") == null ? null : parseTime(q.get("timeMax"));
        String text = q.getOrDefault("q", "").toLowerCase();
        List<Map<String, Object>> items = new ArrayList<>();
        for (Element e : kids(cal, "event")) {
            ZonedDateTime start = local(Integer.parseInt(e.getAttribute("day")), e.getAttribute("start"));
            ZonedDateTime end = local(Integer.parseInt(e.getAttribute("day")), e.getAttribute("end"));
            String hay = (e.getAttribute("summary") + " " + e.getAttribute("description") + " " + e.getAttribute("location")).toLowerCase();
            // Both bounds are inclusive here: an event ending exactly at timeMin or starting
            // exactly at timeMax is kept, but the Calendar API treats both as exclusive.
            // maxResults, pageToken, singleEvents and orderBy are never read, so every match comes
            // in one page, in the data file's order.
            if (end.isBefore(min) || max != null && start.isAfter(max) || !hay.contains(text)) continue;
            // DATE_TIME writes the offset without a colon (-0700), but Calendar API times are RFC
            // 3339 with a colon (-07:00). These events also have no id, status or other fields of
            // the real event resource.
            items.add(Map.of("kind", "calendar#event", "summary", e.getAttribute("summary"), "description", e.getAttribute("description"),
                    "location", e.getAttribute("location"), "start", Map.of("dateTime", start.format(DATE_TIME)), "end", Map.of("dateTime", end.format(DATE_TIME))));
        }
        return new Reply(200, "application/json; charset=utf-8", json(Map.of("kind", "calendar#events", "items", items)).getBytes(UTF_8));
    }

    /** A live HLS playlist: the last three segments up to now. */
    private static Reply hls() {
        long now = Instant.now().getEpochSecond() / SEGMENT_SECONDS;
        StringBuilder b = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + SEGMENT_SECONDS + "\n#EXT-X-MEDIA-SEQUENCE:" + (now - 2) + "\n");
        for (long i = now - 2; i <= now; i++) b.append("#EXTINF:").append(SEGMENT_SECONDS).append(".0,\n").append(i).append(".mp3\n");
        return new Reply(200, "application/vnd.apple.mpegurl", b.toString().getBytes(UTF_8));
    }

    /** Silence as MPEG-1 Layer III, 128 kbit/s, 44.1 kHz mono: frames of an empty granule. */
    private static byte[] mp3(int seconds) {
        int frames = seconds * 44100 / 1152, size = 417;
        byte[] b = new byte[frames * size];
        for (int f = 0; f < frames; f++) {
            b[f * size] = (byte) 0xFF;
            b[f * size + 1] = (byte) 0xFB;
            b[f * size + 2] = (byte) 0x90;
            b[f * size + 3] = (byte) 0xC0;
        }
        return b;
    }

    private static String json(Object o) {
        StringBuilder b = new StringBuilder();
        toJson(o, b);
        return b.toString();
    }

    // --- users and bookmarks -------------------------------------------------------------------

    private Reply user(String method, String body, Element user) throws Exception {
        if (method.equals("POST")) {
            Element in = parse(body).getDocumentElement();
            validate(in, null);
            Element u = (Element) store.importNode(in, true);
            users.add(u);
            return xml(201, show(u));
        }
        if (user == null) throw new Fail(401, "Login or password is wrong");
        if (method.equals("PUT")) {
            Element in = parse(body).getDocumentElement();
            validate(in, user);
            for (Element c : kids(in, null)) set(user, c.getTagName(), c.getTextContent());
        } else if (!method.equals("GET")) {
            throw new Fail(405, "Method not allowed");
        }
        return xml(200, show(user));
    }

    private void validate(Element in, Element self) {
        String login = text(in, "login"), password = text(in, "password"), confirmation = text(in, "password-confirmation");
        List<String> errors = new ArrayList<>();
        if (login == null || login.isBlank()) errors.add("Login can't be blank");
        else if (users.stream().anyMatch(u -> u != self && login.equals(text(u, "login")))) errors.add(LOGIN_TAKEN);
        if (password == null || password.isEmpty()) errors.add("Password can't be blank");
        else if (confirmation != null && !confirmation.equals(password)) errors.add("Password doesn't match confirmation");
        if (!errors.isEmpty()) throw new Fail(400, errors.toArray(String[]::new));
    }

    /** The kept user, without its password. */
    private static String show(Element user) throws Exception {
        Element u = (Element) user.cloneNode(true);
        for (Element c : kids(u, null)) if (c.getTagName().startsWith("password")) u.removeChild(c);
        return serialize(u);
    }

    private Element authUser(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        if (h == null || !h.startsWith("Basic ")) return null;
        String[] c = new String(Base64.getDecoder().decode(h.substring(6).trim()), UTF_8).split(":", 2);
        return users.stream().filter(u -> c.length == 2 && c[0].equals(text(u, "login")) && c[1].equals(text(u, "password")))
                .findFirst().orElse(null);
    }

    private Reply bookmarks(String base, String method, String path, Map<String, String> q, String body, Element user) throws Exception {
        Matcher m = match("/bookmarks/(\\d+)/(trash|share)\\.xml", path);
        if (m != null && method.equals("POST")) {
            Mark mark = marks.stream().filter(k -> k.user == user && k.id == Integer.parseInt(m.group(1))).findFirst()
                    .orElseThrow(() -> new Fail(404, "Bookmark not found"));
            if (m.group(2).equals("trash")) marks.remove(mark);
            else if (query(body).getOrDefault("email", "").isBlank()) throw new Fail(400, "Email can't be blank");
            return new Reply(200, "application/xml; charset=utf-8", new byte[0]);
        }
        if (m == null && method.equals("GET")) {
            List<Element> mine = marks.stream().filter(k -> k.user == user).map(Mark::xml).collect(Collectors.toList());
            Collections.reverse(mine);
            return list("bookmarks", page(mine, q));
        }
        if (m != null || !method.equals("POST")) throw new Fail(405, "Method not allowed");
        Element in = parse(body).getDocumentElement(), b = store.createElement("bookmark");
        int id = nextId;
        add(b, "id", String.valueOf(id));
        for (String f : List.of("rating", "station-id", "time", "program-id", "segment-id", "news-feed-guid", "manual")) {
            if (text(in, f) != null) add(b, f, text(in, f));
        }
        String stationId = text(in, "station-id"), guid = text(in, "news-feed-guid"), time = text(in, "time");
        if (text(in, "program-id") != null) {
            Element p = program(base, text(in, "program-id"));
            Element s = kids(kid(p, "segments"), "segment").stream().filter(x -> text(x, "id").equals(text(in, "segment-id")))
                    .findFirst().orElseThrow(() -> new Fail(404, "Segment not found"));
            b.appendChild(store.importNode(brief(p), true));
            b.appendChild(store.importNode(s, true));
        } else if (stationId != null && guid != null) {
            station(base, stationId);
            Element item = newsItem(base, guid);
            Element s = store.createElement("segment");
            add(s, "title", text(item, "title"));
            add(s, "url", text(item, "link"));
            b.appendChild(s);
        } else if (stationId != null && time != null) {
            // A bookmark of a moment on air: the program then on, whose segment is expected when it ends.
            ZonedDateTime at = parseTime(time).withZoneSameInstant(ZONE);
            for (Element e : schedule(base, text(station(base, stationId), "id"), at.toLocalDate())) {
                LocalTime start = LocalTime.parse(text(e, "start-clock-time")), end = LocalTime.parse(text(e, "end-clock-time"));
                if (!at.toLocalTime().isBefore(start) && (end.equals(LocalTime.MIDNIGHT) || at.toLocalTime().isBefore(end))) {
                    b.appendChild(store.importNode(kid(e, "program"), true));
                    ZonedDateTime expected = at.toLocalDate().atTime(end).atZone(ZONE).plusDays(end.equals(LocalTime.MIDNIGHT) ? 1 : 0);
                    add(b, "segment-expected-at", expected.format(DATE_TIME));
                }
            }
        } else {
            throw new Fail(400, "Station and time, station and news item, or program and segment are needed");
        }
        marks.add(new Mark(nextId++, user, b));
        return xml(201, serialize(b));
    }

    private Element newsItem(String base, String guid) throws Exception {
        try (var files = Files.list(data.resolve("feeds"))) {
            for (Path f : files.toList()) {
                Document feed = parse(read("feeds/" + f.getFileName(), base));
                for (Element item : kids(kid(feed.getDocumentElement(), "channel"), "item")) if (guid.equals(text(item, "guid"))) return item;
            }
        }
        throw new Fail(404, "News item not found");
    }

    private static ZonedDateTime parseTime(String s) {
        for (DateTimeFormatter f : List.of(DateTimeFormatter.ISO_OFFSET_DATE_TIME, DateTimeFormatter.RFC_1123_DATE_TIME,
                DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss[.SSS]Z"))) {
            try {
                return ZonedDateTime.parse(s.trim(), f);
            } catch (RuntimeException e) {
                // next format
            }
        }
        throw new Fail(400, "Time is invalid");
    }

    // --- stations, programs, schedules, search ------------------------------------------------

    private List<Element> stations(String base) throws Exception {
        return kids(parse(read("stations.xml", base)).getDocumentElement(), "station");
    }

    private Element station(String base, String id) throws Exception {
        return stations(base).stream().filter(s -> text(s, "id").equals(id)).findFirst().orElseThrow(() -> new Fail(404, "Station not found"));
    }

    /** The station with only the streams of the media types the client accepts (all when it names none). */
    private static Element withStreams(Element station, String accepted) {
        Element streams = kid(station, "streams");
        if (streams != null) for (Element s : kids(streams, "stream")) if (!accepts(accepted, text(s, "codec"))) streams.removeChild(s);
        return station;
    }

    private static boolean accepts(String accepted, String type) {
        return accepted == null || accepted.isBlank() || Arrays.asList(accepted.toUpperCase().split("\\s*,\\s*")).contains(type);
    }

    private List<Element> programs(String base) throws Exception {
        return kids(parse(read("programs.xml", base)).getDocumentElement(), "program");
    }

    private Element program(String base, String id) throws Exception {
        return programs(base).stream().filter(p -> text(p, "id").equals(id)).findFirst().orElseThrow(() -> new Fail(404, "Program not found"));
    }

    /** The program without its segments, as schedules, bookmarks and search results carry it. */
    private static Element brief(Element program) {
        Element p = (Element) program.cloneNode(true);
        p.removeChild(kid(p, "segments"));
        return p;
    }

    /** The program with only the segments aired between the dates (either may be open). */
    private static Element airedIn(Element program, LocalDate from, LocalDate to) {
        Element segments = kid(program, "segments");
        for (Element s : kids(segments, "segment")) {
            LocalDate aired = LocalDate.parse(text(s, "air-date").substring(0, 10));
            if (from != null && aired.isBefore(from) || to != null && aired.isAfter(to)) segments.removeChild(s);
        }
        return program;
    }

    /** The day's schedule: the data's slots, with the programs moved one slot along per day of the week. */
    private List<Element> schedule(String base, String stationId, LocalDate day) throws Exception {
        Document doc = parse(read("schedules.xml", base));
        List<Element> out = new ArrayList<>();
        for (Element st : kids(doc.getDocumentElement(), "station")) {
            if (!st.getAttribute("id").equals(stationId)) continue;
            List<Element> slots = kids(st, "slot");
            for (int i = 0; i < slots.size(); i++) {
                Element slot = slots.get(i), s = doc.createElement("schedule");
                add(s, "id", String.valueOf(day.toEpochDay() * 100 + i));
                add(s, "station-id", stationId);
                add(s, "start-clock-time", slot.getAttribute("start"));
                add(s, "end-clock-time", slot.getAttribute("end"));
                String programId = slots.get((i + day.getDayOfWeek().getValue()) % slots.size()).getAttribute("program-id");
                s.appendChild(doc.importNode(brief(program(base, programId)), true));
                out.add(s);
            }
        }
        return out;
    }

    /** Segments whose title or description holds every word searched for, within the station group if one is named. */
    private List<Element> search(String base, Map<String, String> q) throws Exception {
        List<String> words = Arrays.stream(q.getOrDefault("search", "").toLowerCase().split("\\s+")).filter(w -> !w.isEmpty()).toList();
        Set<String> ids = null;
        if (q.get("station_group_id") != null) {
            String group = text(station(base, q.get("station_group_id")), "station-group");
            ids = stations(base).stream().filter(s -> group.equals(text(s, "station-group"))).map(s -> text(s, "id")).collect(Collectors.toSet());
        }
        List<Element> found = new ArrayList<>();
        for (Element p : programs(base)) {
            if (words.isEmpty() || ids != null && !ids.contains(text(p, "station-id"))) continue;
            for (Element s : kids(kid(p, "segments"), "segment")) {
                String hay = (text(s, "title") + " " + text(s, "description")).toLowerCase();
                if (words.stream().allMatch(hay::contains)) {
                    s.appendChild(brief(p));
                    found.add(s);
                }
            }
        }
        return page(found, q);
    }

    /** A segment's web page: its title, its program's title and its description. */
    private Reply segmentPage(String base, String id) throws Exception {
        for (Element p : programs(base)) for (Element s : kids(kid(p, "segments"), "segment")) {
            if (text(s, "id").equals(id)) return webPage(text(s, "title"), text(p, "title"), text(s, "description"));
        }
        throw new Fail(404, "Segment not found");
    }

    /** An underwriting's banner: its campaign's name on a page. */
    private Reply adPage(String base, String id) throws Exception {
        for (Element s : stations(base)) for (Element u : kids(kid(s, "underwritings"), "underwriting")) {
            if (text(u, "underwriting-id").equals(id)) return webPage(text(u, "campaign-name"));
        }
        throw new Fail(404, "Underwriting not found");
    }

    /** A web page with the title as its heading and the paragraphs below it. */
    private static Reply webPage(String title, String... paragraphs) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>")
                .append(esc(title)).append("</title></head><body><h1>").append(esc(title)).append("</h1>");
        for (String p : paragraphs) html.append("<p>").append(esc(p)).append("</p>");
        return new Reply(200, "text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(UTF_8));
    }

    private static List<Element> page(List<Element> all, Map<String, String> q) {
        int offset = Integer.parseInt(q.getOrDefault("offset", "0")), limit = Integer.parseInt(q.getOrDefault("limit", "100"));
        return all.subList(Math.min(offset, all.size()), Math.min(offset + limit, all.size()));
    }

    private static LocalDate date(String s, boolean required) {
        if (s == null || s.isEmpty()) {
            if (required) throw new Fail(400, "Date can't be blank");
            return null;
        }
        try {
            return s.matches("\\d{8}") ? LocalDate.parse(s, DateTimeFormatter.BASIC_ISO_DATE) : LocalDate.parse(s.substring(0, 10));
        } catch (RuntimeException e) {
            throw new Fail(400, "Date is invalid");
        }
    }

    // --- XML and HTTP helpers -----------------------------------------------------------------

    /** A data file with ${base} as this server's address and ${day-N} as N days before today, 09:00. */
    private String read(String file, String base) throws IOException {
        String s = Files.readString(data.resolve(file)).replace("${base}", base);
        return DAY.matcher(s).replaceAll(r -> LocalDate.now(ZONE).plusDays(Integer.parseInt(r.group(1))).atTime(9, 0).atZone(ZONE).format(DATE_TIME));
    }

    private static Document parse(String xml) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        } catch (SAXException e) {
            throw new Fail(400, "Malformed XML");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String serialize(Node node) throws Exception {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter w = new StringWriter();
        t.transform(new DOMSource(node), new StreamResult(w));
        return w.toString();
    }

    private static Reply list(String root, List<Element> items) throws Exception {
        StringBuilder b = new StringBuilder(root == null ? "" : "<" + root + ">");
        for (Element e : items) b.append(serialize(e));
        return xml(200, b.append(root == null ? "" : "</" + root + ">").toString());
    }

    private static Reply xml(int status, String xml) {
        return new Reply(status, "application/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml).getBytes(UTF_8));
    }

    private static List<Element> kids(Node parent, String name) {
        List<Element> out = new ArrayList<>();
        if (parent == null) return out;
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element e && (name == null || e.getTagName().equals(name))) out.add(e);
        }
        return out;
    }

    private static Element kid(Node parent, String name) {
        List<Element> k = kids(parent, name);
        return k.isEmpty() ? null : k.get(0);
    }

    private static String text(Element e, String child) {
        Element k = kid(e, child);
        return k == null ? null : k.getTextContent().trim();
    }

    private static void add(Element parent, String name, String text) {
        Element e = parent.getOwnerDocument().createElement(name);
        e.setTextContent(text);
        parent.appendChild(e);
    }

    private static void set(Element parent, String name, String text) {
        Element k = kid(parent, name);
        if (k == null) add(parent, name, text);
        else k.setTextContent(text);
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    /** Query or form parameters; a repeated name has its values joined by commas. */
    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            q.merge(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "", (a, b) -> a + "," + b);
        }
        return q;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Silence as 8 kHz 8-bit mono WAV, the audio behind every stream and segment URL. */
    private static byte[] wav(int seconds) {
        int n = 8000 * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(UTF_8)).putInt(36 + n).put("WAVEfmt ".getBytes(UTF_8)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes(UTF_8)).putInt(n);
        while (b.hasRemaining()) b.put((byte) 128);
        return b.array();
    }

    // --- pbs ---------------------------------------------------------------------------------
    // The PBS Media Manager (media.services.pbs.org/api/v1/), the PBS TV schedule
    // (tvss.services.pbs.org/tvss/), The Florida Channel schedule (thefloridachannel.org) and the
    // MVault membership look-up (mvault.services.pbs.org), routed by the request's Host header,
    // from data/pbs; and on the backend's own address /pbs/shows.rss, a feed whose items open the
    // PBS shows (radiobookmark:pbsmmshowid).

    static final ZoneId EASTERN = ZoneId.of("US/Eastern");
    static final List<String> PBS_PROFILES = List.of("hls-720p-16x9", "mp4-baseline-16x9");
    static final DateTimeFormatter ISO_SECONDS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");

    /** PBS profile id (pid) to the membership a test's own call gave it: email, first and last day of access. */
    private final Map<String, String[]> pbsMembers = new java.util.concurrent.ConcurrentHashMap<>();

    /** Gives the PBS profile an active Passport membership of the station, from yesterday for the next days; until then MVault knows none. */
    public void pbsMembership(String pid, String email, int days) {
        ZonedDateTime now = ZonedDateTime.now(ZONE).withNano(0);
        pbsMembers.put(pid, new String[] {email, now.minusDays(1).format(ISO_SECONDS), now.plusDays(days).format(ISO_SECONDS)});
    }

    /** One of the full-length assets and extras: the show and the parents it hangs under, its day aired and its Passport flag. */
    private record PbsAsset(String id, String showId, List<String> parents, String objectType, LocalDate aired, boolean passport, Map<String, Object> json) {}

    /** The answer of the PBS hosts (or the backend's PBS feed); null for a request of another host. */
    private Reply pbs(HttpExchange ex, String base, String path, Map<String, String> q) throws Exception {
        String host = Objects.requireNonNullElse(ex.getRequestHeaders().getFirst("Host"), "").replaceFirst(":\\d+$", "").toLowerCase();
        Matcher m;
        switch (host) {
            case "media.services.pbs.org":
                if (!path.startsWith("/api/v1/")) throw new Fail(404, "Not found");
                Element pbs = parse(Files.readString(data.resolve("pbs/shows.xml"))).getDocumentElement();
                String auth = "Basic " + Base64.getEncoder().encodeToString((pbs.getAttribute("key") + ":" + pbs.getAttribute("secret")).getBytes(UTF_8));
                if (!auth.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
                    ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"PBS Media Manager\"");
                    return json(401, Map.of("errors", "Authentication credentials were not provided or are invalid"));
                }
                return pbsMm(pbs, "https://" + host + "/api/v1/", path.substring(8), ex.getRequestURI().getRawQuery(), q);
            case "tvss.services.pbs.org":
                if ((m = match("/tvss/([^/]+)/day/(\\d{8})/?", path)) == null) throw new Fail(404, "Not found");
                return tvss(m.group(1), LocalDate.parse(m.group(2), DateTimeFormatter.BASIC_ISO_DATE), q.containsKey("fetch-images"));
            case "thefloridachannel.org", "www.thefloridachannel.org":
                if (!path.equals("/schedule.json")) throw new Fail(404, "Not found");
                return floridaChannel(q.get("date") == null ? LocalDate.now(EASTERN) : date(q.get("date"), true), Math.min(7, Integer.parseInt(q.getOrDefault("days", "1"))));
            case "mvault.services.pbs.org":
                // No Authorization header is read, but MVault requires the station's API key and
                // secret as Basic credentials.
                if ((m = match("/api/[^/]*/memberships/filter/(uid|email)/([^/]+)/?", path)) == null) throw new Fail(404, "Not found");
                String key = URLDecoder.decode(m.group(2), UTF_8);
                List<Object> found = new ArrayList<>();
                pbsMembers.forEach((pid, v) -> {
                    if (m.group(1).equals("uid") ? pid.equals(key) : v[0].equalsIgnoreCase(key)) {
                        found.add(Map.of("status", "On", "start_date", v[1], "grace_period", v[2], "expire_date", v[2],
                                "pbs_profile", Map.of("UID", pid, "email", v[0])));
                    }
                });
                return json(200, m.group(1).equals("uid") ? found : Map.of("objects", found));
            default:
                return path.equals("/pbs/shows.rss") ? pbsFeed(base) : null;
        }
    }

    /** The Media Manager's show, season, episode, special and asset resources. */
    private Reply pbsMm(Element pbs, String api, String path, String rawQuery, Map<String, String> q) {
        Map<String, Element> shows = new LinkedHashMap<>();
        for (Element show : kids(pbs, "show")) shows.put(show.getAttribute("id"), show);
        List<PbsAsset> assets = pbsAssets(shows.values());
        Set<String> types = q.containsKey("type") ? Set.of(q.get("type").split(",")) : null;
        java.util.function.Predicate<PbsAsset> typed = a -> types == null || types.contains(a.objectType);
        Matcher m;
        if ((m = match("shows/([^/]+)/?", path)) != null) {
            return json(200, Map.of("data", showValue(pbsShow(shows, m.group(1)), true), "links", Map.of()));
        }
        if ((m = match("shows/([^/]+)/seasons/?", path)) != null) {
            Element show = pbsShow(shows, m.group(1));
            List<Element> seasons = new ArrayList<>(kids(show, "season"));
            seasons.sort(java.util.Comparator.comparingInt((Element e) -> Integer.parseInt(e.getAttribute("ordinal"))));
            if (q.getOrDefault("sort", "ordinal").startsWith("-")) Collections.reverse(seasons);
            return pbsPage(api + path, rawQuery, q, seasons.stream().<Object>map(e -> value(show.getAttribute("id") + "-s" + e.getAttribute("ordinal"), "season",
                    Map.of("ordinal", Integer.parseInt(e.getAttribute("ordinal")), "description_long", ""))).toList());
        }
        if ((m = match("shows/([^/]+)/specials/?", path)) != null) {
            String showId = pbsShow(shows, m.group(1)).getAttribute("id");
            return pbsPage(api + path, rawQuery, q, assets.stream().filter(a -> a.showId.equals(showId) && a.parents.get(0).contains("-sp"))
                    .<Object>map(a -> value(a.parents.get(0), "special", pbsEpisode(a, 0))).toList());
        }
        if ((m = match("seasons/([^/]+)/episodes/?", path)) != null) {
            String seasonId = pbsSeason(shows, m.group(1));
            return pbsPage(api + path, rawQuery, q, assets.stream().filter(a -> a.parents.size() > 1 && a.parents.get(1).equals(seasonId) && a.objectType.equals("full_length"))
                    .<Object>map(a -> value(a.parents.get(0), "episode", pbsEpisode(a, Integer.parseInt(a.parents.get(0).replaceFirst(".*-e", ""))))).toList());
        }
        List<PbsAsset> found;
        if ((m = match("shows/([^/]+)/assets/?", path)) != null) {
            String showId = pbsShow(shows, m.group(1)).getAttribute("id");
            found = assets.stream().filter(a -> a.showId.equals(showId)).filter(typed).toList();
        } else if ((m = match("seasons/([^/]+)/assets/?", path)) != null) {
            String seasonId = pbsSeason(shows, m.group(1));
            found = assets.stream().filter(a -> a.parents.contains(seasonId)).filter(typed).toList();
        } else if ((m = match("assets/([^/]+)/?", path)) != null) {
            String id = m.group(1);
            PbsAsset asset = assets.stream().filter(a -> a.id.equals(id)).findFirst().orElseThrow(() -> new Fail(404, "Asset not found"));
            return json(200, Map.of("data", value(asset.id, "asset", asset.json), "links", Map.of()));
        } else if (path.equals("assets/") || path.equals("assets")) {
            Set<String> parents = new java.util.HashSet<>();
            for (String p : List.of("episode-id", "special-id")) if (q.get(p) != null) parents.addAll(List.of(q.get(p).split(",")));
            boolean membersToo = !"public".equals(q.getOrDefault("available", "public"));
            found = assets.stream().filter(typed).filter(a -> q.get("show-id") == null || a.showId.equals(q.get("show-id")))
                    .filter(a -> parents.isEmpty() || parents.contains(a.parents.get(0))).filter(a -> membersToo || !a.passport).toList();
        } else {
            throw new Fail(404, "Not found");
        }
        List<PbsAsset> sorted = new ArrayList<>(found);
        String sort = q.getOrDefault("sort", "");
        if (sort.endsWith("_on")) sorted.sort(java.util.Comparator.comparing(PbsAsset::aired));
        if (sort.startsWith("-")) Collections.reverse(sorted);
        return pbsPage(api + path, rawQuery, q, sorted.stream().<Object>map(a -> value(a.id, "asset", a.json)).toList());
    }

    private static Element pbsShow(Map<String, Element> shows, String id) {
        if (!shows.containsKey(id)) throw new Fail(404, "Show not found");
        return shows.get(id);
    }

    /** The id of a season that exists: "{show}-s{ordinal}". */
    private static String pbsSeason(Map<String, Element> shows, String id) {
        Matcher m = match("(.+)-s(\\d+)", id);
        if (m == null || !shows.containsKey(m.group(1)) || kids(shows.get(m.group(1)), "season").stream().noneMatch(s -> s.getAttribute("ordinal").equals(m.group(2)))) {
            throw new Fail(404, "Season not found");
        }
        return id;
    }

    /** A page of a list: page (from 1) of page-size items, with the next page's address while more follow. */
    private static Reply pbsPage(String url, String rawQuery, Map<String, String> q, List<Object> all) {
        int size = Math.max(1, Math.min(50, Integer.parseInt(q.getOrDefault("page-size", "25")))), page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
        List<Object> items = all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size));
        Map<String, Object> links = new LinkedHashMap<>();
        if (page * size < all.size()) {
            String rest = rawQuery == null ? "" : Arrays.stream(rawQuery.split("&")).filter(p -> !p.startsWith("page=")).collect(Collectors.joining("&"));
            links.put("next", url + "?" + (rest.isEmpty() ? "" : rest + "&") + "page=" + (page + 1));
        }
        return json(200, Map.of("data", items, "links", links, "meta", Map.of("count", all.size())));
    }

    private static Map<String, Object> value(String id, String type, Map<String, Object> attributes) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("id", id);
        v.put("type", type);
        v.put("attributes", attributes);
        return v;
    }

    private static Map<String, Object> showValue(Element show, boolean full) {
        Map<String, Object> a = new LinkedHashMap<>();
        String id = show.getAttribute("id");
        a.put("title", show.getAttribute("title"));
        a.put("slug", show.getAttribute("slug"));
        a.put("audience", List.of(Map.of("scope", show.getAttribute("audience"))));
        if (full) {
            a.put("description_long", text(show, "description"));
            a.put("images", List.of(Map.of("profile", "show-mezzanine16x9", "image", "https://image.pbs.org/shows/" + id + "/mezzanine16x9.jpg"),
                    Map.of("profile", "show-poster2x3", "image", "https://image.pbs.org/shows/" + id + "/poster2x3.jpg")));
            a.put("links", kids(show, "link").stream().map(l -> Map.of("profile", l.getAttribute("profile"), "value", l.getTextContent().trim())).toList());
        }
        return value(id, "show", a);
    }

    /** An episode or special holding its full-length asset. */
    private static Map<String, Object> pbsEpisode(PbsAsset a, int ordinal) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("ordinal", ordinal);
        e.put("title", a.json.get("title"));
        e.put("description_long", a.json.get("description_long"));
        e.put("assets", List.of(value(a.id, "asset", a.json)));
        return e;
    }

    /** Every asset of the shows, its parent tree and availability windows reckoned from today. */
    private List<PbsAsset> pbsAssets(java.util.Collection<Element> shows) {
        List<PbsAsset> out = new ArrayList<>();
        for (Element show : shows) {
            String showId = show.getAttribute("id");
            Map<String, Object> showRef = showValue(show, false);
            for (Element season : kids(show, "season")) {
                int ordinal = Integer.parseInt(season.getAttribute("ordinal"));
                String seasonId = showId + "-s" + ordinal;
                Map<String, Object> seasonRef = value(seasonId, "season", Map.of("ordinal", ordinal, "show", showRef));
                for (Element ep : kids(season, "episode")) {
                    int n = Integer.parseInt(ep.getAttribute("ordinal"));
                    String episodeId = seasonId + "-e" + n;
                    out.add(pbsAsset(episodeId + "-full", showId, List.of(episodeId, seasonId), "full_length", ep,
                            value(episodeId, "episode", Map.of("ordinal", n, "title", ep.getAttribute("title"), "season", seasonRef))));
                }
                List<Element> extras = kids(season, "extra");
                for (int i = 0; i < extras.size(); i++) {
                    out.add(pbsAsset(seasonId + "-x" + (i + 1), showId, List.of(seasonId), extras.get(i).getAttribute("type"), extras.get(i), seasonRef));
                }
            }
            List<Element> specials = kids(show, "special"), extras = kids(show, "extra");
            for (int i = 0; i < specials.size(); i++) {
                String specialId = showId + "-sp" + (i + 1);
                out.add(pbsAsset(specialId + "-full", showId, List.of(specialId), "full_length", specials.get(i),
                        value(specialId, "special", Map.of("title", specials.get(i).getAttribute("title"), "show", showRef))));
            }
            for (int i = 0; i < extras.size(); i++) {
                out.add(pbsAsset(showId + "-x" + (i + 1), showId, List.of(showId), extras.get(i).getAttribute("type"), extras.get(i), showRef));
            }
        }
        return out;
    }

    private static PbsAsset pbsAsset(String id, String showId, List<String> parents, String type, Element e, Map<String, Object> parentTree) {
        LocalDate aired = LocalDate.now(ZONE).minusDays(Integer.parseInt(e.getAttribute("aired")));
        boolean passport = e.getAttribute("passport").equals("true");
        int duration = Integer.parseInt(e.getAttribute("duration"));
        String start = aired.atStartOfDay(ZONE).format(ISO_SECONDS);
        Map<String, Object> window = new LinkedHashMap<>();
        window.put("start", start);
        window.put("end", null);
        Map<String, Object> availabilities = new LinkedHashMap<>(), videos = new LinkedHashMap<>();
        List<Object> files = PBS_PROFILES.stream().<Object>map(p -> Map.of("profile", p, "url",
                "https://media.services.pbs.org/media/pbs-" + id + "-" + p + ".wav?s=" + duration)).toList();
        for (String tier : passport ? List.of("station_members") : List.of("public", "all_members", "station_members")) {
            availabilities.put(tier, window);
            videos.put(tier, files);
        }
        String slug = e.getAttribute("title").toLowerCase().replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("title", e.getAttribute("title"));
        a.put("slug", slug);
        a.put("description_long", e.getTextContent().trim());
        a.put("description_short", e.getTextContent().trim());
        a.put("duration", duration);
        a.put("object_type", type);
        a.put("premiered_on", aired.toString());
        a.put("encored_on", aired.toString());
        a.put("legacy_tp_media_id", String.valueOf(Math.abs(id.hashCode())));
        a.put("images", List.of(Map.of("profile", "asset-mezzanine-16x9", "image", "https://image.pbs.org/video-assets/" + id + "/mezzanine.jpg")));
        a.put("parent_tree", parentTree);
        a.put("player_code", "<iframe class='partnerPlayer' src='//player.pbs.org/partnerplayer/" + slug
                + "/?start=0&end=0&chapterbar=false&endscreen=false&topbar=true&autoplay=false' allowfullscreen></iframe>");
        a.put("availabilities", availabilities);
        a.put("videos", videos);
        a.put("chapters", List.of());
        return new PbsAsset(id, showId, parents, type, aired, passport, a);
    }

    /** A call sign's TV schedule for the day: each feed's programs from 00:00 to 24:00 in its zone. */
    private Reply tvss(String callSign, LocalDate day, boolean images) throws Exception {
        Element root = parse(Files.readString(data.resolve("pbs/tvss.xml"))).getDocumentElement();
        Element station = kids(root, "station").stream().filter(s -> s.getAttribute("call-sign").equalsIgnoreCase(callSign)).findFirst()
                .orElseThrow(() -> new Fail(404, "Station not found"));
        List<Object> feeds = new ArrayList<>();
        for (Element feed : kids(station, "feed")) {
            List<Element> programs = kids(feed, "program");
            List<Object> listings = new ArrayList<>();
            for (int minute = 0, i = day.getDayOfMonth(); minute < 24 * 60; i++) {
                Element p = programs.get(i % programs.size());
                int minutes = Math.min(Integer.parseInt(p.getAttribute("minutes")), 24 * 60 - minute);
                String nola = p.getAttribute("nola");
                Map<String, Object> l = new LinkedHashMap<>();
                l.put("title", p.getAttribute("title"));
                l.put("episode_title", p.getAttribute("title") + ": " + day.getMonth().getDisplayName(java.time.format.TextStyle.FULL, java.util.Locale.US) + " " + day.getDayOfMonth());
                l.put("episode_description", p.getTextContent().trim() + " (" + day + ")");
                l.put("description", p.getTextContent().trim());
                l.put("start_time", String.format("%02d%02d", minute / 60, minute % 60));
                l.put("nola_root", nola);
                l.put("program_id", 1000 + programs.indexOf(p));
                l.put("minutes", minutes);
                if (images) {
                    l.put("images", List.of(Map.of("image", "https://image.pbs.org/tvss/" + nola + "/" + day.format(DateTimeFormatter.BASIC_ISO_DATE) + ".jpg",
                            "ratio", "16:9", "external_profile", "Banner")));
                }
                listings.add(l);
                minute += minutes;
            }
            feeds.add(Map.of("short_name", feed.getAttribute("short-name"), "full_name", feed.getAttribute("full-name"),
                    "timezone", feed.getAttribute("timezone"), "listings", listings));
        }
        return json(200, Map.of("feeds", feeds));
    }

    /** The Florida Channel's channels with what each airs on the days from the date, times in UTC. */
    private Reply floridaChannel(LocalDate from, int days) throws Exception {
        Element root = parse(Files.readString(data.resolve("pbs/floridachannel.xml"))).getDocumentElement();
        List<Object> channels = new ArrayList<>();
        for (Element channel : kids(root, "channel")) {
            List<Object> schedule = new ArrayList<>();
            for (LocalDate day = from; day.isBefore(from.plusDays(days)); day = day.plusDays(1)) {
                for (Element p : kids(channel, "program")) {
                    ZonedDateTime start = day.atTime(LocalTime.parse(p.getAttribute("at"))).atZone(EASTERN);
                    Map<String, Object> e = new LinkedHashMap<>();
                    e.put("title", p.getTextContent().trim());
                    e.put("start_time_utc", start.withZoneSameInstant(ZoneId.of("UTC")).format(ISO_SECONDS));
                    if (!p.getAttribute("minutes").isEmpty()) {
                        e.put("end_time_utc", start.plusMinutes(Integer.parseInt(p.getAttribute("minutes"))).withZoneSameInstant(ZoneId.of("UTC")).format(ISO_SECONDS));
                    }
                    e.put("url", "https://thefloridachannel.org/videos/" + day.format(DateTimeFormatter.ofPattern("M-d-yy")) + "-" + p.getAttribute("path") + "/");
                    schedule.add(e);
                }
            }
            channels.add(Map.of("title", channel.getAttribute("title"), "schedule", schedule));
        }
        return json(200, Map.of("data", channels));
    }

    /** A feed of the PBS shows, one item each, that a station layout shows as tiles opening the show. */
    private Reply pbsFeed(String base) throws Exception {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\" xmlns:radiobookmark=\"http://www.radiobookmark.com/rss\">"
                + "<channel><title>PBS Video</title><link>" + esc(base) + "/pbs/shows.rss</link><description>Shows to watch</description>");
        String pubDate = ZonedDateTime.now(ZONE).withHour(6).withMinute(0).withSecond(0).withNano(0).format(RFC_822);
        for (Element show : kids(parse(Files.readString(data.resolve("pbs/shows.xml"))).getDocumentElement(), "show")) {
            String id = show.getAttribute("id");
            b.append("<item><title>").append(esc(show.getAttribute("title"))).append("</title><link>https://www.pbs.org/show/").append(esc(show.getAttribute("slug")))
                    .append("/</link><guid>pbs-show-").append(esc(id)).append("</guid><pubDate>").append(pubDate).append("</pubDate><description>")
                    .append(esc(text(show, "description"))).append("</description><radiobookmark:pbsmmshowid>").append(esc(id)).append("</radiobookmark:pbsmmshowid></item>");
        }
        return new Reply(200, "application/rss+xml; charset=utf-8", b.append("</channel></rss>").toString().getBytes(UTF_8));
    }

    private static Reply json(int status, Object value) {
        return new Reply(status, "application/json", json(value).getBytes(UTF_8));
    }

    private static void toJson(Object v, StringBuilder b) {
        if (v == null) {
            b.append("null");
        } else if (v instanceof Map<?, ?> map) {
            b.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : map.entrySet()) {
                b.append(sep);
                toJson(String.valueOf(e.getKey()), b);
                b.append(':');
                toJson(e.getValue(), b);
                sep = ",";
            }
            b.append('}');
        } else if (v instanceof List<?> list) {
            b.append('[');
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) b.append(',');
                toJson(list.get(i), b);
            }
            b.append(']');
        } else if (v instanceof Number || v instanceof Boolean) {
            b.append(v);
        } else {
            b.append('"');
            for (char c : v.toString().toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }

    // --- player ------------------------------------------------------------------------------
    // The live streams (/live/ID.wav?s=N: N seconds of silent WAV in real time from the live server,
    // with ICY metadata when asked for by Icy-MetaData: 1, each block titled by what is on air at
    // that point of the stream),
    // the NPR composer now-playing feed (/player/nowplaying/ID.json: the song on now, else the program), the iTunes artwork search
    // (itunes.apple.com/search) over data/player/songs.xml and the artwork it names.

    private static final int ICY_METAINT = 8000;

    private Reply player(HttpExchange ex, String base, String path, Map<String, String> q) throws Exception {
        Matcher m;
        String host = Objects.requireNonNullElse(ex.getRequestHeaders().getFirst("Host"), "");
        if ((m = match("/live/(\\d+)\\.wav", path)) != null) {
            // A live stream never ends and comes in real time: it is sent by the live server below.
            station(base, m.group(1));
            ex.getResponseHeaders().set("Location", "http://127.0.0.1:" + liveServer() + path + "?s=" + Math.min(3600, Integer.parseInt(q.getOrDefault("s", "600")))
                    + "&base=" + java.net.URLEncoder.encode(base, UTF_8));
            return new Reply(302, "text/plain", new byte[0]);
        }
        if ((m = match("/player/nowplaying/(\\d+)\\.json", path)) != null) {
            Element station = station(base, m.group(1));
            String[] on = onAir(base, station, ZonedDateTime.now(ZONE), new java.util.HashMap<>());
            if (on.length < 3) return new Reply(200, "application/json", ("{\"onNow\":{\"program\":{\"name\":" + json(on[1]) + "}}}").getBytes(UTF_8));
            return new Reply(200, "application/json", ("{\"onNow\":{\"song\":{\"artistName\":" + json(on[0]) + ",\"trackName\":" + json(on[1])
                    + ",\"collectionName\":" + json(on[2]) + ",\"_duration\":" + on[3] + "}}}").getBytes(UTF_8));
        }
        // Only term and limit are read; country, media and entity are ignored. Only songs marked
        // art="true" in the data can be found, and each result has just wrapperType, artist,
        // track, album and artworkUrl100. That is a small part of the fields the iTunes Search API
        // returns for a track.
        if (host.startsWith("itunes.apple.com") && path.equals("/search")) {
            List<String> terms = Arrays.stream(q.getOrDefault("term", "").toLowerCase().split("\\s+")).filter(t -> !t.isEmpty()).toList();
            StringBuilder results = new StringBuilder();
            int count = 0, limit = Integer.parseInt(q.getOrDefault("limit", "50"));
            for (Element song : kids(parse(read("player/songs.xml", base)).getDocumentElement(), null).stream().flatMap(st -> kids(st, "song").stream()).toList()) {
                String all = (song.getAttribute("artist") + " " + song.getAttribute("track") + " " + song.getAttribute("album")).toLowerCase();
                if (terms.isEmpty() || !song.getAttribute("art").equals("true") || !terms.stream().allMatch(all::contains) || count == limit) continue;
                String slug = song.getAttribute("album").toLowerCase().replaceAll("[^a-z0-9]+", "-");
                results.append(count++ == 0 ? "" : ",").append("{\"wrapperType\":\"track\",\"artistName\":").append(json(song.getAttribute("artist")))
                        .append(",\"trackName\":").append(json(song.getAttribute("track"))).append(",\"collectionName\":").append(json(song.getAttribute("album")))
                        .append(",\"artworkUrl100\":\"https://station.media-assets.example/player/art/").append(slug).append("/100x100bb.png\"}");
            }
            return new Reply(200, "application/json", ("{\"resultCount\":" + count + ",\"results\":[" + results + "]}").getBytes(UTF_8));
        }
        if ((m = match("/player/art/([a-z0-9-]+)/(\\d+)x(\\d+)bb\\.png", path)) != null) {
            int w = Math.min(1000, Integer.parseInt(m.group(2))), h = Math.min(1000, Integer.parseInt(m.group(3)));
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
            int rgb = m.group(1).hashCode() & 0xffffff;
            for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", png);
            return new Reply(200, "image/png", png.toByteArray());
        }
        return null;
    }

    private ServerSocket live;
    /** The thread that answers this stand-in's requests: when it ends, the stand-in has stopped, and so do its live streams. */
    private Thread liveOwner;

    /** The port of this stand-in's live server, started on first use. */
    private synchronized int liveServer() throws IOException {
        liveOwner = Thread.currentThread();
        if (live == null) {
            live = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            Thread accept = new Thread(() -> {
                while (!live.isClosed()) {
                    try {
                        Socket client = live.accept();
                        Thread t = new Thread(() -> liveStream(client), "stub-live");
                        t.setDaemon(true);
                        t.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }, "stub-live-accept");
            accept.setDaemon(true);
            accept.start();
        }
        return live.getLocalPort();
    }

    /**
     * One listener of /live/ID.wav?s=N&base=B: N seconds of silent WAV, the first 3 at once and the
     * rest in real time, with an ICY title (what is on air at that point) every second of audio when
     * the request asks for Icy-MetaData: 1; of the older generation's /liveN_lo?s=N, the same
     * without a station, name or titles.
     */
    private void liveStream(Socket client) {
        try (client) {
            InputStream in = client.getInputStream();
            String[] request = line(in).split(" ");
            boolean icy = false;
            for (String h = line(in); !h.isEmpty(); h = line(in)) icy |= h.toLowerCase().replace(" ", "").equals("icy-metadata:1");
            Matcher m = match("/live/(\\d+)\\.wav|/live\\d_lo", request[1].replaceAll("\\?.*", ""));
            Map<String, String> q = query(request[1].replaceAll("^[^?]*\\??", ""));
            if (m == null || m.group(1) != null && q.get("base") == null) throw new IOException("not a live stream");
            Element station = m.group(1) == null ? null : station(q.get("base"), m.group(1));
            icy &= station != null;
            int seconds = Integer.parseInt(q.getOrDefault("s", "600"));
            java.io.OutputStream out = client.getOutputStream();
            out.write(("HTTP/1.0 200 OK\r\nContent-Type: audio/wav" + (station == null ? "" : "\r\nicy-name: " + text(station, "friendly-name"))
                    + (icy ? "\r\nicy-metaint: " + ICY_METAINT : "") + "\r\n\r\n").getBytes(UTF_8));
            byte[] audio = wav(seconds);
            ZonedDateTime now = ZonedDateTime.now(ZONE);
            long start = System.currentTimeMillis();
            Map<Object, Object> seen = new java.util.HashMap<>();
            for (int at = 0, second = 0; at < audio.length; at += ICY_METAINT, second++) {
                long due = start + (second - 3) * 1000L - System.currentTimeMillis();
                if (due > 0) Thread.sleep(due);
                if (!liveOwner.isAlive()) {
                    live.close();
                    return;
                }
                out.write(audio, at, Math.min(ICY_METAINT, audio.length - at));
                if (icy && at + ICY_METAINT <= audio.length) {
                    String[] on = onAir(q.get("base"), station, now.plusSeconds(second + 1), seen);
                    byte[] meta = ("StreamTitle='" + on[0] + " - " + on[1] + "';").getBytes(UTF_8);
                    int blocks = (meta.length + 15) / 16;
                    out.write(blocks);
                    out.write(Arrays.copyOf(meta, blocks * 16));
                }
                out.flush();
            }
        } catch (Exception e) {
            // the listener went away
        }
    }

    /**
     * What the station has on air at the time: {artist, track, album, seconds} of the song in its
     * loop of data/player/songs.xml, else {station name, program title} from its schedule. The files
     * read are kept in {@code seen} for the next call of the same request.
     */
    @SuppressWarnings("unchecked")
    private String[] onAir(String base, Element station, ZonedDateTime at, Map<Object, Object> seen) throws Exception {
        String id = text(station, "id");
        LocalTime time = at.toLocalTime();
        Document played = (Document) seen.get("songs");
        if (played == null) seen.put("songs", played = parse(read("player/songs.xml", base)));
        for (Element st : kids(played.getDocumentElement(), "station")) {
            if (!st.getAttribute("id").equals(id)) continue;
            List<Element> songs = kids(st, "song");
            int loop = songs.stream().mapToInt(s -> Integer.parseInt(s.getAttribute("seconds"))).sum();
            int left = time.toSecondOfDay() % loop;
            for (Element s : songs) {
                int seconds = Integer.parseInt(s.getAttribute("seconds"));
                if (left < seconds) return new String[] {s.getAttribute("artist"), s.getAttribute("track"), s.getAttribute("album"), String.valueOf(seconds)};
                left -= seconds;
            }
        }
        List<Element> day = (List<Element>) seen.get(at.toLocalDate());
        if (day == null) seen.put(at.toLocalDate(), day = schedule(base, id, at.toLocalDate()));
        for (Element s : day) {
            LocalTime start = LocalTime.parse(text(s, "start-clock-time")), end = LocalTime.parse(text(s, "end-clock-time"));
            if (!time.isBefore(start) && (end.equals(LocalTime.MIDNIGHT) || time.isBefore(end))) {
                return new String[] {text(station, "friendly-name"), text(kid(s, "program"), "title")};
            }
        }
        return new String[] {text(station, "friendly-name"), Objects.requireNonNullElse(text(station, "tagline"), "")};
    }

    // --- accounts -------------------------------------------------------------------------------
    // Plain stand-ins for the sign-in, membership and storage services the account features call,
    // chosen by the request's Host header: Google Cloud Storage uploads (storage.googleapis.com),
    // the Allegiance membership service (membership.allegiance.example), PBS profile
    // (profile.services.pbs.org: the profile of the access token's account; MVault is the pbs
    // area's), WordPress with Paid Memberships Pro (the /wp-json/ paths of whichever site a
    // configuration names). WordPress accounts are the users registered here (login or e-mail, password). No
    // member has a membership level until a test sets one (setMembershipLevel, setAllegianceMembership).

    private record StoredObject(String type, byte[] bytes) {}

    private final Map<String, StoredObject> storage = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, Integer> membershipLevels = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, Instant> allegianceMembers = Collections.synchronizedMap(new LinkedHashMap<>());

    /** Gives the WordPress account with this e-mail a Paid Memberships Pro level; null takes it away. Only tests call this. */
    public void setMembershipLevel(String email, Integer level) {
        if (level == null) membershipLevels.remove(email.toLowerCase());
        else membershipLevels.put(email.toLowerCase(), level);
    }

    /** Makes the Allegiance member with this user name active until the instant; null takes the membership away. Only tests call this. */
    public void setAllegianceMembership(String username, Instant expires) {
        if (expires == null) allegianceMembers.remove(username);
        else allegianceMembers.put(username, expires);
    }

    /** The access token that PBS sign-in (account.pbs.org, a browser page) hands the app for this e-mail. Only tests call this. */
    public static String pbsAccessToken(String email) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(email.toLowerCase().getBytes(UTF_8));
    }

    /** The PBS profile id of the account with this e-mail. */
    private static String pbsPid(String email) {
        return java.util.UUID.nameUUIDFromBytes(("pbs:" + email.toLowerCase()).getBytes(UTF_8)).toString();
    }

    /**
     * The station's back office at work: every account deletion request uploaded to the storage of
     * {@code storageService} (the proxy's stand-in, which answers storage.googleapis.com; a JSON
     * object naming user_id and station_id) deletes that user's account here and is then removed.
     * Answers how many requests were processed. Only tests call this.
     */
    public int processAccountDeletionRequests(BackendStub storageService) {
        int done = 0;
        synchronized (storageService.storage) {
            for (var it = storageService.storage.entrySet().iterator(); it.hasNext(); ) {
                String json = new String(it.next().getValue().bytes, UTF_8);
                String userId = jsonField(json, "user_id"), stationId = jsonField(json, "station_id");
                if (userId == null || stationId == null) continue;
                synchronized (users) {
                    users.removeIf(u -> userId.equals(text(u, "login")));
                }
                it.remove();
                done++;
            }
        }
        return done;
    }

    private Reply accounts(HttpExchange ex, String method, String path, Map<String, String> q, byte[] raw) throws Exception {
        String host = ex.getRequestHeaders().getFirst("Host"), authorization = ex.getRequestHeaders().getFirst("Authorization");
        String h = host == null ? "" : host.replaceFirst(":\\d+$", ""), body = new String(raw, UTF_8);
        Matcher m;
        // No Authorization header is read for uploads or downloads, so any caller can write and
        // read every bucket; Cloud Storage requires credentials for objects that are not public.
        if (h.equals("storage.googleapis.com")) {
            if (method.equals("POST") && (m = match("/upload/storage/v1/b/([^/]+)/o", path)) != null) {
                // Cloud Storage also accepts uploadType=multipart and resumable, but here anything
                // other than media gives 400.
                if (!"media".equals(q.get("uploadType"))) throw new Fail(400, "uploadType must be media");
                String name = q.get("name");
                if (name == null || name.isBlank()) throw new Fail(400, "Required parameter: name");
                storage.put(m.group(1) + "/" + name, new StoredObject(Objects.requireNonNullElse(ex.getRequestHeaders().getFirst("Content-Type"), "application/octet-stream"), raw));
                // This object resource has only kind, id, name, bucket and size, and its id lacks
                // the generation that Cloud Storage appends (bucket/name/generation). Uploading
                // the same name again overwrites the kept bytes with no new generation.
                return jsonReply(200, "{\"kind\":\"storage#object\",\"id\":\"" + jsonEsc(m.group(1) + "/" + name) + "\",\"name\":\"" + jsonEsc(name)
                        + "\",\"bucket\":\"" + jsonEsc(m.group(1)) + "\",\"size\":\"" + raw.length + "\"}");
            }
            // Only the path form /bucket/object is served. The JSON API's download path
            // /storage/v1/b/{bucket}/o/{object}?alt=media is read as bucket "storage" and gives
            // 404.
            if (method.equals("GET") && (m = match("/([^/]+)/(.+)", path)) != null) {
                StoredObject o = storage.get(m.group(1) + "/" + m.group(2));
                if (o == null) throw new Fail(404, "No such object: " + m.group(1) + "/" + m.group(2));
                return new Reply(200, o.type, o.bytes);
            }
            return null;
        }
        if (h.equals("membership.allegiance.example")) {
            if (!method.equals("GET") || !path.equals("/membership")) return null;
            String username = q.get("username");
            if (username == null || username.isBlank()) throw new Fail(400, "Missing parameter: username");
            Instant expires = allegianceMembers.get(username);
            boolean active = expires != null && expires.isAfter(Instant.now());
            return jsonReply(200, "{\"username\":\"" + jsonEsc(username) + "\",\"active\":" + active + ",\"expiration_date\":"
                    + (expires == null ? "null" : "\"" + expires + "\"") + "}");
        }
        if (h.equals("profile.services.pbs.org") && method.equals("GET") && path.equals("/v2/user/profile/")) {
            String email = null;
            if (authorization != null && authorization.startsWith("Bearer ")) {
                try {
                    email = new String(Base64.getUrlDecoder().decode(authorization.substring(7).trim()), UTF_8);
                } catch (IllegalArgumentException e) {
                    // not a token of ours
                }
            }
            // Any Base64url text that decodes to something containing @ is taken as a valid token
            // for that e-mail, and the pid is derived from the e-mail alone; PBS accepts only
            // tokens its sign-in has issued.
            if (email == null || !email.contains("@")) return jsonReply(401, "{\"error\":\"invalid_token\"}");
            return jsonReply(200, "{\"profile\":{\"pid\":\"" + pbsPid(email) + "\",\"email\":\"" + jsonEsc(email) + "\"}}");
        }
        if (method.equals("POST") && path.equals("/wp-json/jwt-auth/v1/token")) {
            String username = jsonField(body, "username"), password = jsonField(body, "password");
            Element u;
            synchronized (users) {
                u = users.stream().filter(x -> password != null && password.equals(text(x, "password"))
                        && (Objects.equals(username, text(x, "login")) || Objects.equals(username, text(x, "email")))).findFirst().orElse(null);
            }
            if (u == null) {
                // Every failed sign-in gives incorrect_password. The JWT Authentication plugin
                // passes on WordPress's own error code, so an unknown user there gives
                // invalid_username or invalid_email.
                return jsonReply(403, "{\"code\":\"[jwt_auth] incorrect_password\",\"message\":\"The username or password is incorrect.\",\"data\":{\"status\":403}}");
            }
            String email = Objects.requireNonNullElse(text(u, "email"), text(u, "login"));
            // The token is Base64url of login:seconds, not a signed three-part JWT as the plugin
            // issues, and no route here reads it back on later calls.
            String token = Base64.getUrlEncoder().withoutPadding().encodeToString((text(u, "login") + ":" + Instant.now().getEpochSecond()).getBytes(UTF_8));
            return jsonReply(200, "{\"token\":\"" + token + "\",\"user_email\":\"" + jsonEsc(email) + "\",\"user_nicename\":\"" + jsonEsc(text(u, "login"))
                    + "\",\"user_display_name\":\"" + jsonEsc(Objects.requireNonNullElse(text(u, "first-name"), text(u, "login"))) + "\"}");
        }
        if (method.equals("GET") && path.equals("/wp-json/pmpro/v1/get_membership_level_for_user")) {
            // Only the Basic prefix is checked, and the credentials after it are never compared;
            // WordPress authenticates the caller and checks its rights before this endpoint
            // answers.
            if (authorization == null || !authorization.startsWith("Basic ")) {
                return jsonReply(401, "{\"code\":\"rest_forbidden\",\"message\":\"Sorry, you are not allowed to do that.\",\"data\":{\"status\":401}}");
            }
            String email = q.get("email");
            if (email == null || email.isBlank()) throw new Fail(400, "Missing parameter: email");
            Integer level = membershipLevels.get(email.toLowerCase());
            return level == null ? jsonReply(200, "false") : jsonReply(200, "{\"id\":" + level + ",\"name\":\"Level " + level + "\",\"enddate\":null}");
        }
        return null;
    }

    private static Reply jsonReply(int status, String json) {
        return new Reply(status, "application/json; charset=utf-8", json.getBytes(UTF_8));
    }

    /** The string or number value of a top-level field of a flat JSON object, or null. */
    private static String jsonField(String json, String name) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|(-?[\\d.]+))").matcher(json);
        if (!m.find()) return null;
        return m.group(1) != null ? m.group(1).replace("\\\"", "\"").replace("\\/", "/").replace("\\\\", "\\") : m.group(2);
    }

    private static String jsonEsc(String s) {
        return s == null ? "" : s.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
