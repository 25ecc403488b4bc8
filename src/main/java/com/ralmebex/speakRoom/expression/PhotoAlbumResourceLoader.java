/*
 * Composes a 280×280 picture of the current dress-up role from the resources held by the
 * SpeakRoomControl singleton. It saves that picture to the album and icon folders, then records it
 * as one PhotoAlbum row plus one ImageParameter row for each resource id that went into it. The
 * read methods list the PhotoAlbum rows that match isDel = 0, and turn ImageParameter records back
 * into ImageMessage entries by looking them up in ResourceList. The db field is opened by the
 * constructor and at the start of each read, and each read closes it through destroy before
 * returning. saveAlbumSql and delPhotoAlbum work only on the database passed to them.
 */
package com.ralmebex.speakRoom.expression;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import com.ralmebex.mode.ImageParameter;
import com.ralmebex.mode.PhotoAlbum;
import com.ralmebex.sdcard.SdCard;
import com.ralmebex.speakRoom.SpeakRoomControl;
import com.ralmebex.sql.SqliteDb;
import com.ralmebex.utils.LayoutManager;
import com.ralmebex.utils.Print;
import com.ralmebex.utils.Util;
import com.calnetec.mode.ImageMessage;
import com.braravik.headdata.ReadSdCardDb;
import com.braravik.headdata.Screen;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import org.braravik.dress.dressingRoom.DressingRoomActivity;

public class PhotoAlbumResourceLoader implements Screen {
	/**
	 * Handle used by the read methods. It is null after destroy and reopened whenever it is found
	 * null or closed.
	 */
	private SQLiteDatabase db;

	public PhotoAlbumResourceLoader() {
		init();

	}

	/**
	 * Wraps each content string in an ImageParameter whose photoId is the empty string, keeping
	 * input order. An empty input gives an empty list. It uses neither the database nor the field.
	 */
	public ArrayList<ImageParameter> savePhotoAlbum(
			ArrayList<String> list_Content) {
		ArrayList<ImageParameter> list_ImageParameters = new ArrayList<ImageParameter>();
		String headId_ = "";
		for (int i = 0; i < list_Content.size(); i++) {
			ImageParameter imageParameter = new ImageParameter();
			imageParameter.setContent(list_Content.get(i));
			imageParameter.setPhotoId(headId_);
			list_ImageParameters.add(imageParameter);
		}
		return list_ImageParameters;
	}

	/**
	 * Layers are drawn at (0,0) in the order background, body, head, hair, glasses, so each later
	 * bitmap covers earlier ones where they overlap. For every layer except the head, a non-null,
	 * non-empty resource id is collected even when that layer's bitmap is null, so stored ids can
	 * name layers that were not drawn. The head bitmap is drawn, but no head id is added to
	 * list_Content.
	 */
	public void saveAlbumSql(SQLiteDatabase db) {
		ArrayList<String> list_Content = new ArrayList<String>();
		PhotoAlbum headImage = new PhotoAlbum();

		// Layer bitmaps are drawn unscaled onto this fixed 280×280 canvas, so any part of a larger
		// bitmap beyond the right or bottom edge is clipped.
		Bitmap bitmap = Bitmap.createBitmap(280, 280, Bitmap.Config.ARGB_8888);

		Canvas canvasHead = new Canvas(bitmap);
		// Clears no paint flags (0) and adds anti-aliasing and bitmap filtering to every draw made
		// on this canvas.
		canvasHead.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

		Paint paint = new Paint();

		// Only "male", in any letter case, selects the male resources. Any other value, null
		// included, falls through to the female branch.
		if ("male".equalsIgnoreCase(Util.gender)) {
			/**
			 * 背景---判断背景资源是否为空，如果不为空，说明有可能显示此资源，否则不显示次资源
			 */
			if (SpeakRoomControl
					.getInstance()
					.getDressingRoomResource()
					.getMaleRoleResource()
					.get_imageMessageList_BackGround()
					.get(Util._RESOURCE_BACKGROUND_INDEX).getResourceId() != null
					&& !SpeakRoomControl
							.getInstance()
							.getDressingRoomResource()
							.getMaleRoleResource()
							.get_imageMessageList_BackGround()
							.get(Util._RESOURCE_BACKGROUND_INDEX)
							.getResourceId().equalsIgnoreCase("")) {
				// The id is taken from the fixed index _RESOURCE_BACKGROUND_INDEX of the list, and
				// the later layers use their own fixed indexes the same way.
				list_Content.add(SpeakRoomControl.getInstance()
						.getDressingRoomResource().getMaleRoleResource()
						.get_imageMessageList_BackGround()
						.get(Util._RESOURCE_BACKGROUND_INDEX).getResourceId());
				// 用户拖动到，显示区的资源，不为空时，才显示
				if (SpeakRoomControl.getInstance().getDressingRoomResource()
						.getMaleRoleResource().get_bitmap_BackGround() != null) {

					canvasHead.drawBitmap(
							SpeakRoomControl.getInstance()
									.getDressingRoomResource()
									.getMaleRoleResource()
									.get_bitmap_BackGround(), 0, 0, paint);
				}
			}
			/**
			 * 身体---判断身体资源是否为空，如果不为空，说明有可能显示此资源，否则不显示次资源
			 */
			if (SpeakRoomControl.getInstance().getDressingRoomResource()
					.getMaleRoleResource().get_imageMessageList_Body()
					.get(Util._RESOURCE_BODY_INDEX).getResourceId() != null
					&& !SpeakRoomControl.getInstance()
							.getDressingRoomResource().getMaleRoleResource()
							.get_imageMessageList_Body()
							.get(Util._RESOURCE_BODY_INDEX).getResourceId()
							.equalsIgnoreCase("")) {
				list_Content.add(SpeakRoomControl.getInstance()
						.getDressingRoomResource().getMaleRoleResource()
						.get_imageMessageList_Body()
						.get(Util._RESOURCE_BODY_INDEX).getResourceId());
				// 用户拖动到，显示区的资源，不为空时，才显示
				if (SpeakRoomControl.getInstance().getDressingRoomResource()
						.getMaleRoleResource().get_bitmap_Body() != null) {
					canvasHead.drawBitmap(
							SpeakRoomControl.getInstance()
									.getDressingRoomResource()
									.getMaleRoleResource().get_bitmap_Body(), 0,
							0, paint);
				}
			}
			/**
			 * 脸---判断脸部资源是否为空，如果不为空，说明有可能显示此资源，否则不显示次资源
			 */

			Print.v("", "saveUserHeadSql--->", "--->"
					+ SpeakRoomControl.getInstance()
							.getDressingRoomResource().getMaleRoleResource()
							.get_bitmap_Head());
			// 用户拖动到，显示区的资源，不为空时，才显示
			if (SpeakRoomControl.getInstance().getDressingRoomResource()
					.getMaleRoleResource().get_bitmap_Head() != null) {
				canvasHead.drawBitmap(
						SpeakRoomControl.getInstance()
								.getDressingRoomResource()
								.getMaleRoleResource()
								.get_bitmap_Head(), 0, 0, paint);
				// Besides being drawn into the composite, the head is also written on its own,
				// scaled by CommonScaledBitmap_144_219, to the cheek folder under a random UUID
				// file name. The folder is created first when it does not exist.
				String cheek_Dir = Util._CHEEK_FOLDER_;
				File cheek_DirFolder = new File(cheek_Dir);
				if (!cheek_DirFolder.exists()) {
					cheek_DirFolder.mkdirs();
				}
				try {
					String cheek_path_ = Util._CHEEK_FOLDER_
							+ UUID.randomUUID().toString();
					SdCard.SaveBitmap2SDCard(new File(cheek_path_),
							LayoutManager.CommonScaledBitmap_144_219(SpeakRoomControl
									.getInstance().getDressingRoomResource()
									.getMaleRoleResource().get_bitmap_Head()));
				} catch (IOException e) {
					// A failed cheek write is only printed. The album picture is still composed
					// and saved, and the database rows are still inserted.
					if (e != null)
						e.printStackTrace();
				}
			}
			/**
			 * 头发---判断头发资源是否为空，如果不为空，说明有可能显示此资源，否则不显示次资源
			 */
			if (SpeakRoomControl.getInstance().getDressingRoomResource()
					.getMaleRoleResource().get_imageMessageList_Hairdo()
					.get(Util._RESOURCE_HAIRADO_INDEX).getResourceId() != null
					&& !SpeakRoomControl
							.getInstance()
							.getDressingRoomResource()
							.getMaleRoleResource()
							.get_imageMessageList_Hairdo()
							.get(Util._RESOURCE_HAIRADO_INDEX).getResourceId()
							.equalsIgnoreCase("")) {
				list_Content.add(SpeakRoomControl.getInstance()
						.getDressingRoomResource().getMaleRoleResource()
						.get_imageMessageList_Hairdo()
						.get(Util._RESOURCE_HAIRADO_INDEX).getResourceId());
				// 用户拖动到，显示区的资源，不为空时，才显示
				if (SpeakRoomControl.getInstance().getDressingRoomResource()
						.getMaleRoleResource().get_bitmap_Hairdo() != null) {
					canvasHead.drawBitmap(
							SpeakRoomControl.getInstance()
									.getDressingRoomResource()
									.getMaleRoleResource().get_bitmap_Hairdo(),
							0, 0, paint);
				}
			}
			/**
			 * 配饰---判断配饰资源是否为空，如果不为空，说明有可能显示此资源，否则不显示次资源
			 */
			if (SpeakRoomControl.getInstance().getDressingRoomResource()
					.getMaleRoleResource().get_imageMessageList_Glasses()
					.get(Util._RESOURCE_GLASSES_INDEX).getResourceId() != null
					&& !SpeakRoomControl.getInstance()
							.getDressingRoomResource().getMaleRoleResource()
							.get_imageMessageList_Glasses()
							.get(Util._RESOURCE_GLASSES_INDEX).getResourceId()
							.equalsIgnoreCase("")) {
				list_Content.add(SpeakRoomControl.getInstance()
						.getDressingRoomResource().getMaleRoleResource()
						.get_imageMessageList_Glasses()
						.get(Util._RESOURCE_GLASSES_INDEX).getResourceId());
				// 用户拖动到，显示区的资源，不为空时，才显示
				if (SpeakRoomControl.getInstance().getDressingRoomResource()
						.getMaleRoleResource().get_bitmap_Glasses() != null) {
					canvasHead.drawBitmap(SpeakRoomControl.getInstance()
							.getDressingRoomResource().getMaleRoleResource()
							.get_bitmap_Glasses(), 0, 0, paint);
				}
			}

		} else {
			/**
			 * 背景---判断背景资源是否为空，如果不为空，说明有可能显示此资源，否则不显示次资源
			 */
			if (SpeakRoomControl
					.getInstance()
					.getDressingRoomResource()
					.getFemaleRoleResource()
					.get_imageMessageList_BackGround()
					.get(Util._RESOURCE_BACKGROUND_INDEX).getResourceId() != null
					&& !SpeakRoomControl
							.getInstance()
							.getDressingRoomResource()
							.getFemaleRoleResource()
							.get_imageMessageList_BackGround()
							.get(Util._RESOURCE_BACKGROUND_INDEX)
							.getResourceId().equalsIgnoreCase("")) {
				list_Content.add(SpeakRoomControl.getInstance()
						.getDressingRoomResource().getFemaleRoleResource()
						.get_imageMessageList_BackGround()
						.get(Util._RESOURCE_BACKGROUND_INDEX).getResourceId());
				// 用户拖动到，显示区的资源，不为空时，才显示
				if (SpeakRoomControl.getInstance().getDressingRoomResource()
						.getFemaleRoleResource().get_bitmap_BackGround() != null) {

					canvasHead.drawBitmap(
							SpeakRoomControl.getInstance()
									.getDressingRoomResource()
									.getFemaleRoleResource()
									.get_bitmap_BackGround(), 0, 0, paint);
				}
			}
			/**
			 * 身体---判断身体资源是否为空，如果不为空，说明有可能显示此资源，否则不显示次资源
			 */
			if (SpeakRoomControl.getInstance().getDressingRoomResource()
					.getFemaleRoleResource().get_imageMessageList_Body()
					.get(Util._RESOURCE_BODY_INDEX).getResourceId() != null
					&& !SpeakRoomControl.getInstance()
							.getDressingRoomResource().getFemaleRoleResource()
							.get_imageMessageList_Body()
							.get(Util._RESOURCE_BODY_INDEX).getResourceId()
							.equalsIgnoreCase("")) {
				list_Content.add(SpeakRoomControl.getInstance()
						.getDressingRoomResource().getFemaleRoleResource()
						.get_imageMessageList_Body()
						.get(Util._RESOURCE_BODY_INDEX).getResourceId());
				// 用户拖动到，显示区的资源，不为空时，才显示
				if (SpeakRoomControl.getInstance().getDressingRoomResource()
						.getFemaleRoleResource().get_bitmap_Body() != null) {
					canvasHead.drawBitmap(
							SpeakRoomControl.getInstance()
									.getDressingRoomResource()
									.getFemaleRoleResource().get_bitmap_Body(),
							0, 0, paint);
				}
			}
			/**
			 * 脸---判断脸部资源是否为空，如果不为空，说明有可能显示此资源，否则不显示次资源
			 */

			Print.v("", "saveUserHeadSql--->", "--->"
					+ SpeakRoomControl.getInstance()
							.getDressingRoomResource().getFemaleRoleResource()
							.get_bitmap_Head());
			// 用户拖动到，显示区的资源，不为空时，才显示
			if (SpeakRoomControl.getInstance().getDressingRoomResource()
					.getFemaleRoleResource().get_bitmap_Head() != null) {
				canvasHead.drawBitmap(
						SpeakRoomControl.getInstance()
								.getDressingRoomResource()
								.getFemaleRoleResource().get_bitmap_Head(), 0,
						0, paint);
				// The female branch keeps the same cheek handling as the male branch, except that
				// the UUID file name here ends in ".png".
				String cheek_Dir = Util._CHEEK_FOLDER_;
				File cheek_DirFolder = new File(cheek_Dir);
				if (!cheek_DirFolder.exists()) {
					cheek_DirFolder.mkdirs();
				}
				try {
					String cheek_path_ = Util._CHEEK_FOLDER_
							+ UUID.randomUUID().toString() + ".png";
					SdCard.SaveBitmap2SDCard(
							new File(cheek_path_),
							LayoutManager
									.CommonScaledBitmap_144_219(SpeakRoomControl
											.getInstance()
											.getDressingRoomResource()
											.getFemaleRoleResource()
											.get_bitmap_Head()));
				} catch (IOException e) {
					// As in the male branch, a failed write is printed and the rest of the save
					// continues.
					if (e != null)
						e.printStackTrace();
				}
			}
			/**
			 * 头发---判断头发资源是否为空，如果不为空，说明有可能显示此资源，否则不显示次资源
			 */
			if (SpeakRoomControl.getInstance().getDressingRoomResource()
					.getFemaleRoleResource().get_imageMessageList_Hairdo()
					.get(Util._RESOURCE_HAIRADO_INDEX).getResourceId() != null
					&& !SpeakRoomControl
							.getInstance()
							.getDressingRoomResource()
							.getFemaleRoleResource()
							.get_imageMessageList_Hairdo()
							.get(Util._RESOURCE_HAIRADO_INDEX).getResourceId()
							.equalsIgnoreCase("")) {
				list_Content.add(SpeakRoomControl.getInstance()
						.getDressingRoomResource().getFemaleRoleResource()
						.get_imageMessageList_Hairdo()
						.get(Util._RESOURCE_HAIRADO_INDEX).getResourceId());
				// 用户拖动到，显示区的资源，不为空时，才显示
				if (SpeakRoomControl.getInstance().getDressingRoomResource()
						.getFemaleRoleResource().get_bitmap_Hairdo() != null) {
					canvasHead.drawBitmap(
							SpeakRoomControl.getInstance()
									.getDressingRoomResource()
									.getFemaleRoleResource().get_bitmap_Hairdo(),
							0, 0, paint);
				}
			}
			/**
			 * 配饰---判断配饰资源是否为空，如果不为空，说明有可能显示此资源，否则不显示次资源
			 */
			if (SpeakRoomControl.getInstance().getDressingRoomResource()
					.getFemaleRoleResource().get_imageMessageList_Glasses()
					.get(Util._RESOURCE_GLASSES_INDEX).getResourceId() != null
					&& !SpeakRoomControl
							.getInstance()
							.getDressingRoomResource()
							.getFemaleRoleResource()
							.get_imageMessageList_Glasses()
							.get(Util._RESOURCE_GLASSES_INDEX)
							.getResourceId().equalsIgnoreCase("")) {
				list_Content.add(SpeakRoomControl.getInstance()
						.getDressingRoomResource().getFemaleRoleResource()
						.get_imageMessageList_Glasses()
						.get(Util._RESOURCE_GLASSES_INDEX).getResourceId());
				// 用户拖动到，显示区的资源，不为空时，才显示
				if (SpeakRoomControl.getInstance()
						.getDressingRoomResource().getFemaleRoleResource()
						.get_bitmap_Glasses() != null) {
					canvasHead.drawBitmap(
							SpeakRoomControl.getInstance()
									.getDressingRoomResource()
									.getFemaleRoleResource()
									.get_bitmap_Glasses(), 0, 0, paint);
				}
			}
		}

		// The composite goes to both the album folder and the icon folder. Only the path returned
		// for the icon copy is recorded in the PhotoAlbum row.
		LayoutManager.saveSdCard(bitmap,
				Util.AlbumFolderPath,
				DressingRoomActivity.getActivity());
		String iconPath_ = LayoutManager.SaveIconSDCard(bitmap,
				Util.IconFolderPath,
				DressingRoomActivity.getActivity());
		headImage.setPath(iconPath_);

		// A fresh random photoId links the PhotoAlbum row to every ImageParameter row inserted
		// below, and it is the key that delPhotoAlbum later matches on.
		String headId_ = UUID.randomUUID().toString();
		headImage.setPhotoId(headId_);

		Print.v("", "saveUserHeadSql---headId_---->", headId_ + "--->");

		ContentValues cv = new ContentValues();
		cv.put("photoId", headImage.getPhotoId());
		cv.put("path", headImage.getPath());
		// db here is the parameter, which hides the field. It must be non-null because isOpen is
		// called on it. When it is closed, the new handle replaces it only inside this method, so
		// the field and the caller's reference stay as they were.
		if (!db.isOpen()) {
			db = SqliteDb.getInstance().openDatabse_braraVikResouceList();
		}
		// The album row is written first, then one ImageParameter row per collected id, in drawing
		// order.
		db.insert("PhotoAlbum", null, cv);

		// With no collected ids, only the PhotoAlbum row is written. Example: a male role with
		// background and body ids set and empty hair and glasses ids yields two ImageParameter
		// rows, both carrying headId_. The background row gets a type and layer only if its id
		// contains one of the names tested below.
		if (list_Content != null && list_Content.size() > 0) {
			for (int i = 0; i < list_Content.size(); i++) {
				Print.e("", " --UserHead- >", " --readHeadList--0--->"
						+ list_Content.get(i));
				ContentValues cv1 = new ContentValues();
				cv1.put("content", list_Content.get(i));
				cv1.put("photoId", headImage.getPhotoId());
				// Type and layer come from the first type name found inside the id, tested in this
				// order, so an id containing several type names takes the earliest match; a HairBottom
				// id is not taken for Hair. An id matching none is inserted with only content and
				// photoId. Layer values are stored as strings.
				if (list_Content.get(i).contains(
						ReadSdCardDb.Type.Beard.toString())) { // 须
					cv1.put("type", ReadSdCardDb.Type.Beard.toString());
					cv1.put("layer", "5");
				} else if (list_Content.get(i).contains(
						ReadSdCardDb.Type.Decoration.toString())) { // 配饰
					cv1.put("type", ReadSdCardDb.Type.Decoration.toString());
					cv1.put("layer", "7");
				} else if (list_Content.get(i).contains(
						ReadSdCardDb.Type.Cheek.toString())) { // 腮红
					cv1.put("type", ReadSdCardDb.Type.Cheek.toString());
					cv1.put("layer", "2");
				} else if (list_Content.get(i).contains(
						ReadSdCardDb.Type.Hair.toString())
						&& !list_Content.get(i).contains(
								ReadSdCardDb.Type.HairBottom.toString())) { // 头发前面
					cv1.put("type", ReadSdCardDb.Type.Hair.toString());
					cv1.put("layer", "4");
				} else if (list_Content.get(i).contains(
						ReadSdCardDb.Type.Glasses.toString())) { // 眼镜
					cv1.put("type", ReadSdCardDb.Type.Glasses.toString());
					cv1.put("layer", "6");
				} else if (list_Content.get(i).contains(
						ReadSdCardDb.Type.HairBottom.toString())) { // 头发后面
					cv1.put("type", ReadSdCardDb.Type.HairBottom.toString());
					cv1.put("layer", "3");
				} else if (list_Content.get(i).contains(
						ReadSdCardDb.Type.Pigtail.toString())) {
					cv1.put("type", ReadSdCardDb.Type.Pigtail.toString());
					cv1.put("layer", "1");
				} else if (list_Content.get(i).contains(
						ReadSdCardDb.Type.Location.toString())) {
					cv1.put("type", ReadSdCardDb.Type.Location.toString());
					cv1.put("layer", "1");
				} else if (list_Content.get(i).contains(
						ReadSdCardDb.Type.Body.toString())) { // 身体
					cv1.put("type", ReadSdCardDb.Type.Body.toString());
					cv1.put("layer", "1");
				}
				db.insert("ImageParameter", null, cv1);
			}
		}
	}

	/**
	 * Soft delete: only the isDel column is set, on the rows whose photoId matches, using the
	 * given database. readPhotoAlbumList lists only rows matching isDel = 0, so a row drops out of
	 * that list once another value is stored here.
	 */
	public void delPhotoAlbum(PhotoAlbum cropHeadImage, SQLiteDatabase db) {
		ContentValues cv = new ContentValues();
		cv.put("isDel", cropHeadImage.getIsDel());
		db.update("PhotoAlbum", cv, "photoId = ? ", new String[] { cropHeadImage
				.getPhotoId() });
	}

	public ArrayList<PhotoAlbum> readPhotoAlbumList() {
		ArrayList<PhotoAlbum> list_cropHeadImage = new ArrayList<PhotoAlbum>();
		// Reopens the field if an earlier read closed it through destroy.
		if (null == db || !db.isOpen()) {
			db = null;
			db = SqliteDb.getInstance().openDatabse_braraVikResouceList();
		}
		// The "0" argument is the string form of 0, built by concatenating it with an empty
		// string.
		Cursor cursor = db.query("PhotoAlbum", null, "isDel = ? ",
				new String[] { 0 + "" }, null, null, null);
		// The count check skips the loop for an empty result. Otherwise moveToFirst and the
		// isAfterLast loop visit each row exactly once.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				PhotoAlbum cropHeadImage = new PhotoAlbum();
				// Only path and photoId are copied, so isDel and any other column stay unset on
				// the returned objects.
				cropHeadImage.setPath(cursor.getString(cursor
						.getColumnIndex("path")));
				cropHeadImage.setPhotoId(cursor.getString(cursor
						.getColumnIndex("photoId")));
				list_cropHeadImage.add(cropHeadImage);
				cursor.moveToNext();
			}
		}
		cursor.close();
		// Closes the database and nulls the field after the cursor is closed, so the next read has
		// to reopen it. Both read methods do this on entry.
		destroy();
		return list_cropHeadImage;
	}

	/**
	 * For each parameter, queries ResourceList by its photoId and content. When a row matches, the
	 * first matching row's image paths, type and storage type go into an ImageMessage whose
	 * resource id is the content. Parameters with no match add nothing, so the result can be
	 * shorter than the input, and its positions need not line up with the input's.
	 */
	public ArrayList<ImageMessage> readImageMessages(
			ArrayList<ImageParameter> list_ImageParameters) {
		ArrayList<ImageMessage> listImageMessages = new ArrayList<ImageMessage>();
		// Needed because an earlier read may have closed and nulled the field.
		init();
		for (int i = 0; i < list_ImageParameters.size(); i++) {
			ImageMessage imageMessage = new ImageMessage();
			String content_ = list_ImageParameters.get(i).getContent();
			String userHeadId_ = list_ImageParameters.get(i).getPhotoId();

			Cursor cursor = null;
			cursor = db.query("ResourceList", null,
					"photoId = ? and content = ?", new String[] { userHeadId_,
							content_ }, null, null, null);

			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				imageMessage.setButtonImagePath((cursor.getString(cursor
						.getColumnIndex("buttonImagePath"))));
				imageMessage.setOriginalImagePath((cursor.getString(cursor
						.getColumnIndex("originalImagePath"))));
				imageMessage.setResourceId(content_);
				imageMessage.setResourceType((cursor.getString(cursor
						.getColumnIndex("type"))));
				imageMessage.setStorageType((cursor.getString(cursor
						.getColumnIndex("storageType"))));
				listImageMessages.add(imageMessage);
			}
			// Each cursor is closed inside the loop, before the next query, so only one cursor is
			// open at a time.
			cursor.close();
		}
		// Closes the handle once all lookups are done, leaving the field null.
		destroy();
		return listImageMessages;
	}

	/**
	 * create a Bitmap from a given path,
	 * 
	 * @param iamgePath_
	 */
	public Bitmap createBitmapFromPath(String iamgePath_) {
		Bitmap bitmap;
		// BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded, so
		// callers receive null in that case.
		bitmap = BitmapFactory.decodeFile(iamgePath_);
		return bitmap;
	}

	@Override
	public void show() {

	}

	@Override
	public void init() {
		// Opens a handle only when there is none or it has been closed, so repeated calls reuse
		// one open handle.
		if (null == db || !db.isOpen()) {
			db = null;
			db = SqliteDb.getInstance().openDatabse_braraVikResouceList();
		}
	}

	@Override
	public void destroy() {
		// Nulling the field makes a second call do nothing, and makes init and the reads open a
		// new handle.
		if (db != null && db.isOpen()) {
			db.close();
			db = null;
		}
	}

	@Override
	public void removeAllView() {

	}

}
