/*
 * Checks both directions of RealTimeJourneyPlanSpiceRequest. getBody builds a SOAP envelope from a
 * filled RealTimeJourneyPlanRequest, compared as one exact string. readJourneyPlanResponse turns a
 * RealtimeJourneyPlanFault answer into a JourneyResultException. Because the comparison is
 * character for character, any change to namespace prefixes, element order, whitespace or written
 * defaults breaks the test.
 */
package com.fentarix.rail.android.io.request.nre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.fentarix.rail.android.io.model.nre.CrsCode;
import com.fentarix.rail.android.io.model.nre.FareClass;
import com.fentarix.rail.android.io.model.nre.FareRequestDetails;
import com.fentarix.rail.android.io.model.nre.JourneyResultException;
import com.fentarix.rail.android.io.model.nre.Operator;
import com.fentarix.rail.android.io.model.nre.RealTimeEnquiryType;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanRequest;
import com.fentarix.rail.android.io.model.nre.Time;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: plan a journey. The SOAP body the planner is sent, and a fault answer turned into an error. */
@RunWith(RobolectricTestRunner.class)
public class RealTimeJourneyPlanSpiceRequestTest {

    @Test
    public void requestGoesOutInTheLegacyEnvelopeAndAFaultAnswerEndsInJourneyResultException() throws Exception {
        RealTimeJourneyPlanRequest request = new RealTimeJourneyPlanRequest();
        request.setOrigin(new CrsCode().setCrsCode("EUS"));
        request.setDestination(new CrsCode().setTiplocCode("G01"));
        request.setVia(new CrsCode().setCrsCode("COV"));
        request.setEnquiryType(RealTimeEnquiryType.CHECK_ALTERNATIVES);
        // 2024-05-01T07:30:00Z is 08:30 in London (BST).
        request.setTime(new Time().setEstimatedTime(1714548600000L));
        // Only the adult count is set, yet the body still carries child 0, so an unset child count
        // is written as zero.
        request.setFareRequestDetails(new FareRequestDetails().setFareClass(FareClass.ANY).setAdultCount(1));
        Operator operator = new Operator();
        // The lower-case name is written upper-cased as the operator code, so lm becomes LM.
        operator.setName("lm");
        operator.setMode(Operator.Mode.SHOW);
        request.setTocOperator(operator);
        request.setRealTime(true);

        // The element order is fixed by the serializer, not by the setter calls. via is set before
        // the enquiry type and time but is written after outwardTime, and directTrains appears as
        // false though it is never set. departBy carries the local wall-clock time with no zone
        // suffix.
        assertEquals("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:jps=\"http://www.thalesgroup.com/ojp/jpdlr\" xmlns:com=\"http://www.thalesgroup.com/ojp/common\">"
                + "<soapenv:Header><com:AccessToken><com:TokenValue>ACCESS_TOKEN_PLACEHOLDER</com:TokenValue></com:AccessToken></soapenv:Header>"
                + "<soapenv:Body><jps:RealtimeJourneyPlanRequest>"
                + "<jps:origin><com:stationCRS>EUS</com:stationCRS></jps:origin>"
                + "<jps:destination><com:groupCRS>G01</com:groupCRS></jps:destination>"
                + "<jps:realtimeEnquiry>CHECK_ALTERNATIVES</jps:realtimeEnquiry>"
                + "<jps:outwardTime><jps:departBy>2024-05-01T08:30:00</jps:departBy></jps:outwardTime>"
                + "<jps:via><com:stationCRS>COV</com:stationCRS></jps:via>"
                + "<jps:directTrains>false</jps:directTrains>"
                + "<jps:fareRequestDetails><jps:passengers><com:adult>1</com:adult><com:child>0</com:child></jps:passengers>"
                + "<jps:fareClass>ANY</jps:fareClass></jps:fareRequestDetails>"
                + "<jps:operator><com:code>LM</com:code><com:mode>SHOW</com:mode></jps:operator>"
                + "<jps:planAnytimeToday>true</jps:planAnytimeToday>"
                + "</jps:RealtimeJourneyPlanRequest></soapenv:Body></soapenv:Envelope>",
                new RealTimeJourneyPlanSpiceRequest(request).getBody());

        // The fault carries a code in response and prose in responseDetails; the exception's
        // reason is expected to be the code.
        String fault = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<RealtimeJourneyPlanFault><response>NoJourneysFound</response>"
                + "<responseDetails>No journeys</responseDetails></RealtimeJourneyPlanFault></soap:Body></soap:Envelope>";
        try {
            // The same request object is reused with a fresh wrapper. The fault must surface as
            // JourneyResultException, and fail() catches the case where the stream is read as a
            // normal answer.
            new RealTimeJourneyPlanSpiceRequest(request).readJourneyPlanResponse(new ByteArrayInputStream(fault.getBytes("UTF-8")));
            fail();
        } catch (JourneyResultException e) {
            assertEquals("NoJourneysFound", e.getReason());
        }
    }
}
