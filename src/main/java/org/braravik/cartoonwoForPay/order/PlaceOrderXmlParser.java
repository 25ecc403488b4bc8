/*
 * Reads an order reply in one forward pass, matching tag names without regard to case or
 * namespaces. The orderID text is returned, and the code text is kept in a field, so getCode means
 * something only after parse has run.
 */
package org.braravik.cartoonwoForPay.order;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 订单XML解析类: parse returns the text of <orderID> ("" when missing); getCode gives <code>
 * ("1000" = ok).
 */
public class PlaceOrderXmlParser {

	/**
	 * This is "" until parse finds a code element; after that it holds the last value seen and is
	 * not reset between calls on the same instance.
	 */
	private String code = "";

	public String getCode() {
		return code;
	}

	public String parse(InputStream in, String enc)
			throws XmlPullParserException, IOException {
		String orderID = "";
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(false);
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(in, enc);
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				String tagName = parser.getName();
				if (tagName.equalsIgnoreCase("code")) {
					// Stored as raw text without trimming, so whitespace around the value keeps it
					// from equalling "1000".
					code = parser.nextText();
				} else if (tagName.equalsIgnoreCase("orderID")) {
					orderID = parser.nextText();
				}
			}
			eventType = parser.next();
		}
		return orderID;
	}
}
