/*
 * Event names that Upload dispatches: encoding finished, upload finished, upload failed.
 */
package org.braravik.cartoonwo;

/**
 * 上传事件
 */
public class UploadEvent extends Event{

	public static final String UPLOAD_COMPLETE = "upload_complete";
	public static final String UPLOAD_ERROR = "upload_error";
	public static final String UPLOAD_ENCODE_COMPLETE = "upload_encode_complete";//原图
}
