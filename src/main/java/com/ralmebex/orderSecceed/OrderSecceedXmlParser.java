/*
 * Reads an XML reply with a pull parser and keeps the text of the last element named code (matched
 * ignoring case) for callers to read through getCode after parse returns.
 */
package com.ralmebex.orderSecceed;

import com.ralmebex.utils.Print;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class OrderSecceedXmlParser {

	/**
	 * Stays empty when the reply has no code element, so a caller comparing it with 1000 gets a
	 * mismatch rather than null.
	 */
	private String code = "";

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void parse(InputStream in, String enc)
			throws XmlPullParserException, IOException {

		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(false);
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(in, enc);

		int eventType = parser.getEventType();
		Print.e("", "----pull  --->", "--eventType->" + eventType);
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				String tagName = parser.getName();
				Print.d("", "---->tagName--->", "--->" + tagName);
				if (tagName.equalsIgnoreCase("code")) {
					// nextText leaves the parser on this element's end tag, so a later code
					// element overwrites the value.
					code = parser.nextText();
					Print.d("", "code  ", ">>>" + code);
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			default:
				break;
			}
			eventType = parser.next();
		}
	}

}
