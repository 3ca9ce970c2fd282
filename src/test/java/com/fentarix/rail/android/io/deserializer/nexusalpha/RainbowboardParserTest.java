/*
 * Parses one rainbow board through RainbowParserFactory and checks that only the first, complete
 * route survives, with each of its fields read from either an attribute or a child element.
 */
package com.fentarix.rail.android.io.deserializer.nexusalpha;

import static org.junit.Assert.assertEquals;

import com.fentarix.rail.android.io.model.nexusalpha.Rainbowboard;
import com.fentarix.rail.android.io.model.nexusalpha.Route;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The dashboard's rainbow board: routes from attributes and child text, bad input stops the parse. */
@RunWith(RobolectricTestRunner.class)
public class RainbowboardParserTest {

    @Test
    public void routesWithoutNameAreDroppedAndABadNumberEndsTheParse() throws Exception {
        // Route 3 is complete, route 4 has an empty displayName, route 5 has a name but a statusId
        // with a leading space, and route 6 comes after it.
        String xml = "<rainbowboard>"
                + "<route routeID=\"3\" sequence=\"1\" displayName=\"Birmingham - London\" routeGroup=\"West Coast\""
                + " colourBG=\"#FF8800\" colourFG=\"#80FFFFFF\"><statusName>Good service</statusName>"
                + "<statusId>0</statusId><trafficLight>1</trafficLight></route>"
                + "<route routeID=\"4\" displayName=\"\"><statusId>2</statusId></route>"
                + "<route routeID=\"5\" displayName=\"Crewe\"><statusId> 3</statusId></route>"
                + "<route routeID=\"6\" displayName=\"Never read\"/></rainbowboard>";
        // parse still returns a board, so the bad number ends reading without an exception
        // escaping, and route 3, read before it, is kept.
        Rainbowboard board = RainbowParserFactory.createParser(new ByteArrayInputStream(xml.getBytes("ISO-8859-1"))).parse();

        assertEquals(1, board.getRoutes().size());
        Route route = board.getRoutes().get(0);
        assertEquals(3, route.getId());
        assertEquals(1, route.getSequence());
        assertEquals("Birmingham - London", route.getRouteName());
        assertEquals("West Coast", route.getGroupName());
        // A six-digit colourBG gains an opaque FF alpha, giving 0xFFFF8800, while the eight-digit
        // colourFG keeps its own 80 alpha.
        assertEquals(0xFFFF8800, route.getBackgroundColor());
        assertEquals(0x80FFFFFF, route.getForegroundColor());
        assertEquals("Good service", route.getStatusName());
        assertEquals(0, route.getStatusId());
        assertEquals(1, route.getTrafficLight());
    }
}
