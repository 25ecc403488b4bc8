/*
 * Builds lists of ImageMessage thumbnails for a chosen resource Type and Gender. getSdCardDb first
 * seeds the list: Type.Head gets user head entries, and some other types get a placeholder image
 * from assets. It then appends up to 50 matching rows from the ResourceList table of the
 * SQLiteDatabase. The database is given at construction and shared by every query until close
 * releases it; after close, getSdCardDb returns only the seeded entries.
 */
package com.braravik.headdata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.calnetec.mode.ImageMessage;

import java.util.ArrayList;

public class ReadSdCardDb {
	
	/**
	 * Each name is used unchanged as the type column value in queries, through type.name().
	 */
	public enum Type {
		Beard, Body, Decoration, Expression, Glasses, Hair, Location, Pigtail, Cheek, HeadNoHair, Head,HairBottom,Dialog,Face,BodyHand,MakeUp
	}
	
	/**
	 * Each name is lowercased to match the gender column, and Total drops the gender condition
	 * from the query.
	 */
	public enum Gender {
		Male, Female , Public, Total
	}
	private SQLiteDatabase db;
	
	public ReadSdCardDb(SQLiteDatabase db) {
		this.db = db;
	}
	
	private ArrayList<ImageMessage> addCancelData(ArrayList<ImageMessage> list) {
		return addCancelData(list, Type.Beard);
	}
	/**
	 * Adds the cancel thumbnail from assets only when the list is non-null and empty; a list that
	 * already holds entries comes back unchanged.
	 */
	private ArrayList<ImageMessage> addCancelData(ArrayList<ImageMessage> list, Type type) {
		if (null != list && 0 == list.size()) {
			ImageMessage item = new ImageMessage();
			item.setButtonImagePath("images/cancel_thumbs.bshn");
			item.setStorageType("assets");
			list.add(item);
		}
		return list;
	}
	
	/**
	 * For MakeUp an empty list gets two entries: the cancel thumbnail first, then a gender
	 * thumbnail. Cheek, Hair and HairBottom get only the gender thumbnail, which is the female
	 * image for Female and the male image for any other gender, Public and Total included. All
	 * other types get only the cancel thumbnail.
	 */
	private ArrayList<ImageMessage> addCancelData(ArrayList<ImageMessage> list, Type type, Gender gender) {
		if (null != list && 0 == list.size()) {
			ImageMessage item = new ImageMessage();
			if(type.equals(Type.MakeUp)){
				ImageMessage item1 = new ImageMessage();
				item1.setButtonImagePath("images/cancel_thumbs.bshn");
				item1.setStorageType("assets");
				list.add(item1);
			}
			if (type.equals(Type.Cheek)|| type.equals(Type.Hair)|| type.equals(Type.MakeUp)||type.equals(Type.HairBottom)) {
				if(gender.equals(Gender.Female)){
					item.setButtonImagePath("images/female.bshn");
				}else{
					item.setButtonImagePath("images/male.bshn");
				}
			} else {
				item.setButtonImagePath("images/cancel_thumbs.bshn");
			}
			
			item.setStorageType("assets");
			list.add(item);
		}
		return list;
	}
	
	/**
	 * Nothing is added unless itemData is non-empty, and heads are added from the last index to
	 * the first. Resource fields are filled only where itemData has the same index. For example,
	 * with 3 heads and 2 data items, i=2 gets no resource message or id, while i=1 and i=0 do.
	 */
	private ArrayList<ImageMessage> addHeadData(ArrayList<ImageMessage> list, ArrayList<HeadResourceMessage> itemData, ArrayList<UserHead> itemHeads, String gender) {
		if (null != itemData && 0 < itemData.size()) {
			for (int i = itemHeads.size() -1; i >= 0; i--) {
				ImageMessage item = new ImageMessage();
				item.setButtonImagePath(itemHeads.get(i).getButtonImage());
				item.setStorageType("assets");
				
				item.setGender(itemHeads.get(i).getGender());
				if (itemData.size() > i) {
					item.setHeadResourceMessage(itemData.get(i));
				}
				
				item.setImgPhoneId(itemHeads.get(i).getPhoneId());
				item.setOriginalImagePath(itemHeads.get(i).getOriginalImage());
				if (itemData.size() > i) {
					if (null != itemData.get(i) && null != itemData.get(i).getHead()) {
						item.setResourceId(itemData.get(i).getHead().getContent());
					}
				}
				item.setSaveType(itemHeads.get(i).getType());
				item.setAvater(true);
				item.setuploadImageID(itemHeads.get(i).getuploadImageID());
				list.add(item);
			}
			
		}
		return list;
	}
	
	/**
	 * Passes null head data, so Type.Head seeds no entries through this overload.
	 */
	public ArrayList<ImageMessage> getSdCardDb(Type type, Gender gender) {
		return getSdCardDb(type, gender, null, null);
	}
	
	public ArrayList<ImageMessage> getSdCardDb(Type type, Gender gender, ArrayList<HeadResourceMessage> itemData, ArrayList<UserHead> itemHeads) {
		ArrayList<ImageMessage> list = new ArrayList<ImageMessage>(); // The data is returned
		Cursor cursor = null; // Query results
		try {
			// For example, Female becomes "female" to match the gender column, and Total becomes
			// "total", which selects the query with no gender condition.
			String sex = gender.name().toLowerCase();
			
			if (type.equals(Type.Head)) {
				list = addHeadData(list, itemData, itemHeads, sex);
			} else if (type.equals(Type.Expression)) { // Expressions to cancel data
				list = addCancelData(list, Type.Expression);
			} else if (type.equals(Type.Glasses)) { // Glasses to cancel data
				list = addCancelData(list, Type.Glasses);
			} else if (type.equals(Type.Decoration)) {
				list = addCancelData(list, Type.Decoration);
			} else if (type.equals(Type.MakeUp)){
				list = addCancelData(list, Type.MakeUp,gender);
			} else if (type.equals(Type.Hair) || type.equals(Type.HairBottom)) { // Styling data is empty
				list = addCancelData(list, Type.Hair, gender);
			} else if (type.equals(Type.Cheek)) { // Face the data is empty
				list = addCancelData(list, Type.Cheek,gender);
			}else if (type.equals(Type.Location)) { 
				list = addCancelData(list, Type.Location);
			} 
			
			// Without a database, only the seeded head or placeholder entries are returned.
			if (null == db) {
				return list;
			}
			try {
				if(sex.equalsIgnoreCase("total")){
					cursor = db.query("ResourceList", new String[] {
							"_id", "resourceId", "type", "gender", "ageGroup",
							"buttonImagePath", "originalImagePath",
							"storageType","resourceType" }, "storageType=? and type = ? and isDel = 0", new String[] {
							"assets", type.name() }, null, null, "_id asc");
				}else{
					cursor = db.query("ResourceList", new String[] {
							"_id", "resourceId", "type", "gender", "ageGroup",
							"buttonImagePath", "originalImagePath",
							"storageType","resourceType" }, "storageType=? and type = ? and gender = ? and isDel = 0", new String[] {
							"assets", type.name(), sex }, null, null, "_id asc");
				}
				
					
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					// The position check stops the loop at 50 rows, taken in ascending _id order
					// after the seeded entries. The getters below follow the projection order and
					// skip index 0, which is _id.
					while (!cursor.isAfterLast() && cursor.getPosition() < 50) {
						ImageMessage item = new ImageMessage();
						item.setResourceId(cursor.getString(1));
						item.setType(cursor.getString(2));
						item.setGender(cursor.getString(3));
						item.setAgeGroup(cursor.getString(4));
						item.setButtonImagePath(cursor.getString(5));
						item.setOriginalImagePath(cursor.getString(6));
						item.setStorageType(cursor.getString(7));
						item.setResourceType(cursor.getString(8));
						item.setAvater(true);
						list.add(item);
						cursor.moveToNext();
					}
				}
			} catch(Exception e) {
				// Errors are logged and the list built so far is still returned, and finally
				// closes the cursor in either case.
				Log.e("ReadSdCardDb", "Failed to read ResourceList for type " + type.name(), e);
			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}
			
		} catch (Exception e) {
			Log.e("ReadSdCardDb", "Failed to build resource list", e);
		}
	
		return list;
	}
	
	/**
	 * Clearing the reference makes later getSdCardDb calls skip the query, and a second close does
	 * nothing.
	 */
	public void close() {
		
		if (null != db) {
			db.close();
		}
		db = null;
	}
}
