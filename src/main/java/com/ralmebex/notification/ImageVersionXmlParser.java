/*
 * Pull-parses an XML reply into a list of ImageMessage objects, one for each resourceId element.
 * The resource id is taken from that element's first attribute. The text of version and code
 * elements is stored in fields, which callers read through the getters after parse() returns. Tag
 * names are matched without regard to case.
 */
package com.ralmebex.notification;

import com.calnetec.mode.ImageMessage;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ImageVersionXmlParser {
    private String code;
    private String version;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

	/**
	 * 解析XML
	 * 
	 * @param in
	 * @param enc
	 * @return
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public ArrayList<ImageMessage> parse(InputStream in, String enc) throws XmlPullParserException, IOException {
		// The list is created on the START_DOCUMENT event, so a parsed document returns an empty
		// list rather than null when it has no resourceId elements.
		ArrayList<ImageMessage> imageMessageList = null;

		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(false);
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(in, enc);

		int eventType = parser.getEventType();
		ImageMessage imageMessage = null;

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				imageMessageList = new ArrayList<ImageMessage>();
				break;
			case XmlPullParser.START_TAG:
				String tagName = parser.getName();
				if (tagName.equalsIgnoreCase("resourceId")) {
					imageMessage = new ImageMessage();
					// Reads the first attribute by index, so a resourceId element must carry at
					// least one attribute.
					imageMessage.setResourceId(parser.getAttributeValue(0));// 设置资源Id
				} else if (tagName.equalsIgnoreCase("version")) {
					// Overwritten on each occurrence, so the last version and code in the document
					// win.
					version = parser.nextText();
				} else if (tagName.equalsIgnoreCase("code")) {
					code = parser.nextText();
				}
				break;
			case XmlPullParser.END_TAG:// 到这里一次resource已经接收得到了，添加到链表中
				if (parser.getName().equalsIgnoreCase("resourceId")) {
					// The message is added only on the closing resourceId tag; nested elements
					// handled in between do not affect it.
					imageMessageList.add(imageMessage);
					imageMessage = null;
				}
				break;
			}
			eventType = parser.next();
		}
		return imageMessageList;
	}
}
