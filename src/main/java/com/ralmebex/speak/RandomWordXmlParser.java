package com.ralmebex.speak;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 随机词解析类: parse returns the text of <word> ("" when missing); getCode gives <code>
 * (1000 = ok, 0 when missing).
 */
public class RandomWordXmlParser {

	private int code = 0;

	public int getCode() {
		return code;
	}

	/**
	 * A non-numeric <code> throws NumberFormatException, as in SpeakXmlParser.
	 */
	public String parse(InputStream in, String enc)
			throws XmlPullParserException, IOException {
		String word = "";
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(false);
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(in, enc);
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				String tagName = parser.getName();
				if (tagName.equalsIgnoreCase("code")) {
					code = Integer.parseInt(parser.nextText().trim());
				} else if (tagName.equalsIgnoreCase("word")) {
					word = parser.nextText();
				}
			}
			eventType = parser.next();
		}
		return word;
	}
}
