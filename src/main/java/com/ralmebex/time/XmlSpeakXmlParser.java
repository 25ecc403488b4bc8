/*
 * Parses a news-detail reply into a list of XmlInfo entries and also records the reply's year,
 * month and day in this parser's fields. Each <newsDetail> start tag opens a new entry, its child
 * elements fill it, and its end tag appends it to the list. The date fields outlive the call and
 * are read afterwards through the getters.
 */
package com.ralmebex.time;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlSpeakXmlParser {

	/**
	 * These start at 0 and parse never resets them, so a reply without <year> keeps the previous
	 * year.
	 */
	private int year;
	private int month;
	private int day;

	/**
	 * @return the year
	 */
	public int getYear() {
		return year;
	}

	/**
	 * @param year
	 *            the year to set
	 */
	public void setYear(int year) {
		this.year = year;
	}

	/**
	 * @return the month
	 */
	public int getMonth() {
		return month;
	}

	/**
	 * @param month
	 *            the month to set
	 */
	public void setMonth(int month) {
		this.month = month;
	}

	/**
	 * @return the day
	 */
	public int getDay() {
		return day;
	}

	/**
	 * @param day
	 *            the day to set
	 */
	public void setDay(int day) {
		this.day = day;
	}

	public ArrayList<XmlInfo> parse(InputStream in, String enc)
			throws XmlPullParserException, IOException {

		XmlInfo xmlinfo = null;
		ArrayList<XmlInfo> arr = null;

		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(false);
		XmlPullParser xpp = factory.newPullParser();
		xpp.setInput(in, enc);
		int eventType = xpp.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {

			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				arr = new ArrayList<XmlInfo>();
				break;
			case XmlPullParser.START_TAG:

				String tagName = xpp.getName();
				// Date elements are matched anywhere in the document, inside or outside a
				// newsDetail.
				if (tagName.equalsIgnoreCase("year")) {
					setYear(Integer.parseInt(xpp.nextText()));
				} else if (tagName.equalsIgnoreCase("month")) {
					setMonth(Integer.parseInt(xpp.nextText()));
				} else if (tagName.equalsIgnoreCase("day")) {
					setDay(Integer.parseInt(xpp.nextText()));
				} else if (tagName.equalsIgnoreCase("newsDetail")) {
					xmlinfo = new XmlInfo();
					// If the value attribute is missing or not a number, the Integer constructor
					// throws NumberFormatException, which ends the parse.
					xmlinfo.setNewsDetail_ID(new Integer(xpp.getAttributeValue(
							null, "value")));

				}
				// Child fields are taken only between a newsDetail start tag and its end tag; e.g.
				// <newsDetail value="7"><sentence>a</sentence></newsDetail> yields one entry with
				// ID 7, sentence "a" and the other text fields null. A <sentence> outside any
				// newsDetail is skipped.
				if (xmlinfo != null) {
					if (tagName.equalsIgnoreCase("sentence")) {
						xmlinfo.setSentence(xpp.nextText());
					} else if (tagName.equalsIgnoreCase("suggestion")) {
						xmlinfo.setSuggestion(xpp.nextText());
					} else if (tagName.equalsIgnoreCase("firsthour")) {
						xmlinfo.setFirsthour(xpp.nextText());
					} else if (tagName.equalsIgnoreCase("lasthour")) {
						xmlinfo.setLasthour(xpp.nextText());
					} else if (tagName.equalsIgnoreCase("inserttime")) {
						xmlinfo.setInserttime(xpp.nextText());
					}
				}

				break;
			case XmlPullParser.TEXT:
				break;
			case XmlPullParser.END_TAG:

				String endTagName = xpp.getName();
				// The entry is appended and cleared here, so the next newsDetail starts fresh; tag
				// case is ignored here too.
				if (endTagName.equalsIgnoreCase("newsDetail")) {
					arr.add(xmlinfo);
					xmlinfo = null;
				}

				break;
			}
			eventType = xpp.next();
		}
		return arr;
	}
}
