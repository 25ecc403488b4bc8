/*
 * Handles two kinds of data for head-image downloads. parseXML turns an XML reply into one
 * ContentValues for each result element. A list of failed expression downloads is kept on disk as
 * a serialized ArrayList of strings. saveDownloadFailedExpre reads that list through
 * getDownloadFaidedExpre, appends one entry and rewrites the file, so both methods must be given
 * the same path.
 */
package com.ralmebex.downloadhead;

import android.content.ContentValues;

import com.ralmebex.utils.Print;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class DownloadHeadUtil {
	
	public static String save_download_failed_id_file_path = null;
	public static String save_download_failed_expre_path = null;
	private static final String TAG = "DownloadHeadUtil";
	/**
	 * Joins a head id and a URL into one list entry; REGULAR_EXPRESSION_SPLIT is the same star
	 * escaped for String.split, which reads its argument as a regex.
	 */
	public final static String REGULAR_EXPRESSION = "*";
	public final static String REGULAR_EXPRESSION_SPLIT = "\\*";
	
	/** * 利用Pull解析下载画像的xml文件,每个result标签对应一条记录
	 * @param inStream 
	 * @return 
	 * @throws IOException
	 * @throws XmlPullParserException */
	public static ArrayList<ContentValues> parseXML
		(BufferedInputStream inStream, String inputEncoding)
				throws IOException, XmlPullParserException {
		
		ArrayList<ContentValues> tempValuesList = null;
		ContentValues tempV = null;
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser(); 
		parser.setInput(inStream, inputEncoding);
		
		int eventCode = parser.getEventType();
		while (eventCode != XmlPullParser.END_DOCUMENT) {
			
			switch (eventCode) {
			case XmlPullParser.START_DOCUMENT:
				// The list is created at document start, so a reply with no result elements gives
				// an empty list.
				tempValuesList = new ArrayList<ContentValues>();
				break;
			case XmlPullParser.START_TAG:
				
				// Opening tags match regardless of case, but the closing tag below must be exactly
				// result.
				if (parser.getName().equalsIgnoreCase("result")) {
					tempV = new ContentValues();
				} else if (parser.getName().equalsIgnoreCase("id")) {
					// nextText leaves the parser on the element's end tag. For example,
					// <result><id>7</id><gender>1</gender></result> becomes uploadImageID=7,
					// gender=1.
					tempV.put("uploadImageID", parser.nextText());
				} else if (parser.getName().equalsIgnoreCase("resultPath")) {
					tempV.put("resultPath", parser.nextText());
				} else if (parser.getName().equalsIgnoreCase("userId")) {		
				} else if (parser.getName().equalsIgnoreCase("uploadImageId")) {							
				} else if (parser.getName().equalsIgnoreCase("photoForm")) {	
				} else if (parser.getName().equalsIgnoreCase("insertTime")) {
					tempV.put("insertTime", parser.nextText());
				} else if (parser.getName().equalsIgnoreCase("isDel")) {	
				} else if (parser.getName().equalsIgnoreCase("buttonPath")) {
					tempV.put("buttonPath", parser.nextText());	
				} else if (parser.getName().equalsIgnoreCase("gender")) {
					tempV.put("gender", parser.nextText());
				} else if (parser.getName().equalsIgnoreCase("expressionZipPath")) {
					tempV.put("expressionZipPath", parser.nextText());	
				}

				break;
			case XmlPullParser.END_TAG:
			
				if (parser.getName().equals("result")) {
					tempValuesList.add(tempV);
					tempV = null;
				}
				break;
			}
			eventCode = parser.next();
		}
		return tempValuesList;
	}
	
	/**
	 * 保存下载失败的压缩表情的路径
	 */
	public static void saveDownloadFailedExpre(String headid, String path, String url) {
		Print.i(TAG, "saveDownloadFailedExpre", "保存下载失败的压缩表情的路径....id::."+headid+".....path::"+path+"...url:"+url);
	
		
		try {
			ArrayList<String> failedExpreList = null;
			// A missing or unreadable file gives null, so the list starts empty and replaces the
			// file's contents.
			failedExpreList = DownloadHeadUtil.getDownloadFaidedExpre(path);
			
			if(null == failedExpreList){
				failedExpreList = new ArrayList<String>();
			}
			
				File file = new File(path);
				if(!file.exists()){
					file.createNewFile();
					}
			
			// Stores only headid and url, for example 12*u; an identical entry is added again
			// rather than skipped.
			failedExpreList.add(headid+REGULAR_EXPRESSION+url);
			Print.i(TAG, "saveDownloadFailedExpre", "failedExpreList..item...::"+headid+"*"+path);
			// Overwrites the file with the whole list, so it holds a single serialized object.
			FileOutputStream fos = new FileOutputStream(path);
			try {
				ObjectOutputStream out = new ObjectOutputStream(fos);
	            out.writeObject(failedExpreList);
	            out.close();
			} finally {
				fos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	
	}

		/**
		 * 获得下载失败的压缩表情的路径列表
		 */
		public static ArrayList<String> getDownloadFaidedExpre(String path){

			try {
			File file = new File(path);
			if(!file.exists()){
				// Returns null both when the file is missing and when any read or deserialization
				// fails, because every exception is printed and swallowed.
				return null;
				}
			
			FileInputStream fis = new FileInputStream(path);
			try {
				ObjectInputStream in = new ObjectInputStream(fis);
				
				// The file must hold what saveDownloadFailedExpre writes: one serialized ArrayList
				// of strings.
				ArrayList<String> failedExpreList = (ArrayList<String>) in.readObject();	
				in.close();
				return failedExpreList;
			} finally {
				fis.close();
			}
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (OptionalDataException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		
			return null;
		}

}
