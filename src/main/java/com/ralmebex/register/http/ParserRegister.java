/*
 * Walks the reply document once, tag by tag, matching names without regard to case or namespaces.
 * If code appears more than once, the last text wins. UserId text is written into shared static
 * state and logged, so other classes read it after this call.
 */
package com.ralmebex.register.http;

import com.ralmebex.utils.Print;
import com.ralmebex.utils.Util;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 注册XML解析类: returns the text of <code> ("" when missing) and, like ParserLogin, keeps the
 * returned <UserId> in Util.inviteUserID.
 */
public class ParserRegister {

	public String parse(InputStream in, String enc)
			throws XmlPullParserException, IOException {
		String code = "";
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(false);
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(in, enc);
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				String tagName = parser.getName();
				if (tagName.equalsIgnoreCase("code")) {
					// nextText leaves the parser on the end tag, so the following next() moves
					// past this element; a code element holding child tags makes nextText throw
					// XmlPullParserException.
					code = parser.nextText();
				} else if (tagName.equalsIgnoreCase("UserId")) {
					// A reply without UserId leaves Util.inviteUserID holding whatever an earlier
					// call put there.
					Util.inviteUserID = parser.nextText();
					Print.e("", "---ParserRegister--->", "---Userid-->" + Util.inviteUserID);
				}
			}
			eventType = parser.next();
		}
		return code;
	}
}
