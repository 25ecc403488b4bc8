/*
 * Keeps head-making statistics in a SQLite file on external storage, where a headInfo row counts
 * successful saves and total attempts and carries an isUpload flag. collectHeadInfo adds one
 * attempt to that row, or inserts the first row, and sets isUpload back to 0; updateHeadUploadInfo
 * later sets the flag to 1. Both methods close db and set it to null after a successful update or
 * insert, so each call reopens the file.
 */
package org.braravik.cartoonwo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

/**
 * 上传数据
 * 
 * 保存数据
 */
public class CollectStatistics{
	
	private SQLiteDatabase db;
	private String _database_path = String.format("%s/braravik/database", Environment.getExternalStorageDirectory().getAbsolutePath()); //数据库存储路径
	private String appName;
	
	private String _database_info_name = "manboker_info.sqlite"; //info数据库
	private String _filePath_info=String.format("%s/%s", _database_path,_database_info_name);
	
	public CollectStatistics(String appName){
		this.appName=appName;
	}
	
			
	/**
	 * 打开info数据库
	 */
	public SQLiteDatabase openDatabse_Info() {
		SQLiteDatabase tempdb=null;
		try{
			tempdb = SQLiteDatabase.openOrCreateDatabase(_filePath_info, null);
		}catch(Exception e){
		}
		// Null when opening fails; the callers' later use of db then throws inside their try
		// blocks, where the error is caught.
		return tempdb;
	}
		
	
	/**
	 * 保存和更新头像制作信息
	 */
	public void collectHeadInfo(boolean isSuccessed_save){
		// A handle that exists but is closed is dropped and replaced, just like a missing one.
		if(db!=null&&!db.isOpen()||db==null){
			if(db!=null){
				db.close();db=null;
			}
			db = openDatabse_Info();
		}
		ContentValues values = new ContentValues();
		Cursor cursor=null;
		try{
			cursor=db.query("headInfo", null, "appName = ?", new String[]{"BraraVik_Android"}, null, null, "_id ");
			if(cursor.moveToNext()){//存在着记录
				int id = cursor.getInt(0);
				// Reads total as column 3 and success as column 2, relying on the table's column
				// order; a row with success 3 and total 5 becomes 3 and 6 after a failed save.
				int total=cursor.getInt(3);
				total++;
				int success=cursor.getInt(2);
				if(isSuccessed_save){//每次保存成功就加1
					success++;
				}
				
				values.put("appName", "BraraVik_Android");
				values.put("success", success);
				values.put("total", total);
				// Each new attempt marks the row as not yet uploaded.
				values.put("isUpload", 0);
				
				db.update("headInfo", values, "_id = ? ", new String[]{id+""});
				values.clear();
				db.close();db=null;
			}else{//不存在记录，第一次存入保存的信息
				values.put("appName", "BraraVik_Android");
				values.put("success", isSuccessed_save?1:0);//保存成功就设置1
				values.put("total", 1);
				values.put("isUpload", 0);
				
				db.insert("headInfo", null, values);
				values.clear();
				db.close();db=null;
			}
			cursor.close();
		}catch(Exception e){
			e.printStackTrace();
			if(cursor!=null){
				cursor.close();
			}
		}
	}
	
	/**
	 * 更改上传状况
	 */
	public void updateHeadUploadInfo(){
		try{
			if(db==null||!db.isOpen()){
				db = openDatabse_Info();
			}
			ContentValues cv = new ContentValues(); 
			cv.put("isUpload", 1);
			// Only rows still marked 0 are changed.
			db.update("headInfo", cv, "appName = ? AND isUpload = 0", new String[]{appName});
			
			cv.clear();
			db.close();db=null;
		}catch(Exception e){
		}
	}
	
	
	/**
	 * 关闭数据库
	 */
	public void close(){
		if(db!=null){
			if(db.isOpen()){
				db.close();
			}
			db=null;
		}
	}
}
