/*
 * Keeps the app's local SQLite files in a folder under external storage and reads and writes their
 * tables. A single shared instance builds three file paths from that folder. Two of them are
 * opened here: the resource-list database, opened only when its file already exists and then given
 * its LocationResourceList table, and the user-head database, which is created if missing. The
 * other methods take an already open SQLiteDatabase from the caller and work on the
 * LocationResourceList, Version and UserHead tables. They close their cursors in finally blocks
 * and mostly print exceptions and return a default value rather than throw.
 */
package org.braravik.dress.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

import org.braravik.dress.utils.Print;

public class SqliteDb {
    /**
     * Shared instance, built on the first getInstance call and returned on every later one.
     */
    private static SqliteDb instance = null;

    /**
     * The path is fixed when the instance is built. If the storage root is "/sdcard", this gives
     * "/sdcard/braravik/database".
     */
    private String _database_path = String.format(
            "%s/braravik/database", Environment
                    .getExternalStorageDirectory().getAbsolutePath());

    /**
     * File name joined to the folder path in _filePath_Material below.
     */
    private String _database_Material_Name = "braraVikResouceList.sqlite";

    // 数据库信息 对应的数据库名字
    private String _database_info_name = "manboker_info.sqlite";

    // 使用头像的 数据库 对应的数据库名字
    private String _database_useHeaddb = "braraVikUserHead.sqlite";

    /**
     * Field initializers run in declaration order, so _database_path is already set here; with the
     * "/sdcard" root this gives "/sdcard/braravik/database/braraVikResouceList.sqlite".
     */
    private String _filePath_Material = String.format("%s/%s", _database_path,
            _database_Material_Name);

    // filePaht_info
    private String _filePath_info = String.format("%s/%s", _database_path,
            _database_info_name);

    // filePaht_useHead
    private String _filePath_UserHeadDB = String.format("%s/%s", _database_path,
            _database_useHeaddb);

    /**
     * Builds the instance on the first call and hands back that same object afterwards; there is
     * no locking around the null check.
     */
    public static SqliteDb getInstance() {
        if (instance != null) {
            return instance;
        } else {
            instance = new SqliteDb();
            return instance;
        }
    }

    /**
     * 打开资源列表 DB（仅当 DB 文件已存在时）
     *
     * @return Database 返回打开的Db引擎，文件不存在或出错时为 null
     */
    public SQLiteDatabase openDatabse_braraVikResouceList() {
        // Stays null when the file is missing, so callers must check for null before using the
        // result.
        SQLiteDatabase database = null;
        File file = new File(_filePath_Material);
        // The exists check means this method never creates the resource-list file, even though
        // openOrCreateDatabase is used below.
        if (file != null && file.exists()) {// 文件存在时打开数据库
            try {
                // The table is set up on every open; CREATE TABLE IF NOT EXISTS makes repeat opens
                // harmless.
                database = SQLiteDatabase.openOrCreateDatabase(file, null);

                // 创建存储放下素材信息的原型
                sqlDownLoadResourceList(database);

            } catch (Exception e) {
                // If opening succeeds but creating the table throws, database is already assigned
                // and is still returned.
                Print.e("", "openDatabse_Manboker", "--error----->");
            }
        }

        return database;
    }

    /**
     * 打开 使用下素材时使用头像 的 DB，不存在时创建
     *
     * @return Database 返回创建的Db引擎，出错时为 null
     */
    public SQLiteDatabase openDatabse_UserHead() {
        SQLiteDatabase database = null;

        try {
            // Unlike the resource-list open, there is no exists check here, so a missing file is
            // created.
            database = SQLiteDatabase.openOrCreateDatabase(_filePath_UserHeadDB,
                    null);
        } catch (Exception e) {
            // 打开失败时返回 null
        }

        return database;
    }

    /**
     * 创建本地资源列表 LocationResourceList（若不存在）
     */
    public void sqlDownLoadResourceList(SQLiteDatabase database) {
        // insertTime defaults to the current timestamp and groups rows for the insertTime-based
        // query and delete methods; isDel defaults to 0 and ageGroup to public.
        String DownLoadResourcelist_Sql = "CREATE TABLE IF NOT EXISTS "
                + "LocationResourceList"
                + "("
                + "_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "
                + "resourceId VARCHAR ,"
                + "type VARCHAR,"
                + "insertTime DATETIME DEFAULT CURRENT_TIMESTAMP , "
                + "isDel CHAR DEFAULT 0 , " + "gender VARCHAR , "
                + "ageGroup VARCHAR DEFAULT public , "
                + "originalImagePath VARCHAR , " + "storageType VARCHAR , "
                + "Rid INTEGER , " + "resourceType VARCHAR , "
                + "keyword VARCHAR , " + "desc VARCHAR)";

        // A null database throws here; callers pass the result of openDatabse_braraVikResouceList.
        database.execSQL(DownLoadResourcelist_Sql);

    }

    /**
     * 根据 资源id 获取本地图片地址
     *
     * @param database   ：数据库对象
     * @param resourceId ：资源id
     * @return 资源素材的图片地址，不存在时为 null
     */
    public String queryDownLoadResourceOriginalImagePath(
            SQLiteDatabase database, String resourceId) {

        String returnImagePath = null;
        String[] columns = {"originalImagePath"};
        Cursor cursor = null;
        String[] whereArgs = {resourceId};

        // The id is bound through whereArgs rather than joined into the SQL text.
        String selection = "resourceId" + " = ? ";
        ContentValues values = null;
        boolean isCV = false;

        try {

            cursor = database.query("LocationResourceList", columns, selection,
                    whereArgs, null, null, null);

            // When several rows share the resourceId, only the first row's path is returned.
            if (cursor.getCount() > 0) {// 存在
                cursor.moveToFirst();
                returnImagePath = cursor.getString(cursor
                        .getColumnIndexOrThrow("originalImagePath"));
            }

        } catch (IllegalArgumentException e) {
            if (e != null)
                e.printStackTrace();
        } catch (SQLException e) {
            if (e != null)
                e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            if (isCV)
                values.clear();
        }

        return returnImagePath;

    }

    /**
     * 通过insertTime 删除数据库中对应的资源记录
     * @param database
     * @param insertTime
     */
    public void deleteResourceInDatabase(SQLiteDatabase database,
                                         String insertTime) {


        // A null or empty insertTime skips the delete, so nothing is removed.
        if (insertTime != null && insertTime.length() > 0) {

            String[] whereArgs = {insertTime};

            String where = "insertTime" + " = ? ";

            // Removes every row whose insertTime string matches exactly, for example all rows
            // saved in one download batch.
            database.delete("LocationResourceList", where, whereArgs);
        }
    }

    /**
     * 通过insertTime 查找本地目录
     * @param database
     * @param insertTime
     * @return
     */
    public ArrayList<String> queryDownLoadResourceOriginalFildPath(
            SQLiteDatabase database, String insertTime) {
        ArrayList<String> imagePathList = null;

        String[] columns = {"originalImagePath"};
        Cursor cursor = null;
        String[] whereArgs = {insertTime};

        String selection = "insertTime" + " = ? ";
        ContentValues values = null;
        boolean isCV = false;

        try {

            cursor = database.query("LocationResourceList", columns, selection,
                    whereArgs, null, null, null);
            // Built only after the query succeeds: if query throws, the method returns null;
            // otherwise it returns a list that may be empty.
            imagePathList = new ArrayList<String>();
            if (cursor.getCount() > 0) {// 存在
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {

                    String returnImagePath = cursor.getString(cursor
                            .getColumnIndexOrThrow("originalImagePath"));
                    // Null or empty paths are left out, so the list can be shorter than the row
                    // count.
                    if (returnImagePath != null
                            && returnImagePath.length() > 0) {
                        imagePathList.add(returnImagePath);
                    }

                    cursor.moveToNext();

                }

            }

        } catch (IllegalArgumentException e) {
            if (e != null)
                e.printStackTrace();
        } catch (SQLException e) {
            if (e != null)
                e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            if (isCV)
                values.clear();
        }

        return imagePathList;

    }

    /**
     * 获取所有资源包的时间表
     *
     * @param database ：数据库对象
     * @return 一组资源素材下载是的时间list
     */
    public ArrayList<String> queryDownLoadResourceOriginalInsertTime(
            SQLiteDatabase database) {
        // Created before the try, so the result is never null; after an exception mid-loop it
        // holds the times read so far.
        ArrayList<String> inserttimeList = new ArrayList<String>();
        String[] columns = {"insertTime"};
        Cursor cursor = null;
        boolean isCV = false;
        ContentValues values = null;

        try {

            cursor = database.query("LocationResourceList", columns, null,
                    null, null, null, null);

            if (cursor.getCount() > 0) {// 存在
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String insertTime = cursor.getString(cursor
                            .getColumnIndexOrThrow("insertTime"));
                    Print.d("", "insertTime", insertTime + "");
                    // One entry per row, so an insertTime shared by three rows appears three
                    // times.
                    inserttimeList.add(insertTime);
                    cursor.moveToNext();
                }

            }
        } catch (IllegalArgumentException e) {
            if (e != null)
                e.printStackTrace();
        } catch (SQLException e) {
            if (e != null)
                e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            if (isCV)
                values.clear();
        }

        return inserttimeList;
    }

    /**
     * 判断一个普通素材包id是否已存在数据库中
     *
     * @param resourceId
     * @return true--存在
     */
    public boolean isExistResourceId(SQLiteDatabase database, String resourceId) {
        // Returns false without querying when the id is null or empty, or when the database is
        // null or closed.
        boolean isExist = false;

        if (resourceId != null && resourceId.length() > 0) {
            if (database != null && database.isOpen()) {
                String[] tables = {"resourceId"};
                String[] whereArgs = {resourceId};

                String selection = "resourceId" + " = ? ";
                Cursor cursor = null;
                ContentValues values = null;
                boolean isCV = false;

                try {
                    cursor = database.query("LocationResourceList", tables,
                            selection, whereArgs, null, null, null);

                    if (cursor.getCount() > 0) {// 存在
                        isExist = true;
                    }
                } catch (IllegalArgumentException e) {
                    if (e != null)
                        e.printStackTrace();
                } catch (SQLException e) {
                    if (e != null)
                        e.printStackTrace();
                } finally {
                    if (cursor != null)
                        cursor.close();
                    if (isCV)
                        values.clear();
                }
            }
        }
        return isExist;
    }

    /**
     * 读取 所有表都用的DB版本号
     *
     * @param database
     * @return
     */
    public String readDBverion(SQLiteDatabase database) {
        // Stays "" when the Version table has no rows.
        String DBVersion = "";
        Cursor cursor = null;
        try {

            // Only IllegalArgumentException is caught below, so an SQLException from this query,
            // such as a missing Version table, reaches the caller.
            cursor = database.query("Version", null, null, null, null, null,
                    null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                DBVersion = cursor.getString(cursor
                        .getColumnIndexOrThrow("DBVersion"));
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return DBVersion;
    }

    /**
     * 更新一个单独表里 DBVersion
     *
     * @param database
     */
    public void updateDBversion(SQLiteDatabase database) {

        try {

            ContentValues values = new ContentValues();
            // Writes a fixed version string to the row with rowid 1; if that row does not exist,
            // update changes nothing.
            values.put("DBVersion", "2.1.0.0921");
            database.update("Version", values, " rowid = ? ",
                    new String[]{"1"});
            values.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取 DB里按照设置的路径引用，已经下载了的 图片资源的版本号
     *
     * @param database
     * @return
     */
    public String readImageVerion(SQLiteDatabase database) {
        // Returns null for a null database, "" for an empty Version table, otherwise the first
        // row's ImageVersion.
        String ImageVersion = null;
        Cursor cursor = null;
        if (database != null) {
            ImageVersion = "";
            try {

                cursor = database.query("Version", null, null, null, null,
                        null, null);

                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    ImageVersion = cursor.getString(cursor
                            .getColumnIndexOrThrow("ImageVersion"));
                }

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }

        return ImageVersion;
    }

    /**
     * 通过resourceId删除数据库中对应的资源记录（用于单个素材）
     * @param db
     * @param insert
     */
    public void delImageCache(SQLiteDatabase db,String insert){
        // Deletes every row with this resourceId; any failure is printed and not thrown.
        try {
            String[] whereArgs = {insert};
            String where = "resourceId" + " = ? ";
            db.delete("LocationResourceList", where, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves UserHead rows from a visitor id to a registered id by rewriting userId in every row
     * that equals visiterName. The UserHead table is not created in this class, so it must already
     * exist in the given database. The number of changed rows is logged.
     */
    public void updataAllVisitorName(SQLiteDatabase database, String
            visiterName, String registName) {


        String selection = "userId" + " = ? ";
        String[] whereArgs = {visiterName};
        ContentValues values = new ContentValues();
        values.put("userId", registName);
        try {
            int count = database.update("UserHead", values, selection, whereArgs);
            Print.d("SqliteDb", "updataAllVisitorName", count + "");
        } catch (IllegalArgumentException e) {
            if (e != null)
                e.printStackTrace();
        } catch (SQLException e) {
            if (e != null)
                e.printStackTrace();
        } finally {
            if (values != null)
                values.clear();
        }
    }
}
