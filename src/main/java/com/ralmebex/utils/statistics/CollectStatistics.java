/*
 * Records usage statistics in a local SQLite database opened through SqliteDb, and reads, deletes
 * and flags them for upload. Three tables are used: loginInfo holds one row per login with its
 * login and logout time, headInfo holds a running success/total counter, and wordInfo holds one
 * row per collected word. Each method first reopens the shared dbUserInfo connection if it is null
 * or closed, so the methods can be called in any order even after one of them has closed it. The
 * update*UploadInfo methods set isUpload to 1 on rows still at 0, and readWordInfoList returns
 * only word rows still at 0. Most exceptions are swallowed, so a failure shows up as a null
 * result, -1 or an unchanged table.
 */
package com.ralmebex.utils.statistics;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralmebex.mode.HeadInfo;
import com.ralmebex.mode.LoginInfo;
import com.ralmebex.mode.WordInfo;
import com.ralmebex.sql.SqliteDb;
import com.ralmebex.utils.LayoutManager;
import com.ralmebex.utils.Print;

import java.util.ArrayList;
import java.util.List;

public class CollectStatistics {
	/**
	 * Filters every read, delete and upload-flag update, and is written as the appName of word
	 * rows.
	 */
	private String appName;
	/**
	 * Shared by all methods; null or closed means the next call reopens it, and some methods close
	 * it themselves.
	 */
	private SQLiteDatabase dbUserInfo;
	
	public CollectStatistics(String appName) {
		this.appName = appName;
		if (dbUserInfo == null || !dbUserInfo.isOpen()) {
			if (dbUserInfo != null) {
				dbUserInfo.close();
				dbUserInfo = null;
			}
			
			dbUserInfo = SqliteDb.getInstance().openDatabse_Info();
		}
	}
	
	/**
	 * Inserts one login row stamped with the current time under the fixed app name, leaving
	 * logoutTime for updateLogoutInfo, then closes the connection. Errors are only printed.
	 */
	public void collectLoginInfo() {
		try {
			if (dbUserInfo == null || !dbUserInfo.isOpen()) {
				dbUserInfo = null;
				dbUserInfo = SqliteDb.getInstance().openDatabse_Info();
			}
			
			ContentValues cv = new ContentValues();
			cv.put("appName", "BraraVik_Android");
			cv.put("loginTime", LayoutManager.getSysNowTime1());
			dbUserInfo.insert("loginInfo", null, cv);
			cv.clear();
			
			dbUserInfo.close();
			dbUserInfo = null;
		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
			}
		}
	}
	
	public void updateLogoutInfo() {
		try {
			if (dbUserInfo == null || !dbUserInfo.isOpen()) {
				dbUserInfo = null;
				dbUserInfo = SqliteDb.getInstance().openDatabse_Info();
			}
			
			// Rows come back in ascending _id order, so the last row is the newest login.
			Cursor cursor = dbUserInfo.query("loginInfo", new String[]{ " _id " }, "appName = ? ", 
					new String[]{"BraraVik_Android"}, null, null, " _id ");
			int id = -1;
			if (cursor.getCount() > 0) {
				// For example, with ids 3, 7 and 9 the cursor ends on 9, and only that row gets a
				// logoutTime; with no rows id stays -1 and nothing is updated.
				cursor.moveToLast();
				id = cursor.getInt(0);
				Print.e("", "---updateLogoutInfo-->", "--id---?"+id);
			}
			
			cursor.close();
			
			if (id != -1) {
				ContentValues cv = new ContentValues();
				cv.put("logoutTime", LayoutManager.getSysNowTime1());
				// Writing _id with its own value leaves the key unchanged.
				cv.put("_id", id);
				dbUserInfo.update("loginInfo", cv, 
						" _id = ? ", 
						new String[]{ id+"" });
				cv.clear();
			}
		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Keeps a single counter row per app. total always grows by one, and success grows only when
	 * isSuccessed is true; for example success 4 and total 6 become 4 and 7 after a failure, or 5
	 * and 7 after a success. isUpload is reset to 0 so the new counts are picked up again.
	 */
	public void collectHeadInfo(boolean isSuccessed) {
		if (dbUserInfo == null || !dbUserInfo.isOpen()) {
			dbUserInfo = null;
			dbUserInfo = SqliteDb.getInstance().openDatabse_Info();
		}
		
		int success = 0;
		int total = 0;
		int id = 0;
		
		ContentValues cv = new ContentValues();
		Cursor cursor = null;
		try {
			cursor = dbUserInfo.query("headInfo", null, "appName = ?", new String[]{"BraraVik_Android"}, null, null, "_id ");
			if (cursor.moveToNext()) {
				// All columns are queried, so these indexes are positions in the full headInfo
				// row.
				id = cursor.getInt(0);
				total = cursor.getInt(3) + 1;
				if (isSuccessed) {
					success = cursor.getInt(2) + 1;
				} else {
					success = cursor.getInt(2);
				}
				
				cv.put("appName", "BraraVik_Android");
				cv.put("success", success);
				cv.put("total", total);
				cv.put("isUpload", 0);
				dbUserInfo.update("headInfo", cv, "_id = ? ", new String[]{id+""});
				cv.clear();
				
				// The connection is closed only on this branch; the next call reopens it.
				dbUserInfo.close();
				dbUserInfo = null;
			} else {
				// First use: a new counter starts at total 1 and success 1 or 0.
				cv.put("appName", "BraraVik_Android");
				cv.put("success", isSuccessed?1:0);
				cv.put("total", 1);
				cv.put("isUpload", 0);
				dbUserInfo.insert("headInfo", null, cv);
				cv.clear();
			}
			
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	/**
	 * Inserts one word row with this instance's appName and the current time; insert returns the
	 * new row id, or -1 if the row could not be written.
	 */
	public void collectWordInfo(String word) {
		if (dbUserInfo == null || !dbUserInfo.isOpen()) {
			dbUserInfo = null;
			dbUserInfo = SqliteDb.getInstance().openDatabse_Info();
		}
		
		try {
			ContentValues cv = new ContentValues();
			cv.put("appName", appName);
			cv.put("word", word);
			cv.put("timeStamp", LayoutManager.getSysNowTime1());
			long id = dbUserInfo.insert("wordInfo", null, cv);
			
			Print.v("CollectStatistics", "collectWordInfo", "   "+id);
			
			cv.clear();
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Returns every login row for appName, uploaded or not, as LoginInfo objects. No rows gives an
	 * empty list; an exception from the query leaves the result null.
	 */
	public List<LoginInfo> readLoginInfoList() {
		List<LoginInfo> list = null;
		try {
			if (dbUserInfo == null || !dbUserInfo.isOpen()) {
				dbUserInfo = null;
				dbUserInfo = SqliteDb.getInstance().openDatabse_Info();
			}
			
			Cursor cursor = dbUserInfo.query("loginInfo", new String[]{"_id", "loginTime", "logoutTime"}, "appName = ? ", new String[]{ appName }, null, null, null);
			list = new ArrayList<LoginInfo>();
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					LoginInfo loginInfo = new LoginInfo();
					loginInfo.setId(cursor.getInt(0));
					loginInfo.setLoginTime(cursor.getString(1));
					loginInfo.setLogoutTime(cursor.getString(2));
					
					list.add(loginInfo);
					
					cursor.moveToNext();
				}
			}
			
			cursor.close();
		} catch (Exception e) {
			
		}
		
		return list;
	}
	
	/**
	 * Deletes every login row for appName and returns how many went, or -1 if the delete threw.
	 */
	public int delLoginInfo() {
		if (dbUserInfo == null || !dbUserInfo.isOpen()) {
			dbUserInfo = null;
			dbUserInfo = SqliteDb.getInstance().openDatabse_Info();
		}
		
		int n = -1;
		try {
			n = dbUserInfo.delete("loginInfo", "appName = ? ", new String[]{appName});	
			Print.e("", "--- delLoginInfo -- >", "删除--"+n+"--条");
		} catch (Exception e) {
		
		}
		return n;
	}
	
	/**
	 * Returns the counter row with the highest _id, or null when there is none or the query fails.
	 */
	public HeadInfo readHeadInfo() {
		HeadInfo headInfo = null;
		try {
			if (dbUserInfo == null || !dbUserInfo.isOpen()) {
				dbUserInfo = null;
				dbUserInfo = SqliteDb.getInstance().openDatabse_Info();
			}
			
			Cursor cursor = dbUserInfo.query("headInfo", new String[]{"_id", "success", "total"}, "appName = ?", new String[]{appName}, null, null, "_id DESC");
			if (cursor.getCount() > 0) {
				if (cursor.moveToNext()) {
					headInfo = new HeadInfo();
					headInfo.setId(cursor.getInt(0));
					headInfo.setSuccess(cursor.getInt(1));
					headInfo.setTotal(cursor.getInt(2));
				}
			}
			
			cursor.close();
		} catch (Exception e) {
			
		}
		
		return headInfo;
	}
	
	/**
	 * Deletes the counter rows for appName and returns the count, or -1 on failure.
	 */
	public int delHeadInfo() {
		if (dbUserInfo == null || !dbUserInfo.isOpen()) {
			dbUserInfo = null;
			dbUserInfo = SqliteDb.getInstance().openDatabse_Info();
		}
		
		int n = -1;
		try {
			n = dbUserInfo.delete("headInfo", "appName = ? ", new String[]{appName});	
		} catch (Exception e) {
			
		}
	
		Print.e("", "--- headInfo -- >", "删除--"+n+"--条");
	
		return n;
	}
	
	/**
	 * Returns only word rows not yet flagged as uploaded, then closes the connection. An exception
	 * from the query leaves the result null.
	 */
	public List<WordInfo> readWordInfoList() {
		List<WordInfo> list = null;
		try {
			if (dbUserInfo == null || !dbUserInfo.isOpen()) {
				dbUserInfo = null;
				dbUserInfo = SqliteDb.getInstance().openDatabse_Info();
			}
			
			Cursor cursor = dbUserInfo.query("wordInfo", new String[]{"_id", "word"}, "appName = ? AND isUpload = 0", new String[]{ appName }, null, null, null);
			list = new ArrayList<WordInfo>();
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					WordInfo n = new WordInfo();
					n.setId(cursor.getInt(0));
					n.setWord(cursor.getString(1));
					list.add(n);
					cursor.moveToNext();
				}
			}
			
			cursor.close();
			dbUserInfo.close();
			dbUserInfo = null;
		} catch (Exception e) {
			
		}
		
		return list;
	}
	
	/**
	 * Deletes every word row for appName, uploaded or not, closes the connection and returns the
	 * count, or -1 on failure.
	 */
	public int delWordInfo() {
		if (dbUserInfo == null || !dbUserInfo.isOpen()) {
			dbUserInfo = null;
			dbUserInfo = SqliteDb.getInstance().openDatabse_Info();
		}
		
		int n = -1;
		try {
			n = dbUserInfo.delete("wordInfo", "appName = ? ", new String[]{appName});	
			
			dbUserInfo.close();
			dbUserInfo = null;
		} catch (Exception e) {
			
		}
		Print.e("", "--- wordInfo -- >", "删除--"+n+"--条");
		return n;
	}
	
	/**
	 * Flags all not-yet-uploaded login rows for appName as uploaded.
	 */
	public void updateLoginUploadInfo() {
		if (dbUserInfo == null || !dbUserInfo.isOpen()) {
			dbUserInfo = null;
			dbUserInfo = SqliteDb.getInstance().openDatabse_Info();
		}
		
		try {
			ContentValues cv = new ContentValues();
			cv.put("isUpload", 1);
			dbUserInfo.update("loginInfo", cv, "appName = ? AND isUpload = 0", new String[]{appName});	
			
			cv.clear();
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Flags the counter rows for appName that are not yet uploaded.
	 */
	public void updateHeadUploadInfo() {
		try {
			if (dbUserInfo == null || !dbUserInfo.isOpen()) {
				dbUserInfo = null;
				dbUserInfo = SqliteDb.getInstance().openDatabse_Info();
			}
			
			ContentValues cv = new ContentValues();
			cv.put("isUpload", 1);
			dbUserInfo.update("headInfo", cv, "appName = ? AND isUpload = 0", new String[]{appName});	
			
			cv.clear();
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Flags all not-yet-uploaded word rows for appName, so readWordInfoList skips them afterwards.
	 */
	public void updateWordUploadInfo() {
		try {
			if (dbUserInfo == null || !dbUserInfo.isOpen()) {
				dbUserInfo = null;
				dbUserInfo = SqliteDb.getInstance().openDatabse_Info();
			}
			
			ContentValues cv = new ContentValues();
			cv.put("isUpload", 1);
			dbUserInfo.update("wordInfo", cv, "appName = ? AND isUpload = 0", new String[]{appName});	
			
			cv.clear();
			
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Releases the shared connection; any later call reopens it.
	 */
	public void close() {
		if (dbUserInfo != null) {
			if (dbUserInfo.isOpen()) {
				dbUserInfo.close();
			}
			dbUserInfo = null;
		}
	}

}
