/*
 * Feeds hand-written XML through the app's SAX handlers and checks the model objects they build.
 * Each test assembles its XML from small string helpers and runs it through parse, which returns
 * the handler's result as whatever type the caller assigns. Instants are checked as DEPART plus or
 * minus whole MINUTE steps, and the generated times as one second before DEPART, so the timestamps
 * in the XML are picked to land on those values.
 */
package com.fentarix.rail.android.io.deserializer.nre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fentarix.rail.android.io.deserializer.DeserializerFactory;
import com.fentarix.rail.android.io.deserializer.XmlDeserializer;
import com.fentarix.rail.android.io.model.nre.DepartureBoardResponse;
import com.fentarix.rail.android.io.model.nre.DepartureCallingPointStatus;
import com.fentarix.rail.android.io.model.nre.Facility;
import com.fentarix.rail.android.io.model.nre.FareClass;
import com.fentarix.rail.android.io.model.nre.ImpairedAccess;
import com.fentarix.rail.android.io.model.nre.Journey;
import com.fentarix.rail.android.io.model.nre.Leg;
import com.fentarix.rail.android.io.model.nre.LegCallingPoint;
import com.fentarix.rail.android.io.model.nre.RealTimeCallingPoint;
import com.fentarix.rail.android.io.model.nre.RealTimeCallingPointsResponse;
import com.fentarix.rail.android.io.model.nre.RealTimeClassification;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanResponse;
import com.fentarix.rail.android.io.model.nre.ServiceCallingPoints;
import com.fentarix.rail.android.io.model.nre.Station;
import com.fentarix.rail.android.io.model.nre.StationJourneyDetail;
import com.fentarix.rail.android.io.model.nre.StationJourneyDetailSplitInfo;
import com.fentarix.rail.android.io.model.nre.StationList;
import com.fentarix.rail.android.io.model.nre.TrainLocation;
import com.fentarix.rail.android.util.TimeOffset;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.helpers.DefaultHandler;

/** The SAX handlers behind the journey planner, live boards, calling points and station pages. */
@RunWith(RobolectricTestRunner.class)
public class NreResponseHandlersTest {

    /**
     * Milliseconds in a minute; expected times below are DEPART plus or minus a count of these.
     */
    private static final long MINUTE = 60000L;
    /** 2024-05-01T07:30:00Z, 08:30 in London. */
    private static final long DEPART = 1714548600000L;

    /**
     * Takes a new deserializer from the factory for each call and runs the handler over the XML's
     * UTF-8 bytes. The cast is unchecked, so a handler yielding another type fails with
     * ClassCastException where the caller assigns the result, not inside this method.
     */
    @SuppressWarnings("unchecked")
    private static <T> T parse(DefaultHandler handler, String xml) throws Exception {
        XmlDeserializer deserializer = DeserializerFactory.INSTANCE.createDeserializer();
        deserializer.parse(handler, new ByteArrayInputStream(xml.getBytes("UTF-8")));
        return (T) deserializer.getResult();
    }

    /**
     * Wraps a departure and then an arrival in the named element; the journey plan test passes
     * scheduled or realtime to fill a timetable.
     */
    private static String times(String element, String departure, String arrival) {
        return "<" + element + "><departure>" + departure + "</departure><arrival>" + arrival + "</arrival></" + element + ">";
    }

    /**
     * The same instants are written with different offsets: 08:30+0100 and 07:30+0000 are both
     * DEPART, so the asserts only hold if the offset is applied.
     */
    @Test
    public void journeyPlanWithOffsetTimesAndALateAndACancelledJourney() throws Exception {
        // Scheduled 08:30 to 10:00 London time, that is DEPART to DEPART + 90 minutes.
        String scheduled = times("scheduled", "2024-05-01T08:30:00.000+0100", "2024-05-01T10:00:00.000+0100");
        // Realtime 07:42 to 09:12 UTC, each 12 minutes after its scheduled time.
        String late = times("realtime", "2024-05-01T07:42:00.000+0000", "2024-05-01T09:12:00.000+0000");
        // One train leg reused by both journeys; its message has spaces around the text.
        String leg = "<leg><id>1</id><mode>TRAIN</mode><board><crsCode>EUS</crsCode><stationType>ORIGIN</stationType></board>"
                + "<alight><crsCode>BHM</crsCode><stationType>DESTINATION</stationType></alight>"
                + "<timetable>" + scheduled + late + "</timetable><realtimeClassification>DELAYED</realtimeClassification>"
                + "<originPlatform>9</originPlatform><destinationPlatform>4</destinationPlatform><origins>EUS</origins>"
                + "<destinations>BHM</destinations><message> Trolley service </message>"
                + "<operator><code>LM</code><name>London Northwestern</name></operator></leg>";
        // Journey 2 has only a scheduled timetable and is CANCELLED; the fare and the bulletin
        // belong to journey 1 only.
        String xml = "<RealtimeJourneyPlanResponse><response>Ok</response>"
                + "<generatedTime>2024-05-01T08:29:59.000+0100</generatedTime>"
                + "<outwardJourney><id>1</id><origin>EUS</origin><destination>BHM</destination>"
                + "<realtimeClassification>DELAYED</realtimeClassification><timetable>" + scheduled + late + "</timetable>" + leg
                + "<fare><id>1</id><description>Anytime Day Single</description><totalPrice>1250</totalPrice><typeCode>SDS</typeCode>"
                + "<fareClass>STANDARD</fareClass><fareCategory>ANYTIME</fareCategory><routeCode>00000</routeCode>"
                + "<startLegId>1</startLegId><endLegId>1</endLegId><direction>OUTWARD</direction>"
                + "<undiscountedPrices><adult>1250</adult><child>625</child></undiscountedPrices>"
                + "<individualFare><prices><adult>1250</adult><child>625</child></prices>"
                + "<passengers><adult>1</adult><child>0</child></passengers></individualFare></fare>"
                + "<serviceBulletins><title>Engineering works</title><description>Buses replace trains</description>"
                + "<url>http://example.org</url><disruption>true</disruption><alert>false</alert><cleared>false</cleared>"
                + "</serviceBulletins></outwardJourney>"
                + "<outwardJourney><id>2</id><origin>EUS</origin><destination>BHM</destination>"
                + "<realtimeClassification>CANCELLED</realtimeClassification><timetable>"
                + times("scheduled", "2024-05-01T09:00:00.000+0100", "2024-05-01T10:30:00.000+0100") + "</timetable>" + leg
                + "</outwardJourney><nrsStatus><code>0</code><description>OK</description></nrsStatus></RealtimeJourneyPlanResponse>";
        RealTimeJourneyPlanResponse response = parse(new RealTimeJourneyPlanResponseHandler(), xml);

        assertEquals("Ok", response.getMessage());
        // generatedTime 08:29:59+0100 is one second before DEPART.
        assertEquals(DEPART - 1000, response.getServerTime());
        assertEquals(2, response.getJourneys().size());

        // Journeys keep document order, so index 0 is the delayed one.
        Journey lateJourney = response.getJourneys().get(0);
        assertEquals(RealTimeClassification.DELAYED, lateJourney.getRealTimeClassification());
        assertEquals(DEPART, lateJourney.getDeparture().getScheduledTime());
        // The estimate comes from the realtime timetable: 07:42Z is DEPART + 12 minutes.
        assertEquals(DEPART + 12 * MINUTE, lateJourney.getDeparture().getEstimatedTime());
        Leg first = lateJourney.getLegs().get(0);
        assertEquals("EUS", first.getBoardingStationCrs());
        assertEquals("BHM", first.getAlightingStationCrs());
        // Boarding and alighting use the scheduled pair: DEPART, and 10:00+0100, which is DEPART +
        // 90 minutes.
        assertEquals(DEPART, first.getBoardingStationDeparture());
        assertEquals(DEPART + 90 * MINUTE, first.getAlightingStationArrival());
        // getArrivalTimetable holds the realtime pair, so its departure is the 07:42Z figure.
        assertEquals(DEPART + 12 * MINUTE, first.getArrivalTimetable().getDeparture());
        assertEquals("9", first.getOriginPlatform());
        assertEquals("4", first.getDestinationPlatform());
        assertEquals("EUS", first.getJourneyOriginStationCrs());
        assertEquals("BHM", first.getJourneyDestinationStationCrs());
        assertEquals("LM", first.getOperator());
        // The padded message is expected trimmed, as the only remark.
        assertEquals(Arrays.asList("Trolley service"), first.getRemarks());
        assertEquals(1250, lateJourney.getFares().get(0).getPrice());
        assertEquals(FareClass.STANDARD, lateJourney.getFares().get(0).getFareClass());
        assertEquals("Engineering works", lateJourney.getServiceBulletins().get(0).getTitle());

        Journey cancelled = response.getJourneys().get(1);
        assertEquals(RealTimeClassification.CANCELLED, cancelled.getRealTimeClassification());
        // With no realtime element the arrival timetable stays null, and the estimated departure
        // falls back to the scheduled 09:00+0100, DEPART + 30 minutes.
        assertNull(cancelled.getArrivalTimetable());
        assertEquals(DEPART + 30 * MINUTE, cancelled.getDeparture().getEstimatedTime());
        assertEquals(1, cancelled.getLegs().size());
    }

    /**
     * Builds one board service from a times fragment and its destination locations. The service ID
     * is S plus the fragment's hash, so it changes with the times; platform, operator and an
     * origin with via Coventry are the same for every service.
     */
    private static String service(String times, String destinations) {
        return "<service>" + times + "<platform>4</platform><operator>London Northwestern</operator><operatorCode>LM</operatorCode>"
                + "<serviceID>S" + times.hashCode() + "</serviceID><origin><location><locationName>London Euston</locationName>"
                + "<crs>EUS</crs><via>via Coventry</via></location></origin><destination>" + destinations + "</destination></service>";
    }

    /**
     * The services arrive out of time order, one has two destinations, one has only arrival times,
     * and the NRCC message appears twice.
     */
    @Test
    public void departureBoardKeepsEachEstimatedTimeFormAndSplitsByDestination() throws Exception {
        String liv = "<location><locationName>Liverpool Lime Street</locationName><crs>LIV</crs></location>";
        // generatedAt has seven fractional digits and a +01:00 offset; the timestamp is still
        // expected at exactly DEPART - 1000, with no fraction added.
        String xml = "<GetDepartureBoardResponse><GetStationBoardResult>"
                + "<generatedAt>2024-05-01T08:29:59.1234567+01:00</generatedAt><locationName>Birmingham New Street</locationName>"
                + "<crs>BHM</crs><nrccMessages><message>Delays at Crewe</message><message>Delays at Crewe</message></nrccMessages>"
                + "<trainServices>"
                + service("<std>10:20</std><etd>Delayed</etd>", liv)
                + service("<std>10:05</std><etd>10:12</etd>", liv + "<location><locationName>Crewe</locationName><crs>CRE</crs></location>")
                + service("<std>09:50</std><etd>On time</etd>", liv)
                + service("<std>10:10</std><etd>Cancelled</etd>", liv)
                + service("<sta>09:58</sta><eta>On time</eta>", liv)
                + "</trainServices></GetStationBoardResult></GetDepartureBoardResponse>";
        DepartureBoardResponse board = parse(new DepartureBoardResponseHandler(), xml);

        assertEquals(DEPART - 1000, board.getTimestamp());
        // The repeated message is kept once.
        assertEquals(Arrays.asList("Delays at Crewe"), Arrays.asList(board.getMessages().toArray()));
        List<StationJourneyDetail> departures = board.getDepartures();
        // Four departing services give five rows because the 10:05 service becomes one row per
        // destination; the arrival-only service is not among them.
        assertEquals(5, departures.size());
        // Rows are ordered by scheduled departure, the two 10:05 rows in destination order, and
        // each estimate is kept as given, text or time.
        String[][] expected = {{"09:50", "On time", "LIV"}, {"10:05", "10:12", "LIV"}, {"10:05", "10:12", "CRE"},
                {"10:10", "Cancelled", "LIV"}, {"10:20", "Delayed", "LIV"}};
        for (int i = 0; i < expected.length; i++) {
            StationJourneyDetail detail = departures.get(i);
            assertEquals(expected[i][0], detail.getTimes().getScheduled().getDepartureTime());
            assertEquals(expected[i][1], detail.getTimes().getExpected().getDepartureTime());
            assertEquals(expected[i][2], detail.getDestination().getCrs());
            assertEquals("4", detail.getPlatform());
            assertEquals("via Coventry", detail.getOrigin().getVia());
        }
        assertEquals("London Euston", departures.get(0).getOrigin().getName());
        // Index 2 is the CRE row, the second destination of the 10:05 service: a departure split
        // with secondSplit 1 and no arrival split.
        StationJourneyDetailSplitInfo split = departures.get(2).getSplitInfo();
        assertTrue(split.hasDepartureSplit() && !split.hasArrivalSplit());
        assertEquals(1, split.getSecondSplit());
        // The service with only sta and eta lands in the arrivals, its On time text kept.
        assertEquals(1, board.getArrivals().size());
        assertEquals("On time", board.getArrivals().get(0).getTimes().getExpected().getArrivalTime());
    }

    /**
     * EUS has an updated departure only, while BHM has both an updated arrival and an updated
     * departure; all times are UTC.
     */
    @Test
    public void callingPointsOfAPlannedLeg() throws Exception {
        String xml = "<RealtimeCallingPointsResponse><response>Ok</response>"
                + "<generatedTime>2024-05-01T07:29:59.000+0000</generatedTime><origin>EUS</origin><destination>BHM</destination>"
                + "<leg><origin>EUS</origin><destination>BHM</destination>"
                + "<realtimeCallingPoint><station>EUS</station><board>true</board><alight>false</alight><platform>9</platform>"
                + "<scheduledTimes><arrival>2024-05-01T07:28:00.000+0000</arrival><departure>2024-05-01T07:30:00.000+0000</departure></scheduledTimes>"
                + "<updatedTimes><departure><time>2024-05-01T07:35:00.000+0000</time><type>ESTIMATE</type>"
                + "<overdue>false</overdue><delayed>true</delayed></departure></updatedTimes><cancelled>false</cancelled>"
                + "</realtimeCallingPoint><realtimeCallingPoint><station>BHM</station><platform>4</platform>"
                + "<scheduledTimes><arrival>2024-05-01T09:00:00.000+0000</arrival><departure>2024-05-01T09:02:00.000+0000</departure></scheduledTimes>"
                + "<updatedTimes><arrival><time>2024-05-01T09:04:00.000+0000</time><type>ESTIMATE</type></arrival>"
                + "<departure><time>2024-05-01T09:06:00.000+0000</time><type>ESTIMATE</type></departure></updatedTimes>"
                + "</realtimeCallingPoint></leg></RealtimeCallingPointsResponse>";
        RealTimeCallingPointsResponse response = parse(new RealTimeCallingPointsResponseHandler(), xml);

        assertEquals("Ok", response.getMessage());
        // generatedTime 07:29:59Z is one second before DEPART.
        assertEquals(DEPART - 1000, response.getResponseTime());
        Leg leg = response.getLegs().get(0);
        assertEquals("EUS", leg.getBoardingStationCrs());
        assertEquals("BHM", leg.getAlightingStationCrs());
        RealTimeCallingPoint origin = leg.getCallingPoints().get(0);
        RealTimeCallingPoint destination = leg.getCallingPoints().get(1);
        assertEquals("9", origin.getStationName());
        // With no updated arrival, the scheduled 07:28 gives DEPART - 2 minutes.
        assertEquals(DEPART - 2 * MINUTE, origin.getArrivalTime());
        // The ESTIMATE 07:35 replaces the scheduled 07:30: DEPART + 5 minutes.
        assertEquals(DEPART + 5 * MINUTE, origin.getDepartureTime());
        assertEquals("BHM", destination.getCrs());
        // Both BHM times come from updatedTimes, 09:04 and 09:06 UTC, that is DEPART + 94 and + 96
        // minutes, not the scheduled 09:00 and 09:02.
        assertEquals(DEPART + 94 * MINUTE, destination.getArrivalTime());
        assertEquals(DEPART + 96 * MINUTE, destination.getDepartureTime());
    }

    /**
     * One board calling point: a name built from the CRS, its st, and an at or et fragment.
     */
    private static String point(String crs, String st, String time) {
        return "<callingPoint><locationName>" + crs + " station</locationName><crs>" + crs + "</crs><st>" + st + "</st>" + time + "</callingPoint>";
    }

    @Test
    public void callingPointsOfABoardServiceTakeEachTimeFormAndLocateTheTrain() throws Exception {
        // EUS ran on time and COV 3 minutes late; BHM is due 09:58, expected 10:08, and departs
        // 10:05, expected 10:12; WVH is expected 6 minutes late and SAL is cancelled.
        String xml = "<GetServiceDetailsResponse><GetServiceDetailsResult>"
                + "<generatedAt>2024-05-01T08:29:59.1234567+01:00</generatedAt><locationName>Birmingham New Street</locationName>"
                + "<crs>BHM</crs><operator>London Northwestern</operator><operatorCode>LM</operatorCode><isCancelled>false</isCancelled>"
                + "<disruptionReason>Signalling fault</disruptionReason><platform>4</platform><sta>09:58</sta><eta>10:08</eta>"
                + "<std>10:05</std><etd>10:12</etd><previousCallingPoints><callingPointList>"
                + point("EUS", "08:30", "<at>On time</at>") + point("COV", "09:30", "<at>09:33</at>")
                + "</callingPointList></previousCallingPoints><subsequentCallingPoints><callingPointList>"
                + point("WVH", "10:30", "<et>10:36</et>") + point("SAL", "10:50", "<et>Cancelled</et>")
                + "</callingPointList></subsequentCallingPoints></GetServiceDetailsResult></GetServiceDetailsResponse>";
        ServiceCallingPoints service = parse(new RealTimeCallingPointsForDepartureResponseHandler(), xml);
        // The server clock becomes today at 10:20, with seconds and milliseconds left as the clock
        // reads: after BHM's expected 10:12 departure and before WVH's expected 10:36.
        Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR_OF_DAY, 10);
        now.set(Calendar.MINUTE, 20);
        TimeOffset.getInstance().setServerTime(now.getTimeInMillis());

        // The list is the previous points, then the board's own station, then the subsequent
        // points.
        List<LegCallingPoint> points = service.getCallingPointsFor(new StationJourneyDetailSplitInfo(), false);

        assertEquals(DEPART - 1000, service.getResponseTime());
        assertEquals("4", service.getPlatform());
        assertEquals("Signalling fault", service.getDisruptionMessage());
        // The origin CRS is the board's station, BHM, not the first calling point EUS.
        assertEquals("BHM", service.getOriginCrs());
        // Index 2 is BHM, after the two previous points.
        assertEquals(2, service.getCurrentIndex());
        // Delays in minutes: COV 09:33 - 09:30 = 3; BHM 10:12 - 10:05 = 7, from its departure and
        // not the 10 its arrival shows; WVH 10:36 - 10:30 = 6; On time and Cancelled give 0.
        Object[][] expected = {{"EUS", DepartureCallingPointStatus.ON_TIME, 0}, {"COV", DepartureCallingPointStatus.DELAYED_OR_EARLIER_KNOWN, 3},
                {"BHM", DepartureCallingPointStatus.DELAYED_OR_EARLIER_KNOWN, 7}, {"WVH", DepartureCallingPointStatus.DELAYED_OR_EARLIER_KNOWN, 6},
                {"SAL", DepartureCallingPointStatus.CANCELLED, 0}};
        assertEquals(expected.length, points.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], points.get(i).getCrs());
            assertEquals(expected[i][1], points.get(i).getStatus());
            assertEquals((int) expected[i][2] * MINUTE, points.get(i).getDelayMillis());
        }
        // BHM's scheduled time is its std, not its sta.
        assertEquals("10:05", points.get(2).getScheduledTime());
        // At 10:20 the train counts as departed from BHM, index 2.
        assertEquals(TrainLocation.Status.DEPARTED, service.getTrainLocation().getStatus());
        assertEquals(2, service.getTrainLocation().getCallingPointIndex());
        assertEquals(2, service.getDepartedIndex());
    }

    /**
     * Address lines and notes sit under prefixed elements from two namespaces and are still
     * expected in the result; facilities come in an Available form and an Exists form.
     */
    @Test
    public void stationDetailReadsAddressFacilitiesAndImpairedAccess() throws Exception {
        String xml = "<StationList xmlns:com=\"http://nationalrail.co.uk/xml/common\""
                + " xmlns:add=\"http://www.govtalk.gov.uk/people/AddressAndPersonalDetails\">"
                + "<Station><CrsCode>BHM</CrsCode><Name>Birmingham New Street</Name>"
                + "<Address><com:PostalAddress><add:A_5LineAddress><add:Line>Station Street</add:Line><add:Line>Birmingham</add:Line>"
                + "<add:PostCode>B2 4QA</add:PostCode></add:A_5LineAddress></com:PostalAddress></Address>"
                + "<Longitude>-1.8987</Longitude><Latitude>52.4778</Latitude>"
                + "<StationFacilities><Toilets><com:Available>true</com:Available></Toilets><WiFi><com:Available>false</com:Available></WiFi>"
                + "<Shops><Exists>true</Exists></Shops></StationFacilities>"
                + "<ImpairedAccess><InductionLoop>true</InductionLoop><StaffHelpAvailable><com:Available>true</com:Available>"
                + "<com:Note>24h</com:Note></StaffHelpAvailable><Helpline><com:Note>0800 000 000</com:Note></Helpline></ImpairedAccess>"
                + "</Station></StationList>";
        StationList list = parse(new StationHandler(true), xml);

        Station station = list.getStations().get(0);
        assertEquals("BHM", station.getCrs());
        assertEquals("Birmingham New Street", station.getName());
        // Lines keep document order, with the postcode held apart from them.
        assertEquals(Arrays.asList("Station Street", "Birmingham"), station.getAddress().getLines());
        assertEquals("B2 4QA", station.getAddress().getPostcode());
        // The XML gives longitude before latitude; each is parsed as a double.
        assertEquals(52.4778, station.getLatitude(), 1e-9);
        assertEquals(-1.8987, station.getLongitude(), 1e-9);
        // Toilets and WiFi use com:Available, Shops uses Exists; a false value is kept as FALSE,
        // not dropped.
        assertEquals(Boolean.TRUE, station.getFacilities().get(Facility.TOILETS));
        assertEquals(Boolean.FALSE, station.getFacilities().get(Facility.WI_FI));
        assertEquals(Boolean.TRUE, station.getFacilities().get(Facility.SHOPS));
        ImpairedAccess access = station.getAccessibility();
        // InductionLoop holds bare text while StaffHelpAvailable wraps it in com:Available; both
        // map to YES.
        assertEquals(ImpairedAccess.Available.YES, access.getInductionLoop());
        assertEquals(ImpairedAccess.Available.YES, access.getStaffHelpAvailable());
        // The staff help note and the helpline contact both come from com:Note children.
        assertEquals("24h", access.getStaffHelpNote());
        assertEquals("0800 000 000", access.getHelplineContact());
    }

    /**
     * The station has no Address, coordinates or StationFacilities, and its impaired access must
     * still be read.
     */
    @Test
    public void stationDetailKeepsImpairedAccessOfAStationWithoutFacilities() throws Exception {
        String xml = "<StationList xmlns:com=\"http://nationalrail.co.uk/xml/common\">"
                + "<Station><CrsCode>EUS</CrsCode><Name>London Euston</Name>"
                + "<ImpairedAccess><StaffHelpAvailable><com:Available>true</com:Available></StaffHelpAvailable>"
                + "<WheelchairsAvailable><com:Available>true</com:Available></WheelchairsAvailable></ImpairedAccess>"
                + "</Station></StationList>";
        StationList list = parse(new StationHandler(true), xml);

        ImpairedAccess access = list.getStations().get(0).getAccessibility();
        assertEquals(ImpairedAccess.Available.YES, access.getStaffHelpAvailable());
        assertEquals(ImpairedAccess.Available.YES, access.getWheelchairsAvailable());
    }
}
