/*
 * Holds references to the speak-room screen's widgets, looked up once from a given Activity. The
 * constructor calls init(), which first stores the object in a static field and then resolves
 * every widget by id. After that, other code reaches the screen through getInstance() and the
 * getters, and a setter can replace any held widget. Several setters return this so calls can be
 * chained. destroy() clears the Activity, some of the widgets and, if it is the current object,
 * the static reference.
 */
package com.ralmebex.weixin;

import android.app.Activity;
import android.text.Editable;
import android.text.Selection;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmebex.main.R;
import com.braravik.headdata.Screen;

public class WeiXinSpeakRoomUi implements Screen{

	
	/**
	 * Each widget field starts as null and is filled by getAllView, except _showAllImage, which
	 * stays null unless set_showAllImage is called.
	 */
	private ImageView _imageButton_PhotoBack = null;//拍照背景
	private GridView _gridView_image = null;//图片列表
	private ImageView _image_Edit_image = null;
	private ImageView _imageView_send = null;
	private ImageView _imageView_me = null;
	private EditText _editText_InputText = null;//大眼萌编辑区域
	private ImageView _button_Ok = null;//OK按钮
	private ImageView _imageView_voice_btn = null;//语音按钮
	private ImageView _button_person = null;//人形按钮
	private LinearLayout _button_person_ok = null;
	private LinearLayout _button_send_background = null;
	private ImageView _imageView_default_back = null;//说话界面的默认背景
	private ImageView _imageView_Back = null;
	private ImageView _imageView_bottom_gray_line = null;//底部灰条
	private ImageView _imageView_Pao = null;//跑的动画
	private LinearLayout _linearLayout_photo_layout = null;//图片选择的背景
	private ImageView _showAllImage = null;//只选择一张图片的全屏显示的imageView
	private TextView _imageView_tip_word = null;//键盘上方的提示文字
	/**
	 * Kept only to resolve views in getAllView. It is cleared by destroy.
	 */
	private Activity activity = null;
	/**
	 * Points to the most recently constructed object. It is null before any construction and after
	 * that object's destroy().
	 */
	private static WeiXinSpeakRoomUi instance = null;

	
	/**
	 * 构造函数
	 * @param activity  包含所有控件的Activity
	 */
	public WeiXinSpeakRoomUi(Activity activity) {
		this.activity = activity;	
		init();
	}

	public GridView get_gridView_image() {
		return _gridView_image;
	}

	/**
	 * Private, so outside code can read the grid but not replace it.
	 */
	private void set_gridView_image(GridView _gridView_image) {
		this._gridView_image = _gridView_image;
	}

	

	public ImageView get_imageView_bottom_gray_line() {
		return _imageView_bottom_gray_line;
	}

	public void set_imageView_bottom_gray_line(
			ImageView _imageView_bottom_gray_line) {
		this._imageView_bottom_gray_line = _imageView_bottom_gray_line;
	}

	public ImageView get_imageView_Pao() {
		return _imageView_Pao;
	}

	public void set_imageView_Pao(ImageView _imageView_Pao) {
		this._imageView_Pao = _imageView_Pao;
	}

	public LinearLayout get_linearLayout_photo_layout() {
		return _linearLayout_photo_layout;
	}

	public void set_linearLayout_photo_layout(
			LinearLayout _linearLayout_photo_layout) {
		this._linearLayout_photo_layout = _linearLayout_photo_layout;
	}

	public ImageView get_showAllImage() {
		return _showAllImage;
	}

	public void set_showAllImage(ImageView _showAllImage) {
		this._showAllImage = _showAllImage;
	}

	/**
	 * This does not construct anything. It returns null when no object exists yet or the current
	 * one has been destroyed.
	 */
	public static WeiXinSpeakRoomUi getInstance(){
		
		return instance;
				
	}
	public void show()
	{

	}
	/**
	 * The static reference is set before the views are looked up, so it already points here even
	 * if the lookup fails partway.
	 */
	public void init()
	{
		instance = this;
		getAllView();
		
	}
	
	/**
	 * 获取找到所有需要的控件
	 */
	private void getAllView() {
		// Each findViewById returns null for an id not present in the Activity's current layout. A
		// view of another type makes its cast throw ClassCastException.
		this._imageView_Pao= (ImageView) activity.findViewById(R.id._imageViewPao);
		this._imageButton_PhotoBack = (ImageView) activity.findViewById(R.id.bh_camera_background);
		this._button_Ok = (ImageView) activity.findViewById(R.id.ok_small_speak);
		this._imageView_voice_btn = (ImageView) activity.findViewById(R.id.voice_btn);
		this._button_person = (ImageView) activity.findViewById(R.id.ok_small_person);
		this._button_person_ok = (LinearLayout) activity.findViewById(R.id.ok_small_all);
		this._editText_InputText = (EditText) activity.findViewById(R.id.inputtext);
		// This places the cursor at the end of any preset text: for "abc", the length is 3, so the
		// cursor lands after the c. It needs inputtext to exist, because a null EditText throws
		// here.
		Editable etext = _editText_InputText.getText();
		int position = _editText_InputText.length();
		Selection.setSelection(etext, position);
		this._imageView_default_back = (ImageView) activity.findViewById(R.id.bh_default_back);
		this._image_Edit_image = (ImageView) activity.findViewById(R.id.bh_edit_image);
		this._imageView_send = (ImageView) activity.findViewById(R.id.bh_bg_send);
		this._imageView_me = (ImageView) activity.findViewById(R.id.bh_bg_cartoonwo_me);
		this._imageView_Back = (ImageView) activity.findViewById(R.id.bh_bg_speak);
		this._imageView_tip_word = (TextView) activity.findViewById(R.id.tip_word_);
		this._button_send_background = (LinearLayout) activity.findViewById(R.id.bh_bg_sendback);
		this._linearLayout_photo_layout = (LinearLayout) activity.findViewById(R.id.bh_photo_layout);
		this._gridView_image = (GridView) activity.findViewById(R.id.photo_gv);
		this._imageView_bottom_gray_line = (ImageView) activity.findViewById(R.id.bottom_gray_line);
	}

	/**
	 * Only the Activity and some widgets are cleared here. The grid, photo layout, send, back,
	 * edit, running-animation and gray-line views keep their references.
	 */
	public void destroy() {
		this._imageView_default_back = null;
		this._button_person_ok = null;
		this._imageButton_PhotoBack = null;
		this._editText_InputText = null;
		this._button_Ok = null;
		this._imageView_voice_btn = null;
		this._button_person = null;
		this._imageView_tip_word = null;
		this.activity = null;
		// When this is the current object, clearing the static reference means later getInstance()
		// calls return null until another object is constructed.
		if (instance == this) {
			instance = null;
		}
		// The default-back field is cleared a second time, and the "me" image is released as well.
		_imageView_default_back = null;
		_imageView_me = null;
	}

	public TextView get_imageView_tip_word() {
		return _imageView_tip_word;
	}

	/**
	 * Returns this so several setters can be chained on one object.
	 */
	public WeiXinSpeakRoomUi set_imageView_tip_word(TextView _imageView_tip_word) {
		this._imageView_tip_word = _imageView_tip_word;
		return this;
	}

	

	/**
	 * Holds the LinearLayout found under R.id.bh_bg_sendback.
	 */
	public LinearLayout get_button_send_background() {
		return _button_send_background;
	}

	public void set_button_send_background(LinearLayout _button_send_background) {
		this._button_send_background = _button_send_background;
	}

	public LinearLayout get_button_person_ok() {
		return _button_person_ok;
	}

	/**
	 * Returns this for chaining, like the other setters that return WeiXinSpeakRoomUi.
	 */
	public WeiXinSpeakRoomUi set_button_person_ok(LinearLayout _button_person_ok) {
		this._button_person_ok = _button_person_ok;
		return this;
	}

	public ImageView get_imageView_default_back() {
		return _imageView_default_back;
	}

	public WeiXinSpeakRoomUi set_imageView_default_back(ImageView _imageView_default_back) {
		this._imageView_default_back = _imageView_default_back;
		return this;
	}

	/**
	 * Empty body, present as a Screen method.
	 */
	public void removeAllView() {
		
	}

	public ImageView get_imageView_Back() {
		return _imageView_Back;
	}

	public void set_imageView_Back(ImageView _imageView_Back) {
		this._imageView_Back = _imageView_Back;
	}

	public ImageView get_imageButton_PhotoBack() {
		return _imageButton_PhotoBack;
	}

	public WeiXinSpeakRoomUi set_imageButton_PhotoBack(ImageView _imageButton_PhotoBack) {
		this._imageButton_PhotoBack = _imageButton_PhotoBack;
		return this;
	}

	public EditText get_editText_InputText() {
		return _editText_InputText;
	}

	public WeiXinSpeakRoomUi set_editText_InputText(EditText _editText_InputText) {
		this._editText_InputText = _editText_InputText;
		return this;
	}

	public ImageView get_imageView_voice_btn() {
		return _imageView_voice_btn;
	}

	public WeiXinSpeakRoomUi set_imageView_voice_btn(ImageView _imageView_voice_btn) {
		this._imageView_voice_btn = _imageView_voice_btn;
		return this;
	}

	/**
	 * Returns the _button_Ok field, which getAllView fills from R.id.ok_small_speak.
	 */
	public ImageView get_imageButton_Ok() {
		return _button_Ok;
	}

	/**
	 * Writes _button_Ok, the same field the getter above reads, and returns this for chaining.
	 */
	public WeiXinSpeakRoomUi set_imageButton_Ok(ImageView _imageButton_Ok) {
		this._button_Ok = _imageButton_Ok;
		return this;
	}

	public ImageView get_button_person() {
		return _button_person;
	}

	/**
	 * Replaces the person button, which was found under R.id.ok_small_person. Unlike
	 * set_button_person_ok, this setter returns nothing.
	 */
	public void set_button_person(ImageView _button_person) {
		this._button_person = _button_person;
	}
	public ImageView get_image_Edit_image() {
		return _image_Edit_image;
	}
	public void set_image_Edit_image(ImageView _image_Edit_image) {
		this._image_Edit_image = _image_Edit_image;
	}
	public ImageView get_imageView_send() {
		return _imageView_send;
	}
	public void set_imageView_send(ImageView _imageView_send) {
		this._imageView_send = _imageView_send;
	}
	/**
	 * Returns null after destroy(), which clears this field.
	 */
	public ImageView get_imageView_me() {
		return _imageView_me;
	}
	public void set_imageView_me(ImageView _imageView_me) {
		this._imageView_me = _imageView_me;
	}
	
}
