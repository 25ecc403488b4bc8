/*
 * Polls a server endpoint for the image layers of one sentence and routes the outcome to the UI
 * handler. response() posts the sentence id as XML, and the registered callback buffers the reply
 * and hands it to secondParser. The parser, not the callback, decides whether to poll again, give
 * up or accept, and records that decision in requestCount. While fewer than 20 requests have gone
 * out, a reply with code 2000 makes it sleep 500 ms and call response() again, so each poll is
 * started from the previous poll's callback. Setting requestCount to 200 marks polling as
 * finished, and the callback forwards a list only once that mark is set. destroy() releases the
 * last response entity and resets the count for reuse.
 */
package com.ralmebex.speak;

import android.os.Handler;

import com.ralmebex.utils.ActivityUtil;
import com.ralmebex.utils.Print;
import com.ralmebex.utils.Util;
import com.calnetec.call.CallBack;
import com.calnetec.call.CallBackListener;
import com.calnetec.mode.HttpData;
import com.calnetec.mode.ImageMessage;
import com.calnetec.net.Http;
import com.braravik.headdata.Screen;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 第二次请求
 *
 */
public class SecondRequest implements Screen
{

    private SecondRequest      instance   = null;

    private String             sentenceId = "";

    /**
     * Holds the entity of the latest reply so destroy() can consume whatever is left of it.
     */
    HttpEntity                 httpEntity = null;

    /**
     * Counts requests sent for the current sentence; 200 is written over it to mark that polling
     * ended, whatever the reason.
     */
    public int                 requestCount = 0;


    /**
     * 
     * @param sentenceId
     * @param handler
     */
    public SecondRequest(
            String sentenceId, Handler handler
    )
    {
        this.sentenceId = sentenceId;
        instance = this;
    }

    public void response()
    {
        // Counted before sending, so the first request sees 1; with the limit checked in
        // secondParser, at most 20 requests go out.
        requestCount++;
        String uri = Util.httpHead + "/GetPhotoParameterListByResultId";
        Http http = new Http(uri);
        HttpData httpData = new HttpData();

        ArrayList<NameValuePair> para = new ArrayList<NameValuePair>();
        // e.g. id 42 becomes the single form field xmlString =
        // <request><sentenceId>42</sentenceId></request>.
        String xmlString = makeXML_requestImage(sentenceId);
        para.add(new BasicNameValuePair("xmlString", xmlString));
        http.setHttpDataObj(httpData);
        http.setPostData(para);
        Print.e("", "response", "-->"+xmlString);
        // The listener is attached to this request's HttpData and registered before start(), so it
        // is in place before a reply can arrive.
        CallBack.getInstance().addCallListener(
                httpData.setCallBackListener(new CallBackListener()
                {

                    @Override
                    public void error(Exception e, int statusCode)
                    {
                        Print.e("", "Exception", "-->");
                        // Transport failures go to the handler as message 1993, with the HTTP
                        // status code as its argument.
                        ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(),
                                1993, null, statusCode,
                                1);

                    }

                    @Override
                    public void callBack(HttpData httpData)
                    {
                        ArrayList<ImageMessage> list = null;
                        Print.e("", "callBack", "-2->");
                        try
                        {
                            httpEntity = httpData.getHttpEntity();
                            InputStream is = httpEntity.getContent();
                            Print.e("", "callBack", "------------------>"+is);
                            BufferedInputStream bis = new BufferedInputStream(
                                    is, 8192);
                            // Parsing may itself start the next poll, and it returns a list only
                            // for an accepted reply; otherwise it returns null.
                            list = secondParser(bis);
                            Print.e("", "callBack----》", "-1111->"+requestCount);
                            // list is non-empty only when secondParser accepted the reply and set
                            // requestCount to 200, so only then is it sent for download. While
                            // polling continues, requestCount stays below 200 and nothing is sent
                            // here.
                            if ((list != null && list.size() > 0) || requestCount != 200)
                            {
                                if (requestCount == 200) {
                                    ActivityUtil.sendUiHandlerMsg(ActivityUtil.MSG_SHUOTU_DOWNALOAD_RESOURCElIST, list);
                                }
                                Print.d("", "imageURL", httpData.getUrl());
                            } else if (list != null) {
                                // Reached only when an accepted reply held no layers, which is
                                // reported like a timeout, with 4000.
                                ActivityUtil.sendUiHandlerMsg(ActivityUtil
                                        .getHandler(), 1993, null,
                                        4000, 1);
                            }

                        }
                        catch (ParseException e)
                        {
                            // Failures while reading the entity, and exceptions escaping
                            // secondParser such as a non-numeric number in the reply, are reported
                            // as 1993 with 0.
                            ActivityUtil.sendUiHandlerMsg(ActivityUtil
                                    .getHandler(), 1993, null, 0,
                                    1);
                        }
                        catch (Exception e)
                        {
                            ActivityUtil.sendUiHandlerMsg(ActivityUtil
                                    .getHandler(), 1993, null, 0,
                                    1);
                        }

                    }

                }));
        http.start();
    }

    public String makeXML_requestImage(String sentenceId2)
    {
        // Builds the body by plain appending; a null id, as after destroy(), is appended as the
        // text "null".
        StringBuffer xml = new StringBuffer();

        xml.append("<request>");
        xml.append("<sentenceId>");
        xml.append(sentenceId2);
        xml.append("</sentenceId>");
        xml.append("</request>");

        return xml.toString();
    }

    public ArrayList<ImageMessage> secondParser(BufferedInputStream bis)
    {
        SpeakXmlParser parser = null;
        ArrayList<ImageMessage> personList = null;
        try
        {
            if (null != bis)
            {
                // A fresh parser is made for each reply, so its code starts at 0, and a reply
                // without a code element lands in the code 0 branch.
                parser = new SpeakXmlParser();
                personList = parser.parse(bis, "UTF-8");
                Print.d("", "", personList.size() + "");
                int code = parser.getCode();
                Print.d("", "code", code + "");
                // 再次获取图片的请求
                if (code == 2000 && requestCount < 20) {
                    // Code 2000 asks for another poll: wait 500 ms, send the next request from
                    // this thread, and return null so the callback forwards nothing. From count 20
                    // on this branch is skipped, so the waits add up to at most 19 × 500 ms.
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                    }
                    response();
                    personList = null;
                } else if (code == 4000 || requestCount >= 20) {
                    // 请求超时
                    requestCount = 200;
                    // Reached on code 4000 or once 20 requests have gone out; the count is marked
                    // finished so the callback sends nothing more.
                    ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(),
                            1993, null, 4000, 1);
                    personList = null;
                } else {
                    if (code == 0) {
                        // A code of 0 is passed straight to the handler as the message argument,
                        // and no list is returned.
                        requestCount = 200;
                        ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(),
                                1993, null, code, 1);
                        personList = null;
                    } else {
                        // Any other code accepts the reply: the count is marked finished and the
                        // parsed list is returned for the callback to forward.
                        requestCount = 200;
                        // 打印log信息
                        if (null != personList && personList.size() > 0) {
                            for (ImageMessage imageInfo : personList) {
                                Print.d("", "ImageInfo", "ID--->" + imageInfo.getRid());
                                Print.d("", "ImageInfo", "Type--->" + imageInfo.getResourceType());
                                Print.d("", "ImageInfo", "Content--->" + imageInfo.getContent());
                                Print.d("", "ImageInfo", "URL--->" + imageInfo.getOriginalImageURL());
                            }
                        }
                    }
                }

            }
        }
        catch (XmlPullParserException e)
        {
            // Malformed XML and read errors are reported the same way as a timeout, with 4000.
            personList = null;
            ActivityUtil.sendUiHandlerMsg(ActivityUtil
                    .getHandler(), 1993, null, 4000, 1);
        }
        catch (IOException e)
        {
            personList = null;
            ActivityUtil.sendUiHandlerMsg(ActivityUtil
                    .getHandler(), 1993, null, 4000, 1);
        }
        return personList;
    }

    @Override
    public void show()
    {

    }

    @Override
    public void init()
    {

    }

    @Override
    public void destroy()
    {
        try
        {
            if (httpEntity != null)
            {
                // consumeContent reads off and closes any remaining content of the last reply; the
                // count is then reset so a later response() starts again from 1.
                httpEntity.consumeContent();
            }
        }
        catch (IOException e)
        {
            if (e != null)
            {
                e.printStackTrace();
            }
        }
        sentenceId = null;
        requestCount = 0;
        instance = null;
    }

    @Override
    public void removeAllView()
    {

    }

}
