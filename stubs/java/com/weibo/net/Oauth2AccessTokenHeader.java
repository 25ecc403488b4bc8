/*
 * Stand-in for the Sina Weibo SDK's com.weibo.net.Oauth2AccessTokenHeader: the choice of OAuth 2
 * authorisation for requests (the only kind this stand-in has).
 */
package com.weibo.net;

public class Oauth2AccessTokenHeader {
}
