/*
 * TicketServiceStub: a stand-in for the TicketDada app's ticket web service, for local runs and
 * tests. The real service can't be had, so this small server answers the same calls
 * (/service.asmx/<Method>, form POST or GET query parameters in, XML out) from a plain data file
 * beside it (catalogue.txt) and keeps users, seat holds, bookings and sent messages in memory,
 * per instance. No SMS, e-mail or payment leaves it: "sent" texts go to outbox() (and the console),
 * and payments succeed only after setPaymentApproved(true).
 *
 *   java stubs/ticketservice/TicketServiceStub.java 8080      (from the repo root)
 *   TicketServiceStub stub = TicketServiceStub.start(0);       (in a test; port 0 = a free port)
 *
 * It also serves the placeholder images in images/ at <baseUrl>/images/<file>, and a trailer's
 * thumbnail at <baseUrl>/trailers/<name>.png (the play URL is <baseUrl>/trailers/<name>.mp4).
 */
package ticketservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

public final class TicketServiceStub {

    // ---------------------------------------------------------------- catalogue (read-only data)
    record City(int id, String name, String state) {}
    record Movie(int id, String name, String rdate, String language, String censor, String duration,
                 String casting, String direction, String production, String music, boolean hasReviews,
                 String poster, String desc, boolean upcoming) {}
    record Trailer(int id, int movieId, String name, String stem, String duration) {}
    record Theater(int id, int cityId, String name, String address, String phone, String layout, int lat,
                   int lon, boolean boxOffice, int maxBooking, String bookingFees, boolean advToken,
                   String advNotes, List<SeatClass> classes) {}
    record SeatClass(int id, String name, String cost, List<Row> rows) {}
    /** seats are full seat names ("A1"); gangways: seat name after which a gangway opens -> its width. */
    record Row(String letter, List<String> seats, Map<String, Integer> gangways, Set<String> offline) {}
    record Seat(String no, String id, SeatClass cls, boolean online) {}
    record Show(int id, int theaterId, int movieId, String date, String time, boolean enable, Set<String> sold) {}

    // ---------------------------------------------------------------- state (per instance)
    static final class User {
        int id; String name, email, phone, cityId, idproof, idno, code, password; boolean active;
        /** until the first password change the latest activation code is the password */
        String pw() { return password != null ? password : code; }
    }
    static final class Hold {
        String token, transId, showDate, status = "Held"; int userId, bookingId; Show show; List<String> seats; double total;
    }

    /** A failure answered as result status="false" with this message. */
    static final class Fail extends RuntimeException {
        final boolean notFound;
        Fail(String msg) { this(msg, false); }
        Fail(String msg, boolean notFound) { super(msg); this.notFound = notFound; }
    }

    private final Map<Integer, City> cities = new LinkedHashMap<>();
    private final Map<Integer, String> idProofs = new LinkedHashMap<>();
    private final Map<Integer, Movie> movies = new LinkedHashMap<>();
    private final List<Trailer> trailers = new ArrayList<>();
    private final Map<Integer, Theater> theaters = new LinkedHashMap<>();
    private final Map<Integer, Map<String, Seat>> seatIndex = new HashMap<>();   // theater id -> seat name -> seat
    private final Map<Integer, Show> shows = new LinkedHashMap<>();
    private final Map<String, String> phones = new LinkedHashMap<>();
    private final List<String> subjects = new ArrayList<>();
    private final List<User> users = new ArrayList<>();
    private final List<Hold> holds = new ArrayList<>();
    private final List<String> outbox = new ArrayList<>();
    private final List<String> messages = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final Path imagesDir;
    private int nextUserId = 1, nextTrans = 100001, nextBooking = 9001;
    private boolean paymentApproved;
    private HttpServer server;
    private ExecutorService executor;

    // ---------------------------------------------------------------- public API
    public static void main(String[] args) throws IOException {
        TicketServiceStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("TicketServiceStub listening on " + stub.baseUrl() + "/service.asmx/<Method>");
    }

    /** Starts a stand-in on 127.0.0.1:port (0 = a free port); run from the repo root, where it finds its catalogue. */
    public static TicketServiceStub start(int port) throws IOException {
        TicketServiceStub stub = new TicketServiceStub(Path.of("stubs/ticketservice/catalogue.txt"));
        stub.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        stub.executor = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "ticket-stub"); t.setDaemon(true); return t; });
        stub.server.setExecutor(stub.executor);
        stub.server.createContext("/", stub::serve);
        stub.server.start();
        return stub;
    }

    public int port() { return server.getAddress().getPort(); }
    public String baseUrl() { return "http://127.0.0.1:" + port(); }
    public void stop() { server.stop(0); executor.shutdownNow(); }
    /** Every SMS / e-mail "sent", in order, e.g. "SMS to 9876543210: Your TicketDada activation code is 123456. ..." */
    public synchronized List<String> outbox() { return List.copyOf(outbox); }
    /** Feedback, Support and InformNow messages received, in order. */
    public synchronized List<String> messages() { return List.copyOf(messages); }
    /** Billing stand-in: PayNow succeeds only while this is true (false by default). */
    public synchronized void setPaymentApproved(boolean approved) { paymentApproved = approved; }

    // ---------------------------------------------------------------- catalogue loading
    private TicketServiceStub(Path catalogue) throws IOException {
        imagesDir = catalogue.toAbsolutePath().getParent().resolve("images");
        Map<String, List<String[]>> recs = new HashMap<>();
        for (String line : Files.readAllLines(catalogue, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.trim().startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            for (int i = 0; i < f.length; i++) f[i] = f[i].trim().equals("-") ? "" : f[i].trim();
            recs.computeIfAbsent(f[0], k -> new ArrayList<>()).add(f);
        }
        for (String[] f : recs.getOrDefault("city", List.of())) cities.put(i(f[1]), new City(i(f[1]), f[2], f[3]));
        for (String[] f : recs.getOrDefault("idproof", List.of())) idProofs.put(i(f[1]), f[2]);
        for (String kind : List.of("movie", "upcoming"))
            for (String[] f : recs.getOrDefault(kind, List.of()))
                movies.put(i(f[1]), new Movie(i(f[1]), f[2], f[3], f[4], f[5], f[6], f[7], f[8], f[9], f[10],
                        Boolean.parseBoolean(f[11]), f[12], f[13], kind.equals("upcoming")));
        for (String[] f : recs.getOrDefault("trailer", List.of())) trailers.add(new Trailer(i(f[1]), i(f[2]), f[3], f[4], f[5]));
        for (String[] f : recs.getOrDefault("theater", List.of()))
            theaters.put(i(f[1]), new Theater(i(f[1]), i(f[2]), f[3], f[4], f[5], f[6], i(f[7]), i(f[8]),
                    f[9].equals("boxoffice"), i(f[10]), f[11], Boolean.parseBoolean(f[12]), f[13], new ArrayList<>()));
        Map<Integer, SeatClass> classes = new HashMap<>();
        for (String[] f : recs.getOrDefault("class", List.of())) {
            SeatClass c = new SeatClass(i(f[2]), f[3], f[4], new ArrayList<>());
            classes.put(c.id(), c);
            theaters.get(i(f[1])).classes().add(c);
        }
        for (String[] f : recs.getOrDefault("row", List.of())) {
            String letter = f[2];
            List<String> seats = new ArrayList<>();
            for (int n = 1; n <= i(f[3]); n++) seats.add(letter + n);
            Map<String, Integer> gangways = new LinkedHashMap<>();
            for (String g : split(f[4])) gangways.put(letter + g.split(":")[0], i(g.split(":")[1]));
            Set<String> offline = f[5].equals("all") ? new HashSet<>(seats)
                    : split(f[5]).stream().map(n -> letter + n).collect(Collectors.toSet());
            classes.get(i(f[1])).rows().add(new Row(letter, seats, gangways, offline));
        }
        for (Theater t : theaters.values()) {   // box-office seat ids: theater id * 1000 + running number
            Map<String, Seat> index = new LinkedHashMap<>();
            int n = 0;
            for (SeatClass c : t.classes())
                for (Row r : c.rows())
                    for (String s : r.seats()) index.put(s, new Seat(s, String.valueOf(t.id() * 1000 + ++n), c, !r.offline().contains(s)));
            seatIndex.put(t.id(), index);
        }
        for (String[] f : recs.getOrDefault("show", List.of()))
            shows.put(i(f[1]), new Show(i(f[1]), i(f[2]), i(f[3]), f[4], f[5], Boolean.parseBoolean(f[6]), new HashSet<>(split(f[7]))));
        for (String[] f : recs.getOrDefault("phones", List.of())) phones.put(f[1], f[2]);
        for (String[] f : recs.getOrDefault("subject", List.of())) subjects.add(f[1]);
        for (String[] f : recs.getOrDefault("user", List.of())) {
            User u = new User();
            u.id = nextUserId++; u.name = f[1]; u.email = f[2]; u.phone = f[3]; u.password = f[4];
            u.cityId = f[5]; u.idproof = f[6]; u.idno = f[7]; u.active = true;
            users.add(u);
        }
    }

    private static int i(String s) { return Integer.parseInt(s.trim()); }
    private static List<String> split(String s) {
        return Arrays.stream(s.split(",")).map(String::trim).filter(x -> !x.isEmpty()).collect(Collectors.toList());
    }
    /** "+N" / "-N" = N days from today, else yyyy-MM-dd */
    private static LocalDate day(String spec) {
        return spec.startsWith("+") || spec.startsWith("-") ? LocalDate.now().plusDays(i(spec.replace("+", ""))) : LocalDate.parse(spec);
    }
    private static int minutes(String time) {
        try { return LocalTime.parse(time.toUpperCase(), DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH)).toSecondOfDay() / 60; }
        catch (Exception e) { return 0; }
    }

    // ---------------------------------------------------------------- HTTP
    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/service.asmx/")) {
                String method = path.substring("/service.asmx/".length());
                int code = 200;
                String body;
                try {
                    body = call(method, params(ex));
                } catch (Fail f) {
                    body = failure(f.getMessage());
                    if (f.notFound) code = 404;
                } catch (RuntimeException e) {
                    body = failure("Server error: " + e);
                    code = 500;
                }
                send(ex, code, "text/xml; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
            } else if (path.matches("/images/[\\w.-]+\\.png") && Files.isRegularFile(imagesDir.resolve(path.substring(8)))) {
                send(ex, 200, "image/png", Files.readAllBytes(imagesDir.resolve(path.substring(8))));
            } else if (path.matches("/trailers/[\\w.-]+\\.png")) {
                Path own = imagesDir.resolve(path.substring(10));
                send(ex, 200, "image/png", Files.readAllBytes(Files.isRegularFile(own) ? own : imagesDir.resolve("trailer.png")));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    /** query-string and form-body parameters; names matched without regard to case */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String part : (Objects.toString(ex.getRequestURI().getRawQuery(), "") + "&" + body).split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), StandardCharsets.UTF_8);
            p.put(k, eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return p;
    }

    private synchronized String call(String method, Map<String, String> p) {
        return switch (method) {
            case "UserLogin" -> userLogin(p);
            case "ForgotPassword" -> forgotPassword(p);
            case "GetIdProofList" -> list(idProofs.entrySet(), "idproof", e -> new Object[]{"id", e.getKey(), "name", e.getValue()});
            case "Registration" -> registration(p);
            case "ConfirmRegistration" -> confirmRegistration(p);
            case "ResendActivationCode" -> resendActivationCode(p);
            case "ChangePassword" -> changePassword(p);
            case "InformNow" -> keep("InformNow", p, "email", "cid");
            case "GetLocations" -> list(cities.values(), "location", c -> new Object[]{"id", c.id(), "name", c.name()});
            case "GetMoviesByCity" -> moviesByCity(p, false);
            case "GetTodayMovies" -> moviesByCity(p, true);
            case "GetShowTimesByMovieId" -> showTimesByMovie(p);
            case "GetUpcomingMovies" -> list(movies.values().stream().filter(Movie::upcoming).toList(), "movie", this::movieAttrs);
            case "GetMovieDetailsById" -> movieDetails(p);
            case "GetTrailersList" -> list(trailers, "trailer", this::trailerAttrs);
            case "GetTheatersList" -> theatersList(p);
            case "GetMoviesByTheaterId" -> moviesByTheater(p);
            case "GetTheaterById" -> theaterById(p);
            case "GetTheaterLayout" -> theaterLayout(p);
            case "SeatConfirmation" -> hold(p, false);
            case "SeatConfirmationForBoxOffice" -> hold(p, true);
            case "CancelBooking" -> cancelBooking(p);
            case "PayNow" -> payNow(p);
            case "Feedback", "Support" -> keep(method, p, "id", "name", "email", "phone", "subject", "message");
            case "SubjectLines" -> list(subjects, "subject", s -> new Object[]{"message", s});
            case "GetPhones" -> list(phones.entrySet(), "state", e -> new Object[]{"name", e.getKey(), "numbers", e.getValue()});
            default -> throw new Fail("Unknown method " + method, true);
        };
    }

    // ---------------------------------------------------------------- XML
    /** Compact XML writer (no whitespace between elements, so parsers see no stray text). */
    static final class Xml {
        private final StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        Xml open(String name, Object... kv) { tag(name, kv); sb.append('>'); return this; }
        Xml el(String name, Object... kv) { tag(name, kv); sb.append("/>"); return this; }
        Xml close(String name) { sb.append("</").append(name).append('>'); return this; }
        private void tag(String name, Object[] kv) {
            sb.append('<').append(name);
            for (int k = 0; k + 1 < kv.length; k += 2)
                sb.append(' ').append(kv[k]).append("=\"").append(esc(String.valueOf(kv[k + 1]))).append('"');
        }
        static String esc(String s) {
            StringBuilder b = new StringBuilder();
            for (char c : s.toCharArray()) {
                switch (c) {
                    case '&' -> b.append("&amp;");
                    case '<' -> b.append("&lt;");
                    case '>' -> b.append("&gt;");
                    case '"' -> b.append("&quot;");
                    case '\'' -> b.append("&apos;");
                    case '\n' -> b.append("&#10;");
                    case '\r' -> b.append("&#13;");
                    case '\t' -> b.append("&#9;");
                    default -> { if (c >= 0x20) b.append(c); }
                }
            }
            return b.toString();
        }
        @Override public String toString() { return sb.toString(); }
    }

    private static Xml ok(Object... rootAttrs) { return new Xml().open("response", rootAttrs).el("result", "status", "true"); }
    private static String end(Xml x) { return x.close("response").toString(); }
    private static String failure(String msg) {
        return end(new Xml().open("response").el("result", "status", "false", "errormessage", msg));
    }
    private <T> String list(Collection<T> items, String element, java.util.function.Function<T, Object[]> attrs) {
        Xml x = ok();
        for (T item : items) x.el(element, attrs.apply(item));
        return end(x);
    }

    private String url(String path) { return baseUrl() + path; }
    private Object[] movieAttrs(Movie m) {
        return new Object[]{"id", m.id(), "name", m.name(), "rdate", day(m.rdate()).toString(), "thumbURL", url("/images/" + m.poster()),
                "casting", m.casting(), "direction", m.direction(), "production", m.production(), "music", m.music(),
                "hasReviews", m.hasReviews(), "Language", m.language(), "Censor", m.censor(), "Duration", m.duration()};
    }
    private Object[] trailerAttrs(Trailer t) {
        return new Object[]{"id", t.id(), "name", t.name(), "playURL", url("/trailers/" + t.stem() + ".mp4"), "duration", t.duration(), "movieId", t.movieId()};
    }

    // ---------------------------------------------------------------- parameters and look-ups
    private static String opt(Map<String, String> p, String name) { return p.getOrDefault(name, "").trim(); }
    private static String req(Map<String, String> p, String name) {
        String v = opt(p, name);
        if (v.isEmpty()) throw new Fail("Missing parameter " + name);
        return v;
    }
    private static int num(Map<String, String> p, String name) {
        try { return i(req(p, name)); } catch (NumberFormatException e) { throw new Fail("Invalid " + name + ": " + p.get(name)); }
    }
    private City city(String idOrName) {
        for (City c : cities.values()) if (String.valueOf(c.id()).equals(idOrName) || c.name().equalsIgnoreCase(idOrName)) return c;
        throw new Fail("Unknown city " + idOrName);
    }
    private String cityName(int id) { return cities.containsKey(id) ? cities.get(id).name() : ""; }
    private Movie movie(Map<String, String> p, String name) {
        Movie m = movies.get(num(p, name));
        if (m == null) throw new Fail("Unknown movie " + p.get(name));
        return m;
    }
    private Theater theater(Map<String, String> p, String name) {
        Theater t = theaters.get(num(p, name));
        if (t == null) throw new Fail("Unknown theater " + p.get(name));
        return t;
    }
    /** the show named by parameter showName, which must be in theater t */
    private Show show(Map<String, String> p, String showName, Theater t) {
        Show s = shows.get(num(p, showName));
        if (s == null) throw new Fail("Unknown show " + p.get(showName));
        if (s.theaterId() != t.id()) throw new Fail("Show " + s.id() + " is not in theater " + t.id());
        return s;
    }
    /** a user by e-mail or phone (login name), or by id */
    private User userBy(String key, boolean byId) {
        for (User u : users)
            if (byId ? String.valueOf(u.id).equals(key) : u.phone.equals(key) || u.email.equalsIgnoreCase(key)) return u;
        return null;
    }
    private User userByPhone(Map<String, String> p) {
        String phone = req(p, "phone");
        for (User u : users) if (u.phone.equals(phone)) return u;
        throw new Fail("No account with the phone number " + phone);
    }
    private String newCode() { return String.valueOf(100000 + random.nextInt(900000)); }
    private void send(String text) { outbox.add(text); System.out.println("[outbox] " + text); }

    private List<Show> upcomingShows(java.util.function.Predicate<Show> filter) {
        LocalDate today = LocalDate.now();
        return shows.values().stream().filter(s -> !day(s.date()).isBefore(today)).filter(filter)
                .sorted(Comparator.comparing((Show s) -> day(s.date())).thenComparing(s -> minutes(s.time()))).toList();
    }
    /** seats of a show that are sold (catalogue) or held or booked here */
    private Set<String> taken(Show s) {
        Set<String> taken = new HashSet<>(s.sold());
        for (Hold h : holds) if (h.show == s && !h.status.equals("Cancelled")) taken.addAll(h.seats);
        return taken;
    }
    private int available(Show s) {
        Set<String> taken = taken(s);
        return (int) seatIndex.get(s.theaterId()).values().stream().filter(x -> x.online() && !taken.contains(x.no())).count();
    }
    /** the show's availability, as ShowTimesAdapter colours it: none left, under a quarter of the online seats left, or more */
    private String type(Show s) {
        int left = available(s), online = (int) seatIndex.get(s.theaterId()).values().stream().filter(Seat::online).count();
        return left == 0 ? "Sold Out" : left * 4 < online ? "Fast Filling" : "Available";
    }
    /** showDate / showTime elements for shows of one theater (and movie), grouped by date */
    private void showDates(Xml x, List<Show> list) {
        Map<LocalDate, List<Show>> byDate = new TreeMap<>();
        for (Show s : list) byDate.computeIfAbsent(day(s.date()), d -> new ArrayList<>()).add(s);
        byDate.forEach((d, ss) -> {
            x.open("showDate", "id", d.format(DateTimeFormatter.BASIC_ISO_DATE), "Date", d.toString());
            for (Show s : ss) x.el("showTime", "id", s.id(), "available", available(s), "time", s.time(), "type", type(s), "enable", s.enable());
            x.close("showDate");
        });
    }

    // ---------------------------------------------------------------- accounts
    private String userLogin(Map<String, String> p) {
        String name = req(p, "username");
        User u = userBy(name, false);
        if (u == null) throw new Fail("Unknown user name " + name);
        if (!u.active) throw new Fail("This account is not activated yet; enter the activation code sent to " + u.phone);
        if (!u.pw().equals(opt(p, "password"))) throw new Fail("Wrong password");
        Xml x = ok().el("User", "id", u.id, "name", u.name, "email", u.email, "phone", u.phone, "city", cityName(u.cityId.isEmpty() ? 0 : i(u.cityId)),
                "idproof", u.idproof, "idproofno", u.idno);
        for (Hold h : holds) {
            if (h.userId != u.id || !h.status.equals("Booked")) continue;
            Theater t = theaters.get(h.show.theaterId());
            x.el("bookinghistory", "id", h.bookingId, "movie", movies.get(h.show.movieId()).name(), "theater", t.name(), "area", cityName(t.cityId()),
                    "bookedtime", h.show.time(), "showdate", h.showDate, "seats", String.join(",", h.seats), "status", h.status);
        }
        return end(x);
    }

    private String forgotPassword(Map<String, String> p) {
        String mail = req(p, "mailId");
        User u = users.stream().filter(x -> x.email.equalsIgnoreCase(mail)).findFirst()
                .orElseThrow(() -> new Fail("No account with the e-mail address " + mail));
        send("Mail to " + u.email + ": Your TicketDada password is " + u.pw());
        return end(ok());
    }

    private String registration(Map<String, String> p) {
        String name = req(p, "name"), phone = req(p, "phone"), mail = req(p, "mailid"), age = opt(p, "age");
        if (!phone.matches("\\+?\\d{7,15}")) throw new Fail("Invalid phone number " + phone);
        if (!mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail("Invalid e-mail address " + mail);
        if (!age.isEmpty() && !age.matches("\\d{1,3}")) throw new Fail("Invalid age " + age);
        String cityId = opt(p, "cityid").isEmpty() ? "" : String.valueOf(city(opt(p, "cityid")).id());
        String proof = opt(p, "idproof");
        if (!proof.isEmpty()) {
            String given = proof;
            proof = idProofs.entrySet().stream().filter(e -> String.valueOf(e.getKey()).equals(given) || e.getValue().equalsIgnoreCase(given))
                    .map(Map.Entry::getValue).findFirst().orElseThrow(() -> new Fail("Unknown ID proof " + given));
        }
        for (User u : users) {
            if (u.phone.equals(phone)) throw new Fail("The phone number " + phone + " is already registered");
            if (u.email.equalsIgnoreCase(mail)) throw new Fail("The e-mail address " + mail + " is already registered");
        }
        User u = new User();
        u.id = nextUserId++; u.name = name; u.phone = phone; u.email = mail; u.cityId = cityId;
        u.idproof = proof; u.idno = opt(p, "idno"); u.code = newCode();
        users.add(u);
        send("SMS to " + phone + ": Your TicketDada activation code is " + u.code + ". It is also your password until you change it.");
        return end(ok());
    }

    private String confirmRegistration(Map<String, String> p) {
        User u = userByPhone(p);
        if (u.active) throw new Fail("This account is already activated");
        if (!opt(p, "code").equals(u.code)) throw new Fail("Wrong activation code");
        u.active = true;
        return end(ok());
    }

    private String resendActivationCode(Map<String, String> p) {
        User u = userByPhone(p);
        if (u.active) throw new Fail("This account is already activated");
        u.code = newCode();
        send("SMS to " + u.phone + ": Your new TicketDada activation code is " + u.code + ". It is also your password until you change it.");
        return end(ok());
    }

    private String changePassword(Map<String, String> p) {
        User u = userByPhone(p);
        String newPwd = opt(p, "newpwd");
        if (!u.pw().equals(opt(p, "oldpwd"))) throw new Fail("The old password is wrong");
        if (newPwd.isEmpty()) throw new Fail("The new password must not be empty");
        u.password = newPwd;
        return end(ok());
    }

    /** Feedback, Support, InformNow: kept in messages() and answered true */
    private String keep(String kind, Map<String, String> p, String... names) {
        if (!kind.equals("InformNow") && opt(p, "message").isEmpty()) throw new Fail("Please enter a message");
        String text = kind + ": " + Arrays.stream(names).map(n -> n + "=" + opt(p, n)).collect(Collectors.joining(", "));
        messages.add(text);
        System.out.println("[message] " + text);
        return end(ok());
    }

    // ---------------------------------------------------------------- movies and theaters
    private String moviesByCity(Map<String, String> p, boolean todayOnly) {
        City c = city(req(p, "city"));
        Set<Integer> ids = upcomingShows(s -> theaters.get(s.theaterId()).cityId() == c.id()
                && (!todayOnly || day(s.date()).equals(LocalDate.now()))).stream().map(Show::movieId).collect(Collectors.toSet());
        return list(movies.values().stream().filter(m -> ids.contains(m.id())).toList(), "movie", this::movieAttrs);
    }

    private String showTimesByMovie(Map<String, String> p) {
        Movie m = movie(p, "mid");
        City c = city(req(p, "city"));
        Xml x = ok();
        for (Theater t : theaters.values()) {
            if (t.cityId() != c.id()) continue;
            List<Show> list = upcomingShows(s -> s.theaterId() == t.id() && s.movieId() == m.id());
            if (list.isEmpty()) continue;
            x.open("theater", "id", t.id(), "name", t.name(), "address", t.address());
            showDates(x, list);
            x.close("theater");
        }
        return end(x);
    }

    private String movieDetails(Map<String, String> p) {
        Movie m = movie(p, "mid");
        List<Object> attrs = new ArrayList<>(List.of(movieAttrs(m)));
        attrs.addAll(List.of("desc", m.desc()));
        Xml x = ok().el("movie", attrs.toArray());
        for (Trailer t : trailers) if (t.movieId() == m.id()) x.el("trailer", trailerAttrs(t));
        return end(x);
    }

    private Object[] theaterAttrs(Theater t) {
        return new Object[]{"id", t.id(), "name", t.name(), "address", t.address(), "city", cityName(t.cityId()), "phone", t.phone(),
                "layouturl", url("/images/" + t.layout()), "latitude", t.lat(), "longitude", t.lon()};
    }

    private String theatersList(Map<String, String> p) {
        City c = city(req(p, "city"));
        return list(theaters.values().stream().filter(t -> t.cityId() == c.id()).toList(), "Theater", this::theaterAttrs);
    }

    private String moviesByTheater(Map<String, String> p) {
        Theater t = theater(p, "tid");
        Xml x = ok().el("Theater", theaterAttrs(t));
        for (Movie m : movies.values()) {
            List<Show> list = upcomingShows(s -> s.theaterId() == t.id() && s.movieId() == m.id());
            if (list.isEmpty()) continue;
            x.open("movie", movieAttrs(m));
            showDates(x, list);
            x.close("movie");
        }
        return end(x);
    }

    private String theaterById(Map<String, String> p) {
        Theater t = theater(p, "tid");
        if (!opt(p, "showID").isEmpty()) show(p, "showID", t);
        Xml x = ok().el("Theater", theaterAttrs(t))
                .open("Classes", "isAdvToken", t.advToken(), "advTokenNotes", t.advNotes(), "url", url("/images/" + t.layout()));
        for (SeatClass c : t.classes()) x.el("Class", "id", c.id(), "name", c.name(), "cost", c.cost());
        return end(x.close("Classes"));
    }

    private String theaterLayout(Map<String, String> p) {
        Theater t = theater(p, "theaterID");
        Show s = show(p, "showID", t);
        if (!s.enable()) throw new Fail("Booking is closed for this show");
        Set<String> taken = taken(s);
        Map<String, Seat> index = seatIndex.get(t.id());
        Xml x = ok("isBoxOffice", t.boxOffice()).open("Classes", "maxBooking", t.maxBooking(), "bookingFees", t.bookingFees(),
                "isAdvToken", t.advToken(), "advTokenNotes", t.advNotes(), "url", url("/images/" + t.layout()));
        for (SeatClass c : t.classes()) {
            x.open("Class", "id", c.id(), "name", c.name(), "cost", c.cost(), "noOfRows", c.rows().size());
            for (Row r : c.rows()) {
                List<String> online = r.seats().stream().filter(n -> !r.offline().contains(n)).toList();
                List<String> free = online.stream().filter(n -> !taken.contains(n)).toList();
                List<Object> a = new ArrayList<>(List.of("letter", r.letter(), "noOfSeats", r.seats().size(), "available", free.size(),
                        "seats", String.join(",", free), "onlineseats", String.join(",", online), "IsOnline", !online.isEmpty(),
                        "isGangway", !r.gangways().isEmpty()));
                if (!r.gangways().isEmpty())
                    a.addAll(List.of("gangwaySeats", String.join(",", r.gangways().keySet()),
                            "gangwayCounts", r.gangways().values().stream().map(String::valueOf).collect(Collectors.joining(","))));
                a.addAll(List.of("AllSeats", String.join(",", r.seats())));
                if (t.boxOffice())
                    a.addAll(List.of("seatids", r.seats().stream().map(n -> index.get(n).id()).collect(Collectors.joining(","))));
                x.el("Row", a.toArray());
            }
            x.close("Class");
        }
        return end(x.close("Classes"));
    }

    // ---------------------------------------------------------------- holds, payment, bookings
    private String hold(Map<String, String> p, boolean boxOffice) {
        User u = userBy(req(p, "userid"), true);
        if (u == null) throw new Fail("Unknown user " + opt(p, "userid"));
        if (!u.active) throw new Fail("This account is not activated yet");
        Show s = shows.get(num(p, "showid"));
        if (s == null) throw new Fail("Unknown show " + opt(p, "showid"));
        Theater t = theaters.get(s.theaterId());
        if (!opt(p, "theaterid").isEmpty()) show(p, "showid", theater(p, "theaterid"));
        if (!s.enable()) throw new Fail("Booking is closed for this show");
        if (t.boxOffice() != boxOffice)
            throw new Fail(t.name() + (boxOffice ? " takes online bookings: use SeatConfirmation" : " is a box-office theater: use SeatConfirmationForBoxOffice"));
        List<String> seats = split(req(p, "seatnumbers").toUpperCase());
        if (seats.isEmpty()) throw new Fail("No seats selected");
        if (new HashSet<>(seats).size() != seats.size()) throw new Fail("A seat is listed twice");
        if (seats.size() > t.maxBooking()) throw new Fail("You can book at most " + t.maxBooking() + " seats");
        Set<String> taken = taken(s);
        SeatClass cls = null;
        for (String no : seats) {
            Seat seat = seatIndex.get(t.id()).get(no);
            if (seat == null) throw new Fail("There is no seat " + no + " in " + t.name());
            if (!seat.online()) throw new Fail("Seat " + no + " is sold at the counter only");
            if (taken.contains(no)) throw new Fail("Seat " + no + " is not free");
            if (cls != null && cls != seat.cls()) throw new Fail("Please select seats in one class");
            cls = seat.cls();
        }
        if (boxOffice) {
            List<String> want = seats.stream().map(n -> seatIndex.get(t.id()).get(n).id()).toList();
            if (!split(req(p, "seatids")).equals(want)) throw new Fail("The seat ids do not match the seats " + String.join(",", seats));
            if (!opt(p, "classid").isEmpty() && !opt(p, "classid").equals(String.valueOf(cls.id())))
                throw new Fail("The seats are not in class " + opt(p, "classid"));
        }
        double fees = Double.parseDouble(t.bookingFees()), total = seats.size() * (t.advToken() ? fees : fees + Double.parseDouble(cls.cost()));
        checkAmount(opt(p, "totalcost"), total, "The total cost should be ");
        Hold h = new Hold();
        h.userId = u.id; h.show = s; h.seats = seats; h.total = total; h.showDate = day(s.date()).toString();
        h.transId = "TD" + nextTrans++;
        StringBuilder token = new StringBuilder();
        while (token.length() < 8) token.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32)));
        h.token = token.toString();
        holds.add(h);
        return end(new Xml().open("response").el("result", "status", "true", "errormessage", "Seats " + String.join(",", seats) + " are held for you")
                .el("hold", "randomCode", h.token, "transId", h.transId));
    }

    private static void checkAmount(String given, double expected, String msg) {
        if (given.isEmpty()) return;
        double g;
        try { g = Double.parseDouble(given); } catch (NumberFormatException e) { throw new Fail("Invalid amount " + given); }
        if (Math.abs(g - expected) > 0.005) throw new Fail(msg + String.format(Locale.ROOT, "%.2f", expected));
    }

    private String cancelBooking(Map<String, String> p) {
        String token = req(p, "token");
        Hold h = holds.stream().filter(x -> x.token.equals(token)).findFirst().orElseThrow(() -> new Fail("Unknown booking token " + token));
        if (h.status.equals("Booked")) throw new Fail("This booking is already paid and can't be cancelled");
        if (h.status.equals("Cancelled")) throw new Fail("This booking is already cancelled");
        h.status = "Cancelled";
        return end(ok());
    }

    private String payNow(Map<String, String> p) {
        String trans = req(p, "transId");
        Hold h = holds.stream().filter(x -> x.transId.equals(trans)).findFirst().orElseThrow(() -> new Fail("Unknown transaction " + trans));
        if (h.status.equals("Cancelled")) throw new Fail("This booking was cancelled");
        if (h.status.equals("Booked")) throw new Fail("This transaction is already paid (booking " + h.bookingId + ")");
        if (!opt(p, "userid").isEmpty() && !opt(p, "userid").equals(String.valueOf(h.userId)))
            throw new Fail("This transaction belongs to another user");
        checkAmount(opt(p, "amount"), h.total, "The amount to pay is ");
        if (!paymentApproved) throw new Fail("Payment was not completed");
        h.status = "Booked";
        h.bookingId = nextBooking++;
        User u = users.stream().filter(x -> x.id == h.userId).findFirst().orElseThrow();
        send("SMS to " + u.phone + ": Booking " + h.bookingId + " confirmed: " + movies.get(h.show.movieId()).name() + " at "
                + theaters.get(h.show.theaterId()).name() + ", " + h.showDate + " " + h.show.time() + ", seats " + String.join(",", h.seats));
        return end(ok().el("booking", "id", h.bookingId, "status", h.status));
    }
}
