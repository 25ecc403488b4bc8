/*
 * Pull-parses an XML stream in the given encoding into a list with one AllURLInfo per Service
 * element. Along the way it writes the text of AppVersion and Update elements into static Util
 * fields. Tags are matched case-insensitively and namespaces are off. Other elements are ignored.
 */
package com.ralmebex.getHttpUrl;

import com.ralmebex.utils.Print;
import com.ralmebex.utils.Util;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * http地址解析类
 */
public class AllURLParser {

	public ArrayList<AllURLInfo> parse(InputStream in, String enc)
			throws XmlPullParserException, IOException {
		ArrayList<AllURLInfo> list = null;
		AllURLInfo modelNode = null;
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(false);

		XmlPullParser xpp = factory.newPullParser();
		xpp.setInput(in, enc);

		int eventType = xpp.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				// The list is created at the first event, so a well-formed document without
				// Service elements returns an empty list rather than null.
				list = new ArrayList<AllURLInfo>();
				break;
			case XmlPullParser.START_TAG:
				String name = xpp.getName();
				if(name.equalsIgnoreCase("Service")){
					modelNode = new AllURLInfo();
					
					// Attributes are read by position, not by name: the first becomes the name and
					// the second the content, so <Service a="x" b="y"/> gives name x and content
					// y.
					String s = xpp.getAttributeValue(0);
					modelNode.setUrlName(s);
					
					String s2 = xpp.getAttributeValue(1);
					modelNode.setUrlContent(s2);
				}else if(name.equalsIgnoreCase("AppVersion")){
					// nextText consumes the element's text. Each AppVersion or Update element
					// overwrites the static value, so the last one in the document wins.
					Util.httpGetappVersion = xpp.nextText();
					Print.d("", "AllURLInfo----", "解析不为空--Version-->"+Util.httpGetappVersion);
				}else if(name.equalsIgnoreCase("Update")){
					Util.http_Load_APK = xpp.nextText();
					Print.d("", "AllURLInfo----", "解析不为空--Http--URL-->"+Util.http_Load_APK);
				}
				break;
			case XmlPullParser.END_TAG:
				name = xpp.getName();
				// The entry is added when its Service element closes. The pull parser reports an
				// end tag for an empty element too, so <Service .../> counts as one entry.
				if(name.equalsIgnoreCase("Service") && modelNode != null){
					list.add(modelNode);
					modelNode = null;
				}
				break;
			}
			eventType = xpp.next();
		}
		return list;
	}
}
