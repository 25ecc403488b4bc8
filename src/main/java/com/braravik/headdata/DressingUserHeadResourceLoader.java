package com.braravik.headdata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

/**
 * init() and destroy() are empty, so the database is never closed here; the caller keeps ownership
 * of it.
 */
public class DressingUserHeadResourceLoader implements Screen {
	private SQLiteDatabase db = null;
	private String userName = "";
	
	public DressingUserHeadResourceLoader(SQLiteDatabase db, String userName) {
		this.db = db;
		this.userName = userName;
		this.init();
	}

	/**
	 * Returns every row with userId "default", then the rows for userName when it is non-empty.
	 * Any exception stops reading silently, and the rows collected so far are returned.
	 */
	public ArrayList<UserHead> readUserHeadList() {
		ArrayList<UserHead> headResourceMessages = new ArrayList<UserHead>(); //最终返回结果  
		Cursor cursor = null;

		try {
			this.init();
			cursor = this.db.query("UserHead", null,
					"isDel = ? and userId = ?", new String[]{"0","default"},
					null, null, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();

				while (!cursor.isAfterLast()) {
					UserHead headList = new UserHead();
					headList.setPhoneId(cursor.getString(cursor
							.getColumnIndex("headId")));
					headList.setGender(cursor.getString(cursor.getColumnIndex("gender")));
					headList.setButtonImage(cursor.getString(cursor.getColumnIndex("buttonImage")));
					headList.setOriginalImage(cursor.getString(cursor.getColumnIndex("originalImage")));
					headList.setType(cursor.getString(cursor.getColumnIndex("type")));
					headList.setuploadImageID(cursor.getString(cursor.getColumnIndex("uploadImageID")));                
					headResourceMessages.add(headList);
					cursor.moveToNext();
				}
			}
			// The first cursor is closed before the second query so that only one is open at a
			// time. Setting it to null keeps finally from closing it again.
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			if (userName != null && userName.length() > 0){
			    this.init();
				cursor = this.db.query("UserHead", null,
						"isDel = ? and userId = ?", new String[]{"0",userName},
						null, null, null);
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();

					// getPosition is zero-based, so positions 0 to 49 are read: at most 50 user
					// rows on top of all default rows.
					while (!cursor.isAfterLast() && cursor.getPosition() < 50) {
						UserHead headList = new UserHead();
						headList.setPhoneId(cursor.getString(cursor
								.getColumnIndex("headId")));
						headList.setGender(cursor.getString(cursor.getColumnIndex("gender")));
						headList.setButtonImage(cursor.getString(cursor.getColumnIndex("buttonImage")));
						headList.setOriginalImage(cursor.getString(cursor.getColumnIndex("originalImage")));
						headList.setType(cursor.getString(cursor.getColumnIndex("type")));
						headList.setuploadImageID(cursor.getString(cursor.getColumnIndex("uploadImageID")));                
						headResourceMessages.add(headList);
						cursor.moveToNext();
					}
				}
			
			}		

		} catch (Exception e) {
			
		} finally {
			if(cursor != null) {
				cursor.close();
				cursor = null;
			}
			this.destroy();
		}
		return headResourceMessages;
	}	
	
	/**
	 * Builds one HeadResourceMessage per UserHead in input order, matched on photoId. A null or
	 * empty input gives an empty list.
	 */
	public ArrayList<HeadResourceMessage> readHeadMessage(ArrayList<UserHead> userHeads){
		ArrayList<HeadResourceMessage> headResourceMessages = new ArrayList<HeadResourceMessage>(); //最终返回结果  
		Cursor cursor = null;
		
		if(userHeads != null && userHeads.size() > 0) {
			int len = userHeads.size();
			
			for(int i = 0; i < len; i ++) {
				try {
					String headId = userHeads.get(i).getPhoneId();
					
					cursor = this.db.query("ImageParameter", null,
							"photoId = ? ", new String[]{headId},
							null, null, null);
					
					HeadResourceMessage headMsg = new HeadResourceMessage();// 每个角色的全部信息
					if(cursor.getCount() > 0) {
						cursor.moveToFirst();
						while(!cursor.isAfterLast()) {
							HeadLayerMessage tempHeadLayerMessage = new HeadLayerMessage();
							String typeString = cursor.getString(cursor.getColumnIndex("type"));
							String resourceId_ = cursor.getString(cursor.getColumnIndex("content"));
							String headGender = cursor.getString(cursor.getColumnIndex("gender"));
							
							tempHeadLayerMessage.setType(typeString);
							tempHeadLayerMessage.setContent(resourceId_);
							// A null gender is stored as an empty string.
							if(headGender == null) {
								headGender = "";
							}
							tempHeadLayerMessage.setGender(headGender);
							// Type names are matched ignoring case, and a later row of the same
							// type replaces an earlier one. A row matching no type is parsed but
							// attached nowhere. A null type throws here, and the head is dropped.
							if(typeString.equalsIgnoreCase(ReadSdCardDb.Type.Beard.toString())) {
								headMsg.setBeer(tempHeadLayerMessage);
							}else if(typeString.equalsIgnoreCase(ReadSdCardDb.Type.Decoration.toString())) {
								headMsg.setDecoration(tempHeadLayerMessage);
							}else if(typeString.equalsIgnoreCase(ReadSdCardDb.Type.Glasses.toString())) {
								headMsg.setGlasses(tempHeadLayerMessage);
							}else if(typeString.equalsIgnoreCase(ReadSdCardDb.Type.Cheek.toString())) {
								headMsg.setCheck(tempHeadLayerMessage);
							}else if(typeString.equalsIgnoreCase(ReadSdCardDb.Type.Hair.toString())) {
								headMsg.setHair(tempHeadLayerMessage);
							}else if(typeString.equalsIgnoreCase(ReadSdCardDb.Type.Head.toString())) {
								headMsg.setHead(tempHeadLayerMessage);
							}else if(typeString.equalsIgnoreCase(ReadSdCardDb.Type.Expression.toString())) {
								headMsg.setExpression(tempHeadLayerMessage);
							}else if(typeString.equalsIgnoreCase(ReadSdCardDb.Type.MakeUp.toString())) {
								headMsg.setMakeup(tempHeadLayerMessage);
							}else if(typeString.equalsIgnoreCase(ReadSdCardDb.Type.HairBottom.toString())) {
								headMsg.setHairBottom(tempHeadLayerMessage);
							}
							
							// Each layout column is applied only when its text is non-null and
							// non-empty; otherwise the layer keeps its default.
							if(cursor.getString(cursor.getColumnIndex("x")) != null && 
								!cursor.getString(cursor.getColumnIndex("x")).equals("")) {
								float feature_X = cursor.getFloat(cursor.getColumnIndex("x"));
								tempHeadLayerMessage.setX(feature_X);
							}
							
							if(cursor.getString(cursor.getColumnIndex("y")) != null &&
								!cursor.getString(cursor.getColumnIndex("y")).equals("")) {
								
								float feature_Y = cursor.getFloat(cursor.getColumnIndex("y"));
								tempHeadLayerMessage.setY(feature_Y);
							}
							
							if(cursor.getString(cursor.getColumnIndex("width")) != null && 
								!cursor.getString(cursor.getColumnIndex("width")).equals("")) {
								
								// Width and height are parsed from text, so a non-numeric value
								// throws and drops the head. x, y and scale use getFloat instead.
								float W_feature = Float.parseFloat(cursor.getString(cursor.getColumnIndex("width")));
								tempHeadLayerMessage.setW(W_feature);
							}
							
							if(cursor.getString(cursor.getColumnIndex("height")) != null && 
								!cursor.getString(cursor.getColumnIndex("height")).equals("")) {
								
								float H_feature = Float.parseFloat(cursor.getString(cursor.getColumnIndex("height")));
								tempHeadLayerMessage.setH(H_feature);
							}
							
							if(cursor.getString(cursor.getColumnIndex("scale")) != null &&
								!cursor.getString(cursor.getColumnIndex("scale")).equals("")){
								float scale = cursor.getFloat(cursor.getColumnIndex("scale"));
								tempHeadLayerMessage.setSacle(scale);
							}
							
							if(cursor.getString(cursor.getColumnIndex("fontType")) != null &&
									!cursor.getString(cursor.getColumnIndex("fontType")).equals("")){
									String fontType = cursor.getString(cursor.getColumnIndex("fontType"));
									tempHeadLayerMessage.setFontType(fontType);
									Log.d("1111", fontType+"123456789");
								}
							cursor.moveToNext();
						}
					}
					// add(i, …) needs the list to already hold i entries. If it throws, the catch
					// handles it like any other error and this head is left out.
					headResourceMessages.add(i, headMsg);
				} catch (Exception e) {		
				} finally {
					if(cursor != null) {
						cursor.close();
					}
					cursor = null;
				}
			}
			
		}
		this.destroy();
		return headResourceMessages;
	}

	@Override
	public void show() {
		
	}

	@Override
	public void init() {
		
	}

	@Override
	public void destroy() {
		
	}

	@Override
	public void removeAllView() {
		
	}

}
