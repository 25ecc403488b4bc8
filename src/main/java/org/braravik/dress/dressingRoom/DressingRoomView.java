/*
 * Holds the dressing-room screen's widget references, looked up by id from a host Activity, and
 * exposes them through getters and setters. The constructor stores the activity and calls init.
 * init publishes the object through a static field, builds the inner RoleUi, which finds the head
 * image, and then looks up the other widgets, so the activity's content view must already be set
 * or each lookup yields null. destroy releases RoleUi through ActivityUtil and clears most
 * references, including the static one.
 */
package org.braravik.dress.dressingRoom;

import android.app.Activity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.braravik.headdata.Screen;

import org.braravik.dress.R;
import org.braravik.dress.utils.ActivityUtil;

public class DressingRoomView implements Screen{
	/**
	 * Set in init and cleared in destroy, so it holds the most recently constructed view; a second
	 * construction replaces the first without destroying it.
	 */
	private static DressingRoomView instance = null;
	private RoleUi roleUi = null;
	private Gallery _gallery_Material_male = null;
	
	private FrameLayout _gallery_Material_Back = null;
	/**
	 * getAllView does not look this up, so it stays null unless set_gallery_History is called.
	 */
	private Gallery _gallery_History = null;
	/**
	 * These six fields are cast from findViewById, so the layout must declare them as RepeatButton
	 * or construction throws ClassCastException.
	 */
	private RepeatButton  _increase_ImageView = null;
	private RepeatButton  _decrease_ImageView = null;
	private RepeatButton  _move_Up_ImageView = null;
	private RepeatButton  _move_Down_ImageView = null;
	private RepeatButton  _move_Left_ImageView = null;
	private RepeatButton  _move_Right_ImageView = null;
	private Button  _button_Hair = null;
	private Button  _button_Face = null;
	private Button  _button_Glasses = null;
	private Button  _button_Hat = null;
	private Button  _button_Dressing = null;
	private ImageView  _save_Button = null;
	private LinearLayout _linear_Layout_dressing = null;
	private ImageView _bottom_dressing = null;
	/**
	 * Used by getAllView for every lookup and cleared in destroy; the inner RoleUi keeps its own
	 * separate reference.
	 */
	private Activity activity = null;
	public ImageView get_bottom_dressing()
	{
		return _bottom_dressing;
	}
	public void set_bottom_dressing(ImageView _bottom_dressing)
	{
		this._bottom_dressing = _bottom_dressing;
	}
	public LinearLayout get_linear_Layout_dressing() 
	{
		return _linear_Layout_dressing;
	}
	public void set_linear_Layout_dressing(LinearLayout _linear_Layout_dressing) 
	{
		this._linear_Layout_dressing = _linear_Layout_dressing;
	}
	
	
	private ImageView _image_Adjustment_Prompt = null;
	
	public ImageView get_image_Adjustment_Prompt() {
		return _image_Adjustment_Prompt;
	}
	public void set_image_Adjustment_Prompt(ImageView _image_Adjustment_Prompt) {
		this._image_Adjustment_Prompt = _image_Adjustment_Prompt;
	}
	
		   /**
		    * Returns null before any construction and after destroy, so callers must check for
		    * null.
		    */
		   public static DressingRoomView getInstance(){
			   return instance;
		   }
	
	@Override
	public void init() {
		// The instance is published before the lookups run, so it is already visible if a later
		// lookup throws.
		instance = this;
		// RoleUi's constructor runs its own init and looks up the head image at once, so the
		// activity must hold the head view by this point.
		roleUi = new RoleUi(activity);
		getAllView();
	}
	private void getAllView()
	{
		// A missing id leaves the field null, and a view of another type makes the cast throw.
		_image_Adjustment_Prompt = (ImageView)(activity.findViewById(R.id.adjustment_btn_prompt));
		_button_Hair= (Button)(activity.findViewById(R.id.hair_ ));
		_button_Face= (Button)(activity.findViewById(R.id.face_ ));
		_button_Hat= (Button)(activity.findViewById(R.id.hat_ ));
		_button_Dressing= (Button)(activity.findViewById(R.id.dressing_ ));
		_button_Glasses= (Button)(activity.findViewById(R.id.glasses_ ));
		_gallery_Material_male = (Gallery)(activity.findViewById(R.id._gallery_Material_male_dress));
		_gallery_Material_Back = (FrameLayout)(activity.findViewById(R.id._gallery_Material_Back_dress));
		_increase_ImageView  = (RepeatButton)(activity.findViewById(R.id._dress_increase));
		_decrease_ImageView  = (RepeatButton)(activity.findViewById(R.id._dress_decrease));
		_move_Up_ImageView  = (RepeatButton)(activity.findViewById(R.id._dress_move_up));
		_move_Down_ImageView  = (RepeatButton)(activity.findViewById(R.id._dress_move_down));
		_move_Left_ImageView  = (RepeatButton)(activity.findViewById(R.id._dress_move_left));
		_move_Right_ImageView  = (RepeatButton)(activity.findViewById(R.id._dress_move_right));
		_save_Button  = (ImageView) activity.findViewById(R.id._save_button);
	}

	@Override
	public void show() {}

	@Override
	public void destroy() {
		// Runs while roleUi is still referenced; roleUi itself is not nulled afterwards.
		ActivityUtil.recover(roleUi);
		// The prompt image, background frame, save button, linear layout and bottom image are not
		// cleared here and stay referenced after destroy.
		_gallery_Material_male = null;
		_gallery_History = null;
		activity = null;
		instance = null;
		_button_Hair= null;
		_button_Face= null;
		_button_Hat= null;
		_button_Dressing= null;
		_button_Glasses= null;
		_increase_ImageView = null;
		_decrease_ImageView = null;
		_move_Up_ImageView = null;
		_move_Down_ImageView = null;
		_move_Left_ImageView = null;
		_move_Right_ImageView = null;
	}

	public Button get_button_Glasses() {
		return _button_Glasses;
	}
	/**
	 * These setters return this so calls can be chained; the setters for the background frame,
	 * prompt, layout and bottom image return nothing.
	 */
	public DressingRoomView set_button_Glasses(Button _button_Glasses) {
		this._button_Glasses = _button_Glasses;
		return this;
	}
	public Button get_button_Dressing() {
		return _button_Dressing;
	}
	public DressingRoomView set_button_Dressing(Button _button_Dressing) {
		this._button_Dressing = _button_Dressing;
		return this;
	}
	public Button get_button_Hat() {
		return _button_Hat;
	}
	public DressingRoomView set_button_Hat(Button _button_Hat) {
		this._button_Hat = _button_Hat;
		return this;
	}
	public Button get_button_Face() {
		return _button_Face;
	}
	public DressingRoomView set_button_Face(Button _button_Face) {
		this._button_Face = _button_Face;
		return this;
	}
	public Button get_button_Hair() {
		return _button_Hair;
	}
	public DressingRoomView set_button_Hair(Button _button_Hair) {
		this._button_Hair = _button_Hair;
		return this;
	}
	public ImageView get_save_Button() {
		return _save_Button;
	}
	public DressingRoomView set_save_Button(ImageView _save_Button) {
		this._save_Button = _save_Button;
		return this;
	}

	@Override
	public void removeAllView() {
		
	}

	public RoleUi getRoleUi() {
		return roleUi;
	}

	/**
	 * Replacing roleUi does not destroy the old one; only the instance held when destroy runs is
	 * passed to ActivityUtil.recover.
	 */
	public DressingRoomView setRoleUi(RoleUi roleUi) {
		this.roleUi = roleUi;
		return this;
	}

	
	public Gallery get_gallery_Material_male() {
		return _gallery_Material_male;
	}
	public DressingRoomView set_gallery_Material_male(Gallery _gallery_Material_male) {
		this._gallery_Material_male = _gallery_Material_male;
		return this;
	}


	public Gallery get_gallery_History() {
		return _gallery_History;
	}

	public DressingRoomView set_gallery_History(Gallery _gallery_History) {
		this._gallery_History = _gallery_History;
		return this;
	}
	public FrameLayout get_gallery_Material_Back() {
		return _gallery_Material_Back;
	}
	public void set_gallery_Material_Back(FrameLayout _gallery_Material_Back) {
		this._gallery_Material_Back = _gallery_Material_Back;
	}
	public RepeatButton get_increase_ImageView() {
		return _increase_ImageView;
	}
	public DressingRoomView set_increase_ImageView(RepeatButton _increase_ImageView) {
		this._increase_ImageView = _increase_ImageView;
		return this;
	}
	public RepeatButton get_decrease_ImageView() {
		return _decrease_ImageView;
	}
	public DressingRoomView set_decrease_ImageView(RepeatButton _decrease_ImageView) {
		this._decrease_ImageView = _decrease_ImageView;
		return this;
	}
	public RepeatButton get_move_Up_ImageView() {
		return _move_Up_ImageView;
	}
	public DressingRoomView set_move_Up_ImageView(RepeatButton _move_Up_ImageView) {
		this._move_Up_ImageView = _move_Up_ImageView;
		return this;
	}
	public RepeatButton get_move_Down_ImageView() {
		return _move_Down_ImageView;
	}
	public DressingRoomView set_move_Down_ImageView(RepeatButton _move_Down_ImageView) {
		this._move_Down_ImageView = _move_Down_ImageView;
		return this;
	}
	public RepeatButton get_move_Left_ImageView() {
		return _move_Left_ImageView;
	}
	public DressingRoomView set_move_Left_ImageView(RepeatButton _move_Left_ImageView) {
		this._move_Left_ImageView = _move_Left_ImageView;
		return this;
	}
	public RepeatButton get_move_Right_ImageView() {
		return _move_Right_ImageView;
	}
	public DressingRoomView set_move_Right_ImageView(
	    RepeatButton _move_Right_ImageView) {
		this._move_Right_ImageView = _move_Right_ImageView;
		return this;
	}
	public DressingRoomView(Activity activity) 
	{
		this.activity = activity;
		// All lookups happen during construction, so the object is usable as soon as the
		// constructor returns.
		init();
	}
	
	
	/**
	 * Holds the head image of the figure. As an inner class, each instance keeps a reference to
	 * its enclosing DressingRoomView.
	 */
	public class RoleUi implements Screen {
		private Activity activity = null;
		private ImageView _imageView_Head = null;
		@Override
		public void show() {
			
		}
		@Override
		public void init() {
			getAllView();
		}
		private void getAllView() 
		{
			_imageView_Head = (ImageView)(activity.findViewById(R.id.bh_item_head_dress));
		}
		@Override
		public void destroy() 
		{
			// Clears only this object's fields; the enclosing view's activity is cleared in its
			// own destroy.
			activity = null;
			_imageView_Head = null;
		}
		@Override
		public void removeAllView() {
		}
		public RoleUi(Activity activity) 
		{
			super();
			this.activity = activity;
			// Calling init here means the activity passed in must be non-null, or the lookup
			// throws NullPointerException.
			init();
		}
		public Activity getActivity() 
		{
			return activity;
		}
		public void setActivity(Activity activity) 
		{
			this.activity = activity;
		}
		public ImageView get_imageView_Head() 
		{
			return _imageView_Head;
		}
		public void set_imageView_Head(ImageView _imageView_Head)
		{
			this._imageView_Head = _imageView_Head;
		}
	}



	
	
}
