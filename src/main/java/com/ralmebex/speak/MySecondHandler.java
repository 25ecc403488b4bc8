/*
 * SAX handler that reads a result code and a list of image layers from a reply. Each layer element
 * creates an ImageMessage whose rid comes from its first attribute, and its child elements fill
 * the type, content, image URL, position and size. The end of a layer adds it to the list, and
 * startDocument resets that list. tagName names the element whose text is being read and is
 * cleared at every end tag. Layers of the Head type also copy their geometry into Util's static X,
 * Y, W and H.
 */
package com.ralmebex.speak;

import com.ralmebex.utils.Print;
import com.ralmebex.utils.Util;
import com.calnetec.mode.ImageMessage;
import com.braravik.headdata.ReadSdCardDb;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MySecondHandler extends DefaultHandler {
	private String tagName = "";
	private int code;
	private ImageMessage imageMessage;
	private ArrayList<ImageMessage> imagelist = null;
	/**
	 * Collects split text for content and imageURL; it is emptied at every start tag.
	 */
	private StringBuilder textBuffer = new StringBuilder();

	public void setCode(int code) {
		this.code = code;
	}
   
	public int getCode() {
		return code;
	}

	public ImageMessage getImageMessage() {
		return imageMessage;
	}
	public void setImageMessage(ImageMessage imageMessage) {
		this.imageMessage = imageMessage;
	}

	public void setList(ArrayList<ImageMessage> list) {
		this.imagelist = list;
	}

	public ArrayList<ImageMessage> getList() {
		return imagelist;
	}

	public void startDocument() throws SAXException {
		super.startDocument();
		imagelist = new ArrayList<ImageMessage>();
	}

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		if (localName.equalsIgnoreCase("code")) {
			tagName = localName;
		} else if (localName.equalsIgnoreCase("layer")) {

			imageMessage = new ImageMessage();

			// Expects the rid as the first attribute and numeric; a non-numeric value throws
			// NumberFormatException out of the parse.
			String rid = attributes.getValue(0);
			imageMessage.setRid(Integer.parseInt(rid));
			Print.d("", "ImageMessage", "ImageMessage对象创建成功");
		}
		tagName = localName;
		// Reset here so content or imageURL text from an earlier element does not carry into this
		// one.
		textBuffer.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		if (tagName != null) {
			String tagString = new String(ch, start, length);// tagName 节点中的内容
			if (tagName.equalsIgnoreCase("code")) {
				code =  Integer.parseInt(tagString);
				Print.d("", "tagString", tagName + "----------->" + tagString);
			} else if (tagName.equalsIgnoreCase("type")) {
				imageMessage.setResourceType(tagString);
				Print.d("", "tagString", tagName + "----------->" + tagString);
			} else if (tagName.equalsIgnoreCase("content")) {
				// Appending and then re-setting makes text delivered in several characters calls
				// end up whole, e.g. "ab" then "c" sets "ab" and then "abc".
				textBuffer.append(tagString);
				imageMessage.setContent(textBuffer.toString());
				Print.d("", "tagString", tagName + "----------->" + tagString);
			} else if (tagName.equalsIgnoreCase("imageURL")) {
				textBuffer.append(tagString);
				imageMessage.setOriginalImageURL(textBuffer.toString());
				Print.d("", "tagString", tagName + "----------->" + tagString);
			} else if (tagName.equalsIgnoreCase("x")) {
				imageMessage.setX(Integer.parseInt(tagString));
				Print.d("", "tagString", tagName + "----------->" + tagString);		
				// Reads the layer's resource type, so inside a layer the type element must come
				// before x, y, width and height.
				if( imageMessage.getResourceType().equalsIgnoreCase( ReadSdCardDb.Type.Head.name())){ 
					Util.X =  Integer.parseInt(tagString);	
					// Any head x other than 65 marks a change, e.g. x=70 sets both flags true.
					// x=65 leaves them as they were, since nothing here sets them false.
					if(Util.X != 65){
					   Util.isChange = true;
					   Util.logIsChange=Util.isChange;
					}
					Print.e("", " x " , "--->"+Util.X);
				}
			} else if (tagName.equalsIgnoreCase("y")) {
				imageMessage.setY(Integer.parseInt(tagString));
				Print.d("", "tagString", tagName + "----------->" + tagString);			
				if( imageMessage.getResourceType().equalsIgnoreCase( ReadSdCardDb.Type.Head.name())){ 
					Util.Y =  Integer.parseInt(tagString);	
					Print.e("", " y " , "--->"+Util.Y);
				}
			} else if (tagName.equalsIgnoreCase("width")) {
				imageMessage.setW(Integer.parseInt(tagString));
				Print.d("", "tagString", tagName + "----------->" + tagString);
				if( imageMessage.getResourceType().equalsIgnoreCase( ReadSdCardDb.Type.Head.name())){ 
					Util.W =  Integer.parseInt(tagString);	
					Print.e("", " w " , "--->"+Util.W);
				}
			} else if (tagName.equalsIgnoreCase("height")) {
				imageMessage.setH(Integer.parseInt(tagString));
				Print.d("", "tagString", tagName + "----------->" + tagString);
				if( imageMessage.getResourceType().equalsIgnoreCase( ReadSdCardDb.Type.Head.name())){ 
					Util.H =  Integer.parseInt(tagString);	
					Print.e("", " h " , "--->"+Util.H);
				}
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equalsIgnoreCase("layer")) {
			imagelist.add(imageMessage);
			Print.d("", "imagelist", "添加ImageMessage成功");
		}
		// Clearing the name stops whitespace after an end tag from being read as that element's
		// value.
		tagName = null;
	}

	public void endDocument() throws SAXException {
		super.endDocument();
	}

}
