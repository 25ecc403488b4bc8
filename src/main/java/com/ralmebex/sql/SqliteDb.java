/*
 * Opens three SQLite files kept in one directory on external storage, and runs the app's table
 * creation, reads and writes against the handles it returns. Callers get the shared object from
 * getInstance, open a database with one of the open methods, and then pass that handle into each
 * other method. None of those methods opens or closes the database itself. Opening the material
 * file also creates the saved-image, skin and downloaded-resource tables. Many methods print and
 * swallow IllegalArgumentException and SQLException, then return a default such as null, an empty
 * string, an empty list or false.
 */
package com.ralmebex.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.ralmebex.utils.Print;
import com.ralmebex.utils.Util;

import java.io.File;
import java.util.ArrayList;

public class SqliteDb {
	/*数据和数据库文件*/
	private static SqliteDb instance;
	/**
	 * Root directory of all three database files, taken from the external storage directory when
	 * the object is built.
	 */
	private String _database_path = String.format("%s/braravik/database",
			Environment.getExternalStorageDirectory().getAbsolutePath());
	private String _database_Material_Name = "braraVikResouceList.sqlite";
	private String _database_info_name = "manboker_info.sqlite";
	private String _database_useHeaddb = "braraVikUserHead.sqlite";
	/**
	 * Field initializers run in declaration order, so _database_path and the file names are
	 * already set when these full paths are formatted.
	 */
	private String _filePath_Material = String.format("%s/%s", _database_path,
			_database_Material_Name);
	private String _filePath_info = String.format("%s/%s", _database_path,
			_database_info_name);
	private String _filePath_UserHeadDB = String.format("%s/%s", _database_path,
			_database_useHeaddb);

	/**
	 * Builds the object on the first call and returns that same object afterwards, so the paths
	 * are fixed from the first call on.
	 */
	public static SqliteDb getInstance() {
		if (instance != null) {
			return instance;
		}
		instance = new SqliteDb();
		return instance;
	}

	/**
	 * Returns null when the material file is absent, so unlike the other two open methods this one
	 * never creates its file. The three CREATE TABLE IF NOT EXISTS statements leave existing
	 * tables as they are. If one of them throws, the error is logged and the handle that was
	 * already opened is still returned.
	 */
	public SQLiteDatabase openDatabse_braraVikResouceList() {
		SQLiteDatabase db = null;
		File f = new File(_filePath_Material);
		if (f != null && f.exists()) {
			try {
				db = SQLiteDatabase.openOrCreateDatabase(f, null);
				sqlCreateSaveImageList(db);
				sqlCreateSkinList(db);
				sqlDownLoadResourceList(db);
			} catch (Exception e) {
				Print.e("", "openDatabse_Manboker", "--error----->");
			}
		}
		return db;
	}

	/**
	 * Creates the info file when it is absent; returns null only when opening throws.
	 */
	public SQLiteDatabase openDatabse_Info() {
		SQLiteDatabase db = null;
		try {
			db = SQLiteDatabase.openOrCreateDatabase(_filePath_info, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return db;
	}

	/**
	 * Same pattern as openDatabse_Info, for the user-head file.
	 */
	public SQLiteDatabase openDatabse_UserHead() {
		SQLiteDatabase db = null;
		try {
			db = SQLiteDatabase.openOrCreateDatabase(_filePath_UserHeadDB, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return db;
	}

	/**
	 * 创建表 saveImageList
	 * 
	 * @param db
	 */
	public void sqlCreateSaveImageList(SQLiteDatabase db) {
		// IF NOT EXISTS lets this run on every open without error once the table exists; both
		// delete flags default to 0.
		String sql = "CREATE TABLE IF NOT EXISTS saveImageList(_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL"
				+ ",BeerId VARCHAR " + ",DecorationId VARCHAR "
				+ ",FaceId VARCHAR " + ",GlassesId VARCHAR "
				+ ",HairId VARCHAR " + ",HairBottomId VARCHAR "
				+ ",HeadId VARCHAR " + ",PigtailId VARCHAR "
				+ ",BodyId VARCHAR " + ",LocationId VARCHAR "

				+ ",albumImagePath VARCHAR " // 相册路径
				+ ", albumIconImagePath VARCHAR " // 相册图标路径
				+ ",headIconImagePath VARCHAR"// 头像路径
				+ ",headOriginalImagePath VARCHAR"// 头像原始路径
				+ ",gender VARCHAR " + ", containingText VARCHAR "
				+ ", albumIsDel CHAR DEFAULT 0" + ",headIsDel CHAR DEFAULT 0)";
		Print.v("", "sql", sql);
		db.execSQL(sql);
	}

	/**
	 * 创建皮肤表
	 * 
	 * @param db
	 */
	public void sqlCreateSkinList(SQLiteDatabase db) {
		// Meant to hold a single settings row: readSkinList inserts it when the table is empty,
		// and updateSkinList writes to _id 1.
		String sql = "CREATE TABLE IF NOT EXISTS skinList"
				+ "(_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL"
				+ ",skin_type_num INTEGER " + ",skin_current INTEGER "
				+ ",skin_location VARCHAR " + ",skin_package_name VARCHAR " + ")";
		Print.v("", "sql", sql);
		db.execSQL(sql);
	}
	
	/**
	 * 读取皮肤表信息
	 * @param db 
	 */
	public void readSkinList(SQLiteDatabase db) {
		// Reads the first skin row into the static fields on Util, or inserts a default row when
		// the table is empty. On the insert path Util is not updated, so Util keeps its earlier
		// values until the next call finds the row.
		Cursor c = db.query("skinList", null, null, null, null, null, null);
		try {
			// Only the first row is read, even when more exist.
			if (c.getCount() > 0) {
				c.moveToFirst();
				Util.skin_type_num = c.getInt(c
						.getColumnIndexOrThrow("skin_type_num"));
				Util.skin_currentDb = c.getInt(c
						.getColumnIndexOrThrow("skin_current"));
				Util.skin_location = c.getString(c
						.getColumnIndexOrThrow("skin_location"));
				Util.skin_package_name = c.getString(c
						.getColumnIndexOrThrow("skin_package_name"));
				Print.e("", "-----readSkinList------->", "----start---"
						+ Util.skin_type_num);
				Print.e("", "-----readSkinList------->", "----start---"
						+ Util.skin_currentDb);
			} else {
				ContentValues cv = new ContentValues();
				try{
					cv.put("skin_type_num", 4);
					cv.put("skin_current", 0);
					cv.put("skin_location", "assets");
					cv.put("skin_package_name", "chinared");
					// In a table that has never held rows, AUTOINCREMENT gives this row _id 1, the
					// id that updateSkinList targets.
					db.insert("skinList", null, cv);
				}catch(IllegalArgumentException e){
					if(e!=null){
						e.printStackTrace();
					}
				}finally{
					cv.clear();
				}
				
			}
		} catch (IllegalArgumentException e) {
			if(e!=null){
				e.printStackTrace();
			}
		}
		finally{
			// Closed in finally so the cursor is released even when a column name is missing and
			// getColumnIndexOrThrow throws.
			c.close();
		}
	}
	/**
	 * 修改皮肤信息
	 * @param db
	 * @param skin_type_num 皮肤风格
	 * @param skin_current 皮肤颜色
	 * @param skin_location 皮肤存储位置
	 * @param skin_package_name 皮肤名称
	 */
	public void updateSkinList(SQLiteDatabase db,int skin_type_num,int skin_current,String skin_location,String skin_package_name){
			// Changes only the row with _id 1; if that row is absent, no row matches and nothing
			// is inserted, so readSkinList must have created it first.
			ContentValues cv = new ContentValues();
		try{
			cv.put("skin_type_num", skin_type_num);
			cv.put("skin_current", skin_current);
			cv.put("skin_location", skin_location);
			cv.put("skin_package_name", skin_package_name);
			db.update("skinList", cv, "_id = ? ", new String[] { "1" });
		}catch(IllegalArgumentException e){
			if(e!=null){
				e.printStackTrace();
			}
		}finally{
			cv.clear();
		}
	}
	/**
	 * <pre>
	 * 创建表LocationResourceList : 下载叠图资源列表
	 * 
	 * </pre>
	 * 
	 * @param db
	 */
	public void sqlDownLoadResourceList(SQLiteDatabase db) {
		// insertTime defaults to CURRENT_TIMESTAMP, which has one-second resolution, so rows
		// inserted within the same second share a value and the insertTime lookup and delete below
		// can match several rows.
		String sql = "CREATE TABLE IF NOT EXISTS LocationResourceList"
				+ "(_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL"
				+ " , resourceId VARCHAR " // 资源的id
				+ ",type VARCHAR" // 资源的类别
				+ ",insertTime DATETIME DEFAULT CURRENT_TIMESTAMP"
				+ " , isDel CHAR DEFAULT 0" // 是否被删除
				+ " , gender VARCHAR" // 资源类别的性别
				+ " , ageGroup VARCHAR DEFAULT public"

				+ " , originalImagePath VARCHAR" // 资源的本地路径
				+ " , storageType VARCHAR" // 存储方式
				+ " , Rid INTEGER"
				+ " , resourceType VARCHAR" // 资源类型
				+ " , keyword VARCHAR"
				+ " , desc VARCHAR)";
		db.execSQL(sql);
	}

	/**
	 * <pre>
	 * 根据下载资源列表表中的resourceId表示查询对应的资源的originalImagePath
	 * 
	 * </pre>
	 * 
	 * @param db
	 * @param resourceId
	 *            通过id来检索到对应的资源路径
	 * @return
	 */
	public String queryDownLoadResourceOriginalImagePath(SQLiteDatabase db,
			String resourceId) {

		String originalImagePath = null; // 存储在本地的路径

		String[] columns = { "originalImagePath" }; // 查询的列，只需要originalImagePath即可

		String[] selectionArgs = { resourceId }; // 只查询id=resourceId的资源
		String selection = "resourceId = ? ";

		Cursor c = null;
		boolean isNull = false;
		ContentValues cv = null;
		try {
			// Only the first matching row is read; other rows with the same resourceId are
			// ignored. The method returns null when no row matches or the query throws.
			c = db.query("LocationResourceList", columns, selection,
					selectionArgs, null, null, null); // 查询本地资源
			if (c.getCount() > 0) { // 存在id对应的资源
				c.moveToFirst();
				originalImagePath = c.getString(c
						.getColumnIndexOrThrow("originalImagePath")); // 获取存储在本地的资源路径
			}
		} catch (IllegalArgumentException e) {
			if (e != null) {
				e.printStackTrace();
			}
		} catch (SQLException e) {
			if (e != null) {
				e.printStackTrace();
			}
		} finally {
			if (c != null) {
				c.close();
			}
			if (isNull) {
				cv.clear();
			}
		}

		return originalImagePath;
	}

	/**
	 * <pre>
	 * 删除表中字段insertTime对应的记录
	 * </pre>
	 * 
	 * @param db
	 * @param insertTime
	 */
	public void deleteResourceInDatabase(SQLiteDatabase db, String insertTime) {
		// Returns before touching the table when insertTime is null or empty.
		if (null == insertTime || 0 >= insertTime.length()) { // 无效的参数
			return;
		}

		String[] whereArgs = { insertTime };
		// Removes every row stamped with that exact time string, which may be several resources.
		db.delete("LocationResourceList", "insertTime = ? ", whereArgs);
	}

	/**
	 * <pre>
	 * 根据下载资源列表表中的insertTime查询对应的originalImagePath
	 * 空的路径不会加入返回的列表
	 * </pre>
	 * 
	 * @param db
	 * @param insertTime
	 *            通过insertTime来检索到对应的资源路径
	 * @return 对应的路径列表,查询出错时可能为null
	 */
	public ArrayList<String> queryDownLoadResourceOriginalFildPath(
			SQLiteDatabase db, String insertTime) {

		String originalImagePath = null; // 存储在本地的路径

		String[] columns = { "originalImagePath" }; // 查询的列，只需要originalImagePath即可

		String[] selectionArgs = { insertTime }; // 只查询insertTime对应的资源
		String selection = "insertTime = ? ";

		Cursor c = null;
		ArrayList<String> originalImagePathList = null;
		boolean isNull = false;
		ContentValues cv = null;
		try {
			c = db.query("LocationResourceList", columns, selection,
					selectionArgs, null, null, null); // 查询本地资源
			// Created only after the query succeeds. The list stays null if the query throws, and
			// is empty, not null, when no row matches.
			originalImagePathList = new ArrayList<String>();
			if (c.getCount() > 0) { // 存在insertTime对应的资源
				c.moveToFirst();
				while (!c.isAfterLast()) {
					originalImagePath = c.getString(c
							.getColumnIndexOrThrow("originalImagePath"));
					// Null or empty paths are skipped, so the list can be shorter than the number
					// of matching rows.
					if (null != originalImagePath
							&& 0 < originalImagePath.length()) {
						originalImagePathList.add(originalImagePath);
					}
					c.moveToNext();
				}

			}
		} catch (IllegalArgumentException e) {
			if (e != null) {
				e.printStackTrace();
			}
		} catch (SQLException e) {
			if (e != null) {
				e.printStackTrace();
			}
		} finally {
			if (c != null) {
				c.close();
			}
			if (isNull) {
				cv.clear();
			}
		}

		return originalImagePathList;
	}

	/**
	 * <pre>
	 * 查询一共有多少这样的insertTime
	 * 返回所有的insertTime变量
	 * </pre>
	 * 
	 * @param db
	 * @return 如果返回的List长度为0,说明一个记录都不存在
	 */
	public ArrayList<String> queryDownLoadResourceOriginalInsertTime(
			SQLiteDatabase db) {

		// Created before the query, so the result is never null; it is also empty when the query
		// fails.
		ArrayList<String> inserttimeList = new ArrayList<String>();

		String[] columns = { "insertTime" };

		Cursor c = null;

		boolean isNull = false;
		ContentValues cv = null;
		try {
			c = db.query("LocationResourceList", columns, null, null, null,
					null, null); // 查询本地资源
			if (c.getCount() > 0) { // 存在记录
				c.moveToFirst();
				while (!c.isAfterLast()) {
					String insertTime = c.getString(c
							.getColumnIndexOrThrow("insertTime"));
					Print.d("", "insertTime", "" + insertTime);
					// One entry per row, so an insertTime shared by several rows appears that many
					// times.
					inserttimeList.add(insertTime);
					c.moveToNext();
				}

			}
		} catch (IllegalArgumentException e) {
			if (e != null) {
				e.printStackTrace();
			}
		} catch (SQLException e) {
			if (e != null) {
				e.printStackTrace();
			}
		} finally {
			if (c != null) {
				c.close();
			}
			if (isNull) {
				cv.clear();
			}
		}

		return inserttimeList;
	}

	/**
	 * <pre>
	 * 查询resourceId是否在<b>表LocationResourceList</b>存在
	 * 
	 * </pre>
	 * 
	 * @param db
	 * @param resourceId
	 * @return true 表示存在,false表示不存在或者出错
	 */
	public boolean isExistResourceId(SQLiteDatabase db, String resourceId) {
		boolean exist = false;
		// A null or empty id, a null database or a closed database returns false without running a
		// query.
		if (null != resourceId && 0 < resourceId.length() && null != db && db.isOpen()) {
			String[] columns = { "resourceId" }; // 查询的列，只需要resourceId即可
			String[] selectionArgs = { resourceId }; // 只查询id=resourceId的资源
			String selection = "resourceId = ? ";
			boolean isNull = false;
			ContentValues cv = null;
			Cursor c = null;
			try {
				c = db.query("LocationResourceList", columns, selection,
						selectionArgs, null, null, null); // 查询本地资源
				// Any count above zero means at least one row exists; duplicate ids still give
				// true.
				if (c.getCount() > 0) {
					exist = true;
				} else {
					exist = false;
				}

			} catch (IllegalArgumentException e) {
				exist = false;
				if (e != null) {
					e.printStackTrace();
				}
			} catch (SQLException e) {
				exist = false;
				if (e != null) {
					e.printStackTrace();
				}
			} finally {
				if (c != null) {
					c.close();
				}
				if (isNull) {
					cv.clear();
				}
			}
		}
		return exist;
	}

	/**
	 * Returns DBVersion from the first Version row, or an empty string when the table has no rows
	 * or that column is missing. A missing Version table raises SQLException, which this catch
	 * does not cover, so it reaches the caller.
	 */
	public String readDBverion(SQLiteDatabase db) {
		String s = "";
		Cursor c = null;
		try {
			c = db.query("Version", null, null, null, null, null, null);
			if (c.getCount() > 0) {
				c.moveToFirst();
				s = c.getString(c.getColumnIndexOrThrow("DBVersion"));
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return s;
	}

	/**
	 * Writes a fixed version string into rowid 1. If that row is absent, nothing changes. Any
	 * exception is printed.
	 */
	public void updateDBversion(SQLiteDatabase db) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("DBVersion", "2.1.0.0921");
			db.update("Version", cv, " rowid = ? ", new String[] { "1" });
			cv.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same pattern as readDBverion, for the CoreVersion column.
	 */
	public String readAlterVerion(SQLiteDatabase db) {
		String s = "";
		Cursor c = null;
		try {
			c = db.query("Version", null, null, null, null, null, null);
			if (c.getCount() > 0) {
				c.moveToFirst();
				s = c.getString(c.getColumnIndexOrThrow("CoreVersion"));
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return s;
	}

	/**
	 * Same pattern as updateDBversion, for the CoreVersion column.
	 */
	public void updateAlterVersion(SQLiteDatabase db) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("CoreVersion", "2.1.0.0921");
			db.update("Version", cv, " rowid = ? ", new String[] { "1" });
			cv.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the two readers above, a null database gives null instead of an exception; with a
	 * database the empty-string default applies.
	 */
	public String readImageVerion(SQLiteDatabase db) {
		String s = null;
		if (db != null) {
			s = "";
			Cursor c = null;
			try {
				c = db.query("Version", null, null, null, null, null, null);
				if (c.getCount() > 0) {
					c.moveToFirst();
					s = c.getString(c.getColumnIndexOrThrow("ImageVersion"));
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}
		return s;
	}

	public void updateImageVersion(SQLiteDatabase db) {
		try {
			ContentValues cv = new ContentValues();
			// Stores the current Util.ImageCacheVersion, so a later readImageVerion returns the
			// value in use when this ran.
			cv.put("ImageVersion", Util.ImageCacheVersion);
			db.update("Version", cv, " rowid = ? ", new String[] { "1" });
			cv.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void delImageCache(SQLiteDatabase db, String resourceId) {
		// Every row with this resourceId is deleted. A null id is rejected when bound, and that
		// exception is printed.
		String[] whereArgs = { resourceId };
		try {
			db.delete("LocationResourceList", "resourceId = ? ", whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * <pre>
	 * 更新游客名称到注册名称
	 * </pre>
	 * 
	 * @param db
	 * @param visitorName
	 * @param registerName
	 */
	public void updataAllVisitorName(SQLiteDatabase db, String visitorName,
			String registerName) {
		// Moves every UserHead row whose userId equals visitorName to registerName; num is the
		// number of rows changed, 0 when none match.
		String[] whereArgs = { visitorName };
		ContentValues values = new ContentValues();
		values.put("userId", registerName);
		try {
			int num = db.update("UserHead", values, "userId = ? ", whereArgs);
			Print.d("SqliteDb", "updataAllVisitorName", "" + num);
		} catch (IllegalArgumentException e) {
			if (e != null) {
				e.printStackTrace();
			}
		} catch (SQLException e) {
			if (e != null) {
				e.printStackTrace();
			}
		} finally {
			if (values != null) {
				values.clear();
			}
		}
	}

	/**
	 * <pre>
	 * 为旧的数据库增加新的元素
	 * </pre>
	 * 
	 * @param db
	 * @param tableName
	 * @param columnName
	 */
	public void updateTable(SQLiteDatabase db, String tableName,
			String columnName) {
		// 为旧的数据库增加新的元素
		String sql = "ALTER TABLE " + tableName + " ADD " + columnName
				+ " VARCHAR(12) NULL ";
		// Adds a nullable VARCHAR(12) column. SQLite rejects a column name that already exists,
		// and that exception is not caught here.
		db.execSQL(sql);
	}

}
