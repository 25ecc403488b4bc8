/*
 * Stores and reads crash log rows in the "errorInfo" table of the database that SqliteDb opens.
 * The constructor opens the handle once, querySql and insert share it, and close releases it;
 * after close the handle is null, so the object must not be used again.
 */
package com.ralmebex.utils.crash;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralmebex.mode.ErrorInfo;
import com.ralmebex.sql.SqliteDb;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @描述 错误日志管理类
 */
public class ErrorManager
{
    private SQLiteDatabase db;



    public ErrorManager()
    {
        super();
        SqliteDb dbHelper = SqliteDb.getInstance();
        db = dbHelper.openDatabse_Info();
    }



    /**
     * 查询日志列表
     * @return errorList
     */
    public ArrayList<HashMap<String, Object>> querySql()
    {
        ArrayList<HashMap<String, Object>> err_list = new ArrayList<HashMap<String, Object>>();
        try {
            // Selects every column of every row; values are read by position, so columns 1 to 4
            // are taken as title, content, time and upload flag in table order.
            Cursor c = db.query("errorInfo", null, null, null, null, null, null);
            // An empty table skips the loop and returns an empty list; any exception returns the
            // rows collected so far.
            if (c.getCount() > 0)
            {
                while (c.moveToNext())
                {
                    HashMap<String, Object> e_info = new HashMap<String, Object>();
                    e_info.put("error_title", c.getString(1));// 错误日志标题
                    e_info.put("error_content", c.getString(2));// 错误日志内容
                    e_info.put("error_time", c.getString(3));// 错误日志发生时间
                    e_info.put("error_isupload", c.getString(4));// 错误日志是否已上传服务器
                    err_list.add(e_info);
                }
            }
            c.close();
        } catch (Exception e) { e.printStackTrace(); }
        return err_list;
    }


    /**
     * 插入错误日志
     * @param errInfo 错误日志
     * @return id
     */
    public long insert(ErrorInfo errInfo)
    {
        long id = 0;
        try
        {
            ContentValues values = new ContentValues();
            values.put("error_title", errInfo.getErrorTitle());

            // replaceAll takes a regex, and "\\n" matches a line feed, so each line break turns
            // into the literal text "[n]" or "[r]"; for example "a\r\nb" is stored as "a[r][n]b".
            String errorContent = errInfo.getErrorContent().replaceAll("\\n", "[n]");
            errorContent = errorContent.replaceAll("\\r", "[r]");
            values.put("error_content", errorContent);

            // Only title and content are set here. insert returns the new row id or -1; id stays 0
            // if an exception such as null content happens first.
            id = db.insert("errorInfo", null, values);
            values.clear();
        } catch (Exception e) { e.printStackTrace(); }
        return id;
    }



    /**
     * 数据库关闭
     */
    public void close()
    {
        if (db != null)
        {
            if (db.isOpen())
            {
                db.close();
            }
            // Clearing the field makes a second close a no-op.
            db = null;
        }
    }



}
