/*
 * Prepares SQLite files on external storage and migrates user heads between databases. check
 * creates the directory, then copies each of three asset databases whose target is missing or
 * short; the resource-list copy is redone when its stored version differs, and isSecondCheck
 * carries that state into a nested check call. copyManbokerDB opens the material database into
 * manbokerDb, which readHeadMessage reuses, while writeUserHeadDb and writeUserHeadMessageDb share
 * a lazily opened userHeadDb. userHeadWriteFailed gathers head-insert failures, so the source file
 * is deleted only after a clean move. close drops resources, so check has to run before it
 * whenever a copy may be needed.
 */
package org.braravik.dress.sql;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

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
import java.util.ArrayList;

import org.braravik.dress.utils.Print;

/**
 * Copies the bundled SQLite databases from assets into braravik/database on external storage. It
 * also moves user heads out of the manboker.sqlite database.
 */
public class AssetsDbReadSdcard {
	/**
	 * check creates this directory with mkdirs when it is missing.
	 */
	private String database_path = String.format("%s/braravik/database",
			Environment.getExternalStorageDirectory().getAbsolutePath());
	private String assets_path2 = "database/braraVikResouceList.sqlite";
	private String assets_path4 = "database/manboker_info.sqlite";
	private String assets_path_sismsTalkUserHead = "database/braraVikUserHead.sqlite";
	private String database_name2 = "braraVikResouceList.sqlite";
	private String database_name4 = "manboker_info.sqlite";
	private String database_name5 = "braraVikUserHead.sqlite";

	private String filePath2 = String.format("%s/%s", database_path,
			database_name2);
	private String filePath4 = String
			.format("%s/%s", database_path, database_name4);

	private String filePath_sismTalkUserHead = String.format("%s/%s",
			database_path, database_name5);
	private Resources resources;
	/**
	 * Filled from the package info in check.
	 */
	int versionCode = 0;
	/** 版本更新第二次检查 **/
	private boolean isSecondCheck = false;
	
	/**
	 * Shared by the steps of check, pointing at each target file in turn and reset to null at the
	 * end.
	 */
	File file = null;
	
	private Context context;
	
	
	private String _database_path = String.format("%s/braravik/database",
			Environment.getExternalStorageDirectory().getAbsolutePath());
	private String _database_Material_Name = "manboker.sqlite";
	/**
	 * Material database that copyManbokerDB reads from and then deletes.
	 */
	private String _filePath_Material = String.format("%s/%s",_database_path, _database_Material_Name);
	
	/**
	 * Shared by copyManbokerDB and readHeadMessage, and closed and nulled by copyManbokerDB.
	 */
	private SQLiteDatabase manbokerDb = null;
	ArrayList<UserHead> userHeadList = null;
	ArrayList<HeadResourceMessage> headResourceMessages = null;
	
	/**
	 * Opened on the first write by writeUserHeadDb or writeUserHeadMessageDb, and closed by
	 * copyManbokerDB.
	 */
	private SQLiteDatabase  userHeadDb = null;
	/**
	 * Set when a head insert fails or throws; while set, the material database file is not
	 * deleted.
	 */
	private boolean userHeadWriteFailed = false;
	
	
	
	public AssetsDbReadSdcard(Resources resources, Context context) {
		this.context = context;
		this.resources = resources;
	}

	/**
	 * Returns 0 whenever it returns. It needs resources still set, since each copy branch opens an
	 * asset through it.
	 */
	public int check() {
		Print.e(""," check ", "--------00-->");
		int ism = 0;
		File dbpath = null;	
		dbpath = new File(database_path);	
		if(!dbpath.exists()) {
			Print.e(""," check ", "----不纯在---1-->");
			dbpath.mkdirs();
		}	
		file = new File(filePath2);
		pm = context.getPackageManager();
		try {
			pi = pm.getPackageInfo(context.getPackageName(), 1);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {

		}
		// A file under 4096 bytes, such as a copy cut off at 1000 bytes, is treated as missing and
		// copied again.
		if (!file.exists() || file.length() < 4096) {
			InputStream is = null;
			BufferedOutputStream bos = null;
			try {
				is = resources.getAssets().open(assets_path2);
				BufferedInputStream bis = new BufferedInputStream(is, 8192);
				FileOutputStream fos = new FileOutputStream(filePath2);
				bos = new BufferedOutputStream(fos, 8192);
				byte[] buffer = new byte[8192];
				int len;

				// read returns -1 at the end of the asset, and each pass writes only the len bytes
				// actually read.
				while ((len = bis.read(buffer, 0, buffer.length)) != -1) {
					bos.write(buffer, 0, len);
				}

				bos.flush();
				bos.close();
				fos.close();
				bis.close();
				is.close();
				// Set only by the version-mismatch branch, so the stored version is updated only
				// after a replacement copy.
				if(isSecondCheck) {
					try {
						SQLiteDatabase db = SqliteDb.getInstance().openDatabse_braraVikResouceList();
						SqliteDb.getInstance().updateDBversion(db);
						if(db != null) {
							if(db.isOpen()) {
								db.close();
							}
						}	
						isSecondCheck = false;
					} catch (Exception e) {
						e.printStackTrace();
					}	
				}
			} catch (FileNotFoundException e) {	
			} catch (IOException e) {
				// FileNotFoundException is caught first, so only other I/O errors delete the
				// partial file for the next check to retry.
				new File(filePath2).delete();
			} finally {
				closeQuietly(bos);
				closeQuietly(is);
			}
		} else if(file.length() >= 4096) {		
			try {
				// The database is opened and closed here only to read its stored version.
				SQLiteDatabase db = SqliteDb.getInstance().openDatabse_braraVikResouceList();
				String dbVerson = SqliteDb.getInstance().readDBverion(db);
				db.close();
			
				Print.e(""," check ", "--------存在---本地数据库版本--->" + dbVerson);	
				//目标版本，不一致时重新拷贝
			
				if( !dbVerson.equalsIgnoreCase("2.1.0.0921")) {
					Print.e(""," check ", "--------存在版本不一致-->");
					//删除
					deletefile(file.getAbsolutePath());
					// Once the file is deleted, the nested check takes the copy branch, where this
					// flag makes it update the stored version; the outer call then goes on to the
					// other two files.
					isSecondCheck = true;
					//从新copy
					check();
				}
				
			
			} catch (FileNotFoundException e) {// 如果没有文件
				System.out.println("deletefile() Exception: 1 "
						+ e.getMessage());
				e.printStackTrace();
			} catch (IOException e1) {
				System.out.println("deletefile() Exception: 2 "
						+ e1.getMessage());
				e1.printStackTrace();
			}
		}

		// Same copy as above for the info database, with no version check.
		file = new File(filePath4);
		if (!file.exists() || file.length() < 4096) {
			InputStream is = null;
			BufferedOutputStream bos = null;
			try {
				is = resources.getAssets().open(assets_path4);
				// BufferedInputStream缓存流，提高读取数据的速度
				BufferedInputStream bis = new BufferedInputStream(is, 8192);
				FileOutputStream fos = new FileOutputStream(filePath4);
				bos = new BufferedOutputStream(fos, 8192);
				// 读取或写入文件，每次可以处理的字节数
				byte[] buffer = new byte[8192];
				int len;

				while ((len = bis.read(buffer, 0, buffer.length)) != -1) {
					bos.write(buffer, 0, len);
				}

				bos.flush();
				bos.close();
				fos.close();
				bis.close();
				is.close();
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
				new File(filePath4).delete();
			} finally {
				closeQuietly(bos);
				closeQuietly(is);
			}
		}
		file = null;
		file = new File(filePath_sismTalkUserHead);
		// Same copy for the user-head database that writeUserHeadDb later inserts into.
		if (!file.exists() || file.length() < 4096) {
			InputStream is = null;
			BufferedOutputStream bos = null;
			try {
				is = resources.getAssets().open(
						assets_path_sismsTalkUserHead);
				// BufferedInputStream缓存流，提高读取数据的速度
				BufferedInputStream bis = new BufferedInputStream(is, 8192);
				FileOutputStream fos = new FileOutputStream(
						filePath_sismTalkUserHead);
				bos = new BufferedOutputStream(fos, 8192);
				// 读取或写入文件，每次可以处理的字节数
				byte[] buffer = new byte[8192];
				int len;

				while ((len = bis.read(buffer, 0, buffer.length)) != -1) {
					bos.write(buffer, 0, len);
				}

				bos.flush();
				bos.close();
				fos.close();
				bis.close();
				is.close();
			} catch (FileNotFoundException e) {

			} catch (IOException e) {
				new File(filePath_sismTalkUserHead).delete();
			} finally {
				closeQuietly(bos);
				closeQuietly(is);
			}
		}
		file = null;
		return ism;

	}
	/**
	 * Deletes a single file, or a directory by deleting its files, recursing into subdirectories
	 * and then removing the emptied directory. A path that does not exist is not a directory, so
	 * it reaches file.delete, which just returns false.
	 */
	public void deletefile(String delpath) throws FileNotFoundException,
			IOException {
		try {
			File file = new File(delpath);
			// 当且仅当此抽象路径名表示的文件存在且 是一个目录时，返回 true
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
						System.out.println("absolutepath="
								+ delfile.getAbsolutePath());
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
	
	
	private PackageInfo pi;
	private PackageManager pm;

	/**
	 * Ignores an IOException from close, so closing a stream that the normal path already closed,
	 * or one left open by a failed copy, never escapes the finally block.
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
	 * Drops resources and the package objects but keeps context; check assigns pm and pi again on
	 * its next call.
	 */
	public void close() {
		
		resources = null;
		pi = null;
		pm = null;
		
		
	}
	
	
	
			/**
			 * Opens the file only if it exists, so no empty database is created; returns null when
			 * the file is missing or the open throws.
			 */
			public SQLiteDatabase openDatabse_Manboker() {
				Print.e("","openDatabse_Manboker", "--copy----->" + _filePath_Material);
				File file = new File(_filePath_Material);
				SQLiteDatabase tempDb = null;
				if(file != null) {
					if(file.exists()) {
						try {
							tempDb = SQLiteDatabase.openOrCreateDatabase(file, null);				
						} catch (Exception e) {
							Print.e("","openDatabse_Manboker", "-copy-error----->");
						}	
					}	
				}	
				Print.e("","openDatabse_Manboker", "----copy file--->" + file);
				return tempDb;

			}
			
			/**
			 * Moves at most 50 UserHead rows with isDel 0, plus their ImageParameter rows, into
			 * the user-head database. It then closes both connections and, if the move succeeded,
			 * deletes manboker.sqlite.
			 * Nothing is moved if manbokerDb is already open.
			 */
			public void copyManbokerDB() {
				// Closed and nulled in the catch, so the close after the catch runs only on the
				// normal path.
				Cursor cursor =null;
				// Becomes true only when the query and loop finish without throwing; an empty
				// result also counts, so the file can still be deleted.
				boolean moved = false;
				// Reset here so that failures from an earlier run do not block this run's delete.
				userHeadWriteFailed = false;
				try {
					
				
					if(manbokerDb == null || !manbokerDb.isOpen()) {
						manbokerDb = null;
						manbokerDb = openDatabse_Manboker();	
					
					
					
						// When the open returned null, this throws. The catch then closes
						// everything, and the file is kept.
						cursor = manbokerDb.query("UserHead", null,"isDel = ?",
								new String[]{"0"}, null, null,null);
						
						if(cursor.getCount() > 0) {
							Print.e("","--->" , "-copyManbokerDB-->" + cursor.getCount());
							cursor.moveToFirst();
							UserHead headList;
							// Positions start at 0, so at most positions 0 to 49 are read; with 70
							// matching rows the loop stops at position 50.
							while (!cursor.isAfterLast() && cursor.getPosition() < 50){
								headList = new UserHead();
							
								headList.setPhoneId(cursor.getString(cursor.getColumnIndex("headId")));
								headList.setGender(cursor.getString(cursor.getColumnIndex("gender")));
								headList.setButtonImage(cursor.getString(cursor.getColumnIndex("buttonImage")));
								headList.setOriginalImage(cursor.getString(cursor.getColumnIndex("originalImage")));
								headList.setType(cursor.getString(cursor.getColumnIndex("type")));
								headList.setuploadImageID("");
								headList.setIsUpload(cursor.getString(cursor.getColumnIndex("isUpload")));
								headList.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
								
								// Rows whose userId equals default in any case are skipped; a null
								// userId throws here, so the catch runs and moved stays false.
								if(!headList.getUserId().equalsIgnoreCase("default")) {
									writeUserHeadDb(headList);
								}
								cursor.moveToNext();
							}			

							
						}
						moved = true;
					}
				} catch (Exception e) {
					if(cursor != null ) {
						cursor.close();
					}
					cursor = null;
					if(userHeadDb != null) {
						userHeadDb.close();
					}
					userHeadDb = null;
					if(manbokerDb != null) {
						manbokerDb.close();				
					}
					manbokerDb = null;
				} 
				
				// After a throw these fields are already null, so the closes below matter only on
				// the normal path.
				if(cursor != null ) {
					cursor.close();
				}
				if(userHeadDb != null) {
					userHeadDb.close();
				}
				userHeadDb = null;
				if(manbokerDb != null) {
					manbokerDb.close();				
				}
				manbokerDb = null;
				// Runs only when the move succeeded, so the source file is kept after
				// a partial copy.
				try {
					try {
						if (moved && !userHeadWriteFailed) {
							deleteManbokerDbfile(_filePath_Material);
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
				
				
				
			}
			/**
			 * Inserts one head row, then copies its ImageParameter rows under the same headId. A
			 * null or empty userId is stored as "default". All exceptions are swallowed; they and a failed
			 * head insert are recorded.
			 */
			public void writeUserHeadDb(UserHead userHead) {
				try {
					if(userHead != null) {
						ContentValues cv = new ContentValues();//实例化一个ContentValues用来装载待插入的数据 
						cv.put("headId", userHead.getPhoneId());
						cv.put("buttonImage", userHead.getButtonImage());
						cv.put("originalImage", userHead.getOriginalImage());
						cv.put("type", userHead.getType());
						cv.put("gender", userHead.getGender());
						cv.put("isUpload", userHead.getIsUpload());
						// The caller sets this to an empty string, so migrated heads start with no
						// upload ID.
						cv.put("uploadImageID", userHead.getuploadImageID());
						if(userHead.getUserId() != null   && (userHead.getUserId().length() > 0)) {
							cv.put("userId", userHead.getUserId());
						}else{
							cv.put("userId", "default");
						}
						Print.e("","---->" ,"---writeUserHeadDb-->");	
						
						
						// Reuses the user-head connection across calls and reopens it through
						// SqliteDb only when it is null or closed.
						if(userHeadDb == null || !userHeadDb.isOpen()) {
							userHeadDb = null;
							userHeadDb = SqliteDb.getInstance().  openDatabse_UserHead();	
						}	
						// insert returns -1 on failure, and that is recorded.
						if (userHeadDb.insert("UserHead", null, cv) == -1) {
							userHeadWriteFailed = true;
						}
						// The parameter rows are copied even when the head insert returned -1.
						readHeadMessage(userHead.getPhoneId());
					}
				}catch (Exception e) {
					userHeadWriteFailed = true;
				}	
				
			}
			
			/**
			 * Copies every ImageParameter row whose photoId equals headId through
			 * writeUserHeadMessageDb. It reuses the material connection opened by copyManbokerDB
			 * and opens one only if it is closed. Errors are logged but do not set
			 * userHeadWriteFailed, and the cursor is closed in finally on every path.
			 */
			public void readHeadMessage(String headId) {
				Cursor cursor = null;
				
				try {
					Print.e("","readHeadMessage" ,"----->" + headId);		
					
					if(manbokerDb == null || !manbokerDb.isOpen()) {
						manbokerDb = null;
						manbokerDb = openDatabse_Manboker();	
					}
					cursor = manbokerDb.query("ImageParameter",
							null, "photoId = ? ", new String[]{headId},
							null, null, null);//参数依次是：表名，列名，where约束条件，where中占位符提供具体的值，指定group by的列，进一步约束，指定查询结果的排序方式 
					if(cursor.getCount() > 0) {

						cursor.moveToFirst();
						while (!cursor.isAfterLast()) {
							String typeString  = cursor.getString(cursor.getColumnIndex("type"));
							String resourceId_ = cursor.getString(cursor.getColumnIndex("content"));
							writeUserHeadMessageDb(typeString, resourceId_,headId);
							cursor.moveToNext();
						}
					}	
				} catch (Exception e) {
					Print.e("","error class readHeadMessage " ,
							" method readHeadMessage --->" + e);
				} finally {
					if(cursor != null ) {
						cursor.close();
					}cursor = null;
				}
				
				
				
				
			}
			/**
			 * Inserts one parameter row keyed by the head ID; neither a -1 insert result nor an
			 * exception sets userHeadWriteFailed.
			 */
			public void writeUserHeadMessageDb(String type , String content,String userHeadId) {
				
				try {
					ContentValues cv = new ContentValues();//实例化一个ContentValues用来装载待插入的数据  
					cv.put("content", content);
					cv.put("photoId", userHeadId);
					cv.put("type", type);
					Print.e("","---->" , "---writeUserHeadMessageDb-->");	
					if(userHeadDb == null || !userHeadDb.isOpen()) {
						userHeadDb = null;
						userHeadDb = SqliteDb.getInstance().  openDatabse_UserHead();	
					}	
					userHeadDb.insert("ImageParameter", null, cv);
				
				}catch (Exception e) {
				}
				
				
				
			}
			
			
			/**
			 * Deletes the same way as deletefile and hands subdirectories to it; returns true on
			 * every return path, whether or not anything was deleted.
			 */
			public boolean deleteManbokerDbfile(String delpath) throws FileNotFoundException, IOException {
				try { 
					File file = new File(delpath); 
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
								System.out.println("absolutepath=" 
										+ delfile.getAbsolutePath()); 
								System.out.println("name=" + delfile.getName()); 
								delfile.delete(); 
								System.out.println("删除文件成功"); 
							} else if (delfile.isDirectory()) { 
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
