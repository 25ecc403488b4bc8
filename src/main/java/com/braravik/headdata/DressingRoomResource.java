/*
 * Holds the bitmaps and ImageMessage lists the dressing room draws from. They are split into one
 * RoleResource for male and one for female, plus two extra lists for function and history items.
 * init is called from the constructor; it publishes the new object through the static instance and
 * builds both roles. So getInstance returns null until one is constructed, and null again after
 * destroy. Other code fills the slots through the setters, and destroy walks every slot, recycling
 * bitmaps and calling destroy on each ImageMessage. The recover helpers here are shared with the
 * inner RoleResource, which calls them on its outer object.
 */
package com.braravik.headdata;

import android.app.Activity;
import android.graphics.Bitmap;

import com.calnetec.mode.ImageMessage;

import java.util.ArrayList;

public class DressingRoomResource implements Screen {
	/**
	 * Static handle set by init. The most recently constructed object replaces any earlier one,
	 * and destroy sets it back to null.
	 */
	private static DressingRoomResource instance = null;
	
	/**
	 * Both roles start as fresh RoleResource objects built by init. The setters below may swap
	 * them for others, and destroy releases whichever pair is held at that moment.
	 */
	private RoleResource roleResource_Male = null;
	private RoleResource roleResource_Female = null;
	
	/**
	 * This class never creates these two lists, so they stay null until set from outside.
	 * recoverImageMessage skips a null list, so destroy works either way.
	 */
	private ArrayList<ImageMessage> _imageMessageList_Function = null;

	private ArrayList<ImageMessage> _imageMessageList_History = null;
	
	/**
	 * Passed on to each RoleResource in init; destroy clears this reference.
	 */
	private Activity activity = null;	
	
	/**
	 * init runs last, so the activity is already stored when the roles are built with it.
	 */
	public DressingRoomResource(Activity activity) {
		this.activity = activity;
		this.init();
	}
	
	@Override
	public void init() {
		// Set on every init, so a second DressingRoomResource takes over getInstance from the
		// first.
		instance = this;
		// RoleResource is a non-static inner class, so each role is bound to this object and
		// reaches its recover helpers through it.
		roleResource_Male = new RoleResource(activity);
		roleResource_Female = new RoleResource(activity);
	}

	public static DressingRoomResource getInstance() {
		return instance;
	}	

	@Override
	public void show() {
		
	}

	@Override
	public void destroy() {
		// These calls resolve to recover(Screen) because RoleResource implements Screen, so each
		// role runs its own destroy and recycles its bitmaps. A null role is skipped.
		recover(roleResource_Male);
		recover(roleResource_Female);
		
		recoverImageMessage(this._imageMessageList_Function);
		recoverImageMessage(this._imageMessageList_History);
		
		this.activity = null;
		// Cleared after the releases above, so getInstance returns null until another object is
		// built. The role and list fields keep their references.
		instance = null;
	}

	@Override
	public void removeAllView() {
		
	}

	public RoleResource getMaleRoleResource() {
		return roleResource_Male;
	}

	/**
	 * Returns this for chaining. Only the reference is swapped: the role held before is not
	 * destroyed here, and destroy later releases whichever role is held then.
	 */
	public DressingRoomResource setMaleRoleResource(RoleResource roleResource) {
		this.roleResource_Male = roleResource;
		return this;
	}

	public RoleResource getFemaleRoleResource() {
		return roleResource_Female;
	}

	/**
	 * Same as the male setter: returns this, and the previous female role is left as it was.
	 */
	public DressingRoomResource setFemaleRoleResource(RoleResource
			roleResource) {
		this.roleResource_Female = roleResource;
		return this;
	}

	public ArrayList<ImageMessage> get_imageMessageList_Function() {
		return _imageMessageList_Function;
	}

	/**
	 * Stores the caller's list as is. destroy later calls destroy on each of its ImageMessage
	 * entries.
	 */
	public void set_imageMessageList_Function(
			ArrayList<ImageMessage> _imageMessageList_Function) {
		this._imageMessageList_Function = _imageMessageList_Function;
	}

	public ArrayList<ImageMessage> get_imageMessageList_History() {
		return _imageMessageList_History;
	}

	public void set_imageMessageList_History(ArrayList<ImageMessage> _imageMessageList_History) {
		this._imageMessageList_History = _imageMessageList_History;
	}

	/**
	 * Recycles only a bitmap that exists and is not yet recycled. So a bitmap placed in two slots,
	 * for example the same hair image in both roles, is released by the first call and skipped by
	 * the second.
	 */
	final void recover(Bitmap preImage) {
		if ((preImage != null) && !preImage.isRecycled()) {
			preImage.recycle();
		}
	}
	
	/**
	 * Calls destroy on each non-null entry from the last index to the first. The list itself keeps
	 * its entries and size, and a null list does nothing.
	 */
	final void recoverHeadResourceMessage(ArrayList<HeadResourceMessage> headList) {
		if(headList != null) {
			for(int i = headList.size() -1; i >= 0; i --) {
				if(headList.get(i) != null) {
					HeadResourceMessage temp = headList.get(i);
					temp.destroy();			
				}
			}
		}
	}
	
	/**
	 * Same walk for ImageMessage lists: a null list and null entries are skipped, and destroyed
	 * entries stay in the list.
	 */
	void recoverImageMessage(ArrayList<ImageMessage> array) {
		if(array != null) {
			for(int i = array.size() -1; i >= 0; i --) {
				if(array.get(i) != null) {
					ImageMessage temp = array.get(i);
					temp.destroy();
				}
			}
		}
	}
	
	/**
	 * Overload used for the two roles; passing null does nothing.
	 */
	final void recover(Screen screen) {
		if(screen != null) {
			screen.destroy();
		}
	}
	
	/**
	 * Per-role store with one bitmap for each body layer of the figure, most with a list of
	 * ImageMessage choices for that layer, plus popup and button bitmaps. The slots have no logic
	 * of their own: the dressing room writes them through the setters, and destroy releases them
	 * all.
	 */
	public class RoleResource implements Screen {
		
		private Activity activity = null;// 上下文
		
		//---------------------------------------------------人物
		/******
		 * 头
		 */
		private Bitmap _bitmap_Head = null;
		/**
		 * Created empty by init, like the other layer lists except Decoration, Dialog and MakeUp,
		 * which stay null until a setter supplies them.
		 */
		private ArrayList<ImageMessage> _imageMessageList_Head = null;
		
		/******
		 * 脸
		 */
		private Bitmap _bitmap_Feature = null;
		private ArrayList<ImageMessage> _imageMessageList_Feature = null;
		
		/******
		 * 头发
		 */
		private Bitmap _bitmap_Hairdo = null;
		private ArrayList<ImageMessage> _imageMessageList_Hairdo = null;
		
		/******
		 * 身体
		 */
		private Bitmap _bitmap_Body = null;
		private ArrayList<ImageMessage> _imageMessageList_Body = null;
		
		/******
		 * 背景
		 */
		private Bitmap _bitmap_BackGround = null;
		private ArrayList<ImageMessage> _imageMessageList_BackGround = null;
		
		/*****
		 * 眼镜
		 */
		private Bitmap _bitmap_Glasses = null;
		private ArrayList<ImageMessage> _imageMessageList_Glasses = null;
		
		/******
		 * 饰品
		 */
		private Bitmap _bitmap_Decoration = null;
		/**
		 * init makes no list for this slot, so get_imageMessageList_Decoration returns null until
		 * set.
		 */
		private ArrayList<ImageMessage> _imageMessageList_Decoration = null;
		
		/****
		 * 表情
		 */
		private Bitmap _bitmap_Expression = null;
		private ArrayList<ImageMessage> _imageMessageList_Expression = null;

		
		/***
		 * 头发下面
		 */
		private Bitmap _bitmap_HairBottom = null;
		private ArrayList<ImageMessage> _imageMessageList_HairBottom = null;
		
		//---------------------------------------------------弹出层
		/***
		 * 弹出层
		 */
		private Bitmap _bitmap_Dialog = null;
		private ArrayList<ImageMessage> _imageMessageList_Dialog = null;

		
		//---------------------------------------------------按钮
		/*****
		 *  头发->马尾
		 * 
		 */
		private Bitmap _bitmap_Pigtail = null;
		
		/*****
		 *  头像->胡子
		 * 
		 */
		private Bitmap _bitmap_Beard = null;
		
		/*****
		 *  包含身体和手两部分
		 * 
		 */
		private Bitmap _bitmap_BodyHand = null;
		
		/*****
		 *  化妆
		 * 
		 */
		private Bitmap _bitmap_MakeUp = null;
		/**
		 * Kept beside _bitmap_MakeUp, and both are released in destroy. This list is null until
		 * set_imageMessageList_MakeUp is called.
		 */
		private ArrayList<ImageMessage> _imageMessageList_MakeUp = null;

		/**
		 * The activity is the outer object's, passed in from DressingRoomResource.init; init runs
		 * after it is stored.
		 */
		public RoleResource(Activity activity){
			this.activity = activity;
			this.init();
		}
		
		public Bitmap get_bitmap_MakeUp() {
			return _bitmap_MakeUp;
		}


		/**
		 * The parameter name differs from the field, but this is the makeup slot that destroy
		 * recycles.
		 */
		public void set_bitmap_MakeUp(Bitmap _bitmap_Blush) {
			this._bitmap_MakeUp = _bitmap_Blush;
		}


		public ArrayList<ImageMessage> get_imageMessageList_MakeUp() {
			return _imageMessageList_MakeUp;
		}


		public void set_imageMessageList_MakeUp(
				ArrayList<ImageMessage> _imageMessageList_Blush) {
			this._imageMessageList_MakeUp = _imageMessageList_Blush;
		}


		@Override
		public void show() {
			
		}
		

		@Override
		public void init() {
			// Each call assigns new empty lists, so entries of lists held before are no longer
			// reachable from this role.
			this._imageMessageList_Head = new ArrayList<ImageMessage>();
			this._imageMessageList_Feature = new ArrayList<ImageMessage>();
			this._imageMessageList_Hairdo = new ArrayList<ImageMessage>();
			this._imageMessageList_Body = new ArrayList<ImageMessage>();
			this._imageMessageList_BackGround = new ArrayList<ImageMessage>();
			this._imageMessageList_Glasses = new ArrayList<ImageMessage>();
			this._imageMessageList_Expression = new ArrayList<ImageMessage>();
			this._imageMessageList_HairBottom = new ArrayList<ImageMessage>();
		}
		

		@Override
		public void destroy() {
			// Each bitmap is recycled and each ImageMessage in its list destroyed; null slots are
			// skipped by the helpers. The fields keep their references afterwards, so getters
			// return recycled bitmaps, which drawLayer in DressingUserHeadResourceLoader checks
			// for and skips.
			recover(_bitmap_Head);
			recoverImageMessage(this._imageMessageList_Head);
			
			recover(_bitmap_Feature);
			recoverImageMessage(this._imageMessageList_Feature);
			
			recover(_bitmap_Hairdo);
			recoverImageMessage(this._imageMessageList_Hairdo);
			
			recover(_bitmap_Body);
			recoverImageMessage(this._imageMessageList_Body);
			
			recover(_bitmap_BackGround);
			recoverImageMessage(this._imageMessageList_BackGround);
			
			recover(_bitmap_Glasses);
			recoverImageMessage(this._imageMessageList_Glasses);
			
			recover(_bitmap_Decoration);
			recoverImageMessage(this._imageMessageList_Decoration);
			
			recover(_bitmap_Expression);
			recoverImageMessage(this._imageMessageList_Expression);
			
			recover(_bitmap_HairBottom);
			recoverImageMessage(this._imageMessageList_HairBottom);
			
			
			recover(_bitmap_Dialog);
			recoverImageMessage(this._imageMessageList_Dialog);
			
			// The button bitmaps have no list, so only recycling applies to them.
			recover(_bitmap_Pigtail);
			recover(_bitmap_Beard);
			recover(_bitmap_BodyHand);
			recover(_bitmap_MakeUp);
			recoverImageMessage(this._imageMessageList_MakeUp);
		}


		@Override
		public void removeAllView() {
			
		}


		public Activity getActivity() {
			return activity;
		}


		/**
		 * Only this role's reference changes; the outer DressingRoomResource keeps its own.
		 */
		public void setActivity(Activity activity) {
			this.activity = activity;
		}


		public Bitmap get_bitmap_BodyHand() {
			return _bitmap_BodyHand;
		}


		public void set_bitmap_BodyHand(Bitmap _bitmap_BodyHand) {
			this._bitmap_BodyHand = _bitmap_BodyHand;
		}


		public Bitmap get_bitmap_Feature() {
			return _bitmap_Feature;
		}


		public void set_bitmap_Feature(Bitmap _bitmap_Feature) {
			this._bitmap_Feature = _bitmap_Feature;
		}


		public Bitmap get_bitmap_Hairdo() {
			return _bitmap_Hairdo;
		}


		public void set_bitmap_Hairdo(Bitmap _bitmap_Hairdo) {
			this._bitmap_Hairdo = _bitmap_Hairdo;
		}


		public Bitmap get_bitmap_Body() {
			return _bitmap_Body;
		}

		public void set_bitmap_Body(Bitmap _bitmap_body) {
			this._bitmap_Body = _bitmap_body;
		}


		public Bitmap get_bitmap_BackGround() {
			return _bitmap_BackGround;
		}


		public void set_bitmap_BackGround(Bitmap _bitmap_BackGround) {
			this._bitmap_BackGround = _bitmap_BackGround;
		}


		public ArrayList<ImageMessage> get_imageMessageList_Feature() {
			return _imageMessageList_Feature;
		}


		public void set_imageMessageList_Feature(
				ArrayList<ImageMessage> _imageMessageList_Feature) {
			this._imageMessageList_Feature = _imageMessageList_Feature;
		}


		public ArrayList<ImageMessage> get_imageMessageList_Hairdo() {
			return _imageMessageList_Hairdo;
		}


		public void set_imageMessageList_Hairdo(
				ArrayList<ImageMessage> _imageMessageList_Hairdo) {
			this._imageMessageList_Hairdo = _imageMessageList_Hairdo;
		}


		public ArrayList<ImageMessage> get_imageMessageList_Body() {
			return _imageMessageList_Body;
		}


		public void set_imageMessageList_Body(
				ArrayList<ImageMessage> _imageMessageList_body) {
			this._imageMessageList_Body = _imageMessageList_body;
		}


		public ArrayList<ImageMessage> get_imageMessageList_BackGround() {
			return _imageMessageList_BackGround;
		}


		public void set_imageMessageList_BackGround(
				ArrayList<ImageMessage> _imageMessageList_BackGround) {
			this._imageMessageList_BackGround = _imageMessageList_BackGround;
		}


		public Bitmap get_bitmap_Pigtail() {
			return _bitmap_Pigtail;
		}


		public void set_bitmap_Pigtail(Bitmap _bitmap_Pigtail) {
			this._bitmap_Pigtail = _bitmap_Pigtail;
		}


		public Bitmap get_bitmap_Beard() {
			return _bitmap_Beard;
		}


		public void set_bitmap_Beard(Bitmap _bitmap_Beard) {
			this._bitmap_Beard = _bitmap_Beard;
		}


		/**
		 * saveUserHeadSql encodes this bitmap, from the role chosen by Util.gender, as the saved
		 * head's original image.
		 */
		public Bitmap get_bitmap_Head() {
			return _bitmap_Head;
		}
		
		public void set_bitmap_Head(Bitmap _bitmap_Head) {
			this._bitmap_Head = _bitmap_Head;
		}
		
		/**
		 * saveUserHeadSql reads this list only from the male role and takes the entry at
		 * Util._RESOURCE_HEAD_INDEX as the base head.
		 */
		public ArrayList<ImageMessage> get_imageMessageList_Head() {
			return _imageMessageList_Head;
		}
		
		public void set_imageMessageList_Head(
				ArrayList<ImageMessage> _imageMessageList_Head) {
			this._imageMessageList_Head = _imageMessageList_Head;
		}


		/**
		 * saveUserHeadSql reads glasses, decoration and expression from the male role, whatever
		 * the gender settings.
		 */
		public Bitmap get_bitmap_Glasses() {
			return _bitmap_Glasses;
		}


		public void set_bitmap_Glasses(Bitmap _bitmap_Glasses) {
			this._bitmap_Glasses = _bitmap_Glasses;
		}


		public ArrayList<ImageMessage> get_imageMessageList_Glasses() {
			return _imageMessageList_Glasses;
		}


		public void set_imageMessageList_Glasses(
				ArrayList<ImageMessage> _imageMessageList_Glasses) {
			this._imageMessageList_Glasses = _imageMessageList_Glasses;
		}


		public Bitmap get_bitmap_Decoration() {
			return _bitmap_Decoration;
		}


		public void set_bitmap_Decoration(Bitmap _bitmap_Decoration) {
			this._bitmap_Decoration = _bitmap_Decoration;
		}


		public ArrayList<ImageMessage> get_imageMessageList_Decoration() {
			return _imageMessageList_Decoration;
		}


		public void set_imageMessageList_Decoration(
				ArrayList<ImageMessage> _imageMessageList_Decoration) {
			this._imageMessageList_Decoration = _imageMessageList_Decoration;
		}


		/**
		 * Only the expression list is saved; this bitmap is not drawn into the saved head picture.
		 */
		public Bitmap get_bitmap_Expression() {
			return _bitmap_Expression;
		}


		public void set_bitmap_Expression(Bitmap _bitmap_Expression) {
			this._bitmap_Expression = _bitmap_Expression;
		}


		public ArrayList<ImageMessage> get_imageMessageList_Expression() {
			return _imageMessageList_Expression;
		}


		public void set_imageMessageList_Expression(
				ArrayList<ImageMessage> _imageMessageList_Expression) {
			this._imageMessageList_Expression = _imageMessageList_Expression;
		}


		/**
		 * saveUserHeadSql draws this bitmap first, under every other layer, using the hair matrix.
		 */
		public Bitmap get_bitmap_HairBottom() {
			return _bitmap_HairBottom;
		}


		public void set_bitmap_HairBottom(Bitmap _bitmap_HairBottom) {
			this._bitmap_HairBottom = _bitmap_HairBottom;
		}


		public ArrayList<ImageMessage> get_imageMessageList_HairBottom() {
			return _imageMessageList_HairBottom;
		}


		public void set_imageMessageList_HairBottom(
				ArrayList<ImageMessage> _imageMessageList_HairBottom) {
			this._imageMessageList_HairBottom = _imageMessageList_HairBottom;
		}


		public Bitmap get_bitmap_Dialog() {
			return _bitmap_Dialog;
		}


		public void set_bitmap_Dialog(Bitmap _bitmap_Dialog) {
			this._bitmap_Dialog = _bitmap_Dialog;
		}


		public ArrayList<ImageMessage> get_imageMessageList_Dialog() {
			return _imageMessageList_Dialog;
		}


		public void set_imageMessageList_Dialog(
				ArrayList<ImageMessage> _imageMessageList_Dialog) {
			this._imageMessageList_Dialog = _imageMessageList_Dialog;
		}
		
		
	}
	
	
}
