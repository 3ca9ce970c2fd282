package com.fentarix.rail.android.io.deserializer.nexusalpha;

import android.graphics.Color;
import android.text.TextUtils;

import com.fentarix.rail.android.io.model.nexusalpha.Rainbowboard;
import com.fentarix.rail.android.io.model.nexusalpha.Route;
import com.fentarix.rail.android.util.QLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.io.IOUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Implementation of parser that uses {@link XmlPullParser} to get
 * {@link Rainbowboard} from a given {@link InputStream}.
 */
class RainbowboardParserXmlPull implements RainbowboardParser {

	/**
	 * List of tags, which are used in nexusalpha rainboardfeed XML.
	 * 
	 * These tags help <strong>RainboardParserXmlPull</strong> to determine the
	 * in what position (block of the feed) it is, and which tag it has
	 * currently to identify.
	 * <p>
	 * For example, <strong>ROUTE</strong> tag determine that current routes
	 * component starts, <strong>ROUTE_ID</strong> means the id of the departre
	 * route etc"
	 * 
	 */
	enum XmlTag {
		RAINBOWBOARD("rainbowboard"), ROUTE("route"), ROUTE_ID("routeID"), SEQUENCE(
				"sequence"), DISPLAY_NAME("displayName"), STATUS_NAME(
				"statusName"), STATUS_ID("statusId"),
		ROUTE_GROUP("routeGroup"), BACKGROUND_COLOR("colourBG"), FOREGROUND_COLOR(
				"colourFG"), TRAFFIC_LIGHT("trafficLight"),
		// mark for everything we don't handle at the moment
		INVALID("___NOT_SUPPORTED___");

		final String xmlName;

		XmlTag(String xmlName) {
			this.xmlName = xmlName;
		}

		/**
		 * Get the {@link XmlTag} by its xml name representation
		 * 
		 * @param name
		 *            is a name of the tag
		 * @return a {@link XmlTag} entry or {@link XmlTag#INVALID}
		 */
		private static XmlTag fromName(final String name) {
			// Matching is exact and case-sensitive: "routeId" maps to INVALID, not ROUTE_ID.
			// Unknown names fall through every switch below.
			if (TextUtils.isEmpty(name)) {
				throw new IllegalArgumentException(
						"the xml tag should be not empty");
			}
			XmlTag result = INVALID;
			if (RAINBOWBOARD.xmlName.equals(name)) {
				result = RAINBOWBOARD;
			} else if (ROUTE.xmlName.equals(name)) {
				result = ROUTE;
			} else if (ROUTE_ID.xmlName.equals(name)) {
				result = ROUTE_ID;
			} else if (DISPLAY_NAME.xmlName.equals(name)) {
				result = DISPLAY_NAME;
			} else if (STATUS_NAME.xmlName.equals(name)) {
				result = STATUS_NAME;
			} else if (STATUS_ID.xmlName.equals(name)) {
				result = STATUS_ID;
			} else if (TRAFFIC_LIGHT.xmlName.equals(name)) {
				result = TRAFFIC_LIGHT;
			} else if (BACKGROUND_COLOR.xmlName.equals(name)) {
				result = BACKGROUND_COLOR;
			} else if (FOREGROUND_COLOR.xmlName.equals(name)) {
				result = FOREGROUND_COLOR;
			} else if (ROUTE_GROUP.xmlName.equals(name)) {
				result = ROUTE_GROUP;
			} else if (SEQUENCE.xmlName.equals(name)) {
				result = SEQUENCE;
			}
			return result;
		}
	}

	private final InputStream inputStream;
	private final XmlPullParser parser;

	/**
	 * The stream is closed at the end of parse(), so an instance can parse only once.
	 */
	public RainbowboardParserXmlPull(final InputStream inputStream,
			final XmlPullParser parser) {
		if (inputStream == null) {
			throw new IllegalArgumentException(
					"Rainbow board input stream can not be null");
		}
		if (parser == null) {
			throw new IllegalArgumentException(
					"XmlPullParser instance can not be null");
		}
		this.inputStream = inputStream;
		this.parser = parser;
	}

	@SuppressWarnings("incomplete-switch")
	@Override
	public Rainbowboard parse() {
		Rainbowboard rainbowboard = null;
		try {
			// The reader fixes the decoding as ISO-8859-1, whatever encoding the XML declaration
			// names.
			parser.setInput(new InputStreamReader(inputStream, "ISO-8859-1"));
			int eventType = parser.getEventType();
			int i;
			// Holds the last opened tag so TEXT events can be routed to it. It is reset on every
			// END_TAG so that whitespace after a closing tag is not read as a value.
			XmlTag currentTag = XmlTag.INVALID;
			Route currentDepartureRoute = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					final XmlTag theTag = XmlTag.fromName(parser.getName());
					currentTag = theTag;
					switch (currentTag) {
					case RAINBOWBOARD:
						rainbowboard = new Rainbowboard();
						break;
					case ROUTE:
						currentDepartureRoute = new Route();
						break;
					// there is no other tag needed to check
					}
					// Attribute names go through the same lookup as tags, so route fields are
					// taken from any element's attributes. Each case therefore checks first that a
					// route has been opened.
					for (i = 0; i < parser.getAttributeCount(); i++) {
						final XmlTag attrTag = XmlTag.fromName(parser
								.getAttributeName(i));
						switch (attrTag) {
						case ROUTE_ID:
							// A failed check throws XmlPullParserException, which ends the loop;
							// the board built so far is returned.
							requireRoute(currentDepartureRoute);
							final int routeId = Integer.parseInt(parser
									.getAttributeValue(i));
							currentDepartureRoute.setId(routeId);
							break;
						case SEQUENCE:
							requireRoute(currentDepartureRoute);
							currentDepartureRoute.setSequence(Integer
									.parseInt(parser.getAttributeValue(i)));
							break;
						case DISPLAY_NAME:
							requireRoute(currentDepartureRoute);
							currentDepartureRoute.setRouteName(parser
									.getAttributeValue(i));
							break;
						case ROUTE_GROUP:
							requireRoute(currentDepartureRoute);
							currentDepartureRoute.setGroupName(parser
									.getAttributeValue(i));
							break;
						case BACKGROUND_COLOR:
							requireRoute(currentDepartureRoute);
							currentDepartureRoute.setBackgroundColor(parseColor(i));
							break;
						case FOREGROUND_COLOR:
							requireRoute(currentDepartureRoute);
							currentDepartureRoute.setForegroundColor(parseColor(i));
							break;
						}
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					final XmlTag theTag = XmlTag.fromName(parser.getName());
					switch (theTag) {
					case ROUTE:
						// Checks that the rainbowboard element was opened. A route with an empty
						// or missing displayName is dropped rather than added.
						requireRoute(rainbowboard);
						if (!TextUtils.isEmpty(currentDepartureRoute
								.getRouteName())) {
							rainbowboard.addRoute(currentDepartureRoute);
						}
						break;
					}
					currentTag = XmlTag.INVALID;
				} else if (eventType == XmlPullParser.TEXT) {
					switch (currentTag) {
					case STATUS_NAME:
						requireRoute(currentDepartureRoute);
						currentDepartureRoute
								.setStatusName(parser.getText());
						break;
					case STATUS_ID:
						requireRoute(currentDepartureRoute);
						// parseInt rejects surrounding whitespace, so text such as " 3" throws
						// NumberFormatException and stops parsing.
						int statusId = Integer.parseInt(parser.getText());
						currentDepartureRoute.setStatusId(statusId);
						break;
					case TRAFFIC_LIGHT:
						requireRoute(currentDepartureRoute);
						int trafficLightId = Integer.valueOf(parser.getText()).intValue();
						currentDepartureRoute.setTrafficLight(trafficLightId);
						break;
					// there is no other tag needed to check
					}
				}
				eventType = parser.next();
			}
		} catch (NumberFormatException e) {
			QLog.stackTraceToString(e);
		} catch (XmlPullParserException e) {
			QLog.stackTraceToString(e);
		} catch (IOException e) {
			QLog.stackTraceToString(e);
		} finally {
			// The stream is closed whether parsing succeeded or not.
			IOUtils.closeQuietly(inputStream);
		}

		return rainbowboard;
	}

	/**
	 * Checks that the parent element of the current one was already created
	 * 
	 * @param route
	 *            is an instance to check for null
	 * @throws XmlPullParserException
	 *             is thrown when the route parent element was not created yet
	 */
	private void requireRoute(final Object route)
			throws XmlPullParserException {
		if (route == null) {
			throw new XmlPullParserException(
					"Malformed XML route was not created yet");
		}
	}

	/**
	 * Parses text attribute of the element as the color value representation
	 * 
	 * @param index
	 *            is an index of the colour attribute
	 * @return a int value, or 0 if the value is not a valid colour
	 */
	private int parseColor(final int index) {
		// Color.parseColor takes "#RRGGBB" or "#AARRGGBB", e.g. "#FF0000" gives 0xFFFF0000. An
		// invalid value yields 0, which is fully transparent black.
		int rgbValue = 0;
		try {
			rgbValue = Color.parseColor(parser.getAttributeValue(index));
		} catch (IllegalArgumentException e) {
			QLog.stackTraceToString(e);
		}
		return rgbValue;
	}
}
