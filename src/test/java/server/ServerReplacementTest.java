/*
 * Posts a SOAP journey-plan request from EUS to BHM, departing after 08:30 tomorrow with direct
 * trains only, and reads the whole reply as text. The checks are substring matches on the XML, so
 * they depend on its exact element order and on times written with milliseconds.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import java.time.LocalDate;
import java.time.ZoneId;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The server replacement (stubs/server), reached as the app reaches it: OkHttp over HTTPS to the
 * real host name, through the hosts file and trust store of pom.xml's server.argLine.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerReplacementTest {

    @Test
    public void journeyPlanIsWorkedOutFromTheTimetable() throws Exception {
        // Tomorrow by London time, so the date does not depend on the test machine's zone; the
        // same string goes into the request and into the expected times.
        String day = LocalDate.now(ZoneId.of("Europe/London")).plusDays(1).toString();
        String envelope = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:jps=\"http://www.thalesgroup.com/ojp/jpdlr\" xmlns:com=\"http://www.thalesgroup.com/ojp/common\">"
                + "<soapenv:Header><com:AccessToken><com:TokenValue>ACCESS_TOKEN_PLACEHOLDER</com:TokenValue></com:AccessToken></soapenv:Header><soapenv:Body>"
                + "<jps:RealtimeJourneyPlanRequest><jps:origin><com:stationCRS>EUS</com:stationCRS></jps:origin><jps:destination><com:stationCRS>BHM</com:stationCRS></jps:destination>"
                + "<jps:realtimeEnquiry>STANDARD</jps:realtimeEnquiry><jps:outwardTime><jps:departBy>" + day + "T08:30:00</jps:departBy></jps:outwardTime>"
                + "<jps:directTrains>true</jps:directTrains><jps:operator><com:code>EXAMPLE RAIL</com:code><com:mode>SHOW</com:mode></jps:operator>"
                + "</jps:RealtimeJourneyPlanRequest></soapenv:Body></soapenv:Envelope>";
        Request request = new Request.Builder().url("https://ojp.nationalrail.co.uk/webservices")
                .header("SOAPAction", "RealtimeJourneyPlan").header("Accept", "text/xml").header("Authorization", "Basic dXNlcjpwYXNz")
                .post(RequestBody.create(MediaType.parse("text/xml; charset=\"utf-8\""), envelope)).build();

        Response response = new OkHttpClient().newCall(request).execute();
        // string() consumes the body, so the text is kept once and used in every assertion and as
        // each failure message.
        String body = response.body().string();

        assertEquals(200, response.code());
        assertTrue(body, body.contains("<response>Ok</response><generatedTime>"));
        // Only Example Rail's stopping line (every 30 minutes from 01:16, 130 minutes to BHM) is
        // left: the first after 08:30 leaves at 08:46 and arrives at 10:56; the next at 09:16.
        assertTrue(body, body.contains("<outwardJourney><id>1</id><origin>EUS</origin><destination>BHM</destination>"));
        // 01:16 plus fifteen half-hours is 08:46, the first slot after 08:30; 130 minutes later is
        // 10:56, and the following slot is 09:16.
        assertTrue(body, body.contains("<departure>" + day + "T08:46:00.000"));
        assertTrue(body, body.contains("<arrival>" + day + "T10:56:00.000"));
        assertTrue(body, body.contains("<departure>" + day + "T09:16:00.000"));
        // No journey with operator code VT may appear in the reply.
        assertFalse(body, body.contains("<code>VT</code>"));
    }
}
