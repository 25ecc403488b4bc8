/*
 * Looks up the speak room screen's widgets in the owning Activity by resource id and keeps them in
 * fields that other code reads and replaces through getters and setters. The constructor stores
 * the Activity and runs init, which publishes the object as the static instance and then resolves
 * every view. Because of that order, the Activity's content view must already be set before
 * construction. The lookup also moves the input field's cursor to the end of any preset text.
 * destroy drops the Activity, several view references and the static instance if it is still this
 * object.
 */
package com.ralmebex.speakRoom;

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

/**
 * Of the Screen methods, only init and destroy do work here; show and removeAllView have empty
 * bodies.
 */
public class SpeakRoomUi implements Screen {
	/**
	 * Set in init and cleared in destroy. getInstance returns null before any construction and
	 * after the current object is destroyed, and a second construction replaces the first.
	 */
	private static SpeakRoomUi instance = null;
	/**
	 * 背景地址
	 */
	private ImageView _imageButton_PhotoBack = null;

	/**
	 * Found by the id photo_gv; its setter is private, so code outside this class can read the
	 * grid but cannot replace it.
	 */
	private GridView _gridView_image = null;

	private ImageView _image_Edit_image = null;
	private ImageView _imageView_send = null;
	private ImageView _imageView_me = null;
	/**
	 * 形象替换引导图标
	 */
	private ImageView _image_cartoonme_prompt = null;

	/**
	 * 赠送引导图标
	 */
	private ImageView _image_send_prompt = null;
	/**
	 * 换装引导icon
	 */

	private ImageView _image_Dressing_Room = null;
	/**
	 * 评论引导icon
	 */
	private ImageView _image_Comment_prompt = null;
	/**
	 * 保存图片引导icon
	 */
	private ImageView _image_Save_Prompt = null;

	private ImageView _imageView_expression = null;
	/**
	 * 协助状态下对方同意提交后我方会有高光显示
	 */
	private ImageView _image_OK_HightLight = null;

	/**
	 * 输入文字
	 */
	private EditText _editText_InputText = null;

	/**
	 * 确定按钮
	 */
	private ImageView _button_Ok = null;
	/**
	 * 语音键
	 */
	private ImageView _imageView_voice_btn = null;

	/**
	 * 泡泡按钮
	 */
	private ImageView _button_person = null;

	/**
	 * 更多按钮
	 */
	private LinearLayout _button_person_ok = null;

	/**
	 * 发送
	 */
	private LinearLayout _button_send_background = null;

	/**
	 * 请输入文字提示
	 */
	private TextView _imageView_tip_word = null;
	/**
	 * 协助时默认背景
	 */
	private ImageView _imageView_default_back = null;

	/**
	 * 别人协助输入分割线
	 */
	private ImageView _imageView_bottom_gray_line = null;

	/**
	 * 别人协助输入泡
	 */
	private ImageView _imageView_Pao = null;

	/**
	 * 别人协助提示
	 */
	private ImageView _imageView_bh_prompt = null;

	/**
	 * 别人协助输入相册LinearLayout
	 */
	private LinearLayout _linearLayout_photo_layout = null;

	/**
	 * 所属Activity
	 */
	private Activity activity = null;

	/**
	 * Not looked up in getAllView, so it stays null until set_showAllImage is called.
	 */
	private ImageView _showAllImage = null;

	/**
	 * Runs init at once, so the Activity's layout must already be inflated; findViewById returns
	 * null for any id missing from the current view hierarchy.
	 */
	public SpeakRoomUi(Activity activity) {
		this.activity = activity;
		init();
	}

	public GridView get_gridView_image() {
		return _gridView_image;
	}

	private void set_gridView_image(GridView _gridView_image) {
		this._gridView_image = _gridView_image;
	}

	public ImageView get_imageView_bottom_gray_line() {
		return _imageView_bottom_gray_line;
	}

	public void set_imageView_bottom_gray_line(ImageView _imageView_bottom_gray_line) {
		this._imageView_bottom_gray_line = _imageView_bottom_gray_line;
	}

	public ImageView get_image_Dressing_Room() {
		return _image_Dressing_Room;
	}

	public void set_image_Dressing_Room(ImageView _image_Dressing_Room) {
		this._image_Dressing_Room = _image_Dressing_Room;
	}

	public ImageView get_image_Comment_prompt() {
		return _image_Comment_prompt;
	}

	public void set_image_Comment_prompt(ImageView _image_Comment_prompt) {
		this._image_Comment_prompt = _image_Comment_prompt;
	}

	public ImageView get_image_Save_Prompt() {
		return _image_Save_Prompt;
	}

	public void set_image_Save_Prompt(ImageView _image_Save_Prompt) {
		this._image_Save_Prompt = _image_Save_Prompt;
	}

	public ImageView get_imageView_Pao() {
		return _imageView_Pao;
	}

	public void set_imageView_Pao(ImageView _imageView_Pao) {
		this._imageView_Pao = _imageView_Pao;
	}

	public ImageView get_image_cartoonme_prompt() {
		return _image_cartoonme_prompt;
	}

	public void set_image_cartoonme_prompt(ImageView _image_cartoonme_prompt) {
		this._image_cartoonme_prompt = _image_cartoonme_prompt;
	}

	public ImageView get_image_send_prompt() {
		return _image_send_prompt;
	}

	public void set_image_send_prompt(ImageView _image_send_prompt) {
		this._image_send_prompt = _image_send_prompt;
	}

	public ImageView get_image_OK_HightLight() {
		return _image_OK_HightLight;
	}

	public void set_image_OK_HightLight(ImageView _image_OK_HightLight) {
		this._image_OK_HightLight = _image_OK_HightLight;
	}

	public ImageView get_imageView_bh_prompt() {
		return _imageView_bh_prompt;
	}

	public void set_imageView_bh_prompt(ImageView _imageView_bh_prompt) {
		this._imageView_bh_prompt = _imageView_bh_prompt;
	}

	public LinearLayout get_linearLayout_photo_layout() {
		return _linearLayout_photo_layout;
	}

	public void set_linearLayout_photo_layout(LinearLayout _linearLayout_photo_layout) {
		this._linearLayout_photo_layout = _linearLayout_photo_layout;
	}

	public ImageView get_showAllImage() {
		return _showAllImage;
	}

	public void set_showAllImage(ImageView _showAllImage) {
		this._showAllImage = _showAllImage;
	}

	/**
	 * Never creates an object, so callers must be ready for null.
	 */
	public static SpeakRoomUi getInstance() {
		return instance;
	}

	@Override
	public void init() {
		// Assigned before the views are resolved, so getInstance already returns this object while
		// getAllView is still running.
		instance = this;
		getAllView();
	}

	/**
	 * 获取所有View
	 */
	private void getAllView() {
		// Each cast assumes the view with that id has the matching widget type; a different type
		// throws ClassCastException, and an id missing from the layout leaves the field null.
		_image_Dressing_Room = (ImageView) activity.findViewById(R.id.change_hair_prompt);
		_image_Comment_prompt = (ImageView) activity.findViewById(R.id.comment_prompt);
		_image_Save_Prompt = (ImageView) activity.findViewById(R.id.save_image_prompt);
		_image_cartoonme_prompt = (ImageView) activity.findViewById(R.id.image_cartoonme_prompt);
		_image_send_prompt = (ImageView) activity.findViewById(R.id.image_send_prompt);
		// 泡泡
		_imageView_Pao = (ImageView) activity.findViewById(R.id._imageViewPao);
		_imageButton_PhotoBack = (ImageView) activity.findViewById(R.id.bh_camera_background);
		_button_Ok = (ImageView) activity.findViewById(R.id.ok_small_speak);
		// 语音
		_imageView_voice_btn = (ImageView) activity.findViewById(R.id.voice_btn);
		_button_person = (ImageView) activity.findViewById(R.id.ok_small_person);
		_button_person_ok = (LinearLayout) activity.findViewById(R.id.ok_small_all);

		_image_OK_HightLight = (ImageView) activity.findViewById(R.id.click_ok_hightligth);
		// This is the only lookup whose result is used at once, so inputtext is the one id that
		// must be present or getAllView throws a NullPointerException.
		_editText_InputText = (EditText) activity.findViewById(R.id.inputtext);
		// 把光标设置到当前文本末尾
		Editable etext = _editText_InputText.getText();
		// length() counts the characters already in the field; with preset text "hello" it is 5,
		// so the cursor lands after the last letter, and with empty text it is 0.
		int position = _editText_InputText.length();
		Selection.setSelection(etext, position);

		_imageView_default_back = (ImageView) activity.findViewById(R.id.bh_default_back);
		_image_Edit_image = (ImageView) activity.findViewById(R.id.bh_edit_image);
		_imageView_send = (ImageView) activity.findViewById(R.id.bh_bg_send);
		_imageView_expression = (ImageView) activity.findViewById(R.id.bh_bg_experssion);
		_imageView_me = (ImageView) activity.findViewById(R.id.bh_bg_cartoonwo_me);
		_imageView_tip_word = (TextView) activity.findViewById(R.id.tip_word_);
		_button_send_background = (LinearLayout) activity.findViewById(R.id.bh_bg_sendback);
		_imageView_bh_prompt = (ImageView) activity.findViewById(R.id.bh_prompt);
		_linearLayout_photo_layout = (LinearLayout) activity.findViewById(R.id.bh_photo_layout);
		_gridView_image = (GridView) activity.findViewById(R.id.photo_gv);
		_imageView_bottom_gray_line = (ImageView) activity.findViewById(R.id.bottom_gray_line);
	}

	@Override
	public void show() {
	}

	/**
	 * 注销窗口
	 */
	@Override
	public void destroy() {
		// Only these views, the Activity and the static instance are cleared; the grid, prompt
		// icons, send views, highlight, bubble and photo layout keep their references.
		_imageView_default_back = null;
		_button_person_ok = null;
		_imageButton_PhotoBack = null;
		_editText_InputText = null;
		_button_Ok = null;
		_imageView_voice_btn = null;
		_button_person = null;
		_imageView_tip_word = null;
		// With the Activity gone, calling init again on this object would throw a
		// NullPointerException in getAllView, so a new object is needed to rebuild the screen.
		activity = null;
		// If this is the current object, getInstance returns null until another object is constructed.
		if (instance == this) {
			instance = null;
		}
		_imageView_default_back = null;

		_imageView_expression = null;
		_imageView_me = null;
	}

	/**
	 * 移除窗口元件
	 */
	@Override
	public void removeAllView() {
	}

	public TextView get_imageView_tip_word() {
		return _imageView_tip_word;
	}

	/**
	 * Returns this so calls can be chained; some setters do this and the others return void.
	 */
	public SpeakRoomUi set_imageView_tip_word(TextView _imageView_tip_word) {
		this._imageView_tip_word = _imageView_tip_word;
		return this;
	}

	public LinearLayout get_button_send_background() {
		return _button_send_background;
	}

	public void set_button_send_background(LinearLayout _button_send_background) {
		this._button_send_background = _button_send_background;
	}

	public LinearLayout get_button_person_ok() {
		return _button_person_ok;
	}

	public SpeakRoomUi set_button_person_ok(LinearLayout _button_person_ok) {
		this._button_person_ok = _button_person_ok;
		return this;
	}

	public ImageView get_imageView_default_back() {
		return _imageView_default_back;
	}

	public SpeakRoomUi set_imageView_default_back(ImageView _imageView_default_back) {
		this._imageView_default_back = _imageView_default_back;
		return this;
	}

	public ImageView get_imageButton_PhotoBack() {
		return _imageButton_PhotoBack;
	}

	public SpeakRoomUi set_imageButton_PhotoBack(ImageView _imageButton_PhotoBack) {
		this._imageButton_PhotoBack = _imageButton_PhotoBack;
		return this;
	}

	public EditText get_editText_InputText() {
		return _editText_InputText;
	}

	public SpeakRoomUi set_editText_InputText(EditText _editText_InputText) {
		this._editText_InputText = _editText_InputText;
		return this;
	}

	public ImageView get_imageView_voice_btn() {
		return _imageView_voice_btn;
	}

	public SpeakRoomUi set_imageView_voice_btn(ImageView _imageView_voice_btn) {
		this._imageView_voice_btn = _imageView_voice_btn;
		return this;
	}

	public ImageView get_imageButton_Ok() {
		return _button_Ok;
	}

	public SpeakRoomUi set_imageButton_Ok(ImageView _imageButton_Ok) {
		this._button_Ok = _imageButton_Ok;
		return this;
	}

	public ImageView get_button_person() {
		return _button_person;
	}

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

	public ImageView get_imageView_expression() {
		return _imageView_expression;
	}

	public void set_imageView_expression(ImageView _imageView_expression) {
		this._imageView_expression = _imageView_expression;
	}

	public ImageView get_imageView_me() {
		return _imageView_me;
	}

	public void set_imageView_me(ImageView _imageView_me) {
		this._imageView_me = _imageView_me;
	}

}
