/*
 * Builds the XML replies with the writer X, whose stack of open tags lets c() close the innermost
 * element. answer parses the request namespace-aware and takes the first element inside Body. Its
 * local name chooses a journey plan, calling points, a departure or arrival board, or service
 * details; any other name gets a SOAP fault with status 500. Services, stop indexes and lateness
 * in minutes come from Net, bulletins come from Rest.messages, and times are formatted in the
 * Net.UK zone. station, tfl and rainbow return bare XML strings that Server wraps.
 */
import java.io.ByteArrayInputStream;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Server replacement: the XML answers (journey plans, calling points, live boards, service details,
 * station details, Underground line statuses, rainbow-board routes), compact and in the element
 * order the app's SAX handlers need.
 */
final class Soap {
    static final String OJP = "http://www.thalesgroup.com/ojp/jpdlr", LDB = "http://thalesgroup.com/RTTI/2012-01-13/ldb/";
    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSxx");
    static final DateTimeFormatter GEN = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSSSxxx");
    static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");

    /** Compact XML writer: o opens, c closes, t writes a leaf (skipped when null). */
    static final class X {
        final StringBuilder b = new StringBuilder();
        final Deque<String> open = new ArrayDeque<>();

        X o(String tag) { return o(tag, ""); }

        X o(String tag, String attrs) {
            b.append('<').append(tag).append(attrs).append('>');
            open.push(tag);
            return this;
        }

        X c() {
            b.append("</").append(open.pop()).append('>');
            return this;
        }

        X t(String tag, Object v) {
            if (v != null) b.append('<').append(tag).append('>').append(esc(v)).append("</").append(tag).append('>');
            return this;
        }

        public String toString() { return b.toString(); }
    }

    static String esc(Object v) {
        return v.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String soap(Object body) {
        return "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + body + "</soap:Body></soap:Envelope>";
    }

    static ZonedDateTime uk(long t) { return ZonedDateTime.ofInstant(Instant.ofEpochMilli(t), Net.UK); }

    static String ts(long t) { return TS.format(uk(t)); }

    static String hm(long t) { return HM.format(uk(t)); }

    static Element parse(byte[] body) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
    }

    static Element el(Element e, String local) {
        NodeList l = e == null ? null : e.getElementsByTagNameNS("*", local);
        return l == null || l.getLength() == 0 ? null : (Element) l.item(0);
    }

    static String text(Element e, String local) {
        Element x = el(e, local);
        return x == null ? null : x.getTextContent().trim();
    }

    /** The request body's element (first child of soap:Body), whose local name picks the answer. */
    static Server.Ans answer(byte[] body) throws Exception {
        Element rq = el(parse(body), "Body");
        for (org.w3c.dom.Node n = rq.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element) {
                rq = (Element) n;
                break;
            }
        switch (rq.getLocalName()) {
            case "RealtimeJourneyPlanRequest": return plan(rq);
            case "RealtimeCallingPointsRequest": return callingPoints(rq);
            case "GetDepartureBoardRequest": return board(rq, false);
            case "GetArrivalBoardRequest": return board(rq, true);
            case "GetServiceDetailsRequest": return details(rq);
            default: return soapFault("Unknown request " + rq.getLocalName());
        }
    }

    static Server.Ans xml(Object s) { return new Server.Ans(200, "text/xml; charset=utf-8", s.toString()); }

    static Server.Ans soapFault(String why) {
        return new Server.Ans(500, "text/xml; charset=utf-8",
                soap(new X().o("soap:Fault").t("faultcode", "soap:Client").t("faultstring", why).c()));
    }

    static Server.Ans fault(String root, String code, String details) {
        return xml(soap(new X().o(root, " xmlns=\"" + OJP + "\"").t("response", code).t("responseDetails", details).c()));
    }

    static boolean past(long t, Element rq) {
        return Net.day(t).isBefore(LocalDate.now(Net.UK)) && !"true".equals(text(rq, "planAnytimeToday"));
    }

    /** OJP journey plan: journeys worked out from the timetable for the asked time, with fares when asked. */
    static Server.Ans plan(Element rq) {
        String o = text(el(rq, "origin"), "*"), d = text(el(rq, "destination"), "*");
        String via = text(el(rq, "via"), "*"), avoid = text(el(rq, "avoid"), "*");
        Set<String> from = Net.members(o), to = Net.members(d);
        String F = "RealtimeJourneyPlanFault";
        if (from.isEmpty() || to.isEmpty()) return fault(F, "StationDoesNotExist", "Unknown station " + (from.isEmpty() ? o : d));
        if (!Collections.disjoint(from, to)) return fault(F, "JourneyPlanBadSearchStatus", "Origin and destination are the same");
        if (via != null && (Net.members(via).isEmpty() || from.contains(via) || to.contains(via)))
            return fault(F, "InvalidViaStation", "Invalid via station " + via);
        if (avoid != null && Net.members(avoid).isEmpty()) return fault(F, "InvalidAvoidStation", "Invalid avoid station " + avoid);
        Element op = el(rq, "operator");
        Net.Query q = new Net.Query("true".equals(text(rq, "directTrains")), op == null ? null : Net.squash(text(op, "code")),
                op == null || !"DO_NOT_SHOW".equals(text(op, "mode")), avoid == null ? Set.of() : Net.members(avoid));
        Element fares = el(rq, "fareRequestDetails");
        X x = new X().o("RealtimeJourneyPlanResponse", " xmlns=\"" + OJP + "\"").t("response", "Ok").t("generatedTime", ts(System.currentTimeMillis()));
        int id = 1;
        for (String dir : new String[]{"outwardTime", "inwardTime"}) {
            Element time = el(rq, dir);
            if (time == null) continue;
            boolean in = dir.startsWith("in");
            String by = text(time, "departBy"), arr = text(time, "arriveBy"), first = text(time, "firstTrainOfDay"), last = text(time, "lastTrainOfDay");
            long t = by != null ? local(by, Net.UK) : arr != null ? local(arr, Net.UK)
                    : first != null ? local(first + "T00:00:00", Net.UK) : local(last + "T23:59:00", Net.UK);
            if (past(t, rq)) return fault(F, "OutwardDateTimeInThePast", "The date asked for is in the past");
            Set<String> a = in ? to : from, b = in ? from : to;
            List<List<Net.Leg>> js = arr != null || last != null ? Net.arriveBy(a, b, via, t, q, last != null ? 1 : 5)
                    : Net.departBy(a, b, via, t, q, first != null ? 1 : 5);
            if (js.isEmpty()) return fault(F, "NoJourneysFound", "No journeys found");
            for (List<Net.Leg> j : js) journey(x, in ? "inwardJourney" : "outwardJourney", id++, j, fares, in);
        }
        return xml(soap(x.c()));
    }

    static long local(String s, ZoneId zone) { return LocalDateTime.parse(s).atZone(zone).toInstant().toEpochMilli(); }

    static void times(X x, String tag, long dep, long arr) {
        x.o(tag).t("departure", ts(dep)).t("arrival", ts(arr)).c();
    }

    static String classification(long late, boolean missed) {
        return missed ? "MISSED_CONNECTION" : late > 0 ? "DELAYED" : "NORMAL";
    }

    static void journey(X x, String tag, int id, List<Net.Leg> j, Element fares, boolean in) {
        Net.Leg first = j.get(0), last = j.get(j.size() - 1);
        long late = j.stream().mapToLong(Net.Leg::late).max().orElse(0);
        x.o(tag).t("id", id).t("origin", first.from()).t("destination", last.to())
                .t("realtimeClassification", classification(late, Net.missed(j)));
        x.o("timetable");
        times(x, "scheduled", first.dep(), last.arr());
        times(x, "realtime", first.dep() + first.late(), last.arr() + last.late());
        x.c();
        for (int i = 0; i < j.size(); i++) {
            Net.Leg l = j.get(i);
            x.o("leg").t("id", i + 1).t("mode", l.s() == null ? "WALK" : "TRAIN");
            x.o("board").t("crsCode", l.from()).t("stationType", i == 0 ? "ORIGIN" : "INTERCHANGE").c();
            x.o("alight").t("crsCode", l.to()).t("stationType", i == j.size() - 1 ? "DESTINATION" : "INTERCHANGE").c();
            x.o("timetable");
            times(x, "scheduled", l.dep(), l.arr());
            times(x, "realtime", l.dep() + l.late(), l.arr() + l.late());
            x.c().t("realtimeClassification", classification(l.late(), false));
            if (l.s() != null) {
                List<Net.Stop> st = l.s().stops();
                x.t("originPlatform", st.get(l.a()).platform()).t("destinationPlatform", st.get(l.b()).platform())
                        .t("origins", st.get(0).crs()).t("destinations", st.get(st.size() - 1).crs());
                if (l.late() > 0) x.t("message", "This train is running " + l.s().late() + " minutes late");
                x.o("operator").t("code", l.s().line().toc()).t("name", l.s().line().tocName()).c();
            } else x.t("message", "Walk to " + Net.STATIONS.get(l.to()).name() + " (" + (l.arr() - l.dep()) / Net.MIN + " minutes)");
            x.c();
        }
        if (fares != null) {
            int adults = Integer.parseInt(text(fares, "adult")), children = Integer.parseInt(text(fares, "child")), fid = 1;
            String cls = text(fares, "fareClass");
            for (boolean fc : new boolean[]{false, true}) {
                if (fc ? "STANDARD".equals(cls) : "FIRST".equals(cls)) continue;
                for (boolean off : new boolean[]{false, true}) {
                    if (off && Net.peak(first.dep())) continue;
                    int adult = Net.price(j, off, fc), child = adult / 2;
                    x.o("fare").t("id", fid++).t("description", (off ? "Off-Peak" : "Anytime") + " Single" + (fc ? " First" : ""))
                            .t("totalPrice", adult * adults + child * children).t("typeCode", fc ? "FDS" : off ? "SVS" : "SDS")
                            .t("fareClass", fc ? "FIRST" : "STANDARD").t("fareCategory", off ? "OFF_PEAK" : "ANYTIME")
                            .t("routeCode", "00000").t("startLegId", 1).t("endLegId", j.size()).t("direction", in ? "INWARD" : "OUTWARD");
                    x.o("undiscountedPrices").t("adult", adult).t("child", child).c();
                    x.o("individualFare").o("prices").t("adult", adult).t("child", child).c()
                            .o("passengers").t("adult", adults).t("child", children).c().c();
                    x.c();
                }
            }
        }
        Set<String> crs = new HashSet<>();
        for (Net.Leg l : j) crs.addAll(List.of(l.from(), l.to()));
        for (String[] m : Rest.messages(null, crs, true))
            x.o("serviceBulletins").t("title", m[7]).t("description", m[8]).t("url", m[9])
                    .t("disruption", m[2].equals("Disruption")).t("alert", m[3].equals("1")).t("cleared", false).c();
        x.c();
    }

    /** OJP calling points of the service leaving origin at (or arriving at destination at) the asked time. */
    static Server.Ans callingPoints(Element rq) {
        String o = text(rq, "origin"), d = text(rq, "destination"), dep = text(rq, "departure"), arr = text(rq, "arrival");
        String F = "RealtimeCallingPointsFault";
        if (!Net.STATIONS.containsKey(o) || !Net.STATIONS.containsKey(d)) return fault(F, "StationDoesNotExist", "Unknown station");
        // The app writes these times in the device's zone without an offset: this machine's zone,
        // or London. An exact match in either wins, else the next service in this machine's zone.
        long t = local(dep != null ? dep : arr, ZoneId.systemDefault());
        if (past(t, rq)) return fault(F, "OutwardDateTimeInThePast", "The date asked for is in the past");
        Net.Service best = find(o, d, dep != null, local(dep != null ? dep : arr, Net.UK), true);
        if (best == null) best = find(o, d, dep != null, t, false);
        if (best == null) return fault(F, "MatchingJourneyNotFound", "No service from " + o + " to " + d + " at that time");
        long now = System.currentTimeMillis(), late = best.late() * Net.MIN;
        X x = new X().o("RealtimeCallingPointsResponse", " xmlns=\"" + OJP + "\"").t("response", "Ok")
                .t("generatedTime", ts(now)).t("origin", o).t("destination", d).o("leg").t("origin", o).t("destination", d);
        for (int i = 0; i < best.stops().size(); i++) {
            Net.Stop st = best.stops().get(i);
            // The handler reads board, alight and cancelled as cancelled, suppressed and passing.
            x.o("realtimeCallingPoint").t("station", st.crs()).t("board", false).t("alight", false).t("platform", st.platform());
            x.o("scheduledTimes").t("arrival", ts(best.arr(i))).t("departure", ts(best.dep(i))).c().o("updatedTimes");
            for (long[] u : new long[][]{{0, best.arr(i) + late}, {1, best.dep(i) + late}})
                x.o(u[0] == 0 ? "arrival" : "departure").t("time", ts(u[1])).t("type", u[1] <= now ? "ACTUAL" : "ESTIMATE")
                        .t("overdue", false).t("delayed", late > 0).c();
            x.c().t("cancelled", false).c();
        }
        return xml(soap(x.c().c()));
    }

    /** The service from o to d leaving o (or reaching d) at t, or else the next one within two hours. */
    static Net.Service find(String o, String d, boolean leaving, long t, boolean exact) {
        Net.Service best = null;
        long gap = exact ? 1 : 120 * Net.MIN;
        for (int k = -1; k <= 1; k++)
            for (Net.Service s : Net.services(Net.day(t).plusDays(k))) {
                int a = s.index(o), b = s.index(d);
                long g = a < 0 || b <= a ? -1 : leaving ? s.dep(a) - t : t - s.arr(b);
                if (g >= 0 && g < gap) {
                    gap = g;
                    best = s;
                }
            }
        return best;
    }

    /** The expected or actual time as LDB writes it: "On time" or the late time. */
    static String expected(Net.Service s, long sched) { return s.late() == 0 ? "On time" : hm(sched + s.late() * Net.MIN); }

    static int num(Element rq, String local, int otherwise) { return text(rq, local) == null ? otherwise : Integer.parseInt(text(rq, local)); }

    /** LDB board: the services calling at crs from now (+timeOffset) for two hours (or timeWindow), optionally only those to/from filterCrs. */
    static Server.Ans board(Element rq, boolean arrivals) {
        String crs = text(rq, "crs"), filter = text(rq, "filterCrs");
        Net.Station here = Net.STATIONS.get(crs);
        if (here == null || here.group() || filter != null && !Net.STATIONS.containsKey(filter))
            return soapFault("Invalid crs code supplied");
        int rows = num(rq, "numRows", 10);
        long now = System.currentTimeMillis(), from = now + num(rq, "timeOffset", 0) * Net.MIN, window = num(rq, "timeWindow", 120) * Net.MIN;
        List<Object[]> found = new ArrayList<>();
        for (int k = -1; k <= 1; k++)
            for (Net.Service s : Net.services(LocalDate.now(Net.UK).plusDays(k))) {
                int i = s.index(crs), f = filter == null ? -1 : s.index(filter), n = s.stops().size();
                if (i < 0 || (arrivals ? i == 0 : i == n - 1) || filter != null && (f < 0 || (arrivals ? f > i : f < i))) continue;
                long at = arrivals ? s.arr(i) : s.dep(i), real = at + s.late() * Net.MIN;
                if (real >= from && at < from + window) found.add(new Object[]{at, s});
            }
        found.sort(Comparator.comparingLong(a -> (Long) a[0]));
        String root = arrivals ? "GetArrivalBoardResponse" : "GetDepartureBoardResponse";
        X x = new X().o(root, " xmlns=\"" + LDB + "\"").o("GetStationBoardResult").t("generatedAt", GEN.format(uk(now)))
                .t("locationName", here.name()).t("crs", crs);
        List<String[]> news = Rest.messages(null, Set.of(crs), true);
        if (!news.isEmpty()) {
            x.o("nrccMessages");
            for (String[] m : news) x.t("message", m[8]);
            x.c();
        }
        x.o("trainServices");
        for (Object[] a : found.subList(0, Math.min(rows, found.size()))) {
            Net.Service s = (Net.Service) a[1];
            List<Net.Stop> st = s.stops();
            x.o("service").t(arrivals ? "sta" : "std", hm((Long) a[0])).t(arrivals ? "eta" : "etd", expected(s, (Long) a[0]))
                    .t("platform", st.get(s.index(crs)).platform()).t("operator", s.line().tocName())
                    .t("operatorCode", s.line().toc()).t("serviceID", s.id() + crs);
            for (String end : new String[]{"origin", "destination"}) {
                Net.Station e = Net.STATIONS.get(st.get(end.equals("origin") ? 0 : st.size() - 1).crs());
                x.o(end).o("location").t("locationName", e.name()).t("crs", e.crs()).c().c();
            }
            x.c();
        }
        return xml(soap(x.c().c().c()));
    }

    /** LDB service details: the service's calling points before and after the board station its id names. */
    static Server.Ans details(Element rq) {
        String id = text(rq, "serviceID");
        Net.Service s = id == null ? null : Net.service(id);
        int i = s == null || id.length() < 3 ? -1 : s.index(id.substring(id.length() - 3));
        if (i < 0) return soapFault("Invalid serviceID supplied");
        long now = System.currentTimeMillis(), late = s.late() * Net.MIN;
        List<Net.Stop> st = s.stops();
        Net.Station here = Net.STATIONS.get(st.get(i).crs());
        X x = new X().o("GetServiceDetailsResponse", " xmlns=\"" + LDB + "\"").o("GetServiceDetailsResult")
                .t("generatedAt", GEN.format(uk(now))).t("locationName", here.name()).t("crs", here.crs())
                .t("operator", s.line().tocName()).t("operatorCode", s.line().toc()).t("isCancelled", false);
        if (late > 0) x.t("disruptionReason", "This train is running " + s.late() + " minutes late");
        x.t("platform", st.get(i).platform());
        if (i > 0) x.t("sta", hm(s.arr(i))).t(s.arr(i) + late <= now ? "ata" : "eta", expected(s, s.arr(i)));
        if (i < st.size() - 1) x.t("std", hm(s.dep(i))).t(s.dep(i) + late <= now ? "atd" : "etd", expected(s, s.dep(i)));
        for (boolean before : new boolean[]{true, false}) {
            if (before ? i == 0 : i == st.size() - 1) continue;
            x.o(before ? "previousCallingPoints" : "subsequentCallingPoints").o("callingPointList");
            for (int k = before ? 0 : i + 1; k < (before ? i : st.size()); k++) {
                long t = k == 0 ? s.dep(k) : s.arr(k);
                x.o("callingPoint").t("locationName", Net.STATIONS.get(st.get(k).crs()).name()).t("crs", st.get(k).crs())
                        .t("st", hm(t)).t(t + late <= now ? "at" : "et", expected(s, t)).c();
            }
            x.c().c();
        }
        return xml(soap(x.c().c()));
    }

    /** Station detail XML for one CRS from stations.csv (null when unknown). */
    static String station(String crs) {
        Net.Station s = Net.STATIONS.get(crs);
        if (s == null || s.group()) return null;
        X x = new X().o("StationList", " xmlns:com=\"http://nationalrail.co.uk/xml/common\" xmlns:add=\"http://www.govtalk.gov.uk/people/AddressAndPersonalDetails\"")
                .o("Station").t("CrsCode", s.crs()).t("Name", s.name()).o("Address").o("com:PostalAddress").o("add:A_5LineAddress");
        List<String> a = s.address();
        for (int i = 0; i < a.size() - 1; i++) x.t("add:Line", a.get(i));
        if (!a.isEmpty()) x.t("add:PostCode", a.get(a.size() - 1));
        x.c().c().c().t("Longitude", s.lon()).t("Latitude", s.lat()).o("StationFacilities");
        for (String f : List.of("FirstClassLounge", "SeatedArea", "WaitingRoom", "Trolleys", "StationBuffet", "Toilets", "BabyChange",
                "Showers", "Telephones", "WiFi", "WebKiosk", "PostBox", "TouristInformationOffice", "AtmMachine", "BureauDeChange", "Shops"))
            x.o(f).t("com:Available", s.facilities().contains(f)).c();
        x.c().o("ImpairedAccess").t("InductionLoop", s.access().contains("InductionLoop"));
        for (String f : List.of("CustomerHelpPoints", "StaffHelpAvailable", "AccessibleTicketMachines", "AccessibleBookingOfficeCounter",
                "RampForTrainAccess", "NationalKeyToilets", "ImpairedMobilitySetDown", "WheelchairsAvailable", "AccessibleTaxis",
                "AccessiblePublicTelephones"))
            x.o(f).t("com:Available", s.access().contains(f)).c();
        x.o("StepFreeAccess").t("com:Note", s.access().contains("StepFreeAccess") ? "Step-free access to all platforms" : "No step-free access").c();
        return x.c().c().c().toString();
    }

    /** Underground line statuses of tfl.csv for today (weekday or weekend column). */
    static String tfl(List<String[]> lines) {
        DayOfWeek d = LocalDate.now(Net.UK).getDayOfWeek();
        int col = d.getValue() >= 6 ? 3 : 2;
        X x = new X().o("ArrayOfLineStatus");
        for (String[] l : lines) {
            String details = l[col].equals("GS") ? "" : l[4];
            x.o("LineStatus", " ID=\"" + l[0] + "\" StatusDetails=\"" + esc(details) + "\"").o("BranchDisruptions").c()
                    .b.append("<Line ID=\"").append(l[0]).append("\" Name=\"").append(esc(l[1])).append("\"/><Status ID=\"")
                    .append(l[col]).append("\" IsActive=\"true\"/>");
            x.c();
        }
        return x.c().toString();
    }

    /** Rainbow board: one route per line (of the operator named in the request, if any), with its delays now. */
    static String rainbow(String ask) {
        long now = System.currentTimeMillis();
        List<Net.Line> lines = new ArrayList<>();
        for (Net.Line l : Net.LINES) if (Net.squash(ask).contains(Net.squash(l.toc()))) lines.add(l);
        if (lines.isEmpty()) lines = Net.LINES;
        X x = new X().o("rainbowboard");
        int seq = 1;
        for (Net.Line l : lines) {
            int running = 0, late = 0;
            for (int k = -1; k <= 0; k++)
                for (Net.Service s : Net.services(LocalDate.now(Net.UK).plusDays(k)))
                    if (s.line() == l && s.dep(0) <= now && s.arr(s.stops().size() - 1) + s.late() * Net.MIN > now) {
                        running++;
                        if (s.late() > 0) late++;
                    }
            String name = Net.STATIONS.get(l.up().get(0).crs()).name() + " - " + Net.STATIONS.get(l.up().get(l.up().size() - 1).crs()).name();
            x.o("route", " routeID=\"" + l.id() + "\" sequence=\"" + seq++ + "\" displayName=\"" + esc(name) + "\" routeGroup=\""
                    + esc(l.tocName()) + "\" colourBG=\"" + l.colour() + "\" colourFG=\"#FFFFFF\"")
                    .t("statusName", running == 0 ? "No trains running" : late > 0 ? "Minor delays" : "Good service")
                    .t("statusId", running == 0 ? 2 : late > 0 ? 1 : 0).t("trafficLight", running == 0 ? 0 : late > 0 ? 2 : 1).c();
        }
        return x.c().toString();
    }
}
