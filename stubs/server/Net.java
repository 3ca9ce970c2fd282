/*
 * Loads stations and lines from CSV files and builds a timetable that repeats the same runs every
 * day. It answers journey questions with a connection scan over the runs of the day before, the
 * day itself and the day after. Walks between nearby stations, train delays and fares are all
 * worked out here from that data, not taken from any live feed, so the same files and clock always
 * give the same answers.
 */
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.*;

/**
 * Server replacement: the stations and lines of data/, the repeating timetable they give, and the
 * journeys, services and fares worked out from it (see README.md).
 */
final class Net {
    static final ZoneId UK = ZoneId.of("Europe/London");
    static final long MIN = 60_000;
    static final int CHANGE = 5;

    record Station(String crs, String nlc, String name, double lat, double lon, boolean group, boolean nr,
                   List<String> facilities, List<String> address, List<String> access) {}

    record Stop(String crs, int arr, int dep, String platform) {}

    record Line(int id, String toc, String tocName, String name, String colour, int first, int last, int every,
                int lateEvery, int lateBy, List<Stop> up, List<Stop> down) {
        List<Stop> stops(boolean d) { return d ? down : up; }
    }

    /** One run of a line in one direction on one day; k counts the day's runs from 0. Its id may carry a CRS after it. */
    record Service(Line line, boolean down, LocalDate date, int start, int k) {
        List<Stop> stops() { return line.stops(down); }
        String id() { return line.id + (down ? "D" : "U") + date.toString().replace("-", "") + String.format("%04d", start); }
        /** Every lateEvery-th run is lateBy minutes late, as far as is known: from 3 hours before it starts. */
        int late() {
            // The delay depends on the clock when asked, so the same run reports no delay when it
            // is far off and its fixed lateBy once it is within three hours of now.
            long now = System.currentTimeMillis();
            boolean known = at(0) < now + 180 * MIN && at(stops().get(stops().size() - 1).arr) > now - 180 * MIN;
            return known && line.lateEvery > 0 && k % line.lateEvery == line.lateEvery - 1 ? line.lateBy : 0;
        }
        long at(int min) { return date.atStartOfDay().plusMinutes(start + min).atZone(UK).toInstant().toEpochMilli(); }
        long arr(int i) { return at(stops().get(i).arr); }
        long dep(int i) { return at(stops().get(i).dep); }
        int index(String crs) {
            for (int i = 0; i < stops().size(); i++) if (stops().get(i).crs.equals(crs)) return i;
            return -1;
        }
    }

    /** A train leg from stop a to stop b of a service, or a walk (s == null) between two stations. */
    record Leg(Service s, int a, int b, String from, String to, long dep, long arr) {
        long late() { return s == null ? 0 : s.late() * MIN; }
    }

    record Conn(Service s, int i, long dep, long arr) {
        String from() { return s.stops().get(i).crs; }
        String to() { return s.stops().get(i + 1).crs; }
    }

    /** Plan options: direct trains only, one operator shown (or hidden), stations no train used may call at. */
    record Query(boolean direct, String operator, boolean show, Set<String> avoid) {
        boolean allows(Service v) {
            for (Stop s : v.stops()) if (avoid.contains(s.crs)) return false;
            if (operator == null) return true;
            Line l = v.line;
            boolean match = squash(l.toc).equals(operator) || squash(l.tocName).equals(operator);
            return match == show;
        }
    }

    static final Map<String, Station> STATIONS = new LinkedHashMap<>();
    static final List<Line> LINES = new ArrayList<>();

    static List<String[]> csv(Path file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String l : Files.readAllLines(file)) if (!l.isBlank()) rows.add(l.split(",", -1));
        return rows.subList(1, rows.size());
    }

    static List<String> bars(String s) { return s.isEmpty() ? List.of() : List.of(s.split("\\|")); }

    static int minutes(String hhmm) { return LocalTime.parse(hhmm).toSecondOfDay() / 60; }

    static String squash(String s) { return s == null ? "" : s.toUpperCase().replaceAll("[^A-Z0-9]", ""); }

    static void load(Path dir) throws IOException {
        for (String[] r : csv(dir.resolve("stations.csv")))
            STATIONS.put(r[0], new Station(r[0], r[1], r[2], Double.parseDouble(r[3]), Double.parseDouble(r[4]),
                    r[5].equals("1"), r[6].equals("1"), bars(r[7]), bars(r[8]), bars(r[9])));
        for (String[] r : csv(dir.resolve("lines.csv"))) {
            List<Stop> up = new ArrayList<>(), down = new ArrayList<>();
            String[] st = r[10].split(" ");
            for (int i = 0; i < st.length; i++) {
                String[] p = st[i].split("[+/]");
                int m = p.length > 2 ? Integer.parseInt(p[1]) : 0;
                up.add(new Stop(p[0], m, i == 0 || i == st.length - 1 ? m : m + 1, p[p.length - 1]));
            }
            int end = up.get(up.size() - 1).arr;
            for (int i = up.size() - 1; i >= 0; i--) {
                Stop s = up.get(i);
                int a = end - s.dep;
                down.add(new Stop(s.crs, a, i == 0 || i == up.size() - 1 ? a : end - s.arr, s.platform));
            }
            LINES.add(new Line(Integer.parseInt(r[0]), r[1], r[2], r[3], r[4], minutes(r[5]), minutes(r[6]),
                    Integer.parseInt(r[7]), Integer.parseInt(r[8]), Integer.parseInt(r[9]), up, down));
        }
    }

    /** The stations a code stands for: itself, or for a group every station within 1.5 km of it. */
    static Set<String> members(String crs) {
        Station g = STATIONS.get(crs);
        if (g == null) return Set.of();
        if (!g.group) return Set.of(crs);
        Set<String> m = new TreeSet<>();
        for (Station s : STATIONS.values()) if (!s.group && metres(g, s) < 1500) m.add(s.crs);
        return m;
    }

    static double metres(Station a, Station b) {
        double dLat = Math.toRadians(b.lat - a.lat), dLon = Math.toRadians(b.lon - a.lon);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6_371_000 * Math.asin(Math.sqrt(h));
    }

    /** Walking minutes between two nearby stations (80 m a minute plus 2), or -1 when too far. */
    static int walk(String a, String b) {
        double m = metres(STATIONS.get(a), STATIONS.get(b));
        return a.equals(b) || m > 1500 ? -1 : (int) Math.ceil(m / 80) + 2;
    }

    static List<Service> services(LocalDate date) {
        List<Service> out = new ArrayList<>();
        for (Line l : LINES)
            for (boolean d : new boolean[]{false, true})
                for (int k = 0, t = l.first; t <= l.last; k++, t += l.every) out.add(new Service(l, d, date, t, k));
        return out;
    }

    static Service service(String id) {
        try {
            Line l = LINES.stream().filter(x -> id.startsWith(x.id + "U") || id.startsWith(x.id + "D")).findFirst().orElseThrow();
            int p = String.valueOf(l.id).length();
            LocalDate date = LocalDate.parse(id.substring(p + 1, p + 9), java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
            int start = Integer.parseInt(id.substring(p + 9, p + 13));
            boolean down = id.charAt(p) == 'D';
            return services(date).stream().filter(s -> s.line == l && s.down == down && s.start == start)
                    .findFirst().orElse(null);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static LocalDate day(long t) { return ZonedDateTime.ofInstant(java.time.Instant.ofEpochMilli(t), UK).toLocalDate(); }

    static List<Conn> conns(long t) {
        List<Conn> c = new ArrayList<>();
        for (int d = -1; d <= 1; d++)
            for (Service s : services(day(t).plusDays(d)))
                for (int i = 0; i + 1 < s.stops().size(); i++) c.add(new Conn(s, i, s.dep(i), s.arr(i + 1)));
        c.sort(Comparator.comparingLong(Conn::dep));
        return c;
    }

    /** Connection scan: the earliest arrival at one of `to` leaving one of `from` at t or later. */
    static List<Leg> scan(List<Conn> conns, Set<String> from, Set<String> to, long t, Query q) {
        Map<String, Long> arr = new HashMap<>(), ready = new HashMap<>();
        Map<String, Leg> how = new HashMap<>();
        Map<Service, Integer> board = new HashMap<>();
        long[] best = {Long.MAX_VALUE};
        String[] at = {null};
        for (String o : from) {
            arr.put(o, t);
            ready.put(o, t);
        }
        if (!q.direct) for (String o : from) walks(o, t, from, to, arr, ready, how, best, at);
        for (Conn c : conns) {
            if (c.dep < t || !q.allows(c.s)) continue;
            if (c.dep >= best[0]) break;
            Integer b = board.get(c.s);
            if (b == null) {
                Long r = ready.get(c.from());
                if (r == null || r > c.dep || q.direct && !from.contains(c.from())) continue;
                board.put(c.s, b = c.i);
            }
            String x = c.to();
            if (c.arr < arr.getOrDefault(x, Long.MAX_VALUE)) {
                arr.put(x, c.arr);
                ready.put(x, c.arr + CHANGE * MIN);
                how.put(x, new Leg(c.s, b, c.i + 1, c.s.stops().get(b).crs, x, c.s.dep(b), c.arr));
                if (to.contains(x) && c.arr < best[0]) {
                    best[0] = c.arr;
                    at[0] = x;
                }
                if (!q.direct) walks(x, c.arr, from, to, arr, ready, how, best, at);
            }
        }
        if (at[0] == null) return null;
        LinkedList<Leg> legs = new LinkedList<>();
        for (String s = at[0]; !from.contains(s) && legs.size() < 20; s = legs.getFirst().from) legs.addFirst(how.get(s));
        if (legs.isEmpty()) return null;
        Leg w = legs.getFirst();
        if (w.s == null && legs.size() > 1) {
            long d = legs.get(1).dep - (w.arr - w.dep);
            legs.set(0, new Leg(null, 0, 0, w.from, w.to, d, legs.get(1).dep));
        }
        return legs;
    }

    private static void walks(String x, long t, Set<String> from, Set<String> to, Map<String, Long> arr,
                              Map<String, Long> ready, Map<String, Leg> how, long[] best, String[] at) {
        for (String y : STATIONS.keySet()) {
            int w = STATIONS.get(y).group || from.contains(y) ? -1 : walk(x, y);
            if (w < 0 || t + w * MIN >= arr.getOrDefault(y, Long.MAX_VALUE)) continue;
            arr.put(y, t + w * MIN);
            ready.put(y, t + w * MIN);
            how.put(y, new Leg(null, 0, 0, x, y, t, t + w * MIN));
            if (to.contains(y) && t + w * MIN < best[0]) {
                best[0] = t + w * MIN;
                at[0] = y;
            }
        }
    }

    static long dep(List<Leg> j) { return j.get(0).dep; }

    static long arr(List<Leg> j) { return j.get(j.size() - 1).arr; }

    /** Up to n journeys leaving at t or later: each the earliest arrival for its departure, and direct trains. */
    static List<List<Leg>> departBy(Set<String> from, Set<String> to, String via, long t, Query q, int n) {
        List<Conn> conns = conns(t);
        List<List<Leg>> out = new ArrayList<>();
        long start = t;
        for (int g = 0; g < 60 && out.size() < n; g++) {
            List<Leg> j = scan(conns, from, via == null ? to : members(via), t, q);
            if (j != null && via != null) {
                Leg in = j.get(j.size() - 1);
                List<Leg> rest = scan(conns, Set.of(in.to), to, in.arr, q);
                if (rest != null && rest.get(0).s != null && rest.get(0).s.equals(in.s)) {
                    j.set(j.size() - 1, new Leg(in.s, in.a, rest.get(0).b, in.from, rest.get(0).to, in.dep, rest.get(0).arr));
                    rest.remove(0);
                } else rest = q.direct ? null : scan(conns, Set.of(in.to), to, in.arr + CHANGE * MIN, q);
                if (rest == null) j = null;
                else j.addAll(rest);
            }
            if (j == null) break;
            if (!out.isEmpty() && arr(j) <= arr(out.get(out.size() - 1))) out.set(out.size() - 1, j);
            else out.add(j);
            if (j.stream().allMatch(l -> l.s == null)) break;
            t = dep(j) + MIN;
        }
        // Slower direct trains leaving in the same span are listed too, in order of departure.
        long until = out.size() < n ? Long.MAX_VALUE : dep(out.get(out.size() - 1));
        if (via == null)
            for (int d = -1; d <= 1; d++)
                for (Service s : services(day(start).plusDays(d))) {
                    List<Stop> st = s.stops();
                    for (int a = 0; a < st.size(); a++)
                        for (int b = a + 1; b < st.size() && from.contains(st.get(a).crs) && q.allows(s); b++)
                            if (to.contains(st.get(b).crs) && s.dep(a) >= start && s.dep(a) <= until
                                    && out.stream().noneMatch(j -> j.size() == 1 && s.equals(j.get(0).s)))
                                out.add(new ArrayList<>(List.of(new Leg(s, a, b, st.get(a).crs, st.get(b).crs, s.dep(a), s.arr(b)))));
                }
        out.sort(Comparator.comparingLong(Net::dep).thenComparingLong(Net::arr));
        return out.subList(0, Math.min(n, out.size()));
    }

    /** Up to n journeys arriving by t, latest first found from five hours before. */
    static List<List<Leg>> arriveBy(Set<String> from, Set<String> to, String via, long t, Query q, int n) {
        List<List<Leg>> all = departBy(from, to, via, t - 300 * MIN, q, 60);
        all.removeIf(j -> arr(j) > t);
        return all.subList(Math.max(0, all.size() - n), all.size());
    }

    /** True when a change is missed once the trains' delays (carried through walks) are counted. */
    static boolean missed(List<Leg> j) {
        long ready = Long.MIN_VALUE;
        for (Leg l : j) {
            if (l.s == null) ready = Math.max(ready, l.dep) + l.arr - l.dep;
            else if (ready > l.dep + l.late()) return true;
            else ready = l.arr + l.late();
        }
        return false;
    }

    static boolean peak(long t) {
        ZonedDateTime z = ZonedDateTime.ofInstant(java.time.Instant.ofEpochMilli(t), UK);
        int m = z.getHour() * 60 + z.getMinute();
        return z.getDayOfWeek().getValue() <= 5 && m >= 390 && m < 570;
    }

    /** Adult fare in pence: 3.00 plus 0.18 a km along the journey, rounded to 10p; off-peak 70 %, first class 150 %. */
    static int price(List<Leg> j, boolean offPeak, boolean first) {
        double km = 0;
        // Fares are built from the straight-line distance between each leg's two ends, not from
        // any fares table, so any pair of stations gets a price and a walk leg adds to it like a
        // train leg.
        for (Leg l : j) km += metres(STATIONS.get(l.from), STATIONS.get(l.to)) / 1000;
        double p = (300 + km * 18) * (offPeak ? 0.7 : 1) * (first ? 1.5 : 1);
        return (int) Math.round(p / 10) * 10;
    }
}
