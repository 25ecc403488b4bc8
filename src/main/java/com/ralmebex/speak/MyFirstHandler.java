/*
 * SAX handler that keeps the text of the element whose local name equals tag. startElement marks
 * entry into a matching element in tempStr, characters stores text only while that mark is set,
 * and endElement clears it. Each text chunk overwrites the last, so split text or a repeated
 * element leaves only the final chunk. With no match, getTagString returns null.
 */
package com.ralmebex.speak;

import com.ralmebex.utils.Print;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MyFirstHandler extends DefaultHandler {
	
	private String tagString ;
	String tag;
	private String tempStr;
	public MyFirstHandler(String tag) {
		this.tag = tag;
	}
	
	
	public String getTagString() {
		return tagString;
	}
	public void setTagString(String tagString) {
		this.tagString = tagString;
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
	 	Print.e("", "-startElement "+localName, "---->"+tag);
		if (localName.equals(tag)) {
			tempStr = localName;
		}
		Print.e("", "-startElement ", "---->"+tempStr);
	}

	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if(localName.equals(tag))
			tempStr = null;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
         if(tag.equals(tempStr)){
        	 String str = new String(ch, start, length);
        	  setTagString(str);
         }
	}

}
