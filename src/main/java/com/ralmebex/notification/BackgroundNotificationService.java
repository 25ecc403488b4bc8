/*
 * Runs as an Android service that repeats a fixed set of background jobs each time it is started.
 * onStartCommand first tears down the helpers from the previous run, which are reached through
 * static fields, and resets the shared CallBack. It then starts a notification-ticker request, an
 * old-resource cleanup, an image-version request and a portrait download. GetNotificationTicker
 * reads a server URL from shared preferences, posts a fixed XML form, and parses the reply for a
 * code and a message. The new code is saved, and a notification is shown only when the message is
 * non-empty and the code differs from the one saved before.
 */
package com.ralmebex.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ralmebex.downloadhead.DownloadCompletePortrait;
import com.ralmebex.main.GroupActivity_SIMS;
import com.ralmebex.main.R;
import com.ralmebex.utils.Print;
import com.ralmebex.utils.SharedPreferencesManager;
import com.calnetec.call.CallBack;
import com.calnetec.call.CallBackListener;
import com.calnetec.mode.HttpData;
import com.calnetec.net.Http;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class BackgroundNotificationService extends Service {
    private static final String TAG = "BackgroundNotificationService";
    public static final String NOTIFICATION_SERVER_URL = "notificationServerUrl";
    private final String NOTIFICATION_CODE = "notificationCode";
    /**
     * Counts start commands since onCreate; it is used only in the log line.
     */
    private int count = 0;
    /**
     * oldCode is loaded from preferences in response(), and newCode is set while parsing the
     * reply. When the two are equal, no notification is shown.
     */
    private int oldCode = 0;
    private int newCode = 0;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        count = 0;
    }

    /**
     * Static handles let the next start command stop the previous run's helpers.
     * GetNotificationTicker's constructor assigns its own handle.
     */
    public static GetNotificationTicker getNotificationTickerInstance = null;
    public static DeleteResource deleteResourceInstance = null;
    public static RequestImageVersion requestImageVersionInstance = null;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The post-increment means the first run logs 0.
        Print.i("", "notification", "服务第" + count++ + "次执行.... ....");
        // The catch below is empty, so an exception in any step silently skips every later step.
        try {
            if (getNotificationTickerInstance != null) {
                Print.i(TAG, "onStartCommand", "getNotificationTickerInstance....destroy...");
                getNotificationTickerInstance.destroy();
            }
            if (deleteResourceInstance != null) {
                deleteResourceInstance.destroy();
                Print.i(TAG, "onStartCommand", "deleteResourceInstance....destroy...");
            }
            if (requestImageVersionInstance != null) {
                Print.i(TAG, "onStartCommand", "requestImageVersionInstance....destroy...");
                requestImageVersionInstance.destroy();
            }

            if(DownloadCompletePortrait.instance!=null){
                Print.i(TAG, "onStartCommand", "DownloadCompletePortrait....destroy...");
                DownloadCompletePortrait.instance.destroy();
            }

            // Runs after the old helpers are stopped and before the new ticker request adds its
            // listener to CallBack.
            CallBack.getInstance().destory();

            // No assignment is needed, because the constructor stores the instance in
            // getNotificationTickerInstance.
            new GetNotificationTicker().response();

            deleteResourceInstance = new DeleteResource();
            // init() does its database and file deletions on this thread before the image-version
            // request is started.
            deleteResourceInstance.init();

            requestImageVersionInstance = new RequestImageVersion(this);
            requestImageVersionInstance.response();

            Print.e("","定制头像","-->");
            new DownloadCompletePortrait(this).response();
        } catch (Exception e) {
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Print.i(TAG, "", "BackgroundNotificationService.......destroy......");
        super.onDestroy();
    }

    /**
     * 显示通知并更新桌面图标
     * @param ticker 通知内容
     * @param isDel
     */
    public void showNotification(String ticker, boolean isDel) {
        // ticker is used both as the status-bar ticker and as the content text.
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        //定义一个notification
        Notification noti = new Notification();
        noti.icon = R.drawable.icon;
        noti.tickerText = ticker;

        Intent intent = new Intent(this, GroupActivity_SIMS.class);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras on each call.
        PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        noti.setLatestEventInfo(this, "小人儿说", ticker, pi);

        // The icon resource id also serves as the notification id, so each new notification
        // replaces the previous one.
        nm.notify(R.drawable.icon, noti);

        UpdateDesktopIcon updateDesktopIcon = new UpdateDesktopIcon(this);
        // isDel is passed straight to the icon updater; the ticker callback always passes false.
        updateDesktopIcon.toUpdateDesktopIcon(isDel);
    }

    /**
     * Only the ticker helper is stopped here; the other static handles are left as they are.
     */
    public void destroy() {
        if (getNotificationTickerInstance != null) {
            getNotificationTickerInstance.destroy();
            getNotificationTickerInstance = null;
        }
    }

    class GetNotificationTicker {
        public int requestCount = 0;
        Http http = null;

        private HttpEntity httpEntity;

        public GetNotificationTicker() {
            getNotificationTickerInstance = this;
        }

        public void response() {
            Print.i("", "用于从服务器得到通知的ticker notification", "response..............");
            try {
                SharedPreferencesManager spm = new SharedPreferencesManager(BackgroundNotificationService.this);
                // With no stored server URL, nothing is requested and no listener is registered.
                String tempUrl = spm.getData(NOTIFICATION_SERVER_URL);
                if (tempUrl != null && tempUrl.length() > 0) {
                    String uri = tempUrl + "/GetMessageByForm";

                    // If no code is saved, oldCode keeps its current value (0 on a fresh service).
                    // A non-numeric saved value throws NumberFormatException, which the outer
                    // catch logs, and no request is sent.
                    if (spm.getData(NOTIFICATION_CODE) != null && spm.getData(NOTIFICATION_CODE).length() > 0) {
                        oldCode = Integer.parseInt(spm.getData(NOTIFICATION_CODE));
                    }
                    Print.i("", "notification", "response.........1.....");
                    // Preferences are closed before the request, and parseXML opens its own
                    // instance to save the new code.
                    spm.close();
                    String xmlParam = "<request><Form>ANDROID</Form></request>";
                    List<NameValuePair> para = new ArrayList<NameValuePair>();
                    para.add(new BasicNameValuePair("xmlStr", xmlParam));

                    http = new Http(uri);
                    HttpData httpData = new HttpData();
                    httpData.setId(2012);
                    http.setHttpDataObj(httpData);
                    http.setPostData(para);
                    Print.i("", "notification", "response.........2.....");
                    // The listener is attached to httpData and registered with CallBack before
                    // http.start(), so the reply can be delivered to it.
                    CallBack.getInstance().addCallListener(httpData.setCallBackListener(new CallBackListener() {

                        @Override
                        public void error(Exception e, int id) {
                            // Failures are only logged; nothing is retried and no notification is
                            // shown.
                            if (e != null) {
                                Print.i("", "notification", "error..." + e.getMessage() + ".......buxing");
                            } else {
                                Print.i("", "notification", "error...nullllllllllllllllllll");
                            }
                        }

                        @Override
                        public void callBack(HttpData httpData) {
                            Print.i("", "notification", "callBack...");
                            try {
                                httpEntity = httpData.getHttpEntity();

                                InputStream is = httpEntity.getContent();
                                BufferedInputStream bis = new BufferedInputStream(is, 8192);
                                // Parsing also sets newCode and saves it when it changed, so the
                                // check below compares against this reply's code.
                                String ticker = getNotificationTicker(bis);
                                Print.i("", "notification", "old:" + oldCode + "...new：" + newCode);
                                Print.i("notification", "", "ticker:" + ticker + "....ticker.length():" + ticker.length() + "....old:" + oldCode + "...new：" + newCode);
                                // For example, if the saved code is 5 and the reply carries code 6
                                // with a non-blank message, the notification is shown and 6 is
                                // saved. The next run then loads 6, and the same reply shows
                                // nothing.
                                if (ticker != null && ticker.trim().length() > 0 && oldCode != newCode) {
                                    showNotification(ticker, false);
                                    Print.i("", "notification", "showNotification...");
                                }

                            } catch (ParseException e) {
                            } catch (Exception e) {
                            }
                        }

                    }));
                    http.start();
                }
            } catch (Exception e) {
                Print.e("back", "tag", "error");
            }

        }

        /**
         * Stops the request and clears the static handle so the next start command does not stop
         * it again.
         */
        public void destroy() {
            if (http != null) {
                http.stop();
                http = null;
            }
            getNotificationTickerInstance = null;
        }

        private String getNotificationTicker(BufferedInputStream bis) {
            // Returns an empty string on XML or IO errors. A non-numeric code throws
            // NumberFormatException instead, which reaches the empty catch in callBack.
            String word = "";
            try {
                word = parseXML(bis, "UTF-8");
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return word;
        }


        /**
         * Walks the pull-parser events, matching tag names without regard to case. A code tag
         * updates newCode and persists it when it differs from oldCode. A message tag replaces
         * ticker, so the last message in the document wins.
         */
        private String parseXML(InputStream in, String enc) throws XmlPullParserException, IOException {

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(false);
            XmlPullParser parser = factory.newPullParser();

            String ticker = "";

            parser.setInput(in, enc);

            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String tagName = parser.getName();
                        if (tagName.equalsIgnoreCase("code")) {
                            // nextText() reads the element's text, and parseInt throws on empty or
                            // non-numeric text.
                            newCode = Integer.parseInt(parser.nextText());
                            if (newCode != oldCode) {
                                SharedPreferencesManager spm = new SharedPreferencesManager(BackgroundNotificationService.this);
                                spm.setData(NOTIFICATION_CODE, newCode + "");
                                spm.close();
                                Print.i("", "notification", "code....." + newCode);
                            }
                        } else if (tagName.equalsIgnoreCase("message")) {
                            ticker = parser.nextText();
                            Print.i("", "notification", "message.....ticker");
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = parser.next();
            }
            return ticker;
        }
    }
}
