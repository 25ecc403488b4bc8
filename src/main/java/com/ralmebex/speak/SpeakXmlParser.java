/*
 * Reads a reply XML with a pull parser into one ImageMessage per layer element and remembers the
 * reply's code element in a field. Child tags of a layer fill the current message, and those tags
 * are skipped outside any layer, while code is read wherever it appears. For layers whose type
 * matches the Head type, the geometry is also copied into Util's static X, Y, W and H, and an x
 * other than 65 sets Util's change flags. Callers read getCode() after parse() returns.
 */
package com.ralmebex.speak;

import com.ralmebex.utils.Util;
import com.calnetec.mode.ImageMessage;
import com.braravik.headdata.ReadSdCardDb;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 第二次请求，从服务器返回的图片信息解析类
 *
 */
public class SpeakXmlParser
{

    public int getCode()
    {
        return code;
    }

    public void setCode(int code)
    {
        this.code = code;
    }

    /**
     * Stays 0 until a code element is read and is not reset by parse(), so a reused instance keeps
     * the last reply's code.
     */
    private int code = 0;

    public SpeakXmlParser()
    {

    }

    public ArrayList<ImageMessage> parse(InputStream in, String enc)
            throws XmlPullParserException, IOException
    {
        ArrayList<ImageMessage> persons = null;
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(false);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(in, enc);
        int eventType = parser.getEventType();
        ImageMessage stu = null;
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            switch (eventType)
            {
                case XmlPullParser.START_DOCUMENT:
                    // The list is created on the start event, so a well-formed document with no
                    // layers still returns an empty list, not null.
                    persons = new ArrayList<ImageMessage>();
                    break;
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    if (name.equalsIgnoreCase("layer"))
                    {
                        stu = new ImageMessage();
                    }
                    else if (name.equalsIgnoreCase("code"))
                    {
                        // The code text must be an integer; anything else throws
                        // NumberFormatException out of parse().
                        int code = Integer.parseInt(parser.nextText());
                        setCode(code);
                    }
                    // stu is null outside a layer, so child tags there are ignored; a layer tag
                    // itself matches none of the branches below.
                    if (null == stu)
                    {
                        break;
                    }

                    else if (name.equalsIgnoreCase("type"))
                    {
                        String type_ = parser.nextText();
                        stu.setResourceType(type_);
                    }
                    else if (name.equalsIgnoreCase("content"))
                    {
                        String content = parser.nextText();
                        stu.setContent(content);
                    }
                    else if (name.equalsIgnoreCase("imageURL"))
                    {
                        String imageURL = parser.nextText();
                        stu.setOriginalImageURL(imageURL);
                    }
                    else if(name.equalsIgnoreCase("x"))
                    {
                        // Inside a layer, the type tag must come before x, y, width and height,
                        // since these read the resource type already set. e.g. type Head followed
                        // by x 80 stores 80 in Util.X and sets both change flags, because 80
                        // differs from 65; nothing here clears the flags again.
                        int x = Integer.parseInt(parser.nextText());
                        stu.setX(x);
                        if (stu.getResourceType().equalsIgnoreCase(ReadSdCardDb.Type.Head.name())) {
                            Util.X = x;
                            if (65 != Util.X) {
                                Util.isChange = true;
                                Util.logIsChange = Util.isChange;
                            }
                        }
                    }
                    else if(name.equalsIgnoreCase("y"))
                    {
                        int y = Integer.parseInt(parser.nextText());
                        stu.setY(y);
                        if (stu.getResourceType().equalsIgnoreCase(ReadSdCardDb.Type.Head.name()))
                        {
                            Util.Y = y;
                        }
                    }
                    else if(name.equalsIgnoreCase("width"))
                    {
                        int w = Integer.parseInt(parser.nextText());
                        stu.setW(w);
                        if (stu.getResourceType().equalsIgnoreCase(ReadSdCardDb.Type.Head.name()))
                        {
                            Util.W = w;
                        }
                    }
                    else if(name.equalsIgnoreCase("height"))
                    {
                        int h = Integer.parseInt(parser.nextText());
                        stu.setH(h);
                        if (stu.getResourceType().equalsIgnoreCase(ReadSdCardDb.Type.Head.name())) {
                            Util.H = h;
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (parser.getName().equalsIgnoreCase("layer"))
                    {
                        // The finished layer is appended and stu cleared, so tags after it are
                        // ignored until the next layer opens.
                        persons.add(stu);
                        stu = null;
                    }
                    break;
            }
            eventType = parser.next();
        }
        return persons;
    }
}
