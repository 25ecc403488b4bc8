/*
 * String event types that Request dispatches to report how polling for a cartoon image ended.
 */
package org.braravik.cartoonwo;

public class RequestEvent extends Event {
	//制作完成
	public static final String REQUEST_COMPLETE = "request_complete";
	//错误
	public static final String REQUEST_ERROR = "request_error";
	//超过请求上限
	public static final String REQUEST_OUTOFTIME = "request_outoftime";
	//图片过黑
	public static final String REQUEST_BLACK = "request_black";
	//图被退回
	public static final String REQUEST_SENDBACK = "request_sendback";
}
