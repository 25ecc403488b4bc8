/*
 * Asks a remote service which cached image resources to drop and removes them locally. response()
 * reads the service base URL from shared preferences, builds a request XML from the image cache
 * version stored in SQLite, and posts it asynchronously through Http. When the reply arrives,
 * resquestParser() parses it, may store a newer version in both Util.ImageCacheVersion and the
 * database, and returns the resource list. The callback then deletes each resource's database row
 * and cache file. destroy() stops the request and releases the response entity, which the callback
 * stores in a shared field.
 */
package com.ralmebex.notification;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ralmebex.sql.SqliteDb;
import com.ralmebex.utils.Print;
import com.ralmebex.utils.SharedPreferencesManager;
import com.ralmebex.utils.Util;
import com.calnetec.call.CallBack;
import com.calnetec.call.CallBackListener;
import com.calnetec.mode.HttpData;
import com.calnetec.mode.ImageMessage;
import com.calnetec.net.Http;
import com.braravik.headdata.Screen;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParserException;

/**
 * <p>Description:检查远程图片数据库 </p>
 * */
public class RequestImageVersion implements Screen{
	/**
	 * Held so destroy() can stop an in-flight request; a new instance replaces it on each
	 * response() call that reaches this point.
	 */
	Http http = null;
	Context context = null;
	/**
	 * Set inside the callback so destroy() can consume whatever content the response still holds.
	 */
	HttpEntity httpEntity=null;
	public RequestImageVersion(Context context) {
		this.context = context;
	}
	public void response() {
		
		if (context != null) {
			Print.e("", " 服务器指定删除资源","-->");
			SharedPreferencesManager  spm = new SharedPreferencesManager(context);
			String tempUrl = spm.getData("HTTP_IMAGE_VERSION_URL");
			spm.close();
			// With no configured URL nothing is requested and the method returns quietly.
			if (tempUrl==null||tempUrl.length()<=0) return;
			String uri = tempUrl + "/GetWasteMaterialNewVersion";
			http = new Http(uri);
			HttpData httpData = new HttpData();
			ArrayList<NameValuePair> para = new ArrayList<NameValuePair>();
			// A null XML (no stored version) skips the request entirely, so no listener is
			// registered and Http is never started.
			String xmlString = makeXML_requestImage();
			if (xmlString != null) {
				NameValuePair nameValuePair = new BasicNameValuePair("xmlString", xmlString);
				para.add(nameValuePair);
				http.setHttpDataObj(httpData);
				http.setPostData(para);
				Print.e("", "response", "-->"+xmlString);
				// The listener is attached to httpData, the same object handed to Http above, and
				// is registered with the CallBack singleton before http.start() is called.
				CallBack.getInstance().addCallListener(httpData.setCallBackListener(new CallBackListener() {
					@Override
					public void error(Exception e,int errorCode) {
						Print.e("", "Exception", "-->");
					}
	
					@Override
					public void callBack(HttpData data) {
						Print.e("", "callBack", "-2->");
						try { 
							httpEntity = data.getHttpEntity();
							InputStream is = httpEntity.getContent();
							Print.e("", "callBack", "------------------>"+is);
							// The stream is wrapped with an 8 KB buffer and is closed in the
							// finally even if parsing throws.
							BufferedInputStream bis = new BufferedInputStream(is, 8192);
							ArrayList<ImageMessage> list;
							try {
								list = RequestImageVersion.this.resquestParser(bis);
							} finally {
								bis.close();
							}
							// A null list stands for every non-success result of resquestParser(),
							// including its XML and IO failures, so nothing is deleted then.
							if (list != null && list.size() > 0) {
								Print.e("", "callBack----》", "-list.size()->"+list.size());
								// One connection serves all deletions and is closed in the
								// finally, even if a deletion throws.
								SQLiteDatabase db = SqliteDb.getInstance().openDatabse_braraVikResouceList();
								try {
								for (ImageMessage imageMessage : list) {
									// The database row is removed before the file. The cache file
									// is named after the id in the speak cache, e.g. id 42 gives
									// SPEAK_SDCARD_FOLDER + "42.bshn".
									SqliteDb.getInstance().delImageCache(db, imageMessage.getResourceId());
									String cacheName = imageMessage.getResourceId() + ".bshn";
									// Only a bare file name is joined to the cache folder.
									if (RequestImageVersion.this.isPlainFileName(cacheName)) {
										RequestImageVersion.this.deletefile(Util.SPEAK_SDCARD_FOLDER + cacheName);
									}
								}
								} finally {
								if (db != null && db.isOpen()) {
									db.close();
								}
								}
								Print.d("", "imageURL", data.getUrl());
							}
						} catch (ParseException e) {
						} catch (Exception e) {}
					}
	
				}));
				http.start();
			}
		}


	}

	/**
	 * Accepts only a non-empty name with no directory part. For example "42.bshn" passes, while
	 * "../x.bshn" or "a/b.bshn" fail because File reports a parent or the name differs from
	 * getName().
	 */
	private boolean isPlainFileName(String name) {
		if (name == null || name.length() == 0) {
			return false;
		}
		File file = new File(name);
		return file.getParent() == null && !file.isAbsolute() && name.equals(file.getName())
				&& name.indexOf('/') < 0 && name.indexOf('\\') < 0;
	}

	/**
	 * Deletes a single file, or a directory tree depth-first: files in each directory are removed,
	 * subdirectories are handled by recursion, and the emptied directory is deleted last. A path
	 * that does not exist is not a directory, so it takes the plain delete branch.
	 */
	public void deletefile(String delpath) throws FileNotFoundException,IOException {
		try {	
			File file = new File(delpath);
			//当为目录时, 取得该目录下的所有文件
			if (!file.isDirectory()) {
				System.out.println("11111111111111111");
				file.delete();
			} else if (file.isDirectory()) {
				System.out.println("22222222222222");
				String[] filelist = file.list();
				for (int i = 0; i < filelist.length; i++) {
					File delfile = new File(delpath + "/" + filelist[i]);
					if (!delfile.isDirectory()) {
						System.out.println("path=" + delfile.getPath());
						System.out.println("absolutepath=" + delfile.getAbsolutePath());
						System.out.println("name=" + delfile.getName());
						delfile.delete();
						System.out.println("删除文件成功");
					} else if (delfile.isDirectory()) {
						deletefile(delpath + "/" + filelist[i]);
					}
				}
				file.delete();
			}

		} catch (FileNotFoundException e) {
			System.out.println("deletefile() Exception:" + e.getMessage());
		}
	}

	/**
	 * Loads the stored cache version into the shared Util.ImageCacheVersion, which
	 * resquestParser() later compares against, and wraps it in a fixed search request. For example
	 * version "5" yields
	 * <search><type>xrs_android_resource</type><appName>XRS_Android</appName><version>5</version></search>.
	 */
	public String makeXML_requestImage() {
		SQLiteDatabase db = SqliteDb.getInstance().openDatabse_braraVikResouceList();
		Util.ImageCacheVersion = SqliteDb.getInstance().readImageVerion(db);
		if (db != null && db.isOpen()) {
			db.close();
		}
		if (Util.ImageCacheVersion == null )
			return null;
		StringBuffer sb = new StringBuffer();
		sb.append("<search><type>").append("xrs_android_resource").append("</type><appName>")
				.append("XRS_Android").append("</appName><version>")
				.append(Util.ImageCacheVersion).append("</version></search>");

		return sb.toString();
	}

	/**
	 * Maps the parser's result code. "0000" and "1000" return null, and "2000" returns the parsed
	 * list. Any other code, or an XML or IO failure, also returns null. On "2000", a version that
	 * differs, ignoring case, from Util.ImageCacheVersion replaces it and is written to the
	 * database through updateImageVersion.
	 */
	public ArrayList<ImageMessage> resquestParser(BufferedInputStream bis) {
		ArrayList<ImageMessage> list = null;
		try {
			if (bis != null) {
				ImageVersionXmlParser parser = new ImageVersionXmlParser();
				list = parser.parse(bis, "UTF-8");
				if (parser.getCode().equalsIgnoreCase("0000") || parser.getCode().equalsIgnoreCase("1000")) {
					return null;
				} else if (parser.getCode().equalsIgnoreCase("2000")) {
					Print.d("", "", "" + list.size());
					SQLiteDatabase db = SqliteDb.getInstance().openDatabse_braraVikResouceList();
					String version = parser.getVersion();

					if (!Util.ImageCacheVersion.equalsIgnoreCase(version)) {
						Util.ImageCacheVersion = version;
						SqliteDb.getInstance().updateImageVersion(db);
					}
					if (db != null && db.isOpen()) {
						db.close();
					}
					Print.d("", "code", "" + version);
					return list;
				}
			}
		} catch (XmlPullParserException e) {
			// 解析失败时不返回列表
		} catch (IOException e) {
			// 读取失败时不返回列表
		}
		return null;
	}

	@Override
	public void show() {
	}
	@Override
	public void init() {}
	@Override
	public void destroy() {
		 // Stops the request and clears the field so a second destroy() skips this step.
		 if (http!=null) {
			   http.destory();
			   http=null;
		   }
		try {
			if (httpEntity!=null) {
				// consumeContent releases the response content still held by the entity.
				httpEntity.consumeContent();
			}
		} catch (IOException e) {
			 if (e!=null) {
				e.printStackTrace();
			}
		}
		
	}
	@Override
	public void removeAllView() {}
}
