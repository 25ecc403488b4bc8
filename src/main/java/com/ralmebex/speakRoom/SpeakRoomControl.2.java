package com.ralmebex.speakRoom;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Toast;
import com.ralmebex.customwidget.CustomProgressBarView;
import com.ralmebex.main.R;
import com.ralmebex.speakRoom.matrix.ImageMatrixDialog;
import com.ralmebex.speakRoom.matrix.MyMatrix;
import com.ralmebex.utils.ActivityUtil;
import com.ralmebex.utils.Print;
import com.ralmebex.utils.SharedPreferencesManager;
import com.ralmebex.utils.UsageStatistics;
import com.ralmebex.utils.Util;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;
import com.braravik.headdata.DressingRoomResource;
import com.braravik.headdata.Screen;
import java.util.ArrayList;
import java.util.Timer;

/**
 * Controller for the speak room screen; addAllViewListener wires every button, the input field and
 * the grid. isClick keeps one guarded action from starting twice until the input text changes
 * again.
 */
public class SpeakRoomControl implements Screen {
	public Activity activity = null;
	public SpeakRoomUi speakRoomUi = null;
	public DressingRoomResource dressingRoomResource = null;
	private String inputText = "";
	private SharedPreferencesManager spm = null;// 配置文件管理、读取
	private byte focusType = 0;

	// 语音识别
	private RecognizerDialog recognizerDialog = null;
	String voice_text = "";
	// 防止用户连续双击
	private static boolean clicked = false;
	/**
	 * Set when the photo, confirm or send action starts and cleared only by a text edit, so
	 * repeated taps are ignored until then.
	 */
	public boolean isClick = false;

	// 底板图片移动动画

	private Animation material_Gallery_Move_Down;
	private Animation material_Gallery_Move_Up;
	private Animation remove_load_image_anim;

	// 大眼睛动画（眨眼）
	private AnimationDrawable eyeDraw;
	// 气泡泡动画
	private AnimationDrawable paoDraw;
	// 更多背景引导图片动画
	private AnimationDrawable defaultImageDraw;

	/**
	 * Posted 50 ms after setup. removeCallbacks drops any other pending post of this same
	 * runnable, so one post yields one message 2000.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			ActivityUtil.sendUiHandlerMsg(2000);
			ActivityUtil.getHandler().removeCallbacks(runnable);

			Print.e("", "---runnable----v?", "----runnable____><");

		}

	};

	public Timer timer = null;
	public boolean isHightLight = true;

	public void addAllViewListener() {
		speakRoomUi.get_imageView_voice_btn().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 有界面语音识别
						recognizerDialog = new RecognizerDialog(activity,
								"appid=YOUR_APP_ID");
						recognizerDialog.setEngine("sms", null, null);

						recognizerDialog
								.setListener(new RecognizerDialogListener() {
									@Override
									public void onResults(
											ArrayList<RecognizerResult> arg0,
											boolean arg1) {
										// Cleared first, so only the first result of the latest
										// callback is kept, never a concatenation of earlier ones.
										voice_text = "";
										voice_text = voice_text
												+ arg0.get(0).text;

										Print.e("", "---onResults--->",
												voice_text);

									}

									@Override
									public void onEnd(SpeechError arg0) {
										// Only a recognition that ended without error fills the
										// field.
										if (arg0 == null) {
											if (voice_text != null
													&& voice_text.length() > 0) {

												// 去掉结尾的句号、问号、感叹号
												char token = voice_text
														.charAt(voice_text
																.length() - 1);
												// U+3002 ideographic full stop, U+FF1F fullwidth
												// question mark, U+FF01 fullwidth exclamation mark.
												// Only one trailing mark is removed, e.g. "你好。"
												// becomes "你好".
												if (token == '\u3002'
														|| token == '\uFF1F'
														|| token == '\uFF01') {
													voice_text = voice_text
															.substring(
																	0,
																	voice_text
																			.length() - 1);
												}

												Print.e("",
														"---onResults--->",
														"--->" + voice_text);
												Print.e("",
														"---onResults--->",
														"--->" + token);

												speakRoomUi
														.get_editText_InputText()
														.setText(voice_text);

												// A result that was only a mark is empty after
												// stripping, so the prompt is shown instead of
												// speaking.
												if (voice_text != null
														&& voice_text.length() > 0) {
													speakTo();
												} else {
													yuyin_tishi();
												}

											}
										}
									}
								});
						recognizerDialog.show();
					}
				});
		speakRoomUi.get_imageButton_PhotoBack().setOnClickListener(
				new View.OnClickListener() {
					// 图片删除图片或者拍照
					@Override
					public void onClick(View v) {

						UsageStatistics.setBackButtonCount++;
						Print.d("", "--setBackButtonCount*******--", ""
								+ UsageStatistics.setBackButtonCount);

						// Before the first image exists, the current input text is saved into
						// Util.photo_text so the photo step can use it.
						if(ImageList.list != null && ImageList.list.size() == 0){
							if(speakRoomUi.get_editText_InputText() != null){
								inputText = speakRoomUi
								.get_editText_InputText().getText().toString()
								.trim();
								inputText = inputText.replaceAll("/n", "");
								inputText = inputText.replaceAll("/r", "");
								Util.photo_text = inputText;
							}
						}

						// Only the last image may be edited; earlier ones just get a toast.
						if (!Util.isLastImage) {
							showToast("选中的图片不可编辑");
						} else {
							if (!isClick) {
								isClick = true;
								
								Util.isKaCha = false;
								selectPhoto();

							}

						}

					}
				});

		// Slide distance is 360 px on screen type 2 and 260 px otherwise; both directions take 300
		// ms.
		if (Util.screenType == 1) {
			material_Gallery_Move_Down = new TranslateAnimation(0, 0, 0, 260);
			material_Gallery_Move_Up = new TranslateAnimation(0, 0, 260, 0);
			material_Gallery_Move_Down.setDuration(300);
			material_Gallery_Move_Up.setDuration(300);
		} else if (Util.screenType == 2) {
			material_Gallery_Move_Down = new TranslateAnimation(0, 0, 0, 360);
			material_Gallery_Move_Up = new TranslateAnimation(0, 0, 360, 0);
			material_Gallery_Move_Down.setDuration(300);
			material_Gallery_Move_Up.setDuration(300);
		} else {
			material_Gallery_Move_Down = new TranslateAnimation(0, 0, 0, 260);
			material_Gallery_Move_Up = new TranslateAnimation(0, 0, 260, 0);
			material_Gallery_Move_Down.setDuration(300);
			material_Gallery_Move_Up.setDuration(300);
		}
		material_Gallery_Move_Down.setInterpolator(new LinearInterpolator());
		material_Gallery_Move_Up.setInterpolator(new LinearInterpolator());
		remove_load_image_anim = AnimationUtils.loadAnimation(activity,
				R.anim.remove_load_image_anim);

		/** 更多背景点击事件 */
		speakRoomUi.get_button_person().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						Print.d("", "---->Han--Animation-->", "--Click-->"
								+ isClick);

						// A visible panel slides down and is hidden; a hidden one is made visible
						// and slides up. The progress bar blocks input meanwhile.
						if (speakRoomUi.get_button_send_background()
								.getVisibility() == View.VISIBLE) {

							CustomProgressBarView.getInstance().show();

							Print.d("", "---->Han--Animation-->",
									"----Click--Down-->" + isClick);

							speakRoomUi.get_button_send_background()
									.setAnimation(material_Gallery_Move_Down);

							material_Gallery_Move_Down.start();

							speakRoomUi.get_button_send_background()
									.setVisibility(View.INVISIBLE);

							// Dismissed after both durations, 300 + 300 = 600 ms.
							ActivityUtil
									.getHandler()
									.postDelayed(
											new Runnable() {

												@Override
												public void run() {
													CustomProgressBarView
															.getInstance()
															.dismiss();
												}
											},
											material_Gallery_Move_Up
													.getDuration()
													+ material_Gallery_Move_Down
															.getDuration());

						} else {

							Print.d("", "---->Han--Animation-->",
									"----Click--Up-->" + isClick);

							speakRoomUi.get_button_send_background()
									.setVisibility(View.VISIBLE);

							CustomProgressBarView.getInstance().show();

							speakRoomUi.get_button_send_background()
									.setAnimation(material_Gallery_Move_Up);
							material_Gallery_Move_Up.start();

							// Dismissed after the up slide alone, 300 ms.
							ActivityUtil.getHandler().postDelayed(
									new Runnable() {

										@Override
										public void run() {
											CustomProgressBarView.getInstance()
													.dismiss();
										}
									}, material_Gallery_Move_Up.getDuration());

						}
					}
				});

		// 大眼睛
		speakRoomUi.get_button_person_ok().setBackgroundResource(
				R.anim.animation_list_3);

		// The cast requires the background set just above to be an animation-list resource.
		eyeDraw = (AnimationDrawable) speakRoomUi.get_button_person_ok()
				.getBackground();

		// 气泡
		speakRoomUi.get_imageView_Pao().setBackgroundResource(
				R.anim.animation_list_pao);

		paoDraw = (AnimationDrawable) speakRoomUi.get_imageView_Pao()
				.getBackground();

		speakRoomUi.get_imageView_Pao().setVisibility(View.INVISIBLE);

		speakRoomUi.get_imageView_default_back().setBackgroundResource(
				R.anim.back);

		defaultImageDraw = (AnimationDrawable) speakRoomUi
				.get_imageView_default_back().getBackground();

		ActivityUtil.getHandler().postDelayed(runnable, 50);

		// 输入txt的监听器
		speakRoomUi.get_editText_InputText().addTextChangedListener(
				new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

						Print.e("", " 输入-onTextChanged-", "---->");

						// Trimmed, so whitespace-only input counts as empty and sets
						// Util.isDelectWord.
						inputText = s.toString().trim();

						// Any edit re-enables the actions guarded by isClick.
						isClick = false;

						if (inputText != null && inputText.length() > 0) {

						} else {

							Util.isDelectWord = true;
						}

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
						Print.e("", " 输入-beforeTextChanged-", "---->");
					}

					@Override
					public void afterTextChanged(Editable s) {
						Print.e("", " 输入-afterTextChanged-", "---->");

					}
				});

		/** 点击输入评论 触摸事件 */
		speakRoomUi.get_editText_InputText().setOnTouchListener(
				new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {

						Util.isCommentEditTextFocus = false;

						speakRoomUi.get_editText_InputText().setFocusable(true);
						speakRoomUi.get_editText_InputText().requestFocus();
						speakRoomUi.get_editText_InputText().setSelectAllOnFocus(true);

						// Returning false lets the click listener below still run.
						return false;// 可以继续传递点击事件
					}
				});

		/** 点击输入评论 点击事件 */
		speakRoomUi.get_editText_InputText().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Print.e("", " 输入-setOnClickListener-", "---->"
								+ clicked);

						// Taps alternate: the first clears the selection, the second selects all
						// and drops focus.
						if (clicked) {
							clicked = false;

							speakRoomUi.get_editText_InputText().selectAll();

							// 失去焦点
							speakRoomUi.get_editText_InputText().clearFocus();

						} else {
							clicked = true;

							speakRoomUi.get_editText_InputText().setSelected(
									false);
						}

					}
				});

		/** 确认键 事件 */
		speakRoomUi.get_imageButton_Ok().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						Util.isCommentEditTextFocus = false;

						// 4 is View.INVISIBLE; all prompts are hidden once the user confirms.
						speakRoomUi.get_image_OK_HightLight().setVisibility(4);
						speakRoomUi.get_image_Comment_prompt().setVisibility(
								4);
						speakRoomUi.get_image_send_prompt()
								.setVisibility(4);
						speakRoomUi.get_image_Save_Prompt().setVisibility(
								4);
						speakRoomUi.get_image_cartoonme_prompt().setVisibility(4);

						// Stops the highlight timer so it cannot show the prompts again.
						if (timer != null) {
							timer.cancel();
							timer = null;
						}
						isHightLight = false;

						if (!isClick) {

							isClick = true;

							Util.isCanSaveOther = true;

							// Fresh matrices on each confirm, so the next image starts from the
							// values set here.
							Util.text_Martix = new Matrix();
							Util.body_Martix = new Matrix();

							MyMatrix myMatrix = new MyMatrix();
							myMatrix.setMatrix(1f, 0, 0);
							Util.text_Martix.setValues(myMatrix
									.getCurrentMatrixSet());

							myMatrix.setMatrix(1f, 0, 0);
							Util.text_Martix.setValues(myMatrix
									.getCurrentMatrixSet());

							Util.type = 1;

							speakTo();

						}
					}
				});

		/** listView 滑动的监听器 */
		speakRoomUi.get_gridView_image().setOnScrollListener(
				new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// Scrolling the grid pulls focus back to the input field unless
						// Util.isCommentEditTextFocus is set.
						if (!Util.isCommentEditTextFocus) {
							speakRoomUi.get_editText_InputText().setFocusable(
									true);
							speakRoomUi.get_editText_InputText().requestFocus();
							speakRoomUi.get_editText_InputText().setSelectAllOnFocus(true);
						}

						Print.v("SpeakRoomControl", " onScrollStateChanged  ",
								"scrollState  == " + scrollState);
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {

						if (!Util.isCommentEditTextFocus) {
							speakRoomUi.get_editText_InputText().setFocusable(
									true);
							speakRoomUi.get_editText_InputText().requestFocus();
							speakRoomUi.get_editText_InputText().setSelectAllOnFocus(true);
						}

						Print.v("SpeakRoomControl",
								"onScroll--->",
								"---Util.isScroll--");
					}
				});

		speakRoomUi.get_image_Edit_image().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UsageStatistics.editImageButtonCount++;
						Print.d("",
								"---editImageButtonCount----******---",
								"" + UsageStatistics.editImageButtonCount);

						// Only a non-null empty list blocks editing; a null list goes on to the
						// edit path.
						if (ImageList.list != null && ImageList.list.size() == 0) {
							showToast("说图后才能编辑图片");
						} else {
							if (!Util.isLastImage) {
								showToast("选中的图片不可编辑");
							} else {
								// The background is used only when it exists and is not recycled;
								// the dialog bitmap may stay null.
								Bitmap bitmap_background = null;
								if (dressingRoomResource
										.getMaleRoleResource()
										.get_bitmap_BackGround() != null
										&& !dressingRoomResource
												.getMaleRoleResource()
												.get_bitmap_BackGround()
												.isRecycled()) {

									bitmap_background = dressingRoomResource
											.getMaleRoleResource()
											.get_bitmap_BackGround();
								} else {
									Print.e(
											"",
											"showAllLayout",
											" -back---->"
													+ dressingRoomResource
															.getMaleRoleResource()
															.get_bitmap_BackGround());
									if (dressingRoomResource
											.getMaleRoleResource()
											.get_bitmap_BackGround() != null
											&& !dressingRoomResource
													.getMaleRoleResource()
													.get_bitmap_BackGround()
													.isRecycled()) {
										bitmap_background = dressingRoomResource
												.getMaleRoleResource()
												.get_bitmap_BackGround();
									}
								}

								Bitmap bitmap_dialog = null;
								if (dressingRoomResource
										.getMaleRoleResource()
										.get_bitmap_Dialog() != null
										&& !dressingRoomResource
												.getMaleRoleResource()
												.get_bitmap_Dialog()
												.isRecycled()) {
									bitmap_dialog = dressingRoomResource
											.getMaleRoleResource()
											.get_bitmap_Dialog();
								}
								try {
									Bitmap temp = null;
									temp = edit_image();
									// The edit dialog opens only when both the edited image and
									// the background are live bitmaps.
									if (temp != null && !temp.isRecycled()) {
										if ( bitmap_background!= null
												&& !bitmap_background.isRecycled()) {
											CustomProgressBarView.getInstance()
											.show();

											ImageMatrixDialog imageMatrixDialog = new ImageMatrixDialog(
													activity, temp,
													bitmap_background, 
													bitmap_dialog);
											imageMatrixDialog.show();
										}
									}
								} catch (Exception e) {
								}
							}

						}

					}
				});
		speakRoomUi.get_imageView_expression().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UsageStatistics.expressionButtonCount++;
						Print.d("", "----expressionButtonCount***********----",
								"" + UsageStatistics.expressionButtonCount);

						if (ImageList.list != null && ImageList.list.size() == 0) {
							showToast("说图后才能换表情");
						} else {
							if (!Util.isLastImage) {
								showToast("选中的图片不可编辑");
							} else {
								CustomProgressBarView.getInstance().show();
								showSelectDressingDialog();
							}

						}

					}
				});

		speakRoomUi.get_imageView_send().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UsageStatistics.sendButtonCount++;
						Print.d("", "----sendButtonCount--******-", ""
								+ UsageStatistics.sendButtonCount);
						if (ImageList.list != null && ImageList.list.size() == 0) {
							showToast("说图后才能发送");
						} else {
							if (!isClick) {
								isClick = true;

								if (speakRoomUi.get_image_send_prompt() != null) {
									speakRoomUi.get_image_send_prompt()
											.setVisibility(4);
								}
								if (speakRoomUi.get_image_Save_Prompt() != null) {
									speakRoomUi.get_image_Save_Prompt()
											.setVisibility(4);
								}

								// On the first send the preference is stored as "false" and read
								// back, so later sends skip this step.
								if (Util.isShowSendPrompt == null
										|| Util.isShowSendPrompt.length() <= 0) {
									spm.setData("isShowSendPrompt", "false");
									Util.isShowSendPrompt = spm
											.getData("isShowSendPrompt");
								}

								new SavaTempImageThread(focusType, 1);
							}
						}
					}
				});

		speakRoomUi.get_imageView_me().setOnClickListener(
				new View.OnClickListener() {// 变身事件
					@Override
					public void onClick(View v) {
						UsageStatistics.cartoonMeButtonCount++;

						Print.d("", "------cartoonMeButtonCount------****---",
								"" + UsageStatistics.cartoonMeButtonCount);



						// Same one-time preference write as for the send prompt.
						if (Util.isShowCartoonmePrompt == null
								|| Util.isShowCartoonmePrompt.length() <= 0) {
							spm.setData("isShowCartoonmePrompt", "false");

							Util.isShowCartoonmePrompt = spm
									.getData("isShowCartoonmePrompt");

						}

						speakRoomUi.get_image_cartoonme_prompt()
								.setVisibility(4);

						CustomProgressBarView.getInstance().show();
						showMakeMeDialog();

					}
				});

	}

	/**
	 * Uses the activity held by ActivityUtil, not the activity field. Concatenating with "" shows
	 * a null text as "null". The toast sits 110 px below centre.
	 */
	private void showToast(String text) {
		Toast toast = Toast.makeText(ActivityUtil.getActivity(), "" + text,
				Toast.LENGTH_LONG);

		toast.setGravity(Gravity.CENTER, 0, 110);

		toast.setDuration(300);

		toast.show();

	}

}
