/*
 * Turns a login reply into a UserInfo. A response start tag creates the object, its child elements
 * fill fields by tag name ignoring case, and the closing response tag returns it at once. A code
 * element is stored wherever it appears, even before response. Reading a UserId element also
 * writes the static Util.inviteUserID, which OrderSucceedRequest puts into its request. Parsing a
 * login therefore changes shared state beyond the returned object.
 */
package com.ralmebex.register.http;

import com.ralmebex.register.mode.UserInfo;
import com.ralmebex.utils.Print;
import com.ralmebex.utils.Util;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 登录XML解析类
 */
public class ParserLogin {
    /**
     * Defaults to 0000, so for a reply with no code element getCode reports the failure code that
     * LoginCheckRequest tests for.
     */
    private String code = "0000";
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Returns null when no response element is seen. The first closing response tag ends parsing,
     * so anything after it is never read.
     */
    public UserInfo parseLogin(InputStream in, String enc)
            throws XmlPullParserException, IOException {
        UserInfo userInfo = null;
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(false);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(in, enc);
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String tagName;
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    tagName = parser.getName();
                    // Each response start tag replaces userInfo with a new object, dropping fields
                    // read into an earlier one.
                    if (tagName.equalsIgnoreCase("response")) {
                        userInfo = new UserInfo();
                    } else if (tagName.equalsIgnoreCase("code")) {
                        code = parser.nextText();
                    }
                    // Child fields are recorded only once a response element has opened. For
                    // example, in <Phone>1</Phone><response>…, the first Phone is skipped.
                    if (userInfo != null) {
                        if (tagName.equalsIgnoreCase("Username")) {
                            // Each nextText call returns the element's text and leaves the parser
                            // on its end tag, so the next() at the bottom of the loop moves past
                            // it.
                            String userNameinfo = parser.nextText();
                            Print.v("", "---parseLogin--->", "parseLogin---userName-->" + userNameinfo);
                            userInfo.setUserName(userNameinfo);
                        } else if (tagName.equalsIgnoreCase("TrueName")) {
                            String truename = parser.nextText();
                            userInfo.setTrueName(truename);
                        } else if (tagName.equalsIgnoreCase("RemainderInvite")) {
                            String remainder = parser.nextText();
                            userInfo.setRemainderInvite(remainder);
                        } else if (tagName.equalsIgnoreCase("Phone")) {
                            String phone = parser.nextText();
                            userInfo.setPhone(phone);
                        } else if (tagName.equalsIgnoreCase("Password")) {
                            String password = parser.nextText();
                            userInfo.setUserPassword(password);
                        } else if (tagName.equalsIgnoreCase("InviteFrom")) {
                            String inviteFrom = parser.nextText();
                            userInfo.setInviterFrom(inviteFrom);
                        } else if (tagName.equalsIgnoreCase("Gender")) {
                            String gendername = parser.nextText();
                            userInfo.setGender(gendername);
                        } else if (tagName.equalsIgnoreCase("From")) {
                            String fromid = parser.nextText();
                            userInfo.setFromId(fromid);
                        } else if (tagName.equalsIgnoreCase("Email")) {
                            String useremail = parser.nextText();
                            userInfo.setUserEmail(useremail);
                        } else if (tagName.equalsIgnoreCase("Birthday")) {
                            String birthdaby = parser.nextText();
                            userInfo.setBirthday(birthdaby);
                        } else if (tagName.equalsIgnoreCase("Score")) {
                            String score = parser.nextText();
                            userInfo.setScore(score);
                        } else if (tagName.equalsIgnoreCase("TrueName")) {
                            String truename = parser.nextText();
                            userInfo.setTrueName(truename);
                        } else if (tagName.equalsIgnoreCase("LastLoginTime")) {
                            String lastlogintime = parser.nextText();
                            userInfo.setLastLoginTime(lastlogintime);
                        } else if (tagName.equalsIgnoreCase("RegisterTime")) {
                            String registertime = parser.nextText();
                            userInfo.setRegisterTime(registertime);
                        } else if (tagName.equalsIgnoreCase("InvitedNum")) {
                            String invitennum = parser.nextText();
                            userInfo.setInvitedNum(invitennum);
                        } else if (tagName.equalsIgnoreCase("UserId")) {
                            String userid = parser.nextText();
                            // The shared static is written as soon as UserId is read. It keeps the
                            // last UserId parsed even if this UserInfo is later replaced or
                            // discarded.
                            Util.inviteUserID = userid;
                            Print.e("", "---parseLogin--->", "parseLogin---Userid-->" + Util.inviteUserID);
                            userInfo.setUserId(userid);
                        } else if (tagName.equalsIgnoreCase("IsDel")) {
                            String isdel = parser.nextText();
                            userInfo.setIsDel(isdel);
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    tagName = parser.getName();
                    // Example: for <response><code>1000</code><UserId>5</UserId></response>, code
                    // becomes 1000 and inviteUserID becomes 5. The UserInfo with userId 5 is
                    // returned here without reading further.
                    if (tagName.equalsIgnoreCase("response")) {
                        return userInfo;
                    }
                    break;
            }
            eventType = parser.next();
        }
        // Reached when no response element closes; in a well-formed document that means none was
        // opened, so the result is null.
        return userInfo;
    }
}
