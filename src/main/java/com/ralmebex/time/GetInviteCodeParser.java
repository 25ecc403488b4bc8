/*
 * Reads an invite reply with an XML pull parser into a list that holds at most one InviteInfo. One
 * InviteInfo is created before the loop, and <code>, <invite> and <ExpiredTime> elements at any
 * depth fill it. The root element's end tag appends it and sets it to null, so any elements after
 * that are ignored.
 */
package com.ralmebex.time;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetInviteCodeParser {
	
	public ArrayList<InviteInfo> parse(InputStream in, String enc) throws XmlPullParserException, IOException {
		
		InviteInfo inviteinfo = null;
	
		ArrayList<InviteInfo> arr = null;
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(false);
		XmlPullParser xpp = factory.newPullParser();
		xpp.setInput(in, enc);
		// Right after setInput the current event is START_DOCUMENT, so the list is created before
		// any end tag can add to it.
		int eventType = xpp.getEventType();
		inviteinfo = new InviteInfo();
		
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				arr = new ArrayList<InviteInfo>();
				break;
			case XmlPullParser.START_TAG:
				String tagName = xpp.getName();
				if (inviteinfo != null) {
					if (tagName.equalsIgnoreCase("code")) {
						// A body that is not a number, e.g. "abc", makes parseInt throw an
						// unchecked NumberFormatException, which passes out of parse to the
						// caller.
						inviteinfo.setCode(Integer.parseInt(xpp.nextText()));
					}
					else if (tagName.equalsIgnoreCase("invite")) {
						inviteinfo.setInviteCode(xpp.nextText());
					} else if (tagName.equalsIgnoreCase("ExpiredTime")) {
						inviteinfo.setExpiredTime(xpp.nextText());
					}
				}
				break;
			case XmlPullParser.TEXT:
				break;
			case XmlPullParser.END_TAG:
				xpp.getName();

				// nextText() consumes the end tags of the known child elements; other children end here too, so only the enclosing element (depth 1) adds the entry
				if (xpp.getDepth() == 1) {
					arr.add(inviteinfo);
					inviteinfo = null;
				}

				break;
			}
			eventType = xpp.next();
		}
		return arr;
	}
}
