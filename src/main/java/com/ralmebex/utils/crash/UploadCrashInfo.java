/*
 * Sends up to three not-yet-uploaded crash rows to a feedback server and deletes them once the
 * server confirms. The constructor resolves the endpoint, opens the database and loads the batch
 * into crashList. upload builds XML from the device info map and that batch, posts it as the form
 * field "xmlString", and parses the reply, calling updateList when a code element holds 1002.
 * close releases the database and nulls the list, so upload must come before close.
 */
package com.ralmebex.utils.crash;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Xml;

import com.ralmebex.mode.ErrorInfo;
import com.ralmebex.sql.SqliteDb;
import com.ralmebex.utils.Print;
import com.ralmebex.utils.SharedPreferencesManager;
import com.ralmebex.utils.Util;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * @描述 上传错误日志类
 */
public class UploadCrashInfo {

    /**
     * Filled once by prepareList; updateList deletes exactly the ids held here.
     */
    private List<ErrorInfo> crashList = new ArrayList<ErrorInfo>();// 错误日志列表
    private URI uri;
    private SqliteDb dbHelper;
    private SQLiteDatabase db;
    /**
     * Device and app values keyed by the names makeXML reads; a missing key is appended as the
     * text "null".
     */
    private HashMap<String, String> infos = new HashMap<String, String>();
    private Context context = null;
    private String IMEI;


    public UploadCrashInfo(HashMap<String, String> infos, Context c, String imei)
    {
        super();
        this.infos = infos;
        context = c;

        IMEI = imei;

        try
        {
            // Util.http_fankui is a shared static, read from preferences only while it is null or
            // empty, so later instances reuse the cached base.
            if (Util.http_fankui == null || Util.http_fankui.equalsIgnoreCase("")) {

                SharedPreferencesManager spm = new SharedPreferencesManager(context);

                Util.http_fankui = spm.getData("http_fankui");

                spm.close();
            }

            // A base B gives the endpoint B/AddCrash.
            String url = Util.http_fankui + "/AddCrash";

            // A URISyntaxException is swallowed, leaving uri null.
            uri = new URI(url);
        } catch (URISyntaxException e) { }

        dbHelper = SqliteDb.getInstance();
        db = dbHelper.openDatabse_Info();
        // The batch is fixed at construction; rows inserted later wait for a new instance.
        prepareList();
    }


    private void prepareList()
    {
        try
        {
            // 按列表提交
            Cursor c = db.query("errorInfo",
                    new String[] { "_id", "error_title", "error_content" },
                    "error_isupload = ?", new String[] { "0" }, null, null,
                    "_id ASC");
            // moveToNext runs before the position check, so positions 0, 1 and 2 are read and the
            // loop stops on reaching position 3: at most three rows, oldest _id first.
            while (c.moveToNext() && c.getPosition() < 3)
            {
                ErrorInfo error = new ErrorInfo();
                error.setId(c.getInt(0));
                error.setErrorTitle(c.getString(1));
                error.setErrorContent(c.getString(2));
                crashList.add(error);
            }

            c.close();
        } catch (Exception e) { e.printStackTrace(); }
    }



    /**
     * 更新列表
     */
    private void updateList()
    {
        try
        {
            db = SqliteDb.getInstance().openDatabse_Info();
            // Deletes only the rows sent in this batch; any beyond the three wait for the next one.
            int c = 0;
            for (ErrorInfo error : crashList) {
                // delete returns the number of rows removed; the sum is only logged.
                c += db.delete("errorInfo", "_id = ?", new String[] { String.valueOf(error.getId()) });
            }
            Print.e("", "-------updateList---------->", "--deleteErrorId->" + c);
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * 发送日志到服务器
     */
    public void upload()
    {
        // An empty batch still yields XML with only device fields, and it is posted anyway.
        String xmlString = makeXML();
        Print.v("", "[Test]", "开始上传错误信息到服务器");
        HttpParams httpParameters = new BasicHttpParams();
        // 3 s to connect, 5 s to wait for data.
        HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
        HttpConnectionParams.setSoTimeout(httpParameters, 5000);
        DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
        
        HttpPost httppost = new HttpPost(uri);

        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("xmlString", xmlString));

        // Protocol, IO and XML parser errors are swallowed, so upload returns normally and no rows
        // are deleted; any other throwable is rethrown after the finally block runs.
        try {
            UrlEncodedFormEntity entity;
            try {
                // URL-encodes the XML as UTF-8, so its angle brackets and ampersands are
                // percent-encoded in the body.
                entity = new UrlEncodedFormEntity(nvps, "UTF-8");

                httppost.setEntity(entity);
                HttpResponse response = httpclient.execute(httppost);

                int code = response.getStatusLine().getStatusCode();

                // Only a 200 response is parsed; for any other status the rows stay and are sent
                // again by a later instance.
                if (code == 200)
                {
                    Print.v("", "[Test]", "上传成功");

                    HttpEntity resEntity = response.getEntity();

                    if (resEntity != null)
                    {
                        // Reads the whole response into memory before parsing.
                        resEntity = new BufferedHttpEntity(resEntity);

                        InputStream is = resEntity.getContent();
                        BufferedInputStream bis = new BufferedInputStream(is, 8192);

                        XmlPullParser xmlParser = Xml.newPullParser();
                        xmlParser.setInput(bis, "UTF-8");

                        int eventType = xmlParser.getEventType();

                        while (eventType != XmlPullParser.END_DOCUMENT)
                        {
                            switch (eventType)
                            {
                                case XmlPullParser.START_TAG:
                                    String name = xmlParser.getName();

                                    // Matches an element named code at any depth, in any case;
                                    // non-numeric text throws NumberFormatException, which escapes
                                    // through the Throwable clause.
                                    if (name.equalsIgnoreCase("code"))
                                    {
                                        int errorCode = Integer.parseInt(xmlParser.nextText());
                                        Print.v("", "[Test]", errorCode + "");
                                        // Any other code leaves the rows with error_isupload 0.
                                        if (errorCode == 1002)// 符合逻辑&&上传成功，更新列表
                                        {
                                            updateList();
                                        }
                                    }
                                    break;
                                default:
                            }
                            eventType = xmlParser.next();
                        }
                        bis.close();
                        is.close();
                    }
                    resEntity.consumeContent();
                }
                else
                {
                    Print.v("", "[Test]", "访问失败");
                }

                entity.consumeContent();
            } catch (UnsupportedEncodingException e) {
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        } catch (XmlPullParserException e) {
        } catch (Throwable e) {
            throw e;
        } finally {
            // Runs on every path, including rethrown errors.
            httpclient.getConnectionManager().shutdown();
        }

        nvps.clear();
    }

	/*
     * 过滤异常按<>中无意义词汇信息
	 */
    public String SplitText(String infoString) {
        // Null or empty input returns null.
        String temp = null;

        try {
            if (infoString != null && infoString.length() != 0) {

                boolean flag = true;

                StringBuffer userInfo = new StringBuffer(infoString);

                // Each pass deletes the first '<' and then the first '>' left, until neither
                // exists; only the bracket characters go, the text between them stays. Example:
                // "a<b>c" becomes "abc" after one pass, and a second pass finds nothing and stops.
                while (flag) {
                    int sblank = userInfo.indexOf("<");

                    if (sblank != -1) {
                        // 得到"<"的位置，并且清除
                        userInfo.deleteCharAt(sblank);
                    }

                    int sblank1 = userInfo.indexOf(">");

                    if (sblank1 != -1) {
                        // 得到">"的位置，并且清除
                        userInfo.deleteCharAt(sblank1);
                    }

                    if (sblank == -1 && sblank1 == -1) {
                        flag = false;
                    }
                }

                return userInfo.toString();
            }

        } catch (Exception e) {
        }

        return temp;
    }
    /**
     * 生成XML
     *
     * @return 错误日志的XML信息
     */
    private String makeXML()
    {
    	SharedPreferencesManager spm = new SharedPreferencesManager(context);
        // A stored userId replaces the IMEI in the IMEI element with the app-name prefix, an
        // underscore and the id; for userId 42 that ends in "_42".
        String userID = spm.getData("userId");
        StringBuffer buffer = new StringBuffer();
        buffer.append("<crash><appName>");
        buffer.append("BraraVik_Android");//表明是来自手机客户端
        buffer.append("</appName><IMEI>");

        if (userID != null && userID.length() > 0) {
            buffer.append("BraraVik_Android"+"_"+userID);
        } else {
        	buffer.append(IMEI);
        }

        buffer.append("</IMEI><SDK>");
        // Device values are appended as they are, without escaping.
        buffer.append(infos.get("sdkversion"));
        buffer.append("</SDK><release>");
        buffer.append(infos.get("osversion"));
        buffer.append("</release><model>");
        buffer.append(infos.get("MODEL"));
        buffer.append("</model><versionName>");
        buffer.append(infos.get("versionName"));// 版本名称
        buffer.append("</versionName><versionCode>");
        buffer.append(infos.get("versionCode"));// 版本号
        buffer.append("</versionCode>");
        buffer.append("<width>");
        buffer.append(infos.get("width"));// 显示宽度
        buffer.append("</width><height>");
        buffer.append(infos.get("height"));// 显示高度
        buffer.append("</height>");
        buffer.append("<phoneNumber>");//手机号码
        buffer.append(infos.get("phoneNumber"));
        buffer.append("</phoneNumber>");
        buffer.append("<display>");//手机Display
        buffer.append(infos.get("display"));
        buffer.append("</display>");
        // crashList holds at most three entries, so the byte index cannot overflow.
        for (byte i = 0; i < crashList.size(); i++) {
            ErrorInfo errorInfo = crashList.get(i);
            buffer.append("<sequence id='");
            buffer.append(errorInfo.getId());
            buffer.append("'><title>");

            // Only the content is passed through SplitText; title and content are XML-escaped.
            buffer.append(escapeXml(errorInfo.getErrorTitle()));
            buffer.append("</title><content>");

            // Null content makes SplitText return null, escapeXml passes it on, and the text
            // "null" is appended.
            buffer.append(escapeXml(SplitText(errorInfo.getErrorContent())));

            buffer.append("</content><timeStamp>");
            // The timestamp is always 0.
            buffer.append(0);// 发送时间
            buffer.append("</timeStamp></sequence>");
        }
        buffer.append("</crash>");

        String result = buffer.toString();
        Print.v("", "[Test]", result);

        return result;
    }



    /**
     * '&' is replaced first so the entities added next are not escaped twice; "a<b&c" becomes
     * "a&lt;b&amp;c".
     */
    private static String escapeXml(String s)
    {
        if (s == null) {
            return null;
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * 数据库关闭
     */
    public void close()
    {
        if (db != null)
        {
            if (db.isOpen())
            {
                db.close();
            }
            db = null;
        }
        dbHelper = null;
        uri = null;
        // After this crashList is null, so upload must not be called again.
        crashList.clear();
        crashList = null;
    }



}
