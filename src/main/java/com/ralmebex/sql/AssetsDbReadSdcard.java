/*
 * Copies three bundled SQLite databases from the app's assets into a braravik/database folder on
 * external storage, then moves saved heads out of manboker.sqlite in that same folder. check()
 * serializes copy(), which recopies the resource list database when its stored version string
 * differs from a fixed one, then stamps the new copy's version. copyManbokerDB reads undeleted
 * UserHead rows and hands each to writeUserHeadDb, which calls readHeadMessage, which calls
 * writeUserHeadMessageDb for every ImageParameter row. The manbokerDb and userHeadDb fields are
 * opened lazily and shared across these calls, and any step may set headCopyFailed. copyManbokerDB
 * closes both handles and deletes the source file only when that flag stayed false.
 */
package com.ralmebex.sql;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.ralmebex.utils.Print;
import com.braravik.headdata.HeadResourceMessage;
import com.braravik.headdata.UserHead;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Instances keep state between calls (file, isSecondCheck, the two database handles,
 * headCopyFailed); only check() takes a lock, copyManbokerDB and its helpers do not.
 */
public class AssetsDbReadSdcard {
	//resources 
	private Resources resources;
	private Context context;
	
	//db
	private String databasePath = String.format("%s/braravik/database", Environment.getExternalStorageDirectory().getAbsolutePath());
	//用于app中assets的db源文件路径
	private String assetsPathResourceList = "database/braraVikResouceList.sqlite";//各类素材资源
	private String assetsPathManboker = "database/manboker_info.sqlite";//原创人偶
	private String assetsPathUserHead = "database/braraVikUserHead.sqlite";//我的人偶
	//用于copy之后的db文件名称
	private String resourceListDbName = "braraVikResouceList.sqlite";// 各类素材资源
	private String manbokerInfoDbName = "manboker_info.sqlite";//原创人偶
	private String userHeadDbName = "braraVikUserHead.sqlite";//我的人偶
	//用于copy之后的db文件实际存储路径
	private String resourceListFilePath = String.format("%s/%s", databasePath, resourceListDbName);//各类素材资源
	/**
	 * All three targets sit in databasePath, the folder copy() creates before writing, so one
	 * mkdirs covers every copy.
	 */
	private String manbokerInfoFilePath = String.format("%s/%s", databasePath, manbokerInfoDbName);//原创人偶
	private String userHeadFilePath = String.format("%s/%s", databasePath, userHeadDbName);//我的人偶
	// 当前 braraVik 的 versionNumber 
	private PackageManager packageManager;
	private PackageInfo packageInfo;
	/**
	 * Filled from the package info in copy(); it stays 0 when the package lookup throws
	 * NameNotFoundException, which is swallowed.
	 */
	int versionCode = 0;
	
	// 版本不一致删除后再次复制时为 true，复制完成后需要更新数据库版本
	private boolean isSecondCheck = false;

	/**
	 * Reused as the handle for each target in turn and reset to null between the copy blocks.
	 */
	File file = null;
	
	public AssetsDbReadSdcard(Resources resources, Context context) {
		super();
		this.context = context;
		this.resources = resources;
	}
	/** Copies the databases that are not on the card yet; one thread at a time, so a copy is never read half written. */
	public int check() {
		// The lock is the class object, so copies from separate instances also wait for each
		// other; the nested check() inside copy() re-enters the same monitor because Java monitors
		// are reentrant.
		synchronized (AssetsDbReadSdcard.class) {
			// Returns 0, or -1 if copying the resource list or manboker_info database failed; a
			// failed user head copy leaves the result unchanged.
			return copy();
		}
	}

	private int copy() {
		 
		Print.e("", " check ", "--------00-->");
		//判断文件路径是否存在
		int result = 0;
		File databasePathFolder = new File(databasePath);
		//根据数据库路径信息判断是否存在数据库文件夹，如果不存在，则新建数据库文件夹
		if (!databasePathFolder.exists()) {
			Print.e("", " check ", "----不纯在---1-->");
			// The mkdirs result is not checked; if the folder can't be made, FileOutputStream
			// throws FileNotFoundException below, which yields -1.
			databasePathFolder.mkdirs();
		}
		InputStream isResourceList = null; 
		OutputStream osResourceList = null;
		BufferedOutputStream boResourceList = null;
		BufferedInputStream biResourceList = null;
		file = new File(resourceListFilePath);
		byte[] buffer = null;		
		packageManager = context.getPackageManager();
		try {
			packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		// A file of at least 4096 bytes counts as an existing database and only has its version
		// checked; a missing or smaller file is copied from assets instead.
		if(file.exists() && file.length() >= 4096){
			//判断对应的数据文件数据版本号
			try {
				SQLiteDatabase db = SqliteDb.getInstance().openDatabse_braraVikResouceList();
				String databaseversion = SqliteDb.getInstance().readDBverion(db);
				db.close();	
				
				//客户端保存的数据库版本和当前升级数据库版本不一致时候：则删除本地数据文件-》copy最新数据库文件
				Print.e("", " check ", "--------存在---本地数据库版本--->"+databaseversion);
				// On a mismatch the file is deleted, isSecondCheck set and check() run again; that
				// nested pass finds no file, copies it, stamps the version, and also copies the
				// other two databases if needed. Its return value is dropped, and the outer pass
				// then finds those two present and skips them.
				if(!databaseversion.equalsIgnoreCase("2.1.0.0921")){			
							Print.e("", " check ", "--------存在版本不一致-->");
							deletefile(file.getAbsolutePath());
							isSecondCheck = true;
							check();//再次运行此方法，请求复制文件
				}
			} catch (FileNotFoundException e1) {
				System.out.println("deletefile() Exception: 1 " + e1.getMessage());
				e1.printStackTrace();
			} catch (IOException e1) {
				System.out.println("deletefile() Exception: 2 " + e1.getMessage());
				e1.printStackTrace();
			}
		}
		else
		try {
			// Copies in 8192-byte chunks; the explicit closes cover success, while the finally
			// block's closeQuietly calls cover streams left open by an exception.
			isResourceList = resources.getAssets().open(assetsPathResourceList);
			biResourceList = new BufferedInputStream(isResourceList, 8192);
			osResourceList = new FileOutputStream(resourceListFilePath);
			boResourceList = new BufferedOutputStream(osResourceList, 8192);

			buffer = new byte[8192];
			int len;
			while ((len = biResourceList.read(buffer, 0, buffer.length)) != -1) {
				boResourceList.write(buffer, 0, len);
			}
			boResourceList.flush();
			boResourceList.close();
			osResourceList.close();
			biResourceList.close();
			isResourceList.close();
		
			// Only a copy triggered by a version mismatch rewrites the version; a first-time copy
			// keeps the version stored in the asset.
			if(isSecondCheck)
			//重新复制后更新数据库版本
			{			
				try {
					SQLiteDatabase db = SqliteDb.getInstance().openDatabse_braraVikResouceList();
					SqliteDb.getInstance().updateDBversion(db);
				
					if(db!=null&&db.isOpen())
					    db.close();	
					
					isSecondCheck = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (FileNotFoundException e) {
			// The partial file is deleted so a truncated copy of 4096 bytes or more is not later
			// mistaken for a valid database.
			result = -1;
			new File(resourceListFilePath).delete();
		} catch (IOException e) {
			result = -1;
			new File(resourceListFilePath).delete();
		} finally {
			closeQuietly(boResourceList);
			closeQuietly(osResourceList);
			closeQuietly(biResourceList);
			closeQuietly(isResourceList);
			isResourceList = null;
			osResourceList = null;
			boResourceList = null;
			biResourceList = null;
			buffer = null;
		}
		
		
		
		//manbokerInfoFilePath
		OutputStream osManbokerInfo = null;
		BufferedOutputStream boManbokerInfo = null;
		BufferedInputStream biManbokerInfo = null;
		InputStream isManbokerInfo = null; 
		file = new File(manbokerInfoFilePath);
		buffer = null;	
		// No version check here: any existing file of 4096 bytes or more is kept as is.
		if(!file.exists() || file.length() < 4096)
		try {
			isManbokerInfo = resources.getAssets().open(assetsPathManboker);
			biManbokerInfo = new BufferedInputStream(isManbokerInfo, 8192);
			osManbokerInfo = new FileOutputStream(manbokerInfoFilePath);
			boManbokerInfo = new BufferedOutputStream(osManbokerInfo, 8192);

			buffer = new byte[8192];
			int len;
			while ((len = biManbokerInfo.read(buffer, 0, buffer.length)) != -1) {
				boManbokerInfo.write(buffer, 0, len);
			}
			boManbokerInfo.flush();
			boManbokerInfo.close();
			osManbokerInfo.close();
			biManbokerInfo.close();
			isManbokerInfo.close();
		} catch (FileNotFoundException e) {
			result = -1;
			new File(manbokerInfoFilePath).delete();
		} catch (IOException e) {
			result = -1;
			new File(manbokerInfoFilePath).delete();
		} finally {
			closeQuietly(boManbokerInfo);
			closeQuietly(osManbokerInfo);
			closeQuietly(biManbokerInfo);
			closeQuietly(isManbokerInfo);
			isManbokerInfo = null;
			osManbokerInfo = null;
			boManbokerInfo = null;
			biManbokerInfo = null;
			buffer = null;
		}
		file = null;
		
		
		//userHeadFilePath
		OutputStream osUserHead = null;
		BufferedOutputStream boUserHead = null;
		BufferedInputStream biUserHead = null;
		InputStream isUserHead = null; 
		file = new File(userHeadFilePath);
		buffer = null;	
		// Errors in this copy are ignored; result is not changed and a partially written file is
		// left in place.
		if(!file.exists() || file.length() < 4096)
		try {
			isUserHead = resources.getAssets().open(assetsPathUserHead);
			biUserHead = new BufferedInputStream(isUserHead, 8192);
			osUserHead = new FileOutputStream(userHeadFilePath);
			boUserHead = new BufferedOutputStream(osUserHead, 8192);

			buffer = new byte[8192];
			int len;
			while ((len = biUserHead.read(buffer, 0, buffer.length)) != -1) {
				boUserHead.write(buffer, 0, len);
			}
			boUserHead.flush();
			boUserHead.close();
			osUserHead.close();
			biUserHead.close();
			isUserHead.close();
		} catch (FileNotFoundException e) {
			 
		} catch (IOException e) {
			 
		} finally {
			closeQuietly(boUserHead);
			closeQuietly(osUserHead);
			closeQuietly(biUserHead);
			closeQuietly(isUserHead);
			isUserHead = null;
			osUserHead = null;
			boUserHead = null;
			biUserHead = null;
			buffer = null;
		}
		file = null;
		return result;
	}
	
	/**
	 * Skips null so streams never opened in the try block can be passed; close failures are
	 * ignored.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * A path that is not a directory, including one that doesn't exist, gets a single delete; a
	 * directory has its files deleted, subdirectories handled recursively, then itself removed.
	 * Delete results are ignored.
	 */
	public void deletefile(String delpath) throws FileNotFoundException, IOException{
	    try {
	    	File file = new File(delpath);
	    	// 当且仅当此抽象路径名表示的文件存在且 是一个目录时，返回 true
	    	if (!file.isDirectory()) {
	    	    System.out.println("11111111111111111");
	    	    file.delete();
	    	} else if (file.isDirectory()) {
	    	     System.out.println("22222222222222");
	    	    // 返回由此抽象路径名所表示的目录中的文件和子目录的名称数组
	    	    String[] filelist = file.list();
	    	    for (int i = 0; i < filelist.length; i++) {
	    	        File delfile = new File(delpath + "/" + filelist[i]);
	    	     // 当且仅当此抽象路径名表示的文件存在且 不是一个目录时，返回 true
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

	public void close() {
		
		// Only these references are cleared; copy() reads resources whenever a file needs copying,
		// so check() must not run after close().
		resources = null;
		packageInfo = null;
		packageManager = null;
	}
	
	
	
	
	/**
	 * Source of the head migration; it is not one of the assets that check() copies.
	 */
	private String materialDatabasePath = String.format("%s/braravik/database", Environment.getExternalStorageDirectory().getAbsolutePath());
	private String materialDbName = "manboker.sqlite";
	private String materialFilePath = String.format("%s/%s", materialDatabasePath, materialDbName);
	private SQLiteDatabase manbokerDb = null;
	/*************************************
	 * 打开 /braravik/database/manboker.sqlite，文件不存在或打开失败时返回 null
	 * *********************************/
	public SQLiteDatabase openDatabse_Manboker() {
		Print.e("", "openDatabse_Manboker", "--copy----->"+materialFilePath);
		SQLiteDatabase database= null;
		File file = new File(materialFilePath);
		if (null != file) {
			if(file.exists())
			{
				try {
					// Exceptions are swallowed, so a null return covers both a missing file and
					// one that failed to open.
					database = SQLiteDatabase.openOrCreateDatabase(file, null);
				} catch (Exception e) {
					Print.e("", "openDatabse_Manboker", "-copy-error----->");
				}
				
			}
		}
		Print.e("", "openDatabse_Manboker", "----copy file--->"+file);
		return database;
	}
	//读取用户头像到新的db文件中
	ArrayList<UserHead> userHeadList = null;
	private boolean headCopyFailed = false;
	/**
	 * If manbokerDb is already open the read is skipped, yet the handles are still closed and the
	 * source deleted. If openDatabse_Manboker returns null, the query throws, the failure flag is
	 * set and the file is kept.
	 */
	public void copyManbokerDB(){
		Cursor cursor = null;
		headCopyFailed = false;
		try{		
			if(manbokerDb == null || !manbokerDb.isOpen()){
				manbokerDb = null;
				//打开用户头象备份表
				manbokerDb = openDatabse_Manboker();
				//读取所有的用户头像
				cursor = manbokerDb.query("UserHead", null, "isDel = ?", new String[]{"0"}, null, null, null);//isDel 表示删除标记
				//判断所有用户头像个数是否大于0
				if(cursor.getCount()>0){
					Print.e("", "--->","-copyManbokerDB-->"+cursor.getCount());
					//保存用户头像信息，最多50个
					cursor.moveToFirst();
					// The cap counts every row read, including those skipped for userId "default";
					// with 60 rows, positions 0 to 49 are processed and the last 10 ignored.
					while(!cursor.isAfterLast() && cursor.getPosition() < 50)
					{
						UserHead uh = new UserHead();
						uh.setPhoneId(cursor.getString(cursor.getColumnIndex("headId")));
						uh.setGender(cursor.getString(cursor.getColumnIndex("gender")));
						uh.setButtonImage(cursor.getString(cursor.getColumnIndex("buttonImage")));
						uh.setOriginalImage(cursor.getString(cursor.getColumnIndex("originalImage")));
						uh.setType(cursor.getString(cursor.getColumnIndex("type")));
						// Migrated heads always get an empty uploadImageID.
						uh.setuploadImageID("");
						uh.setIsUpload(cursor.getString(cursor.getColumnIndex("isUpload")));
						uh.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
						
						// Rows whose userId equals "default" in any case are not migrated.
						if(!uh.getUserId().equalsIgnoreCase("default"))
						writeUserHeadDb(uh);
						cursor.moveToNext();
					}
				}
			}
		}catch(Exception e){
			headCopyFailed = true;
			if(cursor != null){
				cursor.close();
			}
			cursor = null;
			if(userHeadDb != null){
				userHeadDb.close();
			}
			userHeadDb = null;
			if(manbokerDb != null){
				manbokerDb.close();
			}
			manbokerDb = null;
		}
		if(cursor != null){
			cursor.close();
		}
		if(userHeadDb != null){
			userHeadDb.close();
		}
		userHeadDb = null;
		if(manbokerDb != null){
			manbokerDb.close();
		}
		manbokerDb = null;
		
		//删除 manboker.sqlite 文件
		try{
			try {
				// The source is deleted only if no step set headCopyFailed, including errors the
				// helpers caught themselves, so after a failure a later call can read it again.
				if(!headCopyFailed)
				deleteManbokerDbfile(materialFilePath);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	//写入头像数据表
	ArrayList<HeadResourceMessage> headResourceMessages = null;
	private SQLiteDatabase userHeadDb = null;
	/**
	 * Errors are caught here and only set headCopyFailed, so the caller's loop goes on with the
	 * next head.
	 */
	public void writeUserHeadDb(UserHead uh)
	{
		try {
			//写入头像头
			if (uh != null)
			{
				ContentValues cv = new ContentValues();
				cv.put("headId", uh.getPhoneId());
				cv.put("buttonImage", uh.getButtonImage());
				cv.put("originalImage", uh.getOriginalImage());
				cv.put("type", uh.getType());
				cv.put("gender", uh.getGender());
				cv.put("isUpload",uh.getIsUpload());
				cv.put("uploadImageID",uh.getuploadImageID());
				
				// A null or empty userId is stored as "default".
				if(uh.getUserId()!=null && uh.getUserId().length()>0)
				cv.put("userId", uh.getUserId());
				else
				cv.put("userId", "default");
				
				Print.e("", "---->","---writeUserHeadDb-->");
				// Opened once through SqliteDb and reused for every insert; copyManbokerDB closes
				// it when the migration ends.
				if(userHeadDb == null || !userHeadDb.isOpen()){
					userHeadDb = null;
				    userHeadDb = SqliteDb.getInstance().openDatabse_UserHead();
				}
				// SQLiteDatabase.insert returns -1 rather than throwing when a row is rejected,
				// and that value is not checked, so a rejected row is not counted as a failure.
				userHeadDb.insert("UserHead", null, cv);
				
				//同时写入ImageParameter头像参数数据表
				readHeadMessage(uh.getPhoneId());
			}
		} catch (Exception e) {
			headCopyFailed = true;
			
		}
	}
	//读取头像参数数据表
	public void readHeadMessage(String headId) {
		// Copies every ImageParameter row whose photoId matches headId; when called on its own it
		// opens manbokerDb itself and leaves it open.
		Cursor c = null;
		try {
			Print.e("", "readHeadMessage", "----->"+headId);
			if(manbokerDb == null || !manbokerDb.isOpen()){
				manbokerDb = null;
				//打开用户头象备份表
				manbokerDb = openDatabse_Manboker();
			}
			//photoId:头像id 绑定头像的外键
			c = manbokerDb.query("ImageParameter", null, "photoId = ? ", new String[]{ headId }, null, null, null);
			// With no matching rows nothing is written and no failure is recorded.
			if(c.getCount()>0){
				c.moveToFirst();
				while(!c.isAfterLast()){				
					String type = c.getString(c.getColumnIndex("type"));
					String resource = c.getString(c.getColumnIndex("content"));
					writeUserHeadMessageDb(type, resource, headId);
					
					c.moveToNext();
				}
			}
		} catch (Exception e) {
			Print.e("", "error class readHeadMessage ", " method readHeadMessage --->"+e);
			headCopyFailed = true;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}
	
	/**
	 * Writes one ImageParameter row through the shared userHeadDb handle; an error only sets
	 * headCopyFailed, so the caller keeps going with the next row.
	 */
	public void writeUserHeadMessageDb(String type, String resource, String headId)
	{
		try {
			ContentValues cv = new ContentValues();
			cv.put("content", resource);
			cv.put("photoId", headId);
			cv.put("type", type);
			//写入头像头像参数								
			Print.e("", "---->","---writeUserHeadMessageDb-->");
			if(userHeadDb == null || !userHeadDb.isOpen()){
				userHeadDb = null;
			    userHeadDb = SqliteDb.getInstance().openDatabse_UserHead();
			}
			userHeadDb.insert("ImageParameter", null, cv);
		} catch (Exception e) {
			headCopyFailed = true;
			
		}
	}
	
	
	
	
	
	
	/*********************删除copy之后的文件代码************************/
	public boolean deleteManbokerDbfile(String delpath) throws FileNotFoundException, IOException{
	    // Same deletion steps as deletefile, but true is returned on every path, so the result
	    // doesn't tell whether anything was removed.
	    try {
	    	File file = new File(delpath);
	    	// 当且仅当此抽象路径名表示的文件存在且 是一个目录时，返回 true
	    	if (!file.isDirectory()) {
	    	    System.out.println("11111111111111111");
	    	    file.delete();
	    	} else if (file.isDirectory()) {
	    	     System.out.println("22222222222222");
	    	    // 返回由此抽象路径名所表示的目录中的文件和子目录的名称数组
	    	    String[] filelist = file.list();
	    	    for (int i = 0; i < filelist.length; i++) {
	    	        File delfile = new File(delpath + "/" + filelist[i]);
	    	     // 当且仅当此抽象路径名表示的文件存在且 不是一个目录时，返回 true
	    	        if (!delfile.isDirectory()) {
	    	            System.out.println("path=" + delfile.getPath());
	    	            System.out.println("absolutepath=" + delfile.getAbsolutePath());
	    	            System.out.println("name=" + delfile.getName());
	    	            delfile.delete();
	    	            System.out.println("删除文件成功");
	    	        } else if (delfile.isDirectory()) {
	    	            // Subdirectories are removed through deletefile, not through this method.
	    	            deletefile(delpath + "/" + filelist[i]);
	    	        }
	    	    }
	    	    file.delete();
	    	    return true;
	    	}
	    } catch (FileNotFoundException e) {
	        System.out.println("deletefile() Exception:" + e.getMessage());
	    }
		return true;
	}


}
