package com.fentarix.rail.android.io.deserializer.nexusalpha;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Factory class who handles creation of {@link RainbowboardParser} related
 * instances.<br>
 * The responsibility of this factory is to hide instantiation details from
 * clients of {@link RainbowboardParser}
 *
 */
public class RainbowParserFactory {
	// this instance will be reused during application lifecycle
	private volatile static XmlPullParser parser = null;

	private RainbowParserFactory() {
	}

	/**
	 * Every returned parser shares the single XmlPullParser built on the first call. Namespace
	 * processing is off, so tag and attribute names are matched exactly as written.
	 */
	public static RainbowboardParser createParser(final InputStream inputStream) {
		if (parser == null) {
			synchronized (RainbowParserFactory.class) {
				try {
					final XmlPullParserFactory factory = XmlPullParserFactory
							.newInstance();
					factory.setNamespaceAware(false);
					parser = factory.newPullParser();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}
			}
		}
		return new RainbowboardParserXmlPull(inputStream, parser);
	}
}
