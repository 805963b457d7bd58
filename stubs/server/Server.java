/*
 * Stand-in for the university's web services (see the README): the mobile API, the directory
 * search, the contact form and the student services (login, logout, classes, exams). A small HTTPS
 * server that answers the URLs the app builds, whatever the host name, computing each answer from
 * the JSON files in data/. Started by ./start with: data folder, PKCS12 key store, its password.
 *
 * Dates in the data are written relative to today ("@+3d 18:00", "@-2d") and sent as the app reads
 * them. Rows under data/rows carry no time stamp: they count as changed at the start of today,
 * until POST /admin/<row set> (a row as body) replaces or adds a row by id and stamps it now.
 */
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Server {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final Pattern RELATIVE = Pattern.compile("@([+-]?\\d+)d(?: (\\d{1,2}):(\\d\\d))?");
    static final String API = "/mamwebservice_v3/resources/";
    static final String IMAGES = "/mamwebservice_v3/images/";
    static final String COOKIE = "CFTOKEN";
    static Path data;
    /** Module data and image lists by name (their path under data/rows), changed through /admin. */
    static final Map<String, JsonArray> rowSets = new HashMap<>();
    /** Session token to user name. */
    static final Map<String, String> sessions = new ConcurrentHashMap<>();
    static long lastStamp;
    static int tickets = 1000;

    public static void main(String[] args) throws Exception {
        data = Paths.get(args[0]);
        Path rows = data.resolve("rows");
        try (Stream<Path> files = Files.walk(rows)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".json"))::iterator) {
                String name = rows.relativize(file).toString().replace('\\', '/').replaceAll("\\.json$", "");
                rowSets.put(name, JsonParser.parseString(Files.readString(file)).getAsJsonArray());
            }
        }
        char[] password = args[2].toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(args[1]))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.createContext("/", Server::handle);
        server.start();
        System.out.println("Listening on https://127.0.0.1:443 with " + rowSets.keySet());
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI());
            if (path.startsWith("/admin/") && ex.getRequestMethod().equals("POST")) {
                JsonObject row = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                json(ex, change(path.substring(7), row));
            } else if (path.startsWith("/MobileLogin/")) {
                studentServices(ex, path.substring(13), query(ex.getRequestURI().getRawQuery()));
            } else if (path.startsWith(IMAGES + "solid/")) {
                send(ex, 200, "image/png", png(path.substring(IMAGES.length() + 6).replace(".png", "")));
            } else if (path.startsWith(API)) {
                api(ex, path.substring(API.length()));
            } else {
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static void api(HttpExchange ex, String rest) throws IOException {
        switch (rest) {
            case "modules/modules/0": json(ex, modules()); return;
            case "announcement/announcement": json(ex, resolve(read("announcement.json"))); return;
            case "weather_data/current-weather": json(ex, resolve(read("weather.json"))); return;
            case "landing_pages/landing-pages": json(ex, resolve(read("links.json"))); return;
        }
        if (rest.startsWith("directory/search/")) {
            json(ex, search(rest.substring(17).trim().toLowerCase(Locale.ROOT)));
        } else if (rest.startsWith("contact/contact/")) {
            json(ex, contact(rest.substring(16)));
        } else {
            // A row set, then the client's time stamp (and, for images, a size code).
            String name = null;
            for (String set : rowSets.keySet()) {
                if (rest.startsWith(set + "/") && (name == null || set.length() > name.length())) {
                    name = set;
                }
            }
            if (name == null) {
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            long since = Long.parseLong(rest.substring(name.length() + 1).split("/")[0]);
            JsonArray body = new JsonArray();
            body.add(changedRows(name, since));
            if (name.startsWith("images/")) {
                body.add(stamp(List.of(name)));
            } else {
                JsonObject meta = new JsonObject();
                meta.addProperty("module_updated_at", stamp(endpointsOf(name)));
                body.add(array(meta));
            }
            json(ex, body);
        }
    }

    /** [modules with the time of their latest change, flash version, home pager switches]. */
    static JsonArray modules() throws IOException {
        JsonObject file = read("modules.json").getAsJsonObject();
        JsonArray list = new JsonArray();
        for (JsonElement element : file.getAsJsonArray("modules")) {
            JsonObject module = element.getAsJsonObject().deepCopy();
            JsonElement endpoints = module.remove("endpoints");
            module.addProperty("module_updated_at", endpoints == null ? 0 : stamp(strings(endpoints.getAsJsonArray())));
            list.add(module);
        }
        JsonArray body = array(list);
        body.add(file.get("flash"));
        body.add(file.get("pager"));
        return body;
    }

    /** The endpoints of the module that serves this row set, which share its time stamp. */
    static List<String> endpointsOf(String name) throws IOException {
        for (JsonElement module : read("modules.json").getAsJsonObject().getAsJsonArray("modules")) {
            JsonArray endpoints = module.getAsJsonObject().getAsJsonArray("endpoints");
            if (endpoints != null && strings(endpoints).contains(name)) {
                return strings(endpoints);
            }
        }
        return List.of(name);
    }

    static long stamp(JsonObject row) {
        return row.has("updated_at") ? row.get("updated_at").getAsLong()
                : LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    /** The latest change among these row sets. */
    static long stamp(List<String> names) {
        long latest = 0;
        synchronized (rowSets) {
            for (String name : names) {
                for (JsonElement row : rowSets.getOrDefault(name, new JsonArray())) {
                    latest = Math.max(latest, stamp(row.getAsJsonObject()));
                }
            }
        }
        return latest;
    }

    /** Rows changed after the given time, deleted ones included (deleted_at set). */
    static JsonArray changedRows(String name, long since) {
        JsonArray changed = new JsonArray();
        synchronized (rowSets) {
            for (JsonElement element : rowSets.get(name)) {
                JsonObject row = element.getAsJsonObject();
                if (stamp(row) > since) {
                    JsonObject copy = row.deepCopy();
                    copy.remove("updated_at");
                    changed.add(resolve(copy));
                }
            }
        }
        return changed;
    }

    /** Live rows of a row set, as sent. */
    static List<JsonObject> liveRows(String name) {
        List<JsonObject> live = new ArrayList<>();
        for (JsonElement row : changedRows(name, -1)) {
            if (row.getAsJsonObject().get("deleted_at").isJsonNull()) {
                live.add(row.getAsJsonObject());
            }
        }
        return live;
    }

    static JsonObject change(String name, JsonObject row) {
        synchronized (rowSets) {
            JsonArray rows = rowSets.get(name);
            lastStamp = Math.max(System.currentTimeMillis() / 1000, lastStamp + 1);
            row.addProperty("updated_at", lastStamp);
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i).getAsJsonObject().get("id").equals(row.get("id"))) {
                    rows.set(i, row);
                    return row;
                }
            }
            rows.add(row);
            return row;
        }
    }

    /** People, buildings, eateries' locations and news whose names hold the query, grouped by type. */
    static JsonArray search(String query) throws IOException {
        JsonArray found = new JsonArray();
        for (String type : new String[]{"staff", "student"}) {
            for (JsonElement element : read("people.json").getAsJsonArray()) {
                JsonObject person = element.getAsJsonObject();
                String name = person.get("first_name").getAsString() + " " + person.get("last_name").getAsString();
                if (person.get("type").getAsString().equals(type) && matches(name, query)) {
                    JsonObject result = person.deepCopy();
                    for (String key : new String[]{"username", "password", "courses", "exams"}) {
                        result.remove(key);
                    }
                    found.add(result);
                }
            }
        }
        for (JsonObject building : liveRows("campus_buildings/buildings")) {
            if (matches(building.get("name").getAsString(), query)) {
                JsonObject result = typed("campus_building");
                result.add("id", building.get("id"));
                result.add("name", building.get("name"));
                found.add(result);
            }
        }
        for (JsonObject eatery : liveRows("franchise/eateries")) {
            for (JsonElement element : eatery.getAsJsonArray("franchise_locations")) {
                JsonObject location = element.getAsJsonObject();
                if (location.get("deleted_at").isJsonNull() && (matches(location.get("name").getAsString(), query)
                        || matches(eatery.get("name").getAsString(), query))) {
                    JsonObject result = typed("franchise_location");
                    result.add("id", location.get("id"));
                    result.add("name", location.get("name"));
                    result.add("eatery_name", eatery.get("name"));
                    result.add("eatery_id", eatery.get("id"));
                    found.add(result);
                }
            }
        }
        for (JsonObject article : liveRows("news/news-articles")) {
            if (matches(article.get("title").getAsString(), query)) {
                JsonObject result = typed("news_article");
                for (String key : new String[]{"title", "id", "email", "source", "publication_date", "author", "description", "content"}) {
                    result.add(key, article.get(key));
                }
                found.add(result);
            }
        }
        return found;
    }

    static boolean matches(String name, String query) {
        return !query.isEmpty() && name.toLowerCase(Locale.ROOT).contains(query);
    }

    /** Records a report: 1 is a bug report, answered with a new ticket key; 2 a feature request. */
    static synchronized JsonObject contact(String rest) {
        String kind = rest.split("/")[0];
        String text = rest.substring(Math.min(rest.length(), kind.length() + 1));
        JsonObject answer = new JsonObject();
        String record = "WTS-" + (++tickets);
        if (kind.equals("1")) {
            answer.addProperty("key", record);
        } else {
            answer.addProperty("status", "recorded");
        }
        System.out.println("Report " + record + (kind.equals("1") ? " (bug)" : " (feature request)") + ":\n" + text);
        return answer;
    }

    static void studentServices(HttpExchange ex, String page, Map<String, String> query) throws IOException {
        JsonObject student = null;
        String token = cookie(ex);
        if (token != null && sessions.containsKey(token)) {
            student = student(sessions.get(token), null);
        }
        switch (page) {
            case "login.cfm": {
                // The user name and password come as a form in the request body.
                Map<String, String> form = query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                JsonObject user = student(form.get("loginUsername"), form.get("loginPassword"));
                if (user != null) {
                    String newToken = UUID.randomUUID().toString();
                    sessions.put(newToken, user.get("username").getAsString());
                    ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + newToken + "; Path=/");
                }
                plist(ex, user != null);
                return;
            }
            case "logout.cfm":
                if (token != null) {
                    sessions.remove(token);
                }
                ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=; Max-Age=0; Path=/");
                plist(ex, false);
                return;
            case "exams.cfm":
                json(ex, student == null ? notLoggedIn() : exams(student));
                return;
            case "jsonwithdaterange.cfm": {
                DateTimeFormatter format = DateTimeFormatter.ofPattern("MM/dd/yyyy");
                LocalDate from = query.containsKey("startdt") ? LocalDate.parse(query.get("startdt"), format) : LocalDate.now();
                LocalDate to = query.containsKey("enddt") ? LocalDate.parse(query.get("enddt"), format) : from.plusDays(6);
                json(ex, student == null ? notLoggedIn() : classes(student, from, to));
                return;
            }
            default:
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The student with this user name, and this password unless it is null. */
    static JsonObject student(String username, String password) throws IOException {
        for (JsonElement element : read("people.json").getAsJsonArray()) {
            JsonObject person = element.getAsJsonObject();
            if (person.has("username") && person.get("username").getAsString().equalsIgnoreCase(String.valueOf(username))
                    && (password == null || person.get("password").getAsString().equals(password))) {
                return person;
            }
        }
        return null;
    }

    static JsonArray notLoggedIn() {
        JsonObject error = new JsonObject();
        error.addProperty("Error", "Not logged in");
        return array(error);
    }

    /** The student's exams, each subject's together, in time order. */
    static JsonArray exams(JsonObject student) {
        List<JsonObject> exams = new ArrayList<>();
        for (JsonElement element : student.getAsJsonArray("exams")) {
            exams.add(element.getAsJsonObject());
        }
        exams.sort(Comparator.comparing((JsonObject e) -> e.get("subject").getAsString()).thenComparing(e -> when(e.get("at").getAsString())));
        DateTimeFormatter time = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH);
        JsonArray sent = new JsonArray();
        for (JsonObject exam : exams) {
            LocalDateTime at = when(exam.get("at").getAsString());
            JsonObject row = exam.deepCopy();
            row.remove("at");
            row.remove("hours");
            row.addProperty("month", at.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH));
            row.addProperty("year", String.valueOf(at.getYear()));
            row.addProperty("date", String.valueOf(at.getDayOfMonth()));
            row.addProperty("startTime", at.format(time));
            row.addProperty("from", at.format(time));
            row.addProperty("to", at.plusHours(exam.get("hours").getAsLong()).format(time));
            row.addProperty("distance", at.format(DateTimeFormatter.ofPattern("EEEE, MMMM d", Locale.ENGLISH)));
            sent.add(row);
        }
        return sent;
    }

    /** Each meeting of the student's courses on the days from..to; "days" holds the weekday letters MTWRFSU. */
    static JsonArray classes(JsonObject student, LocalDate from, LocalDate to) {
        DateTimeFormatter full = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        DateTimeFormatter time = DateTimeFormatter.ofPattern("h:mm a", Locale.ENGLISH);
        JsonArray sent = new JsonArray();
        for (LocalDate day = from; !day.isAfter(to); day = day.plusDays(1)) {
            String letter = String.valueOf("MTWRFSU".charAt(day.getDayOfWeek().getValue() - 1));
            for (JsonElement element : student.getAsJsonArray("courses")) {
                JsonObject course = element.getAsJsonObject();
                if (!course.get("days").getAsString().contains(letter)) {
                    continue;
                }
                String[] hours = course.get("hours").getAsString().split("-");
                LocalDateTime start = day.atTime(LocalTime.parse(hours[0]));
                LocalDateTime end = day.atTime(LocalTime.parse(hours[1]));
                JsonObject row = course.deepCopy();
                row.remove("hours");
                row.addProperty("id", course.get("id").getAsString() + "-" + day);
                row.addProperty("fulldate", day.format(DateTimeFormatter.ofPattern("EEEE, MMMM d, yyyy", Locale.ENGLISH)));
                row.addProperty("starttime", start.format(time));
                row.addProperty("endtime", end.format(time));
                row.addProperty("start", start.format(full));
                row.addProperty("end", end.format(full));
                row.addProperty("allDay", "0");
                row.addProperty("distance", "");
                sent.add(row);
            }
        }
        return sent;
    }

    /** A date relative to today: "@+3d 18:00" is three days on at 18:00, "@-2d" two days ago at midnight. */
    static LocalDateTime when(String relative) {
        Matcher m = RELATIVE.matcher(relative);
        if (!m.matches()) {
            throw new IllegalArgumentException("Not a relative date: " + relative);
        }
        LocalTime time = m.group(2) == null ? LocalTime.MIDNIGHT : LocalTime.of(Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
        return LocalDate.now().plusDays(Integer.parseInt(m.group(1))).atTime(time);
    }

    /** A copy with every relative date given as epoch seconds. */
    static JsonElement resolve(JsonElement element) {
        if (element.isJsonObject()) {
            JsonObject copy = new JsonObject();
            element.getAsJsonObject().entrySet().forEach(e -> copy.add(e.getKey(), resolve(e.getValue())));
            return copy;
        }
        if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            element.getAsJsonArray().forEach(e -> copy.add(resolve(e)));
            return copy;
        }
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString() && RELATIVE.matcher(element.getAsString()).matches()) {
            return new JsonPrimitive(when(element.getAsString()).atZone(ZoneId.systemDefault()).toEpochSecond());
        }
        return element;
    }

    /** A small picture of one solid colour, RRGGBB. */
    static byte[] png(String colour) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(Integer.parseInt(colour, 16)));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static void plist(HttpExchange ex, boolean loggedIn) throws IOException {
        String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plist version=\"1.0\"><dict><key>isLoggedIn</key><string>"
                + loggedIn + "</string></dict></plist>";
        send(ex, 200, "text/xml; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static String cookie(HttpExchange ex) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String pair : header.split(";")) {
                String[] kv = pair.trim().split("=", 2);
                if (kv[0].equals(COOKIE) && kv.length == 2) {
                    return kv[1];
                }
            }
        }
        return null;
    }

    static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    static JsonElement read(String file) throws IOException {
        return JsonParser.parseString(Files.readString(data.resolve(file)));
    }

    static List<String> strings(JsonArray array) {
        List<String> list = new ArrayList<>();
        array.forEach(e -> list.add(e.getAsString()));
        return list;
    }

    static JsonArray array(JsonElement element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }

    static JsonObject typed(String type) {
        JsonObject object = new JsonObject();
        object.addProperty("type", type);
        return object;
    }

    static void json(HttpExchange ex, JsonElement body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
