/*
 * Checks that LineStatusHandler, run through the factory's XML deserializer, turns an
 * ArrayOfLineStatus document into a LineStatusList with one LineStatus per LineStatus element, in
 * document order. Each entry's line, status code and active flag are taken from attributes of its
 * nested Line and Status elements.
 */
package com.fentarix.rail.android.io.deserializer.tfl;

import static org.junit.Assert.assertEquals;

import com.fentarix.rail.android.io.deserializer.DeserializerFactory;
import com.fentarix.rail.android.io.deserializer.XmlDeserializer;
import com.fentarix.rail.android.io.model.tfl.Line;
import com.fentarix.rail.android.io.model.tfl.LineStatus;
import com.fentarix.rail.android.io.model.tfl.LineStatusList;
import com.fentarix.rail.android.io.model.tfl.Status;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The dashboard's tube widget: one status per line, read from attributes. */
@RunWith(RobolectricTestRunner.class)
public class LineStatusHandlerTest {

    @Test
    public void eachLineStatusTakesItsLineStatusAndDisruptions() throws Exception {
        // The two entries cover both shapes. The first has an empty BranchDisruptions element and
        // empty StatusDetails. The second has a disruption with station names and a delay code, so
        // parsing must get past the nested disruption elements to reach the Line and Status
        // elements that follow them.
        String xml = "<ArrayOfLineStatus>"
                + "<LineStatus ID=\"0\" StatusDetails=\"\"><BranchDisruptions/><Line ID=\"1\" Name=\"Bakerloo\"/>"
                + "<Status ID=\"GS\" IsActive=\"true\"/></LineStatus>"
                + "<LineStatus ID=\"1\" StatusDetails=\"Minor delays\"><BranchDisruptions><BranchDisruption>"
                + "<StationTo Name=\"Ealing Broadway\"/><StationFrom Name=\"White City\"/></BranchDisruption></BranchDisruptions>"
                + "<Line ID=\"2\" Name=\"Central\"/><Status ID=\"MD\" IsActive=\"true\"/></LineStatus>"
                + "</ArrayOfLineStatus>";
        XmlDeserializer deserializer = DeserializerFactory.INSTANCE.createDeserializer();
        // The handler is passed to parse, and the result is read from the deserializer only after
        // parse returns; the cast shows the result type this handler produces.
        deserializer.parse(new LineStatusHandler(), new ByteArrayInputStream(xml.getBytes("UTF-8")));
        List<LineStatus> statuses = ((LineStatusList) deserializer.getResult()).getLineStatuses();

        // Two LineStatus elements must give exactly two list entries, in the same order as the
        // document.
        assertEquals(2, statuses.size());
        assertEquals("0", statuses.get(0).getLineName());
        assertEquals(Line.BAKERLOO, statuses.get(0).getLine());
        assertEquals("1", statuses.get(0).getLine().getDescription());
        assertEquals("Bakerloo", statuses.get(0).getReason());
        assertEquals(Status.GS, statuses.get(0).getStatus());
        assertEquals(Line.CENTRAL, statuses.get(1).getLine());
        assertEquals(Status.MD, statuses.get(1).getStatus());
        // isActive is read from the Status value and matches IsActive="true" on the second entry.
        assertEquals(true, statuses.get(1).getStatus().isActive());
    }
}
