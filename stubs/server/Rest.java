/*
 * Builds the JSON answers from the rows of messages.csv, customers.csv and orders.csv and from the
 * Net timetable. Customer tokens are made and checked here with a SHA-256 digest over the customer
 * id and expiry, and logouts are held only in the in-memory LOGGED_OUT set, so they are lost when
 * the process restarts.
 */
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Server replacement: the JSON answers (operator API with customer tokens, top banners,
 * notifications), worked out from data/ and the timetable.
 */
final class Rest {
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx");
    static final DateTimeFormatter DAY_MIN = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm");
    static final DateTimeFormatter SPACED = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    static final long TOKEN_TTL = 30 * Net.MIN;
    /** Fulfilment method codes the app tells apart (00001 is collection from a ticket machine). */
    static final String SMARTCARD = "00005", POST = "00009";
    static final Set<String> LOGGED_OUT = Collections.synchronizedSet(new HashSet<>());
    static List<String[]> messages, customers, orders;

    static void load(Path dir) throws Exception {
        messages = Net.csv(dir.resolve("messages.csv"));
        customers = Net.csv(dir.resolve("customers.csv"));
        orders = Net.csv(dir.resolve("orders.csv"));
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String json(Object o) {
        if (o == null) return "null";
        if (o instanceof Number || o instanceof Boolean) return o.toString();
        if (o instanceof Map<?, ?> m) {
            StringJoiner j = new StringJoiner(",", "{", "}");
            m.forEach((k, v) -> j.add(json(k) + ":" + json(v)));
            return j.toString();
        }
        if (o instanceof Collection<?> c) {
            StringJoiner j = new StringJoiner(",", "[", "]");
            c.forEach(v -> j.add(json(v)));
            return j.toString();
        }
        StringBuilder b = new StringBuilder("\"");
        for (char ch : o.toString().toCharArray())
            b.append(ch == '"' || ch == '\\' ? "\\" + ch : ch < 0x20 ? String.format("\\u%04x", (int) ch) : String.valueOf(ch));
        return b.append('"').toString();
    }

    static Server.Ans ok(Object o) { return new Server.Ans(200, "application/json; charset=utf-8", json(o)); }

    static Server.Ans error(int code, String why) { return new Server.Ans(code, "application/json; charset=utf-8", json(m("error", why))); }

    /** messages.csv rows shown now; with crs, those about one of these stations (and, unless onlyListed, those about all). */
    static List<String[]> messages(String kind, Set<String> crs, boolean onlyListed) {
        List<String[]> out = new ArrayList<>();
        LocalTime now = LocalTime.now(Net.UK);
        for (String[] r : messages) {
            List<String> at = Net.bars(r[6]);
            if (kind != null && !kind.equals(r[1]) || now.isBefore(LocalTime.parse(r[4])) || now.isAfter(LocalTime.parse(r[5]))) continue;
            if (crs == null || (at.isEmpty() ? !onlyListed : !Collections.disjoint(at, crs))) out.add(r);
        }
        return out;
    }

    static String today(String hhmm, DateTimeFormatter f) { return LocalDate.now(Net.UK).atTime(LocalTime.parse(hhmm)).format(f); }

    /** Top banners (MessageApi JSON): the banner rows shown now. */
    static Server.Ans banners() {
        List<Object> list = new ArrayList<>();
        for (String[] r : messages("banner", null, false))
            list.add(m("id", "m" + r[0], "title", r[7], "summary", r[8], "description", r[8], "link", r[9],
                    "lastupdated", today(r[4], SPACED), "type", r[2], "severity", Integer.parseInt(r[3]), "source", "Example Rail", "isDismissed", false));
        return ok(m("lastupdated", java.time.ZonedDateTime.now(Net.UK).format(SPACED), "messagecount", list.size(), "errors", "",
                "errorcount", 0, "messages", list));
    }

    /** Notifications for the CRS codes named anywhere in the path or query (comma-separated). */
    static Server.Ans notifications(String pathAndQuery) {
        Set<String> crs = new HashSet<>();
        Matcher x = Pattern.compile("\\b[A-Z]{3}\\b").matcher(pathAndQuery.replace("%2C", ",").replace("%2c", ","));
        while (x.find()) if (Net.STATIONS.containsKey(x.group())) crs.add(x.group());
        List<Object> list = new ArrayList<>();
        for (String[] r : messages("notification", crs, false)) {
            List<String> at = Net.bars(r[6]);
            list.add(m("id", Integer.parseInt(r[0]), "weight", Integer.parseInt(r[3]), "title", r[7], "body", r[8],
                    "start", today(r[4], DAY_MIN), "end", today(r[5], DAY_MIN),
                    "relevance", at.isEmpty() ? m("type", "ALL") : m("type", "STATIONS", "stations", at)));
        }
        return ok(m("messages", list));
    }

    static String sign(String cid, long exp) {
        try {
            byte[] h = MessageDigest.getInstance("SHA-256").digest(("example-rail:" + cid + ":" + exp).getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(h, 0, 8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static final java.util.concurrent.atomic.AtomicLong LAST_EXP = new java.util.concurrent.atomic.AtomicLong();

    /** Each token gets a later expiry than the last, so a refresh within the same second still gives a new token. */
    static String token(String cid) {
        // Nothing about an issued token is stored. It carries its own expiry in seconds and the
        // first eight digest bytes as hex, and customer() accepts any token whose digest matches
        // its id and expiry until that expiry passes.
        long exp = LAST_EXP.updateAndGet(last -> Math.max(last + 1, (System.currentTimeMillis() + TOKEN_TTL) / 1000));
        return "ct." + cid + "." + exp + "." + sign(cid, exp);
    }

    /** The customer row a valid, unexpired, not logged-out token belongs to, else null. */
    static String[] customer(String token) {
        String[] p = token == null ? new String[0] : token.trim().split("\\.");
        if (p.length != 4 || LOGGED_OUT.contains(token.trim())) return null;
        try {
            long exp = Long.parseLong(p[2]);
            if (exp * 1000 < System.currentTimeMillis() || !sign(p[1], exp).equals(p[3])) return null;
        } catch (NumberFormatException e) {
            return null;
        }
        return customers.stream().filter(c -> c[0].equals(p[1])).findFirst().orElse(null);
    }

    /** Operator API (api.trainoperator.example); paths are matched by their words, see README.md. */
    static Server.Ans operator(String method, String path, String token, String body) {
        String p = path.toLowerCase();
        if (p.contains("refresh")) {
            Matcher r = Pattern.compile("\"refreshToken\"\\s*:\\s*\"([^\"]*)\"").matcher(body);
            String rt = r.find() ? r.group(1) : "";
            for (String[] c : customers)
                if (c[4].equals(rt)) return ok(m("result", m("customerToken", token(c[0]), "refreshToken", c[4])));
            return error(400, "invalid_grant");
        }
        if (p.contains("station")) return stations();
        String[] c = customer(token);
        if (c == null) return error(401, "Invalid or expired customer token");
        if (p.contains("logout") || p.contains("log-out") || method.equals("DELETE")) {
            LOGGED_OUT.add(token.trim());
            return ok(m());
        }
        Matcher id = Pattern.compile("/customers?/(\\d+)").matcher(p);
        if (id.find() && !id.group(1).equals(c[0])) return error(403, "Not this customer's data");
        if (p.contains("smartcard")) return smartcard(c);
        if (p.contains("order")) return orders(c);
        if (p.contains("customer"))
            return ok(m("result", m("id", Integer.parseInt(c[0]), "firstName", c[1], "lastName", c[2], "email", c[3],
                    "hasSmartcard", c[5].equals("1"), "smartcardRegistered", c[6].equals("1"))));
        return error(404, "No such resource");
    }

    static boolean smartcardStation(String crs) {
        for (Net.Line l : Net.LINES)
            if (l.toc().equals("LM") && l.up().stream().anyMatch(s -> s.crs().equals(crs))) return true;
        return false;
    }

    static Map<String, Object> stationLink(Net.Station s) {
        return m("name", s.name(), "crs", s.crs(), "nlc", s.nlc(), "latitude", s.lat(), "longitude", s.lon(),
                "address", String.join(", ", s.address()), "categories", s.nr() ? List.of("NationalRail") : List.of(),
                "facilities", s.facilities());
    }

    static Server.Ans stations() {
        List<Object> result = new ArrayList<>();
        Map<String, Object> links = m();
        for (Net.Station s : Net.STATIONS.values()) {
            boolean sc = smartcardStation(s.crs());
            result.add(m("station", "st-" + s.crs(), "default", m("origin", true, "destination", true, "viaAvoid", !s.group()),
                    "season", m("origin", !s.group(), "destination", !s.group(), "viaAvoid", false),
                    "smartcard", m("origin", sc, "destination", sc, "viaAvoid", false)));
            links.put("st-" + s.crs(), stationLink(s));
        }
        return ok(m("result", result, "links", links));
    }

    static String iso(long t) { return Soap.uk(t).format(ISO); }

    static long dayStart(int days) { return LocalDate.now(Net.UK).plusDays(days).atStartOfDay(Net.UK).toInstant().toEpochMilli(); }

    /**
     * The signed-in customer's orders from orders.csv: the day is counted from today, the legs are
     * the first journey the timetable gives from the departure time, prices as in journey plans.
     */
    static Server.Ans orders(String[] c) {
        List<Object> result = new ArrayList<>();
        Map<String, Object> links = m();
        int n = 0;
        for (String[] o : orders) {
            if (!o[0].equals(c[0])) continue;
            n++;
            boolean season = o[4].equals("7DS"), off = o[4].equals("SVS");
            long start = dayStart(Integer.parseInt(o[5]));
            List<List<Net.Leg>> js = Net.departBy(Net.members(o[2]), Net.members(o[3]), null,
                    start + Net.minutes(o[6]) * Net.MIN, new Net.Query(false, null, true, Set.of()), 1);
            if (js.isEmpty()) continue;
            List<Net.Leg> j = js.get(0);
            List<Object> legs = new ArrayList<>();
            for (Net.Leg l : j) {
                links.put("st-" + l.from(), stationLink(Net.STATIONS.get(l.from())));
                links.put("st-" + l.to(), stationLink(Net.STATIONS.get(l.to())));
                if (l.s() != null) links.put(l.s().line().toc(), m("code", l.s().line().toc(), "name", l.s().line().tocName()));
                legs.add(m("id", legs.size() + 1, "origin", "st-" + l.from(), "destination", "st-" + l.to(), "departure", iso(l.dep()),
                        "arrival", iso(l.arr()), "transferTime", 0, "mode", l.s() == null ? "Walk" : "Train",
                        "toc", l.s() == null ? null : l.s().line().toc(), "rsid", l.s() == null ? null : l.s().id(),
                        "seats", List.of(), "isTemporaryTrain", false));
            }
            int adults = Integer.parseInt(o[7]), children = Integer.parseInt(o[8]);
            int adult = Net.price(j, off, false) * (season ? 5 : 1), price = adult * adults + adult / 2 * children;
            String type = season ? "7 Day Season" : off ? "Off-Peak Single" : "Anytime Day Single";
            links.put(o[4], m("name", type, "code", o[4], "validityCode", season ? 7 : 1, "isReturn", false, "isSeason", season,
                    "isAdvance", false, "isPackage", false, "isCarnet", false, "isFirstClass", false));
            links.put("00000", m("code", "00000", "name", "Any permitted", "description", "Travel by any permitted route"));
            if (!o[9].isEmpty()) links.put(o[9], m("code", o[9], "name", o[9].equals("YNG") ? "16-25 Railcard" : o[9]));
            Map<String, Object> fare = m("fareId", n, "tripId", n, "origin", "st-" + o[2], "destination", "st-" + o[3],
                    "routeCode", "00000", "ticketTypeCode", o[4], "restrictionCode", off ? "OP" : "",
                    "tickets", List.of(m("adults", adults, "children", children, "price", price, "railcard", o[9].isEmpty() ? null : o[9])),
                    "outwardJourney", m("validFrom", iso(start), "validTo", iso(start + (season ? 7 : 1) * 86_400_000L - 60_000), "legs", legs),
                    "crossLondon", false);
            links.putIfAbsent("st-" + o[2], stationLink(Net.STATIONS.get(o[2])));
            links.putIfAbsent("st-" + o[3], stationLink(Net.STATIONS.get(o[3])));
            links.put("trip-" + o[1], m("bookingStatus", "BOOKED", "itso", o[10].equals(SMARTCARD), "bookingReference", o[1],
                    "fares", m(season ? "season" : "outwardSingle", fare)));
            Map<String, Object> delivery = m("name", o[11], "fulfilmentMethod", o[10], "price", 0);
            if (!o[12].isEmpty()) {
                links.put("st-" + o[12], stationLink(Net.STATIONS.get(o[12])));
                delivery.putAll(m("collectionLocation", "st-" + o[12], "collectionStartDate", iso(start - 3 * 86_400_000L), "collectionWindowDays", 3));
            }
            if (o[10].equals(POST)) {
                List<String> a = Net.bars(c[9]);
                links.put("addr-" + c[0], m("name", c[1] + " " + c[2], "line1", a.get(0), "town", a.get(1), "postCode", a.get(2), "country", "United Kingdom"));
                delivery.put("address", "addr-" + c[0]);
            }
            result.add(m("collectionReference", o[12].isEmpty() ? null : "TOD" + o[1],
                    "trips", List.of("trip-" + o[1]), "delivery", delivery));
        }
        return ok(m("result", result, "links", links));
    }

    /** The customer's smartcard with the products of their smartcard orders; 404 without a card. */
    static Server.Ans smartcard(String[] c) {
        if (!c[5].equals("1")) return error(404, "No smartcard");
        List<Object> products = new ArrayList<>();
        for (String[] o : orders)
            if (o[0].equals(c[0]) && o[10].equals(SMARTCARD)) {
                long start = dayStart(Integer.parseInt(o[5])), end = start + 7 * 86_400_000L - 60_000;
                // Every smartcard product is listed as a seven-day season with fixed type codes,
                // whatever ticket code o[4] holds. Only its status is worked out, from the end
                // time compared with now.
                products.add(m("serviceName", "Season", "reference", o[1], "oid", products.size() + 1, "typ", 24, "ptyp", 2,
                        "status", end < System.currentTimeMillis() ? "EXPIRED" : "ACTIVE", "serviceBlocked", !c[8].equals("ACTIVE"),
                        "parameters", m("OriginName", Net.STATIONS.get(o[2]).name(), "DestinationName", Net.STATIONS.get(o[3]).name(),
                                "originNlc", Net.STATIONS.get(o[2]).nlc(), "destinationNlc", Net.STATIONS.get(o[3]).nlc(),
                                "StartDate", iso(start), "ExpiryDate", iso(end), "Description", o[4], "ProductType", "Season",
                                "OrderReference", o[1], "Class", "Standard", "routeCode", "00000")));
            }
        // The card's issue date is always 200 days before today and its expiry three years after
        // that. Both come from today's date, not from any stored value, so they move forward day
        // by day.
        long issued = dayStart(-200);
        return ok(m("result", m("reference", Integer.parseInt(c[0]) * 1000 + 1, "dateIssued", iso(issued), "cardType", "ITSO",
                "cardStatus", c[8],
                "expiryDate", iso(dayStart(3 * 365 - 200)), "isrn", c[7], "cardDescription", "Example Rail smartcard",
                "isCurrentCard", true, "availableForMoreProducts", products.size() < 4, "productAvailability", 4 - products.size(),
                "keyGoEnabled", false, "products", products)));
    }
}
