/*
 * Deletes locally stored resources that were stored more than 60 days ago, judged by calendar
 * days. init() opens the resource database, reads every stored insert time and measures the days
 * from today to each. For each time over the limit, it deletes the files recorded under that time
 * and their database rows. The database handle is shared by these steps and is always closed in
 * the finally block.
 */
package com.ralmebex.notification;

import android.database.sqlite.SQLiteDatabase;

import com.ralmebex.sql.SqliteDb;
import com.ralmebex.utils.Print;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DeleteResource {

    private SQLiteDatabase db_braraVik = null;
    private ArrayList<String> allInsertTimeList = null;
    private String currentTime = "";

    private long time_interval = 0;
    /**
     * The comparison below is strictly greater, so a resource is deleted from day 61 onward.
     */
    private final long limit_Day = 60;

    public DeleteResource() {
    }

    public void init() {
        Print.d("", " 删除存储时间超过30天的素材 ", "insertTime--");
        try {
            // Keeps a handle that is already open; otherwise it opens the database here.
            if (db_braraVik == null) {
                db_braraVik = SqliteDb.getInstance().openDatabse_braraVikResouceList();
            }
            allInsertTimeList = SqliteDb.getInstance().queryDownLoadResourceOriginalInsertTime(db_braraVik);
            // Holds date and time, but only the date part is used when counting days.
            currentTime = getStringDateShort();

            // A null list makes this loop throw; the empty catch absorbs it, and the finally block
            // still closes the database.
            for (String insertTime : allInsertTimeList) {
                time_interval = getTwoTime_Days(currentTime, insertTime);
                if (time_interval > limit_Day) {
                    if (insertTime != null && insertTime.length() > 0) {
                        deleteResourceInSdcard(insertTime);
                    } else {
                        continue;
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            // Closing in finally means the handle is released on both success and failure.
            if (db_braraVik != null && db_braraVik.isOpen()) {
                db_braraVik.close();
                db_braraVik = null;
            }
        }
    }

    private void deleteResourceInSdcard(String insertTime) {
        if (insertTime == null || insertTime.length() <= 0) {
            return;
        }

        // Needs db_braraVik to be open, so this method only works while init() is running.
        ArrayList<String> imagePathList = SqliteDb.getInstance().queryDownLoadResourceOriginalFildPath(db_braraVik, insertTime);

        if (imagePathList == null || imagePathList.size() <= 0) {
            return;
        }

        for (String imagePath : imagePathList) {
            File file = new File(imagePath);
            if (file.exists()) {
                file.delete();
                // Rows are deleted only for files that still exist, so an insert time whose files
                // are all gone keeps its rows.
                SqliteDb.getInstance().deleteResourceInDatabase(db_braraVik, insertTime);
            }
            Print.d("", "FildPath", imagePath);
        }

    }

    private static String getStringDateShort() {
        Date currentTime = new Date();
        // hh is the 12-hour clock, which makes no difference here because getTwoTime_Days reads
        // only the date part.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        return formatter.format(currentTime);
    }


    /**
     * 计算两个日期之间相差的天数(sj1 - sj2)
     * @param sj1
     * @param sj2
     * @return
     */
    private long getTwoTime_Days(String sj1, String sj2) {
        // Parses only the leading yyyy-MM-dd, and trailing time text is ignored.
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
        long day = 0;
        try {
            Date date = myFormatter.parse(sj1);
            Date mydate = myFormatter.parse(sj2);
            // Whole days, with integer division truncating: 60 days and 23 hours gives 60. A
            // string that cannot be parsed leaves day at 0, so that resource is never deleted.
            day = (date.getTime() - mydate.getTime()) / (24 * 60 * 60 * 1000);
        } catch (Exception e) {
        }
        return day;
    }

    public void destroy() {
        if (db_braraVik != null && db_braraVik.isOpen()) {
            db_braraVik.close();
            db_braraVik = null;
        }
        allInsertTimeList = null;
    }
}
