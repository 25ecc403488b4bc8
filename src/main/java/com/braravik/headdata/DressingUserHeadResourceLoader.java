/*
 * Stores and reads the user's saved heads in SQLite: one UserHead row per head and ImageParameter
 * rows per layer, joined by headId and photoId. saveUserHeadSql renders the current dressing-room
 * layers into a head picture, writes it and the bare head to .bshn files, and inserts the rows.
 * readUserHeadList loads the live UserHead rows, and readHeadMessage turns each head's
 * ImageParameter rows into a HeadResourceMessage. delUserHead and delImageParameter mark or remove
 * the rows of one head. The Screen methods have empty bodies, so the init and destroy calls around
 * the reads do nothing.
 */
package com.braravik.headdata;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

import com.calnetec.mode.ImageMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import org.braravik.dress.disposeimage.ImageEncoder;
import org.braravik.dress.dressingRoom.FunctionDressingControler;
import org.braravik.dress.utils.LayoutManager;
import org.braravik.dress.utils.Util;

public class DressingUserHeadResourceLoader implements Screen {
	/**
	 * Used by saveUserHeadSql and the read methods; the two del methods use the database passed to
	 * them instead.
	 */
	private SQLiteDatabase db = null;
	/**
	 * Empty by default. readUserHeadList queries a second owner only when this is non-empty.
	 */
	private String userName = "";
	
	public DressingUserHeadResourceLoader(SQLiteDatabase db, String userName) {
		this.db = db;
		this.userName = userName;
		this.init();
	}

	/**
	 * Without a user name, only rows stored under userId default are read.
	 */
	public DressingUserHeadResourceLoader(SQLiteDatabase db) {
		this(db, "");
	}

	/**
	 * Writes the head's isDel (1 = deleted) on its UserHead row; readUserHeadList skips it then.
	 */
	public void delUserHead(UserHead userHead, SQLiteDatabase db) {
		// Only isDel is written, with the value getIsDel returns, so the caller sets it first. A
		// headId with no row updates nothing. getPhoneId holds the headId, as readUserHeadList
		// fills it.
		ContentValues cv = new ContentValues();
		cv.put("isDel", userHead.getIsDel());
		db.update("UserHead", cv, "headId = ?", new String[] { userHead.getPhoneId() });
	}

	/**
	 * ImageParameter has no isDel column, so the head's layer rows are removed.
	 */
	public void delImageParameter(UserHead userHead, SQLiteDatabase db) {
		// photoId on ImageParameter holds the same value as headId on UserHead, so this removes
		// every layer row saved for that head.
		db.delete("ImageParameter", "photoId = ?", new String[] { userHead.getPhoneId() });
	}

	/**
	 * Saves the head shown in the dressing room as a new user head (type "1", not uploaded yet):
	 * the bare head and a head-only picture as .bshn files, one UserHead row and one
	 * ImageParameter row per chosen layer. Overlay x and y are stored relative to the 66,27
	 * origin, the Head layer keeps the head matrix as is, so FunctionDressingControler.updataShow
	 * rebuilds the same head. A cartoon head (Util._LOG_CARTOONWO_HEAD 1) gets an empty Head
	 * content, so its own bare head is loaded back.
	 */
	public void saveUserHeadSql() {
		// getInstance must return a controller here. The store and every matrix read below are its
		// current ones.
		FunctionDressingControler fdc = FunctionDressingControler.getInstance();
		DressingRoomResource res = fdc.getDressingRoomResource();
		DressingRoomResource.RoleResource male = res.getMaleRoleResource();
		// Hair, feature and makeup come from the role chosen by their own gender settings. The
		// head list, glasses, decoration and expression always come from the male role.
		DressingRoomResource.RoleResource hair = role(res, Util.hairGender);
		DressingRoomResource.RoleResource feature = role(res, Util.featureGender);
		DressingRoomResource.RoleResource makeUp = role(res, Util.makeUpGender);
		// A new random id names both files and links the UserHead row to every ImageParameter row
		// of this save.
		String headId = UUID.randomUUID().toString();

		// Same layers and order as FunctionDressingControler.showAllLayout, without room and body.
		Bitmap headAll = Bitmap.createBitmap(177, 269, Bitmap.Config.ARGB_8888);
		// Layers drawn later cover earlier ones. Feature has no matrix, so it is drawn at the
		// top-left corner without the origin shift.
		Canvas canvas = new Canvas(headAll);
		drawLayer(canvas, hair.get_bitmap_HairBottom(), fdc.getHairMatrix());
		drawLayer(canvas, feature.get_bitmap_Feature(), null);
		drawLayer(canvas, makeUp.get_bitmap_MakeUp(), fdc.getMakeUpMatrix());
		drawLayer(canvas, hair.get_bitmap_Hairdo(), fdc.getHairMatrix());
		drawLayer(canvas, male.get_bitmap_Glasses(), fdc.getGlassesMatrix());
		drawLayer(canvas, male.get_bitmap_Decoration(), fdc.getDecorationMatrix());

		// mkdirs creates the folders when missing, and its result is not checked. The same id
		// gives both files one name in different folders.
		new File(Util.HeadFolderPath).mkdirs();
		new File(Util.HeadOriginalPath).mkdirs();
		File buttonFile = new File(Util.HeadFolderPath + headId + ".bshn");
		File originalFile = new File(Util.HeadOriginalPath + headId + ".bshn");
		// The button file receives the composite picture; the original file receives the bare head
		// bitmap of the role chosen by Util.gender.
		ImageEncoder.encodeToFile(headAll, buttonFile);
		ImageEncoder.encodeToFile(role(res, Util.gender).get_bitmap_Head(), originalFile);
		// Only the composite made here is recycled; the role bitmaps stay in use.
		headAll.recycle();

		ArrayList<ImageMessage> heads = male.get_imageMessageList_Head();
		boolean cartoonHead = Util._LOG_CARTOONWO_HEAD == 1;
		// base stays null for a cartoon head or when the head index is outside the list, for
		// example -1. It then decides the uploadImageID, the Head content and whether the hair
		// mirror flag can be taken over.
		ImageMessage base = (!cartoonHead && inList(heads, Util._RESOURCE_HEAD_INDEX)) ? heads.get(Util._RESOURCE_HEAD_INDEX) : null;

		ContentValues cv = new ContentValues();
		cv.put("headId", headId);
		cv.put("gender", Util.gender);
		cv.put("buttonImage", buttonFile.getAbsolutePath());
		cv.put("originalImage", originalFile.getAbsolutePath());
		cv.put("type", "1");
		cv.put("uploadImageID", base != null ? base.getuploadImageID() : Util.cartoonwo_avaterImageId);
		cv.put("isUpload", "0");
		// An empty or null Util.userName saves under default, the owner readUserHeadList always
		// reads first.
		cv.put("userId", Util.userName != null && Util.userName.length() > 0 ? Util.userName : "default");
		// 0 marks the row as live; readUserHeadList only returns rows with isDel 0.
		cv.put("isDel", 0);
		db.insert("UserHead", null, cv);

		// The Head row is written even with no base, with empty content. Its origin is 0,0, so x
		// and y are the raw translation: a head matrix moved by 66,27 stores 66 and 27. A hair
		// matrix moved by 100,50 stores 34 and 23 against the 66,27 origin.
		ContentValues head = layer(headId, ReadSdCardDb.Type.Head, base != null ? base.getResourceId() : "", Util.gender);
		putPlace(fdc, head, fdc.getMatrix(), 0, 0);
		db.insert("ImageParameter", null, head);

		// null when no hair is chosen, and then no Hair row is written.
		ContentValues hairLayer = layer(headId, ReadSdCardDb.Type.Hair, hair.get_imageMessageList_Hairdo(), Util._RESOURCE_HAIRADO_INDEX, Util.hairGender);
		if (hairLayer != null) {
			putPlace(fdc, hairLayer, fdc.getHairMatrix(), Util.DRESSINGROOM_HEADALLX, Util.DRESSINGROOM_HEADALLY);
			// The mirror flag is not kept once the hair is drawn; it is taken over from the base
			// head when the hair is still the one saved with it.
			HeadLayerMessage baseHair = base != null && base.getHeadResourceMessage() != null ? base.getHeadResourceMessage().getHair() : null;
			// content is never null here, because layer rejects an empty or null resource id; the
			// match ignores case.
			boolean sameHair = baseHair != null && hairLayer.getAsString("content").equalsIgnoreCase(baseHair.getContent());
			// fontType is stored as text: the base hair's value when the hair is unchanged and has
			// one, otherwise false.
			hairLayer.put("fontType", sameHair && baseHair.getFontType() != null ? baseHair.getFontType() : "false");
			db.insert("ImageParameter", null, hairLayer);
		}
		// A null matrix inserts the row without x, y and scale, so Cheek and Expression rows are
		// read back with those values unset.
		insertLayer(fdc, layer(headId, ReadSdCardDb.Type.Cheek, feature.get_imageMessageList_Feature(), Util._RESOURCE_FEATURE_INDEX, Util.featureGender), null);
		insertLayer(fdc, layer(headId, ReadSdCardDb.Type.Glasses, male.get_imageMessageList_Glasses(), Util._RESOURCE_GLASSES_INDEX, Util.gender), fdc.getGlassesMatrix());
		insertLayer(fdc, layer(headId, ReadSdCardDb.Type.Expression, male.get_imageMessageList_Expression(), Util._RESOURCE_EXPRESSION_INDEX, Util.gender), null);
		insertLayer(fdc, layer(headId, ReadSdCardDb.Type.Decoration, male.get_imageMessageList_Decoration(), Util._RESOURCE_DECORATION_INDEX, Util.gender), fdc.getDecorationMatrix());
		insertLayer(fdc, layer(headId, ReadSdCardDb.Type.MakeUp, makeUp.get_imageMessageList_MakeUp(), Util._RESOURCE_MAKEUP_INDEX, Util.makeUpGender), fdc.getMakeUpMatrix());

		// Set only after every row insert has been issued.
		Util.headCanBeSaved = true;
	}

	/**
	 * Any gender other than male, ignoring case and including null, selects the female role.
	 */
	private static DressingRoomResource.RoleResource role(DressingRoomResource res, String gender) {
		return "male".equalsIgnoreCase(gender) ? res.getMaleRoleResource() : res.getFemaleRoleResource();
	}

	/**
	 * False for a null list or an index outside 0 to size-1, so -1 means nothing is chosen.
	 */
	private static boolean inList(ArrayList<ImageMessage> list, int index) {
		return list != null && index >= 0 && index < list.size();
	}

	/** Draws a layer the way showAllLayout does, moved from the 66,27 origin to 0,0. */
	private static void drawLayer(Canvas canvas, Bitmap bitmap, Matrix matrix) {
		// Null or recycled bitmaps are skipped, which covers role slots already released by
		// RoleResource.destroy. The matrix is copied so postTranslate leaves the controller's
		// matrix unchanged. For example, a translation of 80,40 is drawn at 14,13 in the head
		// picture.
		if (bitmap != null && !bitmap.isRecycled()) {
			Matrix m = matrix != null ? new Matrix(matrix) : new Matrix();
			if (matrix != null) {
				m.postTranslate(-Util.DRESSINGROOM_HEADALLX, -Util.DRESSINGROOM_HEADALLY);
			}
			canvas.drawBitmap(LayoutManager.CommonScaledBitmapDressing_177_269(bitmap), m, new Paint());
		}
	}

	/**
	 * Builds the common columns of one ImageParameter row; putPlace adds the placement columns
	 * afterwards.
	 */
	private static ContentValues layer(String headId, ReadSdCardDb.Type type, String content, String gender) {
		ContentValues cv = new ContentValues();
		cv.put("photoId", headId);
		cv.put("type", type.toString());
		cv.put("content", content);
		cv.put("gender", gender);
		return cv;
	}

	/** The chosen item of a layer list, or null when none is chosen (index -1, or no resource id). */
	private static ContentValues layer(String headId, ReadSdCardDb.Type type, ArrayList<ImageMessage> list, int index, String gender) {
		// An empty resource id counts as nothing chosen, the same as null.
		if (!inList(list, index) || list.get(index).getResourceId() == null || list.get(index).getResourceId().length() == 0) {
			return null;
		}
		return layer(headId, type, list.get(index).getResourceId(), gender);
	}

	/**
	 * Stores the translation minus the given origin, and the zoom scale the controller reads from
	 * the matrix.
	 */
	private static void putPlace(FunctionDressingControler fdc, ContentValues cv, Matrix matrix, float originX, float originY) {
		cv.put("x", fdc.getTranslateX(matrix) - originX);
		cv.put("y", fdc.getTranslateY(matrix) - originY);
		cv.put("scale", fdc.getZoomScale(matrix));
	}

	/**
	 * A null row, meaning no item was chosen, is skipped. Placement is written only when a matrix
	 * is given.
	 */
	private void insertLayer(FunctionDressingControler fdc, ContentValues cv, Matrix matrix) {
		if (cv != null) {
			if (matrix != null) {
				putPlace(fdc, cv, matrix, Util.DRESSINGROOM_HEADALLX, Util.DRESSINGROOM_HEADALLY);
			}
			db.insert("ImageParameter", null, cv);
		}
	}

	public ArrayList<UserHead> readUserHeadList() {
		// Rows under userId default come first in the result, followed by the named user's rows
		// when userName is set.
		ArrayList<UserHead> headResourceMessages = new ArrayList<UserHead>(); //最终返回结果  
		Cursor cursor = null;

		try {
			this.init();
			// The first pass takes every live row under the default owner, with no limit.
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
			// Closed and nulled between the passes, so the finally block finds null when the
			// second pass is skipped and never closes a cursor twice.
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

					// getPosition counts from 0, so this stops after 50 rows. With 70 saved rows
					// for the user, rows at positions 0 to 49 are added.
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
			// Any exception is swallowed and the heads read so far are returned; the cursor is
			// closed either way.
			if(cursor != null) {
				cursor.close();
				cursor = null;
			}
			this.destroy();
		}
		return headResourceMessages;
	}	
	
	/**
	 * Builds one HeadResourceMessage per UserHead, in the same order, from the ImageParameter rows
	 * whose photoId matches its headId. A null or empty argument gives an empty list.
	 */
	public ArrayList<HeadResourceMessage> readHeadMessage(ArrayList<UserHead> userHeads){
		ArrayList<HeadResourceMessage> headResourceMessages = new ArrayList<HeadResourceMessage>(); //最终返回结果  
		Cursor cursor = null;
		
		if(userHeads != null && userHeads.size() > 0) {
			int len = userHeads.size();
			
			for(int i = 0; i < len; i ++) {
				try {
					String headId = userHeads.get(i).getPhoneId();
					
					// One query per head; the finally block below closes each cursor before the
					// next head is read.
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
							// A missing gender is stored as an empty string, so the layer never
							// carries null.
							if(headGender == null) {
								headGender = "";
							}
							tempHeadLayerMessage.setGender(headGender);
							// Types match ignoring case. A row of an unknown type is read but set
							// on no slot, and a second row of the same type replaces the first.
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
							
							// The layer is already stored above, so values set from here reach it
							// through the same object. Each value is set only when its column text
							// is non-empty, which leaves the Cheek and Expression rows from
							// saveUserHeadSql without x, y and scale.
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
								
								// width and height are parsed from text. A non-numeric value
								// throws, the catch swallows it, and this head is not added.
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
					// Inserting at i keeps each result at the same position as its UserHead.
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
